/*
 * Reuses the platform single-choice row and only sets its check mark. The owner picks a row by
 * setting indexSelected and then calling notifyDataSetChanged.
 */
package com.dalvoza.androidsdk.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

/** The decline reasons to pick from; the one at indexSelected shows as checked. */
class DeclineReasonAdapter(context: Context, reasons: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, reasons) {

    /**
     * -1 matches no position, so no row is checked until a reason is picked.
     */
    var indexSelected: Int = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as? CheckedTextView)?.isChecked = position == indexSelected
        return view
    }
}
