/*
 * Holds one fixed int value, assigned once during class initialization.
 */
package app.ids.list;

public final class ListIds {

    public static final int primary;

    static {
        primary = 2131362991;
    }
}
