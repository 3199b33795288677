/*
 * Builds a form field from a text-input layout and an auto-complete drop-down. The list always
 * starts with a placeholder select entry. Inflation reads styled attributes to set the items,
 * default text, hint, mandatory asterisk, end icon and error flag. List clicks store the raw
 * adapter position in selectedIndex. selectItemAt, hasSelection and the setItemCallbacks callbacks
 * convert between that raw position and an index that skips the placeholder. setItems and state
 * restore rebuild the adapter through refreshAdapter, which clears the selection. setError and
 * applyDefaultStyle switch between the error look and the normal look.
 */
package com.dalvoza.core.ui.view

import android.content.Context
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import ui.binding2.ExposedDropDownMenuV2Binding
import app.resources7.ColorResources
import app.resources7.DrawableResources
import app.resources7.LayoutIds
import app.resources7.StringResourceIds
import app.resources7.StyleableResources

/**
 * Exposed drop-down menu whose first entry is always a "select" placeholder;
 * selection indices reported to callers exclude that placeholder.
 */
class DSExposedDropDownMenuV2 : BaseCustomLinearLayout {

    /**
     * Drawable resource id that applyDefaultStyle puts back as the end icon; it comes from an
     * attribute or falls back to the small caret.
     */
    private var endIcon = 0

    companion object {
        /**
         * Stores the raw list position, so 0 means the placeholder row and real items start at 1.
         */
        private fun storeSelection(v: DSExposedDropDownMenuV2, i: Int) {
            v.selectedIndex = i
        }

        private fun dismissPopup(v: DSExposedDropDownMenuV2) {
            if (v.binding.exposedDropDownMenu.isPopupShowing)
                v.binding.exposedDropDownMenu.dismissDropDown()
        }

        /**
         * Installed during inflation; it records the click and clears any error look, but notifies
         * no caller.
         */
        private fun onItemClicked(v: DSExposedDropDownMenuV2, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            v.onItemSelected(position)
            v.applyDefaultStyle()
        }

        /**
         * Example: with items [Select, A, B], tapping B gives position 2, so selectedIndex becomes
         * 2 and uponSelectCb(1) runs; tapping Select gives position 0, so uponDeselectCb runs.
         */
        private fun onItemClickedWithCallbacks(v: DSExposedDropDownMenuV2, uponSelectCb: (Int) -> Unit, uponDeselectCb: () -> Unit, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            v.onItemSelected(position)
            v.applyDefaultStyle()

            // If a user selects the initial select entry, then they
            // are deselecting the currently selected choice
            if (v.selectedIndex > 0)                                           // items[0] is the select entry
                uponSelectCb(v.selectedIndex - 1)
            else
                uponDeselectCb()
        }
    }

    private lateinit var binding: ExposedDropDownMenuV2Binding
    private var markMandatory = false
    private lateinit var defaultText: String
    private lateinit var selectEntry: String                                   // always 0th entry in items
    /**
     * initFromAttributes replaces this list, and setItems refills it in place; each time, a fresh
     * adapter is built over it.
     */
    private var items: MutableList<String> = mutableListOf()
    private var selectedIndex = -1                                             // -1 means unset
    private lateinit var onItemSelected: (Int) -> Unit                         // e.g. storeSelection
    private lateinit var adapter: ArrayAdapter<String>

    /**
     * Has no attributes, so initFromAttributes only inflates the binding; the select entry and
     * default text are loaded here instead, and items stays empty until setItems.
     */
    constructor(context: Context) : super(context) {
        onItemSelected = { i -> storeSelection(this, i) }
        adapter = ArrayAdapter<String>(context, LayoutIds.drop_down_item, items)
        initFromAttributes(context, null)
        selectEntry = context.getString(StringResourceIds.General_Select_drop_down)
        defaultText = context.getString(StringResourceIds.General_Select)
        endIcon = DrawableResources.ic_caret_bottom_small
    }

    /**
     * The adapter built here is replaced inside initFromAttributes once the entries from the
     * attributes are known.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onItemSelected = { i -> storeSelection(this, i) }
        adapter = ArrayAdapter<String>(context, LayoutIds.drop_down_item, items)
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onItemSelected = { i -> storeSelection(this, i) }
        adapter = ArrayAdapter<String>(context, LayoutIds.drop_down_item, items)
        initFromAttributes(context, attrs)
    }

    private fun resetText() {
        // Passing false to setText shows the default text without filtering the drop-down list.
        binding.exposedDropDownMenu.setText(defaultText, false)
        selectedIndex = -1
    }

    /**
     * Clears the error state and restores the default end icon and border.
     */
    fun applyDefaultStyle() {
        // This runs after every selection, so an error shown by setError disappears once the user
        // picks an entry.
        binding.textLayout.isErrorEnabled = false
        binding.textLayout.error = null
        binding.textLayout.endIconDrawable = AppCompatResources.getDrawable(context, endIcon)
        binding.exposedDropDownMenu.foreground = AppCompatResources.getDrawable(context, DrawableResources.edit_text_border)
    }

    fun dismissPopupLater() {
        // Posting defers the dismissal until after the current message, so a popup opened during
        // this pass can still be closed.
        binding.exposedDropDownMenu.post { dismissPopup(this) }
    }

    val selected: String?
        get() {
            // Returns the shown text only for a real item; it is null when nothing is selected or
            // the placeholder is selected.
            return if (hasSelection())
                binding.exposedDropDownMenu.text.toString()
            else
                null
        }

    fun hasSelection(): Boolean {
        // An index of -1 (unset) or 0 (placeholder) counts as no selection.
        return (selectedIndex > 0) && (selectedIndex <= items.size)
    }

    /**
     * Marks a form field as mandatory (vs. optional) by appending a red asterisk
     * to the hint, or removes a trailing asterisk when not mandatory.
     */
    fun setMandatoryMarker(mandatory: Boolean = true) {
        val textLayout = binding.textLayout
        // Turns a null or blank hint into an empty one, so the toString checks below never see the
        // text "null".
        if (textLayout.hint?.toString().isNullOrBlank())
            textLayout.hint = ""

        val hintEndsWithAsterisk = textLayout.hint.toString().lastOrNull() == '*'
        // Example: hint "Country" with mandatory true becomes "Country" plus a red "*"; calling it
        // again changes nothing, because the hint already ends with an asterisk.
        textLayout.hint = if (mandatory && !hintEndsWithAsterisk) {
            SpannableStringBuilder(textLayout.hint.toString()).apply {
                append(SpannableString("*").apply {
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(textLayout.context, ColorResources.ds_red)), 0, 1, 0)
                })
            }
        } else if (hintEndsWithAsterisk && !mandatory) {
            val labelText = textLayout.hint.toString()
            // Drops the last character; the result is a plain String, so the red span goes with
            // it.
            labelText.substring(0, labelText.length - 1)
        } else {
            textLayout.hint
        }
    }

    fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        // Inflates the layout and attaches it to this view; every constructor calls this method,
        // so binding is set before any later use.
        binding = ExposedDropDownMenuV2Binding.inflate(LayoutInflater.from(context), this, true)

        attrs?.let {
            val arr = context.obtainStyledAttributes(attrs, StyleableResources.DSExposedDropDownMenuV2)
            selectEntry = context.getString(StringResourceIds.General_Select_drop_down)
            // The placeholder goes in first, so each XML entry sits one position after its index
            // in the attribute array.
            items = (listOf(selectEntry) + arr.getTextArray(StyleableResources.DSExposedDropDownMenuV2_android_entries).map { it.toString() }).toMutableList()
            // A new adapter is needed because items now refers to a new list.
            adapter = ArrayAdapter<String>(context, LayoutIds.drop_down_item, items)
            binding.exposedDropDownMenu.setAdapter(adapter)

            defaultText = arr.getString(StyleableResources.DSExposedDropDownMenuV2_exposed_drop_down_menu_default_text) ?: context.getString(StringResourceIds.General_Select)

            // user selects something, we fire onItemSelected with index into "items" list
            binding.exposedDropDownMenu.setOnItemClickListener { parent, view, position, id -> onItemClicked(this, parent, view, position, id) }

            // xml to pop anchor
            val anchor = arr.getResourceId(StyleableResources.DSExposedDropDownMenuV2_exposed_drop_down_menu_pop_up_anchor, 0)
            // A resource id of 0 means the attribute was not set, so the default anchor is kept.
            if (anchor != 0) {
                binding.exposedDropDownMenu.setDropDownAnchor(anchor)
            }

            // xml to enable 'errors'
            binding.textLayout.isErrorEnabled = arr.getBoolean(StyleableResources.DSExposedDropDownMenuV2_exposed_drop_down_menu_error_enabled, false)

            // which text to show as the hint
            binding.textLayout.hint = arr.getString(StyleableResources.DSExposedDropDownMenuV2_exposed_drop_down_menu_selection_hint).let {
                // A missing or empty hint falls back to the generic select string.
                if (it.isNullOrEmpty()) context.getString(StringResourceIds.General_Select) else it
            }

            // "*" to denote mandatory fields
            markMandatory = arr.getBoolean(StyleableResources.DSExposedDropDownMenuV2_exposed_drop_down_menu_mark_mandatory, false)
            // set mark mandatory here
            setMandatoryMarker(markMandatory)

            // swap out the end icon
            endIcon = arr.getResourceId(StyleableResources.DSExposedDropDownMenuV2_exposed_drop_down_menu_end_icon, DrawableResources.ic_caret_bottom_small)
            // endIcon is kept in a field so applyDefaultStyle can restore it after setError has
            // swapped in the error icon.
            binding.textLayout.endIconDrawable = AppCompatResources.getDrawable(context, endIcon)

            // Starts with the default text showing and no selection.
            resetText()
            arr.recycle()
        }
    }

    fun setItemCallbacks(uponSelectCb: (Int) -> Unit, uponDeselectCb: () -> Unit) {
        // Replaces the listener set at inflation, so clicks from now on call back with a
        // placeholder-free index.
        binding.exposedDropDownMenu.setOnItemClickListener { parent, view, position, id -> onItemClickedWithCallbacks(this, uponSelectCb, uponDeselectCb, parent, view, position, id) }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        super.onRestoreInstanceState(parcelable)
        if (items.isNotEmpty()) {
            // Example: selectedIndex 3 is saved, the rebuild resets the field, then
            // selectItemAt(2) shows items[3] again; an index of 0 or -1 leaves the default text
            // showing.
            val index = selectedIndex

            // refreshing resets selectedIndex, so the saved index is reapplied afterwards
            refreshAdapter()

            if (index > 0)
                selectItemAt(index - 1)
        }
    }

    fun setItems(items: List<String>) {
        this.items.clear()
        // The placeholder is put back at index 0 so that raw positions still match the offsets
        // used everywhere else.
        this.items.add(0, selectEntry)
        this.items.addAll(items)
        // Clears any earlier selection; callers have to reselect after changing the items.
        refreshAdapter()
    }

    fun setHint(hint: String) {
        binding.textLayout.hint = hint
    }

    /**
     * The error look stays until applyDefaultStyle runs, which happens on the next click or
     * selectItemAt call.
     */
    fun setError(messageId: Int) {
        binding.textLayout.let {
            it.isErrorEnabled = true
            it.error = context.getString(messageId)
            it.endIconDrawable = AppCompatResources.getDrawable(context, DrawableResources.ic_status_error)
        }
        binding.exposedDropDownMenu.foreground = AppCompatResources.getDrawable(context, DrawableResources.edit_text_border_error)
    }

    /**
     * Selects the item at the given position (not counting the select entry);
     * an out-of-range position resets the text to the default.
     */
    fun selectItemAt(position: Int) {
        // Valid positions leave out the placeholder. Example: with items [Select, A, B], the range
        // is 0..1, so position 1 shows B and stores 2, while -1 or 2 resets the text.
        if (position in 0..items.size - 2) {
            val plusOne = position + 1
            binding.exposedDropDownMenu.setText(items[plusOne], false)
            selectedIndex = plusOne
        } else {
            this.resetText()
        }
        // Runs on both branches, so any error look is cleared either way.
        applyDefaultStyle()
    }

    // Rebuilds the adapter from items and resets the selection and the text view.
    private fun refreshAdapter() {
        // Binds a fresh adapter to the current items list so the popup shows its present contents.
        this.adapter = ArrayAdapter<String>(context, LayoutIds.drop_down_item, items)
        binding.exposedDropDownMenu.setAdapter(adapter)
        selectedIndex = -1
        applyDefaultStyle()
        this.resetText()
    }
}
