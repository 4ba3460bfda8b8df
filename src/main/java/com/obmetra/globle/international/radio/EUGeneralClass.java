/*
 * Builds the two confirm dialogs the screens show and stores the ads consent answer. Both dialogs
 * go through confirmDialog, which fills the shared layout's header, message and button texts. Each
 * caller then wires its own yes and no buttons. The consent answer lands in FastSave under two
 * keys, which the player screen's ad code reads on later resumes.
 */
package com.obmetra.globle.international.radio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Consent and exit dialogs shared by the screens. Both use the confirm dialog layout.
 */
public class EUGeneralClass {

    /**
     * Delegates to WorldHelper, so the ad code can check connectivity through this class.
     */
    public static boolean isOnline(Context context) {
        return WorldHelper.isOnline(context);
    }

    /**
     * Asks an EEA user for personalised or non-personalised ads and saves the answer, so the
     * screens load ads from their next resume on.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        final Dialog dialog = confirmDialog(activity, "Your Ads Choice",
                "Can we keep using your data to show you ads that fit your interests?", "Yes", "No, show less relevant ads");
        dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(v -> saveConsent(dialog, false));
        dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(v -> saveConsent(dialog, true));
        // Not cancelable, so back or a tap outside cannot close it without an answer, and
        // ADS_CONSENT_SET is set only by a button.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Yes stores false and No stores true for non-personalised ads. ADS_CONSENT_SET stops
     * AdMobConsent from asking again.
     */
    private static void saveConsent(Dialog dialog, boolean nonPersonalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        dialog.dismiss();
    }

    public static void ExitDialog(Context context, final Activity activity) {
        final Dialog dialog = confirmDialog(activity, "Exit", "Are you sure you want to exit?", "Yes", "No");
        dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(v -> {
            dialog.dismiss();
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity.
            activity.finishAffinity();
        });
        dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static Dialog confirmDialog(Activity activity, String header, String message, String yes, String no) {
        Dialog dialog = new Dialog(activity, R.style.TransparentBackground);
        // Must run before setContentView, because window features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).setText(header);
        ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).setText(message);
        ((Button) dialog.findViewById(R.id.dialog_conform_btn_yes)).setText(yes);
        ((Button) dialog.findViewById(R.id.dialog_conform_btn_no)).setText(no);
        return dialog;
    }
}
