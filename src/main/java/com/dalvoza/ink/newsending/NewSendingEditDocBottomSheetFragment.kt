/*
 * Bottom sheet offering rename or delete for a document, reporting to the optional listener in the
 * interface field. A tap on either option calls the listener's action, then
 * editDocDialogDismissed, then closes the sheet. A cancel, such as back or a tap outside, reports
 * only editDocDialogDismissed. With no listener set, taps just close the sheet.
 */
package com.dalvoza.ink.newsending

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvoza.ink.DSBottomSheetDialog
import com.dalvoza.ink.DSDialogFragment2
import com.dalvoza.ink.R

class NewSendingEditDocBottomSheetFragment : DSDialogFragment2() {

    private lateinit var mRootView: View
    var `interface`: IEditDocBottomSheet? = null

    private lateinit var mBottomSheetDialog: DSBottomSheetDialog

    /**
     * The cast throws if the parent creates any other dialog type. The reference is kept so that
     * dismissDialog can close the sheet later.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mBottomSheetDialog = super.onCreateDialog(savedInstanceState) as DSBottomSheetDialog
        return mBottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_new_sending_edit_doc_bottom_sheet, container, false)

        val renameTextView = mRootView.findViewById<TextView>(R.id.doc_rename_text_view)
        renameTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                `interface`?.renameSelected()
                dismissDialog()
            }
        })

        val deleteTextView = mRootView.findViewById<TextView>(R.id.doc_delete_text_view)
        deleteTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                `interface`?.deleteSelected()
                dismissDialog()
            }
        })

        return mRootView
    }

    /**
     * Dismissing is not a cancel, so onCancel does not run here and the listener hears of the
     * dismissal only once.
     */
    private fun dismissDialog() {
        `interface`?.editDocDialogDismissed()
        mBottomSheetDialog.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        `interface`?.editDocDialogDismissed()
    }

    interface IEditDocBottomSheet {
        fun renameSelected()
        fun deleteSelected()
        fun editDocDialogDismissed()
    }

    companion object {
        @JvmField
        val TAG: String = NewSendingEditDocBottomSheetFragment::class.java.simpleName
    }
}
