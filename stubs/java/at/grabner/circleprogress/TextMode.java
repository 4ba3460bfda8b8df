// Stand-in for CircleProgressView's TextMode (the library is not served by Maven Central).
package at.grabner.circleprogress;

public enum TextMode {
    TEXT, PERCENT, VALUE
}
