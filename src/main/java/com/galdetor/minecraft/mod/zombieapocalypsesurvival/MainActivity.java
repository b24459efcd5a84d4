/*
 * Sets up the one activity: inflates its layout, primes the user and favourites stores, builds the
 * Retrofit ModService, and on a fresh start puts the front page into mainContainer. The static
 * service, adView and drawerLayout fields are assigned in onCreate, so other screens reach the
 * values of the most recently created activity through them. Static helpers check whether the
 * game's package is installed, open a store page through a view intent, and show or hide the hud
 * view. showDialog shows a dialog fragment with the cancelability the caller picks.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.galdetor.minecraft.mod.zombieapocalypsesurvival.fragments.FrontPageFragment;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.FavoritesManager;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.ModService;
import com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils.UserManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one activity: sets up the stores and the catalog service, then shows the front page in a
 * navigation drawer with a banner below it.
 */
public class MainActivity extends AppCompatActivity {

    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String GAME_PACKAGE = "com.mojang.minecraftpe";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static ModService service;
    public static View adView;
    public static DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = findViewById(R.id.adView);
        drawerLayout = findViewById(R.id.drawerLayout);

        UserManager.getInstance(this);
        FavoritesManager.getInstance(this);

        // Running callbacks on the main executor lets every enqueue callback touch views directly
        // without posting back to the UI thread.
        service = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build()
                .create(ModService.class);

        // After recreation the fragment manager restores the front page by itself; replacing it
        // again would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContainer, new FrontPageFragment())
                    .commit();
        }
    }

    public static void showHud(MainActivity activity) {
        activity.findViewById(R.id.hud).setVisibility(View.VISIBLE);
    }

    public static void hideHud(MainActivity activity) {
        activity.findViewById(R.id.hud).setVisibility(View.GONE);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so the caught
     * exception is the "not installed" answer; flag 0 asks for no extra package details.
     */
    public static boolean isGameInstalled(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(GAME_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens this app's store page.
     */
    public static void goToStore(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openGameStore(Context context) {
        openStorePage(context, GAME_PACKAGE);
    }

    private static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName));
        // The context may be a non-activity context such as the application, and starting an
        // activity from one of those needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showDialog(DialogFragment dialogFragment, boolean needToCancel) {
        // show only schedules a transaction, so setting cancelability right after it still applies
        // when the dialog is built; the tag passed is the fragment's current tag, which is null
        // before it is added.
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        dialogFragment.setCancelable(needToCancel);
    }
}
