/*
 * Before the inherited onCreate runs, checks whether a signed-in user's inactivity timeout has
 * expired. If it has, the user is cleared and signed out through the session bridge, the OAuth
 * logout store's isPermissionGranted flag is set, and a short toast is shown.
 */
package com.dalvoza.ink

import android.os.Bundle
import android.widget.Toast
import com.dalvoza.common.DSApplication
import app.prefs2.SharedPrefsFactory
import app.session.SessionBridge

class LoadExternalDocActivity : LoadDocActivity() {
    override fun onCreate(bundle: Bundle?) {
        if (isTimedOut) {
            logOutForInactivity()
        }
        // This runs whether or not the timeout fired, so the inherited loading always goes ahead,
        // with the user already cleared when timed out.
        super.onCreate(bundle)
    }

    /** True when a signed-in user's session ran past its inactivity timeout. */
    private val isTimedOut: Boolean
        get() = DSApplication.getInstance().currentUser != null &&
            SharedPrefsFactory.timeoutStore(this).isTimeoutExpired()

    private fun logOutForInactivity() {
        DSApplication.getInstance().setCurrentUser(null)
        SessionBridge.logOut(this)
        val applicationContext = applicationContext
        SharedPrefsFactory.oauthLogoutStore(applicationContext).isPermissionGranted = true
        Toast.makeText(
            applicationContext,
            R.string.Timeout_LoggedOutForInactivity,
            Toast.LENGTH_SHORT
        ).show()
    }
}
