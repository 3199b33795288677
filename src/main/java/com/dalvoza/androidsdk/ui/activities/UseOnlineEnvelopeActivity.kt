package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The recipients screen of a template used online: it shows the envelope that DSTemplateDelegate
 * built from the template (handed over through DSMDomain), lets the user fill in the recipients,
 * subject and message, then creates the envelope on the server from the template and starts
 * online signing of it with the listener that DSMDomain holds.
 */
internal class UseOnlineEnvelopeActivity : UseEnvelopeActivity() {

    companion object {
        private val TAG = UseOnlineEnvelopeActivity::class.java.simpleName

        /**
         * Creates the intent to launch the activity
         *
         * @param context    The context from the calling activity
         * @param templateId The template the envelope is built from
         * @return An intent to launch this activity
         */
        fun getIntent(context: Context, templateId: String): Intent {
            val intent = Intent(context, UseOnlineEnvelopeActivity::class.java)
            intent.putExtra(PARAM_TEMPLATE_ID, templateId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val templateId = intent?.getStringExtra(PARAM_TEMPLATE_ID)
        if (templateId == null) {
            DSMLog.e(TAG, "No template Id on the intent")
            onlineUseTemplateListener?.onError("", DSTemplateException("No template Id on the intent"))
            finish()
            return
        }
        this.templateId = templateId
        setEnvelope()
    }

    /**
     * Shows the envelope built from the template; without one there is nothing to use, and the
     * screen closes with an error to the listener.
     */
    override fun setEnvelope() {
        val envelope = DSMDomain.getInstance().onlineEnvelope
        if (envelope == null) {
            DSMLog.e(TAG, "No envelope to use for the template")
            onlineUseTemplateListener?.onError(templateId ?: "", DSTemplateException("No envelope found for the template"))
            finish()
            return
        }
        envelopeId = envelope.envelopeId
        viewModel.envelope = envelope
        displayEnvelopeData(envelope)
    }

    override fun verifyRecipients(): Boolean {
        return verifyRecipients(true, false)
    }

    /**
     * The tap is recorded first. With valid recipients the envelope is created on the server from
     * the template, and signing starts on the created envelope.
     */
    override fun onSendButtonClick(actionButtonText: String) {
        DSMCore.getInstance().telemetryDelegate.cacheButtonTapEvent(
            envelopeId,
            null,
            UseOnlineEnvelopeActivity::class.java.simpleName,
            actionButtonText
        )
        val envelope = viewModel.envelope ?: return
        envelope.emailSubject = subjectEditText.text.toString().trim()
        envelope.emailBlurb = messageEditText.text.toString().trim()
        envelope.recipients = viewModel.envelopeRecipients
        if (!verifyRecipients(true)) {
            return
        }
        cacheTemplateScreenTelemetry(false)
        val templateId = this.templateId ?: return
        val signListener = DSMDomain.getInstance().onlineSignListener
        toggleBusy(true)
        val disposable = EnvelopeRepository().createEnvelopeFromTemplateSingle(templateId, envelope)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                toggleBusy(false)
                val createdEnvelopeId = response.envelopeId
                if (createdEnvelopeId == null) {
                    signListener?.onError(null, DSSigningException("Envelope not created from the template"))
                } else if (signListener != null) {
                    DocuSign.getInstance().signingDelegate.signOnline(this, createdEnvelopeId, signListener, true)
                }
                finish()
            }, { error ->
                toggleBusy(false)
                DSMLog.e(TAG, "Error creating the envelope from the template", error)
                onlineUseTemplateListener?.onError(templateId, DSTemplateException(error.message))
            })
        addDisposableToCompositeDisposable(disposable)
    }
}
