/*
 * Runs captive signing on top of OnlineSigningActivity. getIntent packs the envelope id, client
 * user id, recipient id and signing URL as extras, and stores a preference that disables native
 * components in online signing. When the base class calls startSigning, the activity looks for a
 * recipient whose clientUserId matches and checks its type, status and blocking before asking the
 * view model for a signing URL. Every failed check goes through handleError, which caches an error
 * telemetry event, notifies the listener and finishes the activity. onActivityResult passes file
 * chooser results back to the ValueCallback set through fileCallback.
 */
package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener
import com.dalvoza.androidsdk.util.RecipientStatus
import androidx.annotation.Keep

/**
 * Activity to show the captive signing
 */
internal class CaptiveSigningActivity : OnlineSigningActivity() {

    /**
     * Kept so postSigningFinished can delete the cached copy; it is restored from the view model
     * when null.
     */
    private var envelope: DSEnvelope? = null

    /**
     * Receives the chosen file URIs, or null on cancel, from onActivityResult.
     */
    internal var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Fallback URI delivered when a successful result carries no data URI.
     */
    private var fileUriCallBack: Uri? = null

    companion object {
        private val TAG = CaptiveSigningActivity::class.java.simpleName
        /**
         * Builds the [CaptiveSigningActivity] intent based on the envelope id
         * @param {context}, pass the context to build the intent
         * @param {envId}, unique identifier.
         * @param {clientUserId}, optional param to be passed for embedded signing or captive signing
         * @param {recipientId}, optional param to be passed for group signing
         * @param {signingUrl}, Single use signing URL.
         */
        fun getIntent(
            context: Context,
            envId: String?,
            clientUserId: String?,
            recipientId: String? = null,
            signingUrl: String? = null
        ): Intent {
            val signingIntent = Intent(context, CaptiveSigningActivity::class.java)
            // A null envelope id becomes an empty string, while the other extras may stay null.
            signingIntent.putExtra("EnvelopeId", envId.orEmpty())
            signingIntent.putExtra("ClientUserId", clientUserId)
            signingIntent.putExtra("RecipientId", recipientId)
            signingIntent.putExtra("SigningURL", signingUrl)
            val sharedPreferences = DSISharedPreferences(context)
            // The preference is written as a side effect of building the intent, even if the
            // intent is never started.
            sharedPreferences.setDisableNativeComponentsInOnlineSigning(true)
            return signingIntent
        }
    }

    override fun startSigning(user: DSUser, envelope: DSEnvelope?, isFirstSigner: Boolean) {
        this.envelope = envelope

        // Only the first signer may sign here; any other signer ends through handleError.
        if (!isFirstSigner) {
            DSMLog.e(TAG, "Not a first signer")
            handleError("Not a first signer")
            return
        }

        // Recipients are matched on clientUserId against the base class's recipientClientUserId. A
        // null envelope or recipient list gives null, which the next check treats like no match.
        val captiveSigners: ArrayList<DSEnvelopeRecipient>? =
            envelope?.recipients?.filterTo(ArrayList()) { rcp ->
                rcp.clientUserId == recipientClientUserId
            }

        if (captiveSigners.isNullOrEmpty()) {
            DSMLog.e(TAG, "Envelope has no captive signing recipients")
            handleError("Envelope has no captive signing recipients")
            return
        }
        // When several recipients match, only the first one is used.
        val captiveSigner = captiveSigners.first()

        // Only IN_PERSON_SIGNER and SIGNER pass, and a wrong type reports the same message as no
        // match.
        if (captiveSigner.type != DSRecipientType.IN_PERSON_SIGNER && captiveSigner.type != DSRecipientType.SIGNER) {
            DSMLog.e(TAG, "Envelope has no captive signing recipients")
            handleError("Envelope has no captive signing recipients")
            return
        }
        // Only DELIVERED, SENT and CREATED can be signed; any other status is put into the error
        // message.
        if (!(captiveSigner.status == RecipientStatus.DELIVERED || captiveSigner.status == RecipientStatus.SENT || captiveSigner.status == RecipientStatus.CREATED)) {
            DSMLog.e(TAG, "Cannot Sign envelope with status " + captiveSigner.status)
            handleError("Cannot Sign envelope with status " + captiveSigner.status)
            return
        }

        // Only the first value of the returned pair is checked; true blocks signing.
        if (RecipientUtils.isSigningBlocked(captiveSigner).first == true) {
            DSMLog.e(TAG, "Cannot Sign envelope for this recipient")
            handleError("Cannot Sign envelope for this recipient")
            return
        } else {
            getOnlineSigningListener()?.onStart(envelopeId)
            // The start time is stored before the URL fetch so loading time is measured from this
            // point.
            viewModel.loadingTimeStart = System.currentTimeMillis()
            viewModel.fetchSigningUrl(user, envelopeId, captiveSigner)
        }
    }

    override fun getSigningListener(): DSCaptiveSigningListener? {
        return DSMDomain.getInstance().captiveSigningListener
    }

    /**
     * Order matters: telemetry is cached and the listener told before finish() closes the
     * activity.
     */
    private fun handleError(errorMsg: String) {
        cacheSigningErrorTelemetryEvent(errorMsg)
        getOnlineSigningListener()?.onError(
            envelopeId,
            DSSigningException(errorMsg)
        )
        finish()
    }

    override fun isCaptiveSigning(): Boolean {
        return true
    }

    override fun postSigningFinished(envelopeId: String) {
        // After a configuration change the field is empty; the view model still holds the envelope.
        if (envelope == null) envelope = viewModel.envelope
        // With a known envelope, this method only deletes the cached copy; the success telemetry,
        // onSuccess and finish run only when no envelope is found.
        if (envelope != null) {
            envelopeViewModel.deleteCachedEnvelope(envelope!!)
        } else {
            cacheFinishSigningCeremonyTelemetryEvent(envelopeId, null)
            getOnlineSigningListener()?.onSuccess(envelopeId)
            finish()
        }
    }

    fun fileCallback(fileCallback: ValueCallback<Array<Uri>>?, fileUriCallBack: Uri?) {
        this.fileCallback = fileCallback
        this.fileUriCallBack = fileUriCallBack
    }

    @Keep
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On success the data URI wins, then fileUriCallBack, else null. Non-OK results also
        // deliver null, and only the null cases reach super.
        if (resultCode == RESULT_OK) {
            if (data != null && data.data != null) {
                fileCallback?.onReceiveValue(arrayOf(data.data!!))
            } else {
                if (fileUriCallBack != null) {
                    fileCallback?.onReceiveValue(arrayOf(fileUriCallBack!!))
                } else {
                    fileCallback?.onReceiveValue(null)
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        } else {
            fileCallback?.onReceiveValue(null)
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
