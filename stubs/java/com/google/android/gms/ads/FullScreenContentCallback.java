// Plain stand-in for the AdMob 20 API (not served by Maven Central): there is no ad network here,
// so no banner fills and every interstitial load reports failure.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
