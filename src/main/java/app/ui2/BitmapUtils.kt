/*
 * Encodes a bitmap as a base64 PNG data URI, logging the error and returning null on failure, and
 * tests whether a bitmap meets a minimum size.
 */
package app.ui2

import android.graphics.Bitmap
import android.util.Base64
import app.util.logging.DsLogger
import java.io.ByteArrayOutputStream

fun Bitmap.encodeBitmapToDataUri(dsLogger: DsLogger, tag: String): String? {
    var uri: String? = null
    val baos = ByteArrayOutputStream()
    var error : Throwable? = null
    try {
        this.compress(Bitmap.CompressFormat.PNG, 100, baos)
        uri = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    } catch (throwable: Throwable) {
        error = throwable
    } finally {
        // just a convention, quiet close unconditionally
        try {
            baos.close()
        } catch (throwable: Throwable) {
            // do nothing
        }
    }
    // Logged after the stream is closed; an error with no message logs an empty string.
    error?.let{ dsLogger.logError(tag, it.message ?: "")}
    return uri
}

fun isBitmapLargeEnough(im: Bitmap?): Boolean {
    // Either side reaching 15 is enough, so a 20 by 5 bitmap passes.
    return im != null && ( im.width >= 15 || im.height >= 15 )
}
