package app.resources5;

import com.dalvoza.ink.R;

/**
 * The colour ids that the document highlighting screens read, as the app's resource table
 * numbers them.
 */
public final class ColorRes {
  public static final int bg_color_scrim = R.color.bg_color_scrim;

  public static final int button_color_primary = R.color.button_color_primary;

  public static final int dh_error = R.color.dh_error;

  public static final int ds_text_lighter_black = R.color.ds_text_lighter_black;

  private ColorRes() {
  }
}
