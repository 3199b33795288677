/*
 * Bottom sheet with a single delete action for a recipient, reporting to the optional listener in
 * the interface field. Delete calls deleteSelectedRecipient and closes the sheet without reporting
 * editRecipientDialogDismissed. Only a cancel reports that.
 */
package com.dalvoza.ink.newsending

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvoza.ink.DSDialogFragment2
import com.dalvoza.ink.R

class NewSendingEditRecipientBottomSheetFragment : DSDialogFragment2() {

    private lateinit var mRootView: View
    var `interface`: IEditRecipientBottomSheet? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_new_sending_edit_recipient_bottom_sheet, container, false)

        val deleteTextView = mRootView.findViewById<TextView>(R.id.recipient_delete_text_view)
        deleteTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                `interface`?.deleteSelectedRecipient()
                // A dismiss is not a cancel, so onCancel does not run for it.
                dialog?.dismiss()
            }
        })

        return mRootView
    }


    /**
     * Runs only for cancels, so the listener hears either a delete or a dismissal, never both.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        `interface`?.editRecipientDialogDismissed()
    }


    interface IEditRecipientBottomSheet {
        fun deleteSelectedRecipient()
        fun editRecipientDialogDismissed()
    }

    companion object {
        @JvmField
        val TAG: String = NewSendingEditRecipientBottomSheetFragment::class.java.simpleName
    }
}
