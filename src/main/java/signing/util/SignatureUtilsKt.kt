/*
 * Encodes a bitmap as PNG, maps each SignType to an image key and picks the default signature id.
 */
package signing.util

import android.graphics.Bitmap
import app.util4.isTrueString
import com.dalvoza.signature.domain.models.SignType
import com.dalvoza.signature.domain.models.SignatureResponse
import java.io.ByteArrayOutputStream

fun Bitmap.toPngBytes(): ByteArray {
    return ByteArrayOutputStream().apply {
        // PNG is lossless, so the quality value of 100 is ignored.
        compress(Bitmap.CompressFormat.PNG, 100, this)
    }.toByteArray()
}

fun SignType.toImageKey(): String {
    return when(this) {
        SignType.SIGNATURE -> "signature_image"
        SignType.INITIALS -> "initials_image"
    }
}

fun ArrayList<SignatureResponse>.getDefaultSignatureId(): String {
    if (isEmpty()) return ""

    // The first entry is the fallback, and the last entry whose isDefault passes isTrueString
    // wins. For [A, B, C] with B and C marked default, the result is C.
    var default = first()
    for (s in this) {
        val isDefault = s.isDefault
        if (isDefault != null && isDefault.isTrueString()) {
            default = s
        }
    }

    return default.signatureId
}
