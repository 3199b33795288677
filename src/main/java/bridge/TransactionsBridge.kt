package bridge

import android.webkit.WebView
import app.util.logging.DsLogger
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * The transactions page's link to the app: the page's messages go to the
 * DSTransactionApplication interface that TransactionsFragment adds to its WebView, and the
 * JSON they carry is read back into the app's event classes.
 */
object TransactionsBridge {

    private const val TAG = "TransactionsBridge"

    /**
     * Routes the messages that the loaded page posts to DSTransactionApplication.handleTransactionEvent.
     * Objects are JSON-stringified first, so the native side always receives text.
     */
    fun connect(webView: WebView) {
        webView.evaluateJavascript(
            "window.addEventListener('message', function(event) {" +
                "    if (event.source !== window || event.origin !== window.location.origin) return;" +
                "    var data = event.data instanceof Object ? JSON.stringify(event.data) : event.data;" +
                "    DSTransactionApplication.handleTransactionEvent(data);" +
                "});",
            null,
        )
    }

    /**
     * Malformed JSON is logged and gives null, as does null input.
     */
    fun <T> parseEvent(data: String?, type: Class<T>, logger: DsLogger): T? {
        return try {
            Gson().fromJson(data, type)
        } catch (e: JsonParseException) {
            logger.info(TAG, e.toString())
            null
        }
    }
}
