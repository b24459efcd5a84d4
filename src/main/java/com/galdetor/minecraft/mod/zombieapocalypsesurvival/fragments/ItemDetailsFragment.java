/*
 * Shows the details screen for one Mod handed in through the fragment arguments, and lets the user
 * favorite it, download its file and open that file. onCreateView fills the views, reports a view
 * to the server, may show an interstitial, and decides between the download and install buttons
 * through checkFileExist. A tap on download enqueues a Retrofit call whose body an AsyncTask
 * streams into the public Downloads folder, then records the path and switches to the install
 * button. The stored file name is built the same way in checkFileExist, installAction and twice in
 * downloadMod, so all four must stay in step.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.App;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.MainActivity;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters.ScreenshotListAdapter;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.dialogs.DownloadCompleteDialog;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.dialogs.GameNotFoundDialog;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.FavoritesManager;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemDetailsFragment extends BaseFragment implements OnUserEarnedRewardListener {

    /**
     * Bundle key that newInstance writes and onCreateView reads back.
     */
    private static final String CLICKED_MOD_KEY = "clicked_mod";
    private static final String TAG = "ItemDetailsPageFrag";
    /**
     * Built only by showDownloadingDialog, which also points nativeAdContainer and
     * mShimmerViewContainer at the dialog's own views.
     */
    private Dialog downloadingDialog;
    /**
     * Set on the AsyncTask's background thread in doInBackground and read on the main thread in
     * onPostExecute to choose between the success path and the error toast.
     */
    private boolean isDownloaded = false;
    private LinearLayout backLinear;
    private ConstraintLayout downloadBtn, installBtn;
    private ImageView modIv;
    private ImageView favIv;
    private TextView itemTitle, defaultDownloadTv;
    private TextView dlTv;
    private TextView detailsToolbarTv;
    private TextView downloadPercentTv;
    private TextView viewsTv;
    private TextView likesTv;
    private TextView modDetailTv;
    private TextView fileTypeTv;
    private RecyclerView screenshotsLv;
    /**
     * Backs the screenshot adapter; onCreateView fills it from the mod's image list.
     */
    private List<String> imagesUrl = new ArrayList<>();
    /**
     * Looked up from the page layout but not used again in this class; the ad itself goes into
     * nativeAdContainer.
     */
    private ConstraintLayout nativeAdsContainer;
    private RewardedAd mRewardedAd;
    /**
     * First bound to the page layout by getViews; showDownloadingDialog rebinds it, so later ad
     * loads fill whichever container was bound last.
     */
    private FrameLayout nativeAdContainer;
    private ScreenshotListAdapter screenshotListAdapter;
    /**
     * Copy of the stored open counter that decides when an interstitial is shown.
     */
    private int adInterViewCount;
    private Mod clickedMod;
    /**
     * Download URL taken from the mod and passed to downloadMod by the download button.
     */
    private String fileUrl;
    private ShimmerFrameLayout mShimmerViewContainer;
    ProgressBar progressBar;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ItemDetailsFragment.
     */
    public static ItemDetailsFragment newInstance(Mod clickedMod) {
        // The mod travels as a Serializable in the arguments, so Mod must be Serializable and the
        // fragment can rebuild it after recreation.
        Bundle bundle = new Bundle();
        bundle.putSerializable(CLICKED_MOD_KEY,clickedMod);
        ItemDetailsFragment itemDetailsFragment =  new ItemDetailsFragment();
        itemDetailsFragment.setArguments(bundle);

        return itemDetailsFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getViews runs right after inflation and also starts the shimmer and the first native ad
        // request.
        View view = inflater.inflate(R.layout.design_lay_details,container,false);
        getViews(view);
        // The shared banner in MainActivity is hidden while this screen is built; nothing in this
        // class shows it again.
        MainActivity.adView.setVisibility(View.GONE);
        if(getArguments()!=null){
            // Arguments come only from newInstance, so the cast matches what was stored under
            // CLICKED_MOD_KEY.
            clickedMod = (Mod) getArguments().getSerializable(CLICKED_MOD_KEY);
            Glide.with(this).load(clickedMod.getModThumbnailPath()).into(modIv);
            // Shows the text after the last dot of the whole URL, e.g. a URL ending in
            // zombie%20pack.mcaddon gives mcaddon; with no dot, lastIndexOf is -1, the start
            // becomes 0 and the whole URL is shown.
            fileTypeTv.setText(clickedMod.getModUrl()
                    .substring(clickedMod.getModUrl().lastIndexOf(".") + 1));
            fileUrl = clickedMod.getModUrl();
            itemTitle.setText(clickedMod.getModName());
            dlTv.setText(clickedMod.getTotalDownloands());
            viewsTv.setText(clickedMod.getTotalViews());
            likesTv.setText(clickedMod.getTotalLikes());
            // Html.fromHtml with a mode flag exists only from API 24; older devices use the
            // single-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                modDetailTv.setText(Html.fromHtml(clickedMod.getModDescription(),Html.FROM_HTML_MODE_COMPACT));
            }else{
                modDetailTv.setText(Html.fromHtml(clickedMod.getModDescription()));
            }
            // Sets the filled or empty heart from the stored favorites before any tap.
            showFavoriteState(clickedMod,getContext());

            // Reports a view to the server each time onCreateView runs with arguments; a
            // successful reply refreshes the stored favorite copy.
            incrementViews(clickedMod);

            if(!(clickedMod.getListImages().isEmpty())){
                // Screenshots are copied into the field list that backs the adapter.
                imagesUrl.addAll(clickedMod.getListImages());
            }
            // Tapping a screenshot only logs its position.
            screenshotListAdapter = new ScreenshotListAdapter(getContext(), imagesUrl, position ->
                     Log.d("DetailsFragment", "onCreateView: clicked item "+position));
            // Screenshots are stacked vertically.
            screenshotsLv.setLayoutManager(new LinearLayoutManager(getActivity()));
            screenshotsLv.setAdapter(screenshotListAdapter);

        }
        // With the counter starting at 0, the first three openings raise it to 1, 2 and 3; the
        // fourth finds 3, shows the interstitial and resets it to 0.
        adInterViewCount = UserManager.readAdShowCount();

        if(adInterViewCount<3){
            UserManager.saveAdShowCount(UserManager.readAdShowCount()+1);
        }else{
            // The ad is prepared and then shown on the hosting MainActivity, so this fragment must
            // be attached to that activity.
            App.createPersonlizedAd();
            App.getInstance().showInterstitalAd((MainActivity)getActivity());
            UserManager.saveAdShowCount(0);
        }

        // Posts a result under "details_key" with isDetails true before closing, so a listener
        // registered with the parent fragment manager can react to the return from details.
        backLinear.setOnClickListener(v -> {
            Bundle result = new Bundle();
            result.putBoolean("isDetails",true);
            getParentFragmentManager().setFragmentResult("details_key",result);
            mainManager.closeScreen();
        });

        favIv.setOnClickListener(v -> updateFavoriteState(clickedMod,getContext()));

        // Only the button visibility matters here: download if the file is missing, install if it
        // is on disk.
        checkFileExist();

        // Unlike the counted interstitial above, this one is requested on every download tap,
        // before the download starts.
        downloadBtn.setOnClickListener(v -> {
            App.createPersonlizedAd();
            App.getInstance().showInterstitalAd((MainActivity)getActivity());
            downloadMod(fileUrl);
       });


        installBtn.setOnClickListener(v -> installAction());
        return view;
    }

    /**
     * Builds a cancelable progress dialog with the mod's name and an ad slot; the window
     * attributes copied before show() are applied after it, with the width stretched to the screen
     * and the height wrapped.
     */
    private void showDownloadingDialog() {

        downloadingDialog = new Dialog(getContext());
        downloadingDialog.setCancelable(true);

        downloadingDialog.setContentView(R.layout.design_details_progress_dl);
        TextView titleTv = downloadingDialog.findViewById(R.id.modTitleTv);

        nativeAdContainer = downloadingDialog.findViewById(R.id.nativeAdContainer);

        mShimmerViewContainer =downloadingDialog.findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmerAnimation();
        titleTv.setText(clickedMod.getModName());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(downloadingDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // checkFileExist also resets the page buttons, and its result decides what
        // handleDialogButton shows.
        boolean isFile = checkFileExist();

        handleDialogButton(isFile);

        downloadingDialog.show();
        downloadingDialog.getWindow().setAttributes(layoutParams);


        // Loads a native ad into the dialog's container, since the container field was just
        // rebound.
        createNativeAds();

    }

    /**
     * Requests one native ad; the loader callback hands the result to populateNativeAdView and
     * puts the view in nativeAdContainer.
     */
    private void createNativeAds() {
        AdLoader adLoader = new AdLoader.Builder(getContext(), "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(nativeAd -> {
                    if (getActivity() != null) {
                        // An ad that arrives while the activity is going away or changing
                        // configuration is destroyed and never shown.
                        if (getActivity().isDestroyed() || getActivity().isFinishing() || getActivity().isChangingConfigurations()) {
                            nativeAd.destroy();
                            return;
                        }
                    } else {
                        nativeAd.destroy();
                    }
                    // Once an ad arrives, the shimmer placeholder stops and is hidden.
                    mShimmerViewContainer.stopShimmerAnimation();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    // getLayoutInflater needs the fragment to be attached, so the ad view is
                    // inflated only while isAdded() is true.
                    if (isAdded()) {
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad_layout, null);
                        populateNativeAdView(nativeAd, adView);
                        // Clearing first makes a later ad replace the earlier one instead of
                        // stacking under it.
                        nativeAdContainer.removeAllViews();
                        Log.d(TAG, "createNativeAds: inside");
                        nativeAdContainer.addView(adView);
                    }


                })
                .withAdListener(new AdListener() {
                    // A failed load leaves the shimmer placeholder running in the container.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());



    }

    /**
     * Registers each asset view with the NativeAdView, fills it from the ad, and binds the ad last
     * with setNativeAd, so the SDK sees the views already registered and filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.primary));
        adView.setBodyView(adView.findViewById(R.id.body));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setMediaView(adView.findViewById(R.id.mediView));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body is made INVISIBLE, keeping its space in the layout; a missing icon below
        // is made GONE and gives up its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }


        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    /**
     * Shows the install button when the file exists; otherwise hides it and shows the default
     * download text instead of the percentage.
     */
    private void handleDialogButton(boolean isFile) {
        if (isFile) {
            installBtn.setVisibility(View.VISIBLE);

        } else {
            installBtn.setVisibility(View.GONE);
            defaultDownloadTv.setVisibility(View.VISIBLE);
            downloadPercentTv.setVisibility(View.GONE);
        }
        // Sets the same install action that onCreateView sets.
        installBtn.setOnClickListener(v -> installAction());
    }


    /**
     * Opens the downloaded file in another app when it exists on disk and the game is installed;
     * with no file, nothing happens.
     */
    private void installAction() {
        // This check also refreshes which of the two buttons is shown.
        boolean isFile = checkFileExist();
        boolean isGameInstalled = MainActivity.isGameInstalled(getActivity().getPackageManager());
        Log.d(TAG, "is installed: "+isGameInstalled);
        if (isFile) {
            if (isGameInstalled) {
                // The regex drops the last extension, so zombie%20pack.mcaddon becomes
                // zombie%20pack while the substring keeps .mcaddon; the last segment must hold a
                // dot, or substring(-1) throws.
                String name = getFileName().replaceFirst("[.][^.]+$", "");
                String extension = getFileName().substring(getFileName().lastIndexOf("."));
                // E.g. createAt 10:20 and id 7 give zombie%20pack_10:207.mcaddon, saved after the
                // replacements as zombie_pack_10.207.mcaddon.
                String filename = name + "_" + clickedMod.getCreateAt() + clickedMod.getId() + extension;

                File downloadedMod = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        filename.replaceAll(":", ".").replaceAll("%20", "_"));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The read grant lets the receiving app open the content URI; NEW_TASK starts it
                // in its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority is the package name plus .provider, so a FileProvider with that
                // authority must be declared for this app.
                intent.setData(FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", downloadedMod));
                startActivity(intent);
            }else{
                // When the game is missing, a dialog is shown in place of the intent.
                GameNotFoundDialog gameNotFoundDialog = GameNotFoundDialog.createDialog(null);
                mainManager.showDialog(gameNotFoundDialog,false);
            }
        }
    }

    /**
     * Binds every view from the page layout and then starts the shimmer and the ad request, so
     * each onCreateView sends a new native ad request.
     */
    private void getViews(View view) {
        backLinear = view.findViewById(R.id.backLinear);
        downloadBtn = view.findViewById(R.id.downloadBtn);
        installBtn = view.findViewById(R.id.installBtn);
        modIv = view.findViewById(R.id.modIv);
        favIv = view.findViewById(R.id.favIv);
        itemTitle = view.findViewById(R.id.itemTitle);
        dlTv = view.findViewById(R.id.dlTv);
        viewsTv = view.findViewById(R.id.viewsTv);
        likesTv = view.findViewById(R.id.likesTv);
        modDetailTv = view.findViewById(R.id.modDetailTv);
        detailsToolbarTv = view.findViewById(R.id.detailsToolbarTv);
        fileTypeTv = view.findViewById(R.id.fileTypeTv);
        screenshotsLv = view.findViewById(R.id.screenshotsLv);
        nativeAdsContainer = view.findViewById(R.id.nativeAdsContainer);
        downloadPercentTv = view.findViewById(R.id.progressTv);
        progressBar = view.findViewById(R.id.progressBar);
        defaultDownloadTv = view.findViewById(R.id.defaultDownloadTv);
        nativeAdContainer = view.findViewById(R.id.nativeAdContainer);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmerAnimation();

        createNativeAds();
    }



    /**
     * Rebuilds the stored file name, sets the button visibility from whether it exists, and
     * returns that result; a directory with that name counts as missing, since isFile is false for
     * it.
     */
    private boolean checkFileExist(){
        String name =getFileName().replaceFirst("[.][^.]+$", "");
        String extension = getFileName().substring(getFileName().lastIndexOf("."));
        String filename = name + "_" +clickedMod.getCreateAt() + clickedMod.getId() + extension;
        File downloadedMod = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                filename.replaceAll(":",".").replaceAll("%20","_"));
        boolean isFile = downloadedMod.isFile();
        Log.d(TAG, "checkFileExist: "+isFile);
        if(isFile){
            downloadBtn.setVisibility(View.GONE);
            installBtn.setVisibility(View.VISIBLE);
        }else{
            downloadBtn.setVisibility(View.VISIBLE);
            installBtn.setVisibility(View.GONE);
        }
        return isFile;
    }



    /**
     * Returns the text after the last slash of the mod URL; a URL with no slash is returned whole.
     */
    private String getFileName(){
        String url = clickedMod.getModUrl();
        return url.substring(url.lastIndexOf("/") + 1);
    }
    private void showFavoriteState(Mod clickedMod, Context context){
        FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
        // The icon follows the stored favorite state, not the server count.
        if(favoritesManager.isFavorite(clickedMod.getId(),context)){
            favIv.setImageResource(R.drawable.ic_fav_fill);
        }else{
            favIv.setImageResource(R.drawable.ic_fav_empty);
        }
    }
    /**
     * Toggles the favorite locally first, then reports it to the likes endpoint with 'a' for added
     * or 'r' for removed.
     */
    private void updateFavoriteState(Mod clickedMod, Context context){
        FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
        if(!favoritesManager.isFavorite(clickedMod.getId(),context)){
            favIv.setImageResource(R.drawable.ic_fav_fill);
            favoritesManager.addToFavorite(clickedMod,context);
            incrementLikes(clickedMod,'a');
        }else{
            favIv.setImageResource(R.drawable.ic_fav_empty);
            favoritesManager.removeFavorite(clickedMod,context);
            incrementLikes(clickedMod,'r');
        }
    }
    /**
     * Sends a like change and, if the mod is still a favorite when the reply arrives, stores the
     * server's updated copy.
     */
    private void incrementLikes(Mod clickedMod,char type){
        MainActivity.service.likesModAction(clickedMod.getId(),type).enqueue(new Callback<Mod>() {
            @Override
            public void onResponse(Call<Mod> call, Response<Mod> response) {
                Mod mod = response.body();
                // getContext is null once the fragment is detached, so a late reply changes
                // nothing.
                if(getContext()!=null && mod!=null){
                    FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
                    if(favoritesManager.isFavorite(clickedMod.getId(),getContext())){
                        favoritesManager.updateToFavourite(mod,getContext());
                    }
                }
            }

            @Override
            public void onFailure(Call<Mod> call, Throwable t) {
                // A failed call is only logged; the local favorite change stays in place.
                Log.d(TAG, "onFailure:incrementLikes "+t.getMessage());
            }
        });

    }
    /**
     * Same reply handling as incrementLikes, but for the view counter.
     */
    private void incrementViews(Mod clickedMod){
        MainActivity.service.addModView(clickedMod.getId()).enqueue(new Callback<Mod>() {
            @Override
            public void onResponse(Call<Mod> call, Response<Mod> response) {
                Mod mod = response.body();
                if(getContext()!=null && mod!=null){
                    FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
                    if(favoritesManager.isFavorite(clickedMod.getId(),getContext())){
                        favoritesManager.updateToFavourite(mod,getContext());
                    }
                }

            }

            @Override
            public void onFailure(Call<Mod> call, Throwable t) {
                Log.d(TAG, "onFailure: incrementViews"+t.getMessage());
            }
        });
    }

    private void downloadMod(String url){
        // Asks for storage permission with request code 500; the download below is enqueued at
        // once and does not wait for the answer.
        requestPermissions(MainActivity.PERMISSION_STORAGE,500);
        // The failure toasts may come after the user has left this screen.
        Context appContext = requireContext().getApplicationContext();
        MainActivity.service.downloadFile(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // body() is null for an unsuccessful HTTP reply, which fails like no reply.
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            // Sending an empty reply to onFailure gives it the same toast as a
                            // network error.
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // The same name rules as checkFileExist, so a finished file is found there
                        // afterwards.
                        String name =getFileName().replaceFirst("[.][^.]+$", "");
                        String extension = getFileName().substring(getFileName().lastIndexOf("."));
                        String filename = name + "_" +clickedMod.getCreateAt() + clickedMod.getId() + extension;
                        File downloadedMod = new File(Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                filename.replaceAll(":",".").replaceAll("%20","_"));

                        // The body is streamed on a background thread; onProgressUpdate and
                        // onPostExecute run on the main thread and so may touch views.
                        new AsyncTask<String, Integer, String>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected void onProgressUpdate(Integer... values) {

                                super.onProgressUpdate(values);
                                // The first progress update swaps the default text for the
                                // percentage.
                                defaultDownloadTv.setVisibility(View.GONE);
                                downloadPercentTv.setVisibility(View.VISIBLE);
                                downloadPercentTv.setText("Downloading ..... " + values[0] + "%");
                                progressBar.setProgress(values[0]);


                            }

                            @Override
                            protected String doInBackground(String... strings) {
                                InputStream inputStream=null;
                                OutputStream outputStream=null;
                                try {
                                    byte[] fileReader = new byte[4096];

                                    // contentLength is -1 when the server sends no length; the
                                    // progress step below is then skipped, but the file is still
                                    // written.
                                    long fileSize = responseBody.contentLength();

                                    long fileSizeDownloaded = 0;

                                    Log.d(TAG, "doInBackground: " + fileSize + "\n" + "downloaded size: " + fileSizeDownloaded);

                                    inputStream = responseBody.byteStream();
                                    outputStream = new FileOutputStream(downloadedMod);

                                    // Any failure below resets this flag
                                    isDownloaded = true;

                                    // An empty body is not treated as a successful download.
                                    if(fileSize==0){
                                        isDownloaded = false;
                                    }

                                    while (true) {
                                        // Each pass reads up to 4096 bytes; -1 means the stream is
                                        // done.
                                        int read = inputStream.read(fileReader);
                                        if (read == -1) {
                                            break;
                                        }

                                        fileSizeDownloaded += read;

                                        if(fileSize>0){
                                            // Multiplying by 100 before dividing keeps small
                                            // fractions from becoming 0, e.g. 262144 of 1048576
                                            // bytes gives 26214400 / 1048576 = 25.
                                            publishProgress((int) (100 * fileSizeDownloaded / fileSize));

                                        }

                                        outputStream.write(fileReader, 0, read);



                                    }

                                } catch (IOException e) {
                                    // A read or write error marks the download as failed, which
                                    // leads to the error toast.
                                    Log.d("test_file", "doInBackground: "+e.getMessage());
                                    isDownloaded = false;
                                    e.printStackTrace();
                                } finally {
                                    // Both streams are closed whatever happened; the output is
                                    // flushed first, and an error while closing also marks the
                                    // download as failed.
                                    try {
                                        if (inputStream != null) {
                                            inputStream.close();
                                        }
                                        if (outputStream != null) {
                                            outputStream.flush();
                                            outputStream.close();
                                        }
                                    } catch (IOException e) {
                                        isDownloaded = false;
                                        e.printStackTrace();
                                        Log.d("test_file", "ignored: "+e.getMessage());
                                    }


                                }

                                // The return value is unused; onPostExecute decides from
                                // isDownloaded.
                                return null;

                            }



                            @Override
                            protected void onPostExecute(String s) {

                                super.onPostExecute(s);
                                // The bar is reset on both outcomes.
                                progressBar.setProgress(0);
                                // The notification setting is read now and checked only on
                                // success.
                                String isShowNotification = UserManager.readFromStorage();
                                if(isDownloaded){
                                    // The server download count is raised only after a successful
                                    // write; its reply refreshes the stored favorite copy, and a
                                    // failure is ignored.
                                    MainActivity.service.addModDownload(clickedMod.getId()).enqueue(new Callback<Mod>() {
                                        @Override
                                        public void onResponse(Call<Mod> call, Response<Mod> response) {
                                            Mod mod = response.body();
                                            if(getContext()!=null){
                                                if(mod!=null){
                                                    FavoritesManager favoritesManager = FavoritesManager.getInstance(getContext());
                                                    if(favoritesManager.isFavorite(clickedMod.getId(),getContext())){
                                                        favoritesManager.updateToFavourite(mod,getContext());
                                                    }
                                                }

                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<Mod> call, Throwable t) {

                                        }
                                    });
                                    String name =getFileName().replaceFirst("[.][^.]+$", "");
                                    String extension = getFileName().substring(getFileName().lastIndexOf("."));
                                    String filename = name + "_" +clickedMod.getCreateAt() + clickedMod.getId() + extension;
                                    // On API 29 and up the list stores path strings; below it
                                    // stores File objects; both point to the same name in
                                    // Downloads.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        ArrayList<String> arrayList = UserManager.readDownloadedFiles30();
                                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)  + File.separator + filename.replaceAll(":",".").replaceAll("%20","_");
                                        // The contains check keeps a repeated download of the same
                                        // mod from adding a second entry.
                                        if(!arrayList.contains(path)){
                                            arrayList.add(path);
                                            UserManager.saveDownloadedFiles30(arrayList);
                                            // Logs the first entry of the list, not necessarily
                                            // the one just added.
                                            Log.d(TAG, "File Path = " + arrayList.get(0));
                                        }
                                    }else{
                                        ArrayList<File> arrayList = UserManager.readDownloadedFiles();
                                        File file = new File(Environment.getExternalStoragePublicDirectory
                                                (Environment.DIRECTORY_DOWNLOADS).toString(),filename.replaceAll(":",".").replaceAll("%20","_"));
                                        if(!arrayList.contains(file)){
                                            arrayList.add(file);
                                            UserManager.saveDownloadedFiles(arrayList);
                                            Log.d(TAG, "File Path = " + arrayList.get(0));
                                        }
                                    }




                                    // Refreshing the buttons hides download and shows install now
                                    // that the file is on disk.
                                    boolean isFile = checkFileExist();
                                    handleDialogButton(isFile);
                                    // The completion dialog appears only when the stored setting
                                    // equals show, case ignored.
                                    if(isShowNotification.equalsIgnoreCase("show")){

                                        DownloadCompleteDialog downloadCompleteDialog = DownloadCompleteDialog.createDialog(null);
                                        // mainManager is checked because the download can finish
                                        // after the screen has closed.
                                        if(mainManager!=null){
                                            mainManager.showDialog(downloadCompleteDialog,false);
                                        }

                                    }


                                }else{
                                    // Uses the application context captured before the call, so
                                    // the toast still works if the fragment has left.
                                    Toast.makeText(appContext, "something went wrong, try again later", Toast.LENGTH_SHORT).show();
                                }



                            }

                        }.execute();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Called for network errors and, through the empty-body check above, for
                        // unsuccessful HTTP replies.
                        Toast.makeText(appContext, "Download failed, try again later", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The rewarded ad listener is implemented but grants nothing.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

    }

}
