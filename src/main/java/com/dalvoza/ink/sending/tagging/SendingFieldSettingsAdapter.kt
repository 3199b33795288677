/*
 * Lists the field settings actions for one tab in a RecyclerView, one row per entry of
 * settingsList, and reports the tapped entry to the listener. Each row's views are inflated once
 * per holder. bind fills the row's label, icon and circle background from the entry and the flags
 * given at construction: required, settings disabled, the tab's value and type string, its checked
 * and prefilled state, and the radio value count. radioValues is the only state that can change
 * afterwards, and setRadioValues refreshes no row, so a new count shows only once the row is bound
 * again.
 */
package com.dalvoza.ink.sending.tagging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.envelope.AppLog
import com.dalvoza.common.DSApplication

/**
 * Recycler view adapter that contains different [FieldPaletteType]s on field settings dialog.
 */
class SendingFieldSettingsAdapter(
    private val mItemClickListener: IFieldSettingsAdapterInterface,
    private val mTabRequired: Boolean,
    private val mDisableSettings: Boolean,
    private val settingsList: ArrayList<SendingFieldSettingsFragment.FieldPaletteType>,
    private val value: String?,
    private val tabType: String?,
    private val isTabChecked: Boolean,
    private val isPrefilledTab: Boolean,
    private var radioValues: Int
) : RecyclerView.Adapter<SendingFieldSettingsAdapter.NewSendingFieldSettingsViewHolder>() {


    /**
     * Implemented by the owner of the list to react to taps. It receives the palette entry, not
     * the row index.
     */
    interface IFieldSettingsAdapterInterface {

        /**
         * Callback for item click in field settings adapter
         */
        fun onItemClicked(position: SendingFieldSettingsFragment.FieldPaletteType)
    }

    override fun getItemCount(): Int {
        return settingsList.size
    }

    /**
     * Stores the count used for the radio values label without notifying the adapter. The caller
     * has to request a rebind of that row for the label to change.
     */
    fun setRadioValues(radioValues: Int) {
        this.radioValues = radioValues
    }

    override fun onBindViewHolder(viewHolder: NewSendingFieldSettingsViewHolder, position: Int) {
        // Each row shows the entry at its position, and bind sets its label, icon and background
        // on every call.
        viewHolder.bind(settingsList[position])
    }

    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): NewSendingFieldSettingsViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so that the layout's root parameters are applied.
        val view = LayoutInflater.from(parentView.context).inflate(
            com.dalvoza.ink.R.layout.new_sending_field_settings_palette_item_view,
            parentView, false
        )
        return NewSendingFieldSettingsViewHolder(view)
    }

    /**
     * View Holder for field settings item view
     */
    inner class NewSendingFieldSettingsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Views required for field settings adapter
         */
        private val mFieldSettingsFrameLayout: FrameLayout = itemView.findViewById(com.dalvoza.ink.R.id.field_settings_frameLayout)
        /**
         * Looked up once per holder and reused on every bind of that holder.
         */
        private val mFieldSettingsImageView: ImageView = itemView.findViewById(com.dalvoza.ink.R.id.field_settings_image)
        private val mFieldSettingsTextView: TextView = itemView.findViewById(com.dalvoza.ink.R.id.field_settings_tab_name)

        init {
            // Setting a click listener makes the row clickable. bind later clears isClickable on
            // disabled rows, so taps there no longer reach onClick.
            itemView.setOnClickListener(this)
        }

        /**
         * Bind [fieldPaletteType] to field settings
         *
         * @param fieldPaletteType [FieldPaletteType]'s to bind to view
         */
        fun bind(fieldPaletteType: SendingFieldSettingsFragment.FieldPaletteType) {
            // The label starts as the entry's toString and is replaced below only for certain
            // combinations of entry and tab. Entries with no override keep this text.
            mFieldSettingsTextView.text = fieldPaletteType.toString()
            // Compares the displayed text, not the entry, with DELETE's text, to give the delete
            // row its own text color.
            if (mFieldSettingsTextView.text ==
                SendingFieldSettingsFragment.FieldPaletteType.DELETE
                    .toString()) {
                mFieldSettingsTextView.setTextColor(
                    ContextCompat.getColor(
                        DSApplication.getInstance().applicationContext,
                        com.dalvoza.ink.R.color.ds_field_settings_delete_text)
                )
            }
            // When settings are disabled, the required entry shows the optional label with the
            // ds_field_settings_bg text color and is not clickable, whatever mTabRequired says.
            if (fieldPaletteType == SendingFieldSettingsFragment.FieldPaletteType.REQUIRED
                &&
                mDisableSettings
            ) {
                mFieldSettingsTextView.setText(com.dalvoza.ink.R.string.NewSending_tagging_field_settings_optional)
                mFieldSettingsTextView.setTextColor(
                    ContextCompat.getColor(
                        DSApplication.getInstance().applicationContext,
                        com.dalvoza.ink.R.color.ds_field_settings_bg
                    )
                )
                itemView.isClickable = false
            } else if (fieldPaletteType == SendingFieldSettingsFragment.FieldPaletteType.REQUIRED
                && !mTabRequired
            ) {
                // An enabled tab that is not required shows the optional label; a required tab
                // keeps the entry's own text.
                mFieldSettingsTextView.setText(com.dalvoza.ink.R.string.NewSending_tagging_field_settings_optional)
            } else if (fieldPaletteType == SendingFieldSettingsFragment.FieldPaletteType.ADD_TEXT
                && (tabType == "Text"
                    || tabType == "Date" && isPrefilledTab)
            ) {
                // The condition above groups as Text, or Date only when prefilled, since && binds
                // tighter than ||. An empty value offers to add text. A null or non-empty value
                // offers to edit, because null?.isEmpty() == true is false.
                if (value?.isEmpty() == true) {
                    mFieldSettingsTextView.setText(com.dalvoza.ink.R.string.Sending_tagging_field_settings_add_text)
                } else {
                    mFieldSettingsTextView.setText(com.dalvoza.ink.R.string.Sending_tagging_field_settings_edit_text)
                }
            } else if (fieldPaletteType == SendingFieldSettingsFragment.FieldPaletteType.SELECTED &&
                tabType == "Checkbox" && isPrefilledTab) {
                // Only prefilled checkbox tabs get a selected or unselected label. The icon below
                // follows isTabChecked for every tab type.
                if (isTabChecked) {
                    mFieldSettingsTextView.setText(com.dalvoza.ink.R.string.Sending_tagging_field_settings_selected)
                } else  {
                    mFieldSettingsTextView.setText(com.dalvoza.ink.R.string.Sending_tagging_field_settings_unselected)
                }
            } else if (fieldPaletteType == SendingFieldSettingsFragment.FieldPaletteType.RADIO_VALUES &&
                (tabType == "Radio" || tabType == "RadioGroup")) {
                // Applies to the tab type strings Radio and RadioGroup. A count of 1 uses the
                // singular label, and larger counts are formatted into the label, so 3 fills the
                // with-count string with 3. A count of 0 or below shows the plain radio values
                // label.
                if (radioValues > 0) {
                    if (radioValues == 1) {
                        mFieldSettingsTextView.setText(itemView.context.getString(com.dalvoza.ink.R.string.Sending_tagging_field_settings_radio_value_one))
                    } else {
                        mFieldSettingsTextView.setText(
                            itemView.context.getString(
                                com.dalvoza.ink.R.string.Sending_tagging_field_settings_radio_values_with_count,
                                radioValues
                            )
                        )
                    }
                } else {
                    mFieldSettingsTextView.setText(com.dalvoza.ink.R.string.Sending_tagging_field_settings_radio_values)
                }
            }

            // As a when expression with no else, this must name every FieldPaletteType constant,
            // so a new constant needs its own branch here. Disabled settings pick a disabled icon.
            // REQUIRED's disabled text and clickability were already set in the label step, and
            // SELECTED has no disabled form.
            val imageViewResourceId = when (fieldPaletteType) {
                SendingFieldSettingsFragment.FieldPaletteType.REQUIRED -> when {
                    // Disabled takes precedence over required, matching the optional label set
                    // above.
                    mDisableSettings -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_optional_disabled
                    }
                    mTabRequired -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_required
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_optional
                    }
                }
                // Disabled rows also become unclickable and take the ds_field_settings_bg text
                // color. The radio values, add radio, delete, reassign and field type entries
                // repeat the same handling.
                SendingFieldSettingsFragment.FieldPaletteType.ADD_TEXT -> when {
                    mDisableSettings -> {
                        itemView.isClickable = false
                        mFieldSettingsTextView.setTextColor(
                            ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                com.dalvoza.ink.R.color.ds_field_settings_bg
                            )
                        )
                        com.dalvoza.ink.R.drawable.ic_add_text_disabled
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_add_text
                    }
                }
                SendingFieldSettingsFragment.FieldPaletteType.RADIO_VALUES -> when {
                    mDisableSettings -> {
                        itemView.isClickable = false
                        mFieldSettingsTextView.setTextColor(
                            ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                com.dalvoza.ink.R.color.ds_field_settings_bg
                            )
                        )
                        com.dalvoza.ink.R.drawable.ic_radio_values_disabled
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_radio_values
                    }
                }
                SendingFieldSettingsFragment.FieldPaletteType.ADD_RADIO -> when {
                    mDisableSettings -> {
                        itemView.isClickable = false
                        mFieldSettingsTextView.setTextColor(
                            ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                com.dalvoza.ink.R.color.ds_field_settings_bg
                            )
                        )
                        com.dalvoza.ink.R.drawable.ic_add_radio_disabled
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_add_radio
                    }
                }
                // When disabled, the delete row loses its delete text color, because this color is
                // applied after the one set earlier in bind.
                SendingFieldSettingsFragment.FieldPaletteType.DELETE -> when {
                    mDisableSettings -> {
                        itemView.isClickable = false
                        mFieldSettingsTextView.setTextColor(
                            ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                com.dalvoza.ink.R.color.ds_field_settings_bg
                            )
                        )
                        com.dalvoza.ink.R.drawable.ic_field_settings_delete_disabled
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_delete
                    }
                }
                SendingFieldSettingsFragment.FieldPaletteType.REASSIGN -> when {
                    mDisableSettings -> {
                        itemView.isClickable = false
                        mFieldSettingsTextView.setTextColor(
                            ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                com.dalvoza.ink.R.color.ds_field_settings_bg
                            )
                        )
                        com.dalvoza.ink.R.drawable.ic_field_settings_reassign_disabled
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_reassign
                    }
                }
                SendingFieldSettingsFragment.FieldPaletteType.FIELD_TYPE -> when {
                    mDisableSettings -> {
                        itemView.isClickable = false
                        mFieldSettingsTextView.setTextColor(
                            ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                com.dalvoza.ink.R.color.ds_field_settings_bg
                            )
                        )
                        com.dalvoza.ink.R.drawable.ic_field_settings_field_type_disabled
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_field_type
                    }
                }
                // SELECTED ignores mDisableSettings, so it stays clickable and only reflects
                // whether the tab is checked.
                SendingFieldSettingsFragment.FieldPaletteType.SELECTED -> when {
                    isTabChecked -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_selected
                    }
                    else -> {
                        com.dalvoza.ink.R.drawable.ic_field_settings_unselected
                    }
                }
            }
            // Chooses field_settings_circle_red by the final label text, so the delete row gets it
            // even when disabled. Every other row gets the default circle.
            mFieldSettingsFrameLayout.background = if (mFieldSettingsTextView.text
                == SendingFieldSettingsFragment.FieldPaletteType.DELETE.toString()) {
                ResourcesCompat.getDrawable(
                    mFieldSettingsFrameLayout.resources,
                    com.dalvoza.ink.R.drawable.field_settings_circle_red, null)
            } else {
                ResourcesCompat.getDrawable(
                    mFieldSettingsFrameLayout.resources,
                    com.dalvoza.ink.R.drawable.bg_field_settings_circle, null
                )
            }
            mFieldSettingsImageView.setImageResource(imageViewResourceId)
        }

        /**
         * Method to return the itemView
         * @return This provides access to the texView and ImageView of the itemView.
         **/
        fun getItemView(): View {
            return itemView
        }

        override fun onClick(v: View?) {
            // Logs the tapped view's tag; the message does not affect which entry is reported.
            AppLog.logDebug("TAG", "TAG: " + (v?.tag).toString())
            // bindingAdapterPosition is read at tap time, so the entry reported is the one at this
            // holder's current position in settingsList.
            mItemClickListener.onItemClicked(settingsList[bindingAdapterPosition])
        }
    }
}
