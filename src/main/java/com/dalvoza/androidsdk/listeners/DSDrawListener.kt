package com.dalvoza.androidsdk.listeners

import android.graphics.Bitmap
import com.dalvoza.androidsdk.dsmodels.DSSignatureType

/** Told when the signer finished drawing a signature or initials, cancelled, or it failed. */
interface DSDrawListener {
    fun onFinishedDrawing(bitmap: Bitmap?, type: DSSignatureType)

    fun onDrawCanceled()

    fun onError(message: String?)
}
