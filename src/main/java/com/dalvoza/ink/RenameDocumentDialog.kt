/*
 * Shows a dialog with one text field for a new document name and passes every edit and button
 * press to the owner's listeners. Typed characters go through FileNameInputFilter. onCreate builds
 * the view, buttons and listeners before calling super.onCreate, so AlertDialog installs them.
 * Button colours are applied once the dialog is shown. Touches outside do not cancel it, but a
 * cancel such as the back key reports through onCancelListener.
 */
package com.dalvoza.ink

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dalvoza.ink.scan.FileNameInputFilter

/** Presents a rename document form dialog to the user. */
internal class RenameDocumentDialog(
    private val activity: Context,
    private val renameAlertDialogButtonClickListener: ButtonClickListener,
    private val renameAlertDialogTextChangeListener: TextChangeListener
) : AlertDialog(activity, R.style.alert_dialog_custom) {

    /**
     * Callback to transfer text changes in the dialog's EditText back to the dialog's owner.
     */
    internal interface TextChangeListener {
        /** Set text and length listener. */
        public fun setTextAndLengthListener(editText: EditText)
        /** After text changed listener. */
        public fun afterTextChangedListener(newText: String)
    }

    /**
     * Callback to transfer button clicks on the dialog back to the dialog's owner.
     */
    internal interface ButtonClickListener {
        /**
         * Receives the text with leading and trailing characters at or below space removed, so "
         * Report\n" arrives as "Report".
         */
        fun positiveButtonListener(newFileName: String)
        fun negativeButtonListener()
        fun onCancelListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigning this array replaces any input filters the layout defined.
        val inputFilters = arrayOf<InputFilter>(
            FileNameInputFilter(activity)
        )
        // Inflated with no parent; setView below places it in the dialog.
        val layout = LayoutInflater.from(activity).inflate(
            R.layout.dialog_document_rename, null
        )
        val editText = layout.findViewById<EditText>(R.id.rename_document_edit_text)
        editText.minHeight = 48
        editText.filters = inputFilters

        // The owner gets the field before the watcher is attached, so text it sets here is not
        // reported through afterTextChangedListener.
        renameAlertDialogTextChangeListener.setTextAndLengthListener(editText)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Forwards the full current text after every edit.
            override fun afterTextChanged(s: Editable) {
                renameAlertDialogTextChangeListener.afterTextChangedListener(s.toString())
            }
        })

        // The view and buttons must be set before super.onCreate, when AlertDialog builds its
        // layout.
        setView(layout)
        setButton(
            DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.General_Got_It)
        ) { _: DialogInterface?, _: Int ->
            run {
                val input = editText.text.toString()
                // The predicate trims spaces and control characters at both ends, not just
                // whitespace.
                renameAlertDialogButtonClickListener.positiveButtonListener(input.trim { it <= ' ' })
            }
        }
        setButton(
            DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.Common_Action_Cancel)
        ) { _: DialogInterface?, _: Int ->
            run {
                renameAlertDialogButtonClickListener.negativeButtonListener()
            }
        }
        // Back-key or programmatic cancels land here, not in the negative-button callback.
        setOnCancelListener {
            run {
                renameAlertDialogButtonClickListener.onCancelListener()
            }
        }
        // Buttons can be styled here because they exist once the dialog is shown.
        setOnShowListener { _: DialogInterface? ->
            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.bg_color_default
                )
            )
            getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.font_color_link
                )
            )
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.font_color_link
                )
            )
            getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.bg_color_default
                )
            )
        }

        // Keeps outside taps from dismissing the dialog; the back key still cancels it.
        setCanceledOnTouchOutside(false)
        // Safe calls cover getButton returning null while the buttons are not yet created.
        getButton(DialogInterface.BUTTON_POSITIVE)?.minHeight = 48
        getButton(DialogInterface.BUTTON_POSITIVE)?.minWidth = 81
        getButton(DialogInterface.BUTTON_POSITIVE)?.setPadding(16, 4, 16, 4)
        getButton(DialogInterface.BUTTON_NEGATIVE)?.minHeight = 48
        getButton(DialogInterface.BUTTON_NEGATIVE)?.minWidth = 81

        // Runs last so the view, buttons and listeners above are in place when the dialog builds
        // its content.
        super.onCreate(savedInstanceState)
    }
}
