package app.resources7;

import com.dalvoza.ink.R;

/**
 * Styleable attribute arrays and indices of the shared UI components.
 */
public final class StyleableResources {
    public static final int[] DSExposedDropDownMenuV2 = R.styleable.DSExposedDropDownMenuV2;
    public static final int DSExposedDropDownMenuV2_android_entries = R.styleable.DSExposedDropDownMenuV2_android_entries;
    public static final int DSExposedDropDownMenuV2_exposed_drop_down_menu_default_text = R.styleable.DSExposedDropDownMenuV2_exposed_drop_down_menu_default_text;
    public static final int DSExposedDropDownMenuV2_exposed_drop_down_menu_end_icon = R.styleable.DSExposedDropDownMenuV2_exposed_drop_down_menu_end_icon;
    public static final int DSExposedDropDownMenuV2_exposed_drop_down_menu_error_enabled = R.styleable.DSExposedDropDownMenuV2_exposed_drop_down_menu_error_enabled;
    public static final int DSExposedDropDownMenuV2_exposed_drop_down_menu_mark_mandatory = R.styleable.DSExposedDropDownMenuV2_exposed_drop_down_menu_mark_mandatory;
    public static final int DSExposedDropDownMenuV2_exposed_drop_down_menu_pop_up_anchor = R.styleable.DSExposedDropDownMenuV2_exposed_drop_down_menu_pop_up_anchor;
    public static final int DSExposedDropDownMenuV2_exposed_drop_down_menu_selection_hint = R.styleable.DSExposedDropDownMenuV2_exposed_drop_down_menu_selection_hint;
    public static final int[] DSExposedDropDownMenuCustomizable = R.styleable.DSExposedDropDownMenuCustomizable;
    public static final int DSExposedDropDownMenuCustomizable_android_entries = R.styleable.DSExposedDropDownMenuCustomizable_android_entries;
    public static final int DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_default_text = R.styleable.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_default_text;
    public static final int DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_end_icon = R.styleable.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_end_icon;
    public static final int DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_error_enabled = R.styleable.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_error_enabled;
    public static final int DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_mark_mandatory = R.styleable.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_mark_mandatory;
    public static final int DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_pop_up_anchor = R.styleable.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_pop_up_anchor;
    public static final int DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_selection_hint = R.styleable.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_selection_hint;
    public static final int[] DSTextInputLayout = R.styleable.DSTextInputLayout;
    public static final int DSTextInputLayout_android_inputType = R.styleable.DSTextInputLayout_android_inputType;
    public static final int DSTextInputLayout_ds_text_input_layout_hint = R.styleable.DSTextInputLayout_ds_text_input_layout_hint;
    public static final int DSTextInputLayout_ds_text_input_layout_mark_mandatory = R.styleable.DSTextInputLayout_ds_text_input_layout_mark_mandatory;
    public static final int DSTextInputLayout_ds_text_input_layout_error_enabled = R.styleable.DSTextInputLayout_ds_text_input_layout_error_enabled;
    public static final int DSTextInputLayout_ds_text_input_layout_counter_enabled = R.styleable.DSTextInputLayout_ds_text_input_layout_counter_enabled;
    public static final int DSTextInputLayout_ds_text_input_layout_expanded_hint_enabled = R.styleable.DSTextInputLayout_ds_text_input_layout_expanded_hint_enabled;
    public static final int DSTextInputLayout_ds_text_input_layout_counter_max_length = R.styleable.DSTextInputLayout_ds_text_input_layout_counter_max_length;
    public static final int DSTextInputLayout_ds_text_input_layout_text_background_incl_border = R.styleable.DSTextInputLayout_ds_text_input_layout_text_background_incl_border;
    public static final int DSTextInputLayout_ds_text_input_layout_text_max_height = R.styleable.DSTextInputLayout_ds_text_input_layout_text_max_height;
    public static final int DSTextInputLayout_ds_text_input_layout_text_max_lines = R.styleable.DSTextInputLayout_ds_text_input_layout_text_max_lines;
    public static final int DSTextInputLayout_ds_text_input_layout_text_min_height = R.styleable.DSTextInputLayout_ds_text_input_layout_text_min_height;
    public static final int DSTextInputLayout_ds_text_input_layout_hint_text_color = R.styleable.DSTextInputLayout_ds_text_input_layout_hint_text_color;
    public static final int DSTextInputLayout_ds_text_input_layout_error_icon = R.styleable.DSTextInputLayout_ds_text_input_layout_error_icon;
    public static final int DSTextInputLayout_ds_text_input_layout_end_icon_drawable = R.styleable.DSTextInputLayout_ds_text_input_layout_end_icon_drawable;
    public static final int DSTextInputLayout_ds_text_input_layout_helper_text = R.styleable.DSTextInputLayout_ds_text_input_layout_helper_text;
    public static final int[] BottomAction = R.styleable.BottomAction;
    public static final int BottomAction_positive_button_visibility = R.styleable.BottomAction_positive_button_visibility;
    public static final int BottomAction_positive_button_text = R.styleable.BottomAction_positive_button_text;
    public static final int BottomAction_positive_button_content_desc = R.styleable.BottomAction_positive_button_content_desc;
    public static final int BottomAction_neutral_button_visibility = R.styleable.BottomAction_neutral_button_visibility;
    public static final int BottomAction_neutral_button_text = R.styleable.BottomAction_neutral_button_text;
    public static final int BottomAction_neutral_button_content_desc = R.styleable.BottomAction_neutral_button_content_desc;
    public static final int BottomAction_negative_button_visibility = R.styleable.BottomAction_negative_button_visibility;
    public static final int BottomAction_negative_button_text = R.styleable.BottomAction_negative_button_text;
    public static final int BottomAction_negative_button_content_desc = R.styleable.BottomAction_negative_button_content_desc;
}
