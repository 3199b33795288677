package com.dalvoza.androidsdk.ui.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.File

/** Helpers of the SDK's signing screens. */
object UIUtils {
    private val TAG: String = UIUtils::class.java.simpleName

    /** The JSON that the signing page returned, read as the given type; null when it can't be read. */
    fun <T> parseJsonResponse(json: String?, type: Class<T>): T? = parseJsonResponse(DSMUtils.getGson(), json, type)

    fun <T> parseJsonResponse(gson: Gson, json: String?, type: Class<T>): T? {
        if (json.isNullOrEmpty() || json == "null") return null
        return try {
            gson.fromJson(json, type)
        } catch (e: JsonSyntaxException) {
            DSMLog.e(TAG, "Unable to parse signing response: ${e.message}")
            null
        }
    }

    /**
     * Sizes the dialog to the activity's window, but no larger than the maximum width and height;
     * a side that fits is left to wrap its content.
     */
    fun setDialogDimensions(activity: Activity, dialog: Dialog, maxWidth: Int, maxHeight: Int) {
        val metrics = activity.resources.displayMetrics
        val width = if (metrics.widthPixels > maxWidth) maxWidth else ViewGroup.LayoutParams.MATCH_PARENT
        val height = if (metrics.heightPixels > maxHeight) maxHeight else ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.setLayout(width, height)
    }

    /** The authority of the SDK's FileProvider in the host app. */
    fun getFileProviderAuthority(context: Context): String =
        "${DSMUtils.getPackageName(context)}.docusign.fileprovider"

    /** A new empty file in the app's cache folder for a photo or document the SDK receives. */
    fun createTempFile(context: Context, prefix: String, suffix: String): File =
        File.createTempFile(prefix, suffix, context.cacheDir)
}
