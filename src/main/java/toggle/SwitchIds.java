/*
 * Holds one fixed int value, assigned once during class initialization.
 */
package toggle;

public final class SwitchIds {

    public static final int primary;

    static {
        primary = 2131363138;
    }
}
