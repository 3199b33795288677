package com.dalvoza.androidsdk.core.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

internal object DSMUtils {

    private const val KEY_APP_IDENTIFIER = "AppIdentifier"
    private const val KEY_DOCUSIGN_SDK = "DocuSignSDK"
    private const val NATIVE_ANDROID_SDK = "NativeAndroidSDK"
    private const val KEY_ANDROID_SDK_VERSION = "AndroidSDKVersion"
    private const val KEY_HEADER_CLIENT_TRANSACTIONID = "X-DocuSign-ClientTransactionId"
    private const val KEY_HEADER_AUTH_HEADER_KEY = "X-DocuSign-Authentication"
    private const val KEY_HEADER_CORRELATION_TOKEN = "X-DocuSign-CorrelationToken"

    private const val MINIMUM_DISK_SPACE = 1024 * 1024 * 1024

    private const val SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException"
    private const val UNABLE_TO_COMMUNICATE_WITH_SERVER = "unable to communicate with server"
    private const val HASHING_ALGORITHM = "MD5"

    private var packageName: String? = null

    private var TAG: String = DSMUtils::class.java.simpleName

    // Base URL util functions
    fun appendRestApiPathToBaseUrl(baseUrl: String): String {
        return "${appendTrailingSlash(baseUrl)}restapi/"
    }

    private fun appendTrailingSlash(url: String): String {
        val trimmedUrl = url.trim()

        if (TextUtils.isEmpty(trimmedUrl)) return ""

        val urlLastIndex = trimmedUrl.substring(trimmedUrl.length - 1)
        return if (urlLastIndex != "/") { "$trimmedUrl/" } else trimmedUrl
    }

    fun getBaseUrlFromLegacyBaseUrl(legacyBaseUrl: String): String {
        var returningVal = legacyBaseUrl
        try {
            val uri = URI(legacyBaseUrl.trim())
            if (uri.scheme != null && uri.host != null) {
                returningVal = appendTrailingSlash("${uri.scheme}://${uri.host}")
            }
        } catch (e: URISyntaxException) {
            DSMLog.e(TAG, "Unable to parse String into URI", e)
        }
        return returningVal
    }

    // Disk Space and hardware util functions
    private fun getAvailableInternalDiskSpace(): Long {
        var availableSpace = -1L
        try {
            val stat = StatFs(Environment.getDataDirectory().path)
            availableSpace = stat.availableBytes
        } catch (e: Exception) {
            DSMLog.e(TAG, "Error getting internal memory size: " + e.message)
        }

        return availableSpace
    }

    fun hasEnoughDiskSpace(): Boolean {
        return getAvailableInternalDiskSpace() >= MINIMUM_DISK_SPACE
    }

    fun getDeviceWidth(context: Context) = context.resources.displayMetrics.widthPixels

    fun getInitialsFromName(name: String): String? {
        if (TextUtils.isEmpty(name)) return null

        val nameWithoutWhiteSpaces = name.split("\\s+".toRegex()).filter { it.isNotEmpty() }.toTypedArray()
        return when (nameWithoutWhiteSpaces.size) {
            0 -> null
            1 -> nameWithoutWhiteSpaces[0].substring(0, 1)
            2 -> nameWithoutWhiteSpaces[0].substring(0, 1) + nameWithoutWhiteSpaces[1].substring(0, 1)
            else -> nameWithoutWhiteSpaces[0].substring(0, 1) + nameWithoutWhiteSpaces[nameWithoutWhiteSpaces.size - 1].substring(0, 1)
        }?.uppercase(Locale.getDefault())
    }

    fun getLastName(name: String?): String? {
        val names = name?.split(" ")

        return if (names.isNullOrEmpty()) {
            null
        } else {
            when (names.size) {
                1 -> null
                2 -> names.last()
                else -> names.last()
            }
        }
    }

    fun getFirstName(name: String?): String? {
        return name?.split(" ")?.first()
    }

    @Throws(DSMCoreException::class)
    fun getAccountName(): String? {
        return DSMCore.getInstance().accountName
    }

    private fun redactEmail(email: String?): String {
        var result = email ?: ""

        if (email?.contains("@") == true) {
            result = result.substring(0, email.indexOf('@'))
        }
        return result
    }

    @Throws(DSMCoreException::class)
    fun getAccountNameWithNoEmail(): String {
        return redactEmail(DSMCore.getInstance().accountName)
    }


    @Throws(DSMCoreException::class)
    fun getAccountId(): String {
        return DSMCore.getInstance().accountId
    }

    @Throws(DSMCoreException::class)
    fun getIntegratorKey(): String {
        return DSMCore.getInstance().integratorKey
    }

    @Throws(DSMCoreException::class)
    private fun getDocuSignAuthHeader(): String {
        return String.format(Locale.US, "<DocuSignCredentials><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>", DSMCore.getInstance().integratorKey)
    }

    fun getSDKVersion(): String {
        return "2.0.2"
    }

    fun hasSpecialCharacters(string: String): Boolean {
        return (string.contains("&#") || string.contains("<") || string.contains(">"))
    }

    fun hasSignificantCharacters(text: String?): Boolean {
        return text?.replace("\\s".toRegex(), "")?.isNotEmpty() == true
    }

    fun getGson(): Gson {
        return GsonBuilder().registerTypeAdapter(Date::class.java, DateGsonConverter())
                .create()
    }

    fun decode(value: String): String {
        var decodedStr = ""
        val base64DecodedByteArray = Base64.decode(StringBuilder(value).reverse().toString(), Base64.NO_WRAP)
        if (base64DecodedByteArray != null) {
            val b64encStr = String(base64DecodedByteArray).replace("-", "")
            var dec = 0
            var i = 0
            while (i < b64encStr.length) {
                val hexadecimal1 = b64encStr.substring(i + 1, i + 3)
                dec = hexadecimal1.toInt(16)
                val char = (b64encStr[i].toString().toInt() xor dec).toChar()
                decodedStr += char
                i += 3
            }

        }

        return decodedStr

    }

    @Generated
    fun getDeviceRAMInfo(context: Context): Pair<String, String> {
        return try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
            activityManager as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            Pair(memoryInfo.availMem.toString(), if (memoryInfo.lowMemory) Status.YES.state else Status.NO.state)
        } catch (e: Exception) {
            Pair("", "")
        }
    }

    fun setPackageName(packageName: String) {
        DSMUtils.packageName = packageName
    }

    fun getPackageName(context: Context): String {
        return packageName ?: context.packageName.also { packageName = it }
    }

    fun getAndroidVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.contains(manufacturer)) {
            model
        } else manufacturer + " " + model
    }

    fun getAppInstanceId(): String {
        val secureStoreMgr = DSMCore.getInstance().secureStore
        var appInstanceID = secureStoreMgr?.getData("AppInstanceID")?.toString(Charsets.UTF_8)
        if (appInstanceID != null) {
            return appInstanceID
        }

        appInstanceID = UUID.randomUUID().toString()

        secureStoreMgr?.setData("AppInstanceID", appInstanceID.toByteArray())

        return appInstanceID
    }

    fun getAppVersion(context: Context): String? {
        return try {
            context.packageManager.getPackageInfo(getPackageName(context), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    @Generated
    fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        val inputMethodManager = imm as? InputMethodManager
        inputMethodManager?.let{
            view.requestFocus()
            it.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    @Generated
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        val inputMethodManager = imm as? InputMethodManager
        inputMethodManager?.let {
            it.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    @Generated
    fun isTimeOutException(e: Exception?): Boolean {
        return e is TimeoutException || e is SocketTimeoutException || e?.message?.trim()?.lowercase(Locale.ENGLISH)?.let {
            var pattern: Pattern?
                    try {
                    pattern = Pattern.compile("time[d\\s]*out")
                    } catch (e: PatternSyntaxException) {
                        DSMLog.e(TAG, "error in pattern syntax", e)
                        pattern = null
                    }
                    (it.contains(UNABLE_TO_COMMUNICATE_WITH_SERVER) || it.contains(SOCKET_TIMEOUT_EXCEPTION) || pattern?.matcher(it)?.find() == true)

        } == true
    }

    @Throws(DSMCoreException::class)
    fun getCommonApiHeaders(context: Context, traceToken: String): MutableMap<String, String> {
        val networkMetaData = DSMNetworkUtils.getInstance().getNetworkAndAvailability()
        return mutableMapOf(KEY_DOCUSIGN_SDK to NATIVE_ANDROID_SDK,
                KEY_ANDROID_SDK_VERSION to getSDKVersion(),
                KEY_APP_IDENTIFIER to getPackageName(context),
                KEY_HEADER_CLIENT_TRANSACTIONID to "${getAppInstanceId()}_${networkMetaData.type}_${networkMetaData.subType}",
                KEY_HEADER_AUTH_HEADER_KEY to getDocuSignAuthHeader(),
                KEY_HEADER_CORRELATION_TOKEN to traceToken)
    }

    /**
     *
     * Utility method to validate e-mail id passed
     *
     * @param email : e-mail id to be validated
     * @return true if the e-mail id matches the format
     */
    fun isEmailValid(email: String?): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches()
    }

    fun clearWebViewCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
    }

    @Generated
    fun deleteDocumentFileByUri(uri: String)  {
        val file = File(uri)

        try {
            file.delete()

            if (file.exists()) {
                file.canonicalFile.delete()
            }
        } catch (e: SecurityException) {
            DSMLog.e(TAG, "Unable to delete file at ${uri}", e)
        }
    }

    fun md5Hash(text: String): String? {
        if (TextUtils.isEmpty(text)) return null

        val returningString = StringBuilder()

        try {
            val messageDigest = MessageDigest.getInstance(HASHING_ALGORITHM)
            messageDigest.update(text.toByteArray())
            val digested = messageDigest.digest()
            for (i in digested.indices) {
                returningString.append(Integer.toHexString(0xFF and digested[i].toInt()))
            }

            if (returningString.isEmpty()) return null
        } catch (e: NoSuchAlgorithmException) {
            DSMLog.e(e.message)
        }

        return returningString.toString()
    }
}
