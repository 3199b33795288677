/*
 * Shows a two-row picker for marking a field as required or optional, with one row highlighted.
 * Rows come from optionsList, so a row's adapter position indexes that list both when binding and
 * when clicked. Which row is highlighted depends only on the mTabRequired value given at
 * construction: true highlights the required row, while false or null highlights the optional row.
 * A click does not change that value; it only hands the tapped option to mItemClickListener.
 */
package com.dalvoza.ink.newsending

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R

class NewSendingRequiredOptionsAdapter(private val mItemClickListener: IRequiredOptionsAdapterInterface,
                                       private val mTabRequired: Boolean?) : RecyclerView.Adapter<NewSendingRequiredOptionsAdapter.NewSendingFieldSettingsViewHolder>() {
    /**
     * This order fixes the rows: position 0 is REQUIRED and position 1 is NOT_REQUIRED, and
     * getItemCount reports 2.
     */
    private val optionsList = listOf(RequiredOptions.REQUIRED, RequiredOptions.NOT_REQUIRED)

    enum class RequiredOptions
    /**
     * Each label is read from string resources through the application instance when the enum is
     * first loaded, and toString returns it as the row text.
     */
    constructor(private val typeName: String) {
        REQUIRED(DSApplication.getInstance().getString(R.string.NewSending_tagging_field_settings_required)),
        NOT_REQUIRED(DSApplication.getInstance().getString(R.string.NewSending_tagging_field_settings_optional));

        override fun toString(): String {
            return typeName
        }

    }

    interface IRequiredOptionsAdapterInterface {
        fun onItemClicked(requiredOptions: RequiredOptions)
    }

    inner class NewSendingFieldSettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        private val mRequiredOptionsFrameLayout: FrameLayout
        private val mRequiredOptionsImageView: ImageView
        private val mRequiredOptionsTextView: TextView
        /**
         * Keeps the background as inflated, so bind can restore it before applying the selected
         * circle.
         */
        private val mDefaultBackground: Drawable?

        init {
            mRequiredOptionsFrameLayout = itemView.findViewById<FrameLayout>(R.id.field_settings_frameLayout)
            mDefaultBackground = mRequiredOptionsFrameLayout.background
            mRequiredOptionsImageView = itemView.findViewById<ImageView>(R.id.field_settings_image)
            mRequiredOptionsTextView = itemView.findViewById<TextView>(R.id.field_settings_tab_name)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // A click can arrive while the holder is being removed or rebound and has no position;
            // indexing optionsList with -1 would then throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val requiredOptions = optionsList[adapterPosition]
            mItemClickListener.onItemClicked(requiredOptions)
        }

        fun bind(requiredOptions: RequiredOptions) {
            val imageResId: Int
            // Holders are recycled, so a row that showed the selected circle earlier is reset
            // first; otherwise both rows could look selected.
            mRequiredOptionsFrameLayout.background = mDefaultBackground
            // A null mTabRequired falls to the else branch like false, so the optional row gets
            // the highlight.
            if (mTabRequired != null && mTabRequired) {
                when (requiredOptions) {
                    RequiredOptions.REQUIRED -> {
                        mRequiredOptionsFrameLayout.setBackgroundResource(R.drawable.bg_field_settings_circle_selected)
                        imageResId = R.drawable.ic_field_settings_required_selected
                    }

                    RequiredOptions.NOT_REQUIRED -> imageResId = R.drawable.ic_field_settings_not_required_deselected
                }

            } else {
                when (requiredOptions) {
                    RequiredOptions.REQUIRED -> imageResId = R.drawable.ic_field_settings_required_deselected

                    RequiredOptions.NOT_REQUIRED -> {
                        mRequiredOptionsFrameLayout.setBackgroundResource(R.drawable.bg_field_settings_circle_selected)
                        imageResId = R.drawable.ic_field_settings_not_required_selected
                    }
                }
            }
            mRequiredOptionsTextView.text = requiredOptions.toString()
            mRequiredOptionsImageView.setImageResource(imageResId)
        }
    }

    override fun getItemCount(): Int {
        return optionsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewSendingFieldSettingsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_sending_field_settings_palette_item_view, parent, false)
        return NewSendingFieldSettingsViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewSendingFieldSettingsViewHolder, position: Int) {
        holder.bind(optionsList[position])
    }
}
