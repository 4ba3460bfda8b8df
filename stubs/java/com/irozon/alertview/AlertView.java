// Stand-in for the AlertView library (not served by Maven Central): an AlertDialog whose buttons
// run the actions (positive, negative and default styles map to the dialog's three buttons).
package com.irozon.alertview;

import android.app.Activity;
import android.app.AlertDialog;

import com.irozon.alertview.objects.AlertAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Style and theme, which set the library's look, are ignored here, and each dialog button slot
 * holds one action, so a later action of the same style replaces an earlier one where the library
 * lists every added action.
 */
public class AlertView {

    private final String title;
    private final String message;
    private final List<AlertAction> actions = new ArrayList<>();

    public AlertView(String title, String message, AlertStyle style) {
        this.title = title;
        this.message = message;
    }

    public void addAction(AlertAction action) {
        actions.add(action);
    }

    public void setTheme(AlertTheme theme) {
    }

    public void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        for (final AlertAction action : actions) {
            if (action.style == AlertActionStyle.POSITIVE) {
                builder.setPositiveButton(action.title, (dialog, which) -> action.action.onActionClick(action));
            } else if (action.style == AlertActionStyle.NEGATIVE) {
                builder.setNegativeButton(action.title, (dialog, which) -> action.action.onActionClick(action));
            } else {
                builder.setNeutralButton(action.title, (dialog, which) -> action.action.onActionClick(action));
            }
        }
        builder.show();
    }
}
