/*
 * One int assigned in a static block, so uses aren't compile-time inlined.
 */
package app.ids.menu;

public final class MenuIds {

    public static final int primary;

    static {
        primary = 2131363735;
    }
}
