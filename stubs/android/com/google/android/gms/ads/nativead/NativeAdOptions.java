/* Stand-in for the Google Mobile Ads SDK (not served to this build): only the members the app calls. */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
