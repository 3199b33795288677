/*
 * Builds a TrustManagerFactory with the platform's default algorithm and initializes it with a
 * null KeyStore, so the system's installed CA certificates form the trust store. It keeps the
 * first X509TrustManager the factory yields. If setup throws, the error is logged and no manager
 * is stored. In that case server checks fail with a CertificateException and accepted issuers come
 * back as null.
 */
package com.dalvoza.androidsdk.core.security

import com.dalvoza.androidsdk.core.util.DSMLog
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Trust manager that delegates certificate checks to the platform's default X509 trust manager
 */
class SSLTrustManager : X509TrustManager {

    companion object {
        private val TAG = SSLTrustManager::class.java.simpleName
        internal const val ERROR_SECURITY_TRUST_MANAGER_NULL = "x509TrustManager is null. certs could not be loaded"
        internal const val ERROR_SECURITY_SSL_TRUST_MANAGER = "Failed to initialize SSLTrustManager"
    }

    /**
     * Stays null if the factory throws or yields no X509TrustManager.
     */
    private var x509TrustManager: X509TrustManager? = null

    init {
        try {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // Under JSSE, a null KeyStore makes the factory load the system default trust store.
            factory.init(null as KeyStore?)

            /**
             * Returns a trust manager that trusts the {#link CAs} in te KeyStore
             */
            x509TrustManager = factory.trustManagers
                .filterIsInstance<X509TrustManager>()
                .firstOrNull()
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(
                TAG, ERROR_SECURITY_SSL_TRUST_MANAGER, e
            )
        } catch (e: KeyStoreException) {
            DSMLog.e(
                TAG, ERROR_SECURITY_SSL_TRUST_MANAGER, e
            )
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(x509Certificates: Array<java.security.cert.X509Certificate>, s: String) {
        x509TrustManager?.checkClientTrusted(x509Certificates, s)
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(x509Certificates: Array<java.security.cert.X509Certificate>, s: String) {
        // The elvis branch runs only when there is no manager, because a present manager either
        // returns or throws its own CertificateException.
        x509TrustManager?.checkServerTrusted(x509Certificates, s)
            ?: throw CertificateException(ERROR_SECURITY_TRUST_MANAGER_NULL)
    }

    override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate>? {
        // Null when initialization found no manager.
        return x509TrustManager?.acceptedIssuers
    }
}
