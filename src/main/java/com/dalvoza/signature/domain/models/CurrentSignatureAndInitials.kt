/*
 * Pairs a signature id with its signature and initials bitmaps, each nullable.
 */
package com.dalvoza.signature.domain.models

import android.graphics.Bitmap

data class CurrentSignatureAndInitials(
    var signId: String?,
    var sigBitmap: Bitmap?,
    var initBitmap: Bitmap?
)
