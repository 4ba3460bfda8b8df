// Stand-in for AlertView's AlertStyle (the library is not served by Maven Central).
package com.irozon.alertview;

public enum AlertStyle {
    BOTTOM_SHEET, IOS, DIALOG
}
