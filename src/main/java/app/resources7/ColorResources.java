/*
 * Collects thirty-five colour ids of the shared UI components, each the value of the like-named
 * R.color field; the names fall into checkbox, message background, font and button groups.
 */
package app.resources7;

import com.dalvoza.ink.R;

/**
 * Color resource ids of the shared UI components.
 */
public final class ColorResources {
    /**
     * Distinct from font_color_error_emphasis further down; the two names read different R.color
     * fields.
     */
    public static final int font_error_color = R.color.font_error_color;
    public static final int bg_background_transparent_white = R.color.bg_background_transparent_white;
    public static final int checkbox_disabled_selected_box_color = R.color.checkbox_disabled_selected_box_color;
    public static final int checkbox_disabled_un_selected = R.color.checkbox_disabled_un_selected;
    public static final int checkbox_indeterminate_border_color = R.color.checkbox_indeterminate_border_color;
    public static final int checkbox_selected = R.color.checkbox_selected;
    public static final int checkbox_un_selected = R.color.checkbox_un_selected;
    public static final int ds_white = R.color.ds_white;
    /**
     * Reads the same R.color.bg_color_scrim as app.resources5.ColorRes, so both constants hold one
     * id, and editing that colour changes what both classes point at.
     */
    public static final int bg_color_scrim = R.color.bg_color_scrim;
    public static final int ds_red = R.color.ds_red;
    public static final int bg_color_default = R.color.bg_color_default;
    public static final int bg_color_shadow = R.color.bg_color_shadow;
    public static final int font_color_link = R.color.font_color_link;
    public static final int button_color_link = R.color.button_color_link;
    public static final int bg_color_canvas = R.color.bg_color_canvas;
    public static final int ds_text_light_grey = R.color.ds_text_light_grey;
    public static final int font_color_subtle1 = R.color.font_color_subtle1;
    /**
     * Five message background ids follow, one per message kind (emphasis, promo, error, success,
     * warning); each is a separate resource.
     */
    public static final int message_bg_color_emphasis = R.color.message_bg_color_emphasis;
    public static final int message_bg_color_promo = R.color.message_bg_color_promo;
    public static final int message_bg_color_error = R.color.message_bg_color_error;
    public static final int message_bg_color_success = R.color.message_bg_color_success;
    public static final int message_bg_color_warning = R.color.message_bg_color_warning;
    public static final int font_color_inverse = R.color.font_color_inverse;
    public static final int font_color_accent_emphasis = R.color.font_color_accent_emphasis;
    public static final int font_color_default = R.color.font_color_default;
    public static final int font_color_error_emphasis = R.color.font_color_error_emphasis;
    public static final int font_color_success_emphasis = R.color.font_color_success_emphasis;
    public static final int font_color_warning_emphasis = R.color.font_color_warning_emphasis;
    public static final int ds_button_focused_stroke = R.color.ds_button_focused_stroke;
    public static final int button_color_inverse = R.color.button_color_inverse;
    /**
     * Spelled focussed, as in the R field it reads; renaming the resource requires changing this
     * line too, or the build fails.
     */
    public static final int button_color_inverse_focussed = R.color.button_color_inverse_focussed;
    public static final int button_color_inverse_pressed = R.color.button_color_inverse_pressed;
    /**
     * Same resource as ColorRes.button_color_primary in app.resources5;
     * button_color_primary_disabled below is a separate id, not a derived shade.
     */
    public static final int button_color_primary = R.color.button_color_primary;
    public static final int button_color_primary_disabled = R.color.button_color_primary_disabled;
    public static final int ds_primary_text = R.color.ds_primary_text;
}
