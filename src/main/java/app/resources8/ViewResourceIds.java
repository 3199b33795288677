/*
 * Named int identifier constants. The class repeats every constant of ResourceIds with the same
 * value and adds fill_palette_on_screen. Neither class refers to the other, so the two must be
 * kept in step by hand.
 */
package app.resources8;

public final class ViewResourceIds {
    public static final int isLargeScreen = 2131034128;
    public static final int isLarge = 2131034127;
    public static final int isFoldableOrMiniTablet = 2131034126;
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
    /**
     * The only field here assigned in the static block, so it alone is not a compile-time
     * constant.
     */
    public static final int fill_palette_on_screen;
    public static final int workmanager_test_configuration = 2131034138;

    static {
        fill_palette_on_screen = 2131034121;
    }
}
