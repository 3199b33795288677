package app.data.persistence

import android.content.Context
import app.prefs2.SharedPrefsFactory
import storage.prefs.UserSessions

/**
 * The app's preferences as the older screens read them: whether notifications are on, and the
 * host environment that the app talks to.
 */
class PreferencesStore private constructor(private val context: Context) {

    /** Whether the user has notifications on (they are until turned off). */
    val isNotificationsEnabled: Boolean
        get() = SharedPrefsFactory.preferencesStore(context).isFlagVisible()

    /**
     * The host environment (Production, Demo, ...): set, then saved to the host store, where the
     * data layer reads it. One instance for the app, so a set and a later save meet.
     */
    class Host internal constructor(private val context: Context) {
        private var environment: String? = null

        fun setEnvironment(environment: String) {
            this.environment = environment
        }

        fun save() {
            environment?.let { UserSessions.getHostStore(context).setRestHostName(it) }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): PreferencesStore = PreferencesStore(context.applicationContext)

        @Volatile
        private var host: Host? = null

        @JvmStatic
        fun getHost(context: Context): Host =
            host ?: synchronized(this) { host ?: Host(context.applicationContext).also { host = it } }
    }
}
