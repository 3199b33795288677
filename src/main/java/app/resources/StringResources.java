/*
 * Maps readable names to fixed int values, so other code can refer to an entry by name instead of
 * by a bare number. The class has no methods and no changing state; every member is a public
 * static final int set from a literal. Java treats each one as a compile-time constant and copies
 * its value into any class that reads it, so a changed value only reaches callers once they are
 * recompiled too. Values rise strictly in declaration order, which keeps every value distinct.
 * Many names share a stem and differ only by a _debug or _min_version suffix, and each of these is
 * its own separate constant.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. The fields are static, so callers read them as
 * StringResources.app_name without creating an instance.
 */
public final class StringResources {

    /**
     * This first run climbs by exactly one per line, from 2132018894 here to 2132018920 at
     * abc_toolbar_collapse_description. A name added inside the run needs a value outside that
     * range, or it will equal an existing one.
     */
    public static final int abc_action_bar_home_description = 2132018894;
    public static final int abc_action_bar_up_description = 2132018895;
    public static final int abc_action_menu_overflow_description = 2132018896;
    public static final int abc_action_mode_done = 2132018897;
    public static final int abc_activity_chooser_view_see_all = 2132018898;
    public static final int abc_activitychooserview_choose_application = 2132018899;
    /**
     * The pair capital_off (2132018900) and capital_on (2132018901) are plain ints of the same
     * type. Nothing but the field name tells them apart, so compare against the field and never
     * against the literal.
     */
    public static final int abc_capital_off = 2132018900;
    public static final int abc_capital_on = 2132018901;
    /**
     * The shortcut-label constants fill one block of ten, from 2132018902 to 2132018911. Because
     * they are constant variables they can serve as case labels in a switch, and the compiler
     * rejects two case labels with the same value.
     */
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
    /**
     * abc_search_hint takes 2132018912. The five searchview_description_ names follow at
     * consecutive values from 2132018913 to 2132018917.
     */
    public static final int abc_search_hint = 2132018912;
    public static final int abc_searchview_description_clear = 2132018913;
    public static final int abc_searchview_description_query = 2132018914;
    public static final int abc_searchview_description_search = 2132018915;
    public static final int abc_searchview_description_submit = 2132018916;
    public static final int abc_searchview_description_voice = 2132018917;
    public static final int abc_shareactionprovider_share_with = 2132018918;
    public static final int abc_shareactionprovider_share_with_application = 2132018919;
    public static final int abc_toolbar_collapse_description = 2132018920;
    /**
     * Numbering jumps here from 2132018920 to 2132018950, a step of 30. The class only requires
     * each value to be distinct, not contiguous.
     */
    public static final int android_enable_paid_paid = 2132018950;
    public static final int android_enable_paid_paid_debug = 2132018951;
    public static final int android_enable_paid_paid_downgrade = 2132018952;
    public static final int android_enable_paid_paid_downgrade_debug = 2132018953;
    /**
     * A name ending in _min_version is an ordinary int like the rest, and the suffix gets no
     * special handling here. Reading android_enable_paid_paid_min_version gives 2132018954, not a
     * version number.
     */
    public static final int android_enable_paid_paid_min_version = 2132018954;
    public static final int android_enable_profile = 2132018955;
    public static final int android_enable_profile_debug = 2132018956;
    public static final int android_enable_profile_min_version = 2132018957;
    public static final int android_enable_support_sso = 2132018958;
    public static final int android_enable_support_sso_debug = 2132018959;
    /**
     * androidx_startup is 2132018960 and app_name is 2132018964, a step of four. Spacing between
     * neighbours is never assumed anywhere in this class.
     */
    public static final int androidx_startup = 2132018960;
    /**
     * 2132018964 is a key, not text. Turning it into a displayed string is left to whatever lookup
     * the caller passes it to.
     */
    public static final int app_name = 2132018964;
    public static final int appbar_scrolling_view_behavior = 2132018965;

    /**
     * Steps vary freely here: from 2132018965 to 2132018985 is 20, and the next step, to
     * 2132018988, is 3.
     */
    public static final int bottom_sheet_behavior = 2132018985;
    public static final int bottomsheet_action_expand_halfway = 2132018988;
    /**
     * The three character_counter_ constants take 2132019061 to 2132019063, which is 73 past
     * bottomsheet_action_expand_halfway.
     */
    public static final int character_counter_content_description = 2132019061;
    public static final int character_counter_overflowed_content_description = 2132019062;
    public static final int character_counter_pattern = 2132019063;
    public static final int clear_text_end_icon_content_description = 2132019076;
    /**
     * The eighteen common_ constants on these lines take the consecutive values 2132019085 through
     * 2132019102, one per line in declaration order.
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
    /**
     * The seven envelope_delivery constants take 2132019617 to 2132019623, a jump of 515 from
     * common_signin_button_text_long. The base name envelope_delivery is itself a separate value
     * from its suffixed siblings.
     */
    public static final int envelope_delivery = 2132019617;
    public static final int envelope_delivery_email = 2132019618;
    public static final int envelope_delivery_recipient_email = 2132019619;
    public static final int envelope_delivery_recipient_name = 2132019620;
    public static final int envelope_delivery_recipient_phone = 2132019621;
    public static final int envelope_delivery_sms = 2132019622;
    public static final int envelope_delivery_whats_app = 2132019623;
    /**
     * These four sit at 2132019628, 2132019635, 2132019643 and 2132019644. Only the two
     * fab_transformation_ entries are adjacent.
     */
    public static final int error_icon_content_description = 2132019628;
    public static final int exposed_dropdown_menu_content_description = 2132019635;
    public static final int fab_transformation_scrim_behavior = 2132019643;

    public static final int fab_transformation_sheet_behavior = 2132019644;
    public static final int hide_bottom_view_on_scroll_behavior = 2132019685;
    public static final int icon_content_description = 2132019692;
    public static final int item_view_role_description = 2132019702;
    /**
     * The four m3_ref_typeface_ values (2132019726 to 2132019729) lead straight into eleven
     * m3_sys_motion_easing_ values (2132019730 to 2132019740) with no skip between the groups.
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
     * The clock entries take 2132019801 and 2132019802. material_hour_selection then takes
     * 2132019804, so 2132019803 is not used by any field here.
     */
    public static final int material_clock_display_divider = 2132019801;
    public static final int material_clock_toggle_content_description = 2132019802;

    public static final int material_hour_selection = 2132019804;
    public static final int material_hour_suffix = 2132019805;
    public static final int material_minute_selection = 2132019806;
    public static final int material_minute_suffix = 2132019807;
    /**
     * The five material_motion_easing_ values (2132019808 to 2132019812) are distinct from the
     * m3_sys_motion_easing_ values, even where the name endings match, such as _linear at
     * 2132019811 against 2132019737.
     */
    public static final int material_motion_easing_accelerated = 2132019808;
    public static final int material_motion_easing_decelerated = 2132019809;
    public static final int material_motion_easing_emphasized = 2132019810;
    public static final int material_motion_easing_linear = 2132019811;
    public static final int material_motion_easing_standard = 2132019812;
    /**
     * range_end (2132019813) has a lower value than range_start (2132019814). Value order here
     * follows declaration order, not start before end, so pick these by name.
     */
    public static final int material_slider_range_end = 2132019813;
    public static final int material_slider_range_start = 2132019814;

    /**
     * The seven material_timepicker_ constants run from 2132019816 to 2132019822. _am is
     * 2132019816 and _pm is 2132019820, four apart.
     */
    public static final int material_timepicker_am = 2132019816;
    public static final int material_timepicker_clock_mode_description = 2132019817;
    public static final int material_timepicker_hour = 2132019818;
    public static final int material_timepicker_minute = 2132019819;
    public static final int material_timepicker_pm = 2132019820;
    public static final int material_timepicker_select_time = 2132019821;
    public static final int material_timepicker_text_input_mode_description = 2132019822;
    /**
     * The badge constants are not contiguous. 2132019832 here is followed by 2132019845 and
     * 2132019846 for the exceed_max_badge entries, with the chip icon at 2132019844 between them.
     */
    public static final int mtrl_badge_numberless_content_description = 2132019832;

    public static final int mtrl_chip_close_icon_content_description = 2132019844;
    public static final int mtrl_exceed_max_badge_number_content_description = 2132019845;
    public static final int mtrl_exceed_max_badge_number_suffix = 2132019846;
    /**
     * next_month (2132019847) comes before prev_month (2132019848) in value. As with the slider
     * pair, the numbers say nothing about direction.
     */
    public static final int mtrl_picker_a11y_next_month = 2132019847;
    public static final int mtrl_picker_a11y_prev_month = 2132019848;

    public static final int mtrl_picker_announce_current_selection = 2132019850;

    public static final int mtrl_picker_cancel = 2132019852;
    public static final int mtrl_picker_confirm = 2132019853;
    /**
     * The three date_header_ entries (2132019854 to 2132019856) mirror the range_header_ trio
     * further down. They are still different ints, so a date header field cannot stand in for a
     * range header one.
     */
    public static final int mtrl_picker_date_header_selected = 2132019854;
    public static final int mtrl_picker_date_header_title = 2132019855;
    public static final int mtrl_picker_date_header_unselected = 2132019856;
    public static final int mtrl_picker_day_of_week_column_header = 2132019857;

    /**
     * invalid_format and its _example and _use variants take 2132019859 to 2132019861.
     * invalid_range follows at 2132019862.
     */
    public static final int mtrl_picker_invalid_format = 2132019859;
    public static final int mtrl_picker_invalid_format_example = 2132019860;
    public static final int mtrl_picker_invalid_format_use = 2132019861;
    public static final int mtrl_picker_invalid_range = 2132019862;

    public static final int mtrl_picker_navigate_to_year_description = 2132019864;
    public static final int mtrl_picker_out_of_range = 2132019865;
    /**
     * The five range_header_ constants run from 2132019866 to 2132019870. Their suffixes match the
     * date_header_ set plus two only_*_selected entries.
     */
    public static final int mtrl_picker_range_header_only_end_selected = 2132019866;
    public static final int mtrl_picker_range_header_only_start_selected = 2132019867;
    public static final int mtrl_picker_range_header_selected = 2132019868;
    public static final int mtrl_picker_range_header_title = 2132019869;
    public static final int mtrl_picker_range_header_unselected = 2132019870;

    public static final int mtrl_picker_save = 2132019871;

    /**
     * The six text_input_ constants run from 2132019873 to 2132019878 in one consecutive block.
     */
    public static final int mtrl_picker_text_input_date_hint = 2132019873;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2132019874;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2132019875;
    public static final int mtrl_picker_text_input_day_abbr = 2132019876;
    public static final int mtrl_picker_text_input_month_abbr = 2132019877;
    public static final int mtrl_picker_text_input_year_abbr = 2132019878;

    /**
     * The four toggle_to_ constants take 2132019880 to 2132019883. They work as two pairs of
     * opposites in name only, since each is a separate value.
     */
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2132019880;
    public static final int mtrl_picker_toggle_to_day_selection = 2132019881;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2132019882;
    public static final int mtrl_picker_toggle_to_year_selection = 2132019883;

    /**
     * mtrl_timepicker_confirm (2132019893) and mtrl_picker_confirm (2132019853) have similar names
     * but are 40 apart. Using one in place of the other refers to a different entry.
     */
    public static final int mtrl_timepicker_confirm = 2132019893;
    /**
     * The password_toggle and four path_password_ constants take the consecutive values 2132019938
     * to 2132019942.
     */
    public static final int password_toggle_content_description = 2132019938;
    public static final int path_password_eye = 2132019939;
    public static final int path_password_eye_mask_strike_through = 2132019940;
    public static final int path_password_eye_mask_visible = 2132019941;
    public static final int path_password_strike_through = 2132019942;
    /**
     * The remote_config_ names start here at 2132019997. From
     * remote_config_android_multi_channel_delivery (2132020022) to
     * remote_config_transactions_time_out (2132020158), every value is used once, 137 in a row.
     */
    public static final int remote_config_DSContacts = 2132019997;
    public static final int remote_config_IAM_modal = 2132019998;
    /**
     * The base entry is 2132019999 and its _debug twin is 2132020000. The next value, 2132020003,
     * skips two numbers.
     */
    public static final int remote_config_android_ai_summarization = 2132019999;
    public static final int remote_config_android_ai_summarization_debug = 2132020000;

    /**
     * These four pair a version-like stem with a _debug twin at the next value:
     * 2132020003/2132020004 and 2132020005/2132020006.
     */
    public static final int remote_config_android_app_min_supported_version = 2132020003;
    public static final int remote_config_android_app_min_supported_version_debug = 2132020004;
    public static final int remote_config_android_app_minimum_warning_free_version = 2132020005;
    public static final int remote_config_android_app_minimum_warning_free_version_debug = 2132020006;
    /**
     * Here a base, its _debug and its _min_version take base, base+1 and base+2 (2132020007,
     * 2132020008, 2132020009). That spacing does not hold everywhere, so always name the sibling
     * field rather than adding an offset.
     */
    public static final int remote_config_android_enable_dh_into_signing_rewrite = 2132020007;
    public static final int remote_config_android_enable_dh_into_signing_rewrite_debug = 2132020008;
    public static final int remote_config_android_enable_dh_into_signing_rewrite_min_version = 2132020009;
    public static final int remote_config_android_enable_onboarding_questions = 2132020010;
    public static final int remote_config_android_enable_onboarding_questions_debug = 2132020011;
    public static final int remote_config_android_enable_onboarding_questions_min_version = 2132020012;

    public static final int remote_config_android_enable_service_protection = 2132020015;
    public static final int remote_config_android_enable_service_protection_debug = 2132020016;
    public static final int remote_config_android_enable_service_protection_min_version = 2132020017;
    /**
     * enable_web_signup (2132020018) and expired_trial_free_planid (2132020019) stand alone, with
     * no _debug or _min_version siblings of the same stem.
     */
    public static final int remote_config_android_enable_web_signup = 2132020018;
    public static final int remote_config_android_expired_trial_free_planid = 2132020019;
    /**
     * This entry's stem differs from remote_config_enable_responsive_signing_default_view_debug at
     * 2132020106, so neither field is the other's debug or base twin by name.
     */
    public static final int remote_config_android_feature_general_responsive_signing_default_view = 2132020020;

    public static final int remote_config_android_multi_channel_delivery = 2132020022;
    public static final int remote_config_android_multi_channel_delivery_debug = 2132020023;
    /**
     * shard_ids and sonic_branding each come as a base with a _debug twin at the next value
     * (2132020024/2132020025 and 2132020026/2132020027).
     */
    public static final int remote_config_android_shard_ids = 2132020024;
    public static final int remote_config_android_shard_ids_debug = 2132020025;
    public static final int remote_config_android_sonic_branding = 2132020026;
    public static final int remote_config_android_sonic_branding_debug = 2132020027;
    public static final int remote_config_android_workspaces = 2132020028;
    public static final int remote_config_android_workspaces_debug = 2132020029;
    /**
     * The _non_us entries (2132020030, 2132020031) follow the plain workspaces pair. They are
     * separate constants, not flags on it.
     */
    public static final int remote_config_android_workspaces_non_us = 2132020030;
    public static final int remote_config_android_workspaces_non_us_debug = 2132020031;
    /**
     * These six take 2132020032 to 2132020037 and are declared before billing_settings.
     * Declaration order is therefore not alphabetical by name, and only the values are guaranteed
     * to increase.
     */
    public static final int remote_config_melvirex = 2132020032;
    public static final int remote_config_melvirex_debug = 2132020033;
    public static final int remote_config_melvirex_page_count = 2132020034;
    public static final int remote_config_melvirex_page_count_debug = 2132020035;
    public static final int remote_config_melvirex_sign_return_android = 2132020036;
    public static final int remote_config_melvirex_sign_return_android_debug = 2132020037;
    /**
     * billing_settings forms a triple from 2132020038 to 2132020040. dh_doc_details_min_version at
     * 2132020041 has no base field with its stem.
     */
    public static final int remote_config_billing_settings = 2132020038;
    public static final int remote_config_billing_settings_debug = 2132020039;
    public static final int remote_config_billing_settings_min_version = 2132020040;
    public static final int remote_config_dh_doc_details_min_version = 2132020041;
    public static final int remote_config_dh_feature_android_allowed_documents = 2132020042;
    public static final int remote_config_dh_feature_android_allowed_documents_debug = 2132020043;
    public static final int remote_config_dh_rewrite_min_version = 2132020044;
    public static final int remote_config_dh_search_term_list = 2132020045;
    public static final int remote_config_dh_search_term_list_debug = 2132020046;
    public static final int remote_config_dh_specific = 2132020047;
    /**
     * duplicate_envelopes_new_text_timeout (2132020048) is apart from the
     * enable_duplicate_envelopes triple at 2132020081 to 2132020083, so a change to one set does
     * not touch the other.
     */
    public static final int remote_config_duplicate_envelopes_new_text_timeout = 2132020048;
    public static final int remote_config_email_cta_deep_link = 2132020049;
    /**
     * Here enable_IAM keeps the base, base+1, base+2 spacing: 2132020050, 2132020051 and
     * 2132020052. enable_IAM_search repeats it from 2132020053.
     */
    public static final int remote_config_enable_IAM = 2132020050;
    public static final int remote_config_enable_IAM_debug = 2132020051;
    public static final int remote_config_enable_IAM_min_version = 2132020052;
    public static final int remote_config_enable_IAM_search = 2132020053;
    public static final int remote_config_enable_IAM_search_debug = 2132020054;
    public static final int remote_config_enable_IAM_search_min_version = 2132020055;
    public static final int remote_config_enable_add_user = 2132020056;
    public static final int remote_config_enable_add_user_debug = 2132020057;
    public static final int remote_config_enable_add_user_min_version = 2132020058;
    /**
     * adopt_signature has a base and _debug only (2132020059, 2132020060). A lookup for its
     * _min_version twin finds no field here.
     */
    public static final int remote_config_enable_adopt_signature = 2132020059;
    public static final int remote_config_enable_adopt_signature_debug = 2132020060;
    public static final int remote_config_enable_business_pro_yearly = 2132020061;
    public static final int remote_config_enable_business_pro_yearly_debug = 2132020062;
    public static final int remote_config_enable_business_pro_yearly_min_version = 2132020063;
    /**
     * cert_pinning is another pair without a _min_version, at 2132020064 and 2132020065.
     */
    public static final int remote_config_enable_cert_pinning = 2132020064;
    public static final int remote_config_enable_cert_pinning_debug = 2132020065;
    public static final int remote_config_enable_checkbox_while_correct = 2132020066;
    public static final int remote_config_enable_checkbox_while_correct_debug = 2132020067;
    public static final int remote_config_enable_checkbox_while_correct_min_version = 2132020068;
    public static final int remote_config_enable_company_name_signup_android = 2132020069;
    public static final int remote_config_enable_company_name_signup_android_debug = 2132020070;
    public static final int remote_config_enable_custom_envelope_fields = 2132020071;
    public static final int remote_config_enable_custom_envelope_fields_debug = 2132020072;
    public static final int remote_config_enable_custom_envelope_fields_min_version = 2132020073;
    public static final int remote_config_enable_dh_feature_android = 2132020074;
    public static final int remote_config_enable_dh_feature_android_debug = 2132020075;
    public static final int remote_config_enable_dh_feature_feedback_android = 2132020076;
    public static final int remote_config_enable_dh_feature_feedback_android_debug = 2132020077;
    public static final int remote_config_enable_dom_storage = 2132020078;
    public static final int remote_config_enable_dom_storage_debug = 2132020079;
    public static final int remote_config_enable_dom_storage_min_version = 2132020080;
    public static final int remote_config_enable_duplicate_envelopes = 2132020081;
    public static final int remote_config_enable_duplicate_envelopes_debug = 2132020082;
    public static final int remote_config_enable_duplicate_envelopes_min_version = 2132020083;
    public static final int remote_config_enable_editing_prefilled_tabs = 2132020084;
    public static final int remote_config_enable_editing_prefilled_tabs_debug = 2132020085;
    public static final int remote_config_enable_editing_prefilled_tabs_min_version = 2132020086;
    /**
     * This stem breaks the usual triple spacing. black_list sits at 2132020088 between the base
     * (2132020087) and _debug (2132020089), which pushes _min_version to 2132020090, base+3 rather
     * than base+2.
     */
    public static final int remote_config_enable_environmental_data = 2132020087;
    public static final int remote_config_enable_environmental_data_black_list = 2132020088;
    public static final int remote_config_enable_environmental_data_debug = 2132020089;
    public static final int remote_config_enable_environmental_data_min_version = 2132020090;
    public static final int remote_config_enable_google_account_hold_messaging = 2132020091;
    public static final int remote_config_enable_google_account_hold_messaging_debug = 2132020092;
    public static final int remote_config_enable_google_perk_android = 2132020093;
    public static final int remote_config_enable_google_perk_android_debug = 2132020094;
    public static final int remote_config_enable_in_app_purchase = 2132020095;
    public static final int remote_config_enable_in_app_purchase_debug = 2132020096;
    public static final int remote_config_enable_offline_templates = 2132020097;
    public static final int remote_config_enable_offline_templates_debug = 2132020098;
    /**
     * The suffix here is _debug_min_version. Appending _min_version to
     * remote_config_enable_offline_templates gives a name that matches no field in this class.
     */
    public static final int remote_config_enable_offline_templates_debug_min_version = 2132020099;
    public static final int remote_config_enable_responsive_reading = 2132020100;
    public static final int remote_config_enable_responsive_reading_debug = 2132020101;
    public static final int remote_config_enable_responsive_sending = 2132020102;
    public static final int remote_config_enable_responsive_sending_debug = 2132020103;
    public static final int remote_config_enable_responsive_signing = 2132020104;
    public static final int remote_config_enable_responsive_signing_debug = 2132020105;
    /**
     * This _debug entry has no non-debug field with the same stem. The closest base is
     * remote_config_android_feature_general_responsive_signing_default_view.
     */
    public static final int remote_config_enable_responsive_signing_default_view_debug = 2132020106;
    public static final int remote_config_enable_root_check = 2132020107;
    public static final int remote_config_enable_root_check_debug = 2132020108;
    public static final int remote_config_enable_root_check_min_version = 2132020109;
    public static final int remote_config_enable_scheduled_send = 2132020110;
    public static final int remote_config_enable_scheduled_send_debug = 2132020111;
    public static final int remote_config_enable_scheduled_send_min_version = 2132020112;
    public static final int remote_config_enable_search_history = 2132020113;
    public static final int remote_config_enable_search_history_debug = 2132020114;
    public static final int remote_config_enable_search_history_min_version = 2132020115;
    public static final int remote_config_enable_sign_up_service_android = 2132020116;
    public static final int remote_config_enable_sign_up_service_android_debug = 2132020117;
    public static final int remote_config_enable_signup_sptoken = 2132020118;
    public static final int remote_config_enable_signup_sptoken_debug = 2132020119;
    public static final int remote_config_enable_signup_sptoken_min_version = 2132020120;
    public static final int remote_config_enable_sms_delivery_templates = 2132020121;
    public static final int remote_config_enable_sms_delivery_templates_debug = 2132020122;
    public static final int remote_config_enable_sms_delivery_templates_min_version = 2132020123;
    /**
     * The string_formatting triple keeps base, base+1, base+2 at 2132020124 to 2132020126.
     */
    public static final int remote_config_enable_string_formatting_english_locale = 2132020124;
    public static final int remote_config_enable_string_formatting_english_locale_debug = 2132020125;
    public static final int remote_config_enable_string_formatting_english_locale_min_version = 2132020126;
    public static final int remote_config_enable_switch_account = 2132020127;
    public static final int remote_config_enable_switch_account_debug = 2132020128;
    public static final int remote_config_enable_tagging_radio_group = 2132020129;
    public static final int remote_config_enable_tagging_radio_group_debug = 2132020130;
    public static final int remote_config_enable_tagging_radio_group_min_version = 2132020131;
    /**
     * enable_transactions forms a triple at 2132020132 to 2132020134. The three transactions_
     * settings at the end of the remote_config_ block are separate fields.
     */
    public static final int remote_config_enable_transactions = 2132020132;
    public static final int remote_config_enable_transactions_debug = 2132020133;
    public static final int remote_config_enable_transactions_min_version = 2132020134;
    public static final int remote_config_enable_unsupported_envelopes_in_webview = 2132020135;
    public static final int remote_config_enable_unsupported_envelopes_in_webview_debug = 2132020136;
    public static final int remote_config_enable_unsupported_envelopes_in_webview_min_version = 2132020137;
    public static final int remote_config_enable_v21_api_template_envelope_download = 2132020138;
    public static final int remote_config_enable_v21_api_template_envelope_download_debug = 2132020139;
    public static final int remote_config_enable_v21_api_template_envelope_download_min_version = 2132020140;
    public static final int remote_config_enable_v21_api_update_draft = 2132020141;
    public static final int remote_config_enable_v21_api_update_draft_debug = 2132020142;
    public static final int remote_config_enable_v21_api_update_draft_min_version = 2132020143;
    /**
     * Java identifiers are case-sensitive, so mixed-case names such as remote_config_envelopeType
     * and remote_config_reportAbuseOption must be written exactly as declared.
     */
    public static final int remote_config_envelopeType = 2132020144;
    /**
     * offline_sdk repeats the black_list pattern from environmental_data, but with black_list at
     * base+1 (2132020146) and _debug at base+2 (2132020147).
     */
    public static final int remote_config_offline_sdk = 2132020145;
    public static final int remote_config_offline_sdk_black_list = 2132020146;
    public static final int remote_config_offline_sdk_debug = 2132020147;
    public static final int remote_config_offline_sdk_min_version = 2132020148;
    public static final int remote_config_online_signing = 2132020149;
    public static final int remote_config_online_signing_debug = 2132020150;
    public static final int remote_config_online_signing_min_version = 2132020151;
    public static final int remote_config_reportAbuseOption = 2132020152;
    /**
     * search_day_iteration is a pair (2132020153, 2132020154). settings_min_version at 2132020155
     * stands alone without a base.
     */
    public static final int remote_config_search_day_iteration = 2132020153;
    public static final int remote_config_search_day_iteration_debug = 2132020154;
    public static final int remote_config_settings_min_version = 2132020155;
    /**
     * These three close the remote_config_ block at 2132020156 to 2132020158.
     */
    public static final int remote_config_transactions_allowed_countries = 2132020156;
    public static final int remote_config_transactions_allowed_plans = 2132020157;
    public static final int remote_config_transactions_time_out = 2132020158;
    /**
     * search_menu_title jumps 19 past the remote_config_ block to 2132020177.
     */
    public static final int search_menu_title = 2132020177;
    /**
     * This is the highest value in the class. It is 15,463,394 below Integer.MAX_VALUE
     * (2147483647), and an int literal above that limit would not compile.
     */
    public static final int status_bar_notification_info_overflow = 2132020253;
}
