/*
 * Holds a weak reference to the application instance, taken when the object is first used. Every
 * check returns false once that reference has been cleared.
 */
package app.devicepolicy2

import android.app.admin.DevicePolicyManager
import android.content.Context
import app.prefs2.SharedPrefsFactory
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import java.lang.ref.WeakReference

object DeviceAdminChecker {
    private val contextRef = WeakReference<Context>(DSApplication.getInstance())

    fun hasActiveProfileOwner(): Boolean {
        val context = contextRef.get() ?: return false
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val activeAdmins = dpm.activeAdmins
        // A null admin list yields false. Otherwise the result is true if any active admin's
        // package is a profile owner.
        return activeAdmins?.any { dpm.isProfileOwnerApp(it.packageName) } == true
    }

    /**
     * Returns true only when a profile owner is active, full-screen is enabled in the restrictions
     * store, and DSUtil reports no PIN or pattern.
     */
    fun isDeviceSecured(): Boolean {
        val context = contextRef.get() ?: return false
        return hasActiveProfileOwner() &&
            SharedPrefsFactory.restrictionsStore(context).isFullScreenEnabled() &&
            !DSUtil.isDevicePinCodeOrPatternSet(context)
    }

    fun getActiveAdminLabel(): String =
        if (hasActiveProfileOwner()) "Yes" else "No"
}
