/*
 * Stores date, time and AM/PM format strings in one SharedPreferences file, with setters writing
 * through apply. Only the date format has a fallback and a rewrite on read.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages date/time format preferences.
 */
class DateTimeFormatsPrefs(private val prefs: SharedPreferences) : DateTimeFormats {

    override fun setDateFormat(value: String?) {
        prefs.edit().putString("dateFormat", value).apply()
    }

    override fun setTimeFormat(value: String?) {
        prefs.edit().putString("timeFormat", value).apply()
    }

    override fun getDateFormat(): String {
        // Falls back to MM/dd/yyyy when no date format has been saved.
        val dateFormat = prefs.getString("dateFormat", "MM/dd/yyyy")!!
        // Rewrites both TT and tt to aa, so a saved pattern hh:mm TT reads back as hh:mm aa.
        return dateFormat
            .replace("TT", "aa")
            .replace("tt", "aa")
    }

    override fun getTimeFormat(): String? {
        // Null when unset, with no default, unlike getDateFormat.
        return prefs.getString("timeFormat", null)
    }

    override fun setShowAmPm(value: String?) {
        prefs.edit().putString("showAmPm", value).apply()
    }

    override fun getShowAmPm(): String? {
        return prefs.getString("showAmPm", null)
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
