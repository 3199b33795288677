/*
 * Flags text containing an angle bracket: after every edit, the whole text is checked, and
 * setError is called if "<" or ">" appears anywhere, otherwise clearError is called.
 */
package com.dalvoza.ink

import android.text.Editable
import widget.SimpleTextWatcher
internal open class InvalidCharacterWatcher(private val setError: () -> Unit,
                                            private val clearError: () -> Unit) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
        // A null editable becomes the text "null", which has no bracket, so clearError runs.
        val editableString = editable.toString()
        if (editableString.contains("<") || editableString.contains(">")) {
            setError()
        } else {
            clearError()
        }
    }
}
