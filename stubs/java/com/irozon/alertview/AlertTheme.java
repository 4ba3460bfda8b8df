// Stand-in for AlertView's AlertTheme (the library is not served by Maven Central).
package com.irozon.alertview;

public enum AlertTheme {
    LIGHT, DARK
}
