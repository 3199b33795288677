package app.prefs2

import com.dalvoza.core.data.restrictions.EmbeddedBrowserRestriction

interface BrowserSettings : ClearableStore {
    var allowedUrls: Array<String>?
    var blockedUrls: Array<String>?
    fun setStartUrl(url: String?)
    var supportedLinks: Array<String>?
    var homeUrl: String?
    var externalLinksEnabled: Boolean
    var embeddedBrowserEnabled: Boolean
    var embeddedBrowserRestriction: EmbeddedBrowserRestriction?

    val fullScreenEnabled: Boolean

    fun setToolbarVisible(visible: Boolean)
}
