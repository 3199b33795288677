/*
 * Wraps a Material TextInputLayout and its edit text from TextInputBinding in one view that is
 * configured from XML attributes. Every constructor calls applyAttributes, which inflates the
 * binding and, only when attributes exist, reads the hint, mandatory star, counter limit,
 * backgrounds, sizes, icons, input type and helper text. A CharacterLimitWatcher calls setError
 * once the text reaches the counter limit and calls resetState otherwise. resetState restores the
 * helper text, end icon and border saved in fields during setup. The instance-state overrides save
 * all child views together inside one ChildHierarchyState.
 */
package com.dalvoza.core.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import ui.binding2.TextInputBinding
import app.resources7.ColorResources
import app.resources7.DrawableResources
import app.resources7.StringResourceIds
import app.resources7.StyleableResources

/**
 * A custom view that wraps a text input with optional helper text, error text, and a hint.
 * This class uses the TextInputLayout of the Material Library.
 */
class DSTextInputLayout : BaseCustomLinearLayout {
    /**
     * Assigned by applyAttributes, which every constructor calls, so the other methods can use it
     * once construction ends.
     */
    private lateinit var binding: TextInputBinding
    /**
     * Holds watchers added through addTextWatcher so that resetTextWatchers can detach them. The
     * default watcher attached in applyAttributes enters this list only through resetTextWatchers.
     */
    private val textWatchers = mutableListOf<TextWatcher>()
    /**
     * Zero means no end icon. resetState reads this to bring back the custom icon that setError
     * removes.
     */
    private var endIconResId = 0
    /**
     * Kept so resetState can show the helper text again after an error has replaced it.
     */
    private var helperText = ""
    /**
     * The border that resetState restores after setError has swapped in the error border. It is
     * replaced when the background attribute is given.
     */
    private var borderBackgroundResId = DrawableResources.edit_text_border_selector

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    /**
     * Default text watcher that flags the character limit
     */
    private lateinit var defaultTextWatcher: TextWatcher

    /**
     * Records the watcher as well as attaching it, so resetTextWatchers can remove it later.
     */
    fun addTextWatcher(textWatcher: TextWatcher) {
        textWatchers.add(textWatcher)
        binding.text.addTextChangedListener(textWatcher)
    }

    /**
     * Receives the binding and the outer layout explicitly and only reads the counter limit from
     * the layout, so the limit is checked again on every change.
     */
    private inner class CharacterLimitWatcher(
        private val binding: TextInputBinding,
        private val layout: DSTextInputLayout
    ) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // show error using setErrorEnabled
            if (s != null && (binding.textLayout.counterMaxLength > 0 && s.length >= binding.textLayout.counterMaxLength)) {
                // applyAttributes also installs a LengthFilter with the same limit, so the text
                // cannot grow past it and the error shows at exactly the limit. With a limit of
                // 10, a 10-character text flags the error and 9 characters reset the state.
                layout.setError(StringResourceIds.error_character_limit)
            } else {
                // This also clears any error set earlier through setError, as soon as the text
                // changes while below the limit.
                layout.resetState()
            }
        }
    }

    /**
     * Undoes everything setError changes: the error message and icon, the removed end icon and the
     * error border.
     */
    fun resetState() {
        binding.textLayout.apply {
            isErrorEnabled = false
            error = null
            errorIconDrawable = null
            // setError forces END_ICON_NONE, so the custom icon is reapplied from the saved
            // resource id.
            if (endIconResId != 0) {
                endIconMode = TextInputLayout.END_ICON_CUSTOM
                endIconDrawable = AppCompatResources.getDrawable(context, endIconResId)
            } else {
                endIconMode = TextInputLayout.END_ICON_NONE
                endIconDrawable = null
            }

            helperText = this@DSTextInputLayout.helperText
            binding.text.setBackgroundResource(borderBackgroundResId)
        }
    }

    /**
     * Restores only this view's own state. The children come back through onRestoreInstanceState
     * from the wrapped ChildHierarchyState.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Keeps the children from saving under their own view ids, where two instances in one
     * hierarchy would share the same ids. Their states are stored inside onSaveInstanceState
     * instead.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /// Externally available functions

    /**
     * Clear input text
     */
    fun clearText() {
        // Clearing fires the attached watchers before resetState removes any error left behind.
        binding.text.text?.clear()
        resetState()
    }

    /**
     * Resets the text watcher
     */
    fun resetTextWatchers() {
        // Detaches only the watchers recorded in the list and then attaches the default watcher
        // again as the only recorded one.
        textWatchers.forEach {
                textWatcher ->
            binding.text.removeTextChangedListener(textWatcher)
        }
        textWatchers.clear()
        textWatchers.add(defaultTextWatcher)
        binding.text.addTextChangedListener(defaultTextWatcher)
    }

    /**
     * Remove white space before and after input
     */
    fun trimText() {
        // Setting the trimmed text fires the attached watchers, as any other text change would.
        binding.text.setText(
            binding.text.text?.trim().toString()
        )
    }

    fun getHint(): CharSequence? {
        return binding.textLayout.hint
    }

    /**
     * Trims only the returned copy and leaves the displayed text unchanged.
     */
    fun getText(): String {
        return binding.text.text?.trim().toString()
    }

    /**
     * Returns true when an error is shown
     */
    fun hasError(): Boolean {
        // Relies on resetState and setError being the only places in this class that change error,
        // with resetState setting it back to null.
        return binding.textLayout.error != null
    }

    /**
     * Read from the attribute in applyAttributes, and reused by setHint so a replaced hint gets
     * the same star.
     */
    private var markMandatory = false

    /**
     * Checks if the hint already ends with '*' and adds or removes it as needed
     */
    fun updateMandatoryMark(mandatory: Boolean = true) {
        // A hint that ends in '*' counts as already marked. Marking "Name" gives "Name" followed
        // by a red '*', and unmarking "Name*" gives "Name". Any other combination keeps the hint
        // as it is. A null or empty hint becomes "" and nothing is added.
        binding.textLayout.apply {

            val hintText = hint?.toString()
            if (hintText.isNullOrEmpty()) {
                hint = ""
                return
            }

            // The hint is known to be non-empty here, so last() has a character to return.
            val isMandatory = hint.toString().last() == '*'

            val hintWithStar =
                if (mandatory && !isMandatory) {
                    SpannableStringBuilder(hint.toString()).append(
                        SpannableString("*").apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        context,
                                        ColorResources.ds_red
                                    )
                                ),
                                0,
                                1,
                                0
                            )
                        }
                    )
                } else if (isMandatory && !mandatory) {
                    hint.toString().substring(0, hint.toString().length - 1)
                } else {
                    hint
                }

            hint = hintWithStar
        }
    }

    /**
     * Inflates the layout and attaches it to this view in every case. All configuration, including
     * the default watcher, happens only when attributes are passed, so views created in code keep
     * the layout defaults.
     */
    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        binding = TextInputBinding.inflate(LayoutInflater.from(context), this, true)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableResources.DSTextInputLayout)

            binding.textLayout.hint =
                typedArray.getString(StyleableResources.DSTextInputLayout_ds_text_input_layout_hint) ?: ""

            markMandatory = typedArray.getBoolean(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_mark_mandatory,
                false
            )
            // Runs after the hint is set, because it reads the hint to decide whether to add or
            // strip the star.
            updateMandatoryMark(markMandatory)

            binding.textLayout.isErrorEnabled = typedArray.getBoolean(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_error_enabled,
                false
            )

            binding.textLayout.isCounterEnabled =
                typedArray.getBoolean(
                    StyleableResources.DSTextInputLayout_ds_text_input_layout_counter_enabled,
                    false
                )

            binding.textLayout.isExpandedHintEnabled =
                typedArray.getBoolean(
                    StyleableResources.DSTextInputLayout_ds_text_input_layout_expanded_hint_enabled,
                    true
                )

            // -1 marks a missing attribute. A given value sets both the counter and a
            // LengthFilter, so input stops at the limit the watcher checks.
            val maxLength = typedArray.getInt(StyleableResources.DSTextInputLayout_ds_text_input_layout_counter_max_length, -1)

            if (maxLength != -1) {
                binding.textLayout.counterMaxLength = maxLength
                binding.text.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            // Created after the counter limit is set, although the watcher reads the limit again
            // on every text change anyway.
            defaultTextWatcher = CharacterLimitWatcher(
                binding,
                this
            )

            binding.text.addTextChangedListener(defaultTextWatcher)

            // Zero means the attribute is absent, and the default selector is used, matching the
            // field's initial value.
            val borderBackground = typedArray.getResourceId(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_text_background_incl_border,
                0
            )
            if (borderBackground != 0) {
                borderBackgroundResId = borderBackground
                binding.text.setBackgroundResource(borderBackground)
            } else {
                binding.text.setBackgroundResource(DrawableResources.edit_text_border_selector)
            }

            // Here and for max lines and min height, 0 or -1 counts as absent, so an explicit zero
            // size in XML is ignored.
            val maxHeight = typedArray.getDimensionPixelSize(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_text_max_height,
                0
            )
            if (maxHeight != 0) {
                binding.text.maxHeight = maxHeight
            }

            val maxLines = typedArray.getInt(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_text_max_lines,
                -1
            )
            if (maxLines != -1) {
                binding.text.maxLines = maxLines
            }

            val minHeight = typedArray.getDimensionPixelSize(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_text_min_height,
                0
            )
            if (minHeight != 0) {
                binding.text.minHeight = minHeight
            }

            val hintTextColor =
                typedArray.getColorStateList(
                    StyleableResources.DSTextInputLayout_ds_text_input_layout_hint_text_color
                )
            // Only the resting hint color comes from the attribute. The focused hint color is
            // always the link color.
            binding.textLayout.defaultHintTextColor =
                hintTextColor ?: ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.font_color_subtle1))

            binding.textLayout.hintTextColor =
                ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.font_color_link))

            // Only attribute setup uses this icon. setError always uses ic_status_error.
            val errorIcon = typedArray.getResourceId(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_error_icon,
                DrawableResources.ic_status_error
            )
            binding.textLayout.errorIconDrawable = AppCompatResources.getDrawable(context, errorIcon)

            val endIcon = typedArray.getResourceId(
                StyleableResources.DSTextInputLayout_ds_text_input_layout_end_icon_drawable,
                0
            )
            if (endIcon != 0) {
                endIconResId = endIcon
                binding.textLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
                binding.textLayout.endIconDrawable =
                    AppCompatResources.getDrawable(context, endIconResId)
            }

            // The input type defaults to plain text when the attribute is absent. A flags-only
            // value such as TYPE_TEXT_FLAG_CAP_SENTENCES has no class bits, so it becomes
            // TYPE_CLASS_TEXT combined with that flag.
            val inputType =
                typedArray.getInt(
                    StyleableResources.DSTextInputLayout_android_inputType,
                    InputType.TYPE_CLASS_TEXT
                )
            // The text class bit is added when the attribute holds no class.
            binding.text.inputType =
                if ((inputType and InputType.TYPE_MASK_CLASS) == 0) inputType or InputType.TYPE_CLASS_TEXT else inputType

            // Stored as well as shown so that resetState can bring it back. Without the attribute,
            // the saved helper text stays "".
            typedArray.getString(StyleableResources.DSTextInputLayout_ds_text_input_layout_helper_text)?.let {
                helperText = it
                binding.textLayout.setHelperText(it)
            }

            typedArray.recycle()
        }
    }

    /**
     * Updates the saved copy too, so that a later resetState keeps the new helper text.
     */
    fun setHelperText(resId: Int) {
        helperText = context.getString(resId)
        binding.textLayout.setHelperText(helperText)
    }

    /**
     * The new hint replaces any earlier star, and the star is then added again according to
     * markMandatory.
     */
    fun setHint(text: String) {
        binding.textLayout.hint = text
        updateMandatoryMark(markMandatory)
    }

    /**
     * Unpacks the wrapper written by onSaveInstanceState and passes any other state type straight
     * to the parent.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is ChildHierarchyState) {
            super.onRestoreInstanceState(state.superState)
            state.childrenStates?.let {
                restoreChildViewStates(it)
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // Falls back to EMPTY_STATE so the wrapper always receives a non-null super state.
        val superState = super.onSaveInstanceState() ?: View.BaseSavedState.EMPTY_STATE

        val customContainer = ChildHierarchyState(superState)
        customContainer.childrenStates = saveChildViewStates()

        return customContainer
    }

    /**
     * Replaces every filter, including the LengthFilter from the max-length attribute, while the
     * counter limit stays as it was.
     */
    fun setInputFilters(inputFilters: List<InputFilter>) {
        binding.text.filters = mutableListOf<InputFilter>().apply {
            addAll(inputFilters)
        }.toTypedArray()
    }

    fun setEditTextHeight(height: Int) {
        binding.text.height = height
    }

    /**
     * The text stays enabled but has TYPE_NULL and no touch focus, so a tap opens no keyboard and
     * runs onCLick instead.
     */
    fun setEditingDisabledButClickEnabled(onCLick: () -> Unit) {
        binding.textLayout.isClickable = false

        binding.text.apply {
            isEnabled = true
            inputType = InputType.TYPE_NULL
            isFocusableInTouchMode = false
            setOnClickListener { onCLick() }
        }
    }

    /**
     * Shows the message with the fixed error icon and error border and hides the end icon.
     * resetState reverses each of these steps.
     */
    fun setError(res: Int) {
        binding.textLayout.apply {
            isErrorEnabled = true
            error = context.getString(res)
            errorIconDrawable = AppCompatResources.getDrawable(context, DrawableResources.ic_status_error)
            endIconMode = TextInputLayout.END_ICON_NONE
            endIconDrawable = null
            binding.text.setBackgroundResource(DrawableResources.edit_text_border_error)
        }
    }

    /**
     * Trims before setting the text, and the attached watchers see the trimmed text.
     */
    fun setText(text: String) {
        val trimmedText = text.trim()
        binding.text.setText(trimmedText)
    }

    /**
     * Sets the text and moves the cursor to its end
     */
    fun setTextAndPointCursor(text: String) {
        val trimmedText = text.trim()
        binding.text.setText(trimmedText)
        // Places the cursor after the last character of the trimmed text.
        binding.text.setSelection(binding.text.length())
    }

    /* Sets the text with a typing effect
     * @param text - The text to be displayed
     * @param durationPerChar - How long each character takes to appear (ms)
     */
    fun setTextWithTypingAnimation(text: String, durationPerChar: Long = 5L) {
        // An empty text returns early and leaves the current text and input type unchanged.
        if (text.isEmpty()) return

        // Animates the number of characters shown, from 0 to the full length. For example, 40
        // characters at 5 ms each run for 200 ms.
        val animator = ValueAnimator.ofInt(0, text.length)
        val editText = binding.text
        // This replaces any earlier input type, including TYPE_NULL from
        // setEditingDisabledButClickEnabled, with multi-line text.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        editText.setSingleLine(false)
        animator.duration = durationPerChar * text.length
        animator.repeatCount = 0
        animator.addUpdateListener {
            // Each frame sets the prefix of that length and moves the cursor to its end, and each
            // of these text changes fires the attached watchers.
            val animatedValue = it.animatedValue as Int
            val animatedText = text.substring(0, animatedValue)
            binding.text.setText(animatedText)
            binding.text.setSelection(binding.text.length())
        }
        animator.start()
    }
}
