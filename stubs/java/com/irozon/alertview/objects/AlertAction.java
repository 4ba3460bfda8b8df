// Stand-in for AlertView's AlertAction (the library is not served by Maven Central).
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionStyle;

public class AlertAction {

    public interface Listener {
        void onActionClick(AlertAction action);
    }

    public final String title;
    public final AlertActionStyle style;
    public final Listener action;

    public AlertAction(String title, AlertActionStyle style, Listener action) {
        this.title = title;
        this.style = style;
        this.action = action;
    }
}
