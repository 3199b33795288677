package app.prefs2

/**
 * Besides clear from ClearableStore, three no-argument members reset or clear text values.
 */
interface TextSettings : ClearableStore {
    fun setAccountServerHost(accountServerHost: String)
    fun setRestHost(restHost: String)
    fun getRestHostName(): String
    fun resetAccountServerHost()
    val accountServerHost: String
    fun updateRestHostFromAccountServer()
    fun getRestHost(): String
    fun setRestHostName(restHostName: String)
    fun resetRestHost()
    /** The REST host that the store answers when none has been set. */
    fun getDefaultBaseUrl(): String
    /** Writes the store's changes made so far to disk before returning. */
    fun save()
}
