/*
 * Fifteen static constants, each equal to the like-named R.layout field, so code in this package
 * names its layouts without importing R.
 */
package app.resources5;

import com.dalvoza.ink.R;

/**
 * The layout ids that the document highlighting screens inflate, as the app's resource table
 * numbers them.
 */
public final class LayoutRes {
  public static final int dh_feedback_confirmation = R.layout.dh_feedback_confirmation;

  /**
   * The tablet form is its own layout name rather than a resource qualifier, so the caller chooses
   * between this and dh_feedback_confirmation in code; the same holds for
   * dh_share_feedback_tablet.
   */
  public static final int dh_feedback_confirmation_tablet = R.layout.dh_feedback_confirmation_tablet;

  public static final int dh_specific_selector = R.layout.dh_specific_selector;

  public static final int dh_consent_refactor = R.layout.dh_consent_refactor;

  public static final int dh_rewrite_dialog_feedback = R.layout.dh_rewrite_dialog_feedback;

  public static final int dh_rewrite_search_fragment_layout = R.layout.dh_rewrite_search_fragment_layout;

  public static final int dh_share_feedback_tablet = R.layout.dh_share_feedback_tablet;

  public static final int dh_specific_fragment_layout = R.layout.dh_specific_fragment_layout;

  public static final int dh_topic_item_layout = R.layout.dh_topic_item_layout;

  public static final int ai_assisted_info = R.layout.ai_assisted_info;

  public static final int dh_rewrite_search_done_header = R.layout.dh_rewrite_search_done_header;

  public static final int dh_rewrite_search_term_list_item_layout = R.layout.dh_rewrite_search_term_list_item_layout;

  public static final int dh_rewrite_search_term_view_pager_item = R.layout.dh_rewrite_search_term_view_pager_item;

  public static final int dh_specific_clause_item_layout = R.layout.dh_specific_clause_item_layout;

  public static final int dh_specific_loading = R.layout.dh_specific_loading;

  /**
   * Private so the class is never instantiated; only its static ids are used.
   */
  private LayoutRes() {
  }
}
