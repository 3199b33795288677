package com.dalvoza.androidsdk.ui.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager.LayoutParams
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils

/**
 * Abstract Activity class that implements common interface for DSIActivity, selfPermissions
 *
 */
abstract class DSIActivity() : AppCompatActivity() {

    /**
     * The [ICameraAccess] listener
     *
     */
    private var cameraAccessListener: ICameraAccess? = null
    /**
     * The [ILocationAccess] listener
     *
     */
    private var locationAccessListener: ILocationAccess? = null

    /**
     * ICameraAccess listener
     *
     */
    interface ICameraAccess {
        fun onCameraAccessGranted(isGranted: Boolean)
    }

    /** ILocationAccess listener
     *
     */
    interface ILocationAccess {
        fun onLocationAccessGranted(isGranted: Boolean)
    }

    /**
     * This method is called on creation of this activity.
     * Unless screen capture is allowed, it sets flag secure in the window so that the user can not take screenshots.
     * @param savedInstanceState [Bundle]
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var sp = DSISharedPreferences(this)
        // FLAG_SECURE blocks screenshots and screen recording of this window. It is skipped only
        // when the stored preference allows screen capture.
        if (!sp.getAllowScreenCapture()) {
            window.setFlags(
                LayoutParams.FLAG_SECURE,
                LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * Check whether a permission is granted for the application or not
     * @param permission The name of the permission being checked like [android.Manifest.permission.ACCESS_FINE_LOCATION]
     * @return Returns PERMISSION_GRANTED if the permission is granted, or -1 if it is not granted or in case of error
     */
    private fun checkSelfPermissions(permission: String): Int {
        // Returns -1 (the same value as PERMISSION_DENIED) both when the permission is denied and
        // when the check throws, so callers cannot tell these cases apart.
        try {
            return if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) PackageManager.PERMISSION_GRANTED
            else -1
        } catch (exception: Exception) {
            DSMLog.e(TAG, "Exception in check self permission for $permission", exception)
            return -1
        }
    }

    /**
     * Checks whether a camera is available on the device or not
     *
     */
    private fun isCameraAvailable() = (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
            packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))

    /**
     * Checks whether a requested permission is granted by the device or not.
     */
    private fun isPermissionGranted(grantResults: IntArray): Boolean {
        // Only the first result is read. An empty array, which is what a cancelled request
        // returns, counts as not granted.
        return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests a give permission to the user
     * @param permission The name of the permission to be requested like [android.Manifest.permission.ACCESS_FINE_LOCATION]
     * @param requestCode
     */
    private fun requestPermission(
        permission: String,
        requestCode: Int
    ) {
        try {
            val permissionCheckResult = ContextCompat.checkSelfPermission(
                applicationContext,
                permission
            )
            // When the permission is already held, the result callback is invoked directly, so
            // listeners see the same path as after a user prompt.
            if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            } else {
                onRequestPermissionsResult(
                    requestCode,
                    arrayOf(permission),
                    intArrayOf(permissionCheckResult)
                )
            }
        } catch (exception: Exception) {
            // On an exception, no result is delivered and the listener is never called.
            DSMLog.e(TAG, "Exception in requesting permission for $permission", exception)
        }
    }

    /**
     * Gets fileProviderAuthority
     *
     */
    fun getFileProviderAuthority(): String {

        // For the package "com.example.app", this gives "com.example.app.docusign.fileprovider".
        // FileProvider lookups only succeed if a provider declares exactly this authority.
        return "${DSMUtils.getPackageName(this)}.docusign.fileprovider"
    }

    /**
     * Checks if the camera permission is granted or not
     *
     */
    fun isCameraPermissionAlreadyGranted(): Boolean {
        return checkSelfPermissions(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks if the location permission is granted or not
     *
     */
    fun isLocationPermissionAlreadyGranted(): Boolean {
        return checkSelfPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Callback function for when a permission request is responded to by the user.
     * @param requestCode The request code passed in requestPermissions
     * @param permissions The requested permissions
     * @param grantResults The grant results for the corresponding permissions which is either PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code decides which listener is told. Codes other than these two are ignored.
        when (requestCode) {
            PERMISSION_ACCESS_CAMERA -> cameraAccessListener?.onCameraAccessGranted(
                isPermissionGranted(grantResults)
            )
            PERMISSION_ACCESS_FINE_LOCATION -> locationAccessListener?.onLocationAccessGranted(
                isPermissionGranted(
                    grantResults
                )
            )
        }
    }

    /**
     * Requests for camera permission from the user.
     * @param cameraAccessResultListener
     */
    fun requestCameraAccess(cameraAccessResultListener: ICameraAccess?) {
        // The listener is stored before requesting, because the result can arrive synchronously.
        this.cameraAccessListener = cameraAccessResultListener
        if (isCameraAvailable()) {
            requestPermission(
                android.Manifest.permission.CAMERA,
                PERMISSION_ACCESS_CAMERA
            )
        } else {
            // On a device with no camera, a denial is reported without ever prompting the user.
            onRequestPermissionsResult(
                PERMISSION_ACCESS_CAMERA,
                arrayOf(android.Manifest.permission.CAMERA),
                intArrayOf(-1)
            )
        }
    }

    /***
     * Requests for location permission from the user.
     * @param locationAccessResultListener
     */
    fun requestLocationAccess(locationAccessResultListener: ILocationAccess?) {
        this.locationAccessListener = locationAccessResultListener
        requestPermission(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            PERMISSION_ACCESS_FINE_LOCATION
        )
    }

    companion object {
        private val TAG = DSIActivity::class.java.simpleName

        /**
         * Distinct request codes let onRequestPermissionsResult route each answer to the right
         * listener.
         */
        private const val PERMISSION_ACCESS_FINE_LOCATION = 1
        private const val PERMISSION_ACCESS_CAMERA = 2
    }
}
