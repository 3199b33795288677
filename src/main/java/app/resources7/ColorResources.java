package app.resources7;

import com.dalvoza.ink.R;

/**
 * Color resource ids of the shared UI components.
 */
public final class ColorResources {
    public static final int bg_color_scrim = R.color.bg_color_scrim;
    public static final int ds_red = R.color.ds_red;
    public static final int font_color_link = R.color.font_color_link;
    public static final int font_color_subtle1 = R.color.font_color_subtle1;
}
