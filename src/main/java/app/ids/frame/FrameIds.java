/*
 * Holds one fixed int value, assigned once during class initialization.
 */
package app.ids.frame;

public final class FrameIds {

    public static final int primary;

    static {
        primary = 2131362993;
    }
}
