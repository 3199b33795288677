/*
 * Top-level wrappers that get the permissions store from SharedPrefsFactory on each call, then
 * read or write its SVL flag through it.
 */
package app.prefs2

import android.content.Context

/**
 * Context-based helpers for common preference operations.
 */

fun getContextSvlEnabled(context: Context): Boolean {
    return SharedPrefsFactory.permissionsStore(context).isSvlEnabled()
}

fun setContextSvlEnabled(context: Context, value: Boolean) {
    SharedPrefsFactory.permissionsStore(context).setSvlEnabled(value)
}
