package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSSigningException

/**
 * Follows the offline signing of a cached envelope with the signer's photo; the app takes the
 * photo when asked and reports back through the given DSCapturePhotoListener.
 */
interface DSOfflineSigningWithPhotoListener {
    fun onSuccess(envelopeId: String)

    fun onCancel(envelopeId: String)

    fun onError(exception: DSSigningException)

    fun onCapturePhotoStart(listener: DSCapturePhotoListener)
}
