/*
 * Builds intents for an in-app web view and picks locale- or country-specific values for it, and
 * runs clipboard menu actions inside a WebView. The privacy and terms intents fill the same
 * extras: a title string id, a JavaScript flag, a forceOverrideHeight value and a start URL chosen
 * by country code. forceOverrideHeight is the same extra that UiUtils.applyDialogWindowStyle reads
 * to size the window. handleContextMenuAction matches the clicked title against localized menu
 * labels and then runs script in the page.
 */
package app.ui3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.resources7.DimenIds
import app.resources7.StringResourceIds
import com.dalvoza.core.ui.rewrite.WebViewActivity
import org.json.JSONObject
import java.util.Locale

object WebViewHelper {
    /**
     * Built once, on the first getLanguageCode call.
     */
    private val supportedLanguages: List<String> by lazy { createSupportedLanguages() }
    private fun createSupportedLanguages(): MutableList<String> {
        return mutableListOf(
            "en", "pt", "ja", "fr", "de"
        )
    }

    /**
     * True only for MODE_OPEN_MULTIPLE; null params count as single-file mode.
     */
    fun isMultipleFileMode(params: WebChromeClient.FileChooserParams?): Boolean {
        return params != null && params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
    }

    /**
     * Removes every cookie with no completion callback; any exception is ignored.
     */
    fun clearCookies() {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
        } catch (e: Exception) {
        }
    }

    /**
     * Unsupported languages fall back to "en", and two codes are remapped: "pt" becomes "br" and
     * "ja" becomes "jp". The others pass through, so "es" gives "en" while "de" stays "de".
     */
    fun getLanguageCode(context: Context): String {
        var languageCode =
            context.resources.configuration.locale.language.lowercase(Locale.US)
        if (!supportedLanguages.contains(languageCode)) {
            languageCode = "en"
        } else {
            when (languageCode) {
                "pt" -> {
                    languageCode = "br"
                }
                "ja" -> {
                    languageCode = "jp"
                }
            }
        }
        return languageCode
    }


    /**
     * el picks between the two default pages. A non-null, non-US country code that matches a case
     * below replaces the page regardless of el, and unlisted codes keep the default. Matching
     * ignores case, and "GB"/"UK" and "JP"/"JA" share pages.
     */
    fun privacyPolicyIntent(
        fromActivity: Activity,
        el: Boolean,
        countryCode: String?
    ): Intent {
        var startUrl: String
        val intent = Intent(fromActivity, WebViewActivity::class.java)
        intent.putExtra("WebView.title", StringResourceIds.General_PrivacyPolicy)
        // JavaScript is enabled here but turned off for the terms page.
        intent.putExtra("WebView.javascript", true)

        // The pixel height from max_modal_height becomes the window height when the web view
        // activity is sized as a dialog.
        intent.putExtra(
            "forceOverrideHeight",
            fromActivity.resources.getDimensionPixelSize(DimenIds.max_modal_height)
        )
        startUrl = if (el) {
            "https://www.signing-app.example/company/privacy-policy/mobile-app"
        } else {
            "https://www.signing-app.example/company/privacy-policy"
        }
        if (countryCode != null && !countryCode.equals("US", ignoreCase = true)) {
            when (countryCode.uppercase(Locale.ENGLISH)) {
                "AU" -> startUrl = "https://au.signing-app.example/company/privacy-policy"
                "BR" -> startUrl = "https://br.signing-app.example/politica-de-privacidade"
                "CA" -> startUrl = "https://ca.signing-app.example/company/privacy-policy"
                "DE" -> startUrl = "https://de.signing-app.example/unternehmen/datenschutz"
                "FR" -> startUrl = "https://fr.signing-app.example/societe/politique-de-confidentialite"
                "GB", "UK" -> startUrl = "https://uk.signing-app.example/company/privacy-policy"
                "JP", "JA" -> startUrl = "https://jp.signing-app.example/company/privacy-policy"
                "MX" -> startUrl = "https://mx.signing-app.example/compania/politica-de-privacidad"
            }
        }
        intent.putExtra("WebView.StartURL", startUrl)
        return intent
    }

    /**
     * Same extras as the privacy intent, with one default page and the same case-insensitive
     * country override, where unlisted codes keep the default.
     */
    fun termsAndConditionsIntent(
        fromActivity: Activity,
        countryCode: String?
    ): Intent {
        var startUrl: String
        val intent = Intent(fromActivity, WebViewActivity::class.java)
        intent.putExtra("WebView.title", StringResourceIds.terms_and_conditions_activity_label)
        intent.putExtra("WebView.javascript", false)
        intent.putExtra(
            "forceOverrideHeight",
            fromActivity.resources.getDimensionPixelSize(DimenIds.max_modal_height)
        )
        startUrl = "https://www.signing-app.example/company/terms-and-conditions/web"
        if (countryCode != null && !countryCode.equals("US", ignoreCase = true)) {
            when (countryCode.uppercase(Locale.ENGLISH)) {
                "AU" -> startUrl = "https://au.signing-app.example/company/terms-and-conditions/web"
                "BR" -> startUrl = "https://br.signing-app.example/termos-uso"
                "CA" -> startUrl = "https://ca.signing-app.example/company/terms-and-conditions/web"
                "DE" -> startUrl = "https://de.signing-app.example/unternehmen/agb"
                "FR" -> startUrl =
                    "https://fr.signing-app.example/conditions-generales-d-utilisation"
                "GB", "UK" -> startUrl =
                    "https://uk.signing-app.example/company/terms-and-conditions/web"
                "JP", "JA" -> startUrl = "https://jp.signing-app.example/company/terms-and-conditions/web"
                "MX" -> startUrl =
                    "https://mx.signing-app.example/compania/condiciones-de-uso/web"
            }
        }
        intent.putExtra("WebView.StartURL", startUrl)
        return intent
    }

    /**
     * Does nothing for a null context or a title that matches none of the localized Cut, Copy and
     * Paste labels; extra holds the selected text.
     */
    fun handleContextMenuAction(extra: String?, context: Context?, title: String, webView: WebView) {
        if (context != null) {
            if (title == context.getString(StringResourceIds.General_Cut)) {
                // Cut copies the selection first, then the script removes it: from a
                // contenteditable DIV through the selection, or from an INPUT or TEXTAREA by
                // splicing out the range between selectionStart and selectionEnd.
                DeviceCapabilities.copyToClipboard(context, extra)
                webView.evaluateJavascript(
                    "(function cutSelectedText()" +
                        "{var selection = window.getSelection();\n" +
                        "                    var actElem = document.activeElement;\n" +
                        "                    var actTagName = actElem.tagName;\n" +
                        "                    \n" +
                        "                    if(actTagName == \"DIV\") {\n" +
                        "                        var isContentEditable = actElem.getAttribute(\"contenteditable\"); // true or false\n" +
                        "                        if(isContentEditable) {\n" +
                        "                            selection.deleteFromDocument();\n" +
                        "                         }\n" +
                        "                    }\n" +
                        "                    \n" +
                        "                    if (actTagName == \"INPUT\" || actTagName == \"TEXTAREA\") {\n" +
                        "                        var actText = actElem.value;\n" +
                        "                        \n" +
                        "                        actElem.value = actText.slice(0, actElem.selectionStart) + actText.slice(actElem.selectionEnd);\n" +
                        "                    }" +
                        "})()", null
                )
            } else if (title == context.getString(StringResourceIds.General_Copy)) {
                DeviceCapabilities.copyToClipboard(context, extra)
            } else if (title == context.getString(StringResourceIds.General_Paste)) {
                // With no selected text the clipboard text is appended to the focused field's
                // value; otherwise the first occurrence of the selected text in that value is
                // replaced by it.
                val clipboard = DeviceCapabilities.getClipboardText(context)
                // Quoted as a JavaScript string literal so the pasted text cannot break out of it
                val textFromClipboard = JSONObject.quote(clipboard.toString())
                webView.evaluateJavascript(
                    if (TextUtils.isEmpty(extra)) {
                        "(function() {var s1 = document.activeElement.value;var s3 = s1.concat($textFromClipboard);document.activeElement.value = s3})()"
                    } else {
                        "(function() {var s1 = document.activeElement.value;var s2 = window.getSelection();var s3 = s1.replace(s2,$textFromClipboard);document.activeElement.value = s3})()"
                    }, null
                )
            }
        }
    }
}
