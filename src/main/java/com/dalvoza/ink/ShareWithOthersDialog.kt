/*
 * Offers three choices after signing in a dialog: share, email the CC recipients, or finish
 * signing. Each choice is forwarded to a ShareWithOthersListener, and then the dialog dismisses
 * itself. The recipients travel in the fragment arguments under "SigningCCRecipients": newInstance
 * writes them, onCreate reads them back, and the email row is shown only when they are present. A
 * cancel reports onCancelled instead.
 */
package com.dalvoza.ink

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.dalvoza.ink.signing.SigningCCRecipients

class ShareWithOthersDialog : ShareWithOthersDialogBase() {
    /**
     * The listener is kept only in this field and is not saved, so after the fragment is recreated
     * it stays null until setListener is called again. Until then, taps only dismiss the dialog.
     */
    private var listener: ShareWithOthersListener? = null

    private var recipients: SigningCCRecipients? = null

    fun setListener(listener: ShareWithOthersListener) {
        this.listener = listener
    }

    private fun onShareLayoutClicked(v: View) {
        listener?.onShareClicked()
        // This dismissal tolerates state loss, so a tap still closes the dialog after the host has
        // saved its state.
        dismissAllowingStateLoss()
    }

    private fun onEmailLayoutClicked(v: View) {
        // When there are no recipients, the listener is skipped but the dialog still closes.
        recipients?.let { listener?.onEmailClicked(it) }
        dismissAllowingStateLoss()
    }

    private fun onFinishClicked(v: View) {
        listener?.onFinishSigning()
        dismissAllowingStateLoss()
    }

    /**
     * Back presses and outside taps end here, and the listener is told before the base class
     * handles the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancelled()
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recipients = arguments?.getParcelable("SigningCCRecipients")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.share_with_others_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.share_with_others_share_layout).setOnClickListener { v -> onShareLayoutClicked(v) }

        view.findViewById<View>(R.id.share_with_others_email_layout).run {
            // The recipients field is filled in onCreate, which runs before the view is created,
            // so this check sees the argument value.
            visibility = if (recipients != null) View.VISIBLE else View.GONE

            setOnClickListener { v -> onEmailLayoutClicked(v) }
        }

        view.findViewById<Button>(R.id.share_with_others_finish_signing).setOnClickListener { v -> onFinishClicked(v) }
    }

    interface ShareWithOthersListener {
        fun onCancelled()
        fun onShareClicked()
        fun onEmailClicked(recipients: SigningCCRecipients)
        fun onFinishSigning()
    }

    companion object {
        @JvmField
        val TAG: String = ShareWithOthersDialog::class.java.simpleName

        @JvmStatic
        fun newInstance(recipients: SigningCCRecipients?): ShareWithOthersDialog {
            return ShareWithOthersDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("SigningCCRecipients", recipients)
                }
            }
        }
    }
}
