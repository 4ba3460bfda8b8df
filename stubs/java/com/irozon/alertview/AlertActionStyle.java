// Stand-in for AlertView's AlertActionStyle (the library is not served by Maven Central).
package com.irozon.alertview;

public enum AlertActionStyle {
    POSITIVE, NEGATIVE, DEFAULT
}
