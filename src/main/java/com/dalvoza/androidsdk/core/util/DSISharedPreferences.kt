package com.dalvoza.androidsdk.core.util

import android.content.Context
import android.content.SharedPreferences
import api.model.AccountSettingsInformation
import java.io.File
import java.util.Locale

/**
 * Shared preferences.
 */
internal class DSISharedPreferences(private val context: Context) {

    companion object {

        const val SHARED_PREFERENCE_NAME = "DocuSignAndroidSDK"

        const val ALLOW_OFFLINE_SIGNING = "AllowOfflineSigning"
        const val CAN_SIGN_ON_MOBILE = "CanSignOnMobile"
        const val DECLINE_OPTION_VISIBLE = "DeclineToSign"
        const val ALLOW_SCREEN_CAPTURE = "AllowScreenCapture"
        const val IN_SESSION_ENABLED = "InSessionEnabled"
        const val SIGN_DATE_FORMAT = "SignDateFormat"
        const val SERVER_SIGN_DATE_FORMAT = "StoredSignDateFormat"
        const val LANGUAGE_CODE = "Language"
        const val ENABLE_SIGN_IN_EACH_LOCATION = "SignInEachLocation"
        const val RECIPIENTS_CAN_SIGN_OFFLINE = "RecipientsCanSignOffline"
        const val PHOTO_CAPTURED = "PhotoCaptured"
        const val AUTH_REQUIRED = "AuthRequired"
        const val TEMP_FILES_PATHS = "TempFilesPaths"
        const val DISPLAY_TEMPLATE_RECIPIENTS_SCREEN = "DisplayTemplateRecipientsScreen"
        const val HANDLE_SIGN_WITH_PHOTO_CAPTURE = "HandleSignWithPhotoCapture"
        const val ENABLE_PARALLEL_SYNCING = "EnableParallelSyncing"
        const val ENABLE_SIGN_WITH_PHOTO_OFFLINE_SIGNING = "EnableSignWithPhotoOfflineSigning"
        const val ENABLE_PRE_CONFIGURED_SIGNATURE_IN_OFFLINE_SIGNING = "EnablePreConfiguredSignatureInOfflineSigning"
        const val ENABLE_ANCHOR_STRINGS_DURING_SYNC = "EnableAnchorStringsDuringSync"
        const val ENABLE_FILE_ACCESS = "EnableFileAccess"
        const val DISABLE_THIRD_PARTY_URLS = "DisableThirdPartyUrls"
        const val THIRD_PARTY_ALLOW_CONTENT_ACCESS = "ThirdPartyAllowContentAccess"
        const val ENABLE_DOM_STORAGE = "EnableDomStorage"
        const val ENABLE_PERFORMANCE_MONITORING = "EnablePerformanceMonitoring"
        const val ENABLE_BRANDING_CAPTIVE_SIGNING = "EnableBrandingInCaptiveSigning"
        const val INCLUDE_CONSUMER_DISCLOSURE_WHILE_LOGIN = "IncludeConsumerDisclosureWhileLogin"
        const val INCLUDE_ACCOUNT_SETTINGS_WHILE_LOGIN = "IncludeAccountSettingsWhileLogin"
        const val DISABLE_SIGNING_COMPLETE_SCREEN = "DisableSigningCompleteScreen"
        const val DISABLE_MENU_TITLE_BAR_OFFLINE_SIGNING_SCREEN = "DisableMenuInTitleBarInOfflineSigningScreen"
        const val DISABLE_NATIVE_COMPONENTS_ONLINE_SIGNING = "DisableNativeComponentsInOnlineSigning"
        const val ENABLE_FILE_ENCRYPTION = "EnableFileEncryption"
        const val ENABLE_SUPPLEMENTAL_DOCS_MUST_READ = "SupplementalDocsMustRead"
        const val ENABLE_SUPPLEMENTAL_DOCS_MUST_VIEW = "SupplementalDocsMustView"
        const val ENABLE_SUPPLEMENTAL_DOCS_MUST_ACCEPT = "SupplementalDocsMustAccept"
    }

    private val sharedPreferences: SharedPreferences? by lazy { initPreferences() }

    private fun initPreferences(): SharedPreferences? =
            context.applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun canSignOnMobile() = getBoolean(CAN_SIGN_ON_MOBILE, true) ?: true
    fun containsKey(key: String) = sharedPreferences?.contains(key) ?: false

    fun disableThirdPartyUrls(value: Boolean) {
        putBoolean(DISABLE_THIRD_PARTY_URLS, value)
    }

    fun enableAnchorStringsDuringSync(value: Boolean) {
        putBoolean(ENABLE_ANCHOR_STRINGS_DURING_SYNC, value)
    }

    fun enableDomStorage(value: Boolean) {
        putBoolean(ENABLE_DOM_STORAGE, value)
    }

    fun enableFileAccess(value: Boolean) {
        putBoolean(ENABLE_FILE_ACCESS, value)
    }

    fun enableFileEncryption(value: Boolean) {
        putBoolean(ENABLE_FILE_ENCRYPTION, value)
    }

    fun getAllowOfflineSigning() = getBoolean(ALLOW_OFFLINE_SIGNING) ?: false
    fun getAllowScreenCapture() = getBoolean(ALLOW_SCREEN_CAPTURE, false) ?: false
    fun getBoolean(key: String, defaulValue: Boolean = false): Boolean? = sharedPreferences?.getBoolean(key, defaulValue)
    fun getDisableMenuInTitleBarInOfflineSigningScreen() = getBoolean(DISABLE_MENU_TITLE_BAR_OFFLINE_SIGNING_SCREEN,
            false) ?: false

    fun getDisableNativeComponentsInOnlineSigning() = getBoolean(DISABLE_NATIVE_COMPONENTS_ONLINE_SIGNING) ?: false
    fun getDisableSigningCompleteScreen() = getBoolean(DISABLE_SIGNING_COMPLETE_SCREEN, false) ?: false
    fun getDisplayTemplateRecipientsScreen() = getBoolean(DISPLAY_TEMPLATE_RECIPIENTS_SCREEN, true) ?: true
    fun getEnableBrandingInCaptiveSigning() = getBoolean(ENABLE_BRANDING_CAPTIVE_SIGNING) ?: false
    fun getEnableParallelSyncing() = getBoolean(ENABLE_PARALLEL_SYNCING) ?: false
    fun getEnablePerformanceMonitoring() = getBoolean(ENABLE_PERFORMANCE_MONITORING, false) ?: false
    fun getEnablePreConfiguredSignatureInOfflineSigning() = getBoolean(ENABLE_PRE_CONFIGURED_SIGNATURE_IN_OFFLINE_SIGNING,
            false) ?: false

    fun getEnableSignWithPhotoOfflineSigning() = getBoolean(ENABLE_SIGN_WITH_PHOTO_OFFLINE_SIGNING) ?: false
    fun getHandleSignWithPhotoCapture() = getBoolean(HANDLE_SIGN_WITH_PHOTO_CAPTURE) ?: false
    fun getInSessionEnabled() = getBoolean(IN_SESSION_ENABLED, true) ?: true
    fun getIncludeAccountSettingsWhileLogin() = getBoolean(INCLUDE_ACCOUNT_SETTINGS_WHILE_LOGIN, true) ?: true
    fun getIncludeConsumerDisclosureWhileLogin() = getBoolean(INCLUDE_CONSUMER_DISCLOSURE_WHILE_LOGIN, true) ?: true
    fun getInt(key: String): Int? = sharedPreferences?.getInt(key, -1)
    fun getLanguageCode(): String = getString(LANGUAGE_CODE) ?: Locale.getDefault().language
    fun getLong(key: String): Long? = sharedPreferences?.getLong(key, -1L)
    fun getRecipientsCanSignOffline() = getBoolean(RECIPIENTS_CAN_SIGN_OFFLINE) ?: false
    fun getServerSignDateFormat() = getString(SERVER_SIGN_DATE_FORMAT) ?: DSMDateFormat.MM_DD_YYYY.dateFormat
    fun getSignDateFormat() = getString(SIGN_DATE_FORMAT)
    fun getString(key: String): String? = sharedPreferences?.getString(key, null)

    @Generated
    fun getTempFiles(): List<File> {
        val previousTempFiles = getString(TEMP_FILES_PATHS)
        return mutableListOf<File>().apply {
            previousTempFiles?.split(":")?.forEach {
                if (it.isNotEmpty()) {
                    val file = File(it)
                    if (file.exists()) {
                        add(file)
                    }
                }
            }
        }
    }

    fun isAnchorStringsDuringSyncEnabled() = getBoolean(ENABLE_ANCHOR_STRINGS_DURING_SYNC, false) ?: false
    fun isAuthNeeded() = getBoolean(AUTH_REQUIRED, true) ?: true
    fun isDeclineToSignOnlineSigningOptionVisible() = getBoolean(DECLINE_OPTION_VISIBLE, true) ?: true
    fun isDomStorageEnabled() = getBoolean(ENABLE_DOM_STORAGE, false) ?: false
    fun isFileAccessEnable() = getBoolean(ENABLE_FILE_ACCESS, false) ?: false
    fun isFileEncryptionEnabled() = getBoolean(ENABLE_FILE_ENCRYPTION, false) ?: false
    fun isSignInEachLocationEnabled() = getBoolean(ENABLE_SIGN_IN_EACH_LOCATION, false) ?: false
    fun isSupplementalDocsMustAccept() = getBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_ACCEPT, false) ?: false
    fun isSupplementalDocsMustRead() = getBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_READ, false) ?: false
    fun isSupplementalDocsMustView() = getBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_VIEW, false) ?: false
    fun isThirdPartyAllowContentAccess() = getBoolean(THIRD_PARTY_ALLOW_CONTENT_ACCESS, false) ?: false
    fun isThirdPartyUrlsDisabled() = getBoolean(DISABLE_THIRD_PARTY_URLS, false) ?: false

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putInt(key: String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    fun putLong(key: String, value: Long) {
        sharedPreferences?.edit()?.putLong(key, value)?.apply()
    }

    fun putString(key: String, value: String) {
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    fun remove(key: String) {
        sharedPreferences?.edit()?.remove(key)?.apply()
    }

    fun setAuthNeeded(value: Boolean) = putBoolean(AUTH_REQUIRED, value)
    fun setCanSignOnMobile(value: Boolean) = putBoolean(CAN_SIGN_ON_MOBILE, value)

    fun setDeclineToSignOnlineSigningOptionVisibility(value: Boolean) {
        putBoolean(DECLINE_OPTION_VISIBLE, value)
    }

    fun setSignInEachLocation(value: Boolean) {
        putBoolean(ENABLE_SIGN_IN_EACH_LOCATION, value)
    }

    fun setSupplementalDocsMustAccept(value: Boolean) {
        putBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_ACCEPT, value)
    }

    fun setSupplementalDocsMustRead(value: Boolean) {
        putBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_READ, value)
    }

    fun setSupplementalDocsMustView(value: Boolean) {
        putBoolean(ENABLE_SUPPLEMENTAL_DOCS_MUST_VIEW, value)
    }

    fun setThirdPartyAllowContentAccess(value: Boolean) {
        putBoolean(THIRD_PARTY_ALLOW_CONTENT_ACCESS, value)
    }

    fun setAllowOfflineSigning(value: Boolean) = putBoolean(ALLOW_OFFLINE_SIGNING, value)
    fun setAllowScreenCapture(value: Boolean) = putBoolean(ALLOW_SCREEN_CAPTURE, value)
    fun setDisableMenuInTitleBarInOfflineSigningScreen(value: Boolean) = putBoolean(DISABLE_MENU_TITLE_BAR_OFFLINE_SIGNING_SCREEN,
            value)

    fun setDisableNativeComponentsInOnlineSigning(value: Boolean) = putBoolean(DISABLE_NATIVE_COMPONENTS_ONLINE_SIGNING,
            value)

    fun setDisableSigningCompleteScreen(value: Boolean) = putBoolean(DISABLE_SIGNING_COMPLETE_SCREEN, value)
    fun setDisplayTemplateRecipientsScreen(value: Boolean) = putBoolean(DISPLAY_TEMPLATE_RECIPIENTS_SCREEN,
            value)

    fun setEnableBrandingInCaptiveSigning(value: Boolean) = putBoolean(ENABLE_BRANDING_CAPTIVE_SIGNING, value)
    fun setEnableParallelSyncing(value: Boolean) = putBoolean(ENABLE_PARALLEL_SYNCING, value)
    fun setEnablePerformanceMonitoring(value: Boolean) = putBoolean(ENABLE_PERFORMANCE_MONITORING, value)
    fun setEnablePreConfiguredSignatureInOfflineSigning(value: Boolean) = putBoolean(ENABLE_PRE_CONFIGURED_SIGNATURE_IN_OFFLINE_SIGNING,
            value)

    fun setEnableSignWithPhotoOfflineSigning(value: Boolean) = putBoolean(ENABLE_SIGN_WITH_PHOTO_OFFLINE_SIGNING,
            value)

    fun setHandleSignWithPhotoCapture(value: Boolean) = putBoolean(HANDLE_SIGN_WITH_PHOTO_CAPTURE, value)
    fun setInSessionEnabled(value: Boolean) = putBoolean(IN_SESSION_ENABLED, value)
    fun setIncludeAccountSettingsWhileLogin(value: Boolean) = putBoolean(INCLUDE_ACCOUNT_SETTINGS_WHILE_LOGIN,
            value)

    fun setIncludeConsumerDisclosureWhileLogin(value: Boolean) = putBoolean(INCLUDE_CONSUMER_DISCLOSURE_WHILE_LOGIN,
            value)

    fun setLanguageCode(languageCode: String) = putString(LANGUAGE_CODE, languageCode)
    fun setRecipientsCanSignOffline(value: Boolean) = putBoolean(RECIPIENTS_CAN_SIGN_OFFLINE, value)
    fun setServerSignDateFormat(value: String) = putString(SERVER_SIGN_DATE_FORMAT, value)
    fun setSignDateFormat(value: String) = putString(SIGN_DATE_FORMAT, value)

    fun setTempFiles(value: List<File>?) {
        val pathsString = buildString {
            value?.forEach {
                append(it.absolutePath)
                append(":")
            }
        }

        putString(TEMP_FILES_PATHS, pathsString)
    }

    fun storeAccountSettingsValues(accountSettingInformation: AccountSettingsInformation) {
        setAllowOfflineSigning(accountSettingInformation.allowOfflineSigning?.toBoolean() ?: false)
        setRecipientsCanSignOffline(accountSettingInformation.recipientsCanSignOffline?.toBoolean() ?: false)
        setCanSignOnMobile(accountSettingInformation.canSignOnMobile?.toBoolean() ?: true)
        setInSessionEnabled(accountSettingInformation.inSessionEnabled?.toBoolean() ?: true)
        setSignInEachLocation(accountSettingInformation.signInEachLocation?.toBoolean() ?: false)
        setSupplementalDocsMustView(accountSettingInformation.supplementalDocsMustView?.toBoolean() ?: false)
        setSupplementalDocsMustAccept(accountSettingInformation.supplementalDocsMustAccept?.toBoolean() ?: false)
        setSupplementalDocsMustRead(accountSettingInformation.supplementalDocsMustRead?.toBoolean() ?: false)

        val dateFormat = accountSettingInformation.dateFormat
        val dateFormatDelimiter = accountSettingInformation.dateFormatDelimiter
        val dateFormatOrder = accountSettingInformation.dateFormatOrder

        if (dateFormat != null) {
            val accountDateFormat = DSMDateUtils.getAccountDateFormat(dateFormat, dateFormatDelimiter,
                    dateFormatOrder)
            setSignDateFormat(accountDateFormat)
            setServerSignDateFormat(accountDateFormat)
        }
    }
}
