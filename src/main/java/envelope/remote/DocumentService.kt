/*
 * Declares suspend calls that fetch one envelope by envelope and account id, or one or all
 * document models, each wrapped in Result2.
 */
package envelope.remote

import app.result.Result2
import com.dalvoza.envelope.domain.models.DocumentModel
import com.dalvoza.envelope.domain.models.EnvelopeModel

interface DocumentService {
    suspend fun fetchEnvelope(envelopeId: String, accountId: String): Result2<EnvelopeModel>
    suspend fun fetchDocument(): Result2<DocumentModel>
    suspend fun fetchDocuments(): Result2<ArrayList<DocumentModel>>
}
