/*
 * Maps browser and link restriction settings onto one SharedPreferences file. URL lists are kept
 * as comma-joined strings and split on read, flags are Booleans defaulting to false, and the
 * embedded browser restriction is stored as Gson JSON. Many method names differ from the literal
 * keys they use. A getter and its setter must name the same literal key, or they stop seeing each
 * other's value.
 */
package app.prefs2

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.dalvoza.core.data.restrictions.EmbeddedBrowserRestriction
import com.google.gson.Gson

class SharedRestrictionsStore(private val prefs: SharedPreferences) : BrowserSettings {

    /**
     * Returns null when the key is unset. Elements must not contain commas: ["a,b","c"] is saved
     * as "a,b,c" and reads back as three elements.
     */
    override fun getAllowedUrls(): Array<String>? {
        val urls = prefs.getString("document_import_restrictions", null)
        return urls?.split(",")?.toTypedArray()
    }

    override fun isEmbeddedBrowserEnabled(): Boolean {
        return prefs.getBoolean("disableCopyPaste", false)
    }

    override fun getBlockedUrls(): Array<String>? {
        val urls = prefs.getString("document_share_restrictions", null)
        return urls?.split(",")?.toTypedArray()
    }

    override fun getHomeUrl(): String? {
        // The empty default keeps !! from failing when the key is absent, and takeIf turns an
        // empty value into null.
        val url = prefs.getString("loginHint", "")!!
        return url.takeIf { it.isNotEmpty() }
    }

    /**
     * A null or empty URL leaves any stored value in place, so this setter cannot erase the key;
     * only clear() can.
     */
    override fun setStartUrl(url: String?) {
        val editor = prefs.edit()
        if (!url.isNullOrEmpty()) {
            editor.putString("tenantName", url)
        }
        editor.apply()
    }

    override fun getSupportedLinks(): Array<String>? {
        val links = prefs.getString("app_share_restrictions", null)
        return links?.split(",")?.toTypedArray()
    }

    /**
     * An empty or null array removes the key, whereas setBlockedUrls and setSupportedLinks remove
     * their keys only on null.
     */
    override fun setAllowedUrls(urls: Array<String>?) {
        val editor = prefs.edit()
        if (!urls.isNullOrEmpty()) {
            editor.putString("document_import_restrictions", TextUtils.join(",", urls))
        } else {
            editor.remove("document_import_restrictions")
        }
        editor.apply()
    }

    override fun isExternalLinksEnabled(): Boolean {
        return prefs.getBoolean("screenshotAllowed", false)
    }

    override fun setEmbeddedBrowserEnabled(enabled: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("disableCopyPaste", enabled)
        editor.apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * A parse failure is logged and returns null, so callers cannot tell corrupt JSON from a
     * missing key.
     */
    override fun getEmbeddedBrowserRestriction(): EmbeddedBrowserRestriction? {
        val json = prefs.getString("embeddedBrowserLogin", null)
        return json?.let {
            try {
                Gson().fromJson(it, EmbeddedBrowserRestriction::class.java)
            } catch (e: Exception) {
                Log.d(TAG, e.message ?: "")
                null
            }
        }
    }

    override fun setBlockedUrls(urls: Array<String>?) {
        val editor = prefs.edit()
        // An empty array is stored as an empty string, which getBlockedUrls splits back into one
        // empty element rather than null.
        if (urls != null) {
            editor.putString("document_share_restrictions", TextUtils.join(",", urls))
        } else {
            editor.remove("document_share_restrictions")
        }
        editor.apply()
    }

    override fun setExternalLinksEnabled(enabled: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("screenshotAllowed", enabled)
        editor.apply()
    }

    /**
     * Writes the same key that isFullScreenEnabled reads, so this call also changes that method's
     * result.
     */
    override fun setToolbarVisible(visible: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("pincodeRequired", visible)
        editor.apply()
    }

    /**
     * Like setStartUrl, a null or empty URL keeps the old value.
     */
    override fun setHomeUrl(url: String?) {
        val editor = prefs.edit()
        if (!url.isNullOrEmpty()) {
            editor.putString("loginHint", url)
        }
        editor.apply()
    }

    override fun setSupportedLinks(links: Array<String>?) {
        val editor = prefs.edit()
        if (links != null) {
            editor.putString("app_share_restrictions", TextUtils.join(",", links))
        } else {
            editor.remove("app_share_restrictions")
        }
        editor.apply()
    }

    override fun isFullScreenEnabled(): Boolean {
        return prefs.getBoolean("pincodeRequired", false)
    }

    override fun setEmbeddedBrowserRestriction(restriction: EmbeddedBrowserRestriction?) {
        val editor = prefs.edit()
        restriction?.let {
            try {
                // If serialization throws, nothing is put and the old JSON stays, because apply()
                // still runs on an editor with no changes.
                editor.putString("embeddedBrowserLogin", Gson().toJson(it))
            } catch (e: Exception) {
                Log.d(TAG, e.message ?: "")
            }
        } ?: run {
            editor.remove("embeddedBrowserLogin")
        }
        editor.apply()
    }

    companion object {
        private val TAG = SharedRestrictionsStore::class.java.simpleName
    }
}
