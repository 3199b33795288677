/*
 * Declares writing and reading one ringtone string on a clearable store.
 */
package app.prefs2

interface RingtoneSettings : ClearableStore {
    fun setRingtone(value: String)
    fun getRingtone(): String?
}
