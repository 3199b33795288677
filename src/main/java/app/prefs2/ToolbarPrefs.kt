/*
 * Stores an integer mode under ToolbarBottom, defaulting to 280, plus a tooltip-seen flag for each
 * pair of user and account UUIDs. link only ever sets the flag to true, and nothing here unlinks a
 * pair.
 */
package app.prefs2

import android.content.SharedPreferences
import java.util.UUID

/**
 * Manages toolbar and transaction tooltip preferences.
 */
class ToolbarPrefs(private val prefs: SharedPreferences) : PairLinker {

    companion object {
        private const val KEY_TOOLBAR_BOTTOM = "ToolbarBottom"
        private const val DEFAULT_TOOLBAR_POSITION = 280
    }

    override fun setMode(value: Int) {
        prefs.edit().putInt(KEY_TOOLBAR_BOTTOM, value).apply()
    }

    override fun getMode(): Int {
        return prefs.getInt(KEY_TOOLBAR_BOTTOM, DEFAULT_TOOLBAR_POSITION)
    }

    override fun areLinked(userId: UUID, accountId: UUID): Boolean {
        // The key appends both UUID strings after the fixed prefix with no separator, and link
        // must build the identical string.
        val key = "ExtensionsHasSeenTransactionsTooltip$userId$accountId"
        return prefs.getBoolean(key, false)
    }

    override fun link(userId: UUID, accountId: UUID) {
        val key = "ExtensionsHasSeenTransactionsTooltip$userId$accountId"
        prefs.edit().putBoolean(key, true).apply()
    }
}
