/*
 * Three int state constants, set in a static block rather than inline.
 */
package app.resources7;

public class ShiftValues {
    public static final int STATE_IDLE;
    public static final int STATE_ACTIVE;
    public static final int STATE_DONE;

    static {
        STATE_IDLE = 0;
        STATE_ACTIVE = 2;
        STATE_DONE = 6;
    }
}
