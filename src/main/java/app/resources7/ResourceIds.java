/*
 * Named int identifier constants. Every constant here appears in ViewResourceIds with the same
 * name and value.
 */
package app.resources7;

public final class ResourceIds {
    /**
     * These three are blank finals filled in the static block, so unlike the inline fields they
     * are read through the field at run time and cannot serve as switch case labels.
     */
    public static final int isFoldableOrMiniTablet;
    public static final int isLarge;
    public static final int isLargeScreen;
    public static final int draw_fullscreen = 2131034116;
    public static final int confirm_signer_draw_fullscreen = 2131034115;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034114;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int mtrl_btn_textappearance_all_caps = 2131034132;
    public static final int welcome_on_tablet = 2131034137;
    public static final int enable_system_alarm_service_default = 2131034118;
    public static final int enable_system_job_service_default = 2131034120;
    public static final int enable_system_foreground_service_default = 2131034119;
    public static final int workmanager_test_configuration = 2131034138;

    static {
        // Each must be assigned exactly once here; leaving one out or assigning it twice is a
        // compile error.
        isFoldableOrMiniTablet = 2131034126;
        isLarge = 2131034127;
        isLargeScreen = 2131034128;
    }
}
