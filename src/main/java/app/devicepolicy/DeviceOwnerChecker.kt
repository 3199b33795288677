/*
 * Decides whether the device qualifies for managed mode: an active admin must be a profile owner,
 * full-screen must be enabled in the restrictions store, and the keyguard must not be secure.
 */
package app.devicepolicy

import android.app.admin.DevicePolicyManager
import android.content.Context
import app.prefs2.SharedPrefsFactory
import app.ui3.DeviceCapabilities

object DeviceOwnerChecker {

    /**
     * Checks whether any of the active device admins is a profile owner app.
     */
    fun hasProfileOwner(context: Context?): Boolean {
        if (context != null) {
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            // A null admin list counts as no profile owner.
            return dpm.activeAdmins?.any { dpm.isProfileOwnerApp(it.packageName) } ?: false
        }
        return false
    }

    fun isManagedEligible(context: Context?) =
        context != null &&
                hasProfileOwner(context) &&
                SharedPrefsFactory.restrictionsStore(context).isFullScreenEnabled() &&
                !DeviceCapabilities.isKeyguardSecure(context)
}
