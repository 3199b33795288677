/*
 * Adds WebView helpers to SigningFragment for bridge setup, attachment renaming, accept-type
 * checks and JSON parsing. Bridge setup has two steps. It first asks the page whether
 * window.DSSigning exists, and only then, in the callback, runs DSSigning.init. The init hook
 * forwards page messages to DSSigningApplication.receiveMessage and suppresses a set of dialogs.
 * Every script goes through evaluateJs, which logs it and does nothing when the WebView is null.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import app.attachment.AttachmentDocument
import app.util.logging.DsLogger
import com.dalvoza.signing.ui.view.fragment.SigningFragment
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.io.File
import java.io.IOException

fun SigningFragment.initDsSigningBridge(webView: WebView?) {
    val initializedOnPage = String.format("window.%s != null", "DSSigning")
    // The callback gets the script result as JSON text, for example "true".
    evaluateJs(webView, initializedOnPage) { initialized: String -> this.initBridgeIfAvailable(webView, initialized) }
}

private fun SigningFragment.initBridgeIfAvailable(webView: WebView?, initialized: String) {
    // Only the text "true" passes, so false or null results skip init.
    if (initialized.toBoolean()) {
        // Object data is stringified before it reaches the native receiver, and primitives pass
        // through unchanged.
        val initScript = String.format(("%s.init({" +
                "    sendMessage: function(id, data) {" +
                "        var filteredData = data instanceof Object ? JSON.stringify(data) : data;" +
                "        DSSigningApplication.receiveMessage(id, filteredData);" +
                "    }," +
                "    suppress:{" +
                "        addCCRecipientsDialog: true," +
                "        advancedPaymentDialog: true," +
                "        applyDigitalCertificateDialog: true," +
                "        sessionAboutToEndDialog: true," +
                "        signingErrorDialog: true," +
                "        mobileOptimizedToggle: true," +
                "    }" +
                "});"), "DSSigning")
        evaluateJs(webView, initScript, null)
    }
}

fun SigningFragment.evaluateJs(webView: WebView?, javascript: String, callback: ValueCallback<String>?) {
    dsLogger.debug(SigningFragment.TAG, "evaluateJS: $javascript")
    webView?.evaluateJavascript(javascript, callback)
}

@Throws(Exception::class)
fun SigningFragment.renameWithExtension(oldFile: Uri, attachmentDocument: AttachmentDocument): File {
    // Build new file path 
    val path = oldFile.path
    val file: File? = if (path != null) File(path) else null
    // Example: /cache/tmp1 with fileName report.pdf and extension pdf becomes /cache/report.pdf,
    // then /cache/report after the trim, then /cache/report.pdf again.
    var newPath = file?.parent + "/" + attachmentDocument.fileName
    if (attachmentDocument.fileName?.contains(".") == true) {
        // The name contains a dot, so the last dot in the path lies within the name.
        newPath = newPath.substring(0, newPath.lastIndexOf("."))
    }

    // Add extension 
    newPath += "." + attachmentDocument.extension

    // Rename file 
    val newFile = File(newPath)
    // renameTo reports failure by returning false rather than throwing, so that result is turned
    // into an IOException.
    if (file != null && !file.renameTo(newFile)) {
        throw IOException("Could not rename file to $newPath")
    }
    return newFile
}

fun SigningFragment.acceptsImageTypes(acceptTypes: Array<String>): Boolean {
    // Accept when any of the requested types is an image type
    for (type in acceptTypes) {
        if (type.contains("image")) {
            return true
        }
    }
    return false
}

fun <T> SigningFragment.parseJson(message: String?, tClass: Class<T>, dsLogger: DsLogger): T? {
    var responseObj: T? = null
    try {
        // Malformed JSON throws a JsonParseException subtype, which is logged here, and the method
        // then returns null.
        responseObj = Gson().fromJson(message, tClass)
    } catch (e: JsonParseException) {
        dsLogger.i(SigningFragment.TAG, e.toString())
    }
    return responseObj
}

fun <T> parseJsonWithBuilder(message: String?, tClass: Class<T>, dsLogger: DsLogger): T? {
    var responseObj: T? = null
    try {
        // Same as parseJson, but with a lenient Gson and no SigningFragment receiver.
        responseObj = GsonBuilder().setLenient().create().fromJson(message, tClass)
    } catch (e: JsonParseException) {
        dsLogger.i(SigningFragment.TAG, e.toString())
    }
    return responseObj
}
