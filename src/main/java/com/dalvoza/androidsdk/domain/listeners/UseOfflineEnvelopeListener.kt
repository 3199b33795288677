package com.dalvoza.androidsdk.domain.listeners

import android.app.Activity
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener

/**
 * Set by the template delegate before an offline template envelope is opened; the envelope screen
 * calls it to install the signing listeners and to start offline signing.
 */
interface UseOfflineEnvelopeListener {
    fun handleOfflineListener(
        templateId: String?,
        offlineUseTemplateListener: DSOfflineUseTemplateListener?,
        offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener?
    )

    fun handleSignOffline(
        activity: Activity,
        envelopeId: String,
        templateId: String?,
        offlineUseTemplateListener: DSOfflineUseTemplateListener?,
        offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener?
    )
}
