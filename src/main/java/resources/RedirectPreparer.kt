package resources

import android.webkit.CookieManager

/**
 * Readies the transactions session for a redirect that a later page load follows: the cookies
 * set for the console session (the selected account among them) are written to storage, so the
 * redirected load still carries them after the host screen has changed.
 */
object RedirectPreparer {

    fun prepare() {
        CookieManager.getInstance().flush()
    }
}
