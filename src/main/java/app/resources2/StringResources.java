/*
 * Holds a flat table of int identifiers as public static final fields, with no methods and no
 * state that changes once the class is initialized. Most fields are constant variables set in
 * their declarations. The rest are declared blank, and each gets its only value in the static
 * initializer at the end. Across the class the values rise in declaration order, with gaps, from
 * 2132018894 to 2132020253, so no two fields share a value. Many names form families around a
 * shared stem, where suffixes such as _debug, _min_version and _black_list mark entries placed
 * next to the stem's own entry.
 */
package app.resources2;

/**
 * String resource identifiers.
 */
public final class StringResources {
  /**
   * A field like this one, whose initializer is a literal, is a constant variable. Other classes
   * that read it use the number directly, can use it as a switch case label or an annotation
   * value, and do not trigger initialization of this class. A changed literal therefore reaches
   * those readers only when they are themselves rebuilt.
   */
  public static final int abc_action_bar_home_description = 2132018894;

  public static final int abc_action_bar_up_description = 2132018895;

  public static final int abc_action_menu_overflow_description = 2132018896;

  public static final int abc_action_mode_done = 2132018897;

  public static final int abc_activity_chooser_view_see_all = 2132018898;

  public static final int abc_activitychooserview_choose_application = 2132018899;

  public static final int abc_capital_off = 2132018900;

  public static final int abc_capital_on = 2132018901;

  public static final int abc_menu_alt_shortcut_label = 2132018902;

  public static final int abc_menu_ctrl_shortcut_label = 2132018903;

  public static final int abc_menu_delete_shortcut_label = 2132018904;

  public static final int abc_menu_enter_shortcut_label = 2132018905;

  public static final int abc_menu_function_shortcut_label = 2132018906;

  public static final int abc_menu_meta_shortcut_label = 2132018907;

  public static final int abc_menu_shift_shortcut_label = 2132018908;

  public static final int abc_menu_space_shortcut_label = 2132018909;

  public static final int abc_menu_sym_shortcut_label = 2132018910;

  public static final int abc_prepend_shortcut_label = 2132018911;

  public static final int abc_search_hint = 2132018912;

  public static final int abc_searchview_description_clear = 2132018913;

  public static final int abc_searchview_description_query = 2132018914;

  public static final int abc_searchview_description_search = 2132018915;

  public static final int abc_searchview_description_submit = 2132018916;

  public static final int abc_searchview_description_voice = 2132018917;

  public static final int abc_shareactionprovider_share_with = 2132018918;

  public static final int abc_shareactionprovider_share_with_application = 2132018919;

  /**
   * The run of 27 entries from 2132018894 down to this one at 2132018920 has no gaps. The next
   * value, 2132018950 in the static initializer, skips 29 numbers, so a field's value cannot be
   * worked out by counting its position.
   */
  public static final int abc_toolbar_collapse_description = 2132018920;

  /**
   * Declared blank, this field gets 2132018950 in the static initializer below. Because it is not
   * a constant variable, it cannot serve as a switch case label, and reading it from another class
   * first runs this class's initialization.
   */
  public static final int android_enable_paid_paid;

  /**
   * A _debug entry here is one above its stem: 2132018950 for the stem and 2132018951 for this
   * entry. The downgrade pair below follows the same step, at 2132018952 and 2132018953.
   */
  public static final int android_enable_paid_paid_debug = 2132018951;

  public static final int android_enable_paid_paid_downgrade;

  public static final int android_enable_paid_paid_downgrade_debug = 2132018953;

  public static final int android_enable_paid_paid_min_version = 2132018954;

  /**
   * Unlike the paid_paid and support_sso stems around it, this stem is a constant variable set in
   * its declaration. So the android_enable_ prefix does not decide whether a value lives here or
   * in the static initializer.
   */
  public static final int android_enable_profile = 2132018955;

  public static final int android_enable_profile_debug = 2132018956;

  public static final int android_enable_profile_min_version = 2132018957;

  public static final int android_enable_support_sso;

  public static final int android_enable_support_sso_debug = 2132018959;

  public static final int androidx_startup = 2132018960;

  public static final int app_name = 2132018964;

  public static final int appbar_scrolling_view_behavior = 2132018965;

  public static final int bottom_sheet_behavior = 2132018985;

  public static final int bottomsheet_action_expand_halfway = 2132018988;

  public static final int character_counter_content_description = 2132019061;

  public static final int character_counter_overflowed_content_description = 2132019062;

  public static final int character_counter_pattern = 2132019063;

  public static final int clear_text_end_icon_content_description = 2132019076;

  /**
   * These eighteen entries take every number from 2132019085 through 2132019102, one per field,
   * without a gap.
   */
  public static final int common_google_play_services_enable_button = 2132019085;

  public static final int common_google_play_services_enable_text = 2132019086;

  public static final int common_google_play_services_enable_title = 2132019087;

  public static final int common_google_play_services_install_button = 2132019088;

  public static final int common_google_play_services_install_text = 2132019089;

  public static final int common_google_play_services_install_title = 2132019090;

  public static final int common_google_play_services_notification_channel_name = 2132019091;

  public static final int common_google_play_services_notification_ticker = 2132019092;

  public static final int common_google_play_services_unknown_issue = 2132019093;

  public static final int common_google_play_services_unsupported_text = 2132019094;

  public static final int common_google_play_services_update_button = 2132019095;

  public static final int common_google_play_services_update_text = 2132019096;

  public static final int common_google_play_services_update_title = 2132019097;

  public static final int common_google_play_services_updating_text = 2132019098;

  public static final int common_google_play_services_wear_update_text = 2132019099;

  public static final int common_open_on_phone = 2132019100;

  public static final int common_signin_button_text = 2132019101;

  public static final int common_signin_button_text_long = 2132019102;

  public static final int error_icon_content_description = 2132019628;

  public static final int exposed_dropdown_menu_content_description = 2132019635;

  public static final int fab_transformation_scrim_behavior = 2132019643;

  public static final int fab_transformation_sheet_behavior = 2132019644;

  public static final int hide_bottom_view_on_scroll_behavior = 2132019685;

  public static final int icon_content_description = 2132019692;

  public static final int item_view_role_description = 2132019702;

  /**
   * The fifteen m3_ entries occupy 2132019726 through 2132019740 without gaps.
   */
  public static final int m3_ref_typeface_brand_medium = 2132019726;

  public static final int m3_ref_typeface_brand_regular = 2132019727;

  public static final int m3_ref_typeface_plain_medium = 2132019728;

  public static final int m3_ref_typeface_plain_regular = 2132019729;

  public static final int m3_sys_motion_easing_emphasized = 2132019730;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 2132019731;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 2132019732;

  public static final int m3_sys_motion_easing_emphasized_path_data = 2132019733;

  public static final int m3_sys_motion_easing_legacy = 2132019734;

  public static final int m3_sys_motion_easing_legacy_accelerate = 2132019735;

  public static final int m3_sys_motion_easing_legacy_decelerate = 2132019736;

  public static final int m3_sys_motion_easing_linear = 2132019737;

  public static final int m3_sys_motion_easing_standard = 2132019738;

  public static final int m3_sys_motion_easing_standard_accelerate = 2132019739;

  public static final int m3_sys_motion_easing_standard_decelerate = 2132019740;

  /**
   * From here to the end of the mtrl_ entries, the values keep rising but skip numbers: for
   * example, 2132019802 is followed by 2132019804. No entry's value can be found by an offset from
   * a neighbour.
   */
  public static final int material_clock_display_divider = 2132019801;

  public static final int material_clock_toggle_content_description = 2132019802;

  public static final int material_hour_selection = 2132019804;

  public static final int material_hour_suffix = 2132019805;

  public static final int material_minute_selection = 2132019806;

  public static final int material_minute_suffix = 2132019807;

  public static final int material_motion_easing_accelerated = 2132019808;

  public static final int material_motion_easing_decelerated = 2132019809;

  public static final int material_motion_easing_emphasized = 2132019810;

  public static final int material_motion_easing_linear = 2132019811;

  public static final int material_motion_easing_standard = 2132019812;

  public static final int material_slider_range_end = 2132019813;

  public static final int material_slider_range_start = 2132019814;

  public static final int material_timepicker_am = 2132019816;

  public static final int material_timepicker_clock_mode_description = 2132019817;

  public static final int material_timepicker_hour = 2132019818;

  public static final int material_timepicker_minute = 2132019819;

  public static final int material_timepicker_pm = 2132019820;

  public static final int material_timepicker_select_time = 2132019821;

  public static final int material_timepicker_text_input_mode_description = 2132019822;

  public static final int mtrl_badge_numberless_content_description = 2132019832;

  public static final int mtrl_chip_close_icon_content_description = 2132019844;

  public static final int mtrl_exceed_max_badge_number_content_description = 2132019845;

  public static final int mtrl_exceed_max_badge_number_suffix = 2132019846;

  public static final int mtrl_picker_a11y_next_month = 2132019847;

  public static final int mtrl_picker_a11y_prev_month = 2132019848;

  public static final int mtrl_picker_announce_current_selection = 2132019850;

  public static final int mtrl_picker_cancel = 2132019852;

  public static final int mtrl_picker_confirm = 2132019853;

  public static final int mtrl_picker_date_header_selected = 2132019854;

  public static final int mtrl_picker_date_header_title = 2132019855;

  public static final int mtrl_picker_date_header_unselected = 2132019856;

  public static final int mtrl_picker_day_of_week_column_header = 2132019857;

  public static final int mtrl_picker_invalid_format = 2132019859;

  public static final int mtrl_picker_invalid_format_example = 2132019860;

  public static final int mtrl_picker_invalid_format_use = 2132019861;

  public static final int mtrl_picker_invalid_range = 2132019862;

  public static final int mtrl_picker_navigate_to_year_description = 2132019864;

  public static final int mtrl_picker_out_of_range = 2132019865;

  public static final int mtrl_picker_range_header_only_end_selected = 2132019866;

  public static final int mtrl_picker_range_header_only_start_selected = 2132019867;

  public static final int mtrl_picker_range_header_selected = 2132019868;

  public static final int mtrl_picker_range_header_title = 2132019869;

  public static final int mtrl_picker_range_header_unselected = 2132019870;

  public static final int mtrl_picker_save = 2132019871;

  public static final int mtrl_picker_text_input_date_hint = 2132019873;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2132019874;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2132019875;

  public static final int mtrl_picker_text_input_day_abbr = 2132019876;

  public static final int mtrl_picker_text_input_month_abbr = 2132019877;

  public static final int mtrl_picker_text_input_year_abbr = 2132019878;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2132019880;

  public static final int mtrl_picker_toggle_to_day_selection = 2132019881;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2132019882;

  public static final int mtrl_picker_toggle_to_year_selection = 2132019883;

  public static final int mtrl_timepicker_confirm = 2132019893;

  public static final int password_toggle_content_description = 2132019938;

  public static final int path_password_eye = 2132019939;

  public static final int path_password_eye_mask_strike_through = 2132019940;

  public static final int path_password_eye_mask_visible = 2132019941;

  public static final int path_password_strike_through = 2132019942;

  /**
   * From this entry on, every remote_config_ field whose name does not end in _debug, _min_version
   * or _black_list is a blank final given its value in the static initializer. The suffixed ones
   * carry literals in their declarations.
   */
  public static final int remote_config_DSContacts;

  public static final int remote_config_IAM_modal;

  public static final int remote_config_android_ai_summarization;

  /**
   * The stem is 2132019999 and this twin is 2132020000, so the step of one holds across the round
   * number. The next stem, at 2132020003, skips 2132020001 and 2132020002, which no field uses.
   */
  public static final int remote_config_android_ai_summarization_debug = 2132020000;

  public static final int remote_config_android_app_min_supported_version;

  public static final int remote_config_android_app_min_supported_version_debug = 2132020004;

  public static final int remote_config_android_app_minimum_warning_free_version;

  public static final int remote_config_android_app_minimum_warning_free_version_debug = 2132020006;

  public static final int remote_config_android_enable_dh_into_signing_rewrite;

  public static final int remote_config_android_enable_dh_into_signing_rewrite_debug = 2132020008;

  public static final int remote_config_android_enable_dh_into_signing_rewrite_min_version = 2132020009;

  public static final int remote_config_android_enable_onboarding_questions;

  public static final int remote_config_android_enable_onboarding_questions_debug = 2132020011;

  public static final int remote_config_android_enable_onboarding_questions_min_version = 2132020012;

  public static final int remote_config_android_enable_service_protection;

  public static final int remote_config_android_enable_service_protection_debug = 2132020016;

  public static final int remote_config_android_enable_service_protection_min_version = 2132020017;

  /**
   * This stem has no _debug or _min_version entry. Its value 2132020018 is followed directly by
   * the next stem at 2132020019, so adding one to a stem does not reliably reach its twin.
   */
  public static final int remote_config_android_enable_web_signup;

  public static final int remote_config_android_expired_trial_free_planid;

  public static final int remote_config_android_feature_general_responsive_signing_default_view;

  public static final int remote_config_android_multi_channel_delivery;

  public static final int remote_config_android_multi_channel_delivery_debug = 2132020023;

  public static final int remote_config_android_shard_ids;

  public static final int remote_config_android_shard_ids_debug = 2132020025;

  public static final int remote_config_android_sonic_branding;

  public static final int remote_config_android_sonic_branding_debug = 2132020027;

  public static final int remote_config_android_workspaces;

  public static final int remote_config_android_workspaces_debug = 2132020029;

  public static final int remote_config_android_workspaces_non_us;

  public static final int remote_config_android_workspaces_non_us_debug = 2132020031;

  public static final int remote_config_melvirex;

  public static final int remote_config_melvirex_debug = 2132020033;

  public static final int remote_config_melvirex_page_count;

  public static final int remote_config_melvirex_page_count_debug = 2132020035;

  public static final int remote_config_melvirex_sign_return_android;

  public static final int remote_config_melvirex_sign_return_android_debug = 2132020037;

  /**
   * The stem, _debug and _min_version entries here form a run of three consecutive values,
   * 2132020038 to 2132020040. Most triples in the remote_config_ block are laid out this way.
   */
  public static final int remote_config_billing_settings;

  public static final int remote_config_billing_settings_debug = 2132020039;

  public static final int remote_config_billing_settings_min_version = 2132020040;

  /**
   * This _min_version entry, 2132020041, has no stem or _debug entry of the same name in this
   * class. Because it is a literal, it is a constant variable like the other suffixed entries.
   */
  public static final int remote_config_dh_doc_details_min_version = 2132020041;

  public static final int remote_config_dh_feature_android_allowed_documents;

  public static final int remote_config_dh_feature_android_allowed_documents_debug = 2132020043;

  public static final int remote_config_dh_rewrite_min_version = 2132020044;

  public static final int remote_config_dh_search_term_list;

  public static final int remote_config_dh_search_term_list_debug = 2132020046;

  public static final int remote_config_dh_specific;

  public static final int remote_config_duplicate_envelopes_new_text_timeout;

  public static final int remote_config_email_cta_deep_link;

  public static final int remote_config_enable_IAM;

  public static final int remote_config_enable_IAM_debug = 2132020051;

  public static final int remote_config_enable_IAM_min_version = 2132020052;

  public static final int remote_config_enable_IAM_search;

  public static final int remote_config_enable_IAM_search_debug = 2132020054;

  public static final int remote_config_enable_IAM_search_min_version = 2132020055;

  public static final int remote_config_enable_add_user;

  public static final int remote_config_enable_add_user_debug = 2132020057;

  public static final int remote_config_enable_add_user_min_version = 2132020058;

  public static final int remote_config_enable_adopt_signature;

  public static final int remote_config_enable_adopt_signature_debug = 2132020060;

  public static final int remote_config_enable_business_pro_yearly;

  public static final int remote_config_enable_business_pro_yearly_debug = 2132020062;

  public static final int remote_config_enable_business_pro_yearly_min_version = 2132020063;

  public static final int remote_config_enable_cert_pinning;

  public static final int remote_config_enable_cert_pinning_debug = 2132020065;

  public static final int remote_config_enable_checkbox_while_correct;

  public static final int remote_config_enable_checkbox_while_correct_debug = 2132020067;

  public static final int remote_config_enable_checkbox_while_correct_min_version = 2132020068;

  public static final int remote_config_enable_company_name_signup_android;

  public static final int remote_config_enable_company_name_signup_android_debug = 2132020070;

  public static final int remote_config_enable_custom_envelope_fields;

  public static final int remote_config_enable_custom_envelope_fields_debug = 2132020072;

  public static final int remote_config_enable_custom_envelope_fields_min_version = 2132020073;

  public static final int remote_config_enable_dh_feature_android;

  public static final int remote_config_enable_dh_feature_android_debug = 2132020075;

  public static final int remote_config_enable_dh_feature_feedback_android;

  public static final int remote_config_enable_dh_feature_feedback_android_debug = 2132020077;

  public static final int remote_config_enable_dom_storage;

  public static final int remote_config_enable_dom_storage_debug = 2132020079;

  public static final int remote_config_enable_dom_storage_min_version = 2132020080;

  public static final int remote_config_enable_duplicate_envelopes;

  public static final int remote_config_enable_duplicate_envelopes_debug = 2132020082;

  public static final int remote_config_enable_duplicate_envelopes_min_version = 2132020083;

  public static final int remote_config_enable_editing_prefilled_tabs;

  public static final int remote_config_enable_editing_prefilled_tabs_debug = 2132020085;

  public static final int remote_config_enable_editing_prefilled_tabs_min_version = 2132020086;

  public static final int remote_config_enable_environmental_data;

  /**
   * The _black_list entry sits between the stem and _debug, so here _debug is two above the stem.
   * The stem is 2132020087, this entry 2132020088, _debug 2132020089 and _min_version 2132020090.
   */
  public static final int remote_config_enable_environmental_data_black_list = 2132020088;

  public static final int remote_config_enable_environmental_data_debug = 2132020089;

  public static final int remote_config_enable_environmental_data_min_version = 2132020090;

  public static final int remote_config_enable_google_account_hold_messaging;

  public static final int remote_config_enable_google_account_hold_messaging_debug = 2132020092;

  public static final int remote_config_enable_google_perk_android;

  public static final int remote_config_enable_google_perk_android_debug = 2132020094;

  public static final int remote_config_enable_in_app_purchase;

  public static final int remote_config_enable_in_app_purchase_debug = 2132020096;

  public static final int remote_config_enable_offline_templates;

  public static final int remote_config_enable_offline_templates_debug = 2132020098;

  public static final int remote_config_enable_offline_templates_debug_min_version = 2132020099;

  public static final int remote_config_enable_responsive_reading;

  public static final int remote_config_enable_responsive_reading_debug = 2132020101;

  public static final int remote_config_enable_responsive_sending;

  public static final int remote_config_enable_responsive_sending_debug = 2132020103;

  public static final int remote_config_enable_responsive_signing;

  public static final int remote_config_enable_responsive_signing_debug = 2132020105;

  public static final int remote_config_enable_responsive_signing_default_view_debug = 2132020106;

  public static final int remote_config_enable_root_check;

  public static final int remote_config_enable_root_check_debug = 2132020108;

  public static final int remote_config_enable_root_check_min_version = 2132020109;

  public static final int remote_config_enable_scheduled_send;

  public static final int remote_config_enable_scheduled_send_debug = 2132020111;

  public static final int remote_config_enable_scheduled_send_min_version = 2132020112;

  public static final int remote_config_enable_search_history;

  public static final int remote_config_enable_search_history_debug = 2132020114;

  public static final int remote_config_enable_search_history_min_version = 2132020115;

  public static final int remote_config_enable_sign_up_service_android;

  public static final int remote_config_enable_sign_up_service_android_debug = 2132020117;

  public static final int remote_config_enable_signup_sptoken;

  public static final int remote_config_enable_signup_sptoken_debug = 2132020119;

  public static final int remote_config_enable_signup_sptoken_min_version = 2132020120;

  public static final int remote_config_enable_sms_delivery_templates;

  public static final int remote_config_enable_sms_delivery_templates_debug = 2132020122;

  public static final int remote_config_enable_sms_delivery_templates_min_version = 2132020123;

  public static final int remote_config_enable_string_formatting_english_locale;

  public static final int remote_config_enable_string_formatting_english_locale_debug = 2132020125;

  public static final int remote_config_enable_string_formatting_english_locale_min_version = 2132020126;

  public static final int remote_config_enable_switch_account;

  public static final int remote_config_enable_switch_account_debug = 2132020128;

  public static final int remote_config_enable_tagging_radio_group;

  public static final int remote_config_enable_tagging_radio_group_debug = 2132020130;

  public static final int remote_config_enable_tagging_radio_group_min_version = 2132020131;

  public static final int remote_config_enable_transactions;

  public static final int remote_config_enable_transactions_debug = 2132020133;

  public static final int remote_config_enable_transactions_min_version = 2132020134;

  public static final int remote_config_enable_unsupported_envelopes_in_webview;

  public static final int remote_config_enable_unsupported_envelopes_in_webview_debug = 2132020136;

  public static final int remote_config_enable_unsupported_envelopes_in_webview_min_version = 2132020137;

  public static final int remote_config_enable_v21_api_template_envelope_download;

  public static final int remote_config_enable_v21_api_template_envelope_download_debug = 2132020139;

  public static final int remote_config_enable_v21_api_template_envelope_download_min_version = 2132020140;

  public static final int remote_config_enable_v21_api_update_draft;

  public static final int remote_config_enable_v21_api_update_draft_debug = 2132020142;

  public static final int remote_config_enable_v21_api_update_draft_min_version = 2132020143;

  public static final int remote_config_envelopeType;

  public static final int remote_config_offline_sdk;

  /**
   * This family has the same four-part shape as environmental_data. The stem is 2132020145, this
   * entry 2132020146, _debug 2132020147 and _min_version 2132020148.
   */
  public static final int remote_config_offline_sdk_black_list = 2132020146;

  public static final int remote_config_offline_sdk_debug = 2132020147;

  public static final int remote_config_offline_sdk_min_version = 2132020148;

  public static final int remote_config_online_signing;

  public static final int remote_config_online_signing_debug = 2132020150;

  public static final int remote_config_online_signing_min_version = 2132020151;

  public static final int remote_config_reportAbuseOption;

  public static final int remote_config_search_day_iteration;

  public static final int remote_config_search_day_iteration_debug = 2132020154;

  /**
   * This is another _min_version entry with no stem of the same name. Its literal, 2132020155,
   * falls between the stem values 2132020153 and 2132020156 that the static initializer assigns.
   */
  public static final int remote_config_settings_min_version = 2132020155;

  /**
   * These three stems have no suffixed entries and are the last blank finals declared. They
   * receive the consecutive values 2132020156 to 2132020158 below.
   */
  public static final int remote_config_transactions_allowed_countries;

  public static final int remote_config_transactions_allowed_plans;

  public static final int remote_config_transactions_time_out;

  /**
   * After the last remote_config_ value at 2132020158, the numbering jumps to 2132020177. The
   * remote_config_ family therefore spans 2132019997 through 2132020158.
   */
  public static final int search_menu_title = 2132020177;

  /**
   * The largest value here, 2132020253, is 15463394 below Integer.MAX_VALUE (2147483647), so it
   * fits in an int. Adding more than that to any of these ids wraps to a negative number.
   */
  public static final int status_bar_notification_info_overflow = 2132020253;

  // These identifiers are assigned at class initialization rather than as compile-time constants.
  static {
    // The static initializer runs once, at class initialization, and must assign each blank final
    // declared above exactly once. A missing or repeated assignment fails to compile. The value
    // 2132018950 here fits the ascending order, landing between the literals 2132018920 and
    // 2132018951.
    android_enable_paid_paid = 2132018950;
    android_enable_paid_paid_downgrade = 2132018952;
    android_enable_support_sso = 2132018958;
    // The remote_config_ assignments start here and follow the declaration order one for one. That
    // keeps each line easy to match against its field and its suffixed neighbours above.
    remote_config_DSContacts = 2132019997;
    remote_config_IAM_modal = 2132019998;
    remote_config_android_ai_summarization = 2132019999;
    remote_config_android_app_min_supported_version = 2132020003;
    remote_config_android_app_minimum_warning_free_version = 2132020005;
    remote_config_android_enable_dh_into_signing_rewrite = 2132020007;
    remote_config_android_enable_onboarding_questions = 2132020010;
    // The value jumps from 2132020010 on the previous line to 2132020015 here. The onboarding
    // stem's _debug and _min_version literals take 2132020011 and 2132020012, and no field uses
    // 2132020013 or 2132020014.
    remote_config_android_enable_service_protection = 2132020015;
    remote_config_android_enable_web_signup = 2132020018;
    remote_config_android_expired_trial_free_planid = 2132020019;
    remote_config_android_feature_general_responsive_signing_default_view = 2132020020;
    remote_config_android_multi_channel_delivery = 2132020022;
    remote_config_android_shard_ids = 2132020024;
    remote_config_android_sonic_branding = 2132020026;
    remote_config_android_workspaces = 2132020028;
    remote_config_android_workspaces_non_us = 2132020030;
    // Each stem from here through billing_settings has its _debug literal one above it. For
    // example, 2132020032 here pairs with 2132020033 declared above.
    remote_config_melvirex = 2132020032;
    remote_config_melvirex_page_count = 2132020034;
    remote_config_melvirex_sign_return_android = 2132020036;
    remote_config_billing_settings = 2132020038;
    remote_config_dh_feature_android_allowed_documents = 2132020042;
    remote_config_dh_search_term_list = 2132020045;
    remote_config_dh_specific = 2132020047;
    remote_config_duplicate_envelopes_new_text_timeout = 2132020048;
    remote_config_email_cta_deep_link = 2132020049;
    // No assignment in this block reads another field, so the order of these lines changes no
    // result. Each line only stores a literal.
    remote_config_enable_IAM = 2132020050;
    remote_config_enable_IAM_search = 2132020053;
    remote_config_enable_add_user = 2132020056;
    remote_config_enable_adopt_signature = 2132020059;
    remote_config_enable_business_pro_yearly = 2132020061;
    remote_config_enable_cert_pinning = 2132020064;
    remote_config_enable_checkbox_while_correct = 2132020066;
    remote_config_enable_company_name_signup_android = 2132020069;
    remote_config_enable_custom_envelope_fields = 2132020071;
    remote_config_enable_dh_feature_android = 2132020074;
    remote_config_enable_dh_feature_feedback_android = 2132020076;
    remote_config_enable_dom_storage = 2132020078;
    remote_config_enable_duplicate_envelopes = 2132020081;
    remote_config_enable_editing_prefilled_tabs = 2132020084;
    // The next assignment jumps by four, to 2132020091. This family's _black_list, _debug and
    // _min_version literals take 2132020088 through 2132020090.
    remote_config_enable_environmental_data = 2132020087;
    remote_config_enable_google_account_hold_messaging = 2132020091;
    remote_config_enable_google_perk_android = 2132020093;
    remote_config_enable_in_app_purchase = 2132020095;
    remote_config_enable_offline_templates = 2132020097;
    remote_config_enable_responsive_reading = 2132020100;
    remote_config_enable_responsive_sending = 2132020102;
    remote_config_enable_responsive_signing = 2132020104;
    remote_config_enable_root_check = 2132020107;
    remote_config_enable_scheduled_send = 2132020110;
    remote_config_enable_search_history = 2132020113;
    remote_config_enable_sign_up_service_android = 2132020116;
    remote_config_enable_signup_sptoken = 2132020118;
    remote_config_enable_sms_delivery_templates = 2132020121;
    remote_config_enable_string_formatting_english_locale = 2132020124;
    remote_config_enable_switch_account = 2132020127;
    remote_config_enable_tagging_radio_group = 2132020129;
    remote_config_enable_transactions = 2132020132;
    remote_config_enable_unsupported_envelopes_in_webview = 2132020135;
    remote_config_enable_v21_api_template_envelope_download = 2132020138;
    remote_config_enable_v21_api_update_draft = 2132020141;
    remote_config_envelopeType = 2132020144;
    // As with environmental_data, the next stem, 2132020149, is four higher than this one. The
    // numbers 2132020146 to 2132020148 belong to this family's suffixed literals.
    remote_config_offline_sdk = 2132020145;
    remote_config_online_signing = 2132020149;
    remote_config_reportAbuseOption = 2132020152;
    remote_config_search_day_iteration = 2132020153;
    remote_config_transactions_allowed_countries = 2132020156;
    remote_config_transactions_allowed_plans = 2132020157;
    // This is the last assignment in the block. Once it runs, every field of the class holds its
    // final value, and since all of them are final, nothing can change any of them afterwards.
    remote_config_transactions_time_out = 2132020158;
  }
}
