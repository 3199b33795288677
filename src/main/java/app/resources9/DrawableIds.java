/*
 * Holds a flat table of named int identifiers for drawables, one public static final field per
 * name, with no methods and no instance state. Fields are listed in alphabetical order of name,
 * and their values rise strictly with that order, from 2131230822 for the first field to
 * 2131231872 for the last, with no value repeated. Most fields get their value in the declaration,
 * which makes them compile-time constants. Eight are declared blank and are filled in by the
 * static initializer at the bottom, so their values exist only once the class has been
 * initialized.
 */
package app.resources9;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance would carry nothing of its own because every member is static.
 * All 530 fields are ints, and every value lies well below Integer.MAX_VALUE (2147483647), so none
 * is negative. Any field added here should keep its value distinct from every existing one, since
 * no two fields in the table share a number.
 */
public final class DrawableIds {
    /**
     * Lowest value in the table. Each initializer of this form is a constant expression, so Java
     * treats the field as a constant variable: code compiled against it copies the number into its
     * own class file instead of reading this field at run time. Changing a value here therefore
     * reaches other classes only when they are recompiled as well. Such fields may also serve as
     * case labels in a switch.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230822;
    public static final int abc_action_bar_item_background_material = 2131230823;
    public static final int abc_btn_borderless_material = 2131230824;
    public static final int abc_btn_check_material = 2131230825;
    public static final int abc_btn_check_material_anim = 2131230826;
    /**
     * These two names differ only in their numeric suffix, and the values follow the same order:
     * _000 gets 2131230827 and _015 gets 2131230828. That holds because the ordering is by string,
     * and "000" sorts before "015".
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230827;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230828;
    public static final int abc_btn_colored_material = 2131230829;
    public static final int abc_btn_default_mtrl_shape = 2131230830;
    public static final int abc_btn_radio_material = 2131230831;
    public static final int abc_btn_radio_material_anim = 2131230832;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230833;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230834;
    /**
     * Same suffix rule on longer numbers: "00001" sorts before "00012" as text, so the fields get
     * 2131230835 and 2131230836 in that order.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230835;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230836;
    public static final int abc_cab_background_internal_bg = 2131230837;
    public static final int abc_cab_background_top_material = 2131230838;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230839;
    public static final int abc_control_background_material = 2131230840;
    public static final int abc_dialog_material_background = 2131230841;
    public static final int abc_edit_text_material = 2131230842;
    public static final int abc_ic_ab_back_material = 2131230843;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230844;
    public static final int abc_ic_clear_material = 2131230845;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230846;
    public static final int abc_ic_go_search_api_material = 2131230847;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230848;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230849;
    public static final int abc_ic_menu_overflow_material = 2131230850;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230851;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230852;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230853;
    public static final int abc_ic_search_api_material = 2131230854;
    public static final int abc_ic_voice_search_api_material = 2131230855;
    public static final int abc_item_background_holo_dark = 2131230856;
    public static final int abc_item_background_holo_light = 2131230857;
    public static final int abc_list_divider_material = 2131230858;
    public static final int abc_list_divider_mtrl_alpha = 2131230859;
    public static final int abc_list_focused_holo = 2131230860;
    public static final int abc_list_longpressed_holo = 2131230861;
    public static final int abc_list_pressed_holo_dark = 2131230862;
    public static final int abc_list_pressed_holo_light = 2131230863;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230864;
    public static final int abc_list_selector_background_transition_holo_light = 2131230865;
    public static final int abc_list_selector_disabled_holo_dark = 2131230866;
    public static final int abc_list_selector_disabled_holo_light = 2131230867;
    public static final int abc_list_selector_holo_dark = 2131230868;
    public static final int abc_list_selector_holo_light = 2131230869;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230870;
    public static final int abc_popup_background_mtrl_mult = 2131230871;
    public static final int abc_ratingbar_indicator_material = 2131230872;
    public static final int abc_ratingbar_material = 2131230873;
    public static final int abc_ratingbar_small_material = 2131230874;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230875;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230876;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230877;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230878;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230879;
    public static final int abc_seekbar_thumb_material = 2131230880;
    public static final int abc_seekbar_tick_mark_material = 2131230881;
    public static final int abc_seekbar_track_material = 2131230882;
    public static final int abc_spinner_mtrl_am_alpha = 2131230883;
    public static final int abc_spinner_textfield_background_material = 2131230884;
    public static final int abc_star_black_48dp = 2131230885;
    public static final int abc_star_half_black_48dp = 2131230886;
    public static final int abc_switch_thumb_material = 2131230887;
    public static final int abc_switch_track_mtrl_alpha = 2131230888;
    public static final int abc_tab_indicator_material = 2131230889;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230890;
    public static final int abc_text_cursor_material = 2131230891;
    public static final int abc_text_select_handle_left_mtrl = 2131230892;
    public static final int abc_text_select_handle_middle_mtrl = 2131230893;
    public static final int abc_text_select_handle_right_mtrl = 2131230894;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230895;
    public static final int abc_textfield_default_mtrl_alpha = 2131230896;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230897;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230898;
    public static final int abc_textfield_search_material = 2131230899;
    public static final int abc_vector_test = 2131230900;
    /**
     * Values jump here from 2131230900 on the previous field to 2131230915. None of the fourteen
     * integers from 2131230901 to 2131230914 is held by a field in this class. A field inserted
     * between these two names keeps the ascending order only if its value falls in that gap, and
     * it must not reuse a number another field already holds.
     */
    public static final int auto_tagging_dialog_sheet = 2131230915;
    public static final int avd_hide_password = 2131230918;
    public static final int avd_show_password = 2131230919;
    public static final int background_splash = 2131230920;
    public static final int badge_rounded_corners = 2131230921;
    /**
     * Gap of five: the previous field holds 2131230921 and this one 2131230927, so 2131230922
     * through 2131230926 are not held by any field here.
     */
    public static final int bg_avatar_1_circle = 2131230927;
    public static final int bg_blue_circle = 2131230930;
    public static final int bg_button = 2131230938;
    public static final int bg_caption_faded = 2131230940;
    public static final int bg_dashed_line = 2131230942;
    public static final int bg_dialog_background = 2131230943;
    public static final int bg_gray_circle = 2131230948;
    public static final int bg_new_blue_circle = 2131230959;
    public static final int bg_rounded_dialog = 2131230973;
    public static final int bg_rounded_profile_image_color = 2131230974;
    public static final int bg_rounded_rectangle_white_color = 2131230976;
    public static final int bg_rounded_tagging = 2131230979;
    public static final int bg_rounded_textview = 2131230980;
    public static final int bg_search_rounded_rectangle = 2131230987;
    public static final int bg_search_rounded_rectangle_inkcolor = 2131230988;
    public static final int bg_search_rounded_rectangle_transparent = 2131230989;
    public static final int bg_shadow_reverse = 2131230991;
    public static final int bg_white_gray_left_border = 2131230998;
    public static final int bg_white_rect_top_border = 2131230999;
    public static final int bg_white_rect_top_border_color_canvas_shadow = 2131231000;
    public static final int bg_white_rect_top_border_white = 2131231001;
    public static final int bg_white_rect_top_darkgray_border = 2131231002;
    public static final int bg_white_rectangle_rounded_black_border = 2131231003;
    public static final int bg_yellow_circle = 2131231006;
    public static final int black_active = 2131231007;
    public static final int black_inactive = 2131231008;
    public static final int black_ink_button = 2131231009;
    public static final int blank_photo_large = 2131231011;
    public static final int blue_active = 2131231012;
    public static final int blue_inactive = 2131231013;
    public static final int blue_ink_button = 2131231014;
    public static final int bookperson = 2131231015;
    public static final int bottom_sheet_gesture_bar = 2131231017;
    public static final int bottom_sheet_round_corners = 2131231018;
    /**
     * Gap of twenty-one: the previous value is 2131231018, this one 2131231040, leaving 2131231019
     * through 2131231039 unassigned in this class.
     */
    public static final int btn_black_ink = 2131231040;
    public static final int btn_blue = 2131231041;
    public static final int btn_blue_default = 2131231042;
    public static final int btn_blue_disabled = 2131231043;
    public static final int btn_blue_ink = 2131231044;
    /**
     * Skips one value. The previous field holds 2131231044, so 2131231045 is not held by any field
     * in this class.
     */
    public static final int btn_blue_pressed = 2131231046;
    public static final int btn_brand = 2131231047;
    public static final int btn_brand_default = 2131231048;
    public static final int btn_brand_disabled = 2131231049;
    public static final int btn_brand_focused = 2131231050;
    public static final int btn_brand_pressed = 2131231051;
    public static final int btn_cab_done_default_docusign = 2131231052;
    public static final int btn_cab_done_docusign = 2131231053;
    public static final int btn_cab_done_focused_docusign = 2131231054;
    public static final int btn_cab_done_pressed_docusign = 2131231055;
    public static final int btn_checkbox_checked_mtrl = 2131231056;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231057;
    public static final int btn_checkbox_unchecked_mtrl = 2131231058;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231059;
    /**
     * Gap of ten after 2131231059; 2131231060 through 2131231069 are not held here.
     */
    public static final int btn_icon_down = 2131231070;
    public static final int btn_icon_up = 2131231071;
    public static final int btn_primary = 2131231077;
    public static final int btn_primary_default = 2131231078;
    public static final int btn_primary_disabled = 2131231079;
    public static final int btn_primary_focused = 2131231080;
    public static final int btn_primary_pressed = 2131231081;
    public static final int btn_radio_off_mtrl = 2131231082;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231083;
    public static final int btn_radio_on_mtrl = 2131231084;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231085;
    /**
     * Gap of two: 2131231086 and 2131231087 fall between the previous value and this one and
     * belong to no field in this class.
     */
    public static final int btn_red_ink = 2131231088;
    public static final int btn_secondary = 2131231089;
    public static final int btn_secondary_default = 2131231090;
    public static final int btn_secondary_disabled = 2131231091;
    public static final int btn_secondary_focused = 2131231092;
    public static final int btn_secondary_no_boarder = 2131231093;
    public static final int btn_secondary_pressed = 2131231094;
    public static final int btn_secondary_pressed_no_boarder = 2131231095;
    /**
     * Skips 2131231096, which no field in this class holds.
     */
    public static final int button_background = 2131231097;
    public static final int button_blue = 2131231098;
    public static final int button_blue_default = 2131231099;
    public static final int button_blue_disabled = 2131231100;
    public static final int button_blue_pressed = 2131231101;
    public static final int button_primary = 2131231102;
    public static final int button_primary_default = 2131231103;
    public static final int button_primary_disabled = 2131231104;
    public static final int button_primary_pressed = 2131231105;
    public static final int button_secondary = 2131231106;
    public static final int button_secondary_default = 2131231107;
    public static final int button_secondary_disabled = 2131231108;
    public static final int button_secondary_pressed = 2131231109;
    public static final int cab_background_bottom_docusign = 2131231110;
    public static final int cab_background_top_docusign = 2131231111;
    public static final int camera_crop_height = 2131231112;
    public static final int camera_crop_width = 2131231113;
    /**
     * Gap of three: 2131231114 through 2131231116 lie between the previous value 2131231113 and
     * this one.
     */
    public static final int checkbox_optional_selected = 2131231117;
    public static final int checkbox_optional_unselected = 2131231118;
    public static final int checkbox_required_selected = 2131231119;
    public static final int checkbox_required_unselected = 2131231120;
    /**
     * Gap of eleven after 2131231120. From here to the last field sharing this prefix, forty-one
     * names take the forty-one consecutive values 2131231132 through 2131231172 with no gap, so
     * inserting a name inside that run would require renumbering the fields after it or breaking
     * the ascending order.
     */
    public static final int com_mixpanel_android_arrowleft = 2131231132;
    public static final int com_mixpanel_android_arrowleft_faded = 2131231133;
    public static final int com_mixpanel_android_arrowleft_insets = 2131231134;
    public static final int com_mixpanel_android_arrowleft_states = 2131231135;
    public static final int com_mixpanel_android_arrowright = 2131231136;
    public static final int com_mixpanel_android_arrowright_faded = 2131231137;
    public static final int com_mixpanel_android_arrowright_insets = 2131231138;
    public static final int com_mixpanel_android_arrowright_states = 2131231139;
    public static final int com_mixpanel_android_checkmark = 2131231140;
    public static final int com_mixpanel_android_checkmark_states = 2131231141;
    public static final int com_mixpanel_android_choice_first_states = 2131231142;
    public static final int com_mixpanel_android_choice_last_states = 2131231143;
    public static final int com_mixpanel_android_choice_middle_states = 2131231144;
    public static final int com_mixpanel_android_close = 2131231145;
    public static final int com_mixpanel_android_close_new = 2131231146;
    public static final int com_mixpanel_android_ic_bell = 2131231147;
    public static final int com_mixpanel_android_ic_clipboard_checkmark = 2131231148;
    public static final int com_mixpanel_android_ic_coin = 2131231149;
    public static final int com_mixpanel_android_ic_flag = 2131231150;
    public static final int com_mixpanel_android_ic_gear = 2131231151;
    public static final int com_mixpanel_android_ic_inbox = 2131231152;
    public static final int com_mixpanel_android_ic_megaphone = 2131231153;
    public static final int com_mixpanel_android_ic_phone = 2131231154;
    public static final int com_mixpanel_android_ic_rocket = 2131231155;
    public static final int com_mixpanel_android_ic_sale_tag = 2131231156;
    public static final int com_mixpanel_android_ic_sync = 2131231157;
    public static final int com_mixpanel_android_ic_trophy = 2131231158;
    public static final int com_mixpanel_android_ic_vip = 2131231159;
    public static final int com_mixpanel_android_ic_warning = 2131231160;
    public static final int com_mixpanel_android_logo = 2131231161;
    public static final int com_mixpanel_android_mini_inapp_rounded = 2131231162;
    public static final int com_mixpanel_android_nocolor_list = 2131231163;
    public static final int com_mixpanel_android_rounded_bottom = 2131231164;
    public static final int com_mixpanel_android_rounded_bottom_selected = 2131231165;
    public static final int com_mixpanel_android_rounded_top = 2131231166;
    public static final int com_mixpanel_android_rounded_top_selected = 2131231167;
    public static final int com_mixpanel_android_square = 2131231168;
    public static final int com_mixpanel_android_square_dropshadow = 2131231169;
    public static final int com_mixpanel_android_square_nodropshadow = 2131231170;
    public static final int com_mixpanel_android_square_selected = 2131231171;
    public static final int com_mixpanel_android_text_answer_border = 2131231172;
    /**
     * Starts a run of nineteen names that take the consecutive values 2131231173 through
     * 2131231191, directly after the run above ends at 2131231172, so there is no free number
     * between the two runs.
     */
    public static final int common_full_open_on_phone = 2131231173;
    public static final int common_google_signin_btn_icon_dark = 2131231174;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231175;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231176;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231177;
    public static final int common_google_signin_btn_icon_disabled = 2131231178;
    public static final int common_google_signin_btn_icon_light = 2131231179;
    public static final int common_google_signin_btn_icon_light_focused = 2131231180;
    public static final int common_google_signin_btn_icon_light_normal = 2131231181;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231182;
    public static final int common_google_signin_btn_text_dark = 2131231183;
    public static final int common_google_signin_btn_text_dark_focused = 2131231184;
    public static final int common_google_signin_btn_text_dark_normal = 2131231185;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231186;
    public static final int common_google_signin_btn_text_disabled = 2131231187;
    public static final int common_google_signin_btn_text_light = 2131231188;
    public static final int common_google_signin_btn_text_light_focused = 2131231189;
    public static final int common_google_signin_btn_text_light_normal = 2131231190;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231191;
    /**
     * Gap of two: 2131231192 and 2131231193 are not held by any field here.
     */
    public static final int consumer_disclosure = 2131231194;
    public static final int design_fab_background = 2131231199;
    public static final int design_ic_visibility = 2131231200;
    public static final int design_ic_visibility_off = 2131231201;
    public static final int design_password_eye = 2131231202;
    public static final int design_snackbar_background = 2131231203;
    public static final int detail_photo_border = 2131231204;
    public static final int dim_background = 2131231208;
    /**
     * Gap of five: 2131231209 through 2131231213 lie between the previous value 2131231208 and
     * this one.
     */
    public static final int docusign_ab_black = 2131231214;
    /**
     * Skips 2131231215, and the next field skips 2131231217 in the same way, so this short run
     * uses every second value.
     */
    public static final int docusign_edit_text_holo_light = 2131231216;
    public static final int docusign_list_focused_holo = 2131231218;
    public static final int docusign_list_longpressed_holo = 2131231219;
    public static final int docusign_list_pressed_holo_light = 2131231220;
    public static final int docusign_list_selector_background_transition_holo_light = 2131231221;
    public static final int docusign_list_selector_disabled_holo_light = 2131231222;
    public static final int docusign_list_selector_holo_light = 2131231223;
    public static final int docusign_textfield_activated_holo_light = 2131231224;
    public static final int docusign_textfield_default_holo_light = 2131231225;
    public static final int docusign_textfield_disabled_focused_holo_light = 2131231226;
    public static final int docusign_textfield_disabled_holo_light = 2131231227;
    public static final int docusign_textfield_focused_holo_light = 2131231228;
    public static final int drag_handle = 2131231229;
    public static final int drop_down_arrow = 2131231231;
    /**
     * Starts a run of twenty-three consecutive values, 2131231232 through 2131231254, ending at
     * the field just before the next one-value skip.
     */
    public static final int ds_btn_secondary_default = 2131231232;
    public static final int ds_btn_secondary_disabled = 2131231233;
    public static final int ds_btn_secondary_focused = 2131231234;
    public static final int ds_btn_secondary_pressed = 2131231235;
    public static final int ds_button_primary = 2131231236;
    public static final int ds_button_primary_default = 2131231237;
    public static final int ds_button_primary_disabled = 2131231238;
    public static final int ds_button_primary_focused = 2131231239;
    public static final int ds_button_primary_pressed = 2131231240;
    public static final int ds_button_secondary = 2131231241;
    public static final int ds_horizontal_black = 2131231242;
    public static final int ds_horizontal_mono_white = 2131231243;
    public static final int ds_horizontal_white_color_logo = 2131231244;
    public static final int ds_icon_white = 2131231245;
    public static final int ds_icon_white_60 = 2131231246;
    public static final int ds_launcher_icon_foreground = 2131231247;
    public static final int ds_launcher_icon_monochrome = 2131231248;
    public static final int ds_launcher_notification_icon = 2131231249;
    public static final int ds_mdm_intune_launcher_icon_foreground = 2131231250;
    public static final int ds_mdm_intune_launcher_icon_monochrome = 2131231251;
    public static final int ds_mdm_intune_launcher_notification_icon = 2131231252;
    public static final int ds_progress = 2131231253;
    public static final int ds_splash_icon = 2131231254;
    public static final int ds_wordmark_black = 2131231256;
    public static final int edit_text_border = 2131231258;
    public static final int edit_text_border_blue = 2131231259;
    public static final int edit_text_border_disabled = 2131231260;
    /**
     * Declared without an initializer, so this is a blank final that the static initializer must
     * assign exactly once; the compiler rejects the class if that assignment is removed or
     * repeated. Because no constant expression is given here, the field is not a constant
     * variable. Readers fetch it at run time, which first triggers initialization of this class,
     * and it cannot appear as a case label in a switch.
     */
    public static final int edit_text_border_error;
    /**
     * Another blank final. Its value 2131231262 is set in the static initializer, one above the
     * field just before it. That places both between 2131231260 and 2131231263, so the table stays
     * ascending even though the values are not written here.
     */
    public static final int edit_text_border_selector;
    public static final int edit_text_border_white = 2131231263;
    public static final int fingerprint_dialog_error = 2131231265;
    public static final int fingerprint_dialog_fp_icon = 2131231266;
    public static final int googleg_disabled_color_18 = 2131231269;
    public static final int googleg_standard_color_18 = 2131231270;
    public static final int home_icon_background = 2131231272;
    public static final int ic_action_overflow = 2131231274;
    public static final int ic_action_tick = 2131231275;
    /**
     * Gap of seven: 2131231276 through 2131231282 are not held by any field in this class.
     */
    public static final int ic_arrow_back = 2131231283;
    public static final int ic_arrow_back_black_24 = 2131231284;
    public static final int ic_arrow_back_dark = 2131231286;
    public static final int ic_arrow_back_gray = 2131231287;
    public static final int ic_arrow_back_white = 2131231288;
    public static final int ic_arrow_down_24dp = 2131231289;
    public static final int ic_arrow_drop_down = 2131231291;
    /**
     * Blank final whose value, 2131231299, is assigned in the static initializer. It falls between
     * the previous field's 2131231291 and the next field's 2131231309, keeping the overall
     * ascending order.
     */
    public static final int ic_avatar_big;
    public static final int ic_call_answer = 2131231309;
    public static final int ic_call_answer_low = 2131231310;
    public static final int ic_call_answer_video = 2131231311;
    public static final int ic_call_answer_video_low = 2131231312;
    public static final int ic_call_decline = 2131231313;
    public static final int ic_call_decline_low = 2131231314;
    public static final int ic_camera_black = 2131231316;
    public static final int ic_camera_white = 2131231317;
    public static final int ic_caret_bottom_small = 2131231319;
    /**
     * Gap of fourteen after 2131231319; 2131231320 through 2131231333 belong to no field here.
     */
    public static final int ic_caret_top_small = 2131231334;
    public static final int ic_check_box_checked = 2131231338;
    public static final int ic_check_box_unchecked = 2131231339;
    public static final int ic_chevron_down = 2131231345;
    public static final int ic_chevron_down_disabled = 2131231346;
    public static final int ic_chevron_down_small = 2131231347;
    public static final int ic_chevron_right = 2131231348;
    public static final int ic_chevron_up = 2131231349;
    public static final int ic_chevron_up_disabled = 2131231350;
    public static final int ic_clear_black_24 = 2131231351;
    public static final int ic_clock_black_24dp = 2131231353;
    public static final int ic_close_black = 2131231356;
    public static final int ic_close_black_24dp = 2131231357;
    public static final int ic_close_blue = 2131231358;
    public static final int ic_close_dark = 2131231359;
    public static final int ic_close_default = 2131231360;
    public static final int ic_close_grey = 2131231361;
    public static final int ic_close_white = 2131231362;
    public static final int ic_company = 2131231364;
    public static final int ic_contacts_book = 2131231370;
    public static final int ic_cp_backspace = 2131231371;
    public static final int ic_decline = 2131231379;
    /**
     * Gap of twenty-one: the previous value is 2131231379 and this one 2131231401, leaving
     * 2131231380 through 2131231400 unassigned in this class.
     */
    public static final int ic_docusign = 2131231401;
    public static final int ic_done = 2131231402;
    public static final int ic_done_active = 2131231403;
    public static final int ic_done_blue = 2131231404;
    /**
     * Skips 2131231405, and the following pair skips 2131231407, so these done-named fields are
     * not contiguous.
     */
    public static final int ic_done_default = 2131231406;
    public static final int ic_done_inactive = 2131231408;
    public static final int ic_done_ink_black = 2131231409;
    public static final int ic_done_ink_white = 2131231410;
    public static final int ic_done_new_blue = 2131231411;
    public static final int ic_done_selector = 2131231412;
    public static final int ic_done_white = 2131231413;
    public static final int ic_download_default = 2131231415;
    public static final int ic_download_error = 2131231416;
    public static final int ic_download_filter = 2131231417;
    public static final int ic_download_success = 2131231419;
    public static final int ic_ds_logo_black = 2131231422;
    public static final int ic_edit_identity = 2131231425;
    public static final int ic_edit_signature_spinner_logo = 2131231427;
    public static final int ic_email = 2131231428;
    public static final int ic_email_envelope_grey = 2131231429;
    public static final int ic_envelope_inverse = 2131231431;
    public static final int ic_error_diamond_white = 2131231432;
    /**
     * Blank final set to 2131231435 in the static initializer, between 2131231432 above and
     * 2131231456 below. The next declared field then opens a gap of twenty, from 2131231436
     * through 2131231455.
     */
    public static final int ic_fallback_avatar;
    public static final int ic_flag_black = 2131231456;
    public static final int ic_info = 2131231469;
    public static final int ic_info_inverse = 2131231470;
    public static final int ic_info_success = 2131231471;
    public static final int ic_keyboard_black_24dp = 2131231477;
    public static final int ic_location = 2131231479;
    public static final int ic_m3_chip_check = 2131231482;
    public static final int ic_m3_chip_checked_circle = 2131231483;
    public static final int ic_m3_chip_close = 2131231484;
    public static final int ic_menu = 2131231486;
    public static final int ic_menu_3d_globe = 2131231487;
    public static final int ic_menu_camera_video_view = 2131231490;
    /**
     * Blank final set to 2131231491 in the static initializer, one above the previous field's
     * 2131231490. The three values 2131231492 through 2131231494 before the next field are held by
     * no field here.
     */
    public static final int ic_menu_dark;
    public static final int ic_menu_overflow_dark = 2131231495;
    public static final int ic_menu_overflow_white = 2131231496;
    public static final int ic_menu_view_details = 2131231497;
    public static final int ic_mobile_phone = 2131231498;
    public static final int ic_mtrl_checked_circle = 2131231500;
    public static final int ic_mtrl_chip_checked_black = 2131231501;
    public static final int ic_mtrl_chip_checked_circle = 2131231502;
    public static final int ic_mtrl_chip_close_circle = 2131231503;
    public static final int ic_overflow_vertical = 2131231507;
    /**
     * Blank final set to 2131231512 in the static initializer, inside the gap between 2131231507
     * and 2131231516 that the surrounding declared fields leave.
     */
    public static final int ic_pencil;
    public static final int ic_person = 2131231516;
    public static final int ic_phone = 2131231519;
    public static final int ic_photo_grey = 2131231520;
    public static final int ic_pictogram = 2131231521;
    /**
     * Blank final set to 2131231522 in the static initializer, directly after the previous field's
     * 2131231521 and before 2131231525.
     */
    public static final int ic_pictogram_red;
    public static final int ic_plus_white = 2131231525;
    public static final int ic_promo = 2131231528;
    public static final int ic_radio_button_checked = 2131231529;
    public static final int ic_radio_button_unchecked = 2131231530;
    /**
     * Gap of eight: 2131231531 through 2131231538 fall between the previous value and this one.
     */
    public static final int ic_rotate_left = 2131231539;
    public static final int ic_rotate_right = 2131231540;
    public static final int ic_search = 2131231546;
    public static final int ic_search_black_24 = 2131231547;
    public static final int ic_search_dark = 2131231548;
    public static final int ic_share_dark = 2131231551;
    public static final int ic_share_icon = 2131231552;
    public static final int ic_share_with_others = 2131231553;
    public static final int ic_sign = 2131231554;
    public static final int ic_spark = 2131231565;
    public static final int ic_spark_big = 2131231566;
    public static final int ic_status_error = 2131231568;
    public static final int ic_status_warning = 2131231569;
    public static final int ic_success = 2131231571;
    /**
     * Gap of twenty-seven after 2131231571; 2131231572 through 2131231598 are not held by any
     * field in this class.
     */
    public static final int ic_tooltip_caret_big = 2131231599;
    public static final int ic_transactions_menu = 2131231600;
    /**
     * Blank final set to 2131231603 in the static initializer. That sits between 2131231600 above
     * and 2131231604 below and is one less than the next field's value.
     */
    public static final int ic_trash_red;
    public static final int ic_tree = 2131231604;
    public static final int ic_undo_grey = 2131231607;
    /**
     * Gap of twenty-one: 2131231608 through 2131231628 lie between the previous value 2131231607
     * and this one.
     */
    public static final int ic_upload = 2131231629;
    /**
     * Gap of sixteen after 2131231629; 2131231630 through 2131231645 are not held here.
     */
    public static final int img_find_key_term_feedback = 2131231646;
    public static final int img_no_downloads = 2131231647;
    public static final int indeterminate_static = 2131231653;
    public static final int indicator_autocrop = 2131231654;
    public static final int initials_optional = 2131231655;
    public static final int initials_required = 2131231656;
    public static final int inline_more_vertical = 2131231657;
    public static final int iris_small = 2131231658;
    /**
     * Gap of five after 2131231658. From here the eleven names sharing this prefix take the
     * consecutive values 2131231664 through 2131231674.
     */
    public static final int m3_avd_hide_password = 2131231664;
    public static final int m3_avd_show_password = 2131231665;
    public static final int m3_bottom_sheet_drag_handle = 2131231666;
    public static final int m3_password_eye = 2131231667;
    public static final int m3_popupmenu_background_overlay = 2131231668;
    public static final int m3_radiobutton_ripple = 2131231669;
    public static final int m3_selection_control_ripple = 2131231670;
    public static final int m3_tabs_background = 2131231671;
    public static final int m3_tabs_line_indicator = 2131231672;
    public static final int m3_tabs_rounded_line_indicator = 2131231673;
    public static final int m3_tabs_transparent_background = 2131231674;
    public static final int material_cursor_drawable = 2131231676;
    public static final int material_ic_calendar_black_24dp = 2131231677;
    public static final int material_ic_clear_black_24dp = 2131231678;
    public static final int material_ic_edit_black_24dp = 2131231679;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231680;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231681;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231682;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231683;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231684;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231685;
    /**
     * Starts a run of thirty-seven names that take the consecutive values 2131231693 through
     * 2131231729 with no gap. That is the longest unbroken stretch of values in the table after
     * the forty-one-name run above.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131231693;
    public static final int mtrl_checkbox_button = 2131231694;
    public static final int mtrl_checkbox_button_checked_unchecked = 2131231695;
    public static final int mtrl_checkbox_button_icon = 2131231696;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231697;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231698;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231699;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231700;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231701;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231702;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231703;
    public static final int mtrl_dialog_background = 2131231704;
    public static final int mtrl_dropdown_arrow = 2131231705;
    public static final int mtrl_ic_arrow_drop_down = 2131231706;
    public static final int mtrl_ic_arrow_drop_up = 2131231707;
    public static final int mtrl_ic_cancel = 2131231708;
    public static final int mtrl_ic_check_mark = 2131231709;
    public static final int mtrl_ic_checkbox_checked = 2131231710;
    public static final int mtrl_ic_checkbox_unchecked = 2131231711;
    public static final int mtrl_ic_error = 2131231712;
    public static final int mtrl_ic_indeterminate = 2131231713;
    public static final int mtrl_navigation_bar_item_background = 2131231714;
    public static final int mtrl_popupmenu_background = 2131231715;
    public static final int mtrl_popupmenu_background_overlay = 2131231716;
    public static final int mtrl_switch_thumb = 2131231717;
    public static final int mtrl_switch_thumb_checked = 2131231718;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231719;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231720;
    public static final int mtrl_switch_thumb_pressed = 2131231721;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231722;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231723;
    public static final int mtrl_switch_thumb_unchecked = 2131231724;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231725;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231726;
    public static final int mtrl_switch_track = 2131231727;
    public static final int mtrl_switch_track_decoration = 2131231728;
    public static final int mtrl_tabs_default_indicator = 2131231729;
    /**
     * Gap of two: 2131231730 and 2131231731 belong to no field in this class.
     */
    public static final int navigation_empty_icon = 2131231732;
    public static final int navigation_item_background = 2131231733;
    public static final int navigation_item_bg_selected = 2131231734;
    public static final int navigation_rail_background = 2131231735;
    /**
     * Starts a run of thirteen consecutive values, 2131231742 through 2131231754, following a gap
     * of six after 2131231735.
     */
    public static final int notification_action_background = 2131231742;
    public static final int notification_bg = 2131231743;
    public static final int notification_bg_low = 2131231744;
    public static final int notification_bg_low_normal = 2131231745;
    public static final int notification_bg_low_pressed = 2131231746;
    public static final int notification_bg_normal = 2131231747;
    public static final int notification_bg_normal_pressed = 2131231748;
    public static final int notification_icon_background = 2131231749;
    public static final int notification_oversize_large_icon_bg = 2131231750;
    public static final int notification_template_icon_bg = 2131231751;
    public static final int notification_template_icon_low_bg = 2131231752;
    public static final int notification_tile_bg = 2131231753;
    public static final int notify_panel_notification_icon_bg = 2131231754;
    /**
     * Gap of twelve: 2131231755 through 2131231766 are not held by any field here.
     */
    public static final int preference_list_divider_material = 2131231767;
    public static final int progress_bg_docusign = 2131231769;
    public static final int progress_horizontal_docusign = 2131231770;
    public static final int progress_primary_docusign = 2131231771;
    public static final int progress_secondary_docusign = 2131231772;
    /**
     * Largest gap in the table: the previous value is 2131231772 and this one 2131231815, so the
     * forty-two integers 2131231773 through 2131231814 belong to no field in this class.
     */
    public static final int radio_optional_selected = 2131231815;
    public static final int radio_optional_unselected = 2131231816;
    /**
     * Gap of four: 2131231817 through 2131231820 lie between the previous value and this one.
     */
    public static final int radio_required_selected = 2131231821;
    public static final int radio_required_unselected = 2131231822;
    /**
     * Gap of two: 2131231823 and 2131231824 are not held here.
     */
    public static final int red_active = 2131231825;
    public static final int red_inactive = 2131231826;
    public static final int red_ink_button = 2131231827;
    /**
     * Gap of four after 2131231827; 2131231828 through 2131231831 belong to no field in this
     * class.
     */
    public static final int rounded_corners = 2131231832;
    public static final int search_documents = 2131231837;
    public static final int section_header = 2131231838;
    public static final int selectable_background_docusign = 2131231839;
    /**
     * Gap of six: 2131231840 through 2131231845 fall between the previous value 2131231839 and
     * this one.
     */
    public static final int signhere_optional = 2131231846;
    public static final int signhere_required = 2131231847;
    public static final int signing_complete = 2131231848;
    public static final int sparksmall = 2131231849;
    /**
     * Starts a run of eleven consecutive values, 2131231850 through 2131231860, that ends just
     * before the next gap.
     */
    public static final int spinner_ab_default_docusign = 2131231850;
    public static final int spinner_ab_disabled_docusign = 2131231851;
    public static final int spinner_ab_focused_docusign = 2131231852;
    public static final int spinner_ab_pressed_docusign = 2131231853;
    public static final int spinner_background_ab_docusign = 2131231854;
    public static final int tab_indicator_ab_docusign = 2131231855;
    public static final int tab_selected = 2131231856;
    public static final int tab_selected_focused = 2131231857;
    public static final int tab_selected_pressed = 2131231858;
    public static final int tab_unselected_focused = 2131231859;
    public static final int tab_unselected_pressed = 2131231860;
    /**
     * Gap of five after 2131231860; 2131231861 through 2131231865 are not held here.
     */
    public static final int test_level_drawable = 2131231866;
    public static final int tool_tip_sheet = 2131231868;
    public static final int tool_tip_sheet_big = 2131231869;
    /**
     * Skips 2131231870, which no field in this class holds.
     */
    public static final int tooltip_frame_dark = 2131231871;
    /**
     * Highest value in the table. The span from 2131230822 to 2131231872 covers 1051 integers, but
     * only 530 fields are declared, so 521 integers inside that range are held by no field here.
     */
    public static final int tooltip_frame_light = 2131231872;

    static {
        // Runs once, when the class is initialized, after the constant-variable fields above
        // already hold their values. Until this block has run, each of the eight blank finals
        // reads as 0, which is no value any field here is given. Each assignment targets a
        // distinct blank final, as the compiler requires, and each value fills a gap left by the
        // declared fields.
        edit_text_border_error = 2131231261;
        // One above the value just assigned, so these two blank finals hold adjacent numbers,
        // 2131231261 and 2131231262, matching their adjacent declarations.
        edit_text_border_selector = 2131231262;
        // 2131231299 lies inside the gap the declared fields leave between 2131231291 and
        // 2131231309.
        ic_avatar_big = 2131231299;
        // 2131231435 lies inside the gap between 2131231432 and 2131231456 left by the declared
        // fields.
        ic_fallback_avatar = 2131231435;
        // 2131231491 is one above the declared neighbour holding 2131231490 and below the next
        // declared value 2131231495.
        ic_menu_dark = 2131231491;
        // 2131231512 lies inside the gap between 2131231507 and 2131231516.
        ic_pencil = 2131231512;
        // 2131231522 is one above the declared neighbour holding 2131231521.
        ic_pictogram_red = 2131231522;
        // 2131231603 is one below the declared neighbour holding 2131231604. It is the last
        // assignment, after which all 530 fields hold their final, mutually distinct values.
        ic_trash_red = 2131231603;
    }
}
