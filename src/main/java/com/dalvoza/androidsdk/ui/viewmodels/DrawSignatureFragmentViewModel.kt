package com.dalvoza.androidsdk.ui.viewmodels

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel

/**
 * View model class for [DrawSignatureFragment]
 */
class DrawSignatureFragmentViewModel : ViewModel() {
    /**
     * Kept in the view model so the drawn signature outlives fragment recreation on configuration
     * changes.
     */
    var signatureBitmap: Bitmap? = null
}
