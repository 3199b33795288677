/*
 * Resumes a draft envelope opened from a deep link. isAccessAllowed accepts a five-segment
 * custom-scheme sending link ending in a known action, or a two-segment https /prepare/ link, and
 * records the flow step and envelope id from the path. onCreate checks connectivity, timeout and
 * the signed-in user, then onSignInComplete rechecks the link and starts loader 1001 for
 * activeUser. resumeDraftEnvelope sends the envelope home with its flow step only when it is an
 * offline-signable draft sent by this user; other outcomes show a toast and go home or open the
 * envelope. The envelope id is kept across recreation in the saved state.
 */
package com.dalvoza.ink

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.Loader
import app.analytics.AnalyticsEvent
import app.analytics.FeatureArea
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import app.envelope.customfields.CustomFieldsApplier
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl
import com.dalvoza.dataaccess.EnvelopeManager
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ChainResult
import com.dalvoza.restapi.RESTException
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject

/**
 * Activity for a deep link to a sending screen intended to resume
 * a draft Envelope
 *
 */
@AndroidEntryPoint
class DeepLinkSendingEnvelopeActivity : Hilt_DeepLinkSendingEnvelopeActivity() {

    companion object {

        private val TAG2 = DeepLinkSendingEnvelopeActivity::class.java.simpleName

        private val envelopeIdKey = TAG2 + ".envelopeId"
    }

    enum class DeepLinkAction(val path: String) {
        RESUME_DRAFT("resume_draft");

        companion object {
            /**
             * Exact match against the fifth path segment; any value other than "resume_draft"
             * gives null and the link is rejected.
             */
            fun fromPath(path: String): DeepLinkAction? {
                return values().find { it.path == path }
            }
        }
    }

    enum class EnvelopeFlowStep(val flowStep: String) {
        DOCUMENTS("documents"),
        RECIPIENTS("recipients"),
        TAGGING("tagging");

        companion object {
            /**
             * A null or unmatched step gives null, and then no forwardEnvelopeFlowStep extra is
             * added.
             */
            fun fromFlowStep(flowStep: String?): EnvelopeFlowStep? {
                return values().find { it.flowStep == flowStep }
            }
        }
    }

    /**
     * Parsed from the link path and kept across recreation; it is not changed when the segment is
     * not a valid UUID.
     */
    private var envelopeId: UUID? = null

    /**
     * Not saved in state; set again each time isAccessAllowed accepts a link.
     */
    private var flowStep:EnvelopeFlowStep? = null

    /**
     * Injected by Hilt.
     */
    @Inject
    lateinit var envelopeCustomFieldsManager: EnvelopeCustomFieldsManagerImpl

    @Inject
    lateinit var envelopeDataSource: CustomFieldsApplier

    /**
     * Resumes a draft envelope when viewed from a deep link.
     */
    private fun resumeDraftEnvelope(envelope: Envelope) {
        // Envelopes that can't be signed offline, or that still have pending advanced-routing
        // recipients, are opened as they are instead of resumed.
        if (!EnvelopeUtils2.canSignOffline(envelope) || envelope.containsPendingAdvancedRoutingRecipient()) {
            AppLog.logError(TAG2, "User attempted to resume draft on an unsupported Envelope.")
            openEnvelope(envelope)
            return
        }

        // The sender id is compared as a string with the active user's id; a missing sender counts
        // as a mismatch and sends the user home.
        if (envelope.senderUserId == null || envelope.senderUserId != activeUser.userID.toString()) {
            AppLog.logError(TAG2, "User attempted to resume draft on an Envelope they were not the sender for.")
            showErrorAndFinish(R.string.EnvelopeDeepLink_WrongUser, null)
            return
        }

        // A non-draft envelope is still opened after the error toast, because it is passed to
        // showErrorAndFinish.
        if (envelope.status != Envelope.Status.CREATED) {
            AppLog.logError(TAG2, "User attempted to resume draft on an Envelope not in draft state.")
            showErrorAndFinish(R.string.EnvelopeDeepLink_NotInDraftState, envelope)
            return
        }

        DSAnalyticsUtil.getTrackerInstance(this).track(
            AnalyticsEvent.Deeplink_Signing, FeatureArea.Signing
        )

        // The draft is cached before home is started, so it is already in place when home
        // launches.
        DSApplication.getInstance().envelopeCache.setEnvelope(TempEnvelope(envelope))

        val intent = DSUtil.createHomeActivityIntent(this).putExtra("SkipBEA", false)
        if (flowStep != null) {
            intent.putExtra(
                "forwardEnvelopeFlowStep",
                flowStep
            )
        }

        startActivity(intent)
        finish()
    }

    /**
     * Parses the envelope ID from the path segment at the provided index.
     *
     * @param index The index of the envelope ID in the list of path segments.
     * @return always true; an ID that can't be parsed is only logged.
     */
    private fun parseEnvelopeId(index: Int): Boolean {
        // Example: /external/sending/envelope/<id>/resume_draft splits into external, sending,
        // envelope, <id>, resume_draft, so index 3 holds the id; for /prepare/<id>, index 1 does.
        // A malformed id leaves envelopeId as it was and still returns true.
        val pathSegments = deepLinkUri!!.pathSegments
        try {
            envelopeId = UUID.fromString(pathSegments[index])
        } catch (e: Exception) {
            AppLog.logErrorThrowable(TAG2, "Invalid envelope ID", e)
        }

        return true
    }

    /**
     * Displays an error message with a toast and finishes this activity.
     *
     * @param messageId  The message ID.
     * @param envelope The [Envelope] to be added into the envelope cache when finishing.
     */
    private fun showErrorAndFinish(
        @StringRes messageId: Int, envelope: Envelope?
    ): Unit { val toast: Toast = Toast.makeText(DSApplication.getInstance(),
            getString(messageId, DSApplication.getInstance().currentUser.userName),
            Toast.LENGTH_LONG)
        toast.show()

        // With no envelope the user goes home; otherwise the envelope is cached and home opens
        // with it.
        if (envelope == null) {
            goHomeAndFinish()
        } else {
            openEnvelope(envelope)
        }
    }

    /**
     * Opens an Envelope by setting it as a temporary envelope, then directs the user to the
     * [HomeActivity] and finishes this activity.
     *
     * @param envelope The [Envelope] to be added into the envelope cache.
     */
    private fun openEnvelope(envelope: Envelope?) {
        if (envelope == null) {
            goHomeAndFinish()
        } else {
            DSApplication.getInstance().envelopeCache.envelope = TempEnvelope(
                envelope)
            startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance(), true))
            finish()
        }
    }

    /**
     * Directs the user to the [HomeActivity] and finishes this activity.
     */
    private fun goHomeAndFinish(): Unit { startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance()))
        finish() }

    /**
     * Creates the envelope loader, wrapped in a loading dialog; cancelling the dialog
     * sends the user home.
     */
    private fun createEnvelopeLoader(): LoaderCallbacks<*> { val activity = this
        // Cancelling the loading dialog abandons the load and sends the user home.
        val listener =
            DialogInterface.OnCancelListener { activity.goHomeAndFinish() }

        // Loader id 1001 must match loadEnvelope and getLoaderCallbacks. The load uses envelopeId
        // and activeUser, so both must be set before this runs.
        return wrapLoaderDialog(1001, getString(R.string.ManageDocuments_opening_draft),
            listener, object :
                EnvelopeManager.LoadEnvelope(

                    envelopeId, activeUser, null, true, true, true,
                    false, true, envelopeCustomFieldsManager
                ) {

                override fun onLoadFinished(
                    loader: Loader<ChainResult<Envelope>>, result: ChainResult<Envelope>
                ) {
                    // hasProcessed is set before result.get(), so it stays true even when loading
                    // throws. The loader is destroyed only after a successful resume.
                    try {
                        setHasProcessed(true)
                        activity.resumeDraftEnvelope(result.get())
                        supportLoaderManager.destroyLoader(loader.id)
                    } catch (e: RESTException) {
                        // A permission error shows the wrong-user toast and any other code a
                        // generic toast, and both then go home. A null code also destroys the
                        // loader before going home.
                        when (e.errorCode) {
                            RESTException.ErrorCode.USER_LACKS_PERMISSIONS -> {
                                val toast =
                                    Toast.makeText(
                                        DSApplication.getInstance(),
                                        getString(
                                            R.string.EnvelopeDeepLink_WrongUser,
                                            DSApplication.getInstance().currentUser.userName
                                        ),
                                        Toast.LENGTH_LONG
                                    )
                                toast.show()
                            }

                            null -> {
                                Toast.makeText(
                                    DSApplication.getInstance(),
                                    R.string.Error_SorryDocumentFailedToLoadTryAgain,
                                    Toast.LENGTH_LONG
                                ).show()

                                supportLoaderManager.destroyLoader(loader.id)
                                activity.goHomeAndFinish()
                                return
                            }

                            else -> {
                                val toast =
                                    Toast.makeText(
                                        DSApplication.getInstance(),
                                        getString(R.string.Error_SorryDocumentFailedToLoadTryAgain),
                                        Toast.LENGTH_LONG
                            )
                                toast.show()
                            }
                        }

                        activity.goHomeAndFinish()
                    } catch (e: ChainLoaderException) {
                        // Chain failures also show the generic toast and go home.
                        Toast.makeText(
                            DSApplication.getInstance(),
                            R.string.Error_SorryDocumentFailedToLoadTryAgain,
                            Toast.LENGTH_LONG
                        ).show()

                        activity.goHomeAndFinish()
                    }
                }
            })
    }

    /**
     * Starts a loader that loads the envelope.
     */
    fun loadEnvelope() {
        // Starts or reattaches loader 1001, whose callbacks come from getLoaderCallbacks.
        startOrResumeLoader(1001)
    }

    override fun getLoaderCallbacks(loaderId: Int): LoaderCallbacks<*>? {
        return when (loaderId) {
            // When isConnectedThrowToast is false, no callbacks are returned for 1001; other ids
            // go to the base class.
            1001 -> when (DSApplication.getInstance().isConnectedThrowToast) {
                true -> {
                    createEnvelopeLoader() }

                else -> null
            }
            else -> super.getLoaderCallbacks(loaderId)
        }
    }

    override fun isAccessAllowed(): Boolean {
        // Returns false for any link it does not match; for a matching link it also sets flowStep
        // and envelopeId.
        val intent = intent ?: return false

        // Refuses while another envelope is already cached, so an envelope in progress is not
        // replaced.
        if (DSApplication.getInstance().envelopeCache.envelope != null) {
            Toast.makeText(
                DSApplication.getInstance(),
                getString(R.string.EnvelopeDeepLink_ActiveEnvelope),
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        val action = intent.action
        deepLinkUri = intent.data

        // Only VIEW intents that carry a URI are considered.
        if (deepLinkUri == null || Intent.ACTION_VIEW != action) {
            return false
        }

        // Custom-scheme form: host deeplink and a path under /external/sending/envelope/ with
        // exactly five segments.
        if ("docusign" == deepLinkUri?.scheme && "deeplink" == deepLinkUri?.host && deepLinkUri?.path?.startsWith(
                "/external/sending/envelope/"
            ) == true && deepLinkUri?.pathSegments?.size == 5
            ) {
            val deepLinkAction: DeepLinkAction? = DeepLinkAction.fromPath(
                deepLinkUri!!.pathSegments[4]
            )
            if (deepLinkAction == null) {
                return false
            } else {
                // An empty or absent step defaults to DOCUMENTS, while an unknown non-empty step
                // gives null.
                flowStep = if (!TextUtils.isEmpty(deepLinkUri!!.getQueryParameter("step"))){
                    EnvelopeFlowStep.fromFlowStep(deepLinkUri!!.getQueryParameter("step"))
                } else {
                    EnvelopeFlowStep.DOCUMENTS
                }
                return parseEnvelopeId(3)
            }
        }

        // Web form: any https host with path /prepare/<id>, which always starts at DOCUMENTS.
        if ("https" == deepLinkUri?.scheme && deepLinkUri?.path?.startsWith(
                "/prepare/"
            ) == true && deepLinkUri?.pathSegments?.size == 2
            ) {
            flowStep = EnvelopeFlowStep.DOCUMENTS
            return parseEnvelopeId(1)
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            // Restores the id before the checks below; onSignInComplete parses it from the link
            // again.
            envelopeId = it.getSerializable(envelopeIdKey) as UUID?
        }

        // Stops here if the base onCreate has already started finishing.
        if (isFinishing) {
            return
        } else if (!DSApplication.getInstance().isConnectedThrowToast) {
            goHomeAndFinish()
        } else if (isTimedOut) {
            logoutForInactivity()
        }
        else if (hasActiveUser()) {
            // activeUser is set first because the loader is built with activeUser.
            activeUser = DSApplication.getInstance().currentUser
            onSignInComplete()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only the id is saved; flowStep is rebuilt from the intent.
        outState.putSerializable(envelopeIdKey, envelopeId)
    }

    /**
     * Loads the link's envelope once the user has signed in; isAccessAllowed reads its id and step.
     */
    override fun onSignInComplete() {
        // A link rejected at this point goes to onDeepLinkFailed instead of loading.
        if (isAccessAllowed()) loadEnvelope() else onDeepLinkFailed()
    }
}
