package com.dalvoza.signing.ui;

/**
 * The colour resources that the signing screens' email form sets on its fields by number.
 */
public final class ColorResourceIds {
    public static final int button_color_link = com.dalvoza.ink.R.color.button_color_link;
    public static final int font_color_subtle = com.dalvoza.ink.R.color.font_color_subtle;
    public static final int font_error_color = com.dalvoza.ink.R.color.font_error_color;

    private ColorResourceIds() {
    }
}
