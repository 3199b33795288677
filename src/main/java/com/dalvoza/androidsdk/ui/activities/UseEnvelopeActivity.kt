/*
 * Base screen for using a template or envelope: it shows subject and message fields plus a
 * recipient list, lets a tapped recipient be edited in a details dialog, and enables a send, sign
 * or host-signing button once the recipients pass validation. onCreate wires the activity-scoped
 * view model, the domain's use-template listeners, the branded toolbars and the recipient adapter,
 * whose click stream opens the dialog. The dialog reports back through recipientEdited, which
 * changes the shared view-model recipient list in place and refreshes the button.
 * addLiveDataObserver routes loaded envelopes into displayEnvelopeData, while subclasses supply
 * setEnvelope, verifyRecipients and onSendButtonClick. Rx subscriptions live in one composite
 * handler that is cleared in onDestroy.
 */
package com.dalvoza.androidsdk.ui.activities

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.TelemetryRecipient
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.adapters.EnvelopeRecipientListAdapter
import com.dalvoza.androidsdk.ui.fragments.EnvelopeRecipientDetailsDialogFragment
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.UseEnvelopeActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import io.reactivex.disposables.Disposable
import java.util.Locale

/**
 * Implements IDisposableHandler by delegating every call to compositeDisposableHandler, and acts
 * as the dialog's callback through recipientEdited and getRecipients.
 */
internal abstract class UseEnvelopeActivity : DSIActivity(), IDisposableHandler,
    EnvelopeRecipientDetailsDialogFragment.IEnvelopeRecipientCallback {
    protected var envelopeId: String? = null

    /**
     * Only read here by cacheTemplateScreenTelemetry, where a null value is sent as an empty
     * string.
     */
    protected var templateId: String? = null

    private lateinit var recipientRecyclerView: RecyclerView

    private lateinit var envelopeRecipientListAdapter: EnvelopeRecipientListAdapter

    protected lateinit var subjectEditText: EditText

    protected lateinit var messageEditText: EditText

    private lateinit var messageTextView: TextView

    protected lateinit var progressBar: ProgressBar

    private lateinit var sendButton: Button

    protected lateinit var viewModel: UseEnvelopeActivityViewModel

    private val compositeDisposableHandler = CompositeDisposableHandler()

    /**
     * The three listeners are copied from the DSMDomain singleton in onCreate and may each be
     * null; addLiveDataObserver reports load failures only to the two offline listeners.
     */
    protected var offlineUseTemplateListener: DSOfflineUseTemplateListener? = null

    protected var offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener? = null

    protected var onlineUseTemplateListener: DSOnlineUseTemplateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_use_envelope_activity)

        // The view model is scoped to this activity, so envelopeRecipients and envelope outlive
        // configuration changes while the views are rebuilt.
        viewModel = ViewModelProvider(this, ViewModelFactory())
            .get(UseEnvelopeActivityViewModel::class.java)

        offlineUseTemplateListener = DSMDomain.getInstance().offlineUseTemplateListener
        offlineUseTemplateWithPhotoListener = DSMDomain.getInstance()
            .offlineUseTemplateWithPhotoListener
        onlineUseTemplateListener = DSMDomain.getInstance().onlineUseTemplateListener

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val title = findViewById<View>(R.id.toolbar_title) as TextView
        title.text = resources.getString(R.string.ds_use_template)

        val appearance: DSAppearance? = DSMCore.getInstance().appearance
        BrandingUtils.applyCustomAppearance(
            appearance, window, toolbar, findViewById<View>(R.id.toolbar_logo) as ImageView?,
            title,
            findViewById<View>(R.id.toolbar_sub_title) as TextView
        )

        recipientRecyclerView =
            findViewById<View>(R.id.ds_use_envelope_recipients_recycler_view) as RecyclerView
        subjectEditText =
            findViewById<View>(R.id.ds_use_envelope_subject_edit_text) as EditText
        messageEditText =
            findViewById<View>(R.id.ds_use_envelope_message_edit_text) as EditText
        messageTextView = findViewById<View>(R.id.ds_use_envelope_message_text_view) as TextView
        progressBar = findViewById<View>(R.id.ds_use_envelope_progress_bar) as ProgressBar
        sendButton = findViewById<View>(R.id.bottom_toolbar_action) as Button
        val bottomToolbar = findViewById<ViewGroup>(R.id.bottom_toolbar_action_container)
        BrandingUtils.applyToolBarButtonStyle(appearance, sendButton, bottomToolbar)

        // The adapter is given the view model's list itself, not a copy made here, so the in-place
        // clear, add and sort in displayEnvelopeData show up after notifyDataSetChanged.
        envelopeRecipientListAdapter = EnvelopeRecipientListAdapter(viewModel.envelopeRecipients)
        recipientRecyclerView.layoutManager = LinearLayoutManager(this)
        recipientRecyclerView.adapter = envelopeRecipientListAdapter
        // Must run after the adapter is created, because it subscribes to the adapter's click
        // events.
        addRecipientClickObserver()

        sendButton.setOnClickListener {
            onSendButtonClick(sendButton.text.toString())
        }

        // Runs the subclass's verifyRecipients and reads the authenticated user for the button
        // text, so it needs both to be usable already in onCreate.
        setActionButtonState()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The home button and default title are hidden because the toolbar's own title view set in
        // onCreate shows the title.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Back always reports RESULT_CANCELED and finishes directly instead of calling the
        // superclass.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        // Disposing before super stops the recipient click subscription before the views go away.
        clearAllDisposables()
        super.onDestroy()
    }

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    /**
     * Builds a flat string map for one telemetry event; the flag picks the
     * template-recipient-screen event when true and the online-signing one when false, with the
     * same parameters either way.
     */
    protected fun cacheTemplateScreenTelemetry(isTemplateReceipientScreen: Boolean) {
        val templateParams: HashMap<String, String> = HashMap()
        templateParams["success"] = Status.YES.state
        templateParams["templateID"] = templateId ?: ""
        templateParams["created_from_template"] = Status.YES.state
        val recipients: ArrayList<TelemetryRecipient> = ArrayList()
        // Each recipient is reduced to id, type, routing order and role name, in the current order
        // of envelopeRecipients.
        for (recipient in viewModel.envelopeRecipients) {
            recipients.add(
                TelemetryRecipient(
                    recipient.recipientId.toString(), recipient.type,
                    recipient.routingOrder, recipient.roleName
                )
            )
        }
        // The recipient list is stored as one JSON string because the map holds only string
        // values.
        templateParams["recipients_routing_order"] = DSMUtils.getGson().toJson(recipients)
        templateParams["display_template_recip_screen_setting"] =
            if (DSISharedPreferences(this).getDisplayTemplateRecipientsScreen()) "Yes" else "No"

        if (isTemplateReceipientScreen) {
            DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
                TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.category,
                TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.event,
                templateParams
            )
        } else {
            DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
                TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.category,
                TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.event,
                templateParams
            )
        }
    }

    abstract fun onSendButtonClick(actionButtonText: String)

    @Throws(DSMException::class)
    abstract fun setEnvelope()

    abstract fun verifyRecipients(): Boolean

    private fun addRecipientClickObserver() {
        // Subscribed on the io scheduler but observed on the main thread, because onNext starts
        // fragment transactions, which need the UI thread.
        val disposable = envelopeRecipientListAdapter.getClickEvent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : io.reactivex.observers.DisposableObserver<DSRecipient>() {
                override fun onNext(recipient: DSRecipient) {
                    // Only envelope recipients open the details dialog; a click on any other
                    // DSRecipient is ignored.
                    if (recipient is DSEnvelopeRecipient) {
                        val fragment =
                            supportFragmentManager.findFragmentByTag(RECIPIENT_DETAILS_DIALOG)
                        //Return if a dialog fragment is already being shown.
                        if (fragment != null && fragment.isAdded) {
                            return
                        }
                        val dialog = EnvelopeRecipientDetailsDialogFragment.newInstance(
                            recipient
                        )
                        val transaction = supportFragmentManager.beginTransaction()
                        dialog.show(transaction, RECIPIENT_DETAILS_DIALOG)
                    }
                }

                // Errors are swallowed; under Rx rules the observer then gets no more events, so
                // later clicks would open no dialog.
                override fun onError(exception: Throwable) {
                    //Do nothing
                }

                override fun onComplete() {
                    //Do nothing
                }
            })
        // Registering the subscription lets onDestroy dispose it through clearAllDisposables.
        addDisposableToCompositeDisposable(disposable)
    }

    @Throws(DSMCoreException::class, DSAuthenticationException::class)
    override fun recipientEdited(
        recipientId: String,
        signerName: String,
        inPersonName: String?,
        email: String
    ) {
        // Only the first recipient with a matching id is changed; an unknown id leaves the list as
        // it is, but the list and button are still refreshed below.
        for (recipient: DSEnvelopeRecipient in viewModel.envelopeRecipients) {
            if (recipient.recipientId == recipientId) {
                recipient.signerName = signerName
                // hostName is overwritten for every type, so a null inPersonName clears it.
                recipient.hostName = inPersonName
                // For an in-person signer the entered email is the host's, so it goes to hostEmail
                // and the recipient's own email is kept.
                if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                    recipient.hostEmail = email
                } else {
                    recipient.email = email
                }
                break
            }
        }

        envelopeRecipientListAdapter.notifyDataSetChanged()
        setActionButtonState()
    }

    @Throws(DSAuthenticationException::class)
    private fun getActionButtonText(): String {
        // Sorts the recipients against the authenticated user and keeps the CURRENT section, with
        // an empty list when that key is missing.
        val roleSection =
            RecipientUtils.getSortedRecipientsForUser(
                AuthUtils.getAuthUser().user, viewModel.envelopeRecipients, null, true
            )
        val currentRecipients: List<DSRecipient> =
            roleSection[RecipientSection.CURRENT] ?: ArrayList()
        // Example: a current in-person signer gives the host-signing text, other current
        // recipients give the sign text, and no current recipients give the send text.
        if (currentRecipients.isNotEmpty()) {
            for (recipient: DSRecipient in currentRecipients) {
                if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                    return getString(R.string.ds_use_template_host_signing)
                }
            }
            return getString(R.string.ds_use_template_sign)
        }
        return getString(R.string.ds_use_template_send)
    }

    @Throws(DSMCoreException::class, DSAuthenticationException::class)
    private fun setActionButtonState() {
        // Enablement comes from the subclass's verifyRecipients, so each edit or reload
        // re-validates.
        sendButton.isEnabled = verifyRecipients()
        sendButton.text = getActionButtonText()
        val bottomToolbarActionContainer = findViewById<ViewGroup>(
            R.id.bottom_toolbar_action_container
        )
        val appearance: DSAppearance? = DSMCore.getInstance().appearance
        // Re-applies the same branding style used in onCreate, now with the new enabled state and
        // text.
        BrandingUtils.applyToolBarButtonStyle(appearance, sendButton, bottomToolbarActionContainer)
    }

    /**
     * Hands the dialog the view model's live list, not a snapshot built here.
     */
    override fun getRecipients(): List<DSEnvelopeRecipient> {
        return viewModel.envelopeRecipients
    }

    protected fun toggleBusy(busy: Boolean) {
        progressBar.visibility = if (busy) View.VISIBLE else View.GONE
    }

    protected fun displayEnvelopeData(envelope: DSEnvelope) {
        // Subject and message are only overwritten when the envelope has a value, so a null keeps
        // what the fields already show.
        envelope.emailSubject?.let {
            subjectEditText.setText(it)
        }
        envelope.emailBlurb?.let {
            messageEditText.setText(it)
        }

        // When the envelope has no recipient list, the current list stays as it is, and only the
        // button state is refreshed.
        envelope.recipients?.let { recipients ->
            viewModel.envelopeRecipients.clear()
            val authUser: DSUser = AuthUtils.getAuthUser().user
            for (recipient in recipients) {
                // A recipient with its own email subject, body or language makes the shared fields
                // meaningless when there are several recipients, so they are hidden; with a single
                // recipient its own subject and body fill them instead.
                if (recipient.emailBody != null || recipient.emailSubject != null ||
                    recipient.emailSupportedLanguage != null
                ) {
                    if (recipients.size > 1) {
                        subjectEditText.visibility = View.GONE
                        messageEditText.visibility = View.GONE
                        messageTextView.visibility = View.GONE
                    } else {
                        subjectEditText.setText(recipient.emailSubject)
                        messageEditText.setText(recipient.emailBody)
                    }
                }
                val roleName = recipient.roleName
                if (!roleName.isNullOrBlank()) {
                    // Role names are matched after lowercasing in English locale, so "Sender" or
                    // "@Me" match; such recipients get the signed-in user's email and name, but
                    // only where those fields are empty.
                    if (MAGIC_SENDER_ROLE_NAMES.contains(roleName.lowercase(Locale.ENGLISH))) {
                        // For an in-person signer the user becomes the host, so hostEmail and
                        // hostName are filled instead of email and signerName.
                        if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                            if (recipient.hostEmail.isNullOrEmpty()) {
                                recipient.hostEmail = authUser.email
                            }
                            if (recipient.hostName.isNullOrEmpty()) {
                                recipient.hostName = authUser.name
                            }
                        } else {
                            if (recipient.email.isNullOrEmpty()) {
                                recipient.email = authUser.email
                            }
                            if (recipient.signerName.isNullOrEmpty()) {
                                recipient.signerName = authUser.name
                            }
                        }
                    }
                }
                viewModel.envelopeRecipients.add(recipient)
            }
            // Sorting by routingOrder is stable, so recipients with equal order keep the order
            // they had in the envelope.
            if (viewModel.envelopeRecipients.size > 1) {
                viewModel.envelopeRecipients.sortBy { recipientE ->
                    recipientE.routingOrder
                }
            }

            envelopeRecipientListAdapter.notifyDataSetChanged()
        }
        // Called even when recipients were null, so the button always matches the displayed data.
        setActionButtonState()
    }

    // Add the observer for tracking the livedata of envelope
    protected fun addLiveDataObserver() {
        // Observed with this activity as lifecycle owner, so updates arrive only while the
        // activity is started.
        viewModel.envelopeLiveDataWrapper.observe(this) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    toggleBusy(false)
                    val envelope = it.data
                    // A SUCCESS without data is treated as a failed template fetch and reported to
                    // the offline listeners; the online listener is not told.
                    envelope?.let { displayEnvelopeData(it) } ?: run {
                        offlineUseTemplateListener?.onError(DSTemplateException("Error fetching the template"))
                        offlineUseTemplateWithPhotoListener?.onError(DSTemplateException("Error fetching the template"))
                    }
                }

                ResourceStatus.ERROR -> {
                    toggleBusy(false)
                    // With a null exception, the only effect is hiding the progress bar.
                    val throwable = it.exception as DSEnvelopeException?
                    if (throwable != null) {
                        DSMLog.e(TAG, throwable)

                        offlineUseTemplateListener?.onError(DSTemplateException(throwable.message))
                        offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(throwable.message))
                    }
                }

                // LOADING only shows the progress bar; the fields and list keep their old
                // contents.
                ResourceStatus.LOADING -> {
                    toggleBusy(true)
                }
            }
        }
    }

    /**
     * Checks the recipients of viewModel.envelope and returns true when the envelope or its
     * recipient list is null. It stops at the first failing recipient, showing at most one toast
     * when showValidationMessages is true.
     */
    protected fun verifyRecipients(
        checkForDuplicatePeople: Boolean,
        showValidationMessages: Boolean = true
    ): Boolean {
        viewModel.envelope?.let {
            it.recipients?.let { recipients ->
                val people: MutableSet<String> = mutableSetOf()
                for (recipient in recipients) {
                    when (recipient.type) {
                        DSRecipientType.IN_PERSON_SIGNER -> {
                            val inPersonName = recipient.signerName
                            val hostName = recipient.hostName
                            val hostEmail = recipient.hostEmail
                            // An in-person signer needs a signer name, host name and host email
                            // that are not blank; other types need only a name and email.
                            if (inPersonName.isNullOrBlank() || hostName.isNullOrBlank() ||
                                hostEmail.isNullOrBlank()
                            ) {
                                if (showValidationMessages) {
                                    Toast.makeText(
                                        this,
                                        "Cannot leave empty name - IPS",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                return false
                            }
                        }

                        else -> {
                            val recipientName = recipient.signerName
                            val recipientEmail = recipient.email

                            if (recipientName.isNullOrBlank() || recipientEmail.isNullOrBlank()) {
                                if (showValidationMessages) {
                                    Toast.makeText(
                                        this,
                                        "Cannot leave empty name",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                return false
                            }
                        }
                    }
                    if (checkForDuplicatePeople) {
                        val sameRecipientRoleOrder: String =
                            "${(recipient.email ?: "").lowercase(Locale.ENGLISH)} " +
                                    " ${recipient.signerName?.lowercase(Locale.ENGLISH)} ${recipient.routingOrder}"

                        if (people.contains(sameRecipientRoleOrder)) {
                            // This toast is shown only when showValidationMessages is true.
                            if (showValidationMessages) {
                                Toast.makeText(
                                    this,
                                    R.string.ds_offline_different_routing_order_same_recipient_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            return false
                        }

                        // Keys are only collected when duplicate checking is on, so the set stays
                        // empty otherwise.
                        people.add(sameRecipientRoleOrder)
                    }
                }
            }
        }
        return true
    }

    companion object {
        /**
         * Intent extra keys are prefixed with this class's simple name, so they don't clash with
         * extras of other classes.
         */
        val PARAM_ENVELOPE_ID = UseEnvelopeActivity::class.java.simpleName + ".paramEnvelopeID"

        val PARAM_TEMPLATE_ID = UseEnvelopeActivity::class.java.simpleName + ".paramTemplateID"

        val PARAM_INSERTED_PDF = UseEnvelopeActivity::class.java.simpleName + ".paramInsertedPDF"

        val PARAM_INSERTED_PDF_LOCATION = UseEnvelopeActivity::class.java.simpleName +
                ".paramInsertedPDFLocation"

        private val TAG: String = UseEnvelopeActivity::class.java.simpleName

        /**
         * The same tag is used to show the dialog and to find it again before showing another.
         */
        private val RECIPIENT_DETAILS_DIALOG: String =
            "$TAG.recipient_details_dialog"

        /**
         * Entries must stay lowercase, because displayEnvelopeData lowercases role names before
         * looking them up.
         */
        val MAGIC_SENDER_ROLE_NAMES: HashSet<String> = hashSetOf(
            "sender",
            "me",
            "self",
            "@sender",
            "@me",
            "@self"
        )
    }
}
