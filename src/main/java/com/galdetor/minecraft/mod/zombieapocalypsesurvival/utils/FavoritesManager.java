/*
 * Keeps favourite mods in a TinyDB store under one key. getInstance returns a shared instance and
 * rebinds the static TinyDB on every call. The instance methods load the list through initData,
 * change it and write the whole list back; the static read and save use the same TinyDB, so
 * getInstance must run first.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils;

import android.content.Context;
import android.util.Log;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;

import java.util.ArrayList;

public class FavoritesManager {


    private static final String STORAGE_NAME = "FavoritesLocalStorage";
    private static final String KEY_FAVORITES = "favorites";

    private static FavoritesManager instance;
    /**
     * In-memory copy of the stored list, null until first loaded by initData.
     */
    private ArrayList<Mod> favoriteMods;
    private static TinyDB mTinyDb;

    public static FavoritesManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoritesManager();
        }
        // Replaced on every call, not only the first, so storage follows the latest context passed
        // in.
        mTinyDb = new TinyDB(context, STORAGE_NAME);


        return instance;
    }


    public boolean isFavorite(int id, Context context) {
        initData(context);
        boolean isFav = false;
        for (Mod mod : favoriteMods) {
            Log.d("test_ids", "stored id: " + mod.getId() + "\n sent id: " + id);
            // No early exit, so every entry is visited; the result is true if any id matches.
            if (mod.getId() == id) {
                isFav = true;
            }
        }
        return isFav;
    }

    public boolean updateToFavourite(Mod mod, Context context) {
        //true if a favourite mod was found, otherwise returns false
        initData(context);
        Log.d("fav_manager", "updateToFavourite: " + favoriteMods.size() + "mod id" + mod.getId());
        for (int i = 0; i < favoriteMods.size(); i++) {

            Log.d("fav_manager", "updateToFavourite: " + favoriteMods.get(i).getModName());
            if (favoriteMods.get(i).getId() == mod.getId()) {
                // Replaces the entry in place, keeping its list position, then persists.
                favoriteMods.set(i, mod);
                saveToStorage(favoriteMods);
                return true;
            }
        }
        return false;
    }

    public void addToFavorite(Mod mod, Context context) {
        initData(context);
        // Entries stay unique by id, so adding an id already present leaves the list unchanged.
        if (!isFavorite(mod.getId(), context)) {
            favoriteMods.add(mod);
            saveToStorage(favoriteMods);
        }

    }

    public void removeFavorite(Mod mod, Context context) {
        initData(context);
        for (Mod item : favoriteMods) {
            if (item.getId() == mod.getId()) {
                favoriteMods.remove(item);
                // Breaking right after remove stops the for-each from advancing over the changed
                // list, which could throw ConcurrentModificationException.
                break;
            }

        }
        saveToStorage(favoriteMods);
    }


    private void initData(Context context) {
        // An empty list is also reloaded, so with no favourites each call reads storage again.
        if ( favoriteMods == null || favoriteMods.isEmpty()) {
            favoriteMods = readFromStorage();
        }
    }

    public static ArrayList<Mod> readFromStorage() {

        return mTinyDb.getListObject(KEY_FAVORITES, Mod.class);
    }

    public static void saveToStorage(ArrayList<Mod> favorites) {

        mTinyDb.putListObject(KEY_FAVORITES, favorites);
    }


}
