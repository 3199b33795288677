/*
 * A searchable text field: a Material TextInputLayout wraps an autocomplete field whose
 * suggestions come from a swappable ClickableArrayAdapter. Each constructor inflates the layout
 * and installs an empty default adapter. When attributes are given, it then applies the dropdown
 * anchor, error flag, hint colours, hint text, mandatory asterisk, end icon and input type, and
 * adds a watcher that clears the error on every edit. setError hides the custom end icon.
 * clearError restores it from the remembered endIconResId and endIconListener, so those fields
 * must stay in step with what setEndIcon and clearEndIcon do.
 */
package com.dalvoza.core.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import ui.binding2.SearchableTextBaseBinding
import ui.binding2.SimpleTextViewBinding
import ui.snackbar.ClickableArrayAdapter
import app.resources7.ColorResources
import app.resources7.DrawableResources
import app.resources7.LayoutIds
import app.resources7.StringResourceIds
import app.resources7.StyleableResources

/**
 * T is the suggestion item type. The default adapter shows a picked item in the field as
 * item.toString().
 */
class DSSuggestiveTextView<T> : BaseCustomLinearLayout {

    constructor(context: Context) : super(context) {
        initFromAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
        initFromAttributes(context, attrs)
    }

    /**
     * These lateinit fields are set by initFromAttributes, which every constructor calls, so the
     * public methods can be used once construction ends.
     */
    private lateinit var binding: SearchableTextBaseBinding
    private lateinit var defaultAdapter: ClickableArrayAdapter<T>
    /**
     * This is the adapter currently attached to the field, and setItems writes to it.
     * defaultAdapter is kept apart so resetAdapter can return to it.
     */
    private lateinit var adapter: ClickableArrayAdapter<T>

    /**
     * Zero means there is no custom end icon. clearError checks it to decide whether to put the
     * icon back after an error.
     */
    private var endIconResId = 0
    /**
     * This is kept so clearError can reattach the click listener after setError has set the end
     * icon mode to none.
     */
    private var endIconListener: OnClickListener? = null

    /**
     * This comes from the mark_mandatory attribute, and setHintResId applies it again after
     * replacing the hint.
     */
    private var markMandatory = false

    /**
     * Only the id is reset, not endIconListener. With the id at zero, a later clearError does not
     * bring the icon back.
     */
    fun clearEndIcon() {
        endIconResId = 0
        binding.textLayout.apply {
            endIconMode = TextInputLayout.END_ICON_NONE
            endIconDrawable = null
        }
    }

    /**
     * This undoes setError by disabling the error, putting back the custom end icon if one is
     * recorded, and restoring the normal border.
     */
    fun clearError() {
        binding.textLayout.apply {
            isErrorEnabled = false
            error = null
            // With no recorded icon the mode is left as it is, which after setError is
            // END_ICON_NONE.
            if (endIconResId != 0) {
                endIconMode = TextInputLayout.END_ICON_CUSTOM
                setEndIconOnClickListener(endIconListener)
            }
            endIconDrawable =
                if (endIconResId != 0) AppCompatResources.getDrawable(context, endIconResId) else null
        }

        binding.searchableText.background =
            AppCompatResources.getDrawable(binding.textLayout.context, DrawableResources.edit_text_border_selector)

        binding.searchableText.foreground =
            null
    }

    /**
     * Focus calls go to the inner field rather than this layout, and isFocused and
     * setOnFocusChangeListener work the same way.
     */
    override fun clearFocus() {
        binding.searchableText.clearFocus()
    }

    fun clearText() {
        binding.searchableText.text?.clear()
    }

    fun requestInputFocus() {
        binding.searchableText.requestFocus()
    }

    /**
     * This adds or removes one trailing red asterisk on the hint. For example, "Country" with true
     * becomes "Country*" with a red asterisk, and "Country*" with false becomes "Country". Calling
     * it twice with the same flag changes nothing more.
     */
    fun updateMandatoryMark(showMandatory: Boolean) {

        binding.textLayout.apply {
            // A null or blank hint is replaced with an empty string.
            hint = hint?.toString().let { textHint ->
                if (textHint.isNullOrBlank()) {
                    return@let ""
                }

                // Only a trailing '*' counts as the mark. A '*' anywhere else in the hint is
                // treated as ordinary text.
                val isMarkedMandatory = textHint.lastOrNull() == '*'

                // When the hint already matches the requested state, the current hint is kept as
                // it is.
                val formattedHint: CharSequence? =
                    if (showMandatory && !isMarkedMandatory) {
                        SpannableStringBuilder(textHint)
                            .append(
                                SpannableString("*").apply {
                                    // The span covers index 0 to 1 of the one-character string, so
                                    // only the asterisk is coloured.
                                    setSpan(
                                        ForegroundColorSpan(ContextCompat.getColor(context, ColorResources.ds_red)),
                                        0,
                                        1,
                                        0
                                    )
                                }
                            )
                    } else if (isMarkedMandatory && !showMandatory) {
                        textHint.dropLast(1)
                    } else hint

                formattedHint
            }
        }
    }

    /**
     * The layout is inflated straight into this view (attachToRoot is true), and the default
     * adapter starts with no items.
     */
    fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        binding = SearchableTextBaseBinding.inflate(LayoutInflater.from(context), this, true)

        defaultAdapter =
            SuggestionAdapter(
                context = context,
                view = this,
                items = listOf(),
                textViewResourceId = LayoutIds.simple_text_view
            )

        adapter = defaultAdapter

        binding.searchableText.setAdapter(getAdapter())

        // With no attrs only the binding and the adapters are set up. Everything below is
        // skipped, including the hint and the error-clearing watcher.
        attrs ?: return

        // These attributes are read from the DSSearchableTextView styleable and recycled at the
        // end of this method.
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                StyleableResources.DSSearchableTextView
            )

        // An anchor value of 0 means none is set, so the dropdown keeps its default anchor.
        typedArray
            .getResourceId(
                StyleableResources.DSSearchableTextView_ds_searchable_text_view_pop_up_anchor, 0)
            .takeIf { it != 0 }
            ?.let { anchorViewId -> binding.searchableText.dropDownAnchor = anchorViewId }

        val isErrorEnabled =
            typedArray.getBoolean(
                StyleableResources.DSSearchableTextView_ds_searchable_text_view_error_enabled, false)

        binding.textLayout.isErrorEnabled = isErrorEnabled

        val hintTextColorStateList: ColorStateList? =
            typedArray.getColorStateList(
                StyleableResources.DSSearchableTextView_ds_searchable_text_view_hint_text_color)

        // The resting hint colour falls back to font_color_subtle1. The focused hint colour is
        // always font_color_link, whatever the attributes say.
        binding.textLayout.defaultHintTextColor =
            hintTextColorStateList
            ?: ColorStateList.valueOf(
                ContextCompat.getColor(context, ColorResources.font_color_subtle1)
            )

        binding.textLayout.hintTextColor = ColorStateList.valueOf(
            ContextCompat.getColor(context, ColorResources.font_color_link)
        )

        // Despite its name, this holds the hint text itself. When it is missing or empty,
        // General_Select is used.
        val hintResId =
            typedArray.getString(StyleableResources.DSSearchableTextView_ds_searchable_text_view_hint)
        binding.textLayout.hint =
            if (hintResId.isNullOrEmpty()) context.getString(StringResourceIds.General_Select)
            else hintResId

        // This runs after the hint is set, so the asterisk is added to the final hint text.
        markMandatory =
            typedArray.getBoolean(
                StyleableResources.DSSearchableTextView_ds_searchable_text_view_mark_mandatory, false)
                .also {
                    updateMandatoryMark(it)
                }

        // No click listener is set here, so endIconListener stays null until setEndIcon or
        // setEndIconClickListener is called.
        typedArray
            .getResourceId(StyleableResources.DSSearchableTextView_ds_searchable_text_view_end_icon, 0)
            .takeIf { it != 0 }
            ?.let { iconResId ->
                endIconResId = iconResId
                binding.textLayout.apply {
                    endIconMode = TextInputLayout.END_ICON_CUSTOM
                    endIconDrawable = AppCompatResources.getDrawable(context, iconResId)
                }
            }

        // TYPE_CLASS_TEXT is ORed in only when the attribute holds no input class.
        // Text flags from the attribute are kept.
        binding.searchableText.inputType =
            typedArray.getInt(
                StyleableResources.DSSearchableTextView_android_inputType, InputType.TYPE_CLASS_TEXT).let { type ->
                if (type and InputType.TYPE_MASK_CLASS == 0) type or InputType.TYPE_CLASS_TEXT else type
            }

        // Every edit clears the error, including setText, clearText and clicks on suggestions.
        binding.searchableText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    clearError()
                }
            })

        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle()
    }

    fun getAdapter(): ClickableArrayAdapter<T> = adapter

    /**
     * Leading and trailing whitespace is trimmed, so "  Oslo " gives "Oslo".
     */
    fun getText(): String = binding.searchableText.text?.trim().toString()

    /**
     * Items given to the default adapter earlier through setItems are still there when it is
     * reattached.
     */
    fun resetAdapter() {
        adapter = defaultAdapter
        binding.searchableText.setAdapter(getAdapter())
        getAdapter().notifyDataSetChanged()
    }

    /**
     * After this call, setItems sends items to the new adapter rather than the default one.
     */
    fun setAdapter(adapter: ClickableArrayAdapter<T>) {
        this.adapter = adapter
        binding.searchableText.setAdapter(getAdapter())
        getAdapter().notifyDataSetChanged()

        // Re-run the suggestions for the text already entered
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.searchableText.refreshAutoCompleteResults()
        } else {
            // On older APIs the new adapter's filter is run by hand with the current trimmed text.
            getAdapter().filter.filter(getText(), null /*you can set this to listen to the result*/)
        }
    }

    override fun isFocused(): Boolean = binding.searchableText.isFocused

    /**
     * By default the click listener does nothing. The id and listener are both stored so
     * clearError can restore them.
     */
    fun setEndIcon(endIconResId: Int, endIconClickListener: OnClickListener = OnClickListener { }) {

        this.endIconResId = endIconResId
        endIconListener = endIconClickListener
        binding.textLayout.apply {
            endIconMode = TextInputLayout.END_ICON_CUSTOM
            endIconDrawable = AppCompatResources.getDrawable(context, endIconResId)
            setEndIconOnClickListener(endIconClickListener)
        }
    }

    /**
     * Items go to whichever adapter is attached now.
     */
    fun setItems(items: List<T>) {
        getAdapter().updateEntries(items)
    }

    /**
     * A new hint has no asterisk, so the stored mandatory flag is applied again.
     */
    fun setHintResId(hintResId: Int) {
        binding.textLayout.hint = context.getString(hintResId)
        updateMandatoryMark(markMandatory)
    }

    /**
     * The field's filters are replaced entirely, and an empty list removes them all.
     */
    fun setInputFilters(inputFilters: List<InputFilter>) {
        val inputFiltersList = arrayListOf<InputFilter>()
        inputFiltersList.addAll(inputFilters)

        binding.searchableText.filters = inputFiltersList.toTypedArray()
    }

    /**
     * This is stored as well, so the listener survives a setError and clearError cycle.
     */
    fun setEndIconClickListener(endIconClickListener: OnClickListener) {
        endIconListener = endIconClickListener
        binding.textLayout.setEndIconOnClickListener(endIconClickListener)
    }

    /**
     * The end icon mode is set to none so the error icon takes its place, and clearError reverses
     * this.
     */
    fun setError(errorResId: Int) {

        binding.textLayout.apply {
            isErrorEnabled = true
            error = context.getString(errorResId)
            errorIconDrawable =
                AppCompatResources.getDrawable(context, DrawableResources.ic_status_error)
            endIconMode = TextInputLayout.END_ICON_NONE
        }

        // The foreground is cleared and the background becomes the error border until clearError
        // runs.
        binding.searchableText.foreground = null
        binding.searchableText.background = AppCompatResources.getDrawable(context, DrawableResources.edit_text_border_error)
    }

    override fun setOnFocusChangeListener(onFocusChangedListener: OnFocusChangeListener) {
        binding.searchableText.onFocusChangeListener = onFocusChangedListener
    }

    /**
     * The text is trimmed before it is set. Setting it fires the watcher, which clears any error.
     */
    fun setText(text: String) {
        binding.searchableText.setText(text.trim())
    }

    /**
     * This is the adapter used until setAdapter is called. Each row is freshly inflated from
     * SimpleTextViewBinding, and convertView is not reused.
     */
    private inner class SuggestionAdapter(
        private val context: Context,
        private val view: DSSuggestiveTextView<T>,
        items: List<T>,
        textViewResourceId: Int
    ) : ClickableArrayAdapter<T>(context, items, textViewResourceId) {

        override fun setView(position: Int, convertView: View?, parent: ViewGroup): View {
            return SimpleTextViewBinding.inflate(LayoutInflater.from(context), parent, false).root
        }

        /**
         * performFiltering returns the full items list for any query, so typing does not narrow
         * it.
         */
        override fun filter(): Filter {
            return object : Filter() {
                override fun performFiltering(charSequence: CharSequence?): FilterResults {
                    val result = FilterResults()
                    result.values = items
                    return result
                }

                override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                    items
                }
            }
        }

        /**
         * The field is reached through the outer view's binding, and setting its text also fires
         * the error-clearing watcher.
         */
        override fun onItemClicked(item: T) {
            view.binding.searchableText.setText(item.toString())
        }
    }
}
