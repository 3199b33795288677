/*
 * Drives a signing page loaded in a WebView by turning Kotlin calls into JavaScript and running it
 * there. Most actions go through evaluateSigningApiMethod, which prefixes the call with the
 * DSSigning object name and runs it only while isInteractable is true. It then goes through
 * evaluateJavascript, which logs the script and hands it to whichever webView is currently set.
 * Methods that need an answer parse the result text in a callback as a number, a boolean, or JSON
 * via UIUtils.parseJsonResponse. The URL builders add version, locale and optional branding query
 * parameters to a given signing URL, taking the locale from stored preferences or the device
 * default.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.lifecycle.ViewModel

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineRequest
import com.dalvoza.androidsdk.domain.models.SigningApiFinish
import com.dalvoza.androidsdk.domain.models.SigningApiGeoLocation
import com.dalvoza.androidsdk.dsmodels.DSLanguage
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningFragment
import com.dalvoza.common.IBooleanCallback
import com.dalvoza.androidsdk.ui.util.UIUtils


import java.util.Locale

import org.apache.commons.lang3.StringEscapeUtils

internal class OnlineSigningFragmentViewModel : ViewModel() {
  /**
   * Stays null until assigned; while it is null, evaluateJavascript runs nothing, so earlier calls
   * are dropped and their callbacks never fire.
   */
  var webView: WebView? = null
  /**
   * Checked by evaluateSigningApiMethod; while false, every gated signing call runs nothing, and
   * any callback passed to it is never invoked.
   */
  var isInteractable = false
  var isSigningErrorDialogDisplayed = false

  var faxPending = false
  var downloadReceiverRegistered = false

  fun adoptInitials(initialsImageId: String) {
    // The id goes inside single quotes, so id abc ends up as DSSigning.adoptSignature({
    // initialsGuid: 'abc' }) once the prefix is added.
    val javaScript = String.format("adoptSignature({ initialsGuid: '%s' })", initialsImageId)
    evaluateSigningApiMethod(javaScript, null)
  }

  fun adoptSignature(signatureImageId: String) {
    val javaScript = String.format("adoptSignature({ signatureGuid: '%s' })", signatureImageId)
    evaluateSigningApiMethod(javaScript, null)
  }

  // Adopts signature or initials by sending a base64 encoded string and whether it was drawn or uploaded.
  fun adoptSignatureOrInitials(base64Image: String, isDraw: Boolean) {
    // A drawn image is reported as draw; anything else is reported as upload-external-app.
    val methodParam = if (isDraw) "draw" else "upload-external-app"
    val javaScript = String.format(
      "adoptSignature({ imageData: '%s', method: '%s' })",
      base64Image,
      methodParam
    )
    evaluateSigningApiMethod(javaScript, null)
  }

  fun cancelAdoptSignatureOrInitials() {
    // This is the same page method as the adopt calls, but it is called with no argument object.
    evaluateSigningApiMethod("adoptSignature()", null)
  }

  fun applyFormFields(automatic: Boolean) {
    // The Boolean becomes a bare JavaScript literal, so true gives applyFormFields(true).
    val javaScript = String.format("applyFormFields(%s)", automatic.toString())
    evaluateSigningApiMethod(javaScript, null)
  }

  fun acceptConsumerDisclosure() {
    val javaScript = "setConsumerDisclosureAccepted(true)"
    evaluateSigningApiMethod(javaScript, null)
  }

  fun autoNavigate() {
    val javaScript = "autoNavigate()"
    evaluateSigningApiMethod(javaScript, null)
  }

  fun getUiVersion(apiVersionCallback: SigningValueCallback<Int>) {
    val javaScript = "getUiVersion()"
    evaluateSigningApiMethod(javaScript) {
      // WebView returns results as JSON text, so a string result arrives wrapped in double quotes;
      // stripping them turns "2" into 2, and a bare 2 passes unchanged.
      apiVersionCallback.onReceiveValue(
        it.replace(
          "\"",
          ""
        ).toInt()
      )
    }
  }

  fun getPageCount(pageCountCallback: SigningValueCallback<Int>) {
    val javaScript = "getPageCount()"
    evaluateSigningApiMethod(javaScript) {
      // A missing result or the text null in any case maps to 0 pages; any other text is parsed as
      // an Int.
      if (it == null || it.equals("null", true)) {
        pageCountCallback.onReceiveValue(0)
      } else pageCountCallback.onReceiveValue(it.toInt())
    }
  }

  fun getConsumerDisclosure(disclosureCallback: SigningValueCallback<SigningApiConsumerDisclosure?>) {
    val javaScript = "getConsumerDisclosure()"
    evaluateSigningApiMethod(javaScript) {
      disclosureCallback.onReceiveValue(
        UIUtils.parseJsonResponse(
          it,
          SigningApiConsumerDisclosure::class.java
        )
      )
    }
  }

  fun getCurrentSignatureTabDetails(signatureTabCallback: SigningValueCallback<AdoptSignatureTabDetails?>) {
    val javaScript = "getAdoptSignatureTabDetails()"
    evaluateSigningApiMethod(javaScript) {
      signatureTabCallback.onReceiveValue(
        UIUtils.parseJsonResponse(
          it,
          AdoptSignatureTabDetails::class.java
        )
      )
    }
  }

  // region DS Signing Application Methods

  fun declineSigning(reason: String?, isGlobal: Boolean) {
    val body = SigningApiDeclineRequest(reason, isGlobal)
    val jsonString = DSMUtils.getGson().toJson(body)
    // The Gson output is inserted unquoted, so the page receives an object literal rather than a
    // string.
    val javaScript = String.format("decline(%s)", jsonString)
    evaluateSigningApiMethod(javaScript, null)
  }

  fun keepSessionAlive() {
    val javaScript = "continueSigning()"
    evaluateSigningApiMethod(javaScript, null)
  }

  fun cancelSigning() {
    val javaScript = "exit()"
    evaluateSigningApiMethod(javaScript, null)
  }

  fun finishSigning(finishedCallback: SigningValueCallback<Boolean?>) {
    val javaScript = "finish()"
    evaluateSigningApiMethod(javaScript) {
      val response = UIUtils.parseJsonResponse(it, SigningApiFinish::class.java)
      // Both a null parse result and a null finished field are reported to the caller as false.
      finishedCallback.onReceiveValue(response?.finished ?: false)
    }
  }

  fun isFreeform(freeformCallback: SigningValueCallback<Boolean?>) {
    // This bypasses evaluateSigningApiMethod, so it runs regardless of isInteractable and adds no
    // prefix; %1$s inserts DSSigning twice. The result is true when GetE('ddFreeform') is not
    // null, or when isFreeform exists and returns true. The && stops a missing isFreeform from
    // being called.
    val javaScript =
      String.format(
        "GetE('ddFreeform') != null || (%1\$s.isFreeform && %1\$s.isFreeform())",
        DS_SIGNING
      )
    // toBoolean is true only for the text true, ignoring case; every other result gives false.
    evaluateJavascript(javaScript) { value: String ->
      freeformCallback.onReceiveValue(value.toBoolean())
    }
  }

  fun setInPersonSignerEmail(email: String?) {
    // escapeEcmaScript escapes quotes and backslashes in the email, so they stay part of the
    // single-quoted JavaScript string.
    val javaScript =
      String.format("setInPersonSignerEmail('%s')", StringEscapeUtils.escapeEcmaScript(email))
    evaluateSigningApiMethod(javaScript, null)
  }

  fun setGeoLocation(geoLocation: SigningApiGeoLocation) {
    val body = DSMUtils.getGson().toJson(geoLocation)
    // As with decline, the JSON is inserted unquoted and arrives as an object literal.
    val javaScript = String.format("setGeoLocation(%s)", body)
    evaluateSigningApiMethod(javaScript, null)
  }

  /**
   * This runs on the WebView passed in, not the stored one, and ignores isInteractable. It
   * replaces the page's window.print and self.close with functions that send print or close to
   * DSSigningApplicationPrint.
   */
  fun connectPrintInterface(webView: WebView) {
    webView.evaluateJavascript(
      "window.print = function() { DSSigningApplicationPrint.receiveMessage('print'); }",
      null
    )
    webView.evaluateJavascript(
      "self.close = function() { DSSigningApplicationPrint.receiveMessage('close');}",
      null
    )
  }

  fun connectSigningEventInterface() {
    // The existence check comes first because calling init on a missing window.DSSigning would
    // throw in the page.
    val ds1Script = String.format("window.%s != null", DS_SIGNING)
    evaluateJavascript(ds1Script) {
      if (it.toBoolean()) {
        // init receives a sendMessage hook that turns object data into JSON before passing it,
        // with its id, to DSSigningApplication. It also receives the suppress flags from the
        // companion constants, all set to true. The call is not gated by isInteractable.
        val javaScript = String.format(
          "%s.init({" +
              "    sendMessage: function(id, data) {" +
              "        var filteredData = data instanceof Object ? JSON.stringify(data) : data;" +
              "        DSSigningApplication.receiveMessage(id, filteredData);" +
              "    }," +
              "    suppress:{" +
              "        addCCRecipientsDialog: $SUPPRESS_CC_RECIPIENTS_DIALOG," +
              "        advancedPaymentDialog: $SUPPRESS_ADVANCED_PAYMENTS_DIALOG," +
              "        applyDigitalCertificateDialog: $SUPPRESS_APPLY_DIGITAL_CERT_DIALOG," +
              "        comments: $SUPPRESS_COMMENTS," +
              "        sessionAboutToEndDialog: $SUPPRESS_SESSION_ENDING_DIALOG," +
              "        signingErrorDialog: $SUPPRESS_SIGNING_ERROR_DIALOG" +
              "    }" +
              "});", DS_SIGNING
        )

        evaluateJavascript(javaScript, null)
      }
    }
  }

  // endregion

  @Throws(DSMCoreException::class)
  fun getCaptiveSigningUrl(webViewUrl: String): String {
    // Appending query parameters, including version.
    val captiveSigningQueryParam = "Member"
    // replace changes every occurrence of Member in the URL, not only a path segment.
    val captiveSigningQueryParamHandler = "signing"

    // The user may want to use a different language to sign the document than the system language.
    // Use the preferred language if set, otherwise the default locale.
    val context = DSMCore.getInstance().context
    val currentPreferredLanguageCode = DSISharedPreferences(context).getLanguageCode()
    val currentPreferredLocale: String

    // When the lookup yields no language, Locale.getDefault().language is used, e.g. "en", or the
    // whole default locale for Chinese with a script, e.g. "zh_TW_#Hant".
    val currentPreferredLocales =
      DSLanguage.values().filter {
        // Keeps the DSLanguage entries whose code matches the stored preference; only the first
        // one is used.
        it.languageCode == currentPreferredLanguageCode
      }

    // Precedence is a matching DSLanguage code, then the whole default locale if it is exactly
    // zh_TW_#Hant or zh_CN_#Hans, then just the default language. For example, a device on en_US
    // with no stored match yields en.
    currentPreferredLocale =
      currentPreferredLocales.firstOrNull()?.languageCode
        ?: Locale.getDefault().toString().takeIf { it == "zh_TW_#Hant" || it == "zh_CN_#Hans" }
        ?: Locale.getDefault().language

    // remove script code for certain languages
    var formattedLocale = currentPreferredLocale
    // zh_TW_#Hant becomes zh_TW and zh_CN_#Hans becomes zh_CN; every other value passes through
    // unchanged.
    if (currentPreferredLocale == "zh_TW_#Hant") {
      formattedLocale = "zh_TW"
    } else if (currentPreferredLocale == "zh_CN_#Hans") {
      formattedLocale = "zh_CN"
    }

    // The & is appended directly, so the input should already contain a query string. For example,
    // .../Member?x=1 with locale en gives .../signing?x=1&version=1&insession=1&locale=en.
    return String.format(
      "%s&version=$DS_SIGNING_API_VERSION&insession=1&locale=%s",
      webViewUrl.replace(
        captiveSigningQueryParam,
        captiveSigningQueryParamHandler
      ),
      formattedLocale
    )
  }

  @Throws(DSMCoreException::class)
  fun getCaptiveSigningUrlWithBranding(webViewUrl: String): String {
    // This is a fixed, already percent-encoded value for t_dss, appended after everything
    // getCaptiveSigningUrl adds.
    val enableBranding = "%7B%22SIGN_27572_EmbeddedBrandRedirectUrl%22%3Atrue%7D"

    return String.format(
      "%s&t_dss=%s",
      getCaptiveSigningUrl(webViewUrl),
      enableBranding
    )
  }

  /**
   * Uses the same locale choice as getCaptiveSigningUrl, but adds platform=android and omits
   * insession. For example, locale zh_CN gives ...&platform=android&version=1&locale=zh_CN.
   */
  @Throws(DSMCoreException::class)
  fun getLocalizedSigningUrl(webViewUrl: String): String {
    val platform: String = "android"

    // The user may want to use a different language to sign the document than the system language.
    // Use the preferred language if set, otherwise the default locale.
    val context = DSMCore.getInstance().context
    val currentPreferredLanguageCode = DSISharedPreferences(context).getLanguageCode()
    val currentPreferredLocale: String

    val currentPreferredLocales =
      DSLanguage.values().filter {
        it.languageCode == currentPreferredLanguageCode
      }

    currentPreferredLocale =
      currentPreferredLocales.firstOrNull()?.languageCode
        ?: Locale.getDefault().toString().takeIf { it == "zh_TW_#Hant" || it == "zh_CN_#Hans" }
        ?: Locale.getDefault().language

    // remove script code for certain languages
    var formattedLocale = currentPreferredLocale
    if (currentPreferredLocale == "zh_TW_#Hant") {
      formattedLocale = "zh_TW"
    } else if (currentPreferredLocale == "zh_CN_#Hans") {
      formattedLocale = "zh_CN"
    }

    return String.format(
      "%s&platform=$platform&version=%d&locale=%s",
      webViewUrl.replace("Member", "signing"),
      DS_SIGNING_API_VERSION,
      formattedLocale
    )
  }

  /**
   * Read from shared preferences on every access; the value is not cached.
   */
  val isDeclineToSignOnlineSigningOptionVisible: Boolean
    get() = DSISharedPreferences(DSMCore.getInstance().context).isDeclineToSignOnlineSigningOptionVisible()

  fun evaluateJavascript(
    javascript: String,
    callback: ValueCallback<String>?
  ) {
    // Logs every script at verbose level, including gated ones, before running it.
    DSMLog.v(OnlineSigningFragment.TAG, "evaluateJS: $javascript")
    webView?.evaluateJavascript(javascript, callback)
  }

  fun evaluateSigningApiMethod(
    method: String,
    callback: ValueCallback<String>?
  ) {
    if (isInteractable) {
      // Adds the page object as a prefix, so autoNavigate() becomes DSSigning.autoNavigate().
      val script = String.format("%s.%s", DS_SIGNING, method)
      evaluateJavascript(script, callback)
    }
  }

  fun evaluateBooleanSigningApiMethod(method: String, callback: IBooleanCallback) {
    // The result text true, in any case, calls onTrue; every other result, including a quoted
    // "true", calls onFalse.
    evaluateSigningApiMethod(method) {
      if (it.toBoolean()) {
        callback.onTrue()
      } else {
        callback.onFalse()
      }
    }
  }

  /**
   * Declared as a fun interface so callers can pass a lambda; unlike ValueCallback<String>, it
   * delivers the already parsed type.
   */
  fun interface SigningValueCallback<T> {
    fun onReceiveValue(value: T)
  }

  companion object {
    private val TAG = OnlineSigningFragmentViewModel::class.java.simpleName
    /**
     * Name of the page's JavaScript signing object; it is the prefix for every gated call and the
     * target of init.
     */
    private const val DS_SIGNING = "DSSigning"
    /**
     * Sent as the version query parameter by both URL builders.
     */
    private const val DS_SIGNING_API_VERSION = 1
    private const val SUPPRESS_ADVANCED_PAYMENTS_DIALOG = true
    private const val SUPPRESS_APPLY_DIGITAL_CERT_DIALOG = true
    private const val SUPPRESS_CC_RECIPIENTS_DIALOG = true
    private const val SUPPRESS_COMMENTS = true
    private const val SUPPRESS_SESSION_ENDING_DIALOG = true
    private const val SUPPRESS_SIGNING_ERROR_DIALOG = true
  }
}
