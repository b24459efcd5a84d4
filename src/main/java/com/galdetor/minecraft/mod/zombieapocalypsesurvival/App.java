package com.galdetor.minecraft.mod.zombieapocalypsesurvival;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The application: keeps one loaded interstitial ad until it is shown.
 */
public class App extends Application {

    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";

    private static App instance;
    /**
     * Kept until showInterstitalAd shows it; at most one ad is held, and a newer load replaces it.
     */
    private static InterstitialAd interstitialAd;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null before the application's onCreate has run.
        instance = this;
    }

    /**
     * Starts loading an interstitial; it is kept for the next showInterstitalAd once it arrives.
     */
    public static void createPersonlizedAd() {
        // Uses instance as the context, so this must run after onCreate. Only a successful load
        // changes the kept ad.
        InterstitialAd.load(instance, INTERSTITIAL_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Shows the loaded interstitial once; does nothing while none has loaded.
     */
    public void showInterstitalAd(MainActivity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            // Cleared so an ad is shown only once; the next one must be loaded again.
            interstitialAd = null;
        }
    }
}
