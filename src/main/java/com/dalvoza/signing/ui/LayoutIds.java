package com.dalvoza.signing.ui;

import com.dalvoza.ink.R;

/**
 * Layout resource ids of the signing UI.
 */
public final class LayoutIds {
  public static final int activity_sign_and_return_email = R.layout.activity_sign_and_return_email;
  public static final int decline_options_header_item = R.layout.decline_options_header_item;
  public static final int decline_options_list_item = R.layout.decline_options_list_item;
  public static final int docusign_for_forests_bottom_sheet = R.layout.docusign_for_forests_bottom_sheet;
  public static final int docusign_for_forests_dialog = R.layout.docusign_for_forests_dialog;
  public static final int email_toolbar_footer = R.layout.email_toolbar_footer;
  public static final int fragment_email_message_layout = R.layout.fragment_email_message_layout;
  public static final int fragment_private_message_layout = R.layout.fragment_private_message_layout;
  public static final int fragment_signing_api = R.layout.fragment_signing_api;
  public static final int layout_search_term_tooltip = R.layout.layout_search_term_tooltip;
  public static final int post_signing_activity = R.layout.post_signing_activity;
  public static final int confirm_signer_fragment_layout = R.layout.confirm_signer_fragment_layout;
  public static final int consumer_disclosure_buttons_layout = R.layout.consumer_disclosure_buttons_layout;
  public static final int consumer_disclosure_private_email_message_layout = R.layout.consumer_disclosure_private_email_message_layout;
  public static final int decline_dialog_buttons_layout = R.layout.decline_dialog_buttons_layout;
  public static final int fragment_decline_to_sign_layout = R.layout.fragment_decline_to_sign_layout;
  public static final int share_with_others_dialog_tab = R.layout.share_with_others_dialog_tab;
  public static final int sign_and_return_post_signing_layout = R.layout.sign_and_return_post_signing_layout;
  public static final int sign_and_return_post_signing_signed = R.layout.sign_and_return_post_signing_signed;
  public static final int signer_list_row = R.layout.signer_list_row;
  public static final int post_signing_content = R.layout.post_signing_content;
  public static final int primary_toolbar = R.layout.primary_toolbar;
  public static final int share_item = R.layout.share_item;
  public static final int share_sources_dialog = R.layout.share_sources_dialog;
  public static final int share_with_others_bottom_sheet = R.layout.share_with_others_bottom_sheet;
  public static final int signer_list_fragment = R.layout.signer_list_fragment;
  public static final int signing_banner_layout = R.layout.signing_banner_layout;
  public static final int toolbar_footer = R.layout.toolbar_footer;
  public static final int activity_signing_tsp = R.layout.activity_signing_tsp;
  public static final int signing_default_signing_responsive_view_tooltip_layout_v2 = R.layout.signing_default_signing_responsive_view_tooltip_layout_v2;
  public static final int signing_fragment = R.layout.signing_fragment;
}
