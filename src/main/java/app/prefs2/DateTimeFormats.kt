/*
 * Contract for stored date, time and AM/PM format strings; only getDateFormat promises a non-null
 * result.
 */
package app.prefs2

interface DateTimeFormats : ClearableStore {
    fun setShowAmPm(value: String?)
    fun getTimeFormat(): String?
    fun getShowAmPm(): String?
    fun setDateFormat(value: String?)
    fun setTimeFormat(value: String?)
    fun getDateFormat(): String
}
