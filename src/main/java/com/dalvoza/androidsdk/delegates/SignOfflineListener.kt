/*
 * Turns the three offline signing outcomes into calls on the delegate's
 * offlineUseTemplateListener, then finishes the activity in every case, so the signing screen
 * closes whether signing succeeded, was canceled or failed.
 */
package com.dalvoza.androidsdk.delegates

import android.app.Activity
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener

/**
 * Forwards the offline signing result to the template listener and closes the activity.
 */
internal class SignOfflineListener(private val delegate: DSTemplateDelegate,
                                   private val activity: Activity,
                                   private val templateId: String?) : DSOfflineSigningListener {

    override fun onSuccess(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Envelope signed successfully")

        delegate.offlineUseTemplateListener?.onComplete(envelopeId)

        activity.finish()
    }

    override fun onCancel(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Signing envelope $envelopeId canceled")
        // TemplateId is required for output.
        templateId?.let {
            // With a null templateId the cancel is only logged; the listener gets no callback, but
            // the activity still finishes.
            delegate.offlineUseTemplateListener?.onCancel(it, envelopeId)
        }
        activity.finish()
    }

    override fun onError(exception: DSSigningException) {
        DSMLog.e(DSTemplateDelegate.TAG, exception)

        // Only the signing message is carried over; the DSSigningException itself is logged above.
        delegate.offlineUseTemplateListener?.onError(DSTemplateException(exception.message))

        activity.finish()
    }
}
