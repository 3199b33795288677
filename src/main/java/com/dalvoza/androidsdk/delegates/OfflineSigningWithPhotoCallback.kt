/*
 * Relays offline signing-with-photo events to the template delegate's photo listener and closes
 * the hosting activity once signing ends. The listener is looked up on the delegate at each event.
 * A null listener just skips notification, while the activity is still finished.
 */
package com.dalvoza.androidsdk.delegates

import android.app.Activity
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCapturePhotoListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener

class OfflineSigningWithPhotoCallback(
    private val delegate: DSTemplateDelegate,
    private val activity: Activity,
    private val templateId: String?
) : DSOfflineSigningWithPhotoListener {

    override fun onCancel(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Signing envelope $envelopeId canceled")
        // Without a template id the listener hears nothing, yet the activity is still finished
        // below.
        templateId?.let { delegate.offlineUseTemplateWithPhotoListener?.onCancel(it, envelopeId) }
        activity.finish()
    }

    /**
     * Unlike the other callbacks, this one leaves the activity open and only hands the capture
     * listener through.
     */
    override fun onCapturePhotoStart(listener: DSCapturePhotoListener) {
        DSMLog.d(DSTemplateDelegate.TAG, "Signing envelope onCapturePhotoStart")
        delegate.offlineUseTemplateWithPhotoListener?.onCapturePhotoStart(listener)
    }

    override fun onError(exception: DSSigningException) {
        DSMLog.e(DSTemplateDelegate.TAG, exception)
        delegate.offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
        activity.finish()
    }

    override fun onSuccess(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Envelope signed successfully")
        delegate.offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
        activity.finish()
    }
}
