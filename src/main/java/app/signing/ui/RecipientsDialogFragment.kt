/*
 * Shows the same three sharing choices as a plain dialog instead of a bottom sheet and reports the
 * pick through its own Listener. Recipients travel from newInstance through the arguments to
 * onCreate. onViewCreated then hides the share layout when they are null. Each button calls one
 * listener method and then dismisses, while a cancel reports onCancelled.
 */
package app.signing.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import com.dalvoza.signing.ui.view.fragment.HiltShareWithOthersDialogFragment
import signing.databinding.ShareWithOthersDialogTabBinding

class RecipientsDialogFragment : HiltShareWithOthersDialogFragment() {

    private lateinit var binding: ShareWithOthersDialogTabBinding

    private var recipients: SigningApiCCRecipients? = null
    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so onViewCreated can decide the share layout's visibility.
        recipients = arguments?.getParcelable(CC_RECIPIENTS)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ShareWithOthersDialogTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            emailLayout.setOnClickListener { onCloseClicked(it) }
            // Hidden when recipients are null, so onApplyClicked is only reachable when there is
            // something to report.
            shareLayout.visibility = if (recipients == null) View.GONE else View.VISIBLE
            shareLayout.setOnClickListener { onApplyClicked(it) }
            finishSigningButton.setOnClickListener { onSkipClicked(it) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs before the dialog's content is set, since requesting a window feature afterwards
        // throws.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        // Button handlers dismiss rather than cancel, so only back press or outside touch reach
        // here.
        listener?.onCancelled()
        super.onCancel(dialog)
    }

    private fun onCloseClicked(view: View) {
        listener?.onClose()
        dismissAllowingStateLoss()
    }

    private fun onApplyClicked(view: View) {
        recipients?.let {
            listener?.onRecipientsSelected(it)
        }
        // Dismisses even when recipients are null and nothing was reported.
        dismissAllowingStateLoss()
    }

    private fun onSkipClicked(view: View) {
        listener?.onSkip()
        dismissAllowingStateLoss()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onCancelled()
        fun onRecipientsSelected(recipients: SigningApiCCRecipients)
        fun onClose()
        fun onSkip()
    }

    companion object {
        @JvmField
        val TAG = RecipientsDialogFragment::class.java.simpleName
        private const val CC_RECIPIENTS = "SigningCCRecipients"

        fun newInstance(recipients: SigningApiCCRecipients?) =
            RecipientsDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CC_RECIPIENTS, recipients)
                }
            }
    }
}
