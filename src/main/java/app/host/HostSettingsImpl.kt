/*
 * Keeps the REST host, a REST host name and the Account Server host in shared preferences, each
 * falling back to a default read from string resources. Storing a REST host also stores an Account
 * Server host derived from it. updateRestHostFromAccountServer maps the other way, through a
 * static alias table or prefix rules, and then takes that same path. Host values are trimmed and
 * end in a slash before storage, and every setter logs through a logger injected at the end of
 * construction.
 */
package app.host

import android.content.Context
import android.content.SharedPreferences
import app.network.di2.NetworkComponent
import app.prefs2.TextSettings
import app.ui.resources.StringIds
import app.envelope.UrlHelper
import java.util.Locale
import javax.inject.Inject
import app.util.logging.DsLogger

/**
 * Stores the REST host, the REST host name and the Account Server host in shared preferences.
 */
class HostSettingsImpl(context: Context, sharedPrefs: SharedPreferences) : TextSettings {
    private val prefs: SharedPreferences

    /**
     * Filled by the inject call at the end of init, so nothing earlier in init may call a setter,
     * since every setter logs through it.
     */
    @Inject
    lateinit var logger: DsLogger

    private val defaultEnvironment: String = "Production"
    private val defaultRestHost: String
    private val defaultAccountServerHost: String

    /**
     * Falls back to "Production" when no name was stored; setRestHostName stores its argument
     * without trimming or adding a slash.
     */
    override fun getRestHostName(): String {
        return prefs.getString("RESTHostName", defaultEnvironment)!!
    }

    override fun resetAccountServerHost() {
        setAccountServerHost(defaultAccountServerHost)
    }

    override val accountServerHost: String
        get() = prefs.getString("AccountServerHost", defaultAccountServerHost)!!

    override fun setAccountServerHost(accountServerHost: String) {
        logger.info(logTag, "Setting AS host to $accountServerHost")
        val editor = prefs.edit()
        editor.putString(
            "AccountServerHost",
            normalizeHost(accountServerHost)
        )
        editor.apply()
    }

    override fun getRestHost(): String {
        return prefs.getString("RESTHost", defaultRestHost)!!
    }

    override fun setRestHostName(restHostName: String) {
        logger.info(logTag, "Setting REST host name to $restHostName")
        val editor = prefs.edit()
        editor.putString("RESTHostName", restHostName)
        editor.apply()
    }

    override fun setRestHost(restHost: String) {
        logger.info(logTag, "Setting REST host to $restHost")
        val editor = prefs.edit()
        editor.putString("RESTHost", normalizeHost(restHost))
        editor.apply()

        // When the REST host is changed, the Account Server host is automatically changed:
        val accountServer = UrlHelper.getAccountUrl(restHost)
        // The account host is derived from the raw argument, not the normalized one; when
        // UrlHelper yields null, the default Account Server host is stored instead.
        setAccountServerHost(accountServer ?: defaultAccountServerHost)
    }

    override fun updateRestHostFromAccountServer() {
        val accountServer = accountServerHost
        val lowerAccountServer = accountServer.lowercase(Locale.ROOT)

        // Check if it is a known Account Server URL. If so, set the REST host to the mapped equivalent.
        if (hostAliases.containsKey(lowerAccountServer)) {
            setRestHost(hostAliases[lowerAccountServer]!!)
        } else if (accountServer.startsWith("https://account.")) {
            setRestHost(accountServer.replace("account.", ""))
        } else if (accountServer.startsWith("https://account-")) {
            setRestHost(accountServer.replace("account-", ""))
        } else {
            logger.error(logTag, "Account Server URL is invalid, so cannot derive REST Host")
        }
    }

    /**
     * Resets the REST host to its default.
     */
    override fun resetRestHost() {
        setRestHost(defaultRestHost)
    }

    /**
     * Removes every host value of this store; the getters then answer their defaults.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

    override fun getDefaultBaseUrl(): String {
        return defaultRestHost
    }

    /**
     * The setters and clear write with apply; commit waits until those writes are on disk.
     */
    override fun save() {
        prefs.edit().commit()
    }

    private fun normalizeHost(hostName: String): String {
        var normalizedHostName = hostName.trim()
        if (normalizedHostName.length == 0) return ""
        if (!normalizedHostName.endsWith("/")) {
            normalizedHostName = "$normalizedHostName/"
        }
        return normalizedHostName
    }

    companion object {
        private val logTag = HostSettingsImpl::class.java.name
        /**
         * Shared by all instances and filled in init; each construction puts its three pairs
         * again, and equal keys overwrite rather than add entries.
         */
        private val hostAliases = HashMap<String, String>()
    }

    init {
        defaultRestHost = context.getString(StringIds.Environments_NA4)
        defaultAccountServerHost = context.getString(StringIds.Environments_AS_Production)
        HostSettingsImpl.hostAliases.put(
            context.getString(StringIds.Environments_AS_Demo),
            context.getString(StringIds.Environments_DEMO)
        )
        HostSettingsImpl.hostAliases.put(
            context.getString(StringIds.Environments_AS_Stage),
            context.getString(StringIds.Environments_STAGE)
        )
        HostSettingsImpl.hostAliases.put(defaultAccountServerHost, defaultRestHost)

        this.prefs = sharedPrefs
        NetworkComponent.factory.getComponent(context).inject(this)
    }
}
