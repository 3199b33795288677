package com.dalvoza.ink.documenthighlighting

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.BuildConfig
import com.dalvoza.ink.documenthighlighting.network.model.response.HighlightResponse
import com.dalvoza.ink.documenthighlighting.network.retrofit.DSDocumentHighlighting
import app.network2.NetworkModule
import rx.Observable
import java.util.Locale

/**
 * State that DocumentHighlightingActivity shares with its view fragment: the envelope that the
 * signing screen cached before opening highlighting, the term being searched, the envelope's
 * combined document once loaded, and the highlight responses already received, keyed by the
 * lower-cased search term.
 */
class DHViewModel : ViewModel() {

    /** The envelope the screens search; DocumentHighlightingActivity clears it when it closes. */
    val currentEnvelope: Envelope?
        get() = DSApplication.getInstance().envelopeCache.cachedEnvelope

    var searchString: String = ""

    /** The envelope's combined document; loadDocument sets it. */
    var currentDocument: Document? = null

    private val responseCache: MutableMap<String, HighlightResponse> = mutableMapOf()

    /** The envelope's documents by their id, as the highlight service names them in Marked. */
    val documentDataMap: Map<Int, Document>
        get() = currentEnvelope?.documents?.associateBy { it.getID() } ?: emptyMap()

    fun getResponseCache(): MutableMap<String, HighlightResponse> = responseCache

    /**
     * Loads the combined document of the current envelope for the current user, keeps it as
     * currentDocument and emits it. Fails when there is no envelope or no signed-in user.
     */
    fun loadDocument(): Observable<Document> = Observable.fromCallable {
        val envelope = currentEnvelope ?: throw IllegalStateException("No envelope to highlight")
        val user = DSApplication.getInstance().currentUser
            ?: throw IllegalStateException("No signed-in user")
        val document = ForkliftResults.load(
            DataAccessFactory.getFactory().documentManager(true)
                .getCombinedDocument(user, envelope, false, false)
        ).get()
        currentDocument = document
        document
    }

    /**
     * Asks the highlight service where the envelope's documents mention searchString. The answer
     * is kept in the response cache under the lower-cased term before it is emitted; a failure
     * reaches the subscriber with the service's message.
     */
    fun getDocumentHighlights(searchString: String): Observable<HighlightResponse> =
        Observable.create { subscriber ->
            val app = DSApplication.getInstance()
            val user = app.currentUser
            val envelopeId = currentEnvelope?.id
            if (user == null || envelopeId == null) {
                subscriber.onError(IllegalStateException("No user or envelope to search"))
                return@create
            }
            DSDocumentHighlighting(
                app.dsTelemetryLogger,
                NetworkModule.buildBaseUrl(app),
                user.oAuthToken?.token ?: "",
                BuildConfig.INTEGRATOR_KEY
            ).getHighlighting(
                user.accountID.toString(),
                envelopeId.toString(),
                searchString,
                object : DSDocumentHighlighting.DataResponse {
                    override fun success(response: HighlightResponse) {
                        responseCache[searchString.lowercase(Locale.getDefault())] = response
                        subscriber.onNext(response)
                        subscriber.onCompleted()
                    }

                    override fun error(message: String) {
                        subscriber.onError(Throwable(message))
                    }
                })
        }
}
