/*
 * Forwards offline signing outcomes to up to two optional template listeners, a plain one and a
 * photo one, and converts signing exceptions into template exceptions. A null listener is skipped.
 * When both are set, each receives every event.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener

class OfflineSigningCallback(
    private val listener: DSOfflineUseTemplateListener?,
    private val offlineWithPhotoListener: DSOfflineUseTemplateWithPhotoListener?,
    private val templateId: String?
) : DSOfflineSigningListener {
    override fun onCancel(envelopeId: String) {
        DSMLog.i(DSTemplateDelegate.TAG, "Saving envelope $envelopeId canceled")
        // When no template id was given, neither listener hears of the cancellation, though it is
        // still logged.
        templateId?.let {
            listener?.onCancel(it, envelopeId)
            offlineWithPhotoListener?.onCancel(it, envelopeId)
        }
    }

    override fun onError(exception: DSSigningException) {
        DSMLog.e(DSTemplateDelegate.TAG, exception)
        // A separate exception object is built for each listener.
        listener?.onError(DSTemplateException(exception.message))
        offlineWithPhotoListener?.onError(DSTemplateException(exception.message))
    }

    override fun onSuccess(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Envelope saved successfully")
        listener?.onComplete(envelopeId)
        offlineWithPhotoListener?.onComplete(envelopeId)
    }
}
