/*
 * Holds menu resource ids as integer constants that code passes where a menu is needed. All are
 * assigned inline except post_signing_menu, which gets its value in the static block.
 */
package com.dalvoza.signing.ui;

public final class MenuIds {
  public static final int confirm_signer_menu = 2131689478;

  public static final int dh_menu = 2131689479;

  public static final int edit_cancel = 2131689482;

  public static final int info = 2131689484;

  public static final int manage_identity = 2131689488;

  public static final int menu_done = 2131689490;

  public static final int onlinesigning = 2131689491;

  public static final int post_signing = 2131689493;

  public static final int post_signing_menu;

  public static final int signing_menu = 2131689500;

  static {
    post_signing_menu = 2131689494;
  }
}
