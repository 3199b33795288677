/*
 * Builds an input widget from an inflated binding that holds a header and a text box inside a
 * layout with a character counter. Every constructor calls initAttributes, which inflates the
 * binding and then, only when XML attributes are given, styles the parts from them and falls back
 * to resource defaults. The text getter and setText read and write the inner text box.
 */
package com.dalvoza.core.ui.common

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ui.binding2.CharacterBoundTextBoxBinding
import app.resources7.AppResourceIds
import app.resources7.ColorResources
import app.resources7.DimenIds
import app.resources7.StringResourceIds
import app.resources7.StyleableResources
import app.ui3.UiUtils

/**
 * Consist of header, text box and character limit counter
 */
class CharacterBoundTextBox : LinearLayout {

    /**
     * Assigned only in initAttributes, which every constructor calls.
     */
    private lateinit var binding: CharacterBoundTextBoxBinding

    /**
     * With no attributes, initAttributes only inflates the layout, so the header text, character
     * limit and styling keep whatever the layout file defines.
     */
    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * Trimmed, so leading and trailing spaces are dropped, and a box holding only spaces yields an
     * empty string.
     */
    val text: String get() = binding.textBox.text.toString().trim()

    /**
     * Goes through the text box, so the length filter set by applyMaxLength also cuts text passed
     * in here.
     */
    fun setText(text: String) {
        binding.textBox.setText(text)
    }

    /**
     * Calling this again would inflate a second copy of the layout into this view and point
     * binding at the new copy.
     */
    fun initAttributes(context: Context, attrs: AttributeSet?) {
        binding = CharacterBoundTextBoxBinding.inflate(LayoutInflater.from(context), this, true)

        if (attrs != null) {
            with(UiUtils) {
                // The typed array is read only within this block and is released by a.recycle() at
                // its end.
                val a = context.obtainStyledAttributes(attrs, StyleableResources.CharacterBoundTextBox)

                val headerMargin = a.getDimensionPixelSize(
                    StyleableResources.CharacterBoundTextBox_character_bound_text_box_header_bottom_margin,
                    context.resources.getDimensionPixelSize(DimenIds.character_bound_text_box_header_bottom_margin)
                )

                val headerSidesMargin = a.getDimensionPixelSize(
                    StyleableResources.CharacterBoundTextBox_character_bound_text_box_header_start_end_margin,
                    context.resources.getDimensionPixelSize(DimenIds.character_bound_text_box_sides_margin)
                )

                // The left and right margins both take headerSidesMargin, the top margin is kept,
                // and the bottom becomes headerMargin, which spaces the header from the box.
                binding.textBoxHeader.apply {
                    // Uses the default header string when the attribute is absent.
                    text = a.getString(StyleableResources.CharacterBoundTextBox_character_bound_text_box_header) ?: context.getString(
                        StringResourceIds.character_limit_tex_box_default_header
                    )
                    setTextAppearance(a.getResourceId(StyleableResources.CharacterBoundTextBox_character_bound_text_box_header_style, AppResourceIds.docusign_ink_text_body1))
                    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                        headerSidesMargin, (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                        headerSidesMargin, headerMargin
                    )
                    setVisibleOrGone(a.getBoolean(StyleableResources.CharacterBoundTextBox_character_bound_text_box_header_visibility, true))
                }

                // Defaults to 4000 characters, and the same value drives both the counter and the
                // input filter.
                applyMaxLength(a.getInt(StyleableResources.CharacterBoundTextBox_character_limit, 4000))

                val textSidesMargin = a.getDimensionPixelSize(
                    StyleableResources.CharacterBoundTextBox_character_bound_text_box_sides_margin,
                    context.resources.getDimensionPixelSize(DimenIds.character_bound_text_box_text_padding)
                )
                // Only the left and right margins change; the top and bottom margins keep their
                // current values.
                binding.textBox.apply {
                    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                        textSidesMargin, (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                        textSidesMargin, (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                    )
                }

                // add padding to text
                val textPadding = a.getDimensionPixelSize(
                    StyleableResources.CharacterBoundTextBox_character_bound_text_box_text_padding,
                    context.resources.getDimensionPixelSize(DimenIds.character_bound_text_box_text_padding)
                )
                binding.textBox.setPadding(textPadding, textPadding, textPadding, textPadding)

                // A missing hint attribute gives null, which leaves the box with no hint.
                binding.textBox.hint = a.getString(StyleableResources.CharacterBoundTextBox_character_bound_text_box_hint)

                // add custom color to text box background
                binding.textLayout.setBackgroundColor(
                    a.getColor(
                        StyleableResources.CharacterBoundTextBox_character_bound_text_box_background_color,
                        ContextCompat.getColor(context, ColorResources.bg_color_default)
                    )
                )
                a.recycle()
            }
        }
    }

    /**
     * Applies [maxLength] to the filter of text input and text input layout counter
     */
    private fun applyMaxLength(maxLength: Int) {
        // With a limit of 200, the counter shows progress toward 200 and the filter blocks input
        // past 200 characters.
        binding.textLayout.counterMaxLength = maxLength
        binding.textBox.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }
}
