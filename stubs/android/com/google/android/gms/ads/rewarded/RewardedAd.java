/* Stand-in for the Google Mobile Ads SDK (not served to this build): only the members the app calls. */
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
