package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.dsmodels.DSCustomSettings
import com.dalvoza.androidsdk.dsmodels.DSLanguage

/**
 * Each setter here writes one flag through DSISharedPreferences, and its paired getter reads the
 * same flag back, so settings live in preferences rather than in this object. Every method
 * brackets its work with the monitoring agent's preProcess and postProcess, keyed by this class's
 * simple name and the calling method's name.
 */
class DSCustomSettingsDelegate : DSBaseDelegate() {
    /**
     * This is a plain property on the delegate, not a preference, so it is not shared with other
     * instances and is not persisted.
     */
    var customSettings: DSCustomSettings? = null

    /**
     * Will enable Parallel Syncing.
     *
     * @param context App context
     * @param enable true to enable Parallel Syncing and false to disable it
     */
    @Throws(DSMCoreException::class)
    fun enableParallelSyncing(
        context: Context,
        enable: Boolean,
    ) {
        // The anonymous objects are declared inside this method, so enclosingClass resolves to
        // DSCustomSettingsDelegate and enclosingMethod to enableParallelSyncing. The method name
        // is found at runtime rather than written out, so the same block reports the right name in
        // every method it appears in. When monitoringAgent is null, preProcess is skipped and
        // performanceId stays null.
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setEnableParallelSyncing(enable)
        // postProcess runs after the write, so the monitored span includes it. If the write
        // throws, postProcess is not reached for this performanceId. A null agent skips this call,
        // as it skipped preProcess.
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Returns the state of ParallelSyncing.
     *
     * @return true if Parallel Syncing is enabled else false
     */
    @Throws(DSMCoreException::class)
    fun isParallelSyncingEnabled(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        // Here postProcess runs before the preference read, so the read falls outside the
        // monitored span.
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        return sharedPrefs.getEnableParallelSyncing()
    }

    /**
     * Will enable Performance Monitoring.
     *
     * @param context App context
     * @param enable true to enable Performance Monitoring and false to disable it
     */
    fun enablePerformanceMonitoring(context: Context, enable: Boolean) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setEnablePerformanceMonitoring(enable)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Returns the state of PerformanceMonitoring.
     *
     * @return true if Performance Monitoring is enable else false
     */
    @Throws(DSMCoreException::class)
    fun isPerformanceMonitoringEnabled(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val sharedPrefs = DSISharedPreferences(context)
        // The read happens before postProcess, so the span includes it.
        val isEnabled = sharedPrefs.getEnablePerformanceMonitoring()

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return isEnabled
    }

    /**
     * Disable native components like Alert and Snackbar in Online Signing screen.
     *
     * @param context                      App context
     * @param disableNativeComponentsInOnlineSigning will disable Native UI components like SnackBar and
     *                                     AlertDialog.
     */
    @Throws(DSMCoreException::class)
    fun disableNativeComponentsInOnlineSigning(
        context: Context,
        disableNativeComponentsInOnlineSigning: Boolean = false,
    ) {
        // The parameter defaults to false, so calling this with only a context re-enables the
        // native components instead of disabling them.
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setDisableNativeComponentsInOnlineSigning(
            disableNativeComponentsInOnlineSigning,
        )
    }

    /**
     * Check if the Native components like Alert and Snackbar in Online Signing screen are disabled or
     * not.
     *
     * @param context                      App context
     */
    @Throws(DSMCoreException::class)
    fun isNativeComponentsInOnlineSigningDisabled(
        context: Context,
    ): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        // A new DSISharedPreferences is built from the context on each call, and this class keeps
        // no copy of the value between calls.
        return DSISharedPreferences(context).getDisableNativeComponentsInOnlineSigning()
    }

    /**
     * Disable hamburger menu/title bar elements in the offline signing screen.
     *
     * @param context                      App context
     * @param disableMenuInTitleBarInOfflineSigningScreen will disable hamburger menu/title bar
     * elements in the offline signing screen
     */
    fun disableMenuInTitleBarInOfflineSigningScreen(
        context: Context, disableMenuInTitleBarInOfflineSigningScreen: Boolean,
    ) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val sharedPrefs = DSISharedPreferences(context)
        // The write comes before postProcess, so it is inside the monitored span.
        sharedPrefs.setDisableMenuInTitleBarInOfflineSigningScreen(
            disableMenuInTitleBarInOfflineSigningScreen,
        )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Check if the hamburger menu/title bar elements in the offline signing screen is disabled or
     * not.
     *
     * @param context                      App context
     */
    @Throws(DSMCoreException::class)
    fun isMenuInTitleBarInOfflineSigningDisabled(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        val sharedPrefs = DSISharedPreferences(context)
        val disableMenuInTitleBarInOfflineSigningScreen =
            sharedPrefs.getDisableMenuInTitleBarInOfflineSigningScreen()

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return disableMenuInTitleBarInOfflineSigningScreen
    }

    /**
     * Allows user to perform sign with photo capture on offline signing screen.
     *
     * @param context  App context
     * @param takePhoto true to allow sign with photo and false to disallow
     */
    @Throws(DSMCoreException::class)
    fun setHandleSignWithPhotoCapture(context: Context, takePhoto: Boolean) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setHandleSignWithPhotoCapture(takePhoto)
    }

    /**
     * Returns the flag stored by setHandleSignWithPhotoCapture. It is a separate preference from
     * enableSignWithPhotoOfflineSigning, so setting one leaves the other unchanged.
     */
    @Throws(DSMCoreException::class)
    fun isHandleSignWithPhotoCaptureEnabled(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name,
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        return sharedPrefs.getHandleSignWithPhotoCapture()
    }

    /**
     * Enables or disables the use of a pre-configured signature in offline signing.
     *
     * @param context                              App context
     * @param enablePreConfiguredSignatureInOfflineSigning true to enable the pre-configured signature
     * and false to ignore it.
     */
    @Throws(DSMCoreException::class)
    fun enablePreConfiguredSignatureInOfflineSigning(
        context: Context,
        enablePreConfiguredSignatureInOfflineSigning: Boolean = false,
    ) {
        // The parameter defaults to false, so a call with only a context turns the pre-configured
        // signature off.
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setEnablePreConfiguredSignatureInOfflineSigning(
            enablePreConfiguredSignatureInOfflineSigning,
        )
    }

    /**
     * Check if pre-configured signature support is enabled for offline signing.
     *
     * @param context  App context
     */
    @Throws(DSMCoreException::class)
    fun isPreConfiguredSignatureInOfflineSigningEnabled(
        context: Context,
    ): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        // True means the pre-configured signature is used in offline signing.
        return DSISharedPreferences(context).getEnablePreConfiguredSignatureInOfflineSigning()
    }

    /**
     * Disable Signing Complete screen.
     *
     * @param context                   App context
     * @param disableSigningCompleteScreen true to disable the Signing Complete screen and false
     * to show it.
     */
    @Throws(DSMCoreException::class)
    fun disableSigningCompleteScreen(
        context: Context,
        disableSigningCompleteScreen: Boolean = false,
    ) {
        // The parameter defaults to false, so a call with only a context leaves the Signing
        // Complete screen shown.
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setDisableSigningCompleteScreen(disableSigningCompleteScreen)
    }

    /**
     * Check if the Signing Complete screen is disabled.
     *
     * @param context  App context
     */
    @Throws(DSMCoreException::class)
    fun isSigningCompleteScreenDisabled(
        context: Context,
    ): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return DSISharedPreferences(context).getDisableSigningCompleteScreen()
    }

    /**
     * Enables or disables sign with photo in offline signing.
     *
     * @param context            App context
     * @param signWithPhotoOfflineSigning true to enable sign with photo in offline signing and false
     * to disable it.
     */
    @Throws(DSMCoreException::class)
    fun enableSignWithPhotoOfflineSigning(
        context: Context,
        signWithPhotoOfflineSigning: Boolean,
    ) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        // This is stored independently of the flag written by setHandleSignWithPhotoCapture; each
        // getter reads only its own preference.
        sharedPrefs.setEnableSignWithPhotoOfflineSigning(
            signWithPhotoOfflineSigning,
        )
    }

    /**
     * Check if sign with photo in offline signing is enabled.
     *
     * @param context App context
     */
    @Throws(DSMCoreException::class)
    fun isSignWithPhotoOfflineSigningEnabled(
        context: Context,
    ): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return DSISharedPreferences(context).getEnableSignWithPhotoOfflineSigning()
    }

    /**
     * Enables user to decline online signing
     *
     * @param context  App context
     * @param visibleOption true to enable user to decline online signing
     */
    @Throws(DSMCoreException::class)
    fun setDeclineToSignOnlineSigningOptionVisibility(
        context: Context,
        visibleOption: Boolean,
    ) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setDeclineToSignOnlineSigningOptionVisibility(visibleOption)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * User can identify whether user has allowed to perform decline to sign operation
     *
     * @param context App context
     * @return true if user has allowed to perform decline to sign operation
     */
    @Throws(DSMCoreException::class)
    fun isDeclineToSignOnlineSigningOptionVisible(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        // True means the decline-to-sign option is shown in online signing.
        return sharedPrefs.isDeclineToSignOnlineSigningOptionVisible()
    }

    /**
     * Checks if branding is enabled while performing Captive Signing operation.
     *
     * @param context App context
     * @return true if branding is enabled while performing Captive Signing operation.
     */
    @Throws(DSMCoreException::class)
    fun isBrandingInCaptiveSigningEnabled(context: Context): Boolean {
        // Reads the flag written by enableBrandingInCaptiveSigning, which appears after this
        // getter.
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        return sharedPrefs.getEnableBrandingInCaptiveSigning()
    }

    /**
     * Enables user to alter branding while performing Captive Signing operation.
     *
     * @param context         App context
     * @param enableBranding true to enable user to Enable branding while performing Captive Signing
     * operation
     */
    @Throws(DSMCoreException::class)
    fun enableBrandingInCaptiveSigning(context: Context, enableBranding: Boolean) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        sharedPrefs.setEnableBrandingInCaptiveSigning(enableBranding)
    }

    /**
     * Sets the language that will be used for the UI of the application.
     *
     * @param context  App context
     * @param language Language to be set
     */
    @Throws(DSMCoreException::class)
    fun setLanguage(context: Context, language: DSLanguage) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        val sharedPrefs = DSISharedPreferences(context)
        // Only the language code is persisted, not the enum entry itself; getLanguage maps it back
        // by comparing codes.
        sharedPrefs.setLanguageCode(language.languageCode)
    }

    /**
     * Gets the language that will be used for the UI of the application.
     *
     * @param context App context
     * @return the DSLanguage matching the stored language code, or null if none matches
     */
    @Throws(DSMCoreException::class)
    fun getLanguage(context: Context): DSLanguage? {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        val languageCode = DSISharedPreferences(context).getLanguageCode()
        // This picks the first DSLanguage entry, in declaration order, whose languageCode equals
        // the stored code, and returns null if none matches. If entries A and B both carried code
        // "xx", setLanguage(context, B) would store "xx" and this would return A, so a round trip
        // gives back an entry with the same code, not necessarily the same entry.
        val dsLanguage =
            DSLanguage.values().filter { dsLanguage ->
                dsLanguage.languageCode == languageCode
            }.firstOrNull()
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return dsLanguage
    }

    /**
     * Enables third party apps to have access to captured files from the current app.
     *
     * @param context               App context
     * @param enableContentPickerForThirdPartyApp true for third party access content picker else  false
     */
    @Throws(DSMCoreException::class)
    fun enableThirdPartyContentAccess(context: Context, enableContentPickerForThirdPartyApp: Boolean) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        val sharedPrefs = DSISharedPreferences(context)
        // The preference setter carries a different name from this method;
        // isThirdPartyContentAccessEnable reads the same option back through
        // isThirdPartyAllowContentAccess.
        sharedPrefs.setThirdPartyAllowContentAccess(
            enableContentPickerForThirdPartyApp,
        )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Fetches whether thirdparty apps have an access to captured files from the current app.
     *
     * @param context App context
     * @return true for having access to the content picker else  false
     */
    @Throws(DSMCoreException::class)
    fun isThirdPartyContentAccessEnable(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return DSISharedPreferences(context).isThirdPartyAllowContentAccess()
    }

    /**
     * Local option to allow Web Pages use Dom Storage
     *
     * @param context         App context
     * @param isDomStorageEnabled true to allow Web to use Dom Storage and false to deny it Web Dom Storage.
     */
    @Throws(DSMCoreException::class)
    fun enableDomStorage(context: Context, isDomStorageEnabled: Boolean) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        // This only records the option in preferences; this class applies nothing to web content
        // itself.
        DSISharedPreferences(context).enableDomStorage(isDomStorageEnabled)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Local option to see which value is set for isDomStorageEnabled
     *
     * @param context App context
     * @return true if allowed to set Web Dom Storage else false
     */
    @Throws(DSMCoreException::class)
    fun isDomStorageEnabled(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return DSISharedPreferences(context).isDomStorageEnabled()
    }

    /**
     * Local option to allow Web Pages use of file access
     *
     * @param context               App Context
     * @param isFileAccessEnabled are true to enable it of false to disable it
     */
    @Throws(DSMCoreException::class)
    fun enableFileAccess(context: Context, isFileAccessEnabled: Boolean) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        // As with DOM storage, this only records the option; isFileAccessEnable reads it back.
        DSISharedPreferences(context).enableFileAccess(isFileAccessEnabled)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Local option to check if isFileAccessEnabled is enable or not
     *
     * @param context App Context
     * @return true if Web Pages are allowed access to file or else false
     */
    @Throws(DSMCoreException::class)
    fun isFileAccessEnable(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return DSISharedPreferences(context).isFileAccessEnable()
    }

    /**
     * Local option to enable or disable encryption of local storage
     *
     * @param context              App Context
     * @param isFileEncryptionEnable are true to enable encryption or false to ignore it
     */
    @Throws(DSMCoreException::class)
    fun enableFileEncryption(context: Context, isFileEncryptionEnable: Boolean) {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        // This stores the option only; nothing here encrypts or decrypts files that already exist.
        DSISharedPreferences(context).enableFileEncryption(isFileEncryptionEnable)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Local option to check if file encryption is enabled or not
     *
     * @param context App Context
     * @return true if encryption is enabled
     */
    @Throws(DSMCoreException::class)
    fun isFileEncryptionEnabled(context: Context): Boolean {
        val performanceId =
            DSMCore.getInstance().monitoringAgent?.preProcess(
                object : Any() {}.javaClass.enclosingClass?.simpleName,
                object : Any() {}.javaClass.enclosingMethod?.name
            )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return DSISharedPreferences(context).isFileEncryptionEnabled()
    }
}
