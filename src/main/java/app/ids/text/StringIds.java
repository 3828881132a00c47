/*
 * Holds three consecutive int values, assigned in a static block at class initialization.
 */
package app.ids.text;

public final class StringIds {

    public static final int primary;

    public static final int secondary;

    public static final int tertiary;

    static {
        primary = 2132018773;
        secondary = 2132018774;
        tertiary = 2132018775;
    }
}
