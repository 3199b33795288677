/*
 * Backs a settings screen. Each value is read once from a SharedPrefsFactory store when the object
 * is built and held in a private MutableLiveData that is exposed read-only. User actions flip or
 * set a value, write it back to the same store, and report it to dsAnalytics and to dsTelemetry
 * through logEvent. The date format, document-analysis opt-in and document format choices are also
 * sent to settingsRemoteRepository inside viewModelScope coroutines. The refresh methods re-read
 * state that can change off this screen, and the combined lock flag is derived from the biometrics
 * and timeout values. Log export publishes to logFileResult, which the screen clears once it has
 * used the result.
 */
package app.settings3

import android.app.Application
import android.text.format.DateFormat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.config.AppSettings
import app.dateformat.DateFormatHelper
import app.devicepolicy.DeviceOwnerChecker
import app.email.options.EmailAttachmentOption
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.notification.isAllChannelsEnabled
import app.prefs2.SharedPrefsFactory
import app.resources4.StringIds
import app.result.Result2
import settings.repository.SettingsRemoteRepository
import app.storage.FileExporter
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import app.ui3.DeviceCapabilities
import app.ui3.NetworkUtils
import com.dalvoza.settings.domain.models.AccountSettingsModel
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class SettingsFragmentVM(
    private val application: Application,
    private val settingsRemoteRepository: SettingsRemoteRepository,
    private val retrieveLogsUseCase: FileExporter,
    private val userInfo: UserProvider,
    private val accountInfo: AccountProvider,
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry
) : ViewModel() {

    /**
     * Shared by isOptedIn and setOptIn. The other methods fetch generalSettingsStore again on each
     * call.
     */
    private val userSettings = SharedPrefsFactory.generalSettingsStore(application)

    /**
     * The starting label comes from the stored pattern, with "MM/dd/yyyy" as the second argument
     * to DateFormatHelper.formatNow. After that, only setDateFormat replaces it.
     */
    private val _dateFormatText = MutableLiveData(
        DateFormatHelper.formatNow(
            SharedPrefsFactory.dateFormatStore(application).getDateFormat(),
            "MM/dd/yyyy"
        )
    )

    /**
     * Stays null until setDateFormat runs. It keeps the chosen pattern even when the remote update
     * later fails.
     */
    private var _selectedDateFormat: String? = null


    val dateFormatText: LiveData<String> = _dateFormatText

    private val _signWithTapPlace =
        MutableLiveData(SharedPrefsFactory.generalSettingsStore(application).getEnableEmbeddedPalette())
    val signWithTapPlace: LiveData<Boolean> = _signWithTapPlace

    private val _keepDocumentsEnabled =
        MutableLiveData(SharedPrefsFactory.svlStore(application).isSvlEditingAllowed())
    val keepDocumentsEnabled: LiveData<Boolean> = _keepDocumentsEnabled


    /**
     * Stored milliseconds become whole minutes, truncated by toMinutes. For example, 90,000 ms
     * gives 1, and 59,999 ms gives 0, which counts as no timeout below. This is computed once;
     * refreshSessionTimeout repeats the same calculation.
     */
    private val sessionTimeoutMinutes =
        TimeUnit.MILLISECONDS.toMinutes(
            SharedPrefsFactory.timeoutStore(application).getTimeoutMillis()
        ).toInt()

    private val _sessionTimeoutEnabled = MutableLiveData(sessionTimeoutMinutes > 0)
    val sessionTimeoutEnabled: LiveData<Boolean> = _sessionTimeoutEnabled

    /**
     * The minute count is passed twice: once to pick the plural form and once to fill the format
     * argument. For example, 5 selects the "other" form and prints 5.
     */
    private val _sessionTimeoutText = MutableLiveData(
        application.applicationContext.resources.getQuantityString(
            StringIds.Settings_MobileSessionTimeout,
            sessionTimeoutMinutes,
            sessionTimeoutMinutes
        )
    )
    val sessionTimeoutText: LiveData<String> = _sessionTimeoutText

    private val _biometricsVisible = MutableLiveData(isBiometricsSupported())
    val biometricsVisible: LiveData<Boolean> = _biometricsVisible

    private val _biometricsEnabled =
        MutableLiveData(SharedPrefsFactory.generalSettingsStore(application).getEnableFingerprint())
    val biometricsEnabled: LiveData<Boolean> = _biometricsEnabled

    /**
     * Property initializers run in declaration order, so this must stay below _biometricsVisible
     * and _sessionTimeoutEnabled. Otherwise their values would still be null here and the flag
     * would start false.
     */
    private val _biometricsOrSessionLock =
        MutableLiveData(_biometricsVisible.value == true || _sessionTimeoutEnabled.value == true)
    val biometricsOrSessionLock: LiveData<Boolean> = _biometricsOrSessionLock

    private val _offlineModeEnabled = MutableLiveData(isOfflineModeAvailable())
    val offlineModeEnabled: LiveData<Boolean> = _offlineModeEnabled

    private val _documentAnalysisEnabled = MutableLiveData(isDocumentAnalysisAvailable())
    val documentAnalysisEnabled: LiveData<Boolean> = _documentAnalysisEnabled

    private val _cellDataEnabled =
        MutableLiveData(SharedPrefsFactory.offlineSigningStore(application).isSyncOnCellularAllowed())
    val cellDataEnabled: LiveData<Boolean> = _cellDataEnabled

    private val _signWithPhoto =
        MutableLiveData(SharedPrefsFactory.generalSettingsStore(application).getSignWithPhoto())
    val signWithPhoto: LiveData<Boolean> = _signWithPhoto

    /**
     * True when not every notification channel is enabled, so the prompt to open system settings
     * is shown.
     */
    private val _appNotificationsVisible =
        MutableLiveData(
            !NotificationManagerCompat.from(application).isAllChannelsEnabled()
        )
    val appNotificationsVisible: LiveData<Boolean> = _appNotificationsVisible

    private val _documentPushEnabled =
        MutableLiveData(SharedPrefsFactory.preferencesStore(application).isFlagVisible())
    val documentPushEnabled: LiveData<Boolean> = _documentPushEnabled

    private val _pdfAnnotations =
        MutableLiveData(SharedPrefsFactory.generalSettingsStore(application).getIsSignSoundAllowed())
    val pdfAnnotations: LiveData<Boolean> = _pdfAnnotations

    private val _transferEnabled =
        MutableLiveData(SharedPrefsFactory.generalSettingsStore(application).getIsSendSoundAllowed())
    val transferEnabled: LiveData<Boolean> = _transferEnabled

    /**
     * Has no starting value and holds null until refreshOptIn or toggleDocumentAnalysis sets it.
     */
    private val _documentAnalysisSpecific = MutableLiveData<Boolean>()
    val documentAnalysisSpecific: LiveData<Boolean> = _documentAnalysisSpecific

    private val _documentNotifications =
        MutableLiveData(
            SharedPrefsFactory.signingExtensionsStore(application).isCommentsEnabled(
                false
            )
        )
    val documentNotifications: LiveData<Boolean> = _documentNotifications

    /**
     * True only when comments are enabled in signingExtensionsStore (read with false as the
     * argument) and the preferencesStore flag is also enabled. Either check failing gives false.
     */
    private val _commentsPushEnabled = MutableLiveData(
        when {
            !SharedPrefsFactory.signingExtensionsStore(application).isCommentsEnabled(
                false
            ) -> false
            !SharedPrefsFactory.preferencesStore(application).isFlagEnabled() -> false
            else -> true
        }
    )
    val commentsPushEnabled: LiveData<Boolean> = _commentsPushEnabled

    /**
     * Built once at construction. A missing account or user prints as "null" in the text.
     */
    private val _accountSummary =
        "Account ID: ${accountInfo.account?.accountId} " +
                "\nUser ID: ${userInfo.user?.userID} " +
                "\n App Version: ${AppSettings.appVersion} \n"

    /**
     * Holds the exported Pair on success, and null both on failure and after clearLogFileResult,
     * so observers cannot tell those two cases apart.
     */
    private val _logFileResult = MutableLiveData<Pair<File?, String?>?>()
    val logFileResult: LiveData<Pair<File?, String?>?> = _logFileResult


    /**
     * serverAuth is passed straight to exportFile, with the external cache directory as the
     * target. That directory may be null when external storage is unavailable.
     */
    fun loadLogs(serverAuth: Boolean) {
        viewModelScope.launch {
            val result = retrieveLogsUseCase.exportFile(
                serverAuth, application.applicationContext.externalCacheDir
            )
            // viewModelScope runs on the main dispatcher, so setting value directly here is
            // allowed.
            _logFileResult.value = if (result is Result2.Success) {
                result.data
            } else {
                null
            }
        }
    }

    fun clearLogFileResult() {
        _logFileResult.value = null
    }

    /**
     * The option is available whenever isSecureDevice returns false. When it returns true, the
     * stored soft-offline flag decides.
     */
    private fun isOfflineModeAvailable(): Boolean {
        return !isSecureDevice() || SharedPrefsFactory.generalSettingsStore(application).getSoftOfflineMode()
    }

    private fun isOptedIn(): Boolean {
        // Any stored value other than exactly "OPT_IN", including null, counts as not opted in.
        return userSettings.getUserHasOptInConsent() == "OPT_IN"
    }

    fun isSecureDevice(): Boolean {
        return NetworkUtils
            .isNetworkAvailable(application.applicationContext)
    }

    /**
     * Writes the same two strings that isOptedIn compares against.
     */
    private fun setOptIn(optIn: Boolean) {
        if (optIn) {
            userSettings.setUserHasOptInConsent("OPT_IN")
        } else {
            userSettings.setUserHasOptInConsent("OPT_OUT")
        }
    }

    /**
     * Entry_Point is always "Settings", whichever caller asked for tracking.
     */
    private fun trackFingerprintAuth(isOn: Boolean) {
        dsAnalytics.track(
            data = AnalyticsData(
                event = AnalyticsEvent.Fingerprint_Auth_Settings,
                category = FeatureArea.Settings,
                properties = hashMapOf<AnalyticsProperty, Any>().apply {
                    this[AnalyticsProperty.Fingerprint_Auth] = if (isOn) "On" else "Off"
                    this[AnalyticsProperty.Entry_Point] = "Settings"
                }
            )
        )
    }

    /**
     * The expression reduces to "logged in and not managed-eligible". For example, logged in and
     * managed-eligible gives false, and logged out gives false without querying
     * DeviceOwnerChecker.
     */
    private fun isBiometricsSupported(): Boolean {
        // supported if the user is logged in and the device is not Managed & Eligible
        val isLoggedIn = DeviceCapabilities.isLoggedIn(application)
        return isLoggedIn && (!isLoggedIn || !DeviceOwnerChecker
            .isManagedEligible(application.applicationContext))
    }

    fun isPasscodeSet(): Boolean {
        // Counts as set when pinAccessStore returns a non-null, non-empty value from getRingtone.
        return !SharedPrefsFactory.pinAccessStore(application).getRingtone().isNullOrEmpty()
    }

    fun toggleCommentsPush() {
        // Comparing with false flips the value: false becomes true and true becomes false. The !!
        // calls below hold because a non-null value was just assigned.
        _commentsPushEnabled.value = _commentsPushEnabled.value == false
        SharedPrefsFactory.preferencesStore(application)
            .setCommentNotificationEnabled(_commentsPushEnabled.value!!)

        dsAnalytics.track(
            AnalyticsData(
                event = AnalyticsEvent.Comment_Activity_Push_Settings,
                category = FeatureArea.Settings,
                properties = hashMapOf(
                    AnalyticsProperty.Push_Notifications to if (_commentsPushEnabled.value!!) "On" else "Off"
                )
            )
        )

        logEvent("Comments Notification", _commentsPushEnabled.value.toString())
    }

    fun toggleDocumentAnalysis() {
        // The value starts null, and null == false is false. So toggling before refreshOptIn has
        // run turns null into false, not true.
        _documentAnalysisSpecific.value = _documentAnalysisSpecific.value == false
        // The local opt-in string is written before the remote update is launched. The repository
        // result is not inspected afterwards.
        setOptIn(_documentAnalysisSpecific.value == true)

        logEvent(
            "Document Analysis Specific Settings",
            _documentAnalysisSpecific.value.toString()
        )

        dsAnalytics.track(
            data = AnalyticsData(
                event = AnalyticsEvent.Document_Analysis_Specific_Settings,
                category = FeatureArea.Manage,
                properties = hashMapOf<AnalyticsProperty, Any>().apply {
                    this[AnalyticsProperty.Highlight_Mode] = "Specific"
                    this[AnalyticsProperty.Source] = "Setting Screen"
                    this[AnalyticsProperty.Setting_Value] =
                        if (_documentAnalysisSpecific.value == true) "Yes" else "No"
                }
            )
        )
        viewModelScope.launch {
            // toString sends the flag as "true" or "false". A null value would send "null".
            val model = AccountSettingsModel(enableKeyTermsSuggestionsByDocumentType = _documentAnalysisSpecific.value.toString())
            settingsRemoteRepository.updateSettings(model)
        }
    }

    fun toggleDocumentPush() {
        // Uses the same flip-by-comparison as toggleCommentsPush; the !! calls rely on this
        // assignment.
        _documentPushEnabled.value = _documentPushEnabled.value == false

        SharedPrefsFactory.preferencesStore(application)
            .setNotificationEnabled(_documentPushEnabled.value!!)

        dsAnalytics.track(
            data = AnalyticsData(
                event = AnalyticsEvent.Document_Activity_Push_Settings,
                category = FeatureArea.Settings,
                properties = hashMapOf(
                    AnalyticsProperty.Push_Notifications to if (_documentPushEnabled.value!!) "On" else "Off"
                )
            )
        )

        logEvent("Documents Notification", _documentPushEnabled.value.toString())
    }

    fun setSignWithTapPlace(enabled: Boolean) {
        // LiveData is updated first and storage second, then analytics records "On"/"Off" and
        // telemetry records "true"/"false".
        _signWithTapPlace.value = enabled
        SharedPrefsFactory.generalSettingsStore(application).setEnableEmbeddedPalette(enabled)

        dsAnalytics.track(
            data = AnalyticsData(
                event = AnalyticsEvent.Sign_With_Tap_Place_Settings,
                category = FeatureArea.Settings,
                properties = hashMapOf(
                    AnalyticsProperty.Sign_With_Tap_And_Place
                            to (if (enabled) "On" else "Off")
                )
            )
        )

        logEvent("Sign and Return Palette", enabled.toString())
    }

    fun refreshAppNotificationsVisible() {
        // True means some channel is disabled, so the prompt should show.
        val enabled = !NotificationManagerCompat.from(application).isAllChannelsEnabled()

        // Telemetry fires only when visibility actually changes. A refresh right after
        // construction normally matches and logs nothing.
        if (_appNotificationsVisible.value != enabled) {
            logEvent("App Notification Visibility", enabled.toString())
        }

        _appNotificationsVisible.value = enabled
    }

    /**
     * Unlike refreshSessionTimeout, this does not recompute biometricsOrSessionLock. Callers run
     * refreshBiometricsOrSessionLock afterwards when the combined flag matters.
     */
    fun refreshBiometricsVisibility() {
        val enabled = isBiometricsSupported()

        if (enabled != _biometricsVisible.value) {
            logEvent("Biometrics Visibility", enabled.toString())
        }

        _biometricsVisible.value = enabled
    }

    fun setDateFormat(chosenDateFormat: String) {
        _selectedDateFormat = chosenDateFormat
        // The label changes immediately, even when the pattern equals the stored one or the remote
        // call later fails.
        _dateFormatText.value =
            DateFormat.format(chosenDateFormat, Calendar.getInstance().time).toString()
        // check if it is not the same format
        if (chosenDateFormat == SharedPrefsFactory.dateFormatStore(application).getDateFormat()) {
            // An unchanged pattern skips the network call entirely.
            return
        }
        viewModelScope.launch {
            val updatedSettingsModel = AccountSettingsModel(signDateFormat = chosenDateFormat)
            val result = settingsRemoteRepository.updateSettings(updatedSettingsModel)
            // The store is written only after a successful remote update. After a failure the
            // label shows the new pattern but the store keeps the old one until the next success.
            if (result is Result2.Success) {
                SharedPrefsFactory.dateFormatStore(application).setDateFormat(chosenDateFormat)
            }
        }
    }

    /**
     * Reads the current values of both source flags, so call it after either of them changes.
     */
    fun refreshBiometricsOrSessionLock() {
        _biometricsOrSessionLock.value =
            _biometricsVisible.value == true || _sessionTimeoutEnabled.value == true
    }

    /**
     * Re-reads the stored timeout (it may have been changed on another screen) the same way the
     * initial values are built, then recombines the lock flag with it.
     */
    fun refreshSessionTimeout() {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(
            SharedPrefsFactory.timeoutStore(application).getTimeoutMillis()
        ).toInt()
        // Zero minutes, including anything under a minute, turns the timeout off.
        _sessionTimeoutEnabled.value = minutes > 0
        _sessionTimeoutText.value = application.applicationContext.resources.getQuantityString(
            StringIds.Settings_MobileSessionTimeout, minutes, minutes
        )
        refreshBiometricsOrSessionLock()
    }

    /**
     * Persisted through setIsSignSoundAllowed. Unlike most setters here, it sends no analytics or
     * telemetry.
     */
    fun setPdfAnnotations(pdfAnnotations: Boolean) {
        _pdfAnnotations.value = pdfAnnotations
        SharedPrefsFactory.generalSettingsStore(application).setIsSignSoundAllowed(pdfAnnotations)
    }

    /**
     * Persisted through setIsSendSoundAllowed, also without analytics or telemetry.
     */
    fun setTransferEnabled(transferEnabled: Boolean) {
        _transferEnabled.value = transferEnabled
        SharedPrefsFactory.generalSettingsStore(application).setIsSendSoundAllowed(transferEnabled)
    }

    fun setSignWithPhoto(signWithPhoto: Boolean) {
        _signWithPhoto.value = signWithPhoto
        SharedPrefsFactory.generalSettingsStore(application).setSignWithPhoto(signWithPhoto)

        dsAnalytics.track(
            data = AnalyticsData(
                event = AnalyticsEvent.Sign_With_Photo_Settings,
                category = FeatureArea.Settings,
                properties = hashMapOf(
                    AnalyticsProperty.Sign_Photo
                            to (if (signWithPhoto) "On" else "Off")
                )
            )
        )

        logEvent("Sign With Photo", signWithPhoto.toString())
    }

    /**
     * Re-evaluates both the isSecureDevice result and the stored flag, which may have changed
     * since construction.
     */
    fun refreshOfflineMode() {
        _offlineModeEnabled.value = isOfflineModeAvailable()
    }

    fun refreshOptIn() {
        // Overwrites any in-memory toggle with the stored opt-in. This is also the only way the
        // field gets a value before the first toggle.
        _documentAnalysisSpecific.value = isOptedIn()
    }

    fun setDocumentFormat(enable: Boolean) {
        // Work happens only when the requested value differs from the stored one, so repeated
        // calls with the same value send nothing.
        val prevEnable = SharedPrefsFactory.svlStore(application).isSvl()
        if (enable != prevEnable) {
            SharedPrefsFactory.svlStore(application).setSvl(enable)
            // The remote value is the lowercased toString of the chosen EmailAttachmentOption:
            // INCLUDE_LINK when enabling, INCLUDE_PDF otherwise.
            val uploadIncludeLink = if (enable) {
                EmailAttachmentOption.INCLUDE_LINK.toString().lowercase()
            } else {
                EmailAttachmentOption.INCLUDE_PDF.toString().lowercase()
            }

            // The local store has already changed before this request is launched, and the request
            // result is not checked.
            viewModelScope.launch {
                val updatedSettingsModel =
                    AccountSettingsModel(selfSignedRecipientEmailDocument = uploadIncludeLink)
                settingsRemoteRepository.updateSettings(updatedSettingsModel)
            }
        }
    }

    fun isDocumentAnalysisAvailable(): Boolean {
        val applicationContext = application.applicationContext
        // All three conditions must hold: the in-session toggle is on, offline signing is allowed,
        // and the mode is not "none".
        val isInSession = SharedPrefsFactory.inSessionStore(applicationContext).isToggleOn()
        if (isInSession &&
            ((SharedPrefsFactory.offlineSigningStore(applicationContext)).isOfflineSigningAllowed())
        ) {
            val documentAnalysisMode =
                (SharedPrefsFactory.browserSigningStore(applicationContext)).documentAnalysisMode
            // The comparison ignores case, so "NONE" gives false. A null mode does not equal
            // "none" and therefore gives true.
            return !"none".equals(documentAnalysisMode, ignoreCase = true)
        }
        return false
    }

    /**
     * trackEvent = false skips only dsAnalytics. The telemetry logEvent call still runs.
     */
    fun setBiometricsEnabled(biometricsEnabled: Boolean, trackEvent: Boolean = true) {
        SharedPrefsFactory.generalSettingsStore(application).setEnableFingerprint(biometricsEnabled)
        if (trackEvent) {
            trackFingerprintAuth(biometricsEnabled)
        }
        logEvent("Biometrics", biometricsEnabled.toString())
        // LiveData is set last, after storage and logging.
        _biometricsEnabled.value = biometricsEnabled
    }

    fun toggleOfflineMode() {
        // Comparing with true maps null and false to true, and true to false.
        _offlineModeEnabled.value = _offlineModeEnabled.value != true
        SharedPrefsFactory.generalSettingsStore(application)
            .setSoftOfflineMode(_offlineModeEnabled.value == true)

        dsAnalytics.track(
            data = AnalyticsData(
                event = AnalyticsEvent.Offline_Mode_Settings,
                category = FeatureArea.Settings,
                properties = hashMapOf(AnalyticsProperty.Offline to if (_offlineModeEnabled.value == true) "On" else "Off")
            )
        )

        logEvent("Offline Mode", _offlineModeEnabled.value.toString())
    }

    /**
     * Only updates the screen state and writes nothing to storage. Callers pass a value such as
     * isDocumentAnalysisAvailable().
     */
    fun setDocumentAnalysisEnabled(documentAnalysisEnabled: Boolean) {
        _documentAnalysisEnabled.value = documentAnalysisEnabled
    }

    fun toggleCellData() {
        // Null and true both become false here; only false becomes true.
        _cellDataEnabled.value = _cellDataEnabled.value == false
        SharedPrefsFactory.offlineSigningStore(application)
            .setSyncOnCellularAllowed(_cellDataEnabled.value == true)

        dsAnalytics.track(
            data = AnalyticsData(
                event = AnalyticsEvent.Cell_Data_Settings,
                category = FeatureArea.Settings,
                properties = hashMapOf(AnalyticsProperty.CellData_Sync to if (_cellDataEnabled.value == true) "On" else "Off")
            )
        )

        logEvent("Cellular Data", _cellDataEnabled.value.toString())
    }

    /**
     * Sends a SCREEN event whose params carry the clicked item name, with no value field.
     */
    fun logScreenClick(event: String) {
        val eventParams = buildEventParams()
        eventParams["event_clicked"] = event
        dsTelemetry.sendEvent(
            category = EventType.SCREEN.category,
            name = EventType.SCREEN.eventName,
            additionalEventParams = eventParams
        )
    }

    fun logEvent(event: String, value: String?) {
        val eventParams = buildEventParams()
        eventParams["event_clicked"] = event
        // A null value is sent as the text "null".
        eventParams["value"] = value.toString()
        dsTelemetry.sendEvent(
            category = EventType.SCREEN.category,
            name = EventType.SCREEN.eventName,
            additionalEventParams = eventParams
        )
    }

    /**
     * A new map is built on every call, so callers can add keys without affecting later events.
     */
    private fun buildEventParams(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["Feature"] = "settings_feature"
        map["Screen"] = "settings_screen"
        // Holds the Date's toString text, not a number of milliseconds.
        map["event_time_millis"] = Calendar.getInstance().time.toString()
        // A missing user or account is sent as the text "null".
        map["UserID"] = userInfo.user?.userID.toString()
        map["AccountID"] = accountInfo.account?.accountId.toString()
        return map
    }

    /**
     * Records both an analytics event and a screen-click telemetry event. Navigating to the
     * templates is not done here.
     */
    fun openOfflineTemplates() {
        dsAnalytics.track(
            AnalyticsData(
                event = AnalyticsEvent.Load_Offline_Templates,
                category = FeatureArea.Offline_Templates,
                properties = hashMapOf(
                    AnalyticsProperty.Filter to "All templates"
                )
            )
        )

        logScreenClick("Offline Templates")
    }

    /**
     * Records only the tracking events. Opening the system settings screen is not done here.
     */
    fun openAndroidSettings() {
        dsAnalytics.track(
            AnalyticsData(
                event = AnalyticsEvent.Enable_Notifications_Settings,
                category = FeatureArea.Settings
            )
        )

        logScreenClick("Open Android Settings")
    }

    /**
     * Returns the text built at construction, so it does not reflect later account or user
     * changes.
     */
    val accountSummary: String
        get() = _accountSummary

    /**
     * Null until setDateFormat has been called at least once on this instance.
     */
    val selectedDateFormat: String?
        get() = _selectedDateFormat
}
