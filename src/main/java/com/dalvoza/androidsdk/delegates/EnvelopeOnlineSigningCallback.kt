/*
 * Translates online signing events into calls on the template delegate's online use-template
 * listener, wrapping signing exceptions as template exceptions. The shared boolean holder records
 * whether signing started, so onSuccess can report it. The listener is read from the delegate at
 * each call, and nothing is sent if it is null.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import kotlin.jvm.internal.Ref

class EnvelopeOnlineSigningCallback(
    private val signingStarted: Ref.BooleanObject,
    private val delegate: DSTemplateDelegate): DSOnlineSigningListener {
    override fun onStart(envelopeId: String) {
        signingStarted.element = true
        delegate.onlineUseTemplateListener?.onStart(envelopeId)
    }

    override fun onCancel(envelopeId: String, recipientId: String) {
        delegate.onlineUseTemplateListener?.onCancel(envelopeId, recipientId)
    }

    override fun onSuccess(envelopeId: String) {
        // The flag is negated. If onStart ran first, false is passed; if success arrives with no
        // prior onStart, true is passed.
        delegate.onlineUseTemplateListener?.onComplete(envelopeId, !signingStarted.element)
    }

    override fun onError(envelopeId: String?, exception: DSSigningException) {
        delegate.onlineUseTemplateListener?.onError(envelopeId,
            DSTemplateException(exception.message))
    }

    override fun onRecipientSigningError(envelopeId: String, recipientId: String, exception: DSSigningException) {
        delegate.onlineUseTemplateListener?.onRecipientSigningError(
            envelopeId, recipientId,
            DSTemplateException(exception.message))
    }
    override fun onRecipientSigningSuccess(envelopeId: String, recipientId: String) {
        delegate.onlineUseTemplateListener?.onRecipientSigningSuccess(envelopeId,
            recipientId)
    }
}
