/*
 * Lists the mods saved as favourites and opens a detail screen for the one tapped. It reads the
 * list straight from FavoritesManager's static storage reader each time the view is built, so it
 * shows what was last saved.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.R;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.adapters.MainListAdapter;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.BaseFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.ItemDetailsFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.FavoritesManager;

import java.util.ArrayList;

public class FavouriteFragment extends BaseFragment {
    private RecyclerView favRv;
    private ArrayList<Mod> favList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.design_lay_fav, container, false);
        favRv = view.findViewById(R.id.favRv);

        // readFromStorage uses the TinyDB set by FavoritesManager.getInstance, so that must have
        // been called before this view is built.
        favList = FavoritesManager.readFromStorage();

        MainListAdapter adapter = new MainListAdapter(getContext(), favList,
                p -> {
                    // The position indexes favList, the same list the adapter was given, and the
                    // new screen is pushed through the inherited mainManager.
                    mainManager.addScreen(ItemDetailsFragment.newInstance(favList.get(p) ));
                });
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        favRv.setLayoutManager(manager);
        favRv.setAdapter(adapter);

        return view;
    }
}
