/*
 * Robolectric tests of browsing against CatalogServer, each starting from the loaded home list
 * that AppTestBase waits for. They cover paging as the list is scrolled, search and its
 * first-letter rule, a search reply that lands while the activity is stopped, failed first loads,
 * the tab strip, the details screen, the interstitial counter, favourites, the drawer and the
 * native ad. Checks read the views, the values UserManager and FavoritesManager store, and the
 * request log the server keeps as "METHOD path?query" strings.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.ItemDetailsFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.DownloadsFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.FavouriteFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.HomeListFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.FavoritesManager;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class BrowsingTest extends AppTestBase {

    private void openRow(int listId, int position) throws InterruptedException {
        row(listId, position).performClick();
        // Both conditions are needed because the details fragment can be in place before its title
        // view exists.
        waitFor(() -> shown() instanceof ItemDetailsFragment && activity.findViewById(R.id.itemTitle) != null);
    }

    @Test
    public void scrollingToTheBottomAppendsPagesUntilTheLast() throws Exception {
        RecyclerView list = list(R.id.mainRv);
        // Starting from the five rows of page 1, the scroll that loads page 2 brings the count to
        // 10 and the one that loads page 3 brings it to 12.
        for (int count : new int[]{10, 12}) {
            list.scrollBy(0, 100000);
            waitFor(() -> list.getAdapter().getItemCount() == count);
        }
        // A further scroll past the last page must not request page 4 and must leave the count at
        // 12.
        list.scrollBy(0, 100000);
        settle();
        assertFalse(server.requests.contains("GET /mods?page=4&mode=latest"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void searchSkipsTheFirstLetterShowsMatchesAndClearingReloads() throws Exception {
        EditText search = activity.findViewById(R.id.searchEd);
        // append fires the text watchers once per call, as typing one character would.
        search.append("z");
        settle();
        // A single letter must send no search request at all.
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("GET /mods/search")));
        for (char letter : "ombie".toCharArray()) {
            search.append(String.valueOf(letter));
        }
        // After the remaining letters the list shows the three matches in the server's order, and
        // the log holds the lowercase query for page 1.
        waitFor(() -> titles().equals(Arrays.asList("Zombie Villagers Plus", "Zombie Horde", "Zombie Outbreak")));
        assertTrue(server.requests.contains("GET /mods/search?page=1&text=zombie"));
        // Settling first lets replies for the shorter queries land, so none of them can overwrite
        // the reload that clearing starts.
        settle();
        search.setText("");
        // Clearing the text reloads page 1: Radio Tower first and five rows in all.
        waitFor(() -> titles().get(0).equals("Radio Tower") && list(R.id.mainRv).getAdapter().getItemCount() == 5);
    }

    @Test
    public void aSearchReplyThatLandsInTheBackgroundShowsOnReturn() throws Exception {
        EditText search = activity.findViewById(R.id.searchEd);
        search.append("r");
        search.append("adio");
        // Stopping right after typing makes the search reply arrive while the activity is in the
        // background.
        controller.pause().stop();
        waitFor(() -> server.requests.contains("GET /mods/search?page=1&text=radio"));
        settle();
        controller.restart().resume();
        // After restart and resume the single match must be on screen.
        waitFor(() -> titles().equals(Collections.singletonList("Radio Tower")));
    }

    @Test
    public void anErrorReplyToTheFirstPageShowsAnEmptyHomeList() throws Exception {
        failEveryRequest();
        // With the failing server in place, a new activity's first page request gets a 500; the
        // home list must still be shown, with no rows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown() instanceof HomeListFragment);
        settle();
        assertEquals(0, list(R.id.mainRv).getChildCount());
    }

    @Test
    public void theHomeTabAfterAFailedFirstLoadLeavesTheScreenEmpty() throws Exception {
        // Stopping the server outright makes requests fail to connect rather than get an error
        // status; tapping the home tab afterwards leaves frontContainer empty.
        server.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        row(R.id.horizontalRv, 0).performClick();
        settle();
        assertNull(shown());
    }

    @Test
    public void tabsStoreTheNameHighlightLockTheSearchAndShowTheirList() throws Exception {
        String home = activity.getString(R.string.app_name);
        // Each entry holds the tab's position in the strip, the name UserManager must store and
        // the screen class; home comes last so the loop ends back on the home list, whose stored
        // name is app_name.
        Object[][] tabs = {{1, "FAVOURITE", FavouriteFragment.class}, {2, "DOWNLOADS", DownloadsFragment.class},
                {0, home, HomeListFragment.class}};
        for (Object[] tab : tabs) {
            int position = (int) tab[0];
            row(R.id.horizontalRv, position).performClick();
            waitFor(() -> ((Class<?>) tab[2]).isInstance(shown()));
            assertEquals(tab[1], UserManager.getSelectedItemName());
            View chosen = row(R.id.horizontalRv, position);
            // The chosen tab must show black text and its indicator view.
            assertEquals(activity.getColor(R.color.black), ((TextView) chosen.findViewById(R.id.itemTv)).getCurrentTextColor());
            assertEquals(View.VISIBLE, chosen.findViewById(R.id.itemView).getVisibility());
            // Only the home tab leaves search enabled; the other tabs disable it and show the lock
            // icon.
            assertEquals(position == 0, activity.findViewById(R.id.searchEd).isEnabled());
            assertEquals(position == 0 ? View.GONE : View.VISIBLE, activity.findViewById(R.id.lockIv).getVisibility());
        }
    }

    @Test
    public void aRowOpensItsDetailsAndBackRestoresTheStoredTab() throws Exception {
        // A previous session left the Favourite tab stored; the start still shows the home list.
        UserManager.saveSelectedItemName("FAVOURITE");
        // The first home row is Radio Tower, pack 12, which the rest of the test checks against.
        openRow(R.id.mainRv, 0);
        assertEquals("Radio Tower", text(R.id.itemTitle));
        assertEquals("mcworld", text(R.id.fileTypeTv));
        // Order is downloads, views, likes, as the server has them before the view is counted.
        assertEquals(Arrays.asList("220", "1100", "90"), Arrays.asList(text(R.id.dlTv), text(R.id.viewsTv), text(R.id.likesTv)));
        assertEquals("Reach the tower and call for rescue.", text(R.id.modDetailTv).trim());
        assertEquals(2, list(R.id.screenshotsLv).getAdapter().getItemCount());
        // Opening the details posts a view, which moves the server's count from 1100 to 1101.
        waitFor(() -> server.mod(12).get("totalViews").getAsString().equals("1101"));

        // Back returns to the stored FAVOURITE tab, not to home, so search stays disabled.
        activity.findViewById(R.id.backLinear).performClick();
        waitFor(() -> shown() instanceof FavouriteFragment);
        assertFalse(activity.findViewById(R.id.searchEd).isEnabled());
    }

    @Test
    public void everyFourthOpeningShowsTheInterstitial() throws Exception {
        // The stored count after each opening is 1, 2, 3 and then 0: the fourth opening resets it.
        for (int count : new int[]{1, 2, 3, 0}) {
            openRow(R.id.mainRv, 0);
            assertEquals(count, UserManager.readAdShowCount());
            activity.findViewById(R.id.backLinear).performClick();
            // The next loop's row click needs a laid-out row, so the wait includes a refilled home
            // list.
            waitFor(() -> shown() instanceof HomeListFragment && list(R.id.mainRv).getChildCount() > 0);
        }
    }

    @Test
    public void theHeartTogglesTheFavouriteAndSendsLikeAndUnlike() throws Exception {
        openRow(R.id.mainRv, 0);
        FavoritesManager favorites = FavoritesManager.getInstance(activity);
        activity.findViewById(R.id.favIv).performClick();
        // The first tap likes pack 12: the server goes from 90 to 91, and the stored favourite
        // carries the new count too.
        waitFor(() -> likes(12).equals("91") && FavoritesManager.readFromStorage().get(0).getTotalLikes().equals("91"));
        assertTrue(favorites.isFavorite(12, activity));

        // The second tap unlikes it, bringing the server back to 90 and removing the favourite.
        activity.findViewById(R.id.favIv).performClick();
        waitFor(() -> likes(12).equals("90"));
        assertFalse(favorites.isFavorite(12, activity));
    }

    @Test
    public void theFavouritesTabListsStoredFavouritesAndOpensThem() throws Exception {
        // Pack 1 is stored directly, so the Favourite tab must list exactly one row.
        FavoritesManager.getInstance(activity).addToFavorite(mod(1), activity);
        row(R.id.horizontalRv, 1).performClick();
        waitFor(() -> list(R.id.favRv) != null && list(R.id.favRv).getChildCount() == 1);
        assertEquals("Zombie Horde", ((TextView) row(R.id.favRv, 0).findViewById(R.id.itemTitleTv)).getText().toString());
        openRow(R.id.favRv, 0);
        assertEquals("Zombie Horde", text(R.id.itemTitle));
    }

    @Test
    public void theLogoOpensTheDrawer() throws Exception {
        activity.findViewById(R.id.logoIv).performClick();
        // The host draws no frames here, so the test steps the drawer's slide itself.
        waitFor(() -> {
            MainActivity.drawerLayout.computeScroll();
            return MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void theDetailsScreenBindsTheNativeAd() throws Exception {
        openRow(R.id.mainRv, 0);
        FrameLayout container = activity.findViewById(R.id.nativeAdContainer);
        // The container gets one child once the ad is bound; then the headline and call-to-action
        // texts must match the test ad, the icon is hidden, and the shimmer is stopped and gone.
        waitFor(() -> container.getChildCount() == 1);
        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        assertEquals("Stand-in ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("Open", ((TextView) ad.getCallToActionView()).getText().toString());
        assertEquals(View.GONE, ad.getIconView().getVisibility());
        ShimmerFrameLayout shimmer = activity.findViewById(R.id.shimmer_view_container);
        assertFalse(shimmer.isAnimationStarted());
        assertEquals(View.GONE, shimmer.getVisibility());
    }
}
