/*
 * Checks the first screen after launch: the home list fragment shows with the hud hidden, page 1
 * in latest order was requested, and the list holds five rows whose first three titles come in a
 * fixed order.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.front_fragments.HomeListFragment;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsPageOneOfTheLatestPacks() {
        assertTrue(shown() instanceof HomeListFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.hud).getVisibility());
        assertTrue(server.requests.contains("GET /mods?page=1&mode=latest"));
        assertEquals(5, list(R.id.mainRv).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Radio Tower", "Zombie Villagers Plus", "Bunker Builder"), titles().subList(0, 3));
    }
}
