/*
 * Answers questions about the device for the UI: login status, biometric and lock-screen security,
 * clipboard contents, cameras, OS level, screen class and orientation. Each function reads
 * Context, Build or resource values at call time and keeps no state of its own; isLoggedIn also
 * reads the current user from UserObject. A helper also strips the quotes and some escapes from a
 * JSON string value.
 */
package app.ui3

import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import app.util.logging.DsLogger
import app.resources7.ResourceIds
import com.dalvoza.core.data.user.UserObject
import androidx.biometric.BiometricManager

object DeviceCapabilities {

    /**
     * Both checks must pass: a user with an OAuth token still counts as logged out on a device
     * that cannot authenticate biometrically.
     */
    fun isLoggedIn(context: Context): Boolean {
        return isStandardMode(context) && UserObject.getUser()?.oAuthToken != null
    }

    fun isStandardMode(context: Context): Boolean {
        // The device must be able to authenticate biometrically (BIOMETRIC_SUCCESS is 0) before a
        // stored OAuth token counts as logged in.
        return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    @TargetApi(23)
    private fun isDeviceSecure(context: Context): Boolean {
        val keyguardManager = context
            .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isDeviceSecure
    }

    fun copyToClipboard(context: Context, text: String?) {
        if (text.isNullOrEmpty()) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Returns an empty string when there is no clipboard service, no clip, an empty clip, or a
     * first item without text such as a Uri item; only the first item is read.
     */
    fun getClipboardText(context: Context): CharSequence {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return ""
        val clip = clipboard.primaryClip
        var text = clip?.let {
            if (clip.itemCount == 0) {
                ""
            } else {
                clip.getItemAt(0).text
            }
        }
        if (text == null) {
            text = ""
        }
        return text
    }

    /**
     * The value is one of the Configuration.ORIENTATION_ constants.
     */
    fun getScreenOrientation(context: Context): Int {
        return context.resources.configuration.orientation
    }

    /**
     * Looks for any enabled app that handles ACTION_IMAGE_CAPTURE; a package that cannot be found
     * ends the scan with false instead of moving on to the next app.
     */
    fun hasCameraApp(context: Context, dsLogger: DsLogger): Boolean {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            val pm = context.packageManager
            val cameraApps = pm.queryIntentActivities(intent, 0)

            for (packageImpl in cameraApps) {
                val pi = pm.getApplicationInfo(packageImpl.activityInfo.packageName, 0)

                if (pi.enabled) {
                    return true
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            dsLogger.log(tag, "Camera package name not found " + e.message)
            return false
        } catch (e: Exception) {
            dsLogger.log(tag, "Unable to determine whether a non-disabled Camera app exists " + e.message)
            return false
        }

        return false
    }

    fun hasCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    fun hasFrontCamera(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    fun hasAnyCamera(context: Context): Boolean {
        return hasCamera(context) || hasFrontCamera(context)
    }

    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * The regex must match the whole Build.DEVICE name, so eve_cheets and cheets_x match while
     * plain cheets does not, since .+ needs at least one character.
     */
    fun isChromebook(): Boolean {
        Build.DEVICE?.let { device ->
            val pattern = "(.+_cheets|cheets_.+)".toRegex()
            return pattern.matches(device)
        }
        return false
    }

    fun isKeyguardSecure(context: Context): Boolean {
        return isDeviceSecure(context)
    }

    /**
     * Reads a boolean resource, so the answer comes from whichever resource qualifiers match the
     * current configuration.
     */
    fun isLargeScreen(context: Context): Boolean {
        return context.resources.getBoolean(ResourceIds.isLargeScreen)
    }

    fun isFoldable(context: Context): Boolean {
        return context.resources.getBoolean(ResourceIds.isFoldableOrMiniTablet)
    }

    fun isFoldableOrLargeScreen(context: Context): Boolean {
        return isFoldable(context) || isLargeScreen(context)
    }

    /**
     * Whether the screens keep to their portrait layout on this device (the resource flag that the
     * onboarding screens lock their orientation by).
     */
    fun usesPortraitLayout(context: Context): Boolean {
        return context.resources.getBoolean(com.dalvoza.ink.R.bool.should_display_portrait_only)
    }

    /**
     * For the quoted text "a\nb", where \n is a backslash then n, the result is a, a newline, then
     * b; the first and last characters are dropped whether or not they are quotes, and other
     * escapes such as \t stay as they are.
     */
    fun unescapeJsonString(selectedString: String): String {
        var response = selectedString
        // strip the surrounding quotes, then unescape \n and \"
        response = if (response.length >= 2) response.substring(1, response.length - 1) else response
        response = response.replace("\\n", "\n")
        response = response.replace("\\\"", "\"")
        return response
    }
}
