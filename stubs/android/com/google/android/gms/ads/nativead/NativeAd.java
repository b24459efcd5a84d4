/* Stand-in for the Google Mobile Ads SDK (not served to this build): only the members the app calls. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;

    /**
     * Fixed texts given at construction; the SDK fills an ad from the network.
     */
    public NativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** This stand-in's ads have no icon. */
    public Image getIcon() {
        return null;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
