package com.dalvoza.onboarding.ui;

/**
 * The background colours that the onboarding cards fall back to.
 */
public final class SigningSettings {
  public static final int bg_color_canvas = R.color.bg_color_canvas;

  public static final int bg_color_default = R.color.bg_color_default;

  private SigningSettings() {
  }
}
