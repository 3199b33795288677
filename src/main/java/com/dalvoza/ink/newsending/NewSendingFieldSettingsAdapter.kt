/*
 * Builds the rows of the field-settings palette (delete, reassign, field type and, unless
 * mDisableRequired is set, required) and turns a tap on a row back into its FieldPaletteType for
 * the listener. getItemCount, onBindViewHolder and onClick each choose between the four-item list
 * and the three-item list with the same flag, so a row's position maps to the same entry in all
 * three. bind sets each row's label, text colour, icon and clickability from the three constructor
 * flags. mDisableSettings greys rows out, and mTabRequired chooses the required or optional look
 * of the REQUIRED row.
 */
package com.dalvoza.ink.newsending

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R

/**
 * mDisableRequired drops the REQUIRED row, mTabRequired picks the required or optional label and
 * icon for that row, and mDisableSettings shows rows in the disabled colour and makes them
 * non-clickable.
 */
class NewSendingFieldSettingsAdapter(
        private val mItemClickListener: IFieldSettingsAdapterInterface,
        private val mDisableRequired: Boolean,
        private val mTabRequired: Boolean,
        private val mDisableSettings: Boolean) :
        RecyclerView.Adapter<NewSendingFieldSettingsAdapter.NewSendingFieldSettingsViewHolder>() {
    /**
     * Receives the action of a tapped row; the fragment that creates this adapter implements it.
     */
    interface IFieldSettingsAdapterInterface {
        fun onItemClicked(fieldPaletteType: FieldPaletteType)
    }

    /**
     * Each label is fetched from string resources once, when the enum class is first initialised;
     * toString returns it, and bind uses it both as the row text and to detect the DELETE row.
     */
    enum class FieldPaletteType(private val typeName: String) {
        DELETE(DSApplication.getInstance().getString(R.string.
                NewSending_tagging_field_settings_delete)),
        REASSIGN(DSApplication.getInstance().getString(R.string.
                NewSending_tagging_field_settings_reassign)),
        FIELD_TYPE(DSApplication.getInstance().getString(R.string.
                NewSending_tagging_field_settings_field_type)),
        REQUIRED(DSApplication.getInstance().getString(R.string.
                NewSending_tagging_field_settings_required));

        override fun toString(): String {
            return typeName
        }
    }

    /**
     * List order fixes row positions: 0 delete, 1 reassign, 2 field type, 3 required.
     */
    private val settingsList = listOf(FieldPaletteType.DELETE,
            FieldPaletteType.REASSIGN,
            FieldPaletteType.FIELD_TYPE,
            FieldPaletteType.REQUIRED)

    /**
     * Same order as settingsList minus REQUIRED, so positions 0 to 2 give the same action
     * whichever list is active.
     */
    private val fieldSettingsList = listOf(FieldPaletteType.DELETE,
            FieldPaletteType.REASSIGN,
            FieldPaletteType.FIELD_TYPE)

    inner class NewSendingFieldSettingsViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
        // Filled once in init from the inflated row; the ?. calls in bind skip any view the layout
        // does not contain.
        private var mFieldSettingsFrameLayout: FrameLayout? = null
        private var mFieldSettingsImageView: ImageView? = null
        private var mFieldSettingsTextView: TextView? = null

        init {
            mFieldSettingsFrameLayout = itemView.findViewById(R.id.field_settings_frameLayout)
            mFieldSettingsImageView = itemView.findViewById(R.id.field_settings_image)
            mFieldSettingsTextView = itemView.findViewById(R.id.field_settings_tab_name)
            // The whole row is the click target; onClick works out which action it is from the
            // holder's position.
            itemView.setOnClickListener(this)
        }

        // Sets the label first, then applies the REQUIRED-specific label and colour overrides,
        // then picks the icon per type and reapplies the circle background.
        fun bind(fieldPaletteType: FieldPaletteType) {
            mFieldSettingsTextView?.text = fieldPaletteType.toString()

            // The text was just set from the enum, so this matches only on the DELETE row, which
            // gets its own text colour.
            if (mFieldSettingsTextView?.text ==
                    FieldPaletteType.DELETE.toString()) {
                mFieldSettingsTextView?.setTextColor(
                        ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                R.color.ds_field_settings_delete_text))
            }

            // With settings disabled, the REQUIRED row reads "optional" in the disabled colour and
            // stops being clickable. Otherwise, when the tab is not required, only the label
            // switches to "optional".
            if (fieldPaletteType == FieldPaletteType.REQUIRED && mDisableSettings) {
                mFieldSettingsTextView?.setText(R.string.NewSending_tagging_field_settings_optional)
                mFieldSettingsTextView?.setTextColor(
                        ContextCompat.getColor(
                                DSApplication.getInstance().applicationContext,
                                R.color.ds_field_settings_bg))
                itemView.isClickable = false
            } else if (fieldPaletteType == FieldPaletteType.REQUIRED && !mTabRequired) {
                mFieldSettingsTextView?.setText(R.string.NewSending_tagging_field_settings_optional)
            }

            // Picks the icon resource per type. Example: settings enabled and mTabRequired true on
            // the REQUIRED row give the required_deselected icon, with the label left as
            // "required".
            val id = when (fieldPaletteType) {
                FieldPaletteType.DELETE -> {
                    // The DELETE, REASSIGN and FIELD_TYPE branches also apply the disabled colour
                    // and non-clickable state here, because the earlier block handles this only
                    // for REQUIRED.
                    if (mDisableSettings) {
                        itemView.isClickable = false
                        mFieldSettingsTextView?.setTextColor(
                                ContextCompat.getColor(
                                        DSApplication.getInstance().applicationContext,
                                        R.color.ds_field_settings_bg))
                        R.drawable.ic_field_settings_trashcan_disabled
                    } else {
                        R.drawable.ic_field_settings_trashcan
                    }
                }
                FieldPaletteType.REASSIGN -> {
                    if (mDisableSettings) {
                        itemView.isClickable = false
                        mFieldSettingsTextView?.setTextColor(
                                ContextCompat.getColor(
                                        DSApplication.getInstance().applicationContext,
                                        R.color.ds_field_settings_bg))
                        R.drawable.ic_field_settings_reassign_disabled
                    } else {
                        R.drawable.ic_field_settings_reassign
                    }
                }
                FieldPaletteType.FIELD_TYPE -> {
                    if (mDisableSettings) {
                        itemView.isClickable = false
                        mFieldSettingsTextView?.setTextColor(
                                ContextCompat.getColor(
                                        DSApplication.getInstance().applicationContext,
                                        R.color.ds_field_settings_bg))
                        R.drawable.ic_field_settings_field_type_disabled
                    } else {
                        R.drawable.ic_field_settings_field_type
                    }
                }
                // The REQUIRED row's colour and clickability were settled above, so this branch
                // only chooses the icon.
                FieldPaletteType.REQUIRED -> {
                    if (mDisableSettings) {
                        R.drawable.ic_field_settings_not_required_disabled
                    } else if (mTabRequired) {
                        R.drawable.ic_field_settings_required_deselected
                    } else {
                        R.drawable.ic_field_settings_not_required_deselected
                    }
                }
            }
            // The circle background is set again on every bind, behind whichever icon was chosen.
            mFieldSettingsFrameLayout?.background = mFieldSettingsFrameLayout?.
                    resources?.getDrawable(R.drawable.bg_field_settings_circle)
            mFieldSettingsImageView?.setImageResource(id)
        }

        // Uses the same flag as getItemCount to pick the list. Example: with mDisableRequired
        // true, a tap at position 2 reports FIELD_TYPE.
        override fun onClick(view: View?) {
            if (mDisableRequired) {
                mItemClickListener.onItemClicked(fieldSettingsList[adapterPosition])
            } else {
                mItemClickListener.onItemClicked(settingsList[adapterPosition])
            }
        }
    }

    /**
     * Three rows when REQUIRED is dropped, four otherwise.
     */
    override fun getItemCount(): Int {
        return if (mDisableRequired) {
            fieldSettingsList.size
        } else {
            settingsList.size
        }
    }

    override fun onBindViewHolder(viewHolder: NewSendingFieldSettingsViewHolder, position: Int) {
        if (mDisableRequired) {
            viewHolder.bind(fieldSettingsList[position])
        } else {
            viewHolder.bind(settingsList[position])
        }
    }

    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int):
            NewSendingFieldSettingsViewHolder {
        // There is only one view type; attachToRoot is false because RecyclerView attaches the row
        // itself.
        val view = LayoutInflater
                .from(parentView.context)
                .inflate(R.layout.new_sending_field_settings_palette_item_view,
                        parentView,
                        false)

        return NewSendingFieldSettingsViewHolder(view)
    }
}
