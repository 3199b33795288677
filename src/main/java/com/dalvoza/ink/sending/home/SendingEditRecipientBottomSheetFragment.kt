package com.dalvoza.ink.sending.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvoza.core.ui.rewrite.ResponsiveBottomSheetDialogFragment
import com.dalvoza.ink.R

/**
 * Class definition for Viewing the Bottom Sheet option that is needed when Deleting
 *  a recipient.
 */
class SendingEditRecipientBottomSheetFragment : ResponsiveBottomSheetDialogFragment() {

    interface IEditRecipientBottomSheet {
        fun deleteSelectedRecipient()
        fun editRecipientDialogDismissed()
    }

    /**
     * When this is null, the delete tap only closes the sheet.
     */
    var `interface`: IEditRecipientBottomSheet? = null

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
        mRootView = inflater.inflate(R.layout.fragment_new_sending_edit_recipient_bottom_sheet, container, false)
        mRootView.findViewById<TextView>(R.id.recipient_delete_text_view).apply {
            setOnClickListener {
                `interface`?.deleteSelectedRecipient()
                // dialog.dismiss() does not trigger onCancel, so a delete reports only
                // deleteSelectedRecipient, not editRecipientDialogDismissed.
                dialog?.dismiss()
            }
        }

        return mRootView
    }

    /**
     * This runs for back press or a tap outside the sheet, where delete was not chosen.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        `interface`?.editRecipientDialogDismissed()
    }

    companion object {
        @JvmField
        val TAG: String = SendingEditRecipientBottomSheetFragment::class.java.simpleName
    }
}
