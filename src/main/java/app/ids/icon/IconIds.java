/*
 * One int assigned in a static block, so uses aren't compile-time inlined.
 */
package app.ids.icon;

public final class IconIds {

    public static final int primary;

    static {
        primary = 2131362725;
    }
}
