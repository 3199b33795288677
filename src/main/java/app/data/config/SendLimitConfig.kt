package app.data.config

/**
 * The send limit of the account's billing period (envelopes allowed, less those sent). The limit
 * is always in force: the signer choice shows the out-of-sends view once no sends are left.
 */
object SendLimitConfig {
    @JvmStatic
    fun isEnforced(): Boolean = true
}
