/*
 * Shows a dialog that loads one envelope recipient through ConfirmSignerViewModel and, after a
 * begin signing tap, hands that recipient to subscribers when the dialog is dismissed. newInstance
 * packs the envelope, recipient, company, disclosure and flags into arguments. onCreateView reads
 * them back, closes early if a required one is absent, and asks the view model for the recipient.
 * The observer registered in onCreate toggles the progress bar and, on success, fills the views
 * through displayRecipientInformation and displayPrivateMessage. onResume wires the toolbar,
 * branding, back key and the dismiss listener that turns a begin signing tap into an emission.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.models.PrivateMessage
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.ConsumerDisclosureActivity
import com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.util.UIUtils
import com.dalvoza.androidsdk.ui.viewmodels.ConfirmSignerViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import io.reactivex.subjects.PublishSubject

import io.reactivex.disposables.Disposable

/**
 * Dialog that confirms the signer before signing. It loads the recipient for the given envelope,
 * shows the consent text and, for in-person signers online, an editable email field. Closing it
 * through the begin signing button with a loaded recipient emits that recipient on
 * beginSigningClickObservable.
 */
class ConfirmSignerDialogFragment : DSMIDialogFragment(), IDisposableHandler {
    /**
     * These values are read from arguments in onCreateView; envelopeId and recipientId are also
     * passed with the telemetry event sent on each begin signing tap.
     */
    private var envelopeId: String? = null
    private var recipientId: String? = null
    private var companyName: String? = null
    private var senderName: String? = null
    /**
     * Must be non-empty for the dialog to stay open, and is forwarded unchanged to
     * ConsumerDisclosureActivity when the disclosure text is tapped.
     */
    private var disclosureAgreement: String? = null
    /**
     * Set only through setPrivateMessage and displayed when a successful recipient load is
     * observed, so a value set after that point waits for the next success.
     */
    private var privateMessage: String? = null
    private lateinit var viewmodel: ConfirmSignerViewModel

    /**
     * Holds disposables registered through the IDisposableHandler methods; all of them are cleared
     * in onDestroyView.
     */
    private val compositeDisposableHandler = CompositeDisposableHandler()

    private lateinit var recipientNameTextView: TextView
    private lateinit var recipientIntroTextView: TextView
    private lateinit var recipientEmailTextInputLayout: TextInputLayout
    private lateinit var recipientEmailEditText: TextInputEditText
    private lateinit var consentAgreeTextView: TextView
    private lateinit var consumerDisclosureTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var privateMessageLayout: ViewGroup
    private lateinit var privateMessageTextView: TextView
    private lateinit var privateMessageReadMoreTextView: TextView
    private lateinit var beginSigningButton: Button
    /**
     * Stays null until the view model reports success with data; while it is null the dismiss
     * listener emits nothing.
     */
    private var recipient: DSEnvelopeRecipient? = null
    /**
     * Set only by the begin signing button after email validation passes; a dismissal on any other
     * path leaves it false, so no recipient is emitted.
     */
    private var beginSigningClicked = false
    /**
     * Starts as true, but onCreateView overwrites it from arguments, where an absent key reads as
     * false. When true, the email field stays hidden and getRecipient receives false as its third
     * argument.
     */
    private var isOfflineSigning: Boolean = true
    /**
     * Only consulted for SIGNER recipients: together with offline signing it selects the generic
     * intro text instead of the one naming the sender.
     */
    private var isSignerAlsoSender = true
    var title: String? = null
    /**
     * Pushed to the hosting activity on each onResume, and only when that activity is an
     * OnlineSigningActivity.
     */
    var subTitle: String? = null
    private var envelopeName: String? = null
    /**
     * A PublishSubject delivers only to observers subscribed at emission time, so callers must
     * subscribe to beginSigningClickObservable before the dialog can be dismissed.
     */
    private val beginSigningClickSubject = PublishSubject.create<DSEnvelopeRecipient>()
    /**
     * Emits the sender name, company name and message text when the read more link under a
     * truncated private message is tapped.
     */
    private val privateMessageReadMoreClickSubject = PublishSubject.create<PrivateMessage>()
    /**
     * When true and the host is OnlineSigningActivity, onResume adds the decline item to the
     * dialog toolbar menu.
     */
    private var canDecline: Boolean = false
    /**
     * A hosting activity implementing this receives the envelope name, or the begin signing
     * string, as its title in onCreateView and onResume.
     */
    interface IConfirmSignerFragment: DSMIDialogFragment.IDSMIDialogFragment, DSMIFragment.IDSMIFragment

    /**
     * Typed as Observable so callers can subscribe but cannot push values into the subject.
     */
    val beginSigningClickObservable: io.reactivex.Observable<DSEnvelopeRecipient>
        get() = beginSigningClickSubject

    val privateMessageReadMoreClickObservable: io.reactivex.Observable<PrivateMessage>
        get() = privateMessageReadMoreClickSubject

    // ------------------------------------------------
    // Lifecycle methods
    // ------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the owner, so the view model and its loaded recipient outlive
        // configuration changes of the fragment.
        this.viewmodel = ViewModelProvider(this, ViewModelFactory()).get(ConfirmSignerViewModel::class.java)

        // The dialog theme has to be chosen before the dialog is created, so it is set here rather
        // than in onCreateView; a resource boolean selects between two large dialog themes.
        if (resources.getBoolean(R.bool.confirm_signer_draw_fullscreen)) {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Dialog_Large_NoActionBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Dialog_Large_ActionBar)
        }

        // Observing with the fragment as lifecycle owner adds the observer once per fragment
        // instance, not once per view, and delivery stops when the fragment is destroyed.
        initLiveDataObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // All views are bound before the argument check, so the lateinit fields are usable in
        // later lifecycle methods even when the dialog closes early.
        val rootView = inflater.inflate(R.layout.ds_confirm_signer_fragment, container, false)
        this.recipientNameTextView =
            rootView.findViewById(R.id.ds_confirm_signer_recipient_name_text_view)
        this.recipientIntroTextView =
            rootView.findViewById(R.id.ds_confirm_signer_recipient_intro_text_view)
        this.recipientEmailTextInputLayout =
            rootView.findViewById(R.id.ds_confirm_signer_email_text_input_layout)
        this.recipientEmailEditText =
            rootView.findViewById(R.id.ds_confirm_signer_email_edit_text)
        this.consentAgreeTextView =
            rootView.findViewById(R.id.ds_confirm_signer_agree_statement_text_view)
        this.consumerDisclosureTextView =
            rootView.findViewById(R.id.confirm_signer_consumer_disclosure_text_view)
        this.progressBar = rootView.findViewById(R.id.ds_confirm_signer_progress_bar)
        this.privateMessageLayout =
            rootView.findViewById(R.id.ds_consumer_disclosure_private_message_layout)
        this.privateMessageTextView =
            rootView.findViewById(R.id.ds_consumer_disclosure_private_message_text_view)
        this.privateMessageReadMoreTextView =
            rootView.findViewById(R.id.ds_consumer_disclosure_private_message_read_more_text_view)
        this.beginSigningButton = rootView.findViewById(R.id.ds_confirm_signer_begin_signing_button)

        // Get fragment arguments
        arguments?.let {
            this.envelopeId = it.getString(EXTRA_ENVELOPE_ID)
            this.recipientId = it.getString(EXTRA_RECIPIENT_ID)
            this.companyName = it.getString(EXTRA_COMPANY_NAME)
            this.disclosureAgreement = it.getString(EXTRA_CONSUMER_DISCLOSURE_TEXT)
            // This key is a bare literal rather than a TAG-prefixed constant, and it must match
            // the one written in newInstance.
            this.isOfflineSigning = it.getBoolean("IsOfflineSigning")
            // Defaults to true when absent, which matches the field's initial value.
            this.isSignerAlsoSender = it.getBoolean(EXTRA_SIGNER_ALSO_SENDER, true)
            this.senderName = it.getString(EXTRA_SENDER_NAME)
            this.canDecline = it.getBoolean(EXTRA_CAN_DECLINE)

        }

        // envelopeName is only present here if setEnvelopeName ran before the view was created;
        // otherwise the begin signing string becomes the title.
        if (activity is IConfirmSignerFragment) {
            (activity as IConfirmSignerFragment).setTitle(this.envelopeName ?: getString(R.string.ds_confirm_signer_begin_signing))
        }

        // recipientId only has to be non-null, while the other three values must be non-empty. For
        // example, an empty companyName pops the back stack and returns the inflated view with no
        // recipient request made.
        if (envelopeId.isNullOrEmpty() || this.recipientId == null || this.companyName.isNullOrEmpty() || this.disclosureAgreement.isNullOrEmpty()) {
            DSMLog.e(TAG, "Required intent arguments missing, closing confirm signer")
            activity?.supportFragmentManager?.popBackStack()
            return rootView
        }

        // Load the recipient information
        viewmodel.getRecipient(envelopeId!!, recipientId!!, !isOfflineSigning)

        // The email hint color is applied in code each time the view is created.
        val color = ResourcesCompat.getColor(resources, R.color.ds_more_darker_grey, null)
        this.recipientEmailTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(color))

        setHasOptionsMenu(true)


        return rootView
    }

    override fun onStart() {
        super.onStart()
        if (activity != null) {
            val localDialog = dialog
            if (localDialog != null) {
                // The same sizing runs in onConfigurationChanged with identical maximum width and
                // height, so the dialog is sized both at first show and after a configuration
                // change.
                UIUtils.setDialogDimensions(
                    requireActivity(),
                    localDialog,
                    resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_width),
                    resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_height)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set bar title view
        if (activity is IConfirmSignerFragment) {
            (activity as IConfirmSignerFragment).setTitle(this.envelopeName ?: getString(R.string.ds_confirm_signer_begin_signing))
        }

        // A dismissal after a begin signing tap emits the loaded recipient. The begin signing button works only by
        // dismissing. If the recipient never loaded, nothing is emitted.
        dialog?.setOnDismissListener {
            // The listener is replaced on every resume, so only one is ever active. Example: a
            // begin signing tap with a valid email sets the flag and dismisses the dialog, and
            // this emits the recipient with the edited email already written into it.
            recipient?.takeIf { beginSigningClicked }?.let {
                beginSigningClickSubject.onNext(it)
            }
        }

        subTitle?.let {
            (activity as? OnlineSigningActivity)?.setSubTitle(it)
        }

        activity?.let { activity ->
            dialog?.let { dialog ->
                val toolbar = dialog.findViewById<Toolbar>(R.id.ds_dialog_toolbar)
                // Expects the dialog layout to contain this toolbar and title view; the toolbar
                // title is always the begin signing string, regardless of envelopeName.
                val toolbarTitle = toolbar.findViewById<TextView>(R.id.ds_toolbar_title)
                toolbarTitle.text = getString(R.string.ds_confirm_signer_begin_signing)
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
                toolbar.setNavigationOnClickListener {
                    // Navigation defers to the activity's back handling instead of calling dismiss
                    // here, so beginSigningClicked stays false on this path.
                    activity.onBackPressed()
                }
                // Inside this branch canDecline is true, so both menu items are made visible. The
                // menu is inflated again on each resume that meets the condition.
                if (canDecline && activity is OnlineSigningActivity) {
                    toolbar.inflateMenu(R.menu.onlinesigning)
                    toolbar.menu?.findItem(R.id.empty)?.setVisible(canDecline)
                    toolbar.menu?.findItem(R.id.signing_decline)?.setVisible(canDecline)
                    toolbar.setOnMenuItemClickListener{ menuItem ->
                        menuItem.itemId.let {
                            // Only the decline item is consumed; any other item returns false.
                            if(it == R.id.signing_decline) {
                                (activity as? OnlineSigningActivity)?.handleDecline()
                                return@setOnMenuItemClickListener true
                            }
                        }
                        return@setOnMenuItemClickListener false
                    }
                }

                val customAppearance = DSMCore.getInstance().appearance
                // Branding runs after the title and menu are set, and the begin signing button is
                // passed in so it follows the same appearance.
                BrandingUtils.applyDialogCustomAppearance(
                    customAppearance,
                    dialog.window,
                    toolbar,
                    dialog.findViewById<ImageView>(R.id.ds_toolbar_logo),
                    toolbarTitle,
                    beginSigningButton
                )
                // Only the key press, not the release, triggers the activity's back handling, so
                // one back tap calls it once; the press is consumed.
                dialog.setOnKeyListener { _, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
                        activity.onBackPressed()
                        return@setOnKeyListener true
                    }
                    return@setOnKeyListener false
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (activity != null) {
            val localDialog = dialog
            if (localDialog != null) {
                // Repeats the sizing from onStart so the dialog bounds follow the new
                // configuration.
                UIUtils.setDialogDimensions(
                    requireActivity(),
                    localDialog,
                    resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_width),
                    resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_height)
                )
            }
        }
    }

    override fun onDestroyView() {
        //Hide keyboard
        activity?.currentFocus?.let { view ->
            DSMUtils.hideKeyboard(requireContext(), view)
        }
        // Clearing subscriptions here ties their lifetime to the view rather than to the fragment.
        clearAllDisposables()
        super.onDestroyView()
    }


    // ------------------------------------------------
    // Public Getters/Setters methods
    // ------------------------------------------------

    fun setEnvelopeName(envelopeName: String) {
        // Read in onCreateView and onResume for the activity title, so it must be set before those
        // run to appear.
        this.envelopeName = envelopeName
    }

    fun setPrivateMessage(privateMessage: String) {
        // Shown only when the next successful recipient load is observed.
        this.privateMessage = privateMessage
    }

    // ------------------------------------------------
    // LiveData observers
    // ------------------------------------------------

    private fun initLiveDataObservers() {
        // LOADING shows the spinner, and SUCCESS and ERROR both hide it. Each SUCCESS with data
        // overwrites recipient and redraws every view, and the private message is displayed only
        // after the recipient.
        viewmodel.recipientLiveDataWrapper.observe(this) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    toggleProgressBar(false)
                    if (it.data != null) {
                        this.recipient = it.data
                        displayRecipientInformation(it.data!!)
                        this.privateMessage?.let { privateMessage ->
                            displayPrivateMessage(privateMessage)
                        }
                    } else {
                        // recipient keeps any earlier value here, and if no success with data has
                        // arrived, the begin signing button still has no click listener.
                        DSMLog.e(TAG, "Null recipient, cannot display recipient information")
                    }
                }
                ResourceStatus.LOADING -> {
                    toggleProgressBar(true)
                }
                ResourceStatus.ERROR ->  {
                    toggleProgressBar(false)
                    // Uses the context held by DSMCore rather than this fragment's context.
                    Toast.makeText(
                        DSMCore.getInstance().context, "Error retrieving recipient information",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // ------------------------------------------------
    // Private helper methods
    // ------------------------------------------------

    private fun displayRecipientInformation(recipient: DSEnvelopeRecipient) {
        // Runs on every successful load, so each text, visibility and click listener below is
        // overwritten each time.
        this.recipientNameTextView.text = getString(R.string.ds_confirm_signer_recipient_name, recipient.signerName)
        // Example: a SIGNER who is also the sender, in offline signing, gets the generic intro;
        // any other SIGNER and every IN_PERSON_SIGNER get text naming senderName. Other types keep
        // whatever intro text was already shown.
        when (recipient.type) {
            DSRecipientType.SIGNER -> {
                if (this.isSignerAlsoSender && isOfflineSigning) {
                    this.recipientIntroTextView.text = getString(R.string.ds_confirm_signer_intro_text)
                } else {
                    this.recipientIntroTextView.text = getString(R.string.ds_template_requested_your_signature, senderName)
                }
            }
            DSRecipientType.IN_PERSON_SIGNER -> {
                this.recipientIntroTextView.text = getString(R.string.ds_template_requested_your_signature, senderName)
            }
            else -> {

            }
        }
        // Show in person signing email field where recipient can input an email
        // if and only if recipient is INPERSONSIGNER
        if (recipient.type == DSRecipientType.IN_PERSON_SIGNER && !isOfflineSigning){
            // The field is prefilled with the loaded email, which the user may edit before tapping
            // begin signing.
            this.recipientEmailTextInputLayout.visibility = View.VISIBLE
            this.recipientEmailEditText.setText(recipient.email)
        } else {
            this.recipientEmailTextInputLayout.visibility = View.GONE
        }

        // Display the company name and all other text that is dependent on this value
        consentAgreeTextView.text = getString(R.string.ds_confirm_signer_agree_statement_consent, companyName)
        this.consumerDisclosureTextView.setOnClickListener {
            // Start activity and pass the consumer disclosure text
            val intent = Intent(activity, ConsumerDisclosureActivity::class.java)
            intent.putExtra(ConsumerDisclosureActivity.EXTRA_AGREEMENT_TEXT, this.disclosureAgreement)
            startActivity(intent)
        }
        // This listener only exists once a recipient has loaded, so a tap before that has no
        // effect.
        this.beginSigningButton.setOnClickListener {
            // The tap reaches telemetry before validation, so a tap rejected for a bad email is
            // still recorded.
            DSMCore.getInstance().telemetryDelegate.cacheButtonTapEvent(
                envelopeId, recipientId, ConfirmSignerDialogFragment::class.java.simpleName, beginSigningButton.text.toString()
            )
            if (recipient.type == DSRecipientType.IN_PERSON_SIGNER && !isOfflineSigning){
                val email = recipientEmailEditText.text.toString().trim()
                if (email.isNotEmpty() && !DSMUtils.isEmailValid(email)) {
                    this.recipientEmailEditText.error = getString(R.string.ds_confirm_signer_invalid_email)
                    return@setOnClickListener
                }
                // This writes into the loaded recipient object, which the dismiss listener emits,
                // so subscribers receive the edited email.
                recipient.email = email
            }
            beginSigningClicked = true
            // Dismissing triggers the listener set in onResume, and that listener performs the
            // actual emission.
            dialog?.dismiss()
        }
    }

    private fun displayPrivateMessage(message: String) {
        this.privateMessageLayout.visibility = View.VISIBLE
        this.privateMessageTextView.text = message

        // Determine if the text is actually ellipsized
        this.privateMessageTextView.post {
            this.privateMessageTextView.layout?.let { layout ->
                val maxLines = this.privateMessageTextView.maxLines
                val lineCount = layout.lineCount
                if (lineCount > 0) {
                    // Read more appears if the last line is ellipsized, or if there are more lines
                    // than maxLines and line maxLines-1 is ellipsized. Example: with maxLines 3
                    // and three lines whose third has an ellipsis count above zero, the link is
                    // shown.
                    if (layout.getEllipsisCount(lineCount - 1) > 0 || (lineCount > maxLines && layout.getEllipsisCount(maxLines - 1) > 0)) {
                        DSMLog.d(TAG, "Text is ellipsized")
                        this.privateMessageReadMoreTextView.visibility = View.VISIBLE
                        this.privateMessageReadMoreTextView.setOnClickListener {
                            // The message captured at display time is emitted together with the
                            // sender and company names as they are when tapped.
                            this.privateMessageReadMoreClickSubject.onNext(PrivateMessage(this.senderName, this.companyName, message))
                        }
                    }
                }
            }
        }
    }

    private fun toggleProgressBar(shouldShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes up no space in the layout.
        this.progressBar.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    // ------------------------------------------------
    // IDisposableHandler methods
    // ------------------------------------------------

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        // All three IDisposableHandler methods delegate to compositeDisposableHandler.
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    companion object {
        const val TAG = "ConfirmSignerDialogFragment"
        /**
         * Each key is prefixed with TAG, so for example the envelope id is stored under
         * "ConfirmSignerDialogFragment.envelopeId".
         */
        private const val EXTRA_ENVELOPE_ID = "$TAG.envelopeId"
        private const val EXTRA_RECIPIENT_ID = "$TAG.recipientId"
        private const val EXTRA_COMPANY_NAME = "$TAG.companyName"
        private const val EXTRA_SENDER_NAME = "$TAG.senderName"
        private const val EXTRA_SIGNER_ALSO_SENDER = "$TAG.isSignerAlsoSender"
        private const val EXTRA_CONSUMER_DISCLOSURE_TEXT = "$TAG.consumerDisclosureText"
        private const val EXTRA_CAN_DECLINE = "$TAG.canDecline"
        /**
         * companyName and disclosureAgreement are nullable here, but onCreateView closes the
         * dialog when either is null or empty.
         */
        fun newInstance(
            envelopeId: String,
            recipientId: String,
            companyName: String?,
            disclosureAgreement: String?,
            isOfflineSigning: Boolean,
            isSignerAlsoSender: Boolean = true,
            senderName: String? = null,
            canDecline: Boolean = false
        ): ConfirmSignerDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_ENVELOPE_ID, envelopeId)
            args.putString(EXTRA_RECIPIENT_ID, recipientId)
            args.putString(EXTRA_COMPANY_NAME, companyName)
            args.putString(EXTRA_CONSUMER_DISCLOSURE_TEXT, disclosureAgreement)
            args.putBoolean("IsOfflineSigning", isOfflineSigning)
            args.putBoolean(EXTRA_SIGNER_ALSO_SENDER, isSignerAlsoSender)
            args.putString(EXTRA_SENDER_NAME, senderName)
            args.putBoolean(EXTRA_CAN_DECLINE, canDecline)
            // Arguments are attached before returning, so they are still available when the system
            // recreates the fragment.
            return ConfirmSignerDialogFragment().apply { this.arguments = args }
        }
    }
}
