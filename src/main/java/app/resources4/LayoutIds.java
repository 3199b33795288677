/*
 * Maps fifteen layout names of the settings screens to their R.layout ids, one constant per layout
 * with the same name, read statically without creating an instance.
 */
package app.resources4;

import com.dalvoza.ink.R;

/**
 * Layout resource ids of the settings screens.
 */
public final class LayoutIds {
    public static final int choose_dateformat_fragment = R.layout.choose_dateformat_fragment;
    public static final int choose_svl_fragment = R.layout.choose_svl_fragment;
    public static final int date_format_list_row = R.layout.date_format_list_row;
    public static final int settings_container_fragment = R.layout.settings_container_fragment;
    public static final int user_info_activity = R.layout.user_info_activity;
    public static final int about_activity = R.layout.about_activity;
    /**
     * A separate layout from settings_container_fragment above; the two names resolve to different
     * ids, so callers must pick the one for their screen.
     */
    public static final int account_settings_container_fragment = R.layout.account_settings_container_fragment;
    public static final int account_settings_module_fragment = R.layout.account_settings_module_fragment;
    /**
     * Named with the fragment_ prefix first, unlike its neighbours; the constant keeps the R name
     * exactly, so lookups by that spelling still match.
     */
    public static final int fragment_sound_settings = R.layout.fragment_sound_settings;
    public static final int general_settings_fragment = R.layout.general_settings_fragment;
    public static final int notification_settings_fragment = R.layout.notification_settings_fragment;
    public static final int offline_settings_fragment = R.layout.offline_settings_fragment;
    public static final int security_settings_fragment = R.layout.security_settings_fragment;
    public static final int settings_fragment = R.layout.settings_fragment;
    public static final int signing_settings_fragment = R.layout.signing_settings_fragment;
}
