/*
 * Exposes the device model, OS release string and SDK level directly from android.os.Build.
 */
package app.util2

import android.os.Build

object DeviceInfo {

    fun getModel(): String {
        return Build.MODEL
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }
}
