/*
 * At startup, asks Google Play services to install or update the platform security provider in the
 * background, and only logs how that went. create returns true at once, before the listener is
 * called, so its result says nothing about whether the provider is current.
 */
package com.dalvoza.ink.initializers

import android.content.Context
import android.content.Intent
import androidx.startup.Initializer
import app.envelope.AppLog
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller

class ProviderInstallerInitializer : Initializer<Boolean> {
    private val tag = ProviderInstallerInitializer::class.java.simpleName
    private val installedMessage = "Security Provider is installed and up-to-date"
    private val outdatedMessage = "Security provider is outdated and needs to be updated"
    private val notInstalledMessage = "Security Provider is not installed"

    override fun create(context: Context): Boolean {
        ProviderInstaller.installIfNeededAsync(
            context, object : ProviderInstaller.ProviderInstallListener {
                override fun onProviderInstalled() {
                    AppLog.logDebug(tag, installedMessage)
                }

                override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
                    // A user-resolvable error code is logged as an outdated provider, and any
                    // other failure is logged as not installed.
                    if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                        // Recoverable error.
                        AppLog.logInfoCore(101, tag, outdatedMessage, Exception(), 1)
                        AppLog.logInfoThrowable(tag, outdatedMessage, Exception())
                    } else {
                        AppLog.logInfoCore(101, tag, notInstalledMessage, Exception(), 1)
                        AppLog.logInfoThrowable(tag, notInstalledMessage, Exception())
                    }
                }
            }
        )
        return true
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
