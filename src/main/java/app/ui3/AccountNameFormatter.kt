package app.ui3

/**
 * The account name as telemetry and analytics carry it: an account named after its owner's email
 * address keeps only the part before the '@', as the signing SDK redacts it for its own
 * telemetry. A null name gives an empty string.
 */
object AccountNameFormatter {

    @JvmStatic
    fun format(accountName: String?): String {
        val name = accountName ?: return ""
        val at = name.indexOf('@')
        return if (at >= 0) name.substring(0, at) else name
    }
}
