// Plain stand-in for an ad exit screen library (not served by Maven Central): there is no ad
// network here, so opening the exit screen just finishes the activity given to init.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity exitingActivity) {
        activity = exitingActivity;
    }

    public static void OpenExitScreen(boolean isPurchased, boolean isEeaUser, boolean isConsentSet,
                                      boolean showNonPersonalizedAds, String nativeAdId) {
        activity.finish();
    }
}
