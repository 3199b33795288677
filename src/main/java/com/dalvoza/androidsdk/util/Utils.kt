package com.dalvoza.androidsdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import com.dalvoza.androidsdk.DSEnvironment
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated
import java.io.File

@Generated
internal object Utils {

    private val TAG: String = Utils::class.java.simpleName

    fun clearTempFiles(context: Context) {
        DSISharedPreferences(context).getTempFiles().forEach {
            it.delete()
        }
        DSISharedPreferences(context).setTempFiles(null)
    }

    fun createTempFile(context: Context, prefix: String, suffix: String): File {
        val tempFile: File = File.createTempFile(prefix, suffix, context.filesDir)
        context.openFileOutput(tempFile.name, Context.MODE_PRIVATE).close()

        val tempFiles = DSISharedPreferences(context).getTempFiles().toMutableList()
        tempFiles.add(tempFile)
        DSISharedPreferences(context).setTempFiles(tempFiles)
        return tempFile
    }

    fun getAccessToken(): String {
        return "Bearer ".plus(DocuSign.getInstance().authenticationDelegate.getAuthSession().accessToken)
    }


    /* gets the site from the site URL */
    fun getSite(host: String): String? {
        return DSEnvironment.Site.values()
            .filter {
                // Compare against the host with a trailing slash
                it.site == if (host[host.length - 1] != '/') "$host/" else host
            }
            .firstOrNull()
            ?.toString()
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun hasEnabledCameraAppInstalled(context: Context): Boolean {
        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val cameraAppPackages = context.packageManager.queryIntentActivities(cameraIntent, 0)

            for (cameraPackage in cameraAppPackages) {
                val packageName = cameraPackage.activityInfo.packageName
                val cameraApp = context.packageManager.getApplicationInfo(packageName, 0)
                if (cameraApp.enabled) {
                    return true
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DSMLog.e(TAG, "Camera package name not found")
        } catch (e: Exception) {
            DSMLog.e(TAG, "Unable to determine whether a non-disabled Camera app exists")
        }

        return false
    }
}
