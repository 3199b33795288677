package app.signature.model

import android.graphics.Bitmap
import com.dalvoza.signature.domain.models.SignatureResponse

/**
 * What the draw signature or initials dialog hands back: the drawn bitmap, and the server's answer
 * when the signature was uploaded (null when it was only kept locally).
 */
data class SignatureResult(
    val bitmap: Bitmap?,
    val response: SignatureResponse? = null
)
