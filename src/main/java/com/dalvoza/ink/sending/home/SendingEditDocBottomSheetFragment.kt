package com.dalvoza.ink.sending.home

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvoza.core.ui.rewrite.SendingBottomSheetDialog
import com.dalvoza.core.ui.rewrite.ResponsiveBottomSheetDialogFragment
import com.dalvoza.ink.R

/**
 * Class definition for Viewing the Bottom Sheet options that are needed when Renaming and Deleting
 *  a document.
 */
 class SendingEditDocBottomSheetFragment : ResponsiveBottomSheetDialogFragment() {

    interface IEditDocBottomSheet {
        fun renameSelected()
        fun deleteSelected()
        fun editDocDialogDismissed()
    }

    /**
     * When this is null, taps still close the sheet but nobody is notified.
     */
    var `interface`: IEditDocBottomSheet? = null

    private lateinit var mBottomSheetDialog: SendingBottomSheetDialog

    /**
     *  Variable to hold reference to root view
     */
    private lateinit var mRootView: View

    /**
     * @see [androidx.fragment.app.Fragment.onCreateView]
     * @param inflater Layout inflater instance
     * @param container Container that has the inflated view
     * @param savedInstanceState Value for saved state of view
     * @return View Inflated view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The row heights are set to 48 in code, and TextView.setMinHeight takes pixels, not dp.
        mRootView = inflater.inflate(R.layout.fragment_new_sending_edit_doc_bottom_sheet, container, false)
        mRootView.findViewById<TextView>(R.id.doc_rename_text_view).apply {
            minHeight = 48
            setOnClickListener {
                `interface`?.renameSelected()
                dismissDialog()
            }
        }

        mRootView.findViewById<TextView>(R.id.doc_delete_text_view).apply {
            minHeight = 48
            setOnClickListener {
                `interface`?.deleteSelected()
                dismissDialog()
            }
        }

        return mRootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This assumes the superclass builds a SendingBottomSheetDialog; any other dialog type throws
        // here. The reference is kept so that dismissDialog can close it.
        mBottomSheetDialog = super.onCreateDialog(savedInstanceState) as SendingBottomSheetDialog
        return mBottomSheetDialog
    }

    /**
     * This runs for back press or a tap outside the sheet, where neither option was chosen.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        `interface`?.editDocDialogDismissed()
    }

    /**
     * dismiss() does not go through onCancel, so the listener is told here; either way of closing
     * reports editDocDialogDismissed once.
     */
    private fun dismissDialog() {
        `interface`?.editDocDialogDismissed()
        mBottomSheetDialog.dismiss()
    }

    companion object {
        @JvmField
        val TAG: String = SendingEditDocBottomSheetFragment::class.java.simpleName
    }
}
