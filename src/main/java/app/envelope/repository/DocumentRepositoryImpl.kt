/*
 * Implements the document service by calling the envelope API for the signed-in account and the
 * current envelope. Account and envelope ids come from the injected providers; when either is
 * missing, the call is skipped, and the method returns Idle or an empty model instead of a
 * failure. Exceptions from the API are caught and turned into Failure results, and the list and
 * combined-document paths also log the message. The combined document is streamed to a file under
 * the REST data directory and returned in a DocumentModel whose data points at that file.
 */
package app.envelope.repository

import android.content.Context
import app.json.toException
import app.util.logging.DsLogger
import app.model.provider.AccountProvider
import app.result.Result2
import app.util.StreamUtils
import com.dalvoza.envelope.data.api.EnvelopeApi
import com.dalvoza.envelope.domain.models.DocumentDeleteModel
import com.dalvoza.envelope.domain.models.DocumentModel
import com.dalvoza.envelope.domain.models.EnvelopeModel
import envelope.EnvelopeLockSource
import envelope.EnvelopeSupplier
import envelope.remote.DocumentService
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

internal class DocumentRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val api: EnvelopeApi,
    private val dsLogger: DsLogger,
    private val context: Context,
    private val envelopeLockInfo: EnvelopeLockSource,
    private val accountInfo: AccountProvider,
    private val envelopeInfo: EnvelopeSupplier,
) : DocumentService {

    // Builds the edit-lock header for the currently held envelope lock, if any.
    private fun buildEditHeaders(): MutableMap<String, String> {
        // An empty map is returned when no lock is held or the lock has no token, so requests then
        // go out without the edit header.
        val headerFields: MutableMap<String, String> = mutableMapOf()
        val currentEnvelopeLock = envelopeLockInfo.currentEnvelopeLock
        if (currentEnvelopeLock != null) {
            val lockHeaderKey = "X-DocuSign-Edit"
            val token = currentEnvelopeLock.lockToken
            if (null != token) {
                // Locale.US keeps the value independent of the device locale; both fields go in
                // via %s, so token abc with 300 seconds gives
                // <LockToken>abc</LockToken><LockDurationInSeconds>300</LockDurationInSeconds>
                // inside the wrapper element.
                val lockHeaderValue = String.format(
                    Locale.US,
                    "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                    token,
                    currentEnvelopeLock.lockDurationInSeconds,
                )
                headerFields[lockHeaderKey] = lockHeaderValue
            }
        }
        return headerFields
    }

    /**
     * Sends a delete request that removes the single given document from the envelope, with the
     * edit-lock headers, and runs it on Dispatchers.IO rather than the injected dispatcher.
     */
    override suspend fun fetchEnvelope(
        envelopeId: String,
        documentId: String,
    ): Result2<EnvelopeModel> = withContext(Dispatchers.IO) {
        runCatching {
            // With no account id the block yields null, which the success branch maps to an empty
            // EnvelopeModel rather than a failure.
            accountInfo.account?.accountId?.let { accountId ->
                val document = DocumentModel(documentId)
                val envelope = DocumentDeleteModel(arrayListOf(document))
                api.deleteDocument(
                    accountId.toString(),
                    envelopeId,
                    envelope,
                    buildEditHeaders(),
                )
            }
        }.fold(
            onSuccess = { response -> Result2.Success(response ?: EnvelopeModel()) },
            onFailure = { error -> Result2.Failure(error.toException()) },
        )
    }

    override suspend fun fetchDocument(): Result2<DocumentModel> {
        // Stays Idle when the account or envelope id is missing, because the nested lets then
        // produce a successful null.
        var answer: Result2<DocumentModel> = Result2.Idle

        // Only the API call runs on the injected dispatcher; writing the body to disk happens
        // afterwards on the caller's context.
        val runCatching = withContext(dispatcher) {
            runCatching {
                accountInfo.account?.accountId?.let { accountId ->
                    envelopeInfo.envelope?.envelopeIdString?.let { envelopeId ->
                        api.getCombinedDocument(
                            accountId.toString(),
                            envelopeId,
                        )
                    }
                }
            }
        }
        if (runCatching.isSuccess) {
            runCatching.getOrNull()?.let { responseBody ->
                val dmReturnObject = DocumentModel()
                answer = saveResponseToFile(responseBody, dmReturnObject, answer)
            }
        }

        // Only the message text is kept: the original exception type and stack trace are replaced
        // by a plain Exception.
        val error = runCatching.exceptionOrNull()
        if (error != null) {
            dsLogger.i(RepositoryTags.tag, error.message.toString())
            answer = Result2.Failure(Exception(error.message.toString()))
        }
        return answer
    }

    override suspend fun fetchDocuments(): Result2<ArrayList<DocumentModel>> {
        var answer: Result2<ArrayList<DocumentModel>> = Result2.Idle

        val runCatching = withContext(dispatcher) {
            runCatching {
                accountInfo.account?.accountId?.let { accountId ->
                    envelopeInfo.envelope?.envelopeIdString?.let { envelopeId ->
                        api.getAllDocumentsLite(
                            accountId.toString(),
                            envelopeId,
                        )
                    }
                }
            }
        }
        if (runCatching.isSuccess) {
            runCatching.getOrNull()?.let { model ->
                val returnDataDocuments = model.envelopeDocuments.filter { it.type == "content" }
                answer = Result2.Success(ArrayList(returnDataDocuments))
            }
        }

        val error = runCatching.exceptionOrNull()
        if (error != null) {
            dsLogger.i(RepositoryTags.tag, error.message.toString())
            answer = Result2.Failure(Exception(error.message.toString()))
        }
        return answer
    }

    // Writes the response body to a file in the data directory and attaches it to the model.
    fun saveResponseToFile(
        response: ResponseBody,
        dmReturnObject: DocumentModel,
        answer: Result2<DocumentModel>,
    ): Result2<DocumentModel> {
        val inStream = response.byteStream()
        var result = answer
        try {
            // The name is the current envelope id followed by " doc_id", so each fetch for the
            // same envelope overwrites the previous file.
            val restFile = File(
                StreamUtils.getRestDataDir(context),
                "${envelopeInfo.envelope?.envelopeIdString} doc_id",
            )
            // Data is assigned before copying, so if the copy fails the model already refers to a
            // possibly partial file, though Failure is returned instead.
            dmReturnObject.data = restFile
            StreamUtils.copy(inStream, FileOutputStream(restFile))
            result = Result2.Success(dmReturnObject)
        } catch (ex: Throwable) {
            dsLogger.i(RepositoryTags.tag, ex.message.toString())
            result = Result2.Failure(Exception(ex.message.toString()))
        }
        return result
    }
}
