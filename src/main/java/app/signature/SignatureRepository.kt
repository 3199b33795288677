package app.signature

import android.graphics.Bitmap
import app.result.Result2
import com.dalvoza.signature.domain.models.CurrentSignatureAndInitials
import com.dalvoza.signature.domain.models.SignType
import com.dalvoza.signature.domain.models.SignatureResponse

/**
 * The signed-in user's adopted signature and initials on the server, and a recipient's drawn
 * signature or initials on an envelope. Every call suspends; a missing account or user id comes
 * back as a Failure without a request.
 */
interface SignatureRepository {

    suspend fun deleteSignatureAndInitials(signatureId: String): Result2<Boolean>

    suspend fun deleteSignatureOrInitials(signatureId: String, signType: SignType): Result2<SignatureResponse>

    /**
     * Uploads [bitmap] as the recipient's signature or initials on an envelope: the first two
     * arguments are the envelope id and the recipient id.
     */
    suspend fun setRecipientSignatureOrInitials(
        recipientId: String,
        signatureId: String,
        signType: SignType,
        bitmap: Bitmap
    ): Result2<SignatureResponse>

    suspend fun getCurrentSignatureAndInitials(): Result2<CurrentSignatureAndInitials>

    suspend fun addOrUpdateSignature(signatureId: String, signType: SignType, bitmap: Bitmap): Result2<SignatureResponse>

    suspend fun getSignatureOrInitialsImage(signatureId: String, signType: SignType): Result2<CurrentSignatureAndInitials>
}
