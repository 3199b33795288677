/*
 * Decides whether a URL string is https on the acme.example domain or any of its subdomains,
 * ignoring the case of the host.
 */
package app.ui2

import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

fun URI.isTrustedHost(): Boolean {
    val hostName = host?.lowercase() ?: return false
    // The leading dot in the suffix rejects hosts such as xacme.example.
    return hostName == "acme.example" || hostName.endsWith(".acme.example")
}

fun URI.isHttps(): Boolean {
    return "https" == scheme
}

fun isTrustedUrl(url: String?): Boolean {
    return try {
        val uri = URL(url).toURI()
        uri.isHttps() && uri.isTrustedHost()
    } catch (ex: MalformedURLException) {
        false
    } catch (ex: URISyntaxException) {
        false
    }
}
