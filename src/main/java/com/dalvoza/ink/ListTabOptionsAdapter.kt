/*
 * Builds one list row per tab option, showing its text and a marker image only when the option is
 * selected. Inflated rows keep their child views in a holder stored in the view's tag, so recycled
 * rows skip the lookups.
 */
package com.dalvoza.ink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalvoza.restapi.models.ListTabModel

internal class ListTabOptionsAdapter(
    private val mContext: Context,
    mData: List<ListTabModel.ListTabItem>
) : ArrayAdapter<ListTabModel.ListTabItem>(mContext, 0, mData) {

    /**
     * Created once per inflated row and reused while that row is recycled.
     */
    private class ViewHolder {
        lateinit var listOptionText: TextView
        lateinit var selectedImageView: ImageView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val item = getItem(position)
        val viewHolder: ViewHolder

        // With no row to reuse, inflate one against the parent's layout params without attaching
        // it, then cache its views in the tag.
        if (view == null) {
            viewHolder = ViewHolder()
            view = LayoutInflater.from(mContext).inflate(
                R.layout.list_tab_options_item_layout,
                parent,
                false
            )

            viewHolder.listOptionText = view.findViewById(R.id.list_option_text_view)
            viewHolder.selectedImageView = view.findViewById(R.id.list_option_selected_image_view)
            view.tag = viewHolder
        } else {
            // Reused rows come from this adapter's own inflation, so their tag holds a ViewHolder.
            viewHolder = view.tag as ViewHolder
        }

        // A null item leaves the row showing whatever content it had before.
        if (item != null) {
            viewHolder.listOptionText.text = item.text
            // GONE also frees the image's space in unselected rows.
            viewHolder.selectedImageView.visibility = if (item.selected) { View.VISIBLE } else { View.GONE }
        }

        return view!!
    }
}
