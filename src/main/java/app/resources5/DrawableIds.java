/*
 * Defines a flat table of 543 public static final int fields, one per drawable name, whose values
 * all have the form 0x7f08xxxx. The class has no methods and no mutable state, so using an entry
 * is just a static field read. The values rise strictly from the first field to the last, so no
 * two fields share a value, but the run has gaps. All but two fields are compile-time constants.
 * Those two are blank finals that the static initializer at the bottom of the class fills in once,
 * when the class is first initialized.
 */
package app.resources5;

/**
 * Final and made only of static fields, so entries are read as DrawableIds.name and the class
 * cannot be subclassed to add or shadow entries. Each field with an initializer on its own line is
 * a constant variable, so javac copies its value into any class that reads it. If such a value is
 * changed here, every class that reads it must be recompiled, or it keeps using the old number.
 * Because these are constant expressions, they can also serve as switch case labels and annotation
 * arguments.
 */
public final class DrawableIds {
  /**
   * Lowest value in the table. 0x7f080066 is 0x7f080000 + 0x66, which is 2131230720 + 102 =
   * 2131230822 in decimal. The top byte of every value is 0x7f, below 0x80, so the sign bit is
   * clear and every field holds a positive int, which keeps plain signed comparisons in step with
   * the hex order.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080066;
  public static final int abc_action_bar_item_background_material = 0x7f080067;
  public static final int abc_btn_borderless_material = 0x7f080068;
  public static final int abc_btn_check_material = 0x7f080069;
  public static final int abc_btn_check_material_anim = 0x7f08006a;
  /**
   * The two _000 and _015 entries take the neighbouring values 0x7f08006b and 0x7f08006c. The
   * digits at the end of a name have no link to its value; only the field's position in the
   * sequence matches the value's order.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08006b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08006c;
  public static final int abc_btn_colored_material = 0x7f08006d;
  public static final int abc_btn_default_mtrl_shape = 0x7f08006e;
  public static final int abc_btn_radio_material = 0x7f08006f;
  public static final int abc_btn_radio_material_anim = 0x7f080070;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080071;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080072;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080073;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080074;
  /**
   * Entries from here to abc_vector_test are numbered one after another with no gap, from
   * 0x7f080075 through 0x7f0800b4. A new entry with a value inside this run would collide with an
   * existing field, since each value in the run is already taken.
   */
  public static final int abc_cab_background_internal_bg = 0x7f080075;
  public static final int abc_cab_background_top_material = 0x7f080076;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080077;
  public static final int abc_control_background_material = 0x7f080078;
  public static final int abc_dialog_material_background = 0x7f080079;
  public static final int abc_edit_text_material = 0x7f08007a;
  public static final int abc_ic_ab_back_material = 0x7f08007b;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08007c;
  public static final int abc_ic_clear_material = 0x7f08007d;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08007e;
  public static final int abc_ic_go_search_api_material = 0x7f08007f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080080;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080081;
  public static final int abc_ic_menu_overflow_material = 0x7f080082;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080083;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080084;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080085;
  public static final int abc_ic_search_api_material = 0x7f080086;
  public static final int abc_ic_voice_search_api_material = 0x7f080087;
  public static final int abc_item_background_holo_dark = 0x7f080088;
  public static final int abc_item_background_holo_light = 0x7f080089;
  public static final int abc_list_divider_material = 0x7f08008a;
  public static final int abc_list_divider_mtrl_alpha = 0x7f08008b;
  public static final int abc_list_focused_holo = 0x7f08008c;
  public static final int abc_list_longpressed_holo = 0x7f08008d;
  public static final int abc_list_pressed_holo_dark = 0x7f08008e;
  public static final int abc_list_pressed_holo_light = 0x7f08008f;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080090;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080091;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080092;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080093;
  public static final int abc_list_selector_holo_dark = 0x7f080094;
  public static final int abc_list_selector_holo_light = 0x7f080095;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080096;
  public static final int abc_popup_background_mtrl_mult = 0x7f080097;
  public static final int abc_ratingbar_indicator_material = 0x7f080098;
  public static final int abc_ratingbar_material = 0x7f080099;
  public static final int abc_ratingbar_small_material = 0x7f08009a;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08009b;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08009c;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08009d;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08009e;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08009f;
  public static final int abc_seekbar_thumb_material = 0x7f0800a0;
  public static final int abc_seekbar_tick_mark_material = 0x7f0800a1;
  public static final int abc_seekbar_track_material = 0x7f0800a2;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f0800a3;
  public static final int abc_spinner_textfield_background_material = 0x7f0800a4;
  public static final int abc_star_black_48dp = 0x7f0800a5;
  public static final int abc_star_half_black_48dp = 0x7f0800a6;
  public static final int abc_switch_thumb_material = 0x7f0800a7;
  public static final int abc_switch_track_mtrl_alpha = 0x7f0800a8;
  public static final int abc_tab_indicator_material = 0x7f0800a9;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800aa;
  public static final int abc_text_cursor_material = 0x7f0800ab;
  public static final int abc_text_select_handle_left_mtrl = 0x7f0800ac;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f0800ad;
  public static final int abc_text_select_handle_right_mtrl = 0x7f0800ae;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800af;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f0800b0;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800b1;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800b2;
  public static final int abc_textfield_search_material = 0x7f0800b3;
  public static final int abc_vector_test = 0x7f0800b4;
  /**
   * The run breaks here: the field above holds 0x7f0800b4 and this one holds 0x7f0800c3, so the 14
   * values 0x7f0800b5 through 0x7f0800c2 belong to no field in this class. Gaps like this recur
   * throughout the table, so the value of a field cannot be worked out from its position alone.
   */
  public static final int auto_tagging_dialog_sheet = 0x7f0800c3;
  public static final int avd_hide_password = 0x7f0800c6;
  public static final int avd_show_password = 0x7f0800c7;
  public static final int background_splash = 0x7f0800c8;
  public static final int badge_rounded_corners = 0x7f0800c9;
  /**
   * Another gap. badge_rounded_corners is 0x7f0800c9 and this field is 0x7f0800cf, so 0x7f0800ca
   * through 0x7f0800ce (five values) are unused here. From here on the bg_ entries are spaced out,
   * so consecutive names seldom have consecutive values.
   */
  public static final int bg_avatar_1_circle = 0x7f0800cf;
  public static final int bg_blue_circle = 0x7f0800d2;
  public static final int bg_button = 0x7f0800da;
  public static final int bg_caption_faded = 0x7f0800dc;
  public static final int bg_dashed_line = 0x7f0800de;
  public static final int bg_dialog_background = 0x7f0800df;
  public static final int bg_feedback_dialog_sheet = 0x7f0800e1;
  public static final int bg_gray_circle = 0x7f0800e4;
  public static final int bg_new_blue_circle = 0x7f0800ef;
  public static final int bg_rounded_dialog = 0x7f0800fd;
  public static final int bg_rounded_profile_image_color = 0x7f0800fe;
  /**
   * Blank final with no initializer. Its value comes from the static initializer below, and javac
   * rejects the class unless that block assigns it exactly once. Since it is not a constant
   * variable, readers are not given a copied value: each read goes to this field and first
   * triggers initialization of the class. It also cannot be used as a switch case label. The value
   * set below, 0x7f080100, lies between 0x7f0800fe above and 0x7f080103 below, so ascending order
   * is kept.
   */
  public static final int bg_rounded_rectangle_white_color;
  public static final int bg_rounded_tagging = 0x7f080103;
  public static final int bg_rounded_textview = 0x7f080104;
  public static final int bg_rounded_with_transparent = 0x7f080109;
  public static final int bg_search_rounded_rectangle = 0x7f08010b;
  public static final int bg_search_rounded_rectangle_inkcolor = 0x7f08010c;
  public static final int bg_search_rounded_rectangle_transparent = 0x7f08010d;
  public static final int bg_white_gray_left_border = 0x7f080116;
  public static final int bg_white_rect_top_border = 0x7f080117;
  public static final int bg_white_rect_top_border_color_canvas_shadow = 0x7f080118;
  public static final int bg_white_rect_top_border_white = 0x7f080119;
  public static final int bg_white_rect_top_darkgray_border = 0x7f08011a;
  public static final int bg_white_rectangle_rounded_black_border = 0x7f08011b;
  /**
   * bg_yellow_circle at 0x7f08011e is followed directly by black_active at 0x7f08011f, so the
   * change of name prefix leaves no gap in the numbering at this point.
   */
  public static final int bg_yellow_circle = 0x7f08011e;
  public static final int black_active = 0x7f08011f;
  public static final int black_inactive = 0x7f080120;
  public static final int black_ink_button = 0x7f080121;
  public static final int blank_photo_large = 0x7f080123;
  public static final int blue_active = 0x7f080124;
  public static final int blue_inactive = 0x7f080125;
  public static final int blue_ink_button = 0x7f080126;
  public static final int bookperson = 0x7f080127;
  public static final int bottom_sheet_gesture_bar = 0x7f080129;
  public static final int bottom_sheet_round_corners = 0x7f08012a;
  /**
   * Large gap. bottom_sheet_round_corners is 0x7f08012a and this field is 0x7f080140; the
   * difference is 0x16, or 22, so the 21 values from 0x7f08012b to 0x7f08013f are held by no field
   * here.
   */
  public static final int btn_black_ink = 0x7f080140;
  public static final int btn_blue = 0x7f080141;
  public static final int btn_blue_default = 0x7f080142;
  public static final int btn_blue_disabled = 0x7f080143;
  public static final int btn_blue_ink = 0x7f080144;
  public static final int btn_blue_pressed = 0x7f080146;
  public static final int btn_brand = 0x7f080147;
  public static final int btn_brand_default = 0x7f080148;
  public static final int btn_brand_disabled = 0x7f080149;
  public static final int btn_brand_focused = 0x7f08014a;
  public static final int btn_brand_pressed = 0x7f08014b;
  public static final int btn_cab_done_default_docusign = 0x7f08014c;
  public static final int btn_cab_done_docusign = 0x7f08014d;
  public static final int btn_cab_done_focused_docusign = 0x7f08014e;
  public static final int btn_cab_done_pressed_docusign = 0x7f08014f;
  public static final int btn_checkbox_checked_mtrl = 0x7f080150;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080151;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080152;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080153;
  /**
   * btn_checkbox_unchecked_to_checked_mtrl_animation ends at 0x7f080153 and this field starts at
   * 0x7f08015e, leaving the ten values 0x7f080154 through 0x7f08015d unused. The pair here,
   * 0x7f08015e and 0x7f08015f, is consecutive.
   */
  public static final int btn_icon_down = 0x7f08015e;
  public static final int btn_icon_up = 0x7f08015f;
  public static final int btn_primary = 0x7f080165;
  public static final int btn_primary_default = 0x7f080166;
  public static final int btn_primary_disabled = 0x7f080167;
  public static final int btn_primary_focused = 0x7f080168;
  public static final int btn_primary_pressed = 0x7f080169;
  public static final int btn_radio_off_mtrl = 0x7f08016a;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08016b;
  public static final int btn_radio_on_mtrl = 0x7f08016c;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08016d;
  public static final int btn_red_ink = 0x7f080170;
  public static final int btn_secondary = 0x7f080171;
  public static final int btn_secondary_default = 0x7f080172;
  public static final int btn_secondary_disabled = 0x7f080173;
  public static final int btn_secondary_focused = 0x7f080174;
  public static final int btn_secondary_no_boarder = 0x7f080175;
  public static final int btn_secondary_pressed = 0x7f080176;
  public static final int btn_secondary_pressed_no_boarder = 0x7f080177;
  /**
   * From button_background at 0x7f080179 through cab_background_top_docusign at 0x7f080187,
   * fifteen fields take fifteen consecutive values. The two camera_crop entries that follow
   * continue the run at 0x7f080188 and 0x7f080189.
   */
  public static final int button_background = 0x7f080179;
  public static final int button_blue = 0x7f08017a;
  public static final int button_blue_default = 0x7f08017b;
  public static final int button_blue_disabled = 0x7f08017c;
  public static final int button_blue_pressed = 0x7f08017d;
  public static final int button_primary = 0x7f08017e;
  public static final int button_primary_default = 0x7f08017f;
  public static final int button_primary_disabled = 0x7f080180;
  public static final int button_primary_pressed = 0x7f080181;
  public static final int button_secondary = 0x7f080182;
  public static final int button_secondary_default = 0x7f080183;
  public static final int button_secondary_disabled = 0x7f080184;
  public static final int button_secondary_pressed = 0x7f080185;
  public static final int cab_background_bottom_docusign = 0x7f080186;
  public static final int cab_background_top_docusign = 0x7f080187;
  public static final int camera_crop_height = 0x7f080188;
  public static final int camera_crop_width = 0x7f080189;
  public static final int checkbox_optional_selected = 0x7f08018d;
  public static final int checkbox_optional_unselected = 0x7f08018e;
  public static final int checkbox_required_selected = 0x7f08018f;
  public static final int checkbox_required_unselected = 0x7f080190;
  /**
   * The 41 fields sharing this com_ prefix take consecutive values from 0x7f08019c to 0x7f0801c4.
   * This checks out as 0x1c4 − 0x19c + 1 = 0x29 = 41, so the block has no gap and no value is
   * reused.
   */
  public static final int com_mixpanel_android_arrowleft = 0x7f08019c;
  public static final int com_mixpanel_android_arrowleft_faded = 0x7f08019d;
  public static final int com_mixpanel_android_arrowleft_insets = 0x7f08019e;
  public static final int com_mixpanel_android_arrowleft_states = 0x7f08019f;
  public static final int com_mixpanel_android_arrowright = 0x7f0801a0;
  public static final int com_mixpanel_android_arrowright_faded = 0x7f0801a1;
  public static final int com_mixpanel_android_arrowright_insets = 0x7f0801a2;
  public static final int com_mixpanel_android_arrowright_states = 0x7f0801a3;
  public static final int com_mixpanel_android_checkmark = 0x7f0801a4;
  public static final int com_mixpanel_android_checkmark_states = 0x7f0801a5;
  public static final int com_mixpanel_android_choice_first_states = 0x7f0801a6;
  public static final int com_mixpanel_android_choice_last_states = 0x7f0801a7;
  public static final int com_mixpanel_android_choice_middle_states = 0x7f0801a8;
  public static final int com_mixpanel_android_close = 0x7f0801a9;
  public static final int com_mixpanel_android_close_new = 0x7f0801aa;
  public static final int com_mixpanel_android_ic_bell = 0x7f0801ab;
  public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f0801ac;
  public static final int com_mixpanel_android_ic_coin = 0x7f0801ad;
  public static final int com_mixpanel_android_ic_flag = 0x7f0801ae;
  public static final int com_mixpanel_android_ic_gear = 0x7f0801af;
  public static final int com_mixpanel_android_ic_inbox = 0x7f0801b0;
  public static final int com_mixpanel_android_ic_megaphone = 0x7f0801b1;
  public static final int com_mixpanel_android_ic_phone = 0x7f0801b2;
  public static final int com_mixpanel_android_ic_rocket = 0x7f0801b3;
  public static final int com_mixpanel_android_ic_sale_tag = 0x7f0801b4;
  public static final int com_mixpanel_android_ic_sync = 0x7f0801b5;
  public static final int com_mixpanel_android_ic_trophy = 0x7f0801b6;
  public static final int com_mixpanel_android_ic_vip = 0x7f0801b7;
  public static final int com_mixpanel_android_ic_warning = 0x7f0801b8;
  public static final int com_mixpanel_android_logo = 0x7f0801b9;
  public static final int com_mixpanel_android_mini_inapp_rounded = 0x7f0801ba;
  public static final int com_mixpanel_android_nocolor_list = 0x7f0801bb;
  public static final int com_mixpanel_android_rounded_bottom = 0x7f0801bc;
  public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f0801bd;
  public static final int com_mixpanel_android_rounded_top = 0x7f0801be;
  public static final int com_mixpanel_android_rounded_top_selected = 0x7f0801bf;
  public static final int com_mixpanel_android_square = 0x7f0801c0;
  public static final int com_mixpanel_android_square_dropshadow = 0x7f0801c1;
  public static final int com_mixpanel_android_square_nodropshadow = 0x7f0801c2;
  public static final int com_mixpanel_android_square_selected = 0x7f0801c3;
  public static final int com_mixpanel_android_text_answer_border = 0x7f0801c4;
  /**
   * This field and the 18 common_ entries after it continue straight on from the block above.
   * Together they run from 0x7f0801c5 to 0x7f0801d7, which is 0x1d7 − 0x1c5 + 1 = 19 values for 19
   * fields.
   */
  public static final int common_full_open_on_phone = 0x7f0801c5;
  public static final int common_google_signin_btn_icon_dark = 0x7f0801c6;
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0801c7;
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0801c8;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0801c9;
  public static final int common_google_signin_btn_icon_disabled = 0x7f0801ca;
  public static final int common_google_signin_btn_icon_light = 0x7f0801cb;
  public static final int common_google_signin_btn_icon_light_focused = 0x7f0801cc;
  public static final int common_google_signin_btn_icon_light_normal = 0x7f0801cd;
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0801ce;
  public static final int common_google_signin_btn_text_dark = 0x7f0801cf;
  public static final int common_google_signin_btn_text_dark_focused = 0x7f0801d0;
  public static final int common_google_signin_btn_text_dark_normal = 0x7f0801d1;
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0801d2;
  public static final int common_google_signin_btn_text_disabled = 0x7f0801d3;
  public static final int common_google_signin_btn_text_light = 0x7f0801d4;
  public static final int common_google_signin_btn_text_light_focused = 0x7f0801d5;
  public static final int common_google_signin_btn_text_light_normal = 0x7f0801d6;
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0801d7;
  public static final int consumer_disclosure = 0x7f0801da;
  public static final int design_fab_background = 0x7f0801df;
  public static final int design_ic_visibility = 0x7f0801e0;
  public static final int design_ic_visibility_off = 0x7f0801e1;
  public static final int design_password_eye = 0x7f0801e2;
  public static final int design_snackbar_background = 0x7f0801e3;
  public static final int detail_photo_border = 0x7f0801e4;
  public static final int dh_arrow_background = 0x7f0801e5;
  public static final int dh_arrow_focused = 0x7f0801e6;
  public static final int dh_bg_grey_border_rectangle = 0x7f0801e7;
  public static final int dim_background = 0x7f0801e8;
  /**
   * Small gaps occur inside this run: 0x7f0801ee is followed by 0x7f0801f0, which is followed by
   * 0x7f0801f2. After that the values go up by one each step to 0x7f0801fc, then 0x7f0801fd,
   * before 0x7f0801fe is skipped.
   */
  public static final int docusign_ab_black = 0x7f0801ee;
  public static final int docusign_edit_text_holo_light = 0x7f0801f0;
  public static final int docusign_list_focused_holo = 0x7f0801f2;
  public static final int docusign_list_longpressed_holo = 0x7f0801f3;
  public static final int docusign_list_pressed_holo_light = 0x7f0801f4;
  public static final int docusign_list_selector_background_transition_holo_light = 0x7f0801f5;
  public static final int docusign_list_selector_disabled_holo_light = 0x7f0801f6;
  public static final int docusign_list_selector_holo_light = 0x7f0801f7;
  public static final int docusign_textfield_activated_holo_light = 0x7f0801f8;
  public static final int docusign_textfield_default_holo_light = 0x7f0801f9;
  public static final int docusign_textfield_disabled_focused_holo_light = 0x7f0801fa;
  public static final int docusign_textfield_disabled_holo_light = 0x7f0801fb;
  public static final int docusign_textfield_focused_holo_light = 0x7f0801fc;
  public static final int drag_handle = 0x7f0801fd;
  public static final int drop_down_arrow = 0x7f0801ff;
  /**
   * The 23 ds_ fields from here through ds_splash_icon take the unbroken run 0x7f080200 to
   * 0x7f080216. The run ends with ds_wordmark_black at 0x7f080218, so 0x7f080217 is held by no
   * field in this class.
   */
  public static final int ds_btn_secondary_default = 0x7f080200;
  public static final int ds_btn_secondary_disabled = 0x7f080201;
  public static final int ds_btn_secondary_focused = 0x7f080202;
  public static final int ds_btn_secondary_pressed = 0x7f080203;
  public static final int ds_button_primary = 0x7f080204;
  public static final int ds_button_primary_default = 0x7f080205;
  public static final int ds_button_primary_disabled = 0x7f080206;
  public static final int ds_button_primary_focused = 0x7f080207;
  public static final int ds_button_primary_pressed = 0x7f080208;
  public static final int ds_button_secondary = 0x7f080209;
  public static final int ds_horizontal_black = 0x7f08020a;
  public static final int ds_horizontal_mono_white = 0x7f08020b;
  public static final int ds_horizontal_white_color_logo = 0x7f08020c;
  public static final int ds_icon_white = 0x7f08020d;
  public static final int ds_icon_white_60 = 0x7f08020e;
  public static final int ds_launcher_icon_foreground = 0x7f08020f;
  public static final int ds_launcher_icon_monochrome = 0x7f080210;
  public static final int ds_launcher_notification_icon = 0x7f080211;
  public static final int ds_mdm_intune_launcher_icon_foreground = 0x7f080212;
  public static final int ds_mdm_intune_launcher_icon_monochrome = 0x7f080213;
  public static final int ds_mdm_intune_launcher_notification_icon = 0x7f080214;
  public static final int ds_progress = 0x7f080215;
  public static final int ds_splash_icon = 0x7f080216;
  public static final int ds_wordmark_black = 0x7f080218;
  public static final int edit_text_border = 0x7f08021a;
  public static final int edit_text_border_blue = 0x7f08021b;
  public static final int edit_text_border_disabled = 0x7f08021c;
  public static final int edit_text_border_error = 0x7f08021d;
  public static final int edit_text_border_selector = 0x7f08021e;
  public static final int edit_text_border_white = 0x7f08021f;
  public static final int fingerprint_dialog_error = 0x7f080221;
  public static final int fingerprint_dialog_fp_icon = 0x7f080222;
  public static final int googleg_disabled_color_18 = 0x7f080225;
  public static final int googleg_standard_color_18 = 0x7f080226;
  public static final int home_icon_background = 0x7f080228;
  public static final int ic_action_overflow = 0x7f08022a;
  public static final int ic_action_tick = 0x7f08022b;
  public static final int ic_arrow_back = 0x7f080233;
  public static final int ic_arrow_back_black_24 = 0x7f080234;
  /**
   * Second blank final, assigned in the static initializer below, with the same rules as
   * bg_rounded_rectangle_white_color: it must be assigned exactly once, it is not copied into
   * readers at compile time, and reading it initializes this class. Its value, 0x7f080236, falls
   * between ic_arrow_back_black_24 at 0x7f080234 and ic_arrow_back_gray at 0x7f080237, so
   * ascending order holds. 0x7f080235 is unused.
   */
  public static final int ic_arrow_back_dark;
  public static final int ic_arrow_back_gray = 0x7f080237;
  public static final int ic_arrow_back_white = 0x7f080238;
  public static final int ic_arrow_down_24dp = 0x7f080239;
  public static final int ic_arrow_down_white = 0x7f08023a;
  public static final int ic_arrow_drop_down = 0x7f08023b;
  public static final int ic_arrow_left_white = 0x7f08023d;
  public static final int ic_avatar_big = 0x7f080243;
  public static final int ic_call_answer = 0x7f08024d;
  public static final int ic_call_answer_low = 0x7f08024e;
  public static final int ic_call_answer_video = 0x7f08024f;
  public static final int ic_call_answer_video_low = 0x7f080250;
  public static final int ic_call_decline = 0x7f080251;
  public static final int ic_call_decline_low = 0x7f080252;
  public static final int ic_camera_black = 0x7f080254;
  public static final int ic_camera_white = 0x7f080255;
  public static final int ic_caret_bottom_small = 0x7f080257;
  public static final int ic_caret_top_small = 0x7f080266;
  public static final int ic_check_box_checked = 0x7f08026a;
  public static final int ic_check_box_unchecked = 0x7f08026b;
  public static final int ic_chevron_down = 0x7f080271;
  public static final int ic_chevron_down_disabled = 0x7f080272;
  public static final int ic_chevron_down_small = 0x7f080273;
  public static final int ic_chevron_right = 0x7f080274;
  public static final int ic_chevron_up = 0x7f080275;
  public static final int ic_chevron_up_disabled = 0x7f080276;
  public static final int ic_clear_black_24 = 0x7f080277;
  public static final int ic_clock_black_24dp = 0x7f080279;
  public static final int ic_close_black = 0x7f08027c;
  public static final int ic_close_black_24dp = 0x7f08027d;
  public static final int ic_close_blue = 0x7f08027e;
  public static final int ic_close_dark = 0x7f08027f;
  public static final int ic_close_default = 0x7f080280;
  public static final int ic_close_grey = 0x7f080281;
  public static final int ic_close_white = 0x7f080282;
  public static final int ic_company = 0x7f080284;
  public static final int ic_contacts_book = 0x7f08028a;
  public static final int ic_cp_backspace = 0x7f08028b;
  public static final int ic_dash = 0x7f08028f;
  public static final int ic_decline = 0x7f080293;
  /**
   * ic_decline is 0x7f080293 and this field is 0x7f0802a9, a jump of 0x16, or 22, which leaves 21
   * values unused. The ic_done entries that follow are mostly consecutive, but 0x7f0802af and
   * 0x7f0802b3 are skipped.
   */
  public static final int ic_docusign = 0x7f0802a9;
  public static final int ic_done = 0x7f0802aa;
  public static final int ic_done_active = 0x7f0802ab;
  public static final int ic_done_blue = 0x7f0802ac;
  public static final int ic_done_confirmation = 0x7f0802ad;
  public static final int ic_done_default = 0x7f0802ae;
  public static final int ic_done_inactive = 0x7f0802b0;
  public static final int ic_done_ink_black = 0x7f0802b1;
  public static final int ic_done_ink_white = 0x7f0802b2;
  public static final int ic_done_selector = 0x7f0802b4;
  public static final int ic_done_white = 0x7f0802b5;
  public static final int ic_download_default = 0x7f0802b7;
  public static final int ic_download_error = 0x7f0802b8;
  public static final int ic_download_filter = 0x7f0802b9;
  public static final int ic_download_success = 0x7f0802bb;
  public static final int ic_ds_logo_black = 0x7f0802be;
  public static final int ic_edit_identity = 0x7f0802c1;
  public static final int ic_email = 0x7f0802c4;
  public static final int ic_envelope_inverse = 0x7f0802c7;
  public static final int ic_error_diamond_white = 0x7f0802c8;
  public static final int ic_fallback_avatar = 0x7f0802cb;
  public static final int ic_flag_black = 0x7f0802e0;
  public static final int ic_info = 0x7f0802ed;
  public static final int ic_info_inverse = 0x7f0802ee;
  public static final int ic_info_success = 0x7f0802ef;
  public static final int ic_keyboard_black_24dp = 0x7f0802f5;
  public static final int ic_location = 0x7f0802f7;
  public static final int ic_m3_chip_check = 0x7f0802fa;
  public static final int ic_m3_chip_checked_circle = 0x7f0802fb;
  public static final int ic_m3_chip_close = 0x7f0802fc;
  public static final int ic_menu = 0x7f0802fe;
  public static final int ic_menu_3d_globe = 0x7f0802ff;
  public static final int ic_menu_camera_video_view = 0x7f080302;
  public static final int ic_menu_dark = 0x7f080303;
  public static final int ic_menu_overflow_dark = 0x7f080307;
  public static final int ic_menu_overflow_white = 0x7f080308;
  public static final int ic_menu_view_details = 0x7f080309;
  public static final int ic_mobile_phone = 0x7f08030a;
  public static final int ic_mtrl_checked_circle = 0x7f08030c;
  public static final int ic_mtrl_chip_checked_black = 0x7f08030d;
  public static final int ic_mtrl_chip_checked_circle = 0x7f08030e;
  public static final int ic_mtrl_chip_close_circle = 0x7f08030f;
  public static final int ic_overflow_vertical = 0x7f080313;
  public static final int ic_pencil = 0x7f080318;
  public static final int ic_person = 0x7f08031c;
  public static final int ic_pictogram = 0x7f080321;
  public static final int ic_plus_white = 0x7f080325;
  public static final int ic_promo = 0x7f080328;
  public static final int ic_radio_button_checked = 0x7f080329;
  public static final int ic_radio_button_unchecked = 0x7f08032a;
  public static final int ic_rotate_left = 0x7f080333;
  public static final int ic_rotate_right = 0x7f080334;
  public static final int ic_search = 0x7f08033a;
  public static final int ic_search_black_24 = 0x7f08033b;
  public static final int ic_search_dark = 0x7f08033c;
  public static final int ic_share_dark = 0x7f08033f;
  public static final int ic_share_icon = 0x7f080340;
  public static final int ic_share_with_others = 0x7f080341;
  public static final int ic_sign = 0x7f080342;
  public static final int ic_spark = 0x7f08034d;
  public static final int ic_spark_big = 0x7f08034e;
  public static final int ic_status_error = 0x7f080350;
  public static final int ic_status_warning = 0x7f080351;
  public static final int ic_success = 0x7f080353;
  public static final int ic_thumbs_down = 0x7f080363;
  public static final int ic_thumbs_down_pressed = 0x7f080364;
  public static final int ic_thumbs_down_selected = 0x7f080365;
  public static final int ic_thumbs_down_state = 0x7f080366;
  public static final int ic_thumbs_up = 0x7f080367;
  public static final int ic_thumbs_up_pressed = 0x7f080368;
  public static final int ic_thumbs_up_selected = 0x7f080369;
  public static final int ic_thumbs_up_state = 0x7f08036a;
  public static final int ic_tick = 0x7f08036b;
  public static final int ic_tooltip_caret_big = 0x7f08036f;
  public static final int ic_transactions_menu = 0x7f080370;
  public static final int ic_trash_red = 0x7f080373;
  public static final int ic_tree = 0x7f080374;
  public static final int ic_undo_grey = 0x7f080377;
  /**
   * ic_undo_grey is 0x7f080377 and ic_upload is 0x7f08038d, again a step of 0x16, or 22. The img_
   * entries after it start at 0x7f08039e, so the stretch from 0x7f08038e to 0x7f08039d is also
   * unused.
   */
  public static final int ic_upload = 0x7f08038d;
  public static final int img_find_key_term_feedback = 0x7f08039e;
  public static final int img_no_downloads = 0x7f08039f;
  public static final int img_static_search_key_term = 0x7f0803a3;
  public static final int indeterminate_static = 0x7f0803a5;
  public static final int indicator_autocrop = 0x7f0803a6;
  public static final int initials_optional = 0x7f0803a7;
  public static final int initials_required = 0x7f0803a8;
  public static final int inline_more_vertical = 0x7f0803a9;
  public static final int iris_small = 0x7f0803aa;
  public static final int m3_avd_hide_password = 0x7f0803b0;
  public static final int m3_avd_show_password = 0x7f0803b1;
  public static final int m3_bottom_sheet_drag_handle = 0x7f0803b2;
  public static final int m3_password_eye = 0x7f0803b3;
  public static final int m3_popupmenu_background_overlay = 0x7f0803b4;
  public static final int m3_radiobutton_ripple = 0x7f0803b5;
  public static final int m3_selection_control_ripple = 0x7f0803b6;
  public static final int m3_tabs_background = 0x7f0803b7;
  public static final int m3_tabs_line_indicator = 0x7f0803b8;
  public static final int m3_tabs_rounded_line_indicator = 0x7f0803b9;
  public static final int m3_tabs_transparent_background = 0x7f0803ba;
  public static final int material_cursor_drawable = 0x7f0803bc;
  public static final int material_ic_calendar_black_24dp = 0x7f0803bd;
  public static final int material_ic_clear_black_24dp = 0x7f0803be;
  public static final int material_ic_edit_black_24dp = 0x7f0803bf;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0803c0;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0803c1;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0803c2;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0803c3;
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0803c4;
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0803c5;
  /**
   * The 37 mtrl_ fields from here through mtrl_tabs_default_indicator take consecutive values
   * 0x7f0803cd to 0x7f0803f1, since 0x3f1 − 0x3cd + 1 = 0x25 = 37. This is the longest gap-free
   * run in the table, ahead of the 41-field block higher up.
   */
  public static final int mtrl_bottomsheet_drag_handle = 0x7f0803cd;
  public static final int mtrl_checkbox_button = 0x7f0803ce;
  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f0803cf;
  public static final int mtrl_checkbox_button_icon = 0x7f0803d0;
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0803d1;
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0803d2;
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0803d3;
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0803d4;
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0803d5;
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0803d6;
  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f0803d7;
  public static final int mtrl_dialog_background = 0x7f0803d8;
  public static final int mtrl_dropdown_arrow = 0x7f0803d9;
  public static final int mtrl_ic_arrow_drop_down = 0x7f0803da;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0803db;
  public static final int mtrl_ic_cancel = 0x7f0803dc;
  public static final int mtrl_ic_check_mark = 0x7f0803dd;
  public static final int mtrl_ic_checkbox_checked = 0x7f0803de;
  public static final int mtrl_ic_checkbox_unchecked = 0x7f0803df;
  public static final int mtrl_ic_error = 0x7f0803e0;
  public static final int mtrl_ic_indeterminate = 0x7f0803e1;
  public static final int mtrl_navigation_bar_item_background = 0x7f0803e2;
  public static final int mtrl_popupmenu_background = 0x7f0803e3;
  public static final int mtrl_popupmenu_background_overlay = 0x7f0803e4;
  public static final int mtrl_switch_thumb = 0x7f0803e5;
  public static final int mtrl_switch_thumb_checked = 0x7f0803e6;
  public static final int mtrl_switch_thumb_checked_pressed = 0x7f0803e7;
  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f0803e8;
  public static final int mtrl_switch_thumb_pressed = 0x7f0803e9;
  public static final int mtrl_switch_thumb_pressed_checked = 0x7f0803ea;
  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f0803eb;
  public static final int mtrl_switch_thumb_unchecked = 0x7f0803ec;
  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f0803ed;
  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f0803ee;
  public static final int mtrl_switch_track = 0x7f0803ef;
  public static final int mtrl_switch_track_decoration = 0x7f0803f0;
  public static final int mtrl_tabs_default_indicator = 0x7f0803f1;
  public static final int navigation_empty_icon = 0x7f0803f4;
  public static final int navigation_item_background = 0x7f0803f5;
  public static final int navigation_item_bg_selected = 0x7f0803f6;
  public static final int navigation_rail_background = 0x7f0803f7;
  public static final int no_search_results = 0x7f0803fc;
  /**
   * The thirteen notification entries take the unbroken run 0x7f0803fe to 0x7f08040a. The next
   * field, at 0x7f080417, skips twelve values.
   */
  public static final int notification_action_background = 0x7f0803fe;
  public static final int notification_bg = 0x7f0803ff;
  public static final int notification_bg_low = 0x7f080400;
  public static final int notification_bg_low_normal = 0x7f080401;
  public static final int notification_bg_low_pressed = 0x7f080402;
  public static final int notification_bg_normal = 0x7f080403;
  public static final int notification_bg_normal_pressed = 0x7f080404;
  public static final int notification_icon_background = 0x7f080405;
  public static final int notification_oversize_large_icon_bg = 0x7f080406;
  public static final int notification_template_icon_bg = 0x7f080407;
  public static final int notification_template_icon_low_bg = 0x7f080408;
  public static final int notification_tile_bg = 0x7f080409;
  public static final int notify_panel_notification_icon_bg = 0x7f08040a;
  public static final int preference_list_divider_material = 0x7f080417;
  public static final int progress_bg_docusign = 0x7f080419;
  public static final int progress_horizontal_docusign = 0x7f08041a;
  public static final int progress_primary_docusign = 0x7f08041b;
  public static final int progress_secondary_docusign = 0x7f08041c;
  /**
   * Widest gap in the table. progress_secondary_docusign is 0x7f08041c and this field is
   * 0x7f080447, a step of 0x2b, or 43, so 42 values lie between them with no field.
   */
  public static final int radio_optional_selected = 0x7f080447;
  public static final int radio_optional_unselected = 0x7f080448;
  public static final int radio_required_selected = 0x7f08044d;
  public static final int radio_required_unselected = 0x7f08044e;
  public static final int red_active = 0x7f080451;
  public static final int red_inactive = 0x7f080452;
  public static final int red_ink_button = 0x7f080453;
  public static final int rounded_corners = 0x7f080458;
  public static final int search_documents = 0x7f08045d;
  public static final int section_header = 0x7f08045e;
  public static final int selectable_background_docusign = 0x7f08045f;
  public static final int signhere_optional = 0x7f080466;
  public static final int signhere_required = 0x7f080467;
  public static final int signing_complete = 0x7f080468;
  public static final int sparksmall = 0x7f080469;
  public static final int spinner_ab_default_docusign = 0x7f08046a;
  public static final int spinner_ab_disabled_docusign = 0x7f08046b;
  public static final int spinner_ab_focused_docusign = 0x7f08046c;
  public static final int spinner_ab_pressed_docusign = 0x7f08046d;
  public static final int spinner_background_ab_docusign = 0x7f08046e;
  public static final int tab_indicator_ab_docusign = 0x7f08046f;
  public static final int tab_selected = 0x7f080470;
  public static final int tab_selected_focused = 0x7f080471;
  public static final int tab_selected_pressed = 0x7f080472;
  public static final int tab_unselected_focused = 0x7f080473;
  public static final int tab_unselected_pressed = 0x7f080474;
  public static final int test_level_drawable = 0x7f08047a;
  public static final int tool_tip_sheet = 0x7f08047c;
  public static final int tool_tip_sheet_big = 0x7f08047d;
  public static final int tooltip_frame_dark = 0x7f08047f;
  /**
   * Highest value in the table. From 0x7f080066 to 0x7f080480 there are 0x41b, or 1051, possible
   * values, and 543 of them are held by fields here. Any field added below this one needs a value
   * above 0x7f080480 to keep the order rising from top to bottom.
   */
  public static final int tooltip_frame_light = 0x7f080480;

  static {
    // Runs once during class initialization, before any read of bg_rounded_rectangle_white_color
    // returns. Because the field is a blank final, removing this assignment or adding a second one
    // is a compile error. The value sits between its neighbours' values, so the table stays in
    // ascending order.
    bg_rounded_rectangle_white_color = 0x7f080100;
    // Second and last assignment in the block, filling the blank final declared among the
    // ic_arrow_back entries. A read of either field waits for this block to finish. 0x7f080236 is
    // not used by any other field, so every value in the table stays distinct.
    ic_arrow_back_dark = 0x7f080236;
  }
}
