package urls

import java.net.URL

/**
 * Reduces a full request URL to its base: scheme, host and, where one is given, port, with no
 * path and no trailing slash, so that callers can append "/" and a path of their own.
 */
object HostUrlParser {

    @JvmStatic
    fun parse(url: String): String {
        val parsed = URL(url)
        val port = if (parsed.port != -1 && parsed.port != parsed.defaultPort) ":${parsed.port}" else ""
        return "${parsed.protocol}://${parsed.host}$port"
    }
}
