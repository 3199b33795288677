/*
 * Compile-time integer constants naming menu item resources, so code refers to each item by field
 * name rather than its raw number.
 */
package app.resources6;

public final class MenuIds {
    public static final int edit_cancel = 2131689482;
    public static final int info = 2131689484;
    public static final int manage_identity = 2131689488;
    public static final int menu_done = 2131689490;
    public static final int onlinesigning = 2131689491;
    public static final int post_signing = 2131689493;
}
