package app.security

import android.net.http.X509TrustManagerExtensions
import okhttp3.Interceptor
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Certificate pinning for the app's OkHttp clients when CERT_PINNING is on: the socket factory and
 * trust manager come from the platform trust store, and the interceptor checks the server chain
 * of each response against the host's pins, which the platform's network security configuration
 * holds.
 */
object CertificatePinning {

    private val trustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private val sslSocketFactory: SSLSocketFactory by lazy {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        sslContext.socketFactory
    }

    fun trustManager(): X509TrustManager = trustManager

    fun sslSocketFactory(): SSLSocketFactory = sslSocketFactory

    /**
     * Checks the handshake of every network response; a cached response has none and passes.
     * A chain that the host's pins reject closes the response and fails the call.
     */
    fun pinningInterceptor(): Interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val handshake = response.handshake ?: return@Interceptor response
        val certificates = handshake.peerCertificates.filterIsInstance<X509Certificate>().toTypedArray()
        try {
            checkServerTrusted(certificates, chain.request().url.host)
        } catch (e: CertificateException) {
            response.close()
            throw SSLPeerUnverifiedException("Certificate pinning failure for ${chain.request().url.host}: ${e.message}")
        }
        response
    }

    private fun checkServerTrusted(certificates: Array<X509Certificate>, host: String) {
        if (certificates.isEmpty()) {
            throw CertificateException("No server certificates")
        }
        // Key exchange of a current TLS session, named after the server key's algorithm.
        val authType = if (certificates[0].publicKey.algorithm == "EC") "ECDHE_ECDSA" else "ECDHE_RSA"
        try {
            // The platform extension applies the per-host pin sets of the network security config.
            X509TrustManagerExtensions(trustManager).checkServerTrusted(certificates, authType, host)
        } catch (e: IllegalArgumentException) {
            // Trust managers the extension cannot wrap check the chain against the trust store.
            trustManager.checkServerTrusted(certificates, authType)
        }
    }
}
