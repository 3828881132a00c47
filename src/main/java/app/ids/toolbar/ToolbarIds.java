/*
 * Holds three int values in ascending order, assigned once at class initialization.
 */
package app.ids.toolbar;

public final class ToolbarIds {

    public static final int primary;

    public static final int secondary;

    public static final int tertiary;

    static {
        primary = 2131362619;
        secondary = 2131363476;
        tertiary = 2131363740;
    }
}
