/*
 * Holds named int identifiers for fonts as public static final fields.
 */
package app.resources7;

public final class FontResources {
    /**
     * Fields assigned in the static block are not compile-time constants. Other classes read them
     * at run time and cannot use them as switch case labels, unlike fields with initializers such
     * as ds_indigo_regular.
     */
    public static final int ds_indigo_bold;
    public static final int ds_indigo_medium;
    public static final int ds_indigo_regular = 2131296258;
    public static final int ds_indigo_semibold;
    public static final int ds_indigo_style;
    public static final int dsindigo_bold = 2131296261;
    public static final int dsindigo_medium = 2131296262;
    public static final int dsindigo_regular = 2131296263;
    public static final int dsindigo_semibold = 2131296264;
    public static final int roboto_bold = 2131296270;
    public static final int roboto_light = 2131296271;
    public static final int roboto_medium = 2131296272;

    static {
        // Each blank final must be assigned exactly once in this block, or the class will not
        // compile.
        ds_indigo_bold = 2131296256;
        ds_indigo_medium = 2131296257;
        ds_indigo_semibold = 2131296259;
        ds_indigo_style = 2131296260;
    }
}
