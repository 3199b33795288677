/*
 * Produces the current time in UTC as an ISO 8601 style string with milliseconds: it formats with
 * a space separator, swaps the space for "T" and appends "Z".
 */
package device.info

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class UtcTimestampProvider : device.contract.TimeStampGenerator {
    private val formatter: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)

    override fun getUtcTimestamp(): String {
        val date = Date()
        formatter.timeZone = TimeZone.getTimeZone("UTC")

        // ISO 8601 format, for example
        // 2022-08-02T21:36:47.123Z
        return formatter.format(date).replace(" ", "T") + "Z"
    }
}
