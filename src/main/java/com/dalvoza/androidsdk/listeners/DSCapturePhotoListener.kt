package com.dalvoza.androidsdk.listeners

import android.net.Uri

/** What the app reports back after taking the signer's photo for signing with photo. */
interface DSCapturePhotoListener {
    fun onCapturePhotoSuccess(uri: Uri?)

    fun onCapturePhotoCancel()

    fun onCapturePhotoError(error: String)
}
