package com.dalvoza.ink

import android.content.Intent
import android.os.Bundle

/**
 * Basic implementation of [DeepLinkRouterActivity] for the Sending Experience.
 *
 * This clas is used to provide common code for authentication.
 *
 * @see DeepLinkRouterActivity
 */
abstract class DeepLinkSendingActivity : DeepLinkRouterActivity() {

    companion object {
        private val TAG = DeepLinkSendingActivity::class.java.simpleName

        /**
         * The key is prefixed with the class name, so it cannot clash with keys that subclasses
         * save in the same Bundle.
         */
        private val hasProcessedKey = TAG + ".hasProcessed"
    }

    private var hasProcessed = false

    override fun showLogin() {
        startAuthentication()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Written after super so that the base class state and this flag travel together in
        // outState.
        outState.putBoolean(hasProcessedKey, hasProcessed)
    }

    override fun shouldFinishOnLogout(): Boolean {
        return true
    }

    /**
     * Launches an AuthenticationActivity to authenticate a new user.
     */
    protected fun startAuthentication() {
        // logoutClicked is never reset here, so one instance launches AuthenticationActivity at
        // most once.
        if (logoutClicked) {
            // authentication is started only once
            return
        }

        logoutClicked = true

        val intent = Intent(this, AuthenticationActivity::class.java).putExtra(
            "AuthType", 0)
        startActivityForResult(
            intent, REQUEST_LOGIN, false)
    }

    /**
     * Sets a boolean value indicating to the class that the deep link has been processed
     *
     * @param hasProcessed Boolean value indicating whether or not the deep link was processed by
     * the implementing class
     */
    protected fun setHasProcessed(hasProcessed: Boolean) {
        this.hasProcessed = hasProcessed
    }
}
