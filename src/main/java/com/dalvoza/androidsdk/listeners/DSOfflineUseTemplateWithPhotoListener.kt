/*
 * Has the same callbacks as DSOfflineUseTemplateListener plus onCapturePhotoStart, whose
 * DSCapturePhotoListener the app uses to report the photo, a cancel or an error.
 */
package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSTemplateException

interface DSOfflineUseTemplateWithPhotoListener {
    fun onComplete(envelopeId: String)

    fun onCancel(templateId: String?, envelopeId: String?)

    fun onError(exception: DSTemplateException)

    fun onCapturePhotoStart(listener: DSCapturePhotoListener)
}
