package app.resources5;

import com.dalvoza.ink.R;

/**
 * The layout ids that the document highlighting screens inflate, as the app's resource table
 * numbers them.
 */
public final class LayoutRes {
  public static final int dh_feedback_confirmation = R.layout.dh_feedback_confirmation;

  public static final int dh_feedback_confirmation_tablet = R.layout.dh_feedback_confirmation_tablet;

  public static final int dh_specific_selector = R.layout.dh_specific_selector;

  private LayoutRes() {
  }
}
