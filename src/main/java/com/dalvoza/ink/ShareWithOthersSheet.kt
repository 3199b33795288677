/*
 * A bottom sheet with three actions: share, email the given CC recipients, or finish signing. Each
 * tap calls the matching ShareSheetListener method and then closes the sheet, while cancelling the
 * sheet calls onSheetCancelled instead. The recipients arrive through the arguments; when they are
 * null the email row is hidden. When the configuration changes, the layout switches between a
 * landscape form, with the image hidden and the rows at a fixed width, and a full-width portrait
 * form.
 */
package com.dalvoza.ink

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.dalvoza.core.ui.rewrite.ResponsiveBottomSheetDialogFragment
import com.dalvoza.ink.signing.SigningCCRecipients
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ShareWithOthersSheet : ResponsiveBottomSheetDialogFragment() {
    /**
     * This is null when newInstance was given none, which both hides the email row and skips the
     * email callback.
     */
    private var recipients: SigningCCRecipients? = null
    private var shareLayout: ViewGroup? = null
    private var emailLayout: ViewGroup? = null
    private var shareImage: ImageView? = null
    private var listener: ShareSheetListener? = null

    private fun applyRoundedBackground(dialog: BottomSheetDialog, di: DialogInterface) {
        val bottomSheet = dialog.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(R.drawable.bg_bottomsheet_large_rounded)
    }

    /**
     * dismissAllowingStateLoss lets the sheet close even if the tap arrives after the state has
     * been saved, where a plain dismiss would throw.
     */
    private fun onShareClicked(view: View) {
        listener?.onShareRequested()
        dismissAllowingStateLoss()
    } // notify listener

    private fun onEmailClicked(view: View) {
        // The listener is notified only when recipients are present; the sheet closes either way.
        recipients?.let { listener?.onEmailRequested(it) }
        dismissAllowingStateLoss()
    } // notify listener

    private fun onFinishSigningClicked(view: View) {
        listener?.onFinishSigning()
        dismissAllowingStateLoss()
    } // notify listener

    fun setListener(listener: ShareSheetListener) {
        this.listener = listener
    }

    /**
     * This runs when the dialog is cancelled, for example by back or an outside tap. The action
     * buttons dismiss rather than cancel, so they do not reach it.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onSheetCancelled()
        super.onCancel(dialog)
    }

    /**
     * In landscape, the image is removed and both rows use the normal280 width, or WRAP_CONTENT
     * when there is no context. Otherwise, the image comes back and the rows fill the width.
     * Heights are WRAP_CONTENT in both cases. Assigning the params back to the view makes it lay
     * out again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            shareImage?.visibility = View.GONE
            val width = context?.resources?.getDimensionPixelSize(R.dimen.normal280)
                ?: ViewGroup.LayoutParams.WRAP_CONTENT
            shareLayout?.let { layout ->
                val layoutParams = layout.layoutParams
                layoutParams.width = width
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layout.layoutParams = layoutParams
            }
            emailLayout?.let { layout ->
                val layoutParams = layout.layoutParams
                layoutParams.width = width
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layout.layoutParams = layoutParams
            }
        } else {
            shareImage?.visibility = View.VISIBLE
            shareLayout?.let { layout ->
                val layoutParams = layout.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layout.layoutParams = layoutParams
            }
            emailLayout?.let { layout ->
                val layoutParams = layout.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layout.layoutParams = layoutParams
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recipients = arguments?.getParcelable("SigningCCRecipients")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        val orientation = resources.configuration.orientation
        val behavior = dialog.behavior
        // The sheet starts expanded and stays dismissable by swiping.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = true
        // Rounded corners are applied only when the dialog is created in portrait;
        // onConfigurationChanged leaves the background as it is.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            dialog.setOnShowListener{ di: DialogInterface ->
                applyRoundedBackground(dialog, di)
            }
        }

        // Dismissing slides the sheet down instead of removing it at once.
        dialog.dismissWithAnimation = true

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.share_with_others_sheet, container, false)
    }

    /**
     * The nullable view fields stay null until this runs, so a configuration change before then
     * has nothing to adjust.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareImage = view.findViewById(R.id.share_with_others_image)
        shareLayout = view.findViewById(R.id.share_with_others_share_layout)
        shareLayout?.setOnClickListener { s: View -> onShareClicked(s) }
        emailLayout = view.findViewById(R.id.share_with_others_email_layout)
        emailLayout?.setVisibility(if (null == recipients) View.GONE else View.VISIBLE)
        emailLayout?.setOnClickListener { s: View -> onEmailClicked(s) }
        val finishButton = view.findViewById<Button>(R.id.share_with_others_finish_signing)
        finishButton.setOnClickListener { s: View -> onFinishSigningClicked(s) }
    }

    interface ShareSheetListener {
        fun onSheetCancelled()
        fun onShareRequested()
        fun onEmailRequested(recipients: SigningCCRecipients)
        fun onFinishSigning()
    }

    companion object {
        @JvmField
        val TAG: String = ShareWithOthersSheet::class.java.simpleName

        @JvmStatic
        fun newInstance(recipients: SigningCCRecipients?): ShareWithOthersSheet {
            val sheet = ShareWithOthersSheet()
            val args = Bundle()
            // A null recipients value is stored as null, which onCreate reads back to hide the
            // email row.
            args.putParcelable("SigningCCRecipients", recipients)
            sheet.arguments = args
            return sheet
        }
    }
}
