/*
 * Maps 944 names to fixed int values. Each is a public static final int with a literal
 * initializer, and the class has no methods and no mutable state. Every one is a compile-time
 * constant, so javac copies its value into each class that uses it, and reading one does not
 * trigger initialization of this class. A changed value therefore reaches other classes only when
 * they are recompiled. Names are declared in ASCII order and values rise strictly with them, from
 * 2131361793 to 2131364377, so no two constants share a value and any of them can serve as a
 * distinct switch case label.
 */
package app.resources4;

/**
 * Being final, the class cannot be subclassed. With no declared constructor Java supplies a public
 * no-argument one, but every field is static, so an instance would hold no data of its own and
 * each value is read through the class name.
 */
public final class ResourceIds {
  /**
   * BOTTOM_END and BOTTOM_START sit on 2131361793 and 2131361794 with no integer between them. A
   * name that sorts between them could not also keep the rising-value pattern without renumbering
   * later entries. Any renumbering reaches other classes' inlined copies only after they are
   * recompiled.
   */
  public static final int BOTTOM_END = 2131361793;

  public static final int BOTTOM_START = 2131361794;

  /**
   * The fifteen constants built from LOCALE, NETWORK and SIM cover each word alone with _ONLY (3),
   * each ordered pair (6) and each ordered triple (6), and all fifteen values differ. Their values
   * follow name order, not word order: LOCALE_NETWORK is 2131361797 while NETWORK_LOCALE is
   * 2131361804, so one ordering cannot be reached by arithmetic on another's value.
   */
  public static final int LOCALE_NETWORK = 2131361797;

  public static final int LOCALE_NETWORK_SIM = 2131361798;

  public static final int LOCALE_ONLY = 2131361799;

  public static final int LOCALE_SIM = 2131361800;

  public static final int LOCALE_SIM_NETWORK = 2131361801;

  public static final int NETWORK_LOCALE = 2131361804;

  public static final int NETWORK_LOCALE_SIM = 2131361805;

  public static final int NETWORK_ONLY = 2131361806;

  public static final int NETWORK_SIM = 2131361807;

  public static final int NETWORK_SIM_LOCALE = 2131361808;

  /**
   * NO_DEBUG is 2131361809 and the SHOW_ constants are 2131361811 to 2131361813, with 2131361810
   * held by no constant here. A test such as value - NO_DEBUG < 3 would accept SHOW_ALL
   * (difference 2) and the unused 2131361810 (difference 1), but not SHOW_PATH (3) or
   * SHOW_PROGRESS (4).
   */
  public static final int NO_DEBUG = 2131361809;

  public static final int SHOW_ALL = 2131361811;

  public static final int SHOW_PATH = 2131361812;

  public static final int SHOW_PROGRESS = 2131361813;

  public static final int SIM_LOCALE = 2131361814;

  public static final int SIM_LOCALE_NETWORK = 2131361815;

  public static final int SIM_NETWORK = 2131361816;

  public static final int SIM_NETWORK_LOCALE = 2131361817;

  public static final int SIM_ONLY = 2131361818;

  /**
   * TOP_END and TOP_START (2131361820, 2131361821) follow the SIM_ entries rather than the BOTTOM_
   * pair at the head of the class, because placement follows ASCII name order. They close the
   * uppercase group, and the first lowercase name, about_build, takes the very next integer,
   * 2131361822.
   */
  public static final int TOP_END = 2131361820;

  public static final int TOP_START = 2131361821;

  /**
   * The sixteen about_ constants fill 2131361822 to 2131361837 without a gap, so
   * about_version_title minus about_build is 15. The next integer, 2131361838, has no constant,
   * and accelerate starts at 2131361839.
   */
  public static final int about_build = 2131361822;

  public static final int about_build_divider = 2131361823;

  public static final int about_build_text = 2131361824;

  public static final int about_build_title = 2131361825;

  public static final int about_copy_right = 2131361826;

  public static final int about_legal = 2131361827;

  public static final int about_legal_divider = 2131361828;

  public static final int about_license = 2131361829;

  public static final int about_section = 2131361830;

  public static final int about_server = 2131361831;

  public static final int about_server_divider = 2131361832;

  public static final int about_server_title = 2131361833;

  public static final int about_toolbar = 2131361834;

  public static final int about_version = 2131361835;

  public static final int about_version_divider = 2131361836;

  public static final int about_version_title = 2131361837;

  public static final int accelerate = 2131361839;

  public static final int accessibility_action_clickable_span = 2131361840;

  /**
   * The 32 accessibility_custom_action_ constants fill 2131361841 to 2131361872, but in ASCII name
   * order rather than numeric suffix order: _0, _1, _10 to _19, _2, _20 and so on. Index
   * arithmetic therefore fails. For example, accessibility_custom_action_0 + 2 is 2131361843,
   * which is _10, while _2 is 2131361853. Mapping an index to one of these needs an explicit table
   * of names.
   */
  public static final int accessibility_custom_action_0 = 2131361841;

  public static final int accessibility_custom_action_1 = 2131361842;

  public static final int accessibility_custom_action_10 = 2131361843;

  public static final int accessibility_custom_action_11 = 2131361844;

  public static final int accessibility_custom_action_12 = 2131361845;

  public static final int accessibility_custom_action_13 = 2131361846;

  public static final int accessibility_custom_action_14 = 2131361847;

  public static final int accessibility_custom_action_15 = 2131361848;

  public static final int accessibility_custom_action_16 = 2131361849;

  public static final int accessibility_custom_action_17 = 2131361850;

  public static final int accessibility_custom_action_18 = 2131361851;

  public static final int accessibility_custom_action_19 = 2131361852;

  /**
   * Worked case: _2 - _0 is 12 and _3 - _0 is 23, because _10 to _19 sit between _1 and _2, and
   * _20 to _29 sit between _2 and _3. Only _4 to _9 run in suffix order on consecutive integers,
   * 2131361867 to 2131361872.
   */
  public static final int accessibility_custom_action_2 = 2131361853;

  public static final int accessibility_custom_action_20 = 2131361854;

  public static final int accessibility_custom_action_21 = 2131361855;

  public static final int accessibility_custom_action_22 = 2131361856;

  public static final int accessibility_custom_action_23 = 2131361857;

  public static final int accessibility_custom_action_24 = 2131361858;

  public static final int accessibility_custom_action_25 = 2131361859;

  public static final int accessibility_custom_action_26 = 2131361860;

  public static final int accessibility_custom_action_27 = 2131361861;

  public static final int accessibility_custom_action_28 = 2131361862;

  public static final int accessibility_custom_action_29 = 2131361863;

  public static final int accessibility_custom_action_3 = 2131361864;

  public static final int accessibility_custom_action_30 = 2131361865;

  public static final int accessibility_custom_action_31 = 2131361866;

  public static final int accessibility_custom_action_4 = 2131361867;

  public static final int accessibility_custom_action_5 = 2131361868;

  public static final int accessibility_custom_action_6 = 2131361869;

  public static final int accessibility_custom_action_7 = 2131361870;

  public static final int accessibility_custom_action_8 = 2131361871;

  public static final int accessibility_custom_action_9 = 2131361872;

  /**
   * The nineteen account_ constants span 2131361873 to 2131361900, 28 integers, with holes at
   * 2131361879 and at 2131361892 to 2131361899. A span test from account_api_error_container to
   * account_upgrade_title therefore also accepts nine integers that no constant here uses.
   */
  public static final int account_api_error_container = 2131361873;

  public static final int account_container = 2131361874;

  public static final int account_details_heading = 2131361875;

  public static final int account_error_container = 2131361876;

  public static final int account_error_text = 2131361877;

  public static final int account_footer_content = 2131361878;

  public static final int account_manage_plan = 2131361880;

  public static final int account_plan_name = 2131361881;

  public static final int account_progress = 2131361882;

  public static final int account_renewal_container = 2131361883;

  public static final int account_renewal_date_title = 2131361884;

  public static final int account_renewal_date_value = 2131361885;

  public static final int account_sends_remaining = 2131361886;

  public static final int account_sends_remaining_count = 2131361887;

  public static final int account_settings_container = 2131361888;

  public static final int account_settings_module = 2131361889;

  public static final int account_upgrade_learn_more = 2131361890;

  public static final int account_upgrade_options_fragment = 2131361891;

  public static final int account_upgrade_title = 2131361900;

  /**
   * action0, actionDown, actionDownUp and actionUp (2131361909 to 2131361912) come before
   * action_bar because digits and uppercase letters sort before the underscore in ASCII. A new
   * name keeps the rising-value pattern only if it is placed by the same rule.
   */
  public static final int action0 = 2131361909;

  public static final int actionDown = 2131361910;

  public static final int actionDownUp = 2131361911;

  public static final int actionUp = 2131361912;

  /**
   * The seven action_bar constants take 2131361913 to 2131361919 in a row. After them the steps
   * vary: action_container is +2, action_image +4, action_text +3 and actions +10 from the name
   * before each. No fixed step between neighbouring names can be assumed.
   */
  public static final int action_bar = 2131361913;

  public static final int action_bar_activity_content = 2131361914;

  public static final int action_bar_container = 2131361915;

  public static final int action_bar_root = 2131361916;

  public static final int action_bar_spinner = 2131361917;

  public static final int action_bar_subtitle = 2131361918;

  public static final int action_bar_title = 2131361919;

  public static final int action_container = 2131361921;

  public static final int action_context_bar = 2131361922;

  public static final int action_divider = 2131361923;

  public static final int action_done = 2131361924;

  public static final int action_image = 2131361928;

  public static final int action_info = 2131361929;

  public static final int action_menu_divider = 2131361930;

  public static final int action_menu_presenter = 2131361931;

  public static final int action_mode_bar = 2131361932;

  public static final int action_mode_bar_stub = 2131361933;

  public static final int action_mode_close_button = 2131361934;

  public static final int action_text = 2131361937;

  public static final int actions = 2131361947;

  public static final int activity_chooser_view_content = 2131361948;

  public static final int add = 2131361956;

  public static final int adjust_height = 2131361971;

  public static final int adjust_width = 2131361972;

  public static final int adopt_signature_disclosure = 2131361973;

  public static final int adopt_signature_view = 2131361974;

  public static final int alertTitle = 2131361980;

  public static final int aligned = 2131361981;

  public static final int all = 2131361982;

  public static final int allStates = 2131361983;

  public static final int androidx_compose_ui_view_composition_context = 2131361992;

  public static final int androidx_window_activity_scope = 2131361993;

  public static final int animateToEnd = 2131361994;

  public static final int animateToStart = 2131361995;

  public static final int antiClockwise = 2131361996;

  public static final int anticipate = 2131361997;

  public static final int arc = 2131361999;

  public static final int asConfigured = 2131362000;

  public static final int async = 2131362002;

  public static final int auto = 2131362006;

  public static final int autoComplete = 2131362007;

  public static final int autoCompleteToEnd = 2131362008;

  public static final int autoCompleteToStart = 2131362009;

  public static final int autoDetectCounty = 2131362010;

  public static final int automatic = 2131362019;

  public static final int barrier = 2131362037;

  public static final int baseline = 2131362038;

  public static final int bestChoice = 2131362045;

  public static final int black_button = 2131362047;

  public static final int blocking = 2131362048;

  public static final int blue_button = 2131362049;

  public static final int bottom = 2131362051;

  /**
   * bottom_sheet_item1 to bottom_sheet_item3 are 2131362058 to 2131362060, so for n from 1 to 3
   * the value is bottom_sheet_item1 + n - 1; for n = 3 that gives 2131362060. This holds only
   * because no other name sorts between them, unlike the accessibility_custom_action_ series.
   */
  public static final int bottom_sheet_item1 = 2131362058;

  public static final int bottom_sheet_item2 = 2131362059;

  public static final int bottom_sheet_item3 = 2131362060;

  public static final int bottom_sheet_title = 2131362061;

  public static final int bottom_toolbar = 2131362062;

  public static final int bottom_toolbar_action = 2131362063;

  public static final int bottom_toolbar_action_container = 2131362064;

  public static final int bottom_toolbar_docusign_image = 2131362065;

  public static final int bottom_toolbar_powered_by_text = 2131362066;

  public static final int bottom_toolbar_separator = 2131362067;

  public static final int bounce = 2131362069;

  /**
   * btnClearSelection (2131362098) and cp_btnClearSelection (2131362325) are separate values. The
   * same holds for the other five unprefixed names that have a cp_ twin: clParent, etQuery,
   * imgClearQuery, rvCountryList and tvTitle. A comparison against one name of a pair never
   * matches the other.
   */
  public static final int btnClearSelection = 2131362098;

  /**
   * bullet, bullet1, bullet2, bullet3 and bullet_item take 2131362131 to 2131362135 in that order.
   * So bullet1 + (n - 1) gives bulletN for n from 1 to 3, and bullet itself is one below bullet1.
   */
  public static final int bullet = 2131362131;

  public static final int bullet1 = 2131362132;

  public static final int bullet2 = 2131362133;

  public static final int bullet3 = 2131362134;

  public static final int bullet_item = 2131362135;

  public static final int buttonPanel = 2131362140;

  public static final int button_bar = 2131362141;

  public static final int button_container = 2131362142;

  public static final int callMeasure = 2131362148;

  public static final int cancelLink = 2131362150;

  public static final int cancel_action = 2131362151;

  /**
   * cancel_btn (2131362152) and cancel_button (2131362153) are adjacent but distinct, as are
   * confirm_btn and confirm_button (2131362263, 2131362264). Swapping one spelling for the other
   * still compiles but yields a different value.
   */
  public static final int cancel_btn = 2131362152;

  public static final int cancel_button = 2131362153;

  public static final int cancel_signature_view = 2131362154;

  public static final int carryVelocity = 2131362160;

  public static final int center = 2131362161;

  public static final int centerCrop = 2131362162;

  public static final int centerInside = 2131362163;

  public static final int chain = 2131362166;

  public static final int chain2 = 2131362167;

  public static final int checkbox = 2131362191;

  public static final int checked = 2131362194;

  /**
   * The two choose_date_format_ entries (2131362196, 2131362198) leave 2131362197 unused, while
   * the eight choose_svl_ constants that follow fill 2131362215 to 2131362222 with no gap.
   */
  public static final int choose_date_format_listview = 2131362196;

  public static final int choose_date_format_radio_group = 2131362198;

  public static final int choose_svl_attachment_radio = 2131362215;

  public static final int choose_svl_attachment_title = 2131362216;

  public static final int choose_svl_cancel_btn = 2131362217;

  public static final int choose_svl_heading = 2131362218;

  public static final int choose_svl_link_radio = 2131362219;

  public static final int choose_svl_link_title = 2131362220;

  public static final int choose_svl_ok_btn = 2131362221;

  public static final int choose_svl_radio_group = 2131362222;

  public static final int chronometer = 2131362223;

  public static final int circle_center = 2131362224;

  public static final int clParent = 2131362228;

  public static final int clear_signature_btn = 2131362231;

  public static final int clear_text = 2131362232;

  public static final int clockwise = 2131362236;

  public static final int close_account_web_button = 2131362237;

  public static final int close_account_web_layout = 2131362238;

  public static final int close_button = 2131362239;

  public static final int closest = 2131362244;

  /**
   * The nine constants sharing the com_ prefix fill 2131362246 to 2131362254 with no gap, so a
   * range test from the first to the last of them accepts exactly these nine values. The nearest
   * name below, closest, is at 2131362244.
   */
  public static final int com_mixpanel_android_button_exit_wrapper = 2131362246;

  public static final int com_mixpanel_android_image_close = 2131362247;

  public static final int com_mixpanel_android_notification_bottom_wrapper = 2131362248;

  public static final int com_mixpanel_android_notification_button = 2131362249;

  public static final int com_mixpanel_android_notification_gradient = 2131362250;

  public static final int com_mixpanel_android_notification_image = 2131362251;

  public static final int com_mixpanel_android_notification_second_button = 2131362252;

  public static final int com_mixpanel_android_notification_subtext = 2131362253;

  public static final int com_mixpanel_android_notification_title = 2131362254;

  public static final int compose_view_saveable_id_tag = 2131362261;

  public static final int compress = 2131362262;

  public static final int confirm_btn = 2131362263;

  public static final int confirm_button = 2131362264;

  public static final int confirm_signer_consumer_disclosure_text_view = 2131362268;

  public static final int confirm_signing_toolbar = 2131362271;

  public static final int constraint = 2131362277;

  public static final int consume_window_insets_tag = 2131362279;

  public static final int container = 2131362303;

  public static final int content = 2131362305;

  public static final int contentPanel = 2131362306;

  public static final int contiguous = 2131362308;

  public static final int continuousVelocity = 2131362310;

  public static final int coordinator = 2131362312;

  public static final int cos = 2131362318;

  public static final int counterclockwise = 2131362319;

  public static final int countryRow = 2131362321;

  public static final int country_search = 2131362323;

  /**
   * The six cp_ constants occupy 2131362325 to 2131362330 in a row, so cp_tvTitle -
   * cp_btnClearSelection is 5. Their unprefixed twins are scattered across the table; tvTitle, for
   * example, is at 2131364128.
   */
  public static final int cp_btnClearSelection = 2131362325;

  public static final int cp_clParent = 2131362326;

  public static final int cp_etQuery = 2131362327;

  public static final int cp_imgClearQuery = 2131362328;

  public static final int cp_rvCountryList = 2131362329;

  public static final int cp_tvTitle = 2131362330;

  public static final int cradle = 2131362331;

  public static final int cropper_toolbar_footer = 2131362359;

  public static final int currentState = 2131362360;

  public static final int current_plan_layout = 2131362362;

  public static final int custom = 2131362363;

  public static final int customPanel = 2131362364;

  public static final int customer_service_link = 2131362380;

  public static final int cut = 2131362381;

  public static final int dark = 2131362382;

  public static final int dataBinding = 2131362384;

  public static final int date_format = 2131362386;

  public static final int date_format_list_row_view = 2131362387;

  public static final int date_format_radioButton = 2131362388;

  public static final int date_format_text = 2131362389;

  public static final int date_picker_actions = 2131362392;

  public static final int decelerate = 2131362395;

  public static final int decelerateAndComplete = 2131362396;

  /**
   * The decline_ constants span 2131362398 to 2131362405, but 2131362400 holds no constant here.
   * So decline_error - decline_custom_reason is 3, even though only decline_custom_reason_wrapper
   * sorts between them.
   */
  public static final int decline_custom_reason = 2131362398;

  public static final int decline_custom_reason_wrapper = 2131362399;

  public static final int decline_error = 2131362401;

  public static final int decline_reason_choices = 2131362402;

  public static final int decline_reason_rb = 2131362403;

  public static final int decline_reason_txt = 2131362404;

  public static final int decline_withdraw_consent = 2131362405;

  public static final int decor_content_parent = 2131362406;

  public static final int defaultStrategy = 2131362407;

  public static final int default_activity_button = 2131362408;

  public static final int delete_wrapper = 2131362413;

  public static final int deltaRelative = 2131362415;

  public static final int design_bottom_sheet = 2131362417;

  public static final int design_menu_item_action_area = 2131362418;

  public static final int design_menu_item_action_area_stub = 2131362419;

  public static final int design_menu_item_text = 2131362420;

  public static final int design_navigation_view = 2131362421;

  /**
   * The 29 details_ constants fill 2131362422 to 2131362450 with no gap. For every _row shown here
   * the matching _value is exactly one higher; for example, details_make_row is 2131362442 and
   * details_make_value is 2131362443. details_file_size_value, details_image_title and
   * details_thumbnail_image have no partner.
   */
  public static final int details_bit_rate_row = 2131362422;

  public static final int details_bit_rate_value = 2131362423;

  public static final int details_codec_row = 2131362424;

  public static final int details_codec_value = 2131362425;

  public static final int details_date_taken_row = 2131362426;

  public static final int details_date_taken_value = 2131362427;

  public static final int details_duration_row = 2131362428;

  public static final int details_duration_value = 2131362429;

  /**
   * details_file_size_value (2131362430) has no _row before it, so parity cannot tell rows from
   * values. details_duration_row is even (2131362428), while details_format_row is odd
   * (2131362431).
   */
  public static final int details_file_size_value = 2131362430;

  public static final int details_format_row = 2131362431;

  public static final int details_format_value = 2131362432;

  public static final int details_frame_rate_row = 2131362433;

  public static final int details_frame_rate_value = 2131362434;

  public static final int details_image_title = 2131362435;

  public static final int details_latitude_row = 2131362436;

  public static final int details_latitude_value = 2131362437;

  public static final int details_location_row = 2131362438;

  public static final int details_location_value = 2131362439;

  public static final int details_longitude_row = 2131362440;

  public static final int details_longitude_value = 2131362441;

  public static final int details_make_row = 2131362442;

  public static final int details_make_value = 2131362443;

  public static final int details_model_row = 2131362444;

  public static final int details_model_value = 2131362445;

  public static final int details_resolution_row = 2131362446;

  public static final int details_resolution_value = 2131362447;

  public static final int details_thumbnail_image = 2131362448;

  public static final int details_whitebalance_row = 2131362449;

  public static final int details_whitebalance_value = 2131362450;

  /**
   * dh_find_key_terms_setting and dh_key_term_section (2131362455, 2131362458) leave two integers
   * between them unused. key_term_switch, despite the shared wording, lies at 2131362985, since
   * placement follows the whole name from its first character.
   */
  public static final int dh_find_key_terms_setting = 2131362455;

  public static final int dh_key_term_section = 2131362458;

  public static final int dialog_button = 2131362469;

  public static final int discard = 2131362495;

  public static final int disjoint = 2131362498;

  public static final int divider = 2131362499;

  public static final int doc_details_tool_tip = 2131362527;

  /**
   * The eight drag constants fill 2131362554 to 2131362561 in ASCII order: Anticlockwise,
   * Clockwise, Down, End, Left, Right, Start, Up. Opposites are therefore not always adjacent.
   * dragLeft and dragRight are 2131362558 and 2131362559, but dragDown is 2131362556 and dragUp is
   * 2131362561.
   */
  public static final int dragAnticlockwise = 2131362554;

  public static final int dragClockwise = 2131362555;

  public static final int dragDown = 2131362556;

  public static final int dragEnd = 2131362557;

  public static final int dragLeft = 2131362558;

  public static final int dragRight = 2131362559;

  public static final int dragStart = 2131362560;

  public static final int dragUp = 2131362561;

  public static final int drawSignatureFragment = 2131362562;

  public static final int draw_sig = 2131362564;

  public static final int draw_signature_view = 2131362566;

  public static final int dropdown_menu = 2131362569;

  /**
   * The 65 ds_ constants span 2131362570 to 2131362638, 69 integers. Four of those, 2131362583,
   * 2131362585, 2131362586 and 2131362628, belong to none of them, so a span test from the first
   * ds_ name to the last accepts four values no name here uses.
   */
  public static final int ds_confirm_signer_agree_statement_text_view = 2131362570;

  public static final int ds_confirm_signer_begin_signing_button = 2131362571;

  public static final int ds_confirm_signer_email_edit_text = 2131362572;

  public static final int ds_confirm_signer_email_text_input_layout = 2131362573;

  public static final int ds_confirm_signer_progress_bar = 2131362574;

  public static final int ds_confirm_signer_recipient_intro_text_view = 2131362575;

  public static final int ds_confirm_signer_recipient_name_text_view = 2131362576;

  public static final int ds_consumer_disclosure_agreement_text_view = 2131362577;

  public static final int ds_consumer_disclosure_private_message_divider = 2131362578;

  public static final int ds_consumer_disclosure_private_message_layout = 2131362579;

  public static final int ds_consumer_disclosure_private_message_read_more_text_view = 2131362580;

  public static final int ds_consumer_disclosure_private_message_text_view = 2131362581;

  public static final int ds_consumer_disclosure_private_message_title_text_view = 2131362582;

  public static final int ds_dialog_toolbar = 2131362584;

  public static final int ds_login_progress_bar = 2131362587;

  public static final int ds_login_toolbar = 2131362588;

  public static final int ds_login_webview = 2131362589;

  public static final int ds_offline_signing_signers_recycler_view = 2131362590;

  public static final int ds_offline_signing_signers_text_view = 2131362591;

  public static final int ds_online_signing_progress_bar = 2131362592;

  public static final int ds_online_signing_progress_bar_container = 2131362593;

  public static final int ds_online_signing_progress_bar_text = 2131362594;

  public static final int ds_online_signing_web_view = 2131362595;

  public static final int ds_online_signing_web_view_2_layout = 2131362596;

  public static final int ds_pdf_image_document_drag = 2131362597;

  public static final int ds_pdf_progress_bar = 2131362598;

  public static final int ds_pdf_recycler_view = 2131362599;

  public static final int ds_private_message_initials_text_view = 2131362600;

  public static final int ds_private_message_sender_company_text_view = 2131362601;

  public static final int ds_private_message_sender_name_text_view = 2131362602;

  public static final int ds_private_message_text_view = 2131362603;

  public static final int ds_recipient_details_add_me_button = 2131362604;

  public static final int ds_recipient_details_close_image_button = 2131362605;

  public static final int ds_recipient_details_done_image_button = 2131362606;

  public static final int ds_recipient_details_email_edit_text = 2131362607;

  public static final int ds_recipient_details_host_name_edit_text = 2131362608;

  public static final int ds_recipient_details_host_name_text_layout = 2131362609;

  public static final int ds_recipient_details_signer_name_edit_text = 2131362610;

  public static final int ds_recipient_details_title = 2131362611;

  public static final int ds_recipient_details_toolbar_logo = 2131362612;

  public static final int ds_recipient_email_text_layout = 2131362613;

  public static final int ds_recipient_name_text_layout = 2131362614;

  public static final int ds_signing_progress_bar = 2131362615;

  public static final int ds_switch_account_item_account_name_text_view = 2131362616;

  public static final int ds_switch_account_item_name_text_view = 2131362617;

  public static final int ds_switch_account_item_row = 2131362618;

  public static final int ds_switch_account_progress_bar = 2131362619;

  public static final int ds_switch_account_recycler_view = 2131362620;

  public static final int ds_switch_account_selected_image_view = 2131362621;

  public static final int ds_switch_account_toolbar = 2131362622;

  public static final int ds_template_recipient_email_text_view = 2131362623;

  public static final int ds_template_recipient_item_layout = 2131362624;

  public static final int ds_template_recipient_name_text_view = 2131362625;

  public static final int ds_template_recipient_routing_order_text_view = 2131362626;

  public static final int ds_template_recipient_signer_type_text_view = 2131362627;

  /**
   * ds_toolbar_logo (2131362629) sits just past the unused 2131362628. It is a different value
   * from the unprefixed toolbar_logo at 2131364083.
   */
  public static final int ds_toolbar_logo = 2131362629;

  public static final int ds_toolbar_title = 2131362630;

  public static final int ds_use_envelope_bottom_toolbar = 2131362631;

  public static final int ds_use_envelope_message_edit_text = 2131362632;

  public static final int ds_use_envelope_message_text_view = 2131362633;

  public static final int ds_use_envelope_progress_bar = 2131362634;

  public static final int ds_use_envelope_recipients_recycler_view = 2131362635;

  public static final int ds_use_envelope_recipients_text_view = 2131362636;

  public static final int ds_use_envelope_subject_edit_text = 2131362637;

  public static final int ds_use_envelope_toolbar = 2131362638;

  public static final int easeIn = 2131362642;

  public static final int easeInOut = 2131362643;

  public static final int easeOut = 2131362644;

  public static final int east = 2131362645;

  public static final int edge = 2131362646;

  public static final int edit_cancel = 2131362649;

  public static final int edit_query = 2131362681;

  public static final int edit_text_id = 2131362685;

  public static final int edit_wrapper = 2131362686;

  public static final int elastic = 2131362687;

  public static final int embed = 2131362713;

  public static final int empty = 2131362714;

  public static final int end = 2131362724;

  public static final int endToStart = 2131362725;

  public static final int end_padder = 2131362726;

  public static final int epoxy_model_group_child_container = 2131362733;

  public static final int epoxy_recycler_view_child_initial_size_id = 2131362734;

  public static final int epoxy_saved_view_style = 2131362735;

  public static final int epoxy_touch_helper_selection_status = 2131362736;

  public static final int epoxy_visibility_tracker = 2131362737;

  public static final int escape = 2131362740;

  /**
   * etQuery (2131362741) comes directly before et_last_name (2131362742) because uppercase Q sorts
   * before the underscore. cp_etQuery, at 2131362327, is a separate value.
   */
  public static final int etQuery = 2131362741;

  public static final int et_last_name = 2131362742;

  public static final int et_nrds = 2131362743;

  public static final int expand_activities_button = 2131362746;

  public static final int expanded_menu = 2131362747;

  public static final int exposedDropDownMenu = 2131362748;

  public static final int fade = 2131362757;

  public static final int fill = 2131362767;

  public static final int filled = 2131362770;

  public static final int fingerprint_description = 2131362777;

  public static final int fingerprint_error = 2131362778;

  public static final int fingerprint_icon = 2131362779;

  public static final int fingerprint_subtitle = 2131362780;

  public static final int fitCenter = 2131362792;

  public static final int fitEnd = 2131362793;

  public static final int fitStart = 2131362794;

  public static final int fitXY = 2131362796;

  public static final int fixed = 2131362797;

  public static final int flagHolder = 2131362798;

  public static final int flip = 2131362800;

  public static final int floating = 2131362801;

  public static final int forever = 2131362804;

  public static final int fragment_container_view_tag = 2131362806;

  public static final int frost = 2131362811;

  public static final int fullscreen_header = 2131362813;

  public static final int general_settings_section = 2131362814;

  public static final int ghost_view = 2131362816;

  public static final int ghost_view_holder = 2131362817;

  public static final int glide_custom_view_target_tag = 2131362818;

  public static final int gone = 2131362819;

  public static final int group_divider = 2131362832;

  public static final int hamburger_tool_tip = 2131362835;

  public static final int hardware = 2131362836;

  public static final int header = 2131362839;

  public static final int header_title = 2131362845;

  public static final int hide_graphics_layer_in_inspector_tag = 2131362846;

  public static final int hide_ime_id = 2131362847;

  public static final int hide_in_inspector_tag = 2131362848;

  public static final int home = 2131362853;

  public static final int honorRequest = 2131362888;

  public static final int horizontal_divider = 2131362889;

  public static final int horizontal_only = 2131362891;

  public static final int icDropdown = 2131362903;

  public static final int icon = 2131362904;

  public static final int icon_frame = 2131362905;

  public static final int icon_group = 2131362906;

  public static final int icon_only = 2131362907;

  public static final int identity_menu_edit = 2131362914;

  public static final int ignore = 2131362923;

  public static final int ignoreRequest = 2131362924;

  public static final int image = 2131362925;

  public static final int imageView = 2131362926;

  public static final int imgClearQuery = 2131362933;

  public static final int imgFlag = 2131362934;

  public static final int immediateStop = 2131362937;

  public static final int included = 2131362944;

  public static final int indeterminate = 2131362945;

  public static final int info = 2131362947;

  public static final int inputExtractAccessories = 2131362949;

  public static final int inputExtractAction = 2131362950;

  public static final int inspection_slot_table_set = 2131362953;

  /**
   * instruction_text and instruction_text2 are adjacent (2131362954, 2131362955), while text and
   * text2 further down are two apart. Whether a name's 2 variant is the next integer depends on
   * whether anything else sorts between them.
   */
  public static final int instruction_text = 2131362954;

  public static final int instruction_text2 = 2131362955;

  public static final int invisible = 2131362956;

  public static final int inward = 2131362957;

  public static final int italic = 2131362965;

  public static final int item_touch_helper_previous_elevation = 2131362969;

  public static final int iv_multi_state = 2131362978;

  public static final int jumpToEnd = 2131362983;

  public static final int jumpToStart = 2131362984;

  public static final int key_term_switch = 2131362985;

  public static final int labeled = 2131362987;

  public static final int layout = 2131362996;

  public static final int left = 2131363004;

  public static final int leftToRight = 2131363005;

  public static final int legacy = 2131363007;

  public static final int light = 2131363008;

  /**
   * line1 and line3 are consecutive values, 2131363010 and 2131363011, and there is no line2.
   * line1 + 2, which is 2131363012, belongs to no constant here.
   */
  public static final int line1 = 2131363010;

  public static final int line3 = 2131363011;

  public static final int linear = 2131363014;

  public static final int linearLayout4 = 2131363016;

  public static final int listMode = 2131363019;

  public static final int list_item = 2131363021;

  public static final int locale = 2131363031;

  public static final int lottie_layer_name = 2131363038;

  public static final int ltr = 2131363039;

  /**
   * m3_side_sheet (2131363040) sorts before manage_account_container because the digit 3 precedes
   * every letter in ASCII.
   */
  public static final int m3_side_sheet = 2131363040;

  public static final int manage_account_container = 2131363043;

  public static final int manage_accounts_layout = 2131363045;

  public static final int manage_plan_web_layout = 2131363065;

  public static final int manage_plan_web_link = 2131363066;

  public static final int marquee = 2131363068;

  public static final int masked = 2131363069;

  public static final int match_constraint = 2131363070;

  public static final int match_parent = 2131363071;

  /**
   * The twenty material_ constants fill 2131363073 to 2131363092 with no gap.
   * material_clock_period_am_button and material_clock_period_pm_button are one apart, at
   * 2131363078 and 2131363079.
   */
  public static final int material_clock_display = 2131363073;

  public static final int material_clock_display_and_toggle = 2131363074;

  public static final int material_clock_face = 2131363075;

  public static final int material_clock_hand = 2131363076;

  public static final int material_clock_level = 2131363077;

  public static final int material_clock_period_am_button = 2131363078;

  public static final int material_clock_period_pm_button = 2131363079;

  public static final int material_clock_period_toggle = 2131363080;

  public static final int material_hour_text_input = 2131363081;

  public static final int material_hour_tv = 2131363082;

  public static final int material_label = 2131363083;

  public static final int material_minute_text_input = 2131363084;

  public static final int material_minute_tv = 2131363085;

  public static final int material_textinput_timepicker = 2131363086;

  public static final int material_timepicker_cancel_button = 2131363087;

  public static final int material_timepicker_container = 2131363088;

  public static final int material_timepicker_mode_button = 2131363089;

  public static final int material_timepicker_ok_button = 2131363090;

  public static final int material_timepicker_view = 2131363091;

  public static final int material_value_index = 2131363092;

  public static final int matrix = 2131363093;

  public static final int media_actions = 2131363094;

  public static final int message = 2131363098;

  public static final int middle = 2131363099;

  public static final int mini = 2131363103;

  /**
   * From month_grid at 2131363107 through multiply at 2131363137 every integer has a constant: the
   * month_ names, motion_base, and the 23 mtrl_ names at 2131363114 to 2131363136. A range test
   * over the mtrl_ block is exact, but one that extends to 2131363137 also takes in multiply.
   */
  public static final int month_grid = 2131363107;

  public static final int month_navigation_bar = 2131363108;

  public static final int month_navigation_fragment_toggle = 2131363109;

  public static final int month_navigation_next = 2131363110;

  public static final int month_navigation_previous = 2131363111;

  public static final int month_title = 2131363112;

  public static final int motion_base = 2131363113;

  public static final int mtrl_anchor_parent = 2131363114;

  public static final int mtrl_calendar_day_selector_frame = 2131363115;

  public static final int mtrl_calendar_days_of_week = 2131363116;

  public static final int mtrl_calendar_frame = 2131363117;

  public static final int mtrl_calendar_main_pane = 2131363118;

  public static final int mtrl_calendar_months = 2131363119;

  public static final int mtrl_calendar_selection_frame = 2131363120;

  public static final int mtrl_calendar_text_input_frame = 2131363121;

  public static final int mtrl_calendar_year_selector_frame = 2131363122;

  public static final int mtrl_card_checked_layer_id = 2131363123;

  public static final int mtrl_child_content_container = 2131363124;

  public static final int mtrl_internal_children_alpha_tag = 2131363125;

  public static final int mtrl_motion_snapshot_view = 2131363126;

  public static final int mtrl_picker_fullscreen = 2131363127;

  public static final int mtrl_picker_header = 2131363128;

  public static final int mtrl_picker_header_selection_text = 2131363129;

  public static final int mtrl_picker_header_title_and_selection = 2131363130;

  public static final int mtrl_picker_header_toggle = 2131363131;

  public static final int mtrl_picker_text_input_date = 2131363132;

  public static final int mtrl_picker_text_input_range_end = 2131363133;

  public static final int mtrl_picker_text_input_range_start = 2131363134;

  public static final int mtrl_picker_title_text = 2131363135;

  public static final int mtrl_view_tag_bottom_padding = 2131363136;

  public static final int multiply = 2131363137;

  public static final int nav_controller_view_tag = 2131363157;

  public static final int nav_host_fragment_container = 2131363164;

  public static final int navigation_bar_item_active_indicator_view = 2131363174;

  public static final int navigation_bar_item_icon_container = 2131363175;

  public static final int navigation_bar_item_icon_view = 2131363176;

  public static final int navigation_bar_item_labels_group = 2131363177;

  public static final int navigation_bar_item_large_label_view = 2131363178;

  public static final int navigation_bar_item_small_label_view = 2131363179;

  public static final int navigation_header_container = 2131363180;

  /**
   * negative_button (2131363189), neutral_button (2131363191) and positive_button (2131363357) are
   * far apart, because each is placed by its own first letters. None of the three can be derived
   * from another by a fixed offset.
   */
  public static final int negative_button = 2131363189;

  public static final int neutral_button = 2131363191;

  public static final int neverCompleteToEnd = 2131363193;

  public static final int neverCompleteToStart = 2131363194;

  public static final int noState = 2131363210;

  public static final int nonExistent = 2131363221;

  public static final int none = 2131363223;

  public static final int normal = 2131363224;

  public static final int north = 2131363225;

  public static final int notification_background = 2131363227;

  public static final int notification_main_column = 2131363228;

  public static final int notification_main_column_container = 2131363229;

  public static final int notification_settings_section = 2131363230;

  /**
   * off is 2131363232 and on is 2131363242. Neither is 0 or 1, so they cannot stand in for a
   * boolean. Every value in the class is positive, so 0 and negative numbers used as a no-value
   * marker never equal any constant here.
   */
  public static final int off = 2131363232;

  public static final int offline_settings_section = 2131363236;

  public static final int on = 2131363242;

  public static final int onAttachStateChangeListener = 2131363243;

  public static final int onDateChanged = 2131363244;

  public static final int online_container = 2131363252;

  public static final int online_signing_toolbar = 2131363253;

  public static final int open_android_settings = 2131363254;

  /**
   * The fourteen open_search_ constants run without a gap from open_search_bar_text_view at
   * 2131363255 through the thirteen open_search_view_ names to 2131363268.
   */
  public static final int open_search_bar_text_view = 2131363255;

  public static final int open_search_view_background = 2131363256;

  public static final int open_search_view_clear_button = 2131363257;

  public static final int open_search_view_content_container = 2131363258;

  public static final int open_search_view_divider = 2131363259;

  public static final int open_search_view_dummy_toolbar = 2131363260;

  public static final int open_search_view_edit_text = 2131363261;

  public static final int open_search_view_header_container = 2131363262;

  public static final int open_search_view_root = 2131363263;

  public static final int open_search_view_scrim = 2131363264;

  public static final int open_search_view_search_prefix = 2131363265;

  public static final int open_search_view_status_bar_spacer = 2131363266;

  public static final int open_search_view_toolbar = 2131363267;

  public static final int open_search_view_toolbar_container = 2131363268;

  public static final int outline = 2131363276;

  public static final int outward = 2131363277;

  public static final int overshoot = 2131363278;

  public static final int packed = 2131363279;

  public static final int parallax = 2131363299;

  public static final int parent = 2131363300;

  public static final int parentPanel = 2131363301;

  public static final int parentRelative = 2131363302;

  public static final int parent_matrix = 2131363303;

  public static final int parent_view = 2131363304;

  public static final int password_toggle = 2131363310;

  public static final int path = 2131363311;

  public static final int pathRelative = 2131363312;

  public static final int pdf_page_container = 2131363327;

  public static final int pdf_page_image_container = 2131363328;

  public static final int pdf_page_tiling_image_view = 2131363329;

  public static final int percent = 2131363331;

  public static final int photo_sig = 2131363341;

  public static final int pin = 2131363342;

  /**
   * plan_rv, plan_textview, plans_listview and plans_view are 2131363344, 2131363345, 2131363347
   * and 2131363348. Because 2131363346 is unused, plans_listview - plan_rv is 3, not 2.
   */
  public static final int plan_rv = 2131363344;

  public static final int plan_textview = 2131363345;

  public static final int plans_listview = 2131363347;

  public static final int plans_view = 2131363348;

  public static final int position = 2131363356;

  public static final int positive_button = 2131363357;

  public static final int postLayout = 2131363358;

  public static final int post_signing_toolbar = 2131363360;

  public static final int pressed = 2131363363;

  public static final int profile_image = 2131363374;

  public static final int profile_image_container = 2131363375;

  public static final int progress_circular = 2131363382;

  public static final int progress_horizontal = 2131363383;

  public static final int progress_multi_state = 2131363386;

  public static final int purchase_button = 2131363391;

  public static final int purchase_progress = 2131363392;

  public static final int push_sub_1 = 2131363393;

  public static final int push_title_txt = 2131363395;

  public static final int radio = 2131363397;

  /**
   * The step from radio (2131363397) to rectangles (2131363482) is 85, and the step from up
   * (2131364172) to userinfo_account_divider (2131364237) is 65. Nearness of names says nothing
   * about how far apart their values are.
   */
  public static final int rectangles = 2131363482;

  public static final int recycler_view = 2131363483;

  public static final int red_button = 2131363484;

  public static final int renewal_date_layout = 2131363486;

  public static final int report_drawn = 2131363491;

  public static final int restart = 2131363494;

  public static final int reverse = 2131363495;

  public static final int reverseSawtooth = 2131363496;

  public static final int right = 2131363504;

  public static final int rightToLeft = 2131363505;

  public static final int right_icon = 2131363508;

  public static final int right_side = 2131363509;

  public static final int rounded = 2131363513;

  public static final int rounded_rec = 2131363514;

  public static final int rowHolder = 2131363515;

  public static final int row_index_key = 2131363516;

  public static final int rtl = 2131363517;

  public static final int rvCountryList = 2131363518;

  public static final int save = 2131363523;

  public static final int save_non_transition_alpha = 2131363525;

  public static final int save_overlay_view = 2131363526;

  public static final int sawtooth = 2131363528;

  public static final int scale = 2131363529;

  public static final int scheduled_plan_change_layout = 2131363542;

  public static final int scheduled_plan_date = 2131363543;

  public static final int scheduled_plan_name = 2131363544;

  public static final int screen = 2131363545;

  public static final int scrollIndicatorDown = 2131363548;

  public static final int scrollIndicatorUp = 2131363549;

  /**
   * scrollView (2131363550) and scroll_view (2131363551) are adjacent but distinct. Only the
   * spelling decides which value a caller gets.
   */
  public static final int scrollView = 2131363550;

  public static final int scroll_view = 2131363551;

  public static final int scrollable = 2131363552;

  /**
   * The seventeen search_ constants span 2131363554 to 2131363578, 25 integers. Eight of those,
   * 2131363556, 2131363559, 2131363568 and 2131363571 to 2131363575, hold no constant, and
   * searchable_text follows at 2131363579.
   */
  public static final int search_badge = 2131363554;

  public static final int search_bar = 2131363555;

  public static final int search_button = 2131363557;

  public static final int search_close_btn = 2131363558;

  public static final int search_edit_frame = 2131363560;

  public static final int search_go_btn = 2131363561;

  public static final int search_history_clear = 2131363562;

  public static final int search_history_recycler_view = 2131363563;

  public static final int search_history_row_view = 2131363564;

  public static final int search_history_title = 2131363565;

  public static final int search_icon = 2131363566;

  public static final int search_mag_icon = 2131363567;

  public static final int search_plate = 2131363569;

  public static final int search_src_text = 2131363570;

  public static final int search_text = 2131363576;

  public static final int search_text_delete = 2131363577;

  public static final int search_voice_btn = 2131363578;

  public static final int searchable_text = 2131363579;

  public static final int security_settings_section = 2131363582;

  public static final int seekbar = 2131363583;

  public static final int seekbar_value = 2131363584;

  public static final int select_dialog_listview = 2131363585;

  public static final int selected = 2131363595;

  public static final int selected_plan = 2131363596;

  public static final int selection_type = 2131363598;

  /**
   * The 76 settings_ constants span 2131363613 to 2131363689, 77 integers. Only 2131363666,
   * between settings_sign_with_photo_title and settings_sound_heading, is missing, so a span test
   * from settings_about to settings_wifi_title accepts one value that no constant here holds.
   */
  public static final int settings_about = 2131363613;

  public static final int settings_app_notification = 2131363614;

  public static final int settings_biometrics = 2131363615;

  public static final int settings_biometrics_summary = 2131363616;

  public static final int settings_biometrics_switch = 2131363617;

  public static final int settings_biometrics_title = 2131363618;

  public static final int settings_biometrics_view = 2131363619;

  public static final int settings_comment_notification = 2131363620;

  public static final int settings_comment_notification_checkbox = 2131363621;

  public static final int settings_date_format = 2131363622;

  public static final int settings_date_format_summary = 2131363623;

  public static final int settings_date_format_title = 2131363624;

  public static final int settings_document_notification = 2131363625;

  public static final int settings_faq_summary = 2131363626;

  public static final int settings_faq_title = 2131363627;

  public static final int settings_feedback = 2131363628;

  public static final int settings_feedback_summary = 2131363629;

  public static final int settings_feedback_title = 2131363630;

  public static final int settings_fragment_container_layout = 2131363631;

  public static final int settings_fragment_scrollview = 2131363632;

  public static final int settings_general_heading = 2131363633;

  public static final int settings_menu_signout = 2131363634;

  public static final int settings_notification_checkbox = 2131363635;

  public static final int settings_notifications_heading = 2131363636;

  public static final int settings_offline_heading = 2131363637;

  /**
   * The four offline toggle entries run toggle, parent, switch, title (2131363638 to 2131363641),
   * while the sound groups run parent, title, switch. A name's position within a group is not a
   * reliable guide to which role it has.
   */
  public static final int settings_offline_toggle = 2131363638;

  public static final int settings_offline_toggle_parent = 2131363639;

  public static final int settings_offline_toggle_switch = 2131363640;

  public static final int settings_offline_toggle_title = 2131363641;

  public static final int settings_password = 2131363642;

  public static final int settings_password_summary = 2131363643;

  public static final int settings_password_title = 2131363644;

  public static final int settings_privacy_policy = 2131363645;

  public static final int settings_ringtone = 2131363646;

  public static final int settings_security_heading = 2131363647;

  /**
   * The send sound trio occupies 2131363648 to 2131363650 and the sign sound trio 2131363658 to
   * 2131363660, ten apart. The set_pin, share and sign_return entries, seven names in all, sort
   * between them.
   */
  public static final int settings_send_sound_toggle_parent = 2131363648;

  public static final int settings_send_sound_toggle_title = 2131363649;

  public static final int settings_send_toggle_switch = 2131363650;

  public static final int settings_set_pin_summary = 2131363651;

  public static final int settings_set_pin_title = 2131363652;

  public static final int settings_share = 2131363653;

  public static final int settings_share_summary = 2131363654;

  public static final int settings_share_title = 2131363655;

  public static final int settings_sign_return_embedded_palette = 2131363656;

  public static final int settings_sign_return_embedded_palette_toggle_switch = 2131363657;

  public static final int settings_sign_sound_toggle_parent = 2131363658;

  public static final int settings_sign_sound_toggle_title = 2131363659;

  public static final int settings_sign_toggle_switch = 2131363660;

  public static final int settings_sign_with_photo = 2131363661;

  public static final int settings_sign_with_photo_parent = 2131363662;

  public static final int settings_sign_with_photo_summary = 2131363663;

  public static final int settings_sign_with_photo_switch = 2131363664;

  public static final int settings_sign_with_photo_title = 2131363665;

  public static final int settings_sound_heading = 2131363667;

  public static final int settings_support = 2131363668;

  public static final int settings_svl = 2131363669;

  public static final int settings_svl_summary = 2131363670;

  public static final int settings_svl_title = 2131363671;

  public static final int settings_tab_layout = 2131363672;

  public static final int settings_templates = 2131363673;

  public static final int settings_templates_summary = 2131363674;

  public static final int settings_templates_title = 2131363675;

  public static final int settings_terms = 2131363676;

  public static final int settings_timer = 2131363677;

  public static final int settings_timer_summary = 2131363678;

  public static final int settings_timer_title = 2131363679;

  public static final int settings_title = 2131363680;

  public static final int settings_user = 2131363681;

  public static final int settings_user_summary = 2131363682;

  public static final int settings_user_title = 2131363683;

  public static final int settings_view_pager = 2131363684;

  public static final int settings_wifi = 2131363685;

  public static final int settings_wifi_parent = 2131363686;

  public static final int settings_wifi_summary = 2131363687;

  public static final int settings_wifi_switch = 2131363688;

  public static final int settings_wifi_title = 2131363689;

  public static final int sharedValueSet = 2131363702;

  public static final int sharedValueUnset = 2131363703;

  public static final int shortcut = 2131363707;

  /**
   * The six sign_with_photo_ constants fill 2131363738 to 2131363743. They are separate from the
   * five settings_sign_with_photo_ constants at 2131363661 to 2131363665.
   */
  public static final int sign_with_photo_bottom_text = 2131363738;

  public static final int sign_with_photo_bottom_view = 2131363739;

  public static final int sign_with_photo_fab = 2131363740;

  public static final int sign_with_photo_image = 2131363741;

  public static final int sign_with_photo_image_container = 2131363742;

  public static final int sign_with_photo_toolbar = 2131363743;

  public static final int signing_decline = 2131363770;

  public static final int simple_text = 2131363804;

  public static final int sin = 2131363805;

  public static final int skipped = 2131363808;

  public static final int slide = 2131363809;

  public static final int sliding_pane_detail_container = 2131363810;

  public static final int sliding_pane_layout = 2131363811;

  /**
   * snack_bar_action (2131363813) and snackbar_action (2131363818) are five apart, and
   * snack_bar_text and snackbar_text (2131363817, 2131363819) also differ. The five snack_bar_
   * names come first because the underscore sorts before b.
   */
  public static final int snack_bar_action = 2131363813;

  public static final int snack_bar_end_icon = 2131363814;

  public static final int snack_bar_layout = 2131363815;

  public static final int snack_bar_start_icon = 2131363816;

  public static final int snack_bar_text = 2131363817;

  public static final int snackbar_action = 2131363818;

  public static final int snackbar_text = 2131363819;

  public static final int software = 2131363822;

  public static final int sound_send_toggle = 2131363823;

  public static final int sound_settings_section = 2131363824;

  public static final int sound_sign_toggle = 2131363825;

  /**
   * north (2131363225), east (2131362645), south (2131363834) and west (2131364313) follow no
   * compass order in value; each is placed only by its spelling.
   */
  public static final int south = 2131363834;

  public static final int spacer = 2131363835;

  public static final int special_effects_controller_view_tag = 2131363840;

  public static final int specificCountry = 2131363841;

  public static final int spinner = 2131363843;

  public static final int spline = 2131363845;

  public static final int split_action_bar = 2131363846;

  public static final int spread = 2131363847;

  public static final int spread_inside = 2131363848;

  public static final int spring = 2131363849;

  public static final int square = 2131363850;

  public static final int src_atop = 2131363851;

  public static final int src_in = 2131363852;

  public static final int src_over = 2131363853;

  public static final int standard = 2131363854;

  public static final int start = 2131363855;

  public static final int startHorizontal = 2131363856;

  public static final int startToEnd = 2131363857;

  public static final int startVertical = 2131363858;

  public static final int staticLayout = 2131363860;

  public static final int staticPostLayout = 2131363861;

  public static final int status_bar_latest_event_content = 2131363863;

  public static final int stop = 2131363868;

  public static final int stretch = 2131363873;

  public static final int submenuarrow = 2131363880;

  public static final int submit_area = 2131363881;

  public static final int switchWidget = 2131363887;

  public static final int tabMode = 2131363896;

  /**
   * The thirteen tag_ constants span 2131363905 to 2131363918. 2131363912, between
   * tag_on_receive_content_mime_types and tag_screen_reader_focusable, is unused.
   */
  public static final int tag_accessibility_actions = 2131363905;

  public static final int tag_accessibility_clickable_spans = 2131363906;

  public static final int tag_accessibility_heading = 2131363907;

  public static final int tag_accessibility_pane_title = 2131363908;

  public static final int tag_on_apply_window_listener = 2131363909;

  public static final int tag_on_receive_content_listener = 2131363910;

  public static final int tag_on_receive_content_mime_types = 2131363911;

  public static final int tag_screen_reader_focusable = 2131363913;

  public static final int tag_state_description = 2131363914;

  public static final int tag_transition_group = 2131363915;

  public static final int tag_unhandled_key_event_manager = 2131363916;

  public static final int tag_unhandled_key_listeners = 2131363917;

  public static final int tag_window_insets_animation_callback = 2131363918;

  public static final int term_textview = 2131364002;

  public static final int terms_disclaimer = 2131364005;

  /**
   * text and text2 are 2131364008 and 2131364010, so text + 1 is not text2. title (2131364050) and
   * tv_title (2131364151) are likewise unrelated values.
   */
  public static final int text = 2131364008;

  public static final int text2 = 2131364010;

  public static final int textSpacerNoButtons = 2131364012;

  public static final int textSpacerNoTitle = 2131364013;

  public static final int textViewDropDown = 2131364017;

  public static final int textWatcher = 2131364018;

  public static final int text_box = 2131364022;

  public static final int text_box_header = 2131364023;

  public static final int text_input_end_icon = 2131364027;

  public static final int text_input_error_icon = 2131364028;

  public static final int text_input_start_icon = 2131364029;

  public static final int text_layout = 2131364030;

  public static final int text_multi_state = 2131364031;

  public static final int textinput_counter = 2131364035;

  public static final int textinput_error = 2131364036;

  public static final int textinput_helper_text = 2131364037;

  public static final int textinput_placeholder = 2131364038;

  public static final int textinput_prefix_text = 2131364039;

  public static final int textinput_suffix_text = 2131364040;

  /**
   * til_last_name and til_nrds (2131364046, 2131364047) lie far from et_last_name and et_nrds
   * (2131362742, 2131362743). Within each pair, the last_name entry is one below the nrds entry.
   */
  public static final int til_last_name = 2131364046;

  public static final int til_nrds = 2131364047;

  public static final int time = 2131364049;

  public static final int title = 2131364050;

  public static final int titleDividerNoCustom = 2131364051;

  public static final int title_template = 2131364053;

  public static final int title_text = 2131364054;

  /**
   * tool_bar (2131364056) and toolbar (2131364067) differ by eleven. toolbar_appBar and
   * toolbar_app_bar (2131364069, 2131364070) are adjacent distinct values, ordered as they are
   * because uppercase B sorts before the underscore.
   */
  public static final int tool_bar = 2131364056;

  public static final int toolbar = 2131364067;

  public static final int toolbar_appBar = 2131364069;

  public static final int toolbar_app_bar = 2131364070;

  public static final int toolbar_logo = 2131364083;

  public static final int toolbar_offline_bar = 2131364084;

  public static final int toolbar_offline_bar_textview = 2131364085;

  public static final int toolbar_padding_start = 2131364086;

  public static final int toolbar_sub_title = 2131364094;

  public static final int toolbar_title = 2131364097;

  public static final int top = 2131364103;

  public static final int topPanel = 2131364104;

  public static final int touch_outside = 2131364109;

  /**
   * The eight transition_ constants fill 2131364112 to 2131364119 without a gap.
   */
  public static final int transition_clip = 2131364112;

  public static final int transition_current_scene = 2131364113;

  public static final int transition_image_transform = 2131364114;

  public static final int transition_layout_save = 2131364115;

  public static final int transition_pause_alpha = 2131364116;

  public static final int transition_position = 2131364117;

  public static final int transition_scene_layoutid_cache = 2131364118;

  public static final int transition_transform = 2131364119;

  public static final int triangle = 2131364120;

  /**
   * tvCountryInfo through tvTitle (2131364122 to 2131364128) precede tv_forgot_id (2131364139)
   * because uppercase letters sort before the underscore. tvTitle, tv_title (2131364151) and
   * cp_tvTitle (2131362330) are three distinct values.
   */
  public static final int tvCountryInfo = 2131364122;

  public static final int tvEmojiFlag = 2131364123;

  public static final int tvHighlightedInfo = 2131364124;

  public static final int tvMsg = 2131364125;

  public static final int tvPrimaryText = 2131364126;

  public static final int tvSecondaryText = 2131364127;

  public static final int tvTitle = 2131364128;

  public static final int tv_forgot_id = 2131364139;

  public static final int tv_hamburger_tool_tip = 2131364140;

  public static final int tv_sub_title = 2131364150;

  public static final int tv_title = 2131364151;

  public static final int unchecked = 2131364165;

  public static final int uniform = 2131364169;

  public static final int unlabeled = 2131364170;

  public static final int up = 2131364172;

  /**
   * The thirteen userinfo_ constants fill 2131364237 to 2131364249 with no gap, so a range test
   * over them is exact.
   */
  public static final int userinfo_account_divider = 2131364237;

  public static final int userinfo_account_id = 2131364238;

  public static final int userinfo_account_title = 2131364239;

  public static final int userinfo_email = 2131364240;

  public static final int userinfo_email_divider = 2131364241;

  public static final int userinfo_email_title = 2131364242;

  public static final int userinfo_name = 2131364243;

  public static final int userinfo_name_divider = 2131364244;

  public static final int userinfo_name_title = 2131364245;

  public static final int userinfo_section = 2131364246;

  public static final int userinfo_server = 2131364247;

  public static final int userinfo_server_title = 2131364248;

  public static final int userinfo_toolbar = 2131364249;

  public static final int vertical_only = 2131364254;

  public static final int view = 2131364255;

  public static final int view_model_state_saving_id = 2131364279;

  public static final int view_offset_helper = 2131364280;

  public static final int view_plan_web_button = 2131364284;

  public static final int view_plan_web_layout = 2131364285;

  public static final int view_plans_button = 2131364286;

  public static final int view_transition = 2131364290;

  public static final int view_tree_lifecycle_owner = 2131364291;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131364292;

  public static final int view_tree_saved_state_registry_owner = 2131364293;

  public static final int view_tree_view_model_store_owner = 2131364294;

  public static final int visible = 2131364295;

  public static final int visible_removing_fragment_view_tag = 2131364296;

  public static final int webView = 2131364304;

  /**
   * webView_progress_bar (2131364305) follows webView directly because V is uppercase.
   * web_view_fragment_container and web_view_toolbar come later, at 2131364309 and 2131364310.
   */
  public static final int webView_progress_bar = 2131364305;

  public static final int web_view_fragment_container = 2131364309;

  public static final int web_view_toolbar = 2131364310;

  public static final int west = 2131364313;

  public static final int wide = 2131364314;

  public static final int widget_container = 2131364319;

  public static final int with_icon = 2131364332;

  public static final int withinBounds = 2131364333;

  /**
   * wrap, wrap_content, wrap_content_constrained and wrapped_composition_tag take 2131364372 to
   * 2131364375. wrapped_composition_tag sorts last because the underscore precedes p.
   */
  public static final int wrap = 2131364372;

  public static final int wrap_content = 2131364373;

  public static final int wrap_content_constrained = 2131364374;

  public static final int wrapped_composition_tag = 2131364375;

  /**
   * x_left and x_right end the table at 2131364376 and 2131364377. 2131364377 - 2131361793 is
   * 2584, so the span holds 2585 integers, 1641 of them unheld here. The top value is more than
   * sixteen million below Integer.MAX_VALUE, so adding small offsets cannot overflow int.
   */
  public static final int x_left = 2131364376;

  public static final int x_right = 2131364377;
}
