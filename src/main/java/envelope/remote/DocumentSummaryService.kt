/*
 * Declares suspend calls that fetch a document summary by envelope URI and upload file content by
 * name to a document URI with a token.
 */
package envelope.remote

import app.result.Result2
import com.dalvoza.envelope.domain.models.DocumentSummaryResponse

interface DocumentSummaryService {
    suspend fun getDocumentSummary(envelopeUri: String): Result2<DocumentSummaryResponse>
    suspend fun uploadDocument(
        fileContent: Map<String, Any>,
        name: String,
        documentUri: String,
        token: String
    )
}
