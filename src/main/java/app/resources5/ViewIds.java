/*
 * Holds a flat table of named int constants and nothing else: there are no methods, no changing
 * state and no path that data or control takes through it. Each field is a public static final int
 * set from a hex literal, so it is a compile-time constant that javac copies into every class that
 * reads it; a changed value here reaches other classes only after they are recompiled as well. All
 * values share the upper half 0x7f0a, and their lower halves rise strictly from the first field to
 * the last, 0x0001 up to 0x0a19, so no two fields hold the same number. The numbers skip steps and
 * do not track any digit suffix in a name, so callers must pick each field by name rather than
 * compute one value from another.
 */
package app.resources5;

/**
 * Declared final, so it cannot be subclassed; every field is static, so callers read them as
 * ViewIds.NAME without creating an instance, and the class keeps no per-instance data.
 */
public final class ViewIds {
  /**
   * 0x7f0a0001 is 2131361793 in decimal, far below Integer.MAX_VALUE (2147483647), and every
   * literal here starts with 0x7f, so each value is a positive int and needs no sign handling when
   * stored, compared or widened to long.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  /**
   * Being an int compile-time constant, BOTTOM_START and every other field here can serve as a
   * case label in a switch; a switch may not repeat a label value, and because the values here
   * rise strictly, two of these fields can never collide as labels.
   */
  public static final int BOTTOM_START = 0x7f0a0002;

  /**
   * The value jumps from 0x0002 on the line above to 0x0005 here, so the numbering skips steps and
   * no field can be reached by adding one to the value of the field declared before it.
   */
  public static final int LOCALE_NETWORK = 0x7f0a0005;

  /**
   * The LOCALE_, NETWORK_ and SIM_ fields spell out each order of their words as a field of its
   * own with its own value: LOCALE_NETWORK_SIM is 0x0006 while NETWORK_LOCALE_SIM is 0x000d, so
   * any lookup built from these words must keep their order.
   */
  public static final int LOCALE_NETWORK_SIM = 0x7f0a0006;

  public static final int LOCALE_ONLY = 0x7f0a0007;

  public static final int LOCALE_SIM = 0x7f0a0008;

  public static final int LOCALE_SIM_NETWORK = 0x7f0a0009;

  /**
   * NETWORK_LOCALE starts the NETWORK_ group at 0x000c, three steps after LOCALE_SIM_NETWORK at
   * 0x0009, and the groups are placed by the sort order of their names, not in fixed-size numeric
   * blocks.
   */
  public static final int NETWORK_LOCALE = 0x7f0a000c;

  public static final int NETWORK_LOCALE_SIM = 0x7f0a000d;

  /**
   * The three _ONLY fields, LOCALE_ONLY 0x0007, NETWORK_ONLY 0x000e and SIM_ONLY 0x001a, sit
   * inside their own word's group rather than next to one another, so code testing for all
   * single-word cases has to name all three.
   */
  public static final int NETWORK_ONLY = 0x7f0a000e;

  public static final int NETWORK_SIM = 0x7f0a000f;

  public static final int NETWORK_SIM_LOCALE = 0x7f0a0010;

  /**
   * NO_DEBUG is 0x0011 and the next field is 0x0013, another skipped step; nothing in the shown
   * code ties a meaning to the distance between two values.
   */
  public static final int NO_DEBUG = 0x7f0a0011;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take the consecutive values 0x0013 to 0x0015 but are
   * plain distinct ints, not bit flags: 0x0013 | 0x0014 gives 0x0017, which is exactly
   * SIM_LOCALE_NETWORK, so OR-ing these fields produces another field's value.
   */
  public static final int SHOW_ALL = 0x7f0a0013;

  public static final int SHOW_PATH = 0x7f0a0014;

  public static final int SHOW_PROGRESS = 0x7f0a0015;

  /**
   * SIM_LOCALE is 0x0016, right after SHOW_PROGRESS at 0x0015, because the letters SH sort before
   * SI; the SIM_ group takes over the run with no break between the two families.
   */
  public static final int SIM_LOCALE = 0x7f0a0016;

  public static final int SIM_LOCALE_NETWORK = 0x7f0a0017;

  public static final int SIM_NETWORK = 0x7f0a0018;

  public static final int SIM_NETWORK_LOCALE = 0x7f0a0019;

  public static final int SIM_ONLY = 0x7f0a001a;

  /**
   * TOP_END and TOP_START differ by one, as BOTTOM_END and BOTTOM_START do, but the TOP pair sits
   * at 0x001c and 0x001d while the BOTTOM pair sits at 0x0001 and 0x0002, so no single offset maps
   * one pair onto the other.
   */
  public static final int TOP_END = 0x7f0a001c;

  public static final int TOP_START = 0x7f0a001d;

  /**
   * Lower-case names begin here at 0x002f, above every upper-case name; in String.compareTo order
   * upper-case letters come before lower-case ones, and the rising values follow that same order.
   */
  public static final int accelerate = 0x7f0a002f;

  /**
   * accessibility_action_clickable_span is 0x0030, directly before the custom action run, and
   * holds a different value from tag_accessibility_clickable_spans at 0x0842 despite the shared
   * words.
   */
  public static final int accessibility_action_clickable_span = 0x7f0a0030;

  /**
   * The 32 accessibility_custom_action_ fields, suffixes 0 to 31, fill the unbroken run 0x0031 to
   * 0x0050, but in string order of their suffixes: accessibility_custom_action_0 plus 2 is 0x0033,
   * which is accessibility_custom_action_10, not accessibility_custom_action_2.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0031;

  /**
   * accessibility_custom_action_1 is 0x0032, one above _0, yet the next value, 0x0033, belongs to
   * _10 because the string 1 sorts before 10.
   */
  public static final int accessibility_custom_action_1 = 0x7f0a0032;

  public static final int accessibility_custom_action_10 = 0x7f0a0033;

  public static final int accessibility_custom_action_11 = 0x7f0a0034;

  public static final int accessibility_custom_action_12 = 0x7f0a0035;

  public static final int accessibility_custom_action_13 = 0x7f0a0036;

  public static final int accessibility_custom_action_14 = 0x7f0a0037;

  public static final int accessibility_custom_action_15 = 0x7f0a0038;

  public static final int accessibility_custom_action_16 = 0x7f0a0039;

  public static final int accessibility_custom_action_17 = 0x7f0a003a;

  public static final int accessibility_custom_action_18 = 0x7f0a003b;

  public static final int accessibility_custom_action_19 = 0x7f0a003c;

  /**
   * accessibility_custom_action_2 is 0x003d, twelve above _0 rather than two, since the ten
   * suffixes _10 to _19 sort between _1 and _2; mapping an index to one of these fields needs an
   * explicit table or array of the names.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a003d;

  /**
   * _20 to _29 take 0x003e to 0x0047, so only _0, _1 and _2 of the run so far keep their
   * suffix-to-value distance of one.
   */
  public static final int accessibility_custom_action_20 = 0x7f0a003e;

  public static final int accessibility_custom_action_21 = 0x7f0a003f;

  public static final int accessibility_custom_action_22 = 0x7f0a0040;

  public static final int accessibility_custom_action_23 = 0x7f0a0041;

  public static final int accessibility_custom_action_24 = 0x7f0a0042;

  public static final int accessibility_custom_action_25 = 0x7f0a0043;

  public static final int accessibility_custom_action_26 = 0x7f0a0044;

  public static final int accessibility_custom_action_27 = 0x7f0a0045;

  public static final int accessibility_custom_action_28 = 0x7f0a0046;

  public static final int accessibility_custom_action_29 = 0x7f0a0047;

  /**
   * accessibility_custom_action_3 lands at 0x0048, after all ten _2x fields, and _30 and _31
   * follow at 0x0049 and 0x004a before _4.
   */
  public static final int accessibility_custom_action_3 = 0x7f0a0048;

  public static final int accessibility_custom_action_30 = 0x7f0a0049;

  public static final int accessibility_custom_action_31 = 0x7f0a004a;

  /**
   * From _4 to _9 suffix and value step together again, 0x004b up to 0x0050, because no two-digit
   * suffix in this run begins with 4 to 9.
   */
  public static final int accessibility_custom_action_4 = 0x7f0a004b;

  public static final int accessibility_custom_action_5 = 0x7f0a004c;

  public static final int accessibility_custom_action_6 = 0x7f0a004d;

  public static final int accessibility_custom_action_7 = 0x7f0a004e;

  public static final int accessibility_custom_action_8 = 0x7f0a004f;

  public static final int accessibility_custom_action_9 = 0x7f0a0050;

  /**
   * accuracy_needed, speed_needed and useful_needed share a suffix but sit far apart, at 0x006d,
   * 0x0802 and 0x0978, since ordering goes by the whole name; code that groups them must list each
   * one by name.
   */
  public static final int accuracy_needed = 0x7f0a006d;

  /**
   * action0 sorts, and so is numbered, before actionDown because the digit 0 (0x30) is below the
   * letter D (0x44) in string order, giving 0x0075 against 0x0076.
   */
  public static final int action0 = 0x7f0a0075;

  /**
   * actionDown, actionDownUp and actionUp are 0x0076 to 0x0078, and actionDownUp is not a bitwise
   * mix of the other two: 0x0076 | 0x0078 is 0x007e, which is action_bar_subtitle.
   */
  public static final int actionDown = 0x7f0a0076;

  public static final int actionDownUp = 0x7f0a0077;

  public static final int actionUp = 0x7f0a0078;

  /**
   * The action_bar fields run without a break from 0x0079 to 0x007f, seven values;
   * action_container then takes 0x0081, so the run does not simply continue.
   */
  public static final int action_bar = 0x7f0a0079;

  public static final int action_bar_activity_content = 0x7f0a007a;

  public static final int action_bar_container = 0x7f0a007b;

  public static final int action_bar_root = 0x7f0a007c;

  public static final int action_bar_spinner = 0x7f0a007d;

  public static final int action_bar_subtitle = 0x7f0a007e;

  public static final int action_bar_title = 0x7f0a007f;

  public static final int action_container = 0x7f0a0081;

  public static final int action_context_bar = 0x7f0a0082;

  public static final int action_divider = 0x7f0a0083;

  public static final int action_done = 0x7f0a0084;

  public static final int action_image = 0x7f0a0088;

  public static final int action_info = 0x7f0a0089;

  public static final int action_menu_divider = 0x7f0a008a;

  public static final int action_menu_presenter = 0x7f0a008b;

  public static final int action_mode_bar = 0x7f0a008c;

  public static final int action_mode_bar_stub = 0x7f0a008d;

  public static final int action_mode_close_button = 0x7f0a008e;

  public static final int action_text = 0x7f0a0091;

  public static final int actions = 0x7f0a009b;

  public static final int activity_chooser_view_content = 0x7f0a009c;

  public static final int add = 0x7f0a00a4;

  /**
   * adjust_height and adjust_width are consecutive, 0x00b3 and 0x00b4, which follows from name
   * order alone, not from any pairing rule.
   */
  public static final int adjust_height = 0x7f0a00b3;

  public static final int adjust_width = 0x7f0a00b4;

  public static final int adopt_signature_disclosure = 0x7f0a00b5;

  public static final int adopt_signature_view = 0x7f0a00b6;

  public static final int ai_assisted_card = 0x7f0a00ba;

  public static final int alertTitle = 0x7f0a00bc;

  public static final int aligned = 0x7f0a00bd;

  /**
   * all is 0x00be and allStates 0x00bf; a name that extends another by extra letters always sorts
   * right after it unless a name in between shares the prefix, as with these two.
   */
  public static final int all = 0x7f0a00be;

  public static final int allStates = 0x7f0a00bf;

  public static final int androidx_compose_ui_view_composition_context = 0x7f0a00c8;

  public static final int androidx_window_activity_scope = 0x7f0a00c9;

  /**
   * animateToEnd (0x00ca) is one below animateToStart (0x00cb); the same End-below-Start step
   * holds for the BOTTOM_, TOP_, autoCompleteTo, jumpTo and neverCompleteTo pairs, because End
   * sorts before Start.
   */
  public static final int animateToEnd = 0x7f0a00ca;

  public static final int animateToStart = 0x7f0a00cb;

  /**
   * antiClockwise (0x00cc), clockwise (0x01bc), counterclockwise (0x020f), dragAnticlockwise
   * (0x02fa) and dragClockwise (0x02fb) are five separate values; two names for one direction do
   * not share a number.
   */
  public static final int antiClockwise = 0x7f0a00cc;

  public static final int anticipate = 0x7f0a00cd;

  public static final int arc = 0x7f0a00cf;

  public static final int asConfigured = 0x7f0a00d0;

  public static final int async = 0x7f0a00d2;

  public static final int auto = 0x7f0a00d6;

  /**
   * autoComplete, autoCompleteToEnd and autoCompleteToStart are consecutive at 0x00d7 to 0x00d9,
   * with autoDetectCounty following at 0x00da.
   */
  public static final int autoComplete = 0x7f0a00d7;

  public static final int autoCompleteToEnd = 0x7f0a00d8;

  public static final int autoCompleteToStart = 0x7f0a00d9;

  public static final int autoDetectCounty = 0x7f0a00da;

  public static final int automatic = 0x7f0a00e3;

  public static final int barrier = 0x7f0a00f5;

  public static final int baseline = 0x7f0a00f6;

  public static final int bestChoice = 0x7f0a00fd;

  public static final int black_button = 0x7f0a00ff;

  public static final int blocking = 0x7f0a0100;

  public static final int blue_button = 0x7f0a0101;

  /**
   * bottom (0x0103) and BOTTOM_END (0x0001) share letters but Java names are case-sensitive, so
   * each spelling is its own field with its own value.
   */
  public static final int bottom = 0x7f0a0103;

  public static final int bottom_pager_container = 0x7f0a0107;

  public static final int bottom_pager_container_cardview = 0x7f0a0108;

  /**
   * bottom_sheet_item1 to bottom_sheet_item3 are 0x010a to 0x010c, so here the digit suffix and
   * value do step together, with bottom_sheet_title next at 0x010d.
   */
  public static final int bottom_sheet_item1 = 0x7f0a010a;

  public static final int bottom_sheet_item2 = 0x7f0a010b;

  public static final int bottom_sheet_item3 = 0x7f0a010c;

  public static final int bottom_sheet_title = 0x7f0a010d;

  public static final int bottom_toolbar = 0x7f0a010e;

  public static final int bottom_toolbar_action = 0x7f0a010f;

  public static final int bottom_toolbar_action_container = 0x7f0a0110;

  public static final int bottom_toolbar_docusign_image = 0x7f0a0111;

  public static final int bottom_toolbar_powered_by_text = 0x7f0a0112;

  public static final int bottom_toolbar_separator = 0x7f0a0113;

  public static final int bounce = 0x7f0a0115;

  /**
   * btnClearSelection is 0x0132, while cp_btnClearSelection is 0x0215; the prefixed and unprefixed
   * names are different fields and are not interchangeable.
   */
  public static final int btnClearSelection = 0x7f0a0132;

  public static final int btn_feedback_cancel = 0x7f0a0137;

  public static final int btn_feedback_submit = 0x7f0a0138;

  /**
   * bullet is 0x0153 and bullet1 to bullet3 are 0x0154 to 0x0156, so bullet plus n equals bulletn
   * for n from 1 to 3; bullet_item follows at 0x0157.
   */
  public static final int bullet = 0x7f0a0153;

  public static final int bullet1 = 0x7f0a0154;

  public static final int bullet2 = 0x7f0a0155;

  public static final int bullet3 = 0x7f0a0156;

  public static final int bullet_item = 0x7f0a0157;

  public static final int buttonPanel = 0x7f0a015c;

  public static final int button_bar = 0x7f0a015d;

  public static final int button_container = 0x7f0a015e;

  public static final int callMeasure = 0x7f0a0164;

  public static final int cancelLink = 0x7f0a0166;

  public static final int cancel_action = 0x7f0a0167;

  /**
   * cancel_btn (0x0168) and cancel_button (0x0169) differ by one, so swapping one name for the
   * other still compiles and quietly yields the neighbouring value.
   */
  public static final int cancel_btn = 0x7f0a0168;

  public static final int cancel_button = 0x7f0a0169;

  public static final int cancel_signature_view = 0x7f0a016a;

  public static final int carryVelocity = 0x7f0a0170;

  /**
   * center, centerCrop and centerInside run 0x0171 to 0x0173, while circle_center sits apart at
   * 0x01b0.
   */
  public static final int center = 0x7f0a0171;

  public static final int centerCrop = 0x7f0a0172;

  public static final int centerInside = 0x7f0a0173;

  /**
   * chain is 0x0176 and chain2 0x0177, one step apart even though the name ends in 2.
   */
  public static final int chain = 0x7f0a0176;

  public static final int chain2 = 0x7f0a0177;

  public static final int change_category_txt = 0x7f0a0179;

  public static final int checkbox = 0x7f0a018f;

  /**
   * checked is 0x0192 and unchecked 0x0945; the two are unrelated numbers, so one cannot be
   * derived from the other by any fixed offset.
   */
  public static final int checked = 0x7f0a0192;

  public static final int child_fragment_container = 0x7f0a0193;

  public static final int chronometer = 0x7f0a01af;

  public static final int circle_center = 0x7f0a01b0;

  /**
   * clParent is 0x01b4, while cp_clParent is 0x0216, a separate field.
   */
  public static final int clParent = 0x7f0a01b4;

  public static final int clause_feedback = 0x7f0a01b6;

  public static final int clear_signature_btn = 0x7f0a01b7;

  public static final int clear_text = 0x7f0a01b8;

  /**
   * clockwise is 0x01bc; see antiClockwise for the other direction fields, each with a value of
   * its own.
   */
  public static final int clockwise = 0x7f0a01bc;

  public static final int close_button = 0x7f0a01bf;

  public static final int close_full_screen = 0x7f0a01c0;

  public static final int close_icon = 0x7f0a01c1;

  public static final int close_setting = 0x7f0a01c3;

  public static final int closest = 0x7f0a01c4;

  public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0a01c6;

  public static final int com_mixpanel_android_image_close = 0x7f0a01c7;

  public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0a01c8;

  public static final int com_mixpanel_android_notification_button = 0x7f0a01c9;

  public static final int com_mixpanel_android_notification_gradient = 0x7f0a01ca;

  public static final int com_mixpanel_android_notification_image = 0x7f0a01cb;

  public static final int com_mixpanel_android_notification_second_button = 0x7f0a01cc;

  public static final int com_mixpanel_android_notification_subtext = 0x7f0a01cd;

  public static final int com_mixpanel_android_notification_title = 0x7f0a01ce;

  public static final int compose_view_saveable_id_tag = 0x7f0a01d5;

  public static final int compress = 0x7f0a01d6;

  /**
   * confirm_btn (0x01d7) and confirm_button (0x01d8) differ by one, so mixing up the names
   * compiles and gives the neighbouring value.
   */
  public static final int confirm_btn = 0x7f0a01d7;

  public static final int confirm_button = 0x7f0a01d8;

  public static final int confirm_signer_consumer_disclosure_text_view = 0x7f0a01dc;

  public static final int confirm_signing_toolbar = 0x7f0a01df;

  public static final int confirmation_done = 0x7f0a01e0;

  public static final int confirmation_sub_text = 0x7f0a01e1;

  public static final int confirmation_text = 0x7f0a01e2;

  public static final int consentSubText = 0x7f0a01e3;

  public static final int constraint = 0x7f0a01e5;

  public static final int consume_window_insets_tag = 0x7f0a01e7;

  public static final int container = 0x7f0a01ff;

  /**
   * content is 0x0201 and contentPanel 0x0202, again a name and its extension numbered back to
   * back.
   */
  public static final int content = 0x7f0a0201;

  public static final int contentPanel = 0x7f0a0202;

  public static final int contiguous = 0x7f0a0204;

  public static final int continuousVelocity = 0x7f0a0206;

  public static final int coordinator = 0x7f0a0208;

  public static final int cos = 0x7f0a020e;

  public static final int counterclockwise = 0x7f0a020f;

  public static final int countryRow = 0x7f0a0211;

  public static final int country_search = 0x7f0a0213;

  /**
   * The six cp_ fields take 0x0215 to 0x021a in a single run; each has an unprefixed twin
   * elsewhere (btnClearSelection, clParent, etQuery, imgClearQuery, rvCountryList, tvTitle)
   * holding a different value.
   */
  public static final int cp_btnClearSelection = 0x7f0a0215;

  public static final int cp_clParent = 0x7f0a0216;

  public static final int cp_etQuery = 0x7f0a0217;

  public static final int cp_imgClearQuery = 0x7f0a0218;

  public static final int cp_rvCountryList = 0x7f0a0219;

  public static final int cp_tvTitle = 0x7f0a021a;

  public static final int cradle = 0x7f0a021b;

  public static final int cropper_toolbar_footer = 0x7f0a0237;

  public static final int currentState = 0x7f0a0238;

  public static final int custom = 0x7f0a023b;

  public static final int customPanel = 0x7f0a023c;

  public static final int cut = 0x7f0a024d;

  /**
   * dark is 0x024e and light 0x04c0, far apart; no arithmetic turns one into the other.
   */
  public static final int dark = 0x7f0a024e;

  public static final int dash_view = 0x7f0a024f;

  public static final int dataBinding = 0x7f0a0250;

  public static final int data_text = 0x7f0a0251;

  public static final int date_picker_actions = 0x7f0a0258;

  public static final int decelerate = 0x7f0a025b;

  public static final int decelerateAndComplete = 0x7f0a025c;

  public static final int decline_custom_reason = 0x7f0a025e;

  public static final int decline_custom_reason_wrapper = 0x7f0a025f;

  public static final int decline_error = 0x7f0a0261;

  public static final int decline_reason_choices = 0x7f0a0262;

  public static final int decline_reason_rb = 0x7f0a0263;

  public static final int decline_reason_txt = 0x7f0a0264;

  public static final int decline_withdraw_consent = 0x7f0a0265;

  public static final int decor_content_parent = 0x7f0a0266;

  public static final int defaultStrategy = 0x7f0a0267;

  public static final int default_activity_button = 0x7f0a0268;

  public static final int delete_wrapper = 0x7f0a026d;

  public static final int deltaRelative = 0x7f0a026f;

  public static final int design_bottom_sheet = 0x7f0a0271;

  public static final int design_menu_item_action_area = 0x7f0a0272;

  public static final int design_menu_item_action_area_stub = 0x7f0a0273;

  public static final int design_menu_item_text = 0x7f0a0274;

  public static final int design_navigation_view = 0x7f0a0275;

  /**
   * Each details_ row and value pair is numbered row then value, so the value field is always the
   * row field plus one: details_bit_rate_row 0x0276 gives details_bit_rate_value 0x0277.
   */
  public static final int details_bit_rate_row = 0x7f0a0276;

  public static final int details_bit_rate_value = 0x7f0a0277;

  public static final int details_codec_row = 0x7f0a0278;

  public static final int details_codec_value = 0x7f0a0279;

  public static final int details_date_taken_row = 0x7f0a027a;

  public static final int details_date_taken_value = 0x7f0a027b;

  public static final int details_duration_row = 0x7f0a027c;

  public static final int details_duration_value = 0x7f0a027d;

  /**
   * details_file_size_value 0x027e has no details_file_size_row field declared here; taking its
   * value minus one gives 0x027d, which is details_duration_value, so the row-plus-one rule cannot
   * be run backwards for it.
   */
  public static final int details_file_size_value = 0x7f0a027e;

  public static final int details_format_row = 0x7f0a027f;

  public static final int details_format_value = 0x7f0a0280;

  public static final int details_frame_rate_row = 0x7f0a0281;

  public static final int details_frame_rate_value = 0x7f0a0282;

  /**
   * details_image_title at 0x0283 sits inside the details_ run but belongs to no row and value
   * pair.
   */
  public static final int details_image_title = 0x7f0a0283;

  public static final int details_latitude_row = 0x7f0a0284;

  public static final int details_latitude_value = 0x7f0a0285;

  public static final int details_location_row = 0x7f0a0286;

  public static final int details_location_value = 0x7f0a0287;

  public static final int details_longitude_row = 0x7f0a0288;

  public static final int details_longitude_value = 0x7f0a0289;

  public static final int details_make_row = 0x7f0a028a;

  public static final int details_make_value = 0x7f0a028b;

  public static final int details_model_row = 0x7f0a028c;

  public static final int details_model_value = 0x7f0a028d;

  public static final int details_resolution_row = 0x7f0a028e;

  public static final int details_resolution_value = 0x7f0a028f;

  /**
   * details_thumbnail_image at 0x0290 likewise breaks the row and value pattern between
   * details_resolution_value and details_whitebalance_row.
   */
  public static final int details_thumbnail_image = 0x7f0a0290;

  public static final int details_whitebalance_row = 0x7f0a0291;

  public static final int details_whitebalance_value = 0x7f0a0292;

  /**
   * The dh_ fields take 0x0293 to 0x029e with skipped steps, and the dhs_ fields follow at 0x029f
   * to 0x02a3 because dh_ sorts before dhs_.
   */
  public static final int dh_consent_add_button = 0x7f0a0293;

  public static final int dh_consent_head_text = 0x7f0a0294;

  public static final int dh_feedback_cancel = 0x7f0a0295;

  public static final int dh_feedback_image_bottom_cancel = 0x7f0a0296;

  public static final int dh_fragment_container = 0x7f0a0298;

  public static final int dh_header_container = 0x7f0a0299;

  public static final int dh_loading_image = 0x7f0a029b;

  public static final int dh_setting_header_bar = 0x7f0a029c;

  public static final int dh_specific_clause_rv = 0x7f0a029d;

  public static final int dh_topics_selector_rv = 0x7f0a029e;

  /**
   * dhs_header_arrow_img (0x029f) and header_arrow_img (0x0418) are separate fields with separate
   * values, as are dhs_header_container (0x02a0) and dh_header_container (0x0299).
   */
  public static final int dhs_header_arrow_img = 0x7f0a029f;

  public static final int dhs_header_container = 0x7f0a02a0;

  public static final int dhs_option_view = 0x7f0a02a1;

  public static final int dhs_settings = 0x7f0a02a2;

  public static final int dhs_settings_feedback = 0x7f0a02a3;

  public static final int dialog_button = 0x7f0a02a5;

  public static final int discard = 0x7f0a02bf;

  public static final int disjoint = 0x7f0a02c2;

  public static final int divider = 0x7f0a02c3;

  public static final int doc_details_tool_tip = 0x7f0a02df;

  public static final int doc_name_text = 0x7f0a02e2;

  public static final int done_view = 0x7f0a02f5;

  public static final int dots_option_img = 0x7f0a02f6;

  /**
   * The eight drag fields run 0x02fa to 0x0301 in name order, so dragEnd (0x02fd) and dragStart
   * (0x0300) are not adjacent, unlike the other End and Start pairs.
   */
  public static final int dragAnticlockwise = 0x7f0a02fa;

  public static final int dragClockwise = 0x7f0a02fb;

  public static final int dragDown = 0x7f0a02fc;

  public static final int dragEnd = 0x7f0a02fd;

  public static final int dragLeft = 0x7f0a02fe;

  public static final int dragRight = 0x7f0a02ff;

  public static final int dragStart = 0x7f0a0300;

  public static final int dragUp = 0x7f0a0301;

  public static final int drawSignatureFragment = 0x7f0a0302;

  public static final int draw_sig = 0x7f0a0304;

  public static final int draw_signature_view = 0x7f0a0306;

  public static final int dropdown_menu = 0x7f0a0309;

  /**
   * The ds_ fields span 0x030a to 0x034e; the span skips a few steps, so counting fields from the
   * first one does not give a field's value.
   */
  public static final int ds_confirm_signer_agree_statement_text_view = 0x7f0a030a;

  public static final int ds_confirm_signer_begin_signing_button = 0x7f0a030b;

  public static final int ds_confirm_signer_email_edit_text = 0x7f0a030c;

  public static final int ds_confirm_signer_email_text_input_layout = 0x7f0a030d;

  public static final int ds_confirm_signer_progress_bar = 0x7f0a030e;

  public static final int ds_confirm_signer_recipient_intro_text_view = 0x7f0a030f;

  public static final int ds_confirm_signer_recipient_name_text_view = 0x7f0a0310;

  public static final int ds_consumer_disclosure_agreement_text_view = 0x7f0a0311;

  public static final int ds_consumer_disclosure_private_message_divider = 0x7f0a0312;

  public static final int ds_consumer_disclosure_private_message_layout = 0x7f0a0313;

  public static final int ds_consumer_disclosure_private_message_read_more_text_view = 0x7f0a0314;

  public static final int ds_consumer_disclosure_private_message_text_view = 0x7f0a0315;

  public static final int ds_consumer_disclosure_private_message_title_text_view = 0x7f0a0316;

  public static final int ds_dialog_toolbar = 0x7f0a0318;

  public static final int ds_login_progress_bar = 0x7f0a031b;

  public static final int ds_login_toolbar = 0x7f0a031c;

  public static final int ds_login_webview = 0x7f0a031d;

  public static final int ds_offline_signing_signers_recycler_view = 0x7f0a031e;

  public static final int ds_offline_signing_signers_text_view = 0x7f0a031f;

  public static final int ds_online_signing_progress_bar = 0x7f0a0320;

  public static final int ds_online_signing_progress_bar_container = 0x7f0a0321;

  public static final int ds_online_signing_progress_bar_text = 0x7f0a0322;

  public static final int ds_online_signing_web_view = 0x7f0a0323;

  public static final int ds_online_signing_web_view_2_layout = 0x7f0a0324;

  public static final int ds_pdf_image_document_drag = 0x7f0a0325;

  public static final int ds_pdf_progress_bar = 0x7f0a0326;

  public static final int ds_pdf_recycler_view = 0x7f0a0327;

  public static final int ds_private_message_initials_text_view = 0x7f0a0328;

  public static final int ds_private_message_sender_company_text_view = 0x7f0a0329;

  public static final int ds_private_message_sender_name_text_view = 0x7f0a032a;

  public static final int ds_private_message_text_view = 0x7f0a032b;

  public static final int ds_recipient_details_add_me_button = 0x7f0a032c;

  public static final int ds_recipient_details_close_image_button = 0x7f0a032d;

  public static final int ds_recipient_details_done_image_button = 0x7f0a032e;

  public static final int ds_recipient_details_email_edit_text = 0x7f0a032f;

  public static final int ds_recipient_details_host_name_edit_text = 0x7f0a0330;

  public static final int ds_recipient_details_host_name_text_layout = 0x7f0a0331;

  public static final int ds_recipient_details_signer_name_edit_text = 0x7f0a0332;

  public static final int ds_recipient_details_title = 0x7f0a0333;

  public static final int ds_recipient_details_toolbar_logo = 0x7f0a0334;

  public static final int ds_recipient_email_text_layout = 0x7f0a0335;

  public static final int ds_recipient_name_text_layout = 0x7f0a0336;

  public static final int ds_signing_progress_bar = 0x7f0a0337;

  public static final int ds_switch_account_item_account_name_text_view = 0x7f0a0338;

  public static final int ds_switch_account_item_name_text_view = 0x7f0a0339;

  public static final int ds_switch_account_item_row = 0x7f0a033a;

  public static final int ds_switch_account_progress_bar = 0x7f0a033b;

  public static final int ds_switch_account_recycler_view = 0x7f0a033c;

  public static final int ds_switch_account_selected_image_view = 0x7f0a033d;

  public static final int ds_switch_account_toolbar = 0x7f0a033e;

  public static final int ds_template_recipient_email_text_view = 0x7f0a033f;

  public static final int ds_template_recipient_item_layout = 0x7f0a0340;

  public static final int ds_template_recipient_name_text_view = 0x7f0a0341;

  public static final int ds_template_recipient_routing_order_text_view = 0x7f0a0342;

  public static final int ds_template_recipient_signer_type_text_view = 0x7f0a0343;

  public static final int ds_toolbar_logo = 0x7f0a0345;

  public static final int ds_toolbar_title = 0x7f0a0346;

  public static final int ds_use_envelope_bottom_toolbar = 0x7f0a0347;

  public static final int ds_use_envelope_message_edit_text = 0x7f0a0348;

  public static final int ds_use_envelope_message_text_view = 0x7f0a0349;

  public static final int ds_use_envelope_progress_bar = 0x7f0a034a;

  public static final int ds_use_envelope_recipients_recycler_view = 0x7f0a034b;

  public static final int ds_use_envelope_recipients_text_view = 0x7f0a034c;

  public static final int ds_use_envelope_subject_edit_text = 0x7f0a034d;

  public static final int ds_use_envelope_toolbar = 0x7f0a034e;

  /**
   * easeIn, easeInOut and easeOut are 0x0352 to 0x0354; easeInOut lands between its two parts only
   * because of name order.
   */
  public static final int easeIn = 0x7f0a0352;

  public static final int easeInOut = 0x7f0a0353;

  public static final int easeOut = 0x7f0a0354;

  /**
   * east is 0x0355, north 0x0599, south 0x07fa and west 0x09d9; the compass fields are spread
   * through the table by name, not grouped.
   */
  public static final int east = 0x7f0a0355;

  public static final int edge = 0x7f0a0356;

  public static final int edit_cancel = 0x7f0a0359;

  public static final int edit_query = 0x7f0a0379;

  public static final int edit_text_id = 0x7f0a037d;

  public static final int edit_wrapper = 0x7f0a037e;

  public static final int elastic = 0x7f0a037f;

  public static final int embed = 0x7f0a0399;

  public static final int empty = 0x7f0a039a;

  public static final int empty_document_list_image = 0x7f0a039c;

  /**
   * end is 0x03a4 and endToStart 0x03a5, while startToEnd is 0x0811; the two opposite-direction
   * fields are not neighbours.
   */
  public static final int end = 0x7f0a03a4;

  public static final int endToStart = 0x7f0a03a5;

  public static final int end_padder = 0x7f0a03a6;

  /**
   * The five epoxy_ fields are consecutive at 0x03ad to 0x03b1.
   */
  public static final int epoxy_model_group_child_container = 0x7f0a03ad;

  public static final int epoxy_recycler_view_child_initial_size_id = 0x7f0a03ae;

  public static final int epoxy_saved_view_style = 0x7f0a03af;

  public static final int epoxy_touch_helper_selection_status = 0x7f0a03b0;

  public static final int epoxy_visibility_tracker = 0x7f0a03b1;

  public static final int escape = 0x7f0a03b4;

  /**
   * etQuery is 0x03b5, while cp_etQuery is 0x0217.
   */
  public static final int etQuery = 0x7f0a03b5;

  public static final int expand_activities_button = 0x7f0a03ba;

  public static final int expanded_menu = 0x7f0a03bb;

  public static final int exposedDropDownMenu = 0x7f0a03bc;

  public static final int fade = 0x7f0a03c5;

  public static final int feedback_question = 0x7f0a03ca;

  public static final int feedback_section_view = 0x7f0a03cb;

  public static final int fill = 0x7f0a03cf;

  public static final int filled = 0x7f0a03d2;

  public static final int fingerprint_description = 0x7f0a03d9;

  public static final int fingerprint_error = 0x7f0a03da;

  public static final int fingerprint_icon = 0x7f0a03db;

  public static final int fingerprint_subtitle = 0x7f0a03dc;

  /**
   * fitCenter, fitEnd and fitStart run 0x03e8 to 0x03ea, then fitXY jumps to 0x03ec.
   */
  public static final int fitCenter = 0x7f0a03e8;

  public static final int fitEnd = 0x7f0a03e9;

  public static final int fitStart = 0x7f0a03ea;

  public static final int fitXY = 0x7f0a03ec;

  public static final int fixed = 0x7f0a03ed;

  public static final int flagHolder = 0x7f0a03ee;

  public static final int flip = 0x7f0a03f0;

  public static final int floating = 0x7f0a03f1;

  public static final int forever = 0x7f0a03f4;

  public static final int fragment_container_view_tag = 0x7f0a03f6;

  public static final int frost = 0x7f0a03fb;

  public static final int full_data_view = 0x7f0a03fc;

  public static final int fullscreen_header = 0x7f0a03fd;

  public static final int ghost_view = 0x7f0a0400;

  public static final int ghost_view_holder = 0x7f0a0401;

  public static final int glide_custom_view_target_tag = 0x7f0a0402;

  /**
   * gone is 0x0403, invisible 0x048c and visible 0x09c7; these three are ordered by name, so
   * comparing their values says nothing about the states they name.
   */
  public static final int gone = 0x7f0a0403;

  public static final int group_divider = 0x7f0a0410;

  public static final int hamburger_tool_tip = 0x7f0a0413;

  public static final int hardware = 0x7f0a0414;

  public static final int head_text = 0x7f0a0415;

  public static final int head_text_layout = 0x7f0a0416;

  public static final int header = 0x7f0a0417;

  public static final int header_arrow_img = 0x7f0a0418;

  public static final int header_layout = 0x7f0a041b;

  public static final int header_text = 0x7f0a041c;

  public static final int header_title = 0x7f0a041d;

  public static final int hide_graphics_layer_in_inspector_tag = 0x7f0a041e;

  public static final int hide_ime_id = 0x7f0a041f;

  public static final int hide_in_inspector_tag = 0x7f0a0420;

  public static final int holder_view = 0x7f0a0422;

  public static final int home = 0x7f0a0425;

  public static final int honorRequest = 0x7f0a0448;

  public static final int horizontal_only = 0x7f0a044b;

  public static final int icDropdown = 0x7f0a0457;

  public static final int icon = 0x7f0a0458;

  public static final int icon_frame = 0x7f0a0459;

  public static final int icon_group = 0x7f0a045a;

  public static final int icon_only = 0x7f0a045b;

  public static final int identity_menu_edit = 0x7f0a0462;

  public static final int ignore = 0x7f0a046b;

  public static final int ignoreRequest = 0x7f0a046c;

  /**
   * image is 0x046d and imageView 0x046e, adjacent because imageView extends image.
   */
  public static final int image = 0x7f0a046d;

  public static final int imageView = 0x7f0a046e;

  /**
   * imgClearQuery is 0x0475, while cp_imgClearQuery is 0x0218.
   */
  public static final int imgClearQuery = 0x7f0a0475;

  public static final int imgFlag = 0x7f0a0476;

  public static final int img_feedback_center = 0x7f0a0478;

  public static final int immediateStop = 0x7f0a0479;

  public static final int included = 0x7f0a0480;

  public static final int indeterminate = 0x7f0a0481;

  public static final int info = 0x7f0a0483;

  public static final int inputExtractAccessories = 0x7f0a0485;

  public static final int inputExtractAction = 0x7f0a0486;

  public static final int inspection_slot_table_set = 0x7f0a0489;

  public static final int instruction_text = 0x7f0a048a;

  public static final int instruction_text2 = 0x7f0a048b;

  public static final int invisible = 0x7f0a048c;

  public static final int inward = 0x7f0a048d;

  public static final int iris = 0x7f0a0492;

  public static final int italic = 0x7f0a0495;

  public static final int item_count = 0x7f0a0496;

  public static final int item_text = 0x7f0a0498;

  public static final int item_touch_helper_previous_elevation = 0x7f0a0499;

  public static final int iv_multi_state = 0x7f0a04a2;

  /**
   * jumpToEnd (0x04a7) is one below jumpToStart (0x04a8), matching the other End and Start pairs.
   */
  public static final int jumpToEnd = 0x7f0a04a7;

  public static final int jumpToStart = 0x7f0a04a8;

  public static final int key_term_switch = 0x7f0a04a9;

  public static final int key_terms_settings = 0x7f0a04aa;

  public static final int labeled = 0x7f0a04ab;

  public static final int layout = 0x7f0a04b4;

  /**
   * left is 0x04bc and leftToRight 0x04bd; right is 0x06b0 and rightToLeft 0x06b1, so each base
   * name is followed by its extension.
   */
  public static final int left = 0x7f0a04bc;

  public static final int leftToRight = 0x7f0a04bd;

  public static final int left_btn = 0x7f0a04be;

  public static final int legacy = 0x7f0a04bf;

  public static final int light = 0x7f0a04c0;

  /**
   * line1 is 0x04c2 and line3 0x04c3, only one apart, so the difference between the digits in the
   * names does not carry over to the values.
   */
  public static final int line1 = 0x7f0a04c2;

  public static final int line3 = 0x7f0a04c3;

  public static final int linear = 0x7f0a04c6;

  public static final int linearLayout4 = 0x7f0a04c8;

  public static final int listMode = 0x7f0a04cb;

  public static final int list_item = 0x7f0a04cd;

  public static final int loading_text = 0x7f0a04d6;

  public static final int locale = 0x7f0a04d7;

  public static final int lottie_layer_name = 0x7f0a04de;

  /**
   * ltr is 0x04df and rtl 0x06bd, distinct from leftToRight and rightToLeft.
   */
  public static final int ltr = 0x7f0a04df;

  public static final int m3_side_sheet = 0x7f0a04e0;

  public static final int main_layout = 0x7f0a04e2;

  public static final int marquee = 0x7f0a04fc;

  public static final int masked = 0x7f0a04fd;

  /**
   * match_constraint is 0x04fe and match_parent 0x04ff; wrap_content (0x0a15) and
   * wrap_content_constrained (0x0a16) sit near the end of the table.
   */
  public static final int match_constraint = 0x7f0a04fe;

  public static final int match_parent = 0x7f0a04ff;

  /**
   * The 20 material_ fields run unbroken from 0x0501 to 0x0514; matrix at 0x0515 follows them but
   * is not part of the group.
   */
  public static final int material_clock_display = 0x7f0a0501;

  public static final int material_clock_display_and_toggle = 0x7f0a0502;

  public static final int material_clock_face = 0x7f0a0503;

  public static final int material_clock_hand = 0x7f0a0504;

  public static final int material_clock_level = 0x7f0a0505;

  /**
   * material_clock_period_am_button (0x0506) comes one below material_clock_period_pm_button
   * (0x0507) only because am sorts before pm.
   */
  public static final int material_clock_period_am_button = 0x7f0a0506;

  public static final int material_clock_period_pm_button = 0x7f0a0507;

  public static final int material_clock_period_toggle = 0x7f0a0508;

  public static final int material_hour_text_input = 0x7f0a0509;

  public static final int material_hour_tv = 0x7f0a050a;

  public static final int material_label = 0x7f0a050b;

  public static final int material_minute_text_input = 0x7f0a050c;

  public static final int material_minute_tv = 0x7f0a050d;

  public static final int material_textinput_timepicker = 0x7f0a050e;

  public static final int material_timepicker_cancel_button = 0x7f0a050f;

  public static final int material_timepicker_container = 0x7f0a0510;

  public static final int material_timepicker_mode_button = 0x7f0a0511;

  public static final int material_timepicker_ok_button = 0x7f0a0512;

  public static final int material_timepicker_view = 0x7f0a0513;

  public static final int material_value_index = 0x7f0a0514;

  public static final int matrix = 0x7f0a0515;

  public static final int media_actions = 0x7f0a0516;

  public static final int message = 0x7f0a051a;

  public static final int middle = 0x7f0a051b;

  public static final int mini = 0x7f0a051f;

  public static final int month_grid = 0x7f0a0523;

  public static final int month_navigation_bar = 0x7f0a0524;

  public static final int month_navigation_fragment_toggle = 0x7f0a0525;

  public static final int month_navigation_next = 0x7f0a0526;

  public static final int month_navigation_previous = 0x7f0a0527;

  public static final int month_title = 0x7f0a0528;

  public static final int motion_base = 0x7f0a0529;

  /**
   * The 23 mtrl_ fields run unbroken from 0x052a to 0x0540.
   */
  public static final int mtrl_anchor_parent = 0x7f0a052a;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a052b;

  public static final int mtrl_calendar_days_of_week = 0x7f0a052c;

  public static final int mtrl_calendar_frame = 0x7f0a052d;

  public static final int mtrl_calendar_main_pane = 0x7f0a052e;

  public static final int mtrl_calendar_months = 0x7f0a052f;

  public static final int mtrl_calendar_selection_frame = 0x7f0a0530;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a0531;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a0532;

  public static final int mtrl_card_checked_layer_id = 0x7f0a0533;

  public static final int mtrl_child_content_container = 0x7f0a0534;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a0535;

  public static final int mtrl_motion_snapshot_view = 0x7f0a0536;

  public static final int mtrl_picker_fullscreen = 0x7f0a0537;

  public static final int mtrl_picker_header = 0x7f0a0538;

  public static final int mtrl_picker_header_selection_text = 0x7f0a0539;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a053a;

  public static final int mtrl_picker_header_toggle = 0x7f0a053b;

  public static final int mtrl_picker_text_input_date = 0x7f0a053c;

  /**
   * mtrl_picker_text_input_range_end (0x053d) is one below mtrl_picker_text_input_range_start
   * (0x053e), since end sorts before start.
   */
  public static final int mtrl_picker_text_input_range_end = 0x7f0a053d;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a053e;

  public static final int mtrl_picker_title_text = 0x7f0a053f;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a0540;

  public static final int multiply = 0x7f0a0541;

  public static final int nav_controller_view_tag = 0x7f0a0555;

  public static final int nav_host_fragment_container = 0x7f0a055c;

  /**
   * The six navigation_bar_item_ fields are consecutive at 0x0566 to 0x056b.
   */
  public static final int navigation_bar_item_active_indicator_view = 0x7f0a0566;

  public static final int navigation_bar_item_icon_container = 0x7f0a0567;

  public static final int navigation_bar_item_icon_view = 0x7f0a0568;

  public static final int navigation_bar_item_labels_group = 0x7f0a0569;

  public static final int navigation_bar_item_large_label_view = 0x7f0a056a;

  public static final int navigation_bar_item_small_label_view = 0x7f0a056b;

  public static final int navigation_header_container = 0x7f0a056c;

  public static final int negative_button = 0x7f0a0575;

  public static final int neutral_button = 0x7f0a0577;

  /**
   * neverCompleteToEnd (0x0579) is one below neverCompleteToStart (0x057a).
   */
  public static final int neverCompleteToEnd = 0x7f0a0579;

  public static final int neverCompleteToStart = 0x7f0a057a;

  /**
   * noKeyTermsSubText (0x0588) and no_key_terms_head_text (0x058c) use different spellings and
   * hold different values; noState falls between them at 0x058a.
   */
  public static final int noKeyTermsSubText = 0x7f0a0588;

  public static final int noState = 0x7f0a058a;

  public static final int no_key_terms_head_text = 0x7f0a058c;

  public static final int no_search_term_container = 0x7f0a058d;

  public static final int no_terms = 0x7f0a0591;

  public static final int no_view_head_text = 0x7f0a0592;

  public static final int no_view_sub_head_text = 0x7f0a0593;

  public static final int nonExistent = 0x7f0a0595;

  public static final int none = 0x7f0a0597;

  public static final int normal = 0x7f0a0598;

  public static final int north = 0x7f0a0599;

  public static final int not_found_image = 0x7f0a059a;

  public static final int notification_background = 0x7f0a059b;

  public static final int notification_main_column = 0x7f0a059c;

  public static final int notification_main_column_container = 0x7f0a059d;

  public static final int off = 0x7f0a05a0;

  public static final int offline_mode_bar = 0x7f0a05a3;

  public static final int on = 0x7f0a05aa;

  public static final int onAttachStateChangeListener = 0x7f0a05ab;

  public static final int onDateChanged = 0x7f0a05ac;

  public static final int online_container = 0x7f0a05b4;

  public static final int online_signing_toolbar = 0x7f0a05b5;

  /**
   * open_search_bar_text_view is 0x05b7, directly before the thirteen open_search_view_ fields
   * that run 0x05b8 to 0x05c4.
   */
  public static final int open_search_bar_text_view = 0x7f0a05b7;

  public static final int open_search_view_background = 0x7f0a05b8;

  public static final int open_search_view_clear_button = 0x7f0a05b9;

  public static final int open_search_view_content_container = 0x7f0a05ba;

  public static final int open_search_view_divider = 0x7f0a05bb;

  public static final int open_search_view_dummy_toolbar = 0x7f0a05bc;

  public static final int open_search_view_edit_text = 0x7f0a05bd;

  public static final int open_search_view_header_container = 0x7f0a05be;

  public static final int open_search_view_root = 0x7f0a05bf;

  public static final int open_search_view_scrim = 0x7f0a05c0;

  public static final int open_search_view_search_prefix = 0x7f0a05c1;

  public static final int open_search_view_status_bar_spacer = 0x7f0a05c2;

  public static final int open_search_view_toolbar = 0x7f0a05c3;

  public static final int open_search_view_toolbar_container = 0x7f0a05c4;

  public static final int outline = 0x7f0a05cc;

  public static final int outward = 0x7f0a05cd;

  public static final int overshoot = 0x7f0a05ce;

  /**
   * packed is 0x05cf, spread 0x0807 and spread_inside 0x0808.
   */
  public static final int packed = 0x7f0a05cf;

  public static final int pager_container = 0x7f0a05d5;

  public static final int parallax = 0x7f0a05e3;

  /**
   * parent, parentPanel, parentRelative, parent_matrix and parent_view take 0x05e4 to 0x05e8 in a
   * row; the camel-case extensions come first because upper-case letters sort below the
   * underscore.
   */
  public static final int parent = 0x7f0a05e4;

  public static final int parentPanel = 0x7f0a05e5;

  public static final int parentRelative = 0x7f0a05e6;

  public static final int parent_matrix = 0x7f0a05e7;

  public static final int parent_view = 0x7f0a05e8;

  public static final int password_toggle = 0x7f0a05ee;

  public static final int path = 0x7f0a05ef;

  public static final int pathRelative = 0x7f0a05f0;

  /**
   * pdf_container is 0x05fa and the remaining pdf_ fields run 0x05fd to 0x0601.
   */
  public static final int pdf_container = 0x7f0a05fa;

  public static final int pdf_document_view_pdf_view = 0x7f0a05fd;

  public static final int pdf_document_view_progress = 0x7f0a05fe;

  public static final int pdf_page_container = 0x7f0a05ff;

  public static final int pdf_page_image_container = 0x7f0a0600;

  public static final int pdf_page_tiling_image_view = 0x7f0a0601;

  public static final int percent = 0x7f0a0603;

  public static final int photo_sig = 0x7f0a060d;

  public static final int pin = 0x7f0a060e;

  public static final int position = 0x7f0a061c;

  public static final int positive_button = 0x7f0a061d;

  public static final int postLayout = 0x7f0a061e;

  public static final int post_signing_toolbar = 0x7f0a0620;

  public static final int pressed = 0x7f0a0623;

  public static final int privacySubText = 0x7f0a0627;

  public static final int profile_image = 0x7f0a062e;

  public static final int profile_image_container = 0x7f0a062f;

  public static final int progress_circular = 0x7f0a0636;

  public static final int progress_horizontal = 0x7f0a0637;

  public static final int progress_multi_state = 0x7f0a063a;

  public static final int radio = 0x7f0a0645;

  /**
   * The rating_ fields alternate between a base name and its _text field, each text value being
   * the base plus one: rating_accuracy 0x0647, rating_accuracy_text 0x0648.
   */
  public static final int rating_accuracy = 0x7f0a0647;

  public static final int rating_accuracy_text = 0x7f0a0648;

  public static final int rating_speed = 0x7f0a0649;

  public static final int rating_speed_text = 0x7f0a064a;

  public static final int rating_useful = 0x7f0a064b;

  public static final int rating_useful_text = 0x7f0a064c;

  public static final int rectangles = 0x7f0a069a;

  public static final int recycler_view = 0x7f0a069b;

  public static final int red_button = 0x7f0a069c;

  public static final int report_drawn = 0x7f0a06a3;

  public static final int restart = 0x7f0a06a6;

  /**
   * reverse (0x06a7) and reverseSawtooth (0x06a8) are adjacent, while sawtooth is 0x06c8.
   */
  public static final int reverse = 0x7f0a06a7;

  public static final int reverseSawtooth = 0x7f0a06a8;

  public static final int right = 0x7f0a06b0;

  public static final int rightToLeft = 0x7f0a06b1;

  public static final int right_icon = 0x7f0a06b4;

  public static final int right_side = 0x7f0a06b5;

  /**
   * rounded is 0x06b9 and rounded_rec 0x06ba.
   */
  public static final int rounded = 0x7f0a06b9;

  public static final int rounded_rec = 0x7f0a06ba;

  public static final int rowHolder = 0x7f0a06bb;

  public static final int row_index_key = 0x7f0a06bc;

  public static final int rtl = 0x7f0a06bd;

  /**
   * rvCountryList is 0x06be, while cp_rvCountryList is 0x0219.
   */
  public static final int rvCountryList = 0x7f0a06be;

  public static final int save = 0x7f0a06c3;

  public static final int save_non_transition_alpha = 0x7f0a06c5;

  public static final int save_overlay_view = 0x7f0a06c6;

  public static final int sawtooth = 0x7f0a06c8;

  public static final int scale = 0x7f0a06c9;

  public static final int screen = 0x7f0a06d9;

  public static final int scrollIndicatorDown = 0x7f0a06dc;

  public static final int scrollIndicatorUp = 0x7f0a06dd;

  /**
   * scrollView is 0x06de and scroll_view 0x06df; the two spellings are different fields one step
   * apart.
   */
  public static final int scrollView = 0x7f0a06de;

  public static final int scroll_view = 0x7f0a06df;

  public static final int scrollable = 0x7f0a06e0;

  /**
   * The seventeen search_ fields from search_badge to search_src_text form the unbroken run 0x06e2
   * to 0x06f2.
   */
  public static final int search_badge = 0x7f0a06e2;

  public static final int search_bar = 0x7f0a06e3;

  public static final int search_bar_holder = 0x7f0a06e4;

  public static final int search_button = 0x7f0a06e5;

  public static final int search_close_btn = 0x7f0a06e6;

  public static final int search_documents = 0x7f0a06e7;

  public static final int search_edit_frame = 0x7f0a06e8;

  public static final int search_go_btn = 0x7f0a06e9;

  public static final int search_history_clear = 0x7f0a06ea;

  public static final int search_history_recycler_view = 0x7f0a06eb;

  public static final int search_history_row_view = 0x7f0a06ec;

  public static final int search_history_title = 0x7f0a06ed;

  public static final int search_icon = 0x7f0a06ee;

  public static final int search_mag_icon = 0x7f0a06ef;

  public static final int search_page_number = 0x7f0a06f0;

  public static final int search_plate = 0x7f0a06f1;

  public static final int search_src_text = 0x7f0a06f2;

  /**
   * search_term_text_result is 0x06f4 and search_term_txt 0x06f7; the shortened txt spelling is
   * its own field.
   */
  public static final int search_term_text_result = 0x7f0a06f4;

  public static final int search_term_txt = 0x7f0a06f7;

  public static final int search_text = 0x7f0a06f8;

  public static final int search_text_delete = 0x7f0a06f9;

  public static final int search_voice_btn = 0x7f0a06fa;

  /**
   * searchable_text (0x06fb) follows search_voice_btn (0x06fa) because the underscore (0x5f) sorts
   * below the letter a (0x61).
   */
  public static final int searchable_text = 0x7f0a06fb;

  public static final int section_separator = 0x7f0a06fc;

  public static final int seekbar = 0x7f0a06ff;

  public static final int seekbar_value = 0x7f0a0700;

  public static final int select_dialog_listview = 0x7f0a0701;

  public static final int selected = 0x7f0a070b;

  public static final int selection_type = 0x7f0a070e;

  public static final int share_feedback = 0x7f0a076c;

  public static final int sharedValueSet = 0x7f0a0776;

  public static final int sharedValueUnset = 0x7f0a0777;

  public static final int shortcut = 0x7f0a077b;

  /**
   * The six sign_with_photo_ fields are consecutive at 0x079a to 0x079f.
   */
  public static final int sign_with_photo_bottom_text = 0x7f0a079a;

  public static final int sign_with_photo_bottom_view = 0x7f0a079b;

  public static final int sign_with_photo_fab = 0x7f0a079c;

  public static final int sign_with_photo_image = 0x7f0a079d;

  public static final int sign_with_photo_image_container = 0x7f0a079e;

  public static final int sign_with_photo_toolbar = 0x7f0a079f;

  public static final int signing_decline = 0x7f0a07ba;

  public static final int simple_text = 0x7f0a07dc;

  /**
   * sin is 0x07dd and cos 0x020e; the pair is not adjacent.
   */
  public static final int sin = 0x7f0a07dd;

  public static final int skipped = 0x7f0a07e0;

  public static final int slide = 0x7f0a07e1;

  public static final int sliding_pane_detail_container = 0x7f0a07e2;

  public static final int sliding_pane_layout = 0x7f0a07e3;

  /**
   * The five snack_bar_ fields run 0x07e5 to 0x07e9 and come before the snackbar_ fields because
   * the underscore sorts below b.
   */
  public static final int snack_bar_action = 0x7f0a07e5;

  public static final int snack_bar_end_icon = 0x7f0a07e6;

  public static final int snack_bar_layout = 0x7f0a07e7;

  public static final int snack_bar_start_icon = 0x7f0a07e8;

  public static final int snack_bar_text = 0x7f0a07e9;

  /**
   * snackbar_action is 0x07ea and snackbar_text 0x07eb, different from snack_bar_action (0x07e5)
   * and snack_bar_text (0x07e9).
   */
  public static final int snackbar_action = 0x7f0a07ea;

  public static final int snackbar_text = 0x7f0a07eb;

  public static final int software = 0x7f0a07ee;

  public static final int south = 0x7f0a07fa;

  public static final int spacer = 0x7f0a07fb;

  public static final int special_effects_controller_view_tag = 0x7f0a0800;

  public static final int specificCountry = 0x7f0a0801;

  public static final int speed_needed = 0x7f0a0802;

  public static final int spinner = 0x7f0a0803;

  public static final int spline = 0x7f0a0805;

  public static final int split_action_bar = 0x7f0a0806;

  public static final int spread = 0x7f0a0807;

  public static final int spread_inside = 0x7f0a0808;

  public static final int spring = 0x7f0a0809;

  public static final int square = 0x7f0a080a;

  /**
   * src_atop, src_in and src_over are consecutive at 0x080b to 0x080d.
   */
  public static final int src_atop = 0x7f0a080b;

  public static final int src_in = 0x7f0a080c;

  public static final int src_over = 0x7f0a080d;

  public static final int standard = 0x7f0a080e;

  /**
   * start is 0x080f, followed by startHorizontal, startToEnd and startVertical at 0x0810 to
   * 0x0812.
   */
  public static final int start = 0x7f0a080f;

  public static final int startHorizontal = 0x7f0a0810;

  public static final int startToEnd = 0x7f0a0811;

  public static final int startVertical = 0x7f0a0812;

  public static final int staticLayout = 0x7f0a0814;

  public static final int staticPostLayout = 0x7f0a0815;

  public static final int status_bar_latest_event_content = 0x7f0a0817;

  public static final int stop = 0x7f0a081c;

  public static final int stretch = 0x7f0a0821;

  public static final int sub_head_text = 0x7f0a0824;

  public static final int submenuarrow = 0x7f0a0828;

  public static final int submit_area = 0x7f0a0829;

  public static final int suggested_by_ai = 0x7f0a082a;

  public static final int suggested_by_ai_container = 0x7f0a082b;

  public static final int switchWidget = 0x7f0a082f;

  public static final int switch_view = 0x7f0a0833;

  public static final int tabMode = 0x7f0a0838;

  /**
   * The thirteen tag_ fields run 0x0841 to 0x0847 and then 0x0849 to 0x084e, skipping 0x0848, so
   * counting from tag_accessibility_actions goes wrong from tag_screen_reader_focusable on.
   */
  public static final int tag_accessibility_actions = 0x7f0a0841;

  public static final int tag_accessibility_clickable_spans = 0x7f0a0842;

  public static final int tag_accessibility_heading = 0x7f0a0843;

  public static final int tag_accessibility_pane_title = 0x7f0a0844;

  public static final int tag_on_apply_window_listener = 0x7f0a0845;

  public static final int tag_on_receive_content_listener = 0x7f0a0846;

  public static final int tag_on_receive_content_mime_types = 0x7f0a0847;

  public static final int tag_screen_reader_focusable = 0x7f0a0849;

  public static final int tag_state_description = 0x7f0a084a;

  public static final int tag_transition_group = 0x7f0a084b;

  public static final int tag_unhandled_key_event_manager = 0x7f0a084c;

  public static final int tag_unhandled_key_listeners = 0x7f0a084d;

  public static final int tag_window_insets_animation_callback = 0x7f0a084e;

  public static final int term_pager = 0x7f0a08a1;

  /**
   * text is 0x08a8 and text2 0x08aa, two steps apart rather than one.
   */
  public static final int text = 0x7f0a08a8;

  public static final int text2 = 0x7f0a08aa;

  public static final int textSpacerNoButtons = 0x7f0a08ac;

  public static final int textSpacerNoTitle = 0x7f0a08ad;

  public static final int textViewDropDown = 0x7f0a08b1;

  public static final int textWatcher = 0x7f0a08b2;

  public static final int text_box = 0x7f0a08b6;

  public static final int text_box_header = 0x7f0a08b7;

  public static final int text_holder = 0x7f0a08ba;

  /**
   * text_input_end_icon, text_input_error_icon and text_input_start_icon are 0x08bb to 0x08bd,
   * while the six textinput_ fields without the underscore run 0x08c3 to 0x08c8.
   */
  public static final int text_input_end_icon = 0x7f0a08bb;

  public static final int text_input_error_icon = 0x7f0a08bc;

  public static final int text_input_start_icon = 0x7f0a08bd;

  public static final int text_layout = 0x7f0a08be;

  public static final int text_multi_state = 0x7f0a08bf;

  public static final int textinput_counter = 0x7f0a08c3;

  public static final int textinput_error = 0x7f0a08c4;

  public static final int textinput_helper_text = 0x7f0a08c5;

  public static final int textinput_placeholder = 0x7f0a08c6;

  public static final int textinput_prefix_text = 0x7f0a08c7;

  public static final int textinput_suffix_text = 0x7f0a08c8;

  /**
   * thumbs_down is 0x08cc and thumbs_up 0x08cd, adjacent by name order.
   */
  public static final int thumbs_down = 0x7f0a08cc;

  public static final int thumbs_up = 0x7f0a08cd;

  public static final int time = 0x7f0a08d1;

  /**
   * title is 0x08d2, distinct from header_title (0x041d), title_text (0x08d6) and toolbar_title
   * (0x0901).
   */
  public static final int title = 0x7f0a08d2;

  public static final int titleDividerNoCustom = 0x7f0a08d3;

  public static final int title_template = 0x7f0a08d5;

  public static final int title_text = 0x7f0a08d6;

  /**
   * tool_bar is 0x08d8 and toolbar 0x08e3; the underscore version is a separate field.
   */
  public static final int tool_bar = 0x7f0a08d8;

  public static final int tool_tip_arrow = 0x7f0a08dc;

  public static final int tool_tip_text = 0x7f0a08df;

  public static final int toolbar = 0x7f0a08e3;

  /**
   * toolbar_appBar (0x08e5) and toolbar_app_bar (0x08e6) differ only in spelling and by one in
   * value, so one silently stands in for the other if mistyped.
   */
  public static final int toolbar_appBar = 0x7f0a08e5;

  public static final int toolbar_app_bar = 0x7f0a08e6;

  public static final int toolbar_holder = 0x7f0a08f0;

  public static final int toolbar_logo = 0x7f0a08f3;

  public static final int toolbar_offline_bar = 0x7f0a08f4;

  public static final int toolbar_offline_bar_textview = 0x7f0a08f5;

  public static final int toolbar_padding_start = 0x7f0a08f6;

  public static final int toolbar_sub_title = 0x7f0a08fe;

  public static final int toolbar_text = 0x7f0a0900;

  public static final int toolbar_title = 0x7f0a0901;

  public static final int top = 0x7f0a0907;

  public static final int topPanel = 0x7f0a0908;

  public static final int top_bar = 0x7f0a090a;

  public static final int touch_outside = 0x7f0a090d;

  /**
   * The eight transition_ fields run unbroken from 0x0910 to 0x0917, with triangle following at
   * 0x0918.
   */
  public static final int transition_clip = 0x7f0a0910;

  public static final int transition_current_scene = 0x7f0a0911;

  public static final int transition_image_transform = 0x7f0a0912;

  public static final int transition_layout_save = 0x7f0a0913;

  public static final int transition_pause_alpha = 0x7f0a0914;

  public static final int transition_position = 0x7f0a0915;

  public static final int transition_scene_layoutid_cache = 0x7f0a0916;

  public static final int transition_transform = 0x7f0a0917;

  public static final int triangle = 0x7f0a0918;

  /**
   * The seven camel-case tv fields run 0x091a to 0x0920, and tv_ai_assisted follows at 0x0921.
   */
  public static final int tvCountryInfo = 0x7f0a091a;

  public static final int tvEmojiFlag = 0x7f0a091b;

  public static final int tvHighlightedInfo = 0x7f0a091c;

  public static final int tvMsg = 0x7f0a091d;

  public static final int tvPrimaryText = 0x7f0a091e;

  public static final int tvSecondaryText = 0x7f0a091f;

  public static final int tvTitle = 0x7f0a0920;

  public static final int tv_ai_assisted = 0x7f0a0921;

  /**
   * tv_feedback_accuracy, tv_feedback_speed and tv_feedback_useful (0x0927, 0x0929, 0x092a) are
   * separate from the rating_ fields with the same words.
   */
  public static final int tv_feedback_accuracy = 0x7f0a0927;

  public static final int tv_feedback_head = 0x7f0a0928;

  public static final int tv_feedback_speed = 0x7f0a0929;

  public static final int tv_feedback_useful = 0x7f0a092a;

  public static final int tv_hamburger_tool_tip = 0x7f0a092c;

  public static final int type_txt = 0x7f0a0944;

  public static final int unchecked = 0x7f0a0945;

  public static final int uniform = 0x7f0a0949;

  public static final int unlabeled = 0x7f0a094a;

  public static final int up = 0x7f0a094c;

  public static final int useful_needed = 0x7f0a0978;

  public static final int vertical_only = 0x7f0a099e;

  public static final int view = 0x7f0a099f;

  public static final int view_model_state_saving_id = 0x7f0a09b7;

  public static final int view_offset_helper = 0x7f0a09b8;

  public static final int view_pager_tooltip = 0x7f0a09bb;

  public static final int view_transition = 0x7f0a09c2;

  /**
   * The four view_tree_ fields are consecutive at 0x09c3 to 0x09c6.
   */
  public static final int view_tree_lifecycle_owner = 0x7f0a09c3;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0a09c4;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a09c5;

  public static final int view_tree_view_model_store_owner = 0x7f0a09c6;

  /**
   * visible is 0x09c7; compare gone (0x0403) and invisible (0x048c).
   */
  public static final int visible = 0x7f0a09c7;

  public static final int visible_removing_fragment_view_tag = 0x7f0a09c8;

  /**
   * webView (0x09d0) and webView_progress_bar (0x09d1) come before web_view_fragment_container
   * (0x09d5) because V (0x56) sorts below the underscore.
   */
  public static final int webView = 0x7f0a09d0;

  public static final int webView_progress_bar = 0x7f0a09d1;

  public static final int web_view_fragment_container = 0x7f0a09d5;

  public static final int web_view_toolbar = 0x7f0a09d6;

  public static final int west = 0x7f0a09d9;

  public static final int wide = 0x7f0a09da;

  public static final int widget_container = 0x7f0a09df;

  public static final int with_icon = 0x7f0a09ec;

  public static final int withinBounds = 0x7f0a09ed;

  /**
   * wrap is 0x0a14, wrap_content 0x0a15 and wrap_content_constrained 0x0a16.
   */
  public static final int wrap = 0x7f0a0a14;

  public static final int wrap_content = 0x7f0a0a15;

  public static final int wrap_content_constrained = 0x7f0a0a16;

  public static final int wrapped_composition_tag = 0x7f0a0a17;

  /**
   * x_left is 0x0a18, one below x_right.
   */
  public static final int x_left = 0x7f0a0a18;

  /**
   * x_right holds the largest value in the table, 0x7f0a0a19, which is 2131364377 in decimal; the
   * lower halves therefore span 0x0001 to 0x0a19.
   */
  public static final int x_right = 0x7f0a0a19;
}
