/*
 * Runs the front page, which holds a three-entry tab strip, a search field and a child container
 * where the home list, favourites or downloads screen is shown. The home list is built from a
 * SuperMod page taken from the arguments, or else fetched as page 1 by order mode in onCreate.
 * Typing in the search field loads a searched page, and clearing it reloads the ordered page. The
 * chosen tab is saved through UserManager and read back when the details screen reports through
 * "details_key", so the matching screen returns. Screen and dialog requests made after the state
 * is saved are kept and replayed in onResume.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.MainActivity;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters.HorizontalListAdapter;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.DownloadsFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.FavouriteFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.HomeListFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.SuperMod;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.IMainManager;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrontPageFragment extends BaseFragment implements IMainManager {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String SUPER_MOD_KEY = "super_mod";
    private static final String TAG = "FrontPageFrag";
    private static final String ORDER_BY_MODE = "order_mode";

    /**
     * Rebuilt on each new page or search reply; stays null when the first fetch fails.
     */
    private HomeListFragment homeListFragment;
    private FavouriteFragment favouriteFragment;
    private DownloadsFragment downloadsFragment;


    private ImageView logoIv;
    private ImageView lockIv;
    private RecyclerView horizontalRv;
    private HorizontalListAdapter horizontalListAdapter;

    private EditText searchEd;
    private String[] items;

    /**
     * Set in beforeTextChanged when the field was empty and cleared in afterTextChanged, so while
     * it is true the current edit sends no request.
     */
    private boolean wasEmptyBeforeChange = false;

    private SuperMod superMod;
    private SuperMod searchedSuperMod;

    /**
     * Starts as the stored order mode and is replaced by the argument value when arguments exist.
     */
    private String mode;

    private TextWatcher textWatcher;
    /**
     * Latest field text, against which each reply's own text is compared.
     */
    private String searchedText;

    /** A screen and a dialog that came while the state was saved, shown again in onResume. */
    private Fragment pendingScreen;
    private Runnable pendingDialog;


    /**
     * Builds the screen from an already loaded page, so onCreate skips the network fetch.
     */
    public static FrontPageFragment newInstance(SuperMod superMod, String mode) {
        Bundle args = new Bundle();
        args.putSerializable(SUPER_MOD_KEY, superMod);
        args.putString(ORDER_BY_MODE, mode);
        FrontPageFragment frontPageFragment = new FrontPageFragment();

        frontPageFragment.setArguments(args);
        return frontPageFragment;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: front page");

        // The watcher is created in onCreateView, which runs first, so it is not null here.
        searchEd.addTextChangedListener(textWatcher);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each field is cleared before it is replayed, so a call that finds the state saved again
        // can store a new pending value without it being wiped afterwards.
        if (pendingScreen != null) {
            Fragment screen = pendingScreen;
            pendingScreen = null;
            setScreen(screen);
        }
        if (pendingDialog != null) {
            Runnable dialog = pendingDialog;
            pendingDialog = null;
            dialog.run();
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: front page");

        favouriteFragment = new FavouriteFragment();
        downloadsFragment = new DownloadsFragment();

        // Registered on the child manager, where the details screen sets "details_key", with this
        // fragment as lifecycle owner, so results arrive only while it is at least started.
        getChildFragmentManager().setFragmentResultListener("details_key", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {

                // A false value only unlocks the search box and leaves the current screen as it
                // is.
                boolean isDetails = result.getBoolean("isDetails");
                Log.d(TAG, "onFragmentResult: " + isDetails);
                enableSearchBox();
                if (isDetails) {

                    // enableSearchBox above has already unlocked the field, so only FAVOURITE and
                    // DOWNLOADS lock it again, and the app-name tab falls to default.
                    switch (UserManager.getSelectedItemName()) {
                        case "DOWNLOADS":
                            disableSearchBox();
                            setScreen(downloadsFragment);
                            break;
                        case "FAVOURITE":
                            disableSearchBox();
                            setScreen(favouriteFragment);
                            break;
                        default:
                            setScreen(homeListFragment);
                    }
                }
            }
        });
        mode = UserManager.getOrderMode();

        // With arguments, the given page is shown at once with no request.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            superMod = (SuperMod) bundle.getSerializable(SUPER_MOD_KEY);
            mode = bundle.getString(ORDER_BY_MODE);
            homeListFragment = HomeListFragment.newInstance(superMod, mode);
            setScreen(homeListFragment);
        }
        else {


            if (getActivity() != null) {
                MainActivity.showHud((MainActivity) getActivity());
            }


            // Page 1 in the current mode; the HUD shown above is hidden in both callbacks, each
            // time only if the activity is still attached.
            MainActivity.service.getSuperModByOrder(1, mode).enqueue(new Callback<SuperMod>() {
                @Override
                public void onResponse(@NonNull @NotNull Call<SuperMod> call, @NonNull @NotNull Response<SuperMod> response) {

                    if (getActivity() != null) {
                        MainActivity.hideHud((MainActivity) getActivity());
                    }

                    // A reply arriving after the state is saved is kept by setScreen and shown in
                    // onResume.
                    superMod = response.body();
                    homeListFragment = HomeListFragment.newInstance(superMod, mode);
                    setScreen(homeListFragment);

                }

                @Override
                public void onFailure(@NonNull @NotNull Call<SuperMod> call, @NonNull @NotNull Throwable t) {
                    // On failure homeListFragment stays null, so choosing the app-name tab later
                    // calls setScreen(null), which does nothing.
                    Log.d("test_size", "onFailure: " + t.getMessage());

                    if (getActivity() != null) {
                        MainActivity.hideHud((MainActivity) getActivity());
                        Toast.makeText(getActivity(), "something went wrong, try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.design_lay_front, container, false);
        getViews(view);
        // The shared banner is made visible every time this view is built.
        MainActivity.adView.setVisibility(View.VISIBLE);

        logoIv.setOnClickListener(v -> {
            MainActivity.drawerLayout.openDrawer(GravityCompat.START);
        });


        horizontalListAdapter = new HorizontalListAdapter(view.getContext(), position -> {

            // position indexes items, whose order matches the strip; the choice is stored before
            // the strip is redrawn.
            UserManager.saveSelectedItemName(items[position]);
            horizontalListAdapter.notifyDataSetChanged();
            enableSearchBox();

            // items[0] is the app name string, so that tab takes the default branch.
            switch (items[position]) {

                case "DOWNLOADS":

                    disableSearchBox();
                    setScreen(downloadsFragment);

                    break;

                case "FAVOURITE":

                    disableSearchBox();
                    setScreen(favouriteFragment);
                    break;
                default:

                    Log.d(TAG, "onCreateView: default");
                    setScreen(homeListFragment);
            }
        });

        // Horizontal and not reversed, so item 0 comes first.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        horizontalRv.setLayoutManager(linearLayoutManager);
        horizontalRv.setAdapter(horizontalListAdapter);

        // Attached in onViewCreated; each edit starts a new request with no cancel of the previous
        // one, so a reply is shown only while the text it was asked for is still in the field.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // s still holds the text from before the edit, so a length of 0 means the edit
                // starts from an empty field.
                if (s.length() == 0) {
                    wasEmptyBeforeChange = true;
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d(TAG, "onTextChanged: text changes" + s.length());

                searchedText = s.toString();
                // Example: "ab" is sent, then "abc" is typed; the "ab" reply finds searchedText
                // equal to "abc" and is dropped.
                final String requestedText = searchedText;

                // Typing "a" into an empty field sends nothing; typing "b" next sends a search for
                // "ab".
                if (!wasEmptyBeforeChange) {
                    // Clearing the field from a non-empty state reloads the ordered page 1 instead
                    // of searching.
                    if (s.toString().isEmpty()) {
                        MainActivity.service.getSuperModByOrder(1, mode).enqueue(new Callback<SuperMod>() {
                            @Override
                            public void onResponse(@NonNull @NotNull Call<SuperMod> call, @NonNull @NotNull Response<SuperMod> response) {

                                if (!requestedText.equals(searchedText)) {
                                    return;
                                }
                                superMod = response.body();
                                homeListFragment = HomeListFragment.newInstance(superMod, mode);
                                setScreen(homeListFragment);
                            }

                            @Override
                            public void onFailure(@NonNull @NotNull Call<SuperMod> call, @NonNull @NotNull Throwable t) {
                                Log.d(TAG, "onTextChanged: " + t.getMessage());
                            }
                        });
                    }
                    else {
                        Log.d(TAG, "onTextChanged: else");
                        MainActivity.service.getSearchedSuperMod(1, s.toString()).enqueue(new Callback<SuperMod>() {
                            @Override
                            public void onResponse(@NonNull @NotNull Call<SuperMod> call, @NonNull @NotNull Response<SuperMod> response) {

                                if (!requestedText.equals(searchedText)) {
                                    return;
                                }
                                // Search results go to searchedSuperMod, so superMod keeps the
                                // last ordered page.
                                searchedSuperMod = response.body();
                                homeListFragment = HomeListFragment.newInstance(searchedSuperMod, mode);
                                setScreen(homeListFragment);
                            }

                            @Override
                            public void onFailure(@NonNull @NotNull Call<SuperMod> call, @NonNull @NotNull Throwable t) {
                                Log.d(TAG, "onFailure: onTextChanged " + t.getMessage());
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged: after text changed");
                // Reset after every edit, so only the edit that started from empty text is
                // skipped.
                wasEmptyBeforeChange = false;

            }
        };

        return view;
    }

    /**
     * Locks the field and shows the lock icon; every non-null compound drawable (left, top, right,
     * bottom) gets the locked tint, and absent sides are skipped.
     */
    private void disableSearchBox() {
        lockIv.setVisibility(View.VISIBLE);
        searchEd.setBackgroundColor(getResources().getColor(R.color.dark_gray));
        searchEd.setEnabled(false);
        searchEd.clearFocus();
        searchEd.setHintTextColor(getResources().getColor(R.color.locked_text_color));

        Drawable[] drawables = searchEd.getCompoundDrawables();

        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setTint(getResources().getColor(R.color.locked_text_color));
            }
        }
    }

    /**
     * Reverses disableSearchBox, with the normal grey background and hint tint.
     */
    private void enableSearchBox() {
        lockIv.setVisibility(View.GONE);
        searchEd.setBackgroundColor(getResources().getColor(R.color.gray));
        searchEd.setEnabled(true);
        searchEd.isFocusableInTouchMode();
        searchEd.setHintTextColor(getResources().getColor(R.color.txt_hint_gray));
        Drawable[] drawables = searchEd.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setTint(getResources().getColor(R.color.txt_hint_gray));
            }
        }
    }

    private void getViews(View view) {

        logoIv = view.findViewById(R.id.logoIv);
        lockIv = view.findViewById(R.id.lockIv);
        horizontalRv = view.findViewById(R.id.horizontalRv);
        searchEd = view.findViewById(R.id.searchEd);

        // The order here must match the switch cases on items[position] in the tab callback.
        items = new String[]{getResources().getString(R.string.app_name), "FAVOURITE", "DOWNLOADS"};
    }


    /**
     * Pushes a screen onto the child back stack so closeScreen can pop it and return to the screen
     * underneath.
     */
    @Override
    public void addScreen(Fragment fragment) {

        if (getActivity() != null) {

            FragmentManager fragmentManager = getChildFragmentManager();

            fragmentManager.beginTransaction()
                    .replace(R.id.frontContainer, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void setScreen(Fragment fragment) {
        // Skipped when detached, since child transactions then need a host; a network reply
        // arriving late is dropped here. Skipped too with no screen, as for the home list before
        // its first page has come.
        if (getActivity() != null && fragment != null) {

            FragmentManager fragmentManager = getChildFragmentManager();
            // A reply that lands after the state is saved is kept and shown in onResume.
            if (fragmentManager.isStateSaved()) {
                pendingScreen = fragment;
                return;
            }
            // Pops every pushed entry first, so the new screen becomes the only one shown and no
            // earlier pushed screens remain under it.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            fragmentManager.beginTransaction()
                    .replace(R.id.frontContainer, fragment)
                    .commit();
        }
    }

    @Override
    public void closeScreen() {
        if (getActivity() != null) {

            FragmentManager fragmentManager = getChildFragmentManager();
            // A screen set by setScreen is not on the back stack, so with no pushed screens
            // nothing is popped and it stays shown.
            if (fragmentManager.getBackStackEntryCount() != 0) {
                fragmentManager.popBackStack();
            }
        }
    }


    /**
     * Shows the dialog in the activity's fragment manager, not the child one, and defers it while
     * that manager's state is saved.
     */
    @Override
    public void showDialog(DialogFragment dialogFragment, boolean needToCancel) {

        if (getActivity() != null) {

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.isStateSaved()) {
                // The stored lambda calls showDialog again, so the saved-state check runs once
                // more when onResume replays it.
                pendingDialog = () -> showDialog(dialogFragment, needToCancel);
                return;
            }

            // A dialog not yet added has no tag, so it is shown untagged; cancelability is set
            // right after show.
            dialogFragment.show(fragmentManager, dialogFragment.getTag());
            dialogFragment.setCancelable(needToCancel);

        }


    }
}
