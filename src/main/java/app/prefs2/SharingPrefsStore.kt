/*
 * Keeps three Int counters for sharing and rating in one SharedPreferences file. Each setter
 * writes its own key through apply(), and clear() empties the whole file.
 */
package app.prefs2

import android.content.SharedPreferences

class SharingPrefsStore(private val prefs: SharedPreferences) : IntPrefsAccessor {

    /**
     * Defaults to 1, not 0, so before any write timesShared reads 1 while shareCount and rateCount
     * read 0.
     */
    override val timesShared: Int
        get() = prefs.getInt(KEY_TIMES_SHARED, 1)

    override val shareCount: Int
        get() = prefs.getInt(KEY_SHARE_COUNT, 0)

    override val rateCount: Int
        get() = prefs.getInt(KEY_RATE_COUNT, 0)

    override fun setTimesShared(count: Int) {
        val editor = prefs.edit()
        editor.putInt(KEY_TIMES_SHARED, count)
        editor.apply()
    }

    override fun setShareCount(count: Int) {
        val editor = prefs.edit()
        editor.putInt(KEY_SHARE_COUNT, count)
        editor.apply()
    }

    override fun setRateCount(count: Int) {
        val editor = prefs.edit()
        editor.putInt(KEY_RATE_COUNT, count)
        editor.apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_TIMES_SHARED = "TimesShared"
        private const val KEY_SHARE_COUNT = "ShareCount"
        private const val KEY_RATE_COUNT = "RateCount"
    }
}
