/*
 * Checks the stored user settings and the favourites list through their accessors, using the
 * activity only as context. The first test asserts every default before any write, so it needs
 * empty storage at the start. The second adds, updates and removes pack 1 and checks storage after
 * each step.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.FavoritesManager;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The stored settings and favourites that the screens rest on (UserManager and FavoritesManager over TinyDB). */
public class StoresTest extends AppTestBase {

    @Test
    public void userSettingsHaveTheirDefaultsAndRoundTrip() {
        // These defaults hold only while nothing has been saved earlier in this storage.
        assertEquals("latest", UserManager.getOrderMode());
        assertEquals("show", UserManager.readFromStorage());
        assertEquals("", UserManager.getSelectedItemName());
        assertTrue(UserManager.getFirstTime());
        assertTrue(UserManager.readDownloadedFiles30().isEmpty());

        UserManager.saveToStorage("hide");
        UserManager.setFirstTime(false);
        UserManager.saveUserAge(30);
        UserManager.saveDownloadedFiles30(new ArrayList<>(Arrays.asList("/d/a.mcpack", "/d/b.mcaddon")));
        assertEquals("hide", UserManager.readFromStorage());
        assertFalse(UserManager.getFirstTime());
        assertEquals(30, UserManager.getUserAge());
        // Files and path strings share one stored entry.
        assertEquals(Arrays.asList(new File("/d/a.mcpack"), new File("/d/b.mcaddon")), UserManager.readDownloadedFiles());
        // Writing through the File list replaces the two earlier paths rather than adding to them,
        // since only the new path is read back.
        UserManager.saveDownloadedFiles(new ArrayList<>(Collections.singletonList(new File("/d/c.mcworld"))));
        assertEquals(Collections.singletonList("/d/c.mcworld"), UserManager.readDownloadedFiles30());
    }

    @Test
    public void favouritesKeepOneEntryPerIdUpdateOnlyStoredOnesAndRemove() {
        FavoritesManager favorites = FavoritesManager.getInstance(activity);
        favorites.addToFavorite(mod(1), activity);
        // Adding the same id twice still leaves one stored entry.
        favorites.addToFavorite(mod(1), activity);
        assertEquals(1, FavoritesManager.readFromStorage().size());

        // Pack 12 was never added, so the update reports false.
        assertFalse(favorites.updateToFavourite(mod(12), activity));
        // deepCopy keeps the edit off the object returned by server.mod(1), so the pack as the
        // server holds it is left unchanged.
        JsonObject changed = server.mod(1).deepCopy();
        changed.addProperty("totalLikes", "999");
        assertTrue(favorites.updateToFavourite(new Gson().fromJson(changed, Mod.class), activity));
        // Index 0 is pack 1, the only stored entry, so the new like count must have been written
        // over it.
        assertEquals("999", FavoritesManager.readFromStorage().get(0).getTotalLikes());

        favorites.removeFavorite(mod(1), activity);
        assertTrue(FavoritesManager.readFromStorage().isEmpty());
        assertFalse(favorites.isFavorite(1, activity));
    }
}
