package com.dalvoza.androidsdk

import android.content.Context
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryEnvironment
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryConfig
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMMode
import com.dalvoza.androidsdk.core.util.DSMNetworkUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.delegates.DSAppearanceDelegate
import com.dalvoza.androidsdk.delegates.DSAuthenticationDelegate
import com.dalvoza.androidsdk.delegates.DSCustomSettingsDelegate
import com.dalvoza.androidsdk.delegates.DSESignApiDelegate
import com.dalvoza.androidsdk.delegates.DSEnvelopeDelegate
import com.dalvoza.androidsdk.delegates.DSSigningDelegate
import com.dalvoza.androidsdk.delegates.DSTemplateDelegate
import com.dalvoza.androidsdk.delegates.OfflineSigningDelegate
import com.dalvoza.androidsdk.delegates.TelemetryDelegate
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.ui.DSMUI
import com.dalvoza.androidsdk.util.DSMode
import io.reactivex.plugins.RxJavaPlugins

/**
 * The class that is used to initialize and configure the DocuSign eSignature Android SDK
 */
class DocuSign private constructor() {
    internal lateinit var applicationContext: Context
        set
    var integratorKey: String? = null
        private set
    var oauthClientId: String? = null
        private set
    private var oauthClientSecret: String? = null
    var clientSecret: String?
        get() = oauthClientSecret
        private set(value) {
            oauthClientSecret = value
        }
    var redirectUri: String? = null
        private set

    var clearCachedData = false
        set
    var environment = DSEnvironment.DEMO_ENVIRONMENT
        set(env) {
            var id = DSMCore.getInstance().monitoringAgent?.preProcess(
                object {}.javaClass.enclosingClass?.simpleName,
                object {}.javaClass.enclosingMethod?.name
            )

            field = env
            DSMCore.getInstance().networkConfig.accountServerBaseUrl = environment.accountServerBaseUrl
            try {
                DSMCore.getInstance().networkConfig.restBaseUrl = AuthUtils.getAuthUser().restBaseUrl
            } catch (ex: Exception) {
            }

            DSMCore.getInstance().telemetryConfig.environment =
                DSMTelemetryEnvironment.valueOf(environment.name)
            DSMCore.getInstance().telemetryDelegate?.environment =
                DSMTelemetryEnvironment.valueOf(environment.name)

            DSMCore.getInstance().monitoringAgent?.postProcess(id)
        }
    var mode = DSMode.DEBUG

    private fun getDefaultNetworkConfig(): DSMNetworkConfig {
        val baseUri = DSMUtils.getBaseUrlFromLegacyBaseUrl(DSEnvironment.getDefaultRestEnvironment())
        val restBaseUri = DSMUtils.appendRestApiPathToBaseUrl(baseUri)
        return DSMNetworkConfig(environment.accountServerBaseUrl, restBaseUri)
    }

    private fun getDefaultTelemetryConfig(): DSMTelemetryConfig {
        val instrumentationKey = DSMUtils.decode(
            "=AzM00CN2YTLwMDOtE2M40CM2UTLyYjNtQzM20CMzUTLhNDOtQ2M00yMzITLkNDOtQjM50yMzITLlZDOtYzM00yYzQTLiJjNtY2M20SM2cTLzMTNtIzM20SNygTL5MTMtYjN10yN2ITLzMTNtEmM30CNzYTL3MjNtYzM20iNzQTL3MjNtAjNx0yYzgTL1YjN"
        )

        return DSMTelemetryConfig(
            instrumentationKey,
            DSMTelemetryEnvironment.valueOf(environment.name)
        )
    }

    val appInstanceId: String
        get() = DSMUtils.getAppInstanceId();

    private var _appearanceDelegate: DSAppearanceDelegate? = null
    val appearanceDelegate get() = run {
        checkIfInstantiated()
        _appearanceDelegate ?: DSAppearanceDelegate().also { _appearanceDelegate = it }
    }

    private var _authenticationDelegate: DSAuthenticationDelegate? = null
    val authenticationDelegate get() = run {
        checkIfInstantiated()
        _authenticationDelegate ?: DSAuthenticationDelegate().also {
            _authenticationDelegate = it
        }
    }

    private var _customSettingsDelegate: DSCustomSettingsDelegate? = null
    val customSettingsDelegate get() = run {
        checkIfInstantiated()
        _customSettingsDelegate ?: DSCustomSettingsDelegate().also {
            _customSettingsDelegate = it
        }
    }

    private var _eSignApiDelegate: DSESignApiDelegate? = null
    val eSignApiDelegate get() = run {
        checkIfInstantiated()
        _eSignApiDelegate ?: DSESignApiDelegate().also {
            _eSignApiDelegate = it
        }
    }

    private var _envelopeDelegate: DSEnvelopeDelegate? = null
    val envelopeDelegate get() = run {
        checkIfInstantiated()
        _envelopeDelegate ?: DSEnvelopeDelegate().also {
            _envelopeDelegate = it
        }
    }

    private var _offlineSigningDelegate: OfflineSigningDelegate? = null
    internal val offlineSigningDelegate
        get() = run {
            checkIfInstantiated()
            _offlineSigningDelegate ?: OfflineSigningDelegate().also {
                _offlineSigningDelegate = it
            }
        }

    private var _signingDelegate: DSSigningDelegate? = null
    @get:Generated
    val signingDelegate get() = run {
        checkIfInstantiated()
        _signingDelegate ?: DSSigningDelegate().also {
            _signingDelegate = it
        }
    }

    private var _telemetryDelegate: TelemetryDelegate? = null
    internal val telemetryDelegate get() = run {
        checkIfInstantiated()
        _telemetryDelegate ?: TelemetryDelegate().also {
            _telemetryDelegate = it
        }
    }

    private var _templateDelegate: DSTemplateDelegate? = null
    @get:Generated
    val templateDelegate get() = run {
        checkIfInstantiated()
        _templateDelegate ?: DSTemplateDelegate().also {
            _templateDelegate = it
        }
    }

    /**
     * Throws if no [DocuSign] instance has been set through init().
     */
    @Generated
    private fun checkIfInstantiated() {
        if (instance == null) {
            throw DocuSignNotInitializedException(INIT_ERROR)
        }
    }

    /**
     * The version of the SDK
     */
    val sdkVersion: String
        get() = DSMUtils.getSDKVersion()

    /**
     * Determines if screen capturing or recording is allowed in app
     *
     * @return boolean property to verify that screen capture is allowed or disallowed.
     */
    val isScreenCaptureAllowed: Boolean
        get() = DSISharedPreferences(applicationContext).getAllowScreenCapture()

    val isTelemetryEnabled: Boolean
        get() = DSMCore.getInstance().telemetryDelegate?.isTelemetryEnabled() ?: true

    fun allowScreenCapture(allow: Boolean) {
        var id = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        DSISharedPreferences(applicationContext).setAllowScreenCapture(allow)
        DSMCore.getInstance().monitoringAgent?.postProcess(id)
    }

    fun clearDelegates() {
        _authenticationDelegate = null
        _templateDelegate = null
        _envelopeDelegate = null
        _signingDelegate = null
        _eSignApiDelegate = null
    }

    fun enableTelemetry(isEnabled: Boolean) {
        var id = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        DSMCore.getInstance().telemetryDelegate?.enableTelemetry(isEnabled)

        DSMCore.getInstance().monitoringAgent?.postProcess(id)
    }

    @Generated
    private fun initSDKComponents(context: Context) {
        try {
            DSMCore.init(
                context,
                integratorKey,
                getDefaultTelemetryConfig(),
                getDefaultNetworkConfig(),
                redirectUri,
                clientSecret,
                oauthClientId
            )

            DSMDomain.init(context)
            DSMUI.init(context)
            DSMCore.getInstance().docuSignBaseDb = DSMDomain.instance.docusignDb

            initTelemetry(context)

            _telemetryDelegate?.let {
                DSMCore.getInstance().telemetryDelegate = it
            }

            offlineSigningDelegate.initialize(context, integratorKey, getDefaultTelemetryConfig(), getDefaultNetworkConfig())

            val network = DSMNetworkUtils.getInstance().getNetworkAndAvailability()
            val networkLevel = DSMNetworkUtils.getInstance().getSignalLevel(context, network)
            networkLevel.toString()
        } catch (ex: DSMCoreException) {
            DSMLog.e("Cannot initialize DSCore")
            throw DSException(message = INIT_ERROR)
        } catch (ex: DSException) {
            DSMLog.e("Cannot initialize DB")
            throw DSException(message = INIT_ERROR)
        }
    }

    private fun initTelemetry(context: Context) {
        telemetryDelegate.init(
            context,
            getDefaultTelemetryConfig().instrumentationKey,
            getDefaultTelemetryConfig().environment
        )
    }

    companion object {
        private val TAG = DocuSign::class.java.simpleName
        const val INIT_ERROR =
            "tried to get DocuSign instance without calling init(). Please call the DocuSign.init() method first."

        @Volatile
        private var instance: DocuSign? = null

        /**
         * Returns the singleton instance of [DocuSign].
         *
         * @throws DocuSignNotInitializedException Unable to get DocuSign instance without successfully calling
         * DocuSign.init()
         */
        @JvmStatic
        fun getInstance(): DocuSign {
            return instance ?: throw DocuSignNotInitializedException(
                INIT_ERROR
            )
        }

        /**
         * @param integratorKey        Integrator key for the initialization process.
         */
        @JvmStatic
        fun init(
            context: Context,
            integratorKey: String?,
            mode: DSMode = DSMode.DEBUG
        ): DocuSign {
            return init(context, integratorKey, null, null, mode)
        }

        /**
         *
         * @param integratorKey        Integrator key for the initialization process.
         * @param clientSecret        Optional params required for implicit authentication.
         * @param redirectUri        redirectUri optional callback uri passed as a String
         */
        @JvmStatic
        fun init(
            context: Context,
            integratorKey: String?,
            clientSecret: String? = null,
            redirectUri: String? = null,
            mode: DSMode = DSMode.DEBUG
        ) : DocuSign = synchronized(this) {
            val sign = DocuSign()
            instance = sign
            sign.apply {
                this.integratorKey = integratorKey
                this.oauthClientId = integratorKey
                this.clientSecret = clientSecret
                this.redirectUri = redirectUri
                this.applicationContext = context
                this.mode = mode
                try {
                    initSDKComponents(context)
                } catch (ex: Exception) {
                    instance = null
                    throw ex
                }
            }

            DSMLog.mode = DSMMode.valueOf(mode.name)
            // Register an error handler that logs the error message
            RxJavaPlugins.setErrorHandler { throwable -> throwable.message?.let { DSMLog.d(TAG, it) } }

            sign
        }


        /**
         *
         * @param integratorKey        Integrator key for the initialization process.
         * @param oauthClientId        Optional params required for implicit authentication.
         * @param redirectUri        redirectUri optional callback uri passed as a String
         */
        @JvmStatic
        internal fun docusignInit(
            context: Context,
            integratorKey: String,
            oauthClientId: String? = null,
            redirectUri: String? = null,
            mode: DSMode = DSMode.DEBUG
        ) : DocuSign = synchronized(this) {
            val sign = DocuSign()
            instance = sign
            sign.apply {
                this.integratorKey = integratorKey
                this.oauthClientId = oauthClientId
                this.redirectUri = redirectUri
                this.applicationContext = context
                this.mode = mode
                initSDKComponents(context)
            }

            DSMLog.mode = DSMMode.valueOf(mode.name)
            // Register an error handler that logs the error message
            RxJavaPlugins.setErrorHandler { throwable -> throwable.message?.let { DSMLog.d(TAG, it) } }

            sign
        }

        @JvmStatic
        internal fun setInstance(instance: DocuSign?) {
            Companion.instance = instance
        }
    }
}
