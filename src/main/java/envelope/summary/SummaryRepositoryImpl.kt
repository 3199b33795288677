/*
 * Calls the document summary API for the current account on the injected dispatcher. Summary
 * fetches return a Result2, and feedback uploads only log their outcome. Both methods catch API
 * exceptions with runCatching rather than throwing them, and log failures through DsLogger under
 * the shared TAG.
 */
package envelope.summary

import app.util.logging.DsLogger
import app.model.provider.AccountProvider
import app.result.Result2
import app.util4.accountIdText
import app.util4.isEmptyId
import com.dalvoza.envelope.data.api.SummaryApi
import com.dalvoza.envelope.domain.models.DocumentSummaryResponse
import com.dalvoza.envelope.domain.models.SummaryFeedbackBody
import envelope.remote.DocumentSummaryService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Repository implementation to call the document summary API
 */

class SummaryRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val summaryApi: SummaryApi,
    private val accountInfo: AccountProvider,
    private val dsLogger: DsLogger
) : DocumentSummaryService {

    override suspend fun getDocumentSummary(
        documentId: String
    ): Result2<DocumentSummaryResponse> {

        // This check runs before switching dispatchers, so an empty or invalid account fails at
        // once without any network call.
        if (accountInfo.getAccount().isEmptyId())
            return Result2.Failure(Exception("Account Id is Empty or Invalid"))

        // Idle is only a starting value: runCatching yields either success or failure, so one of
        // the callbacks below replaces it before it is returned.
        var result:Result2<DocumentSummaryResponse> = Result2.Idle

        withContext(dispatcher) {
            val response = runCatching {
                summaryApi.getSummary(
                    accountId = accountInfo.getAccount().accountIdText(),
                    documentId = documentId)
            }

            response.onFailure {
                // The failure message carries the HTTP status code, or "null" for non-HTTP errors
                val errorCode = if(it is HttpException){
                    it.code()
                }else{
                    null
                }
             // For example, a 404 response gives a Failure whose message is "404", and an I/O
             // error gives "null".
             result = Result2.Failure(Exception(errorCode.toString()))
                dsLogger.log(TAG,"Error getting summary: ${it.message}")
            }

            response.onSuccess {
                result = Result2.Success(it)
            }
        }

        return result
    }



    override suspend fun uploadDocument(
        fields: Map<String, Any>,
        fileName: String,
        question: String,
        answer: String
    ) {
        withContext(dispatcher) {
            // Any exception, including one from building the body, is caught and only logged, so
            // the caller gets no signal of success or failure.
            runCatching {
                // question becomes summaryId and answer becomes action, and fileName is sent as
                // the documentId below.
                val body = SummaryFeedbackBody(
                    summaryId = question,
                    action = answer,
                    data = fields
                )

                summaryApi.submitFeedback(
                    accountId = accountInfo.getAccount().accountIdText(),
                    documentId = fileName,
                    body = body
                )
            }.onSuccess {
                dsLogger.log(TAG, "Feedback sent successfully")
            }.onFailure { e ->
                dsLogger.log(TAG, "Error sending feedback: ${e.message}")
            }
        }
    }

}
