/*
 * Holds process-wide request-tracking state: a session token that ApiClient's interceptor reads
 * and a getter for the current UTC time.
 */
package app.network.client

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TrackingState {
    /** The object itself, for Java callers that read TrackingState.instance. */
    @JvmField
    val instance: TrackingState = this

    @JvmStatic
    val timestamp: String
        get() {
            val date = Date()
            // A new formatter is made on each read, so no SimpleDateFormat is shared across
            // threads.
            @SuppressLint("SimpleDateFormat") val formatter =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val formattedDate = formatter.format(date)
            // The space becomes T and a Z is appended, giving yyyy-MM-ddTHH:mm:ss.SSSZ.
            return formattedDate.replace(" ", "T") + "Z"
        }

    var sessionToken: String? = null
}
