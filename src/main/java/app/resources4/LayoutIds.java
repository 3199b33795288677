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
}
