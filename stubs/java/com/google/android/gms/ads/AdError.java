// Plain stand-in for the AdMob 20 API (not served by Maven Central): there is no ad network here,
// so no banner fills and every interstitial load reports failure.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
