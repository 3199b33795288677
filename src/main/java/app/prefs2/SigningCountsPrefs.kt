/*
 * Stores three envelope counts in one SharedPreferences file under fixed keys and writes them with
 * apply. Each getter returns -1 when its count has never been saved, so callers can tell that
 * apart from a real 0.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages signing counts preferences.
 */
class SigningCountsPrefs(private val prefs: SharedPreferences) : SigningCounts {

    override fun setAwaitingMyCount(value: Int) {
        prefs.edit().putInt("AwaitingMyCount", value).apply()
    }

    override fun getAwaitingMyCount(): Int {
        // -1 marks a missing value, while a saved count of 0 reads back as 0.
        return prefs.getInt("AwaitingMyCount", -1)
    }

    override fun setWaitingForOthersCount(value: Int) {
        prefs.edit().putInt("WaitingForOthersCount", value).apply()
    }

    override fun getWaitingForOthersCount(): Int {
        return prefs.getInt("WaitingForOthersCount", -1)
    }

    override fun setCompleteCount(value: Int) {
        prefs.edit().putInt("CompleteCount", value).apply()
    }

    override fun getCompleteCount(): Int {
        return prefs.getInt("CompleteCount", -1)
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
