/*
 * Copies the field's whole text into the held text widget view after every edit; nothing happens
 * while that view is null, and the before and during callbacks are empty.
 */
package com.dalvoza.androidsdk.offline.ui.views

import android.text.Editable
import android.text.TextWatcher
import com.dalvoza.androidsdk.pdf.ui.views.PDFTextWidgetView

class CustomEditTextWatcher(var textWidgetView: PDFTextWidgetView?) : TextWatcher {

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable) {
        textWidgetView?.setText(editable.toString())
    }

}
