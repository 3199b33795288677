/*
 * Shows a non-cancelable bottom sheet whose done button only forwards the tap to the listener. The
 * dialog never dismisses itself, leaving that to the listener.
 */
package com.dalvoza.dh.ui.view

import android.content.Context
import android.os.Bundle
import android.widget.Button
import app.resources5.LayoutRes
import app.resources5.StyleIds
import app.resources5.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog

class FeedbackConfirmationDialog(context: Context, private val listener: DoneClickListener) :
    BottomSheetDialog(context, StyleIds.BottomSheetDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.dh_feedback_confirmation)

        val done = findViewById<Button>(ViewIds.confirmation_done)
        done?.setOnClickListener {
            listener.onDoneClick()
        }
        setCancelable(false)
    }

}
