/*
 * One int assigned in a static block, so uses aren't compile-time inlined.
 */
package toggle;

public final class TextIds {

    public static final int primary;

    static {
        primary = 2132017673;
    }
}
