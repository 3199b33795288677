package app.resources7;

import com.dalvoza.ink.R;

/**
 * Color resource ids of the shared UI components.
 */
public final class ColorResources {
    public static final int bg_background_transparent_white = R.color.bg_background_transparent_white;
    public static final int checkbox_disabled_selected_box_color = R.color.checkbox_disabled_selected_box_color;
    public static final int checkbox_disabled_un_selected = R.color.checkbox_disabled_un_selected;
    public static final int checkbox_indeterminate_border_color = R.color.checkbox_indeterminate_border_color;
    public static final int checkbox_selected = R.color.checkbox_selected;
    public static final int checkbox_un_selected = R.color.checkbox_un_selected;
    public static final int ds_white = R.color.ds_white;
    public static final int bg_color_scrim = R.color.bg_color_scrim;
    public static final int ds_red = R.color.ds_red;
    public static final int font_color_link = R.color.font_color_link;
    public static final int font_color_subtle1 = R.color.font_color_subtle1;
}
