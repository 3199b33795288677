/*
 * Lets the user finish an envelope made from a template and caches it for offline signing instead
 * of sending it. onCreate reads the envelope and template ids from the launch intent, builds an
 * EnvelopeViewModel, registers its result observer and then loads the envelope through the
 * inherited view model. The send button logs the tap, copies the edited subject and message into
 * the envelope and, if the recipient check passes, asks EnvelopeViewModel to cache it. The
 * observer then either opens offline signing or updates the envelope, and records an
 * envelope-creation telemetry event for success or failure.
 */
package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.TelemetryRecipient
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory

import java.net.URI
import java.util.ArrayList
import java.util.Locale

internal class UseOfflineEnvelopeActivity : UseEnvelopeActivity() {
    /**
     * Set in onCreate only after both intent ids are present, so it is never read on the
     * early-finish paths; it carries the caching result, apart from the inherited viewModel that
     * holds the envelope itself.
     */
    private lateinit var envelopeViewModel: EnvelopeViewModel

    companion object {
        private val TAG = UseOfflineEnvelopeActivity::class.java.simpleName

        /**
         * Creates the intent to launch the activity
         *
         * @param context    The context from the calling activity
         * @param envelopeId The envelope Id
         * @return An intent to launch this activity
         */
        fun getIntent(
            context: Context, envelopeId: String, templateId: String,
            insertedPDFFile: URI?, position: DSDocumentInsertAtPosition?
        ): Intent {
            val intent = Intent(context, UseOfflineEnvelopeActivity::class.java)
            intent.putExtra(PARAM_ENVELOPE_ID, envelopeId)
            intent.putExtra(PARAM_TEMPLATE_ID, templateId)
            // Only a flag saying whether a PDF was given goes into the intent; the URI itself is
            // not stored.
            intent.putExtra(PARAM_INSERTED_PDF, insertedPDFFile != null)
            // Lowercasing with Locale.ENGLISH keeps the stored text the same on every device
            // locale; a null position leaves this extra null.
            intent.putExtra(PARAM_INSERTED_PDF_LOCATION, position?.toString()?.lowercase(Locale.ENGLISH))
            return intent
        }
    }

    /**
     * Shows the spinner before checking anything. On success it stays visible until the observer
     * receives the cache result; a failed recipient check hides it here.
     */
    private fun cacheEnvelope() {
        progressBar.visibility = View.VISIBLE

        // The safe calls skip all three writes if the envelope has not been loaded yet, leaving
        // nothing for the later cache call to use.
        viewModel.envelope?.emailSubject = subjectEditText.text.toString().trim()
        viewModel.envelope?.emailBlurb = messageEditText.text.toString().trim()
        viewModel.envelope?.recipients = viewModel.envelopeRecipients

        // The envelope is cached only when the inherited recipient check accepts it.
        if (verifyRecipients(true)) {
            cacheTemplateScreenTelemetry(true)
            viewModel.envelope?.let { envelopeViewModel.cacheEnvelope(it) }
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * The tap is logged before caching starts, so it is recorded even if recipient verification
     * later fails.
     */
    override fun onSendButtonClick(buttonText: String) {
        DSMCore.getInstance().telemetryDelegate.cacheButtonTapEvent(
            envelopeId,
            null,
            UseOfflineEnvelopeActivity::class.java.simpleName,
            buttonText
        )
        cacheEnvelope()
    }

    private fun initLiveDataObservers() {
        // Observe the result of caching the envelope for offline use
        envelopeViewModel.cacheEnvelopeLiveDataWrapper.observe(this) { listDSMLiveDataWrapper ->
            when (listDSMLiveDataWrapper.status) {

                // The cached envelope's id arrives as the wrapper's data; a null id becomes an
                // empty string.
                ResourceStatus.SUCCESS -> {
                    progressBar.visibility = View.GONE
                    val envelopeId = (listDSMLiveDataWrapper.data as String?) ?: ""
                    val validRecipients =
                        RecipientUtils.getSortedRecipientsForUser(
                            AuthUtils.getAuthUser().user,
                            viewModel.envelopeRecipients,
                            null,
                            true
                        )
                    // A missing CURRENT entry counts as an empty list, so it takes the same path
                    // as a section with no recipients.
                    val currentRecipients = validRecipients[RecipientSection.CURRENT] as ArrayList<*>? ?: ArrayList<Any>()

                    DSMLog.d(TAG, "Envelope created for offline signing with id: $envelopeId")

                    val isInsertedPDF = intent?.getBooleanExtra(PARAM_INSERTED_PDF, false) ?: false
                    val insertedPDFLocation = intent?.getStringExtra(PARAM_INSERTED_PDF_LOCATION)
                    val attributes = hashMapOf(
                        "success" to Status.YES.state,
                        "envelopeID" to envelopeId,
                        "created_from_template" to Status.YES.state,
                        "insertedPDFToTemplate" to if (isInsertedPDF) Status.YES.state else Status.NO.state
                    )
                    insertedPDFLocation?.let {
                        attributes["insertedPDFLocation"] = it
                    }

                    val recipientList = mutableListOf<TelemetryRecipient>()
                    viewModel.envelopeRecipients.forEach {
                        recipientList.add(
                            TelemetryRecipient(
                                it.recipientId.toString(),
                                it.type,
                                it.routingOrder,
                                it.roleName
                            )
                        )
                    }
                    // This choice decides the next screen. For example, if the sorted map has no
                    // CURRENT entry, the envelope is updated and no offline signing is opened.
                    // With one or more CURRENT recipients, offline signing is opened instead.
                    if (currentRecipients.isEmpty()) {
                        updateEnvelope(envelopeId)
                    } else {
                        openOfflineSigning(envelopeId)
                    }
                    // This repeats the branch condition above so the telemetry value matches the
                    // path that was actually taken.
                    attributes["envelope_sign"] = if (currentRecipients.isEmpty()) "No" else "Yes"
                    // Every recipient in the view model is serialized to JSON here, not only the
                    // CURRENT ones.
                    attributes["recipients_routing_order"] = DSMUtils.getGson().toJson(recipientList)
                    val displayScreen = DSISharedPreferences(this).getDisplayTemplateRecipientsScreen()
                    attributes["display_template_recip_screen_setting"] = if (displayScreen) "Yes" else "No"
                    DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
                        TelemetryEventCategory.ENVELOPE_CREATION.category,
                        TelemetryEventCategory.ENVELOPE_CREATION.event,
                        attributes
                    )
                }
                // Here envelopeId is the activity's field, because the local of the same name
                // exists only in the success branch.
                ResourceStatus.ERROR -> {
                    progressBar.visibility = View.GONE

                    val isInsertedPDF = intent?.getBooleanExtra(PARAM_INSERTED_PDF, false) ?: false
                    val insertedPDFLocation = intent?.getStringExtra(PARAM_INSERTED_PDF_LOCATION)
                    val attributes = hashMapOf(
                        "success" to Status.NO.state
                    )
                    envelopeId?.let {
                        attributes["envelopeID"] = it
                    }
                    // The failure event keeps the same keys as the success event where it can,
                    // apart from the envelope_sign and recipient entries.
                    attributes["created_from_template"] = Status.YES.state

                    (listDSMLiveDataWrapper.exception as DSEnvelopeException?)?.message?.let {
                        attributes["error_reason"] = it
                    }

                    attributes["insertedPDFToTemplate"] = if (isInsertedPDF) Status.YES.state else Status.NO.state
                    insertedPDFLocation?.let {
                        attributes["insertedPDFLocation"] = it
                    }

                    val exception : DSEnvelopeException? = listDSMLiveDataWrapper.exception as DSEnvelopeException?
                    DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
                        TelemetryEventCategory.ENVELOPE_CREATION.category,
                        TelemetryEventCategory.ENVELOPE_CREATION.event,
                        attributes
                    )

                    // Both template listeners get the same message wrapped in a
                    // DSTemplateException; either one may be unset, and then it is skipped.
                    offlineUseTemplateListener?.onError(
                        DSTemplateException(exception?.message)
                    )
                    offlineUseTemplateWithPhotoListener?.onError(
                        DSTemplateException(exception?.message)
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Hands signing to the domain's offline listener together with both template listeners. If no
     * listener is registered, nothing happens.
     */
    private fun openOfflineSigning(envelopeId: String) {
        DSMDomain.getInstance().useOfflineEnvelopeListener?.let {
            it.handleSignOffline(
                this,
                envelopeId,
                templateId,
                offlineUseTemplateListener,
                offlineUseTemplateWithPhotoListener
            )
        }
    }

    /**
     * The domain listener, if any, receives the template id and listeners first.
     * EnvelopeUtils.updateEnvelope then runs whether or not a listener exists.
     */
    private fun updateEnvelope(envelopeId: String) {
        DSMLog.d(TAG, "Updating the envelope")
        DSMDomain.getInstance().useOfflineEnvelopeListener?.let {
            it.handleOfflineListener(
                templateId,
                offlineUseTemplateListener,
                offlineUseTemplateWithPhotoListener
            )
        }
        EnvelopeUtils.updateEnvelope(this, envelopeId, TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both ids are required. A missing one is reported to offlineUseTemplateListener, and the
        // return stops the view model and observers from being set up on a finishing activity.
        if (intent != null && intent.hasExtra(PARAM_ENVELOPE_ID)) {
            if (!intent.hasExtra(PARAM_TEMPLATE_ID)) {
                DSMLog.e(TAG, "No template Id on the intent")
                offlineUseTemplateListener?.onError(
                    DSTemplateException("No template Id on the intent")
                )
                finish()
                return
            } else {
                envelopeId = intent.getStringExtra(PARAM_ENVELOPE_ID)
                templateId = intent.getStringExtra(PARAM_TEMPLATE_ID)
            }
        } else {
            DSMLog.e(TAG, "No envelope Id on the intent")
            offlineUseTemplateListener?.onError(
                DSTemplateException("No envelope Id on the intent")
            )
            finish()
            return
        }

        // The view model and its observer are set up before setEnvelope, so a cache result is
        // never posted before anything is observing it.
        val viewModelFactory = ViewModelFactory()
        envelopeViewModel = ViewModelProvider(this, viewModelFactory).get(EnvelopeViewModel::class.java)
        initLiveDataObservers()
        setEnvelope()
    }

    /**
     * The envelope is fetched only when the recipient list is null or empty, so recipients already
     * held in the view model are not fetched again. The observer is added before the request so
     * the response is not missed.
     */
    override fun setEnvelope() {
        if (viewModel.envelopeRecipients == null ||
            viewModel.envelopeRecipients.isEmpty()
        ) {
            addLiveDataObserver()
            envelopeId?.let { viewModel.getEnvelope(it, true) }
        }
    }

    /**
     * The no-argument check is routed to the two-argument overload with fixed flags true and
     * false.
     */
    override fun verifyRecipients(): Boolean {
        return verifyRecipients(true, false)
    }
}
