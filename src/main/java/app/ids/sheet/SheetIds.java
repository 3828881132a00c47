/*
 * Holds one fixed int value, assigned once during class initialization.
 */
package app.ids.sheet;

public final class SheetIds {

    public static final int primary;

    static {
        primary = 2131362156;
    }
}
