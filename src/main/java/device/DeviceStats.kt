/*
 * Reports the device's total memory and free internal data storage, and decides whether that
 * storage is too low for a payload. isStorageLow calls getAvailableStorageBytes and also treats
 * unknown free space or a payload under one byte as low.
 */
package device

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

object DeviceStats {
    @JvmStatic
    fun getTotalMemoryBytes(context: Context): Long {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem
    }

    @JvmStatic
    fun getAvailableStorageBytes(): Double {
        var bytes = -1.0

        try {
            bytes =
                StatFs(Environment.getDataDirectory().path).availableBytes.toDouble()
        } catch (_: Exception) {
            // Unknown free space is reported as -1.
        }
        return bytes
    }

    // Storage counts as low when free space is below the payload plus a 15% margin.
    @JvmStatic
    fun isStorageLow(payloadBytes: Double): Boolean {
        val freeBytes = getAvailableStorageBytes()

        // For example, a 1000-byte payload with 1100 bytes free gives 1100 < 1150, so storage is
        // low.
        return freeBytes < 1 || payloadBytes < 1 || freeBytes < payloadBytes + (0.15 * payloadBytes)
    }
}
