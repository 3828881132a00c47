/*
 * One int assigned in a static block, so uses aren't compile-time inlined.
 */
package app.ids.tab;

public final class TabIds {

    public static final int primary;

    static {
        primary = 2131363738;
    }
}
