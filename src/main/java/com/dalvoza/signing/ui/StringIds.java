/*
 * Holds string resource ids as integer constants; auto_tagging_field_added is set in the static
 * block and the rest are set inline.
 */
package com.dalvoza.signing.ui;

public final class StringIds {
  public static final int auto_tagging_field_added;

  public static final int ds_checkbox_atleast_message = 2131886110;

  public static final int ds_checkbox_atmost_message = 2131886111;

  public static final int ds_checkbox_exactly_message = 2131886112;

  public static final int mtrl_badge_content_description = 2131886113;

  static {
    auto_tagging_field_added = 2131886109;
  }
}
