/*
 * Binds a mutable list of custom fields, each paired with a flag that turns on required-field
 * errors, to a RecyclerView, using a drop-down row for fields with list items and a text row
 * otherwise. The view holders write user input straight back into each field's value, so
 * validateRequiredFields and toCustomFields read the edited state without a separate save step.
 * setCustomFields and setAllChecked clear and refill the list in place, so the list passed to the
 * constructor changes too.
 */
package app.resources3

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui3.UiUtils
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.bizobj.CustomFieldV2
import databinding.ListItemBinding
import databinding.TextItemBinding

class CustomFieldAdapter(private val customFields: MutableList<Pair<CustomFieldV2, Boolean>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val LIST_TYPE = 1
        private const val TEXT_TYPE = 2
    }

    /**
     * Drops the error flags and returns each CustomFieldV2 as a CustomField, carrying whatever
     * values the rows have written into it.
     */
    fun toCustomFields(): List<CustomField> {
        return customFields.map { it.first }
    }

    /**
     * Returns (true, -1) when every required field has a non-empty value, otherwise false with the
     * index of the first required field whose value is null or empty; for example, required values
     * ["a", "", null] give (false, 1), and that index matches the adapter position.
     */
    fun validateRequiredFields(): Pair<Boolean, Int> {
        val customFields = this.customFields.map { it.first }
        val idx =
            customFields.indexOfFirst { customField -> customField.required && customField.value.isNullOrEmpty() }
        return if (idx == -1) true to -1 else false to idx
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Keeps every field but replaces each flag, so rebound rows show or clear their required-field
     * errors; the fields are copied out before clear(), which would otherwise leave nothing to
     * re-add.
     */
    fun setAllChecked(checked: Boolean) {
        val customFields = this.customFields.map { it.first }
        this.customFields.clear()
        this.customFields.addAll(customFields.map { it to checked })
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ListItemViewHolder -> holder.bind(customFields[position])
            is TextItemViewHolder -> holder.bind(customFields[position])
        }
    }

    override fun getItemCount() = customFields.size

    /**
     * A null or empty listItems gives a text row; any other value gives a drop-down row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (customFields[position].first.listItems.isNullOrEmpty()) TEXT_TYPE else LIST_TYPE
    }

    fun setCustomFields(customFields: List<CustomFieldV2>, checkRequiredFields: Boolean) {
        this.customFields.clear()
        this.customFields.addAll(customFields.map { it to checkRequiredFields })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LIST_TYPE -> ListItemViewHolder(
                ListItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TEXT_TYPE -> TextItemViewHolder(
                TextItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> throw IllegalArgumentException("Invalid View Type")
        }
    }

    class ListItemViewHolder(private val binding: ListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Selects the entry equal to the stored value, if any, and shows the required error only
         * when the row's flag is set, the field is required and nothing is selected; without list
         * items the menu only gets the mandatory marker and visibility.
         */
        fun bind(customField: Pair<CustomFieldV2, Boolean>) {
            val field = customField.first
            val dropDownMenu = binding.dropDownMenu
            field.listItemsAsList?.apply {
                field.name?.let { dropDownMenu.setHint(it) }
                dropDownMenu.setItems(this.toMutableList())
                forEachIndexed { index, item ->
                    if (!field.value.isNullOrEmpty() && field.value == item) {
                        dropDownMenu.selectItemAt(index)
                    }
                }
                if (customField.second && field.required && !dropDownMenu.hasSelection()) {
                    dropDownMenu.setError(StringIds.BuildEnvelope_error_custom_field_list_required)
                } else dropDownMenu.applyDefaultStyle()
                // Selecting writes the chosen entry into field.value, while deselecting stores an
                // empty string, which validateRequiredFields counts as missing.
                dropDownMenu.setItemCallbacks(
                    uponSelectCb = { index -> selectListItem(field, index) },
                    uponDeselectCb = { clearValue(field) })
            }
            if (field.required) {
                dropDownMenu.setMandatoryMarker()
            }
            // A required field stays visible even when show is false.
            with(UiUtils) { dropDownMenu.setVisibleOrGone(field.show || field.required) }
        }

        private fun selectListItem(customField: CustomFieldV2, index: Int) {
            customField.listItemsAsList?.get(index)?.let { customField.value = it }
        }

        private fun clearValue(customField: CustomFieldV2) {
            customField.value = ""
        }
    }

    class TextItemViewHolder(private val binding: TextItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(customField: Pair<CustomFieldV2, Boolean>) {
            val field = customField.first
            field.listItems = null
            // Watchers are reset before setText because this holder may be recycled from another
            // field, and an earlier watcher would otherwise write this text into that field.
            val textInputLayout = binding.textInputLayout.apply { resetTextWatchers() }
            textInputLayout.setHint(field.name ?: "")
            textInputLayout.setText(field.value ?: "")
            if (customField.second && field.required && textInputLayout.getText().isNullOrEmpty()) {
                textInputLayout.setError(StringIds.BuildEnvelope_error_custom_field_text_required)
            } else textInputLayout.resetState()
            if (field.required) {
                textInputLayout.updateMandatoryMark()
            }
            textInputLayout.addTextWatcher(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // Stores the trimmed text, so "  abc " becomes "abc", and whitespace-only
                    // input becomes an empty value that fails the required check.
                    field.value = editable?.trim()?.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            with(UiUtils) { textInputLayout.setVisibleOrGone(field.show || field.required) }
        }
    }
}
