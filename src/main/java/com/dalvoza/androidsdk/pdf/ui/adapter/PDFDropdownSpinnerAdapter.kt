/*
 * Spinner adapter that keeps ArrayAdapter's own row views and only overrides their text size, for
 * both the closed spinner and the open dropdown list. The size is recomputed through UIUtils from
 * the stored font size and zoom scale factor on every call, so reused rows also get the current
 * size. Rows that are not TextViews are returned unchanged.
 */
package com.dalvoza.androidsdk.pdf.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils

/**
 * fontSize is truncated with toInt before scaling in both overrides, so a font size of 14.7 is
 * scaled as 14.
 */
class PDFDropdownSpinnerAdapter(context: Context, resource: Int, options: List<String>, private val fontSize: Float, private val zoomScaleFactor: Float) : ArrayAdapter<String>(context, resource, options) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getDropDownView(position, convertView, parent)
        if (row is TextView) {
            // Set your custom text size here for the dropdown items
            row.textSize = UIUtils().getValueAtCurrentScale(context, fontSize.toInt(), zoomScaleFactor)
        }
        return row
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getView(position, convertView, parent)
        if (row is TextView) {
            // Set your custom text size here for the spinner
            row.textSize = UIUtils().getValueAtCurrentScale(context, fontSize.toInt(), zoomScaleFactor)
        }
        return row
    }
}
