/*
 * Shows a consumer disclosure dialog for one recipient, seeded from its fragment arguments into a
 * view model that the layout binds to. The recipient's note and email body are shown with a read
 * more button when the text is cut off, and that button stacks a full-text child screen on the
 * child back stack. Confirm checks the email of in-person signers and hands the recipient to the
 * host activity. Decline opens a DeclineFragment whose decision comes back through onResult, while
 * close pops child screens one at a time before dismissing. Each exit reports to the listener,
 * dismisses, then clears the listener.
 */
package app.signing.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.ParcelUuid
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import app.ui2.setOnTapListener
import app.ui3.DeviceCapabilities
import app.ui3.NetworkUtils
import app.ui3.UiUtils
import app.webview.createWebViewIntent
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.signing.domain.models.DeclineOptions
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import app.resources7.ColorResources
import com.dalvoza.signing.ui.DrawableResourceIds
import com.dalvoza.signing.ui.ResourceIds
import com.dalvoza.signing.ui.StringResources
import com.dalvoza.signing.ui.view.fragment.HiltConfirmSignerDialogFragment
import signing.decision.ConsumerDisclosureResult
import signing.decision.DecisionListener
import signing.databinding.ConfirmSignerFragmentBinding
import signing.databinding.ConsumerDisclosureBinding
import signing.viewmodel.ConsumerDisclosureViewModel

/**
 * Implements DecisionListener so the DeclineFragment it shows as a child can report back through
 * onResult.
 */
class ConsumerDisclosureFragment : HiltConfirmSignerDialogFragment(), DecisionListener {

    /**
     * Assigned in onCreateView, so setupViews and the show helpers must only run after the view
     * exists.
     */
    private lateinit var binding: ConfirmSignerFragmentBinding
    /**
     * Holds the host activity only when it implements ConsumerDisclosureListener; otherwise it is
     * null and every callback is skipped.
     */
    private var listener: ConsumerDisclosureListener? = null
    private val viewModel: ConsumerDisclosureViewModel by viewModels()

    /**
     * The host gets one of these when the dialog ends: updated on confirm, result on a decline
     * decision, dismissed on close.
     */
    interface ConsumerDisclosureListener {
        fun onRecipientUpdated(recipient: Recipient)
        fun onDisclosureResult(result: ConsumerDisclosureResult)
        fun onRecipientDismissed(recipient: Recipient?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = activity as? ConsumerDisclosureListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called and the action bar is left
        // unstyled.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items the activity added, then restyles the action bar with a close icon as
        // the up indicator, an empty title and the canvas background.
        menu.clear()
        val baseActivity = activity as? BaseActivity
        val actionBar: ActionBar? = baseActivity?.supportActionBar
        // Assigning replaces every other systemUiVisibility flag with just the light status bar
        // flag.
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        actionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setIcon(resources.getDrawable(DrawableResourceIds.ds_horizontal_black))
            setTitle("")
            setHomeAsUpIndicator(DrawableResourceIds.ic_close_default)
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), ColorResources.bg_color_canvas)))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConfirmSignerFragmentBinding.inflate(inflater, container, false).apply {
            // Gives the layout's data bindings the view lifecycle, so observed values stop
            // updating once the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@ConsumerDisclosureFragment.viewModel
        }
        // Runs on every view creation, so after recreation the view model is reloaded from the
        // same arguments.
        arguments?.let {
            viewModel.apply {
                envelopeUuid = it.getParcelable(ARG_ENVELOPE_UUID)
                recipient = it.getParcelable(ARG_RECIPIENT)
                email = it.getString(ARG_RECIPIENT_ID)
                consumerDisclosure = it.getParcelable(ARG_CONSUMER_DISCLOSURE)
                declineOptions = it.getParcelable(ARG_DECLINE_OPTIONS)
                // The disclosure's sender name wins; the sender name argument is used only when
                // there is no disclosure or its senderName is null.
                envelopeName = consumerDisclosure?.senderName ?: it.getString(ARG_SENDER_NAME)
                // Missing key reads as false, leaving decline disabled.
                declineEnabled = it.getBoolean(ARG_DISCARD_DIALOG, false)
            }
        }
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when(item.itemId) {
            // The close icon goes through closeDialog, so an open note or email screen is popped
            // before the dialog itself is dismissed.
            android.R.id.home -> {
                closeDialog()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            setupViews()
    }

    /**
     * Forwards the decline decision, then dismisses and drops the listener so it gets no further
     * callbacks.
     */
    override fun onResult(result: ConsumerDisclosureResult) {
        listener?.onDisclosureResult(result)
        dismissAllowingStateLoss()
        listener = null
    }

    private fun setupViews() {
        val emailMessage = binding.privateEmailMessage
        val buttonsLayout = binding.buttonsLayout
        // Refreshes the view model before ipsVisible and the messages are read below.
        viewModel.refresh()
        showNoteMessage()
        showEmailMessage()

        // Prefills the email field only when ipsVisible is true and the recipient has a non-empty
        // email, trimmed first.
        var recipientEmail: String = viewModel.recipient?.email ?: ""
        if (viewModel.ipsVisible.value == true && !TextUtils.isEmpty(recipientEmail)) {
            recipientEmail = recipientEmail.trim()
            emailMessage.emailField.setText(recipientEmail)
        }

        buttonsLayout.primaryButton.setOnTapListener { onConfirmClicked() }
        buttonsLayout.secondaryButton?.setOnTapListener { onDeclineClicked() }

        // The agreement label becomes tappable only when a disclosure was passed in.
        viewModel.consumerDisclosure?.let {
            emailMessage.apply {
                privateMessageLabel.setOnTapListener { onViewAgreementClicked() }
            }
        }

        // After recreation the child fragment manager restores an open note or email screen, so
        // its editing state is applied again here.
        if (childFragmentManager.findFragmentByTag(PrivateMessageFragment.logTag) is PrivateMessageFragment) {
            setNoteEditing(true)
        }
        if (childFragmentManager.findFragmentByTag(EmailMessageDialog.getTag()) is EmailMessageDialog) {
            setEmailEditing(true)
        }

        // Each scroll change recomputes the shadow above the buttons.
        binding.scrollView.let { scrollView ->
            scrollView.viewTreeObserver?.addOnScrollChangedListener(
                ViewTreeObserver.OnScrollChangedListener {
                    updateScrollShadow(scrollView)
                }
            )
        }
    }

    /**
     * Only phones in portrait are affected: scrolled down (scrollY > 0) gives the container the
     * shadowed top border, back at the top resource 0 clears it. Landscape and large screens keep
     * the background as is.
     */
    private fun updateScrollShadow(scrollView: ScrollView) {
        val scrollY = scrollView.scrollY
        if (!DeviceCapabilities.isFoldableOrLargeScreen(requireContext())) {
            when (DeviceCapabilities.getScreenOrientation(requireContext())) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    binding.buttonsLayout.buttonContainer?.run {
                        if (scrollY > 0) {
                            setBackgroundResource(DrawableResourceIds.bg_white_rect_top_border_color_canvas_shadow)
                        } else {
                            setBackgroundResource(0)
                        }
                    }
                }
            }
        }
    }

    private fun showNoteMessage() {
        binding.privateEmailMessage.run {
            if (viewModel.hasNote()) {
                // The binding's run block makes this the ConsumerDisclosureBinding, which is
                // passed on to the read more check.
                privateMessage.let { message ->
                    message.text = viewModel.recipient?.note?.trim() ?: ""
                    // Posted because the TextView has no layout until it is measured; run at once,
                    // message.layout would be null and no button shown.
                    message.post { showNoteReadMore(message, this) }
                }
            }
        }
    }

    /**
     * The button is only ever made visible here, never hidden, so once shown it stays for later
     * calls.
     */
    private fun showNoteReadMore(message: TextView, emailMessage: ConsumerDisclosureBinding) {
        message.layout?.let { layout ->
            val lines = layout.lineCount
            if (lines > 0) {
                // Example: with maxLines 3 and a laid-out text of 3 lines whose third line has 12
                // ellipsized characters, the count is 12 and the button appears.
                val ellipsisCount = layout.getEllipsisCount(lines - 1)
                // The text is cut off when its last line is ellipsized, or when it needs more
                // lines than maxLines and the last visible line is ellipsized.
                if (ellipsisCount > 0 || (lines > message.maxLines) && layout.getEllipsisCount(message.maxLines - 1) > 0) {
                    emailMessage.privateMessageReadMoreButton.apply {
                        visibility = View.VISIBLE
                        setOnClickListener { showConfirmSignerNote() }
                    }
                }
            }
        }
    }

    /**
     * Mirrors showNoteMessage for the email body; a null body leaves the field empty and skips the
     * read more check.
     */
    private fun showEmailMessage() {
        binding.privateEmailMessage.run {
            if (viewModel.hasEmailBody()) {
                emailMessage.let { message ->
                    message.text = viewModel.recipient?.emailNotification?.emailBody?.trim()
                    message.post { showEmailReadMore(message, this) }
                }
            }
        }
    }

    /**
     * Same cut-off test as showNoteReadMore, but the button opens the full email screen.
     */
    private fun showEmailReadMore(message: TextView, emailMessage: ConsumerDisclosureBinding) {
        message.layout?.let { layout ->
            val lines = layout.lineCount
            if (lines > 0) {
                val ellipsisCount = layout.getEllipsisCount(lines - 1)
                if (ellipsisCount > 0 || (lines > message.maxLines) && layout.getEllipsisCount(message.maxLines - 1) > 0) {
                    emailMessage.emailMessageReadMoreButton.apply {
                        visibility = View.VISIBLE
                        setOnClickListener { showConfirmSignerEmail() }
                    }
                }
            }
        }
    }

    /**
     * Only in-person signers have their typed email checked. An invalid one sets an error on the
     * field and returns with the dialog still open. A valid one is written back onto the
     * recipient.
     */
    private fun onConfirmClicked() {
        if (viewModel.recipient?.type == Recipient.Type.InPersonSigner) {
            binding.privateEmailMessage.let {
                val email = it.emailField.text.toString().trim()
                when (!viewModel.isValidIpsEmail(email)) {
                    true -> {
                        it.emailField.error = "${getString(StringResources.Recipients_EditRecipient_toast_enter_a_valid_email)} "
                        return
                    }
                    false -> viewModel.recipient?.email = email
                }
            }
        }
        // With no recipient nothing is reported and the dialog stays open.
        viewModel.recipient?.let {
            listener?.onRecipientUpdated(it)
            dismissAllowingStateLoss()
            listener = null
        }
    }

    private fun onDeclineClicked() {
        // Without decline options the decline tap does nothing.
        viewModel.declineOptions?.let {
            DeclineFragment.newInstance(it).apply {
                setDecisionListener(this@ConsumerDisclosureFragment)
            }.show(childFragmentManager, DeclineFragment.getTag())
        }
    }

    private fun onViewAgreementClicked() {
        // With no network the tap is ignored rather than opening the agreement page.
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            startActivity(createWebViewIntent(viewModel.consumerDisclosure?.esignAgreement))
        }
    }

    /**
     * Adds the full email screen into confirm_signer_layout on the back stack under its tag, so
     * closeDialog pops it and setupViews finds it by tag after recreation.
     */
    private fun showConfirmSignerEmail() {
        viewModel.updateAgreeLabel(true)
        val supportFragmentManager = childFragmentManager
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        transaction.add(
            ResourceIds.confirm_signer_layout,
            EmailMessageDialog.newInstance(
                viewModel.recipient?.emailNotification?.emailBody
            ),
            EmailMessageDialog.getTag()
        ).addToBackStack(EmailMessageDialog.getTag()).commit()
    }

    /**
     * Same as showConfirmSignerEmail, for the note screen under PrivateMessageFragment.logTag.
     */
    private fun showConfirmSignerNote() {
        viewModel.updateAgreeLabel(true)
        val supportFragmentManager = childFragmentManager
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        transaction.add(
            ResourceIds.confirm_signer_layout,
            PrivateMessageFragment.newInstance(viewModel.recipient?.note),
            PrivateMessageFragment.logTag
        ).addToBackStack(PrivateMessageFragment.logTag).commit()
    }

    /**
     * Resets both editing states first, which redraws the note and email. With no child fragments
     * it reports the dismissal and closes; otherwise it pops only the top back stack entry.
     */
    fun closeDialog() {
        setNoteEditing(false)
        setEmailEditing(false)
        if (childFragmentManager.fragments.size == 0) {
            listener?.onRecipientDismissed(viewModel.recipient)
            dismissAllowingStateLoss()
            listener = null
        } else {
            childFragmentManager.popBackStack()
        }
    }

    /**
     * true hides the keyboard from the email field and updates the agree label. false restores the
     * label, refreshes note visibility and redraws the note.
     */
    private fun setNoteEditing(editing: Boolean) {
        if (editing) {
            with(UiUtils) { activity.hideSoftInput(binding.privateEmailMessage.emailField.windowToken) }
            viewModel.updateAgreeLabel(editing)
        } else {
            viewModel.updateAgreeLabel(editing)
            viewModel.updateNoteVisibility()
            showNoteMessage()
        }
    }

    /**
     * Same pattern as setNoteEditing, applied to the email body.
     */
    private fun setEmailEditing(editing: Boolean) {
        if (editing) {
            with(UiUtils) { activity.hideSoftInput(binding.privateEmailMessage.emailField.windowToken) }
            viewModel.updateAgreeLabel(editing)
        } else {
            viewModel.updateAgreeLabel(editing)
            viewModel.updateEmailVisibility()
            showEmailMessage()
        }
    }

    companion object {
        /**
         * Simple class name, returned by getTag for callers that show this dialog.
         */
        private val TAG = ConsumerDisclosureFragment::class.java.simpleName

        private const val ARG_ENVELOPE_UUID = "envelopeId"
        private const val ARG_RECIPIENT = "recipient"
        private const val ARG_RECIPIENT_ID = "recipientId"
        private const val ARG_CONSUMER_DISCLOSURE = "consumerDisclosure"
        private const val ARG_DECLINE_OPTIONS = "declineOptions"
        private const val ARG_SENDER_NAME = "senderName"
        private const val ARG_DISCARD_DIALOG = "discardDialog"

        fun getTag(): String = TAG

        /**
         * Packs every value into the arguments Bundle so it survives recreation; onCreateView
         * reads it back, with recipientId ending up in the view model's email.
         */
        fun newInstance(
            envelopeUuid: ParcelUuid?,
            recipient: Recipient?,
            recipientId: String,
            consumerDisclosure: SigningApiConsumerDisclosure?,
            declineOptions: DeclineOptions?,
            senderName: String?,
            discardDialog: Boolean
        ) = ConsumerDisclosureFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_ENVELOPE_UUID, envelopeUuid)
                putParcelable(ARG_RECIPIENT, recipient)
                putString(ARG_RECIPIENT_ID, recipientId)
                putParcelable(ARG_CONSUMER_DISCLOSURE, consumerDisclosure)
                putParcelable(ARG_DECLINE_OPTIONS, declineOptions)
                putString(ARG_SENDER_NAME, senderName)
                putBoolean(ARG_DISCARD_DIALOG, discardDialog)
            }
        }
    }
}
