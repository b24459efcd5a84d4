/*
 * Shared Robolectric setup for the app tests. Before each test it starts CatalogServer on the port
 * from the app's server_url, clears the FavoritesManager singleton, points the public folders at
 * external storage, launches MainActivity and waits until the home list has rows. Replies arrive
 * on network threads and are posted to the main looper, so tests advance with waitFor, which
 * alternates idling the looper and sleeping in real time. failEveryRequest swaps in an HTTP server
 * that fails every request on the same port, and stopServer stops whichever servers were started.
 * The remaining helpers read views and the server's pack data.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.models.Mod;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.FavoritesManager;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CatalogServer;

/** Starts the catalog stand-in and MainActivity, and waits until the home list shows page 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected CatalogServer server;
    private HttpServer failing;
    private int port;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // Taking the port from the same resource keeps the server on exactly the address the app's
        // Retrofit client calls.
        port = Uri.parse(url).getPort();
        server = CatalogServer.start(port);
        // The favourites cache outlives one test's app in this class loader.
        Field cache = FavoritesManager.class.getDeclaredField("instance");
        cache.setAccessible(true);
        // The field is static, so the target object argument is null.
        cache.set(null, null);
        // As on a device, the public folders such as Downloads lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The list must exist before its children can be counted, hence the null check first.
        waitFor(() -> list(R.id.mainRv) != null && list(R.id.mainRv).getChildCount() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
        // failing is set only by failEveryRequest, so most tests have nothing extra to stop.
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Puts a server that answers every request with HTTP 500 in the stand-in's place. */
    protected void failEveryRequest() throws IOException {
        server.stop();
        // Reusing the port after stopping the catalog server lets the app's existing client reach
        // this server without being rebuilt.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the looper 20 ms of its clock and then sleeps 20 ms of real time, so up
        // to 300 rounds give about six real seconds before the timeout.
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives network threads time to finish and post their replies.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets replies that are under way arrive. */
    protected void settle() throws InterruptedException {
        // A one-element array lets the lambda change the counter; the check first returns true on
        // its 15th call, so settle runs 15 looper rounds with 14 sleeps.
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] == 15);
    }

    /** The catalog stand-in's pack as the app reads it. */
    protected Mod mod(int id) {
        // Parsing the server's JSON with Gson, as the app does, gives the Mod the app would
        // receive.
        return new Gson().fromJson(server.mod(id), Mod.class);
    }

    /** The stand-in's like count for a pack. */
    protected String likes(int id) {
        return server.mod(id).get("totalLikes").getAsString();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen in the front page's container. */
    protected Fragment shown() {
        Fragment front = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The front page hosts screens in its own child fragment manager; this returns null when
        // nothing sits in frontContainer.
        return front.getChildFragmentManager().findFragmentById(R.id.frontContainer);
    }

    protected RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    protected View row(int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // must pick a visible position.
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    protected List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(R.id.mainRv);
        // Only attached children are read, so the result lists the rows on screen rather than
        // every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.itemTitleTv)).getText().toString());
        }
        return titles;
    }
}
