/*
 * Shows one ordered list of mods that loads further pages as the user scrolls. newInstance packs a
 * first SuperMod page and an order mode into the arguments; onCreate unpacks them into the paging
 * counters, modsList and the adapter; onCreateView attaches the adapter and a scroll listener. At
 * the list's bottom the listener requests the next page in the same mode from MainActivity.service
 * and appends its mods to modsList, which the adapter reads directly. Taps open an
 * ItemDetailsFragment for that position.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.MainActivity;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters.MainListAdapter;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.BaseFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.ItemDetailsFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.SuperMod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeListFragment extends BaseFragment {
    private static final String TAG = "homeListFrag";
    private RecyclerView mainRv;
    private MainListAdapter adapter;
    /**
     * Page count reported by the first SuperMod; with currentPackPage it decides whether more
     * pages remain.
     */
    private int totalPageNumberForSuperPack;
    private int currentPackPage = 1;
    /** Set while a page request is under way, so scrolling sends no second one. */
    private boolean isLoadingPage;
    /**
     * The same list object the adapter holds, so appending to it and notifying the adapter shows a
     * new page.
     */
    private List<Mod> modsList = new ArrayList<>();
    private SuperMod superMod;
    private static final String ORDER_BY_MODE = "order_mode";
    private static final String SUPER_MOD_KEY = "super_mod";

    /**
     * Sent with every page request so later pages keep the first page's ordering.
     */
    private String mode;

    /**
     * SuperMod goes in as a Serializable so it survives fragment recreation together with the mode
     * string.
     */
    public static HomeListFragment newInstance(SuperMod superMod, String mode) {
        Bundle args = new Bundle();
        args.putSerializable(SUPER_MOD_KEY, superMod);
        args.putString(ORDER_BY_MODE, mode);
        HomeListFragment fragment = new HomeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: home");
        // Without arguments, or with no SuperMod from an unsuccessful reply, the adapter stays null
        // and the list shows nothing.
        if (getArguments() != null && getArguments().getSerializable(SUPER_MOD_KEY) != null) {
            Bundle args = getArguments();
            superMod = (SuperMod) args.getSerializable(SUPER_MOD_KEY);
            mode = args.getString(ORDER_BY_MODE);
            totalPageNumberForSuperPack = superMod.getTotalPageNumber();
            currentPackPage = superMod.getCurrentPage();
            modsList = superMod.getModsList();
            adapter = new MainListAdapter(getContext(), modsList,
                    position -> {
                        mainManager.addScreen(ItemDetailsFragment.newInstance(modsList.get(position)));
                    });
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: home");
        View view = inflater.inflate(R.layout.design_list_all, container, false);
        getViews(view);
        mainRv.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // canScrollVertically(1) turns false once no content lies below, that is, the list is
            // scrolled to its end.
            if (!mainRv.canScrollVertically(1)) {
                // Example: total 3 and current 1 give 2, so page 2 is requested; once pages 2 and
                // 3 have arrived the difference is 0 and no more requests go out.
                if (!isLoadingPage && totalPageNumberForSuperPack - currentPackPage > 0) {
                    // The page counter advances before the request and steps back if it fails, so
                    // the next scroll asks for that page again.
                    isLoadingPage = true;
                    currentPackPage++;
                    MainActivity.service.getSuperModByOrder(currentPackPage, mode).enqueue(new Callback<SuperMod>() {
                        @Override
                        public void onResponse(@NonNull Call<SuperMod> call, @NonNull Response<SuperMod> response) {
                            // Retrofit delivers enqueue callbacks on the Android main thread, so
                            // these field writes and the adapter call run on the UI thread.
                            isLoadingPage = false;
                            // A reply with no body appends nothing, while the counter stays on the
                            // page just requested.
                            if (response.body() != null) {
                                modsList.addAll(response.body().getModsList());
                            }
                            // notifyDataSetChanged rebinds every row, not only the appended ones.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(@NonNull Call<SuperMod> call, @NonNull Throwable t) {
                            Log.d(TAG, "onFailure: " + "setOnScrollChangeListener: " + t.getMessage());
                            isLoadingPage = false;
                            currentPackPage--;
                        }
                    });

                }
            }
        });
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored: restored");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: created");


    }

    /**
     * Finds the RecyclerView in the freshly inflated view and gives it a vertical
     * LinearLayoutManager and the adapter built in onCreate.
     */
    private void getViews(View view) {
        mainRv = view.findViewById(R.id.mainRv);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mainRv.setLayoutManager(manager);
        mainRv.setAdapter(adapter);
    }
}
