/*
 * Shows a labeled drop-down field whose list starts with a placeholder prompt entry, and keeps the
 * chosen item, hint, mandatory star and error look in step. Setup in init reads the XML
 * attributes, builds a SelectionAdapter over the android:entries texts and wires a click listener,
 * so a pick goes through selectItemAt, which updates the adapter's stored selection and the shown
 * text. The adapter inserts the placeholder at backing index 0, so callers' 0-based indexes are
 * shifted up by one on the way in, while the stored selection and getSelectedIndex stay in backing
 * positions. Picking an item, even the placeholder, clears any error state set by setError.
 */
package com.dalvoza.core.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.resources7.ColorResources
import app.resources7.DrawableResources
import app.resources7.LayoutIds
import app.resources7.StringResourceIds
import app.resources7.StyleableResources
import ui.binding2.DropDownItemBinding
import ui.binding2.ExposedDropDownMenuCustomizableBinding
import ui.snackbar.LabelProvider

/**
 * Generic over the item type T; items only need to supply a label through getLabel.
 */
class DSExposedDropDownMenuV2WithCustomAdapter<T : LabelProvider<T>> : BaseCustomLinearLayout {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init(context, attrs)
    }

    /**
     * Runs before init, because Kotlin evaluates property initializers ahead of the secondary
     * constructor body. The same lambda feeds both click listeners, so every pick goes through
     * selectItemAt first.
     */
    private val onItemSelected = { position: Int ->
        selectItemAt(position)
    }

    @DrawableRes
    private var endIconResId: Int = DrawableResources.ic_caret_bottom_small
    private lateinit var binding: ExposedDropDownMenuCustomizableBinding
    /**
     * Text shown when nothing is selected; init may replace it from the default_text attribute.
     */
    private var defaultText: String = context.getString(StringResourceIds.General_Select)
    private lateinit var adapter: SelectionAdapter<T>
    private var markMandatory: Boolean = false
    private lateinit var selectEntry: SelectPlaceholderItem<T>

    fun init(context: Context, attrs: AttributeSet?) {
        // Attaches the inflated layout to this view, so textLayout and exposedDropDownMenu exist
        // before any attribute is applied.
        binding = ExposedDropDownMenuCustomizableBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        // The adapter and listeners are set only when attrs is non-null. A view built without
        // attributes must receive setAdapter before any method that touches the adapter.
        attrs?.let {
            val a = context.obtainStyledAttributes(
                it,
                StyleableResources.DSExposedDropDownMenuCustomizable
            )

            selectEntry =
                SelectPlaceholderItem<T>()

            // Each android:entries string becomes an anonymous LabelProvider cast to T. A missing
            // array gives an empty list, which holds only the placeholder once the adapter adds
            // it.
            val entries =
                with(mutableListOf<T>()) {
                    addAll(
                        a.getTextArray(
                            StyleableResources.DSExposedDropDownMenuCustomizable_android_entries
                        ).orEmpty().map { it.toString() }.map { text ->
                            object : LabelProvider<T> {
                                override fun getLabel(): String = text
                            } as T
                        }
                    )
                    this
                }
            adapter = object : SelectionAdapter<T>(
                context, entries, LayoutIds.drop_down_item
            ) {
                // Inflates a fresh row on every call, ignoring convertView, and labels it from
                // getItem, so row 0 shows the placeholder's label.
                override fun createItemView(
                    position: Int, convertView: View?, parent: ViewGroup
                ): View {
                    return DropDownItemBinding.inflate(
                        LayoutInflater.from(context), parent, false
                    ).root.apply { text = getItem(position)?.getLabel() }
                }
            }
            binding.exposedDropDownMenu.setAdapter(adapter)

            defaultText =
                a.getString(
                    StyleableResources.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_default_text
                )
                    ?: context.getString(StringResourceIds.General_Select)
            binding.exposedDropDownMenu.onItemClickListener =
                AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                    onItemSelected(position)
                }
            // A resource id of 0 means the attribute is absent, so the menu keeps its default
            // anchor.
            a.getResourceId(
                StyleableResources.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_pop_up_anchor,
                0
            ).let { resourceId ->
                if (resourceId != 0) {
                    binding.exposedDropDownMenu.setDropDownAnchor(resourceId)
                }
            }
            a.getBoolean(
                StyleableResources.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_error_enabled,
                false
            ).let { isErrorEnabled ->
                binding.textLayout.setErrorEnabled(isErrorEnabled)
            }
            // A null or empty hint falls back to General_Select, so the hint is non-blank by the
            // time setMarkMandatory runs below.
            a.getString(
                StyleableResources.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_selection_hint
            ).let { hintText ->
                binding.textLayout.hint = hintText?.takeIf { text -> text.isNotEmpty() } ?: context.getString(
                    StringResourceIds.General_Select)
            }
            markMandatory =
                a.getBoolean(
                    StyleableResources.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_mark_mandatory,
                    false
                )
            // Must run after the hint is set, since it appends the star to the current hint.
            setMarkMandatory(markMandatory)
            endIconResId =
                a.getResourceId(
                    StyleableResources.DSExposedDropDownMenuCustomizable_exposed_customizable_drop_down_menu_end_icon,
                    DrawableResources.ic_caret_bottom_small
                )
            binding.textLayout.endIconDrawable = AppCompatResources.getDrawable(context, endIconResId)
            // Needs adapter and defaultText already assigned: it writes defaultText into the field
            // and clears any selection.
            resetToDefault()

            // On click, the popup highlights the current pick. selectedPosition is already a
            // backing position, so a stored 2 highlights the second real entry, the row after the
            // placeholder.
            binding.exposedDropDownMenu.setOnClickListener {
                with(adapter) {
                    if (selectedPosition > 0) {
                        binding.exposedDropDownMenu.setListSelection(selectedPosition)
                    }
                }
            }
            a.recycle()
        }
    }

    private fun resetToDefault() {
        binding.exposedDropDownMenu.setText(defaultText, false)
        adapter.clearSelection()
    }

    /**
     * position is the clicked adapter row, where 0 is the placeholder. For row 3, selectedPosition
     * is set to 2, which the adapter stores as 3, and the field shows row 3's label. Picking the
     * placeholder restores defaultText and clears the selection.
     */
    private fun selectItemAt(position: Int) {
        if (position > 0) {
            adapter.selectedPosition = position - 1
            val selectedValue = adapter.getItem(position)?.getLabel()

            binding.exposedDropDownMenu.setText(selectedValue ?: "", false)
        } else {
            resetToDefault()
        }
        clearErrorState()
    }

    /**
     * Replaces the listener set in init. onItemSelected runs first so the callbacks read the
     * updated selection. selectedPosition - 1 turns the backing row back into a 0-based index: row
     * 3 reports 2, while the placeholder row calls clearedSelection.
     */
    fun setOnSelectionListener(uponSelect: (Int) -> Unit, clearedSelection: () -> Unit) {
        binding.exposedDropDownMenu.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                onItemSelected(position)
                with(adapter) {
                    if (selectedPosition > 0) {
                        uponSelect(selectedPosition - 1)
                    } else {
                        clearedSelection()
                    }
                }
            }
    }

    /**
     * Counts real items only, leaving out the placeholder.
     */
    fun getItemsCount() = adapter.countItems()
    fun getSelected() = adapter.selected
    /**
     * Returns the backing position (-1 for none, 1 for the first real item), not the 0-based index
     * that setSelectedIndex takes.
     */
    fun getSelectedIndex() = adapter.selectedPosition

    /**
     * The underlying adapter holds select prompt entry at position:0.
     * Externally we want index 0 to be used for first actual selection value.
     * Thus SelectionAdapter incorporates this offset internally.
     */
    fun setAdapter(adapter: SelectionAdapter<T>) {
        // The click listeners read this field on each click, so they follow the new adapter. The
        // shown text and the selection are not reset here.
        this.adapter = adapter
        binding.exposedDropDownMenu.setAdapter(this.adapter)
        adapter.notifyDataSetChanged()
    }

    /**
     * Takes a 0-based index over real items. With 3 items, 1 is stored as backing row 2 and the
     * field shows that label, while -1 or 3 falls to resetToDefault. Either way any error state is
     * cleared.
     */
    fun setSelectedIndex(position: Int) {
        if (position in 0..<adapter.countItems()) {
            adapter.selectedPosition = position
            binding.exposedDropDownMenu.setText(
                adapter.selected?.getLabel() ?: defaultText,
                false
            )
        } else {
            resetToDefault()
        }
        clearErrorState()
    }

    /**
     * Adds or removes a trailing red star on the hint, and repeated calls with the same flag
     * change nothing. A hint of "Country" with true becomes "Country*", a second true leaves it,
     * and false cuts it back to "Country". A null or blank hint is replaced by an empty one.
     */
    fun setMarkMandatory(mark: Boolean) {
        if (binding.textLayout.hint?.isNotBlank() == true) { // Normal cases
            val isHintMarked = binding.textLayout.hint.toString().lastOrNull() == '*'
            val textToSet = when {
                mark && !isHintMarked -> SpannableStringBuilder(binding.textLayout.hint.toString()).append(
                    (SpannableString("*").apply {
                        setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    binding.textLayout.context, ColorResources.ds_red
                                )
                            ),
                            0,
                            1,
                            0
                        )
                    })
                )

                // Removing the star yields a plain String, so any other spans in the hint are
                // dropped.
                isHintMarked && !mark -> binding.textLayout.hint.toString().substring(
                    0, binding.textLayout.hint.toString().length - 1
                )

                else -> binding.textLayout.hint
            }
            binding.textLayout.hint = textToSet
        } else {
            binding.textLayout.hint = ""
        }
    }

    /**
     * Swaps the end icon for the error icon and puts an error border on the field; clearErrorState
     * undoes each of these steps.
     */
    fun setError(@StringRes errorMessageId: Int) {
        with(binding) {
            textLayout.isErrorEnabled = true
            textLayout.error = context.getString(errorMessageId)
            textLayout.endIconDrawable = null
            textLayout.errorIconDrawable = AppCompatResources.getDrawable(context, DrawableResources.ic_status_error)
            exposedDropDownMenu.foreground =
                AppCompatResources.getDrawable(context, DrawableResources.edit_text_border_error)
        }
    }

    fun clearErrorState() {
        with(binding) {
            textLayout.isErrorEnabled = false
            textLayout.error = null
            // Restores the icon read from the end_icon attribute, which is not always the default
            // caret.
            textLayout.endIconDrawable = AppCompatResources.getDrawable(context, endIconResId)
            textLayout.errorIconDrawable = null
            exposedDropDownMenu.foreground =
                AppCompatResources.getDrawable(context, DrawableResources.edit_text_border)
        }
    }

    /**
     * Mutates the caller's list. The init block inserts the placeholder at index 0, so every item
     * moves up one position, and the list must be mutable.
     */
    abstract class SelectionAdapter<T : LabelProvider<T>>(
        context: Context, private val items: MutableList<T>, resource: Int
    ) : ArrayAdapter<T>(context, resource, items) {
        init {
            items.add(0, SelectPlaceholderItem<T>() as T)
        }

        // Position in the backing list, which includes the select prompt at 0; -1 means no selection
        private var selection: Int = -1

        /**
         * The setter takes a 0-based index over real items and stores it plus one, while the
         * getter returns the stored backing position unchanged. Setting 2 stores 3, and reading
         * then gives 3. Any negative value clears the selection.
         */
        var selectedPosition: Int
            get() = selection
            set(value) {
                if (value >= 0) {
                    selection = value + 1
                    notifyDataSetChanged()
                } else {
                    clearSelection()
                }
            }

        /**
         * Filtering returns the full backing list and publishing leaves the adapter unchanged, so
         * the field's text never narrows the drop-down.
         */
        private val itemFilter: Filter = object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                results.values = items
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                items
            }
        }

        fun clearSelection() {
            selection = -1
            notifyDataSetChanged()
        }

        /**
         * Leaves out the placeholder, so an adapter with no entries gives 0.
         */
        fun countItems(): Int = items.size - 1

        /**
         * Indexes the backing list directly with the stored position. It is null both for the
         * placeholder and when nothing is selected.
         */
        val selected: T?
            get() = if (selectedPosition > 0) {
                items[selectedPosition]
            } else {
                null
            }

        /**
         * Maps a backing position back to a real-item index, so backing 3 gives 2. The placeholder
         * (0) and a missing item (-1) pass through unchanged, which means the placeholder and the
         * first real item both report 0.
         */
        override fun getPosition(item: T?): Int {
            return super.getPosition(item).let {
                if (it > 0) {
                    it - 1
                } else {
                    it
                }
            }
        }

        override fun getFilter(): Filter = itemFilter

        /**
         * Every row comes from createItemView, which each subclass supplies.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            createItemView(position, convertView, parent)

        abstract fun createItemView(
            position: Int, convertView: View?, parent: ViewGroup
        ): View
    }

    /**
     * Entry held at backing position 0; its label defaults to "-- Select --".
     */
    class SelectPlaceholderItem<T> constructor(
        private val selectString: String = "-- Select --"
    ) : LabelProvider<T> {
        override fun getLabel(): String = selectString
    }
}
