package app.dateformat

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Helper to handle display of the date/time
 */
internal object DateFormatHelper {

    private fun currentDate(): Date = Calendar.getInstance().time

    private fun isValidFormat(format: String): Boolean {
        return try {
            // Formatting once surfaces pattern errors; any exception counts as invalid.
            SimpleDateFormat(format, Locale.getDefault()).format(Calendar.getInstance().time)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Now formatted
     * @param customFormat format suggested by user
     * @param defaultFormat by default format option (eg. hh:mm a)
     */
    fun formatNow(customFormat: String?, defaultFormat: String) =
        formatDate(customFormat, defaultFormat, currentDate())

    fun formatDate(customFormat: String?, defaultFormat: String, dateTime: Date?): String {
        // A null or empty custom format falls back to the default.
        val format = if (customFormat.isNullOrEmpty()) defaultFormat else customFormat
        val dateTime = dateTime ?: currentDate() // current or user defined
        val locale: Locale = Locale.getDefault()
        var simpleDateFormat: SimpleDateFormat
        var activeFormat = format

        try {
            simpleDateFormat = SimpleDateFormat(format, locale) // USER INPUT

        } catch (e: IllegalArgumentException) {
            // Track the pattern actually in use so the am/pm check reads it.
            activeFormat = defaultFormat
            // The default is not guarded here; an invalid default pattern throws.
            simpleDateFormat = SimpleDateFormat(defaultFormat, locale)
        }

        // Correct casing for AM/PM for English (AA)
        if (locale.language.lowercase(locale) == "en" && activeFormat.contains("aa")) {
            val dfs = DateFormatSymbols(locale)
            // Only the am/pm marker strings change; other symbols keep locale defaults.
            dfs.amPmStrings = arrayOf("am", "pm") // lower case
            simpleDateFormat.dateFormatSymbols = dfs
        }

        return simpleDateFormat.format(dateTime)
    }


    /**
     * Returns the first valid format.
     * Allows to handle both DateTime, Date or default date format.
     */
    fun chooseFormat(
        customDateTimeFormat: String,
        customDateFormat: String,
        defaultDateFormat: String
    ): String = when {
        // Tried in order, date-time then date; the default is returned unchecked.
        isValidFormat(customDateTimeFormat) -> customDateTimeFormat
        isValidFormat(customDateFormat) -> customDateFormat
        else -> defaultDateFormat
    }
}
