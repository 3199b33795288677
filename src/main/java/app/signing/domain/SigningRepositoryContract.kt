package app.signing.domain

import app.result.Result2
import com.dalvoza.signing.domain.models.EnvelopeViewRequestModel
import java.net.URL

/**
 * The signing data calls: the URL at which a recipient signs an envelope in a web view.
 */
interface SigningRepositoryContract {
    suspend fun getRecipientSigningURL(envelopeId: String, model: EnvelopeViewRequestModel): Result2<URL>
}
