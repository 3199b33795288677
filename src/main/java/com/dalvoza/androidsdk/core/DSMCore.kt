package com.dalvoza.androidsdk.core

import android.content.Context
import com.dalvoza.androidsdk.core.db.DocuSignBaseDb
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.performance.DSMMonitoringAgent
import com.dalvoza.androidsdk.core.security.DSMSecureStore
import com.dalvoza.androidsdk.core.security.DSMSecureStoreFactory
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig
import com.dalvoza.androidsdk.core.util.Generated

/**
 * DSMCore holds the configuration and shared state used by the SDK modules.
 */
class DSMCore private constructor() {
    @Generated
    companion object {
        @Volatile
        private var instance: DSMCore? = null

        private val TAG = DSMCore::class.java.simpleName

        @Generated
        private const val INIT_ERROR =
            "Tried to get DSMCore instance without calling init(). Please call the DSMCore.init() method first."


        /**
         * Retrieves the singleton instance of DSMCore, which was previously initialized by invoking the [init] method.
         *
         * @return The DSMCore instance.
         * @throws [DSMCoreException] if DSMCore has not been initialized yet.
         */
        @JvmStatic
        @Throws(DSMCoreException::class)
        fun getInstance(): DSMCore {
            return instance ?: throw DSMCoreException(message = INIT_ERROR)
        }

        /**
         * Initializes DSMCore under a lock and returns a reference to the DSMCore instance.
         *
         * @param context: The Context of the Android Application.
         * @param integratorKey: The unique identifier of the application.
         * @param telemetryConfig: Default configuration settings which control the telemetry.
         * @param networkConfig: Default network configuration containing values use for network communications.
         * @param redirectUri: The OAuth redirect URI specified during app registration.
         * @param oauthClientSecret: The secret specified for the integration key.
         * @param oauthClientId: The OAuth client ID specified during app registration.
         * @return The DSMCore instance.
         *
         */
        @JvmStatic
        fun init(
            context: Context,
            integratorKey: String?,
            telemetryConfig: DSMTelemetryConfig,
            networkConfig: DSMNetworkConfig,
            redirectUri: String?,
            oauthClientSecret: String?,
            oauthClientId: String?
        ): DSMCore {
            synchronized(this) {
                val dSMCore = DSMCore()
                instance = dSMCore
                dSMCore.context = context
                dSMCore.integratorKey = integratorKey ?: ""
                dSMCore.redirectUri = redirectUri ?: ""
                dSMCore.clientSecret = oauthClientSecret ?: ""
                dSMCore.oauthClientId = oauthClientId ?: ""
                dSMCore.telemetryConfig = telemetryConfig
                dSMCore.networkConfig = networkConfig

                dSMCore.secureStore = DSMSecureStoreFactory.initialize(context)

                dSMCore.monitoringAgent = DSMMonitoringAgent()

                return dSMCore
            }
        }

        /**
         * Replaces the singleton instance of DSMCore.
         */
        @JvmStatic
        fun setInstance(core: DSMCore?) {
            instance = core
        }
    }

    @Generated
    lateinit var context: Context
        private set
    lateinit var networkConfig: DSMNetworkConfig
    lateinit var integratorKey: String
        private set
    lateinit var redirectUri: String
        private set
    lateinit var clientSecret: String
        private set
    lateinit var oauthClientId: String
        private set
    lateinit var telemetryConfig: DSMTelemetryConfig

    @Generated
    var appearance: DSAppearance? = null

    @Generated
    var docuSignBaseDb: DocuSignBaseDb? = null

    @Generated
    var secureStore: DSMSecureStore? = null

    @Generated
    lateinit var telemetryDelegate: DSMTelemetryDelegate

    @Generated
    var monitoringAgent: DSMMonitoringAgent? = null
        private set
    var accountId: String = ""
    var accountName: String = ""

    @Throws(DSMCoreException::class)
    private fun checkIfInstantiated() {
        if (instance == null) {
            throw DSMCoreException(message = INIT_ERROR)
        }
    }
}
