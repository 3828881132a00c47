/*
 * Holds two fixed int values, assigned once during class initialization.
 */
package app.ids.dialog;

public final class DialogIds {

    public static final int primary;

    public static final int secondary;

    static {
        primary = 2131363274;
        secondary = 2131363736;
    }
}
