/*
 * Shows a centered, non-cancelable confirmation dialog from a tablet layout on a transparent
 * window, and passes a tap on the done button to the listener. The click handler does not call
 * dismiss, so closing the dialog is left to the listener.
 */
package com.dalvoza.dh.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.resources5.LayoutRes
import app.resources5.StyleIds
import app.resources5.ViewIds

class FeedbackConfirmationDialog2(context: Context, private val listener: DoneClickListener) : AlertDialog(context, StyleIds.roundCornerDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.dh_feedback_confirmation_tablet)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.CENTER)

        // Back presses and outside touches do not close the dialog, which leaves the done button
        // as its exit.
        setCancelable(false)

        findViewById<Button?>(ViewIds.confirmation_done)?.setOnClickListener {
            listener.onDoneClick()
        }
    }
}
