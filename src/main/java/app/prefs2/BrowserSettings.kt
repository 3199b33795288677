/*
 * Declares the settings contract for an in-app browser: nullable arrays of allowed, blocked and
 * supported URLs, a home URL, several on/off flags and an optional embedded-browser restriction.
 * Removing all stored values comes from ClearableStore.
 */
package app.prefs2

import com.dalvoza.core.data.restrictions.EmbeddedBrowserRestriction

interface BrowserSettings : ClearableStore {
    fun getAllowedUrls(): Array<String>?
    fun isEmbeddedBrowserEnabled(): Boolean
    fun getBlockedUrls(): Array<String>?
    fun getHomeUrl(): String?
    fun setStartUrl(url: String?)
    fun getSupportedLinks(): Array<String>?
    fun setAllowedUrls(urls: Array<String>?)
    fun isExternalLinksEnabled(): Boolean
    fun setEmbeddedBrowserEnabled(enabled: Boolean)
    fun getEmbeddedBrowserRestriction(): EmbeddedBrowserRestriction?
    fun setBlockedUrls(urls: Array<String>?)
    fun setExternalLinksEnabled(enabled: Boolean)
    fun setToolbarVisible(visible: Boolean)
    fun setHomeUrl(url: String?)
    fun setSupportedLinks(links: Array<String>?)
    fun isFullScreenEnabled(): Boolean
    fun setEmbeddedBrowserRestriction(restriction: EmbeddedBrowserRestriction?)
}
