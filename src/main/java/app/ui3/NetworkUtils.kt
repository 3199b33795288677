/*
 * Decides whether the app may use the network by combining the active connection's state with a
 * soft offline mode kept in general settings.
 */
package app.ui3

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.prefs2.SharedPrefsFactory

object NetworkUtils {
    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connMgr.getNetworkInfo(connMgr.activeNetwork)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val activeNetwork = getActiveNetworkInfo(context)
        // A null NetworkInfo for the active network counts as unavailable.
        return activeNetwork != null && activeNetwork.isAvailable && activeNetwork.isConnected
    }

    /**
     * Soft offline mode wins: with it on, this returns false even on a live connection.
     */
    fun isNetworkUsable(context: Context): Boolean {
        return if (isOfflineMode(context)) {
            false
        } else {
            isNetworkAvailable(context)
        }
    }

    fun isOfflineMode(context: Context): Boolean {
        return SharedPrefsFactory.generalSettingsStore(context).getSoftOfflineMode()
    }
}
