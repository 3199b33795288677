/*
 * Maps twenty-two layout names of the shared UI components to their R.layout ids, one constant per
 * layout, all read statically.
 */
package app.resources7;

import com.dalvoza.ink.R;

/**
 * Layout resource ids of the shared UI components.
 */
public final class LayoutIds {
    /**
     * bullet_view and bullet_text_view are two separate layouts; each constant holds its own id.
     */
    public static final int bullet_view = R.layout.bullet_view;
    public static final int edit_bottom_sheet_fragment = R.layout.edit_bottom_sheet_fragment;
    public static final int bottom_action = R.layout.bottom_action;
    public static final int bullet_text_view = R.layout.bullet_text_view;
    public static final int button_multi_state = R.layout.button_multi_state;
    public static final int character_bound_text_box = R.layout.character_bound_text_box;
    public static final int custom_snackbar = R.layout.custom_snackbar;
    public static final int draw_or_pic_sig_dialog = R.layout.draw_or_pic_sig_dialog;
    public static final int drop_down_item = R.layout.drop_down_item;
    public static final int ds_searchable_text_view = R.layout.ds_searchable_text_view;
    public static final int ds_text_input_layout = R.layout.ds_text_input_layout;
    /**
     * Three drop-down layouts follow in separate variants (plain, customizable, v2); a caller
     * inflates whichever id it names, and nothing here chooses between them.
     */
    public static final int exposed_drop_down_menu = R.layout.exposed_drop_down_menu;
    public static final int exposed_drop_down_menu_customizable = R.layout.exposed_drop_down_menu_customizable;
    public static final int exposed_drop_down_menu_v2 = R.layout.exposed_drop_down_menu_v2;
    public static final int offline_bar = R.layout.offline_bar;
    public static final int primary_toolbar = R.layout.primary_toolbar;
    public static final int search_history_fragment = R.layout.search_history_fragment;
    public static final int search_history_row_item = R.layout.search_history_row_item;
    public static final int simple_light_toolbar = R.layout.simple_light_toolbar;
    public static final int simple_text_view = R.layout.simple_text_view;
    /**
     * The fragment and activity web view layouts are separate ids, one for each host type.
     */
    public static final int web_view_fragment = R.layout.web_view_fragment;
    public static final int web_view_activity = R.layout.web_view_activity;
}
