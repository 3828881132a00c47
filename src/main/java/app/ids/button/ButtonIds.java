/*
 * Holds three fixed int values, assigned once in a static block when the class initializes.
 */
package app.ids.button;

public final class ButtonIds {

    public static final int primary;

    public static final int secondary;

    public static final int tertiary;

    static {
        primary = 2131362350;
        secondary = 2131362525;
        tertiary = 2131362615;
    }
}
