/*
 * Two int constants, set in a static block rather than inline.
 */
package app.resources8;

public class LayoutValues {
    public static final int FILL_PALETTE_IDLE;
    public static final int FILL_PALETTE_LIMIT;

    static {
        FILL_PALETTE_IDLE = 0;
        FILL_PALETTE_LIMIT = 38;
    }
}
