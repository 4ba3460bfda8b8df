// Plain stand-in for the AdMob 20 API (not served by Maven Central): there is no ad network here,
// so no banner fills and every interstitial load reports failure.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
