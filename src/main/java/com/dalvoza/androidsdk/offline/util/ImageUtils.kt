/*
 * Round-trips bitmaps through text: a bitmap is compressed to lossless PNG and Base64 encoded
 * without line breaks, and stringToBitmap decodes such a string back to a bitmap. Errors in either
 * direction are logged and give null.
 */
package com.dalvoza.androidsdk.offline.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.dalvoza.androidsdk.core.util.DSMLog
import java.io.ByteArrayOutputStream
import java.io.IOException

object ImageUtils {

    private val TAG = ImageUtils::class.java.simpleName

    /**
     * Converts bitmap to String
     */
    fun bitmapToString(bitmap: Bitmap): String? {
        val baos = ByteArrayOutputStream()
        return try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val imageBytes: ByteArray? = baos.toByteArray()
            imageBytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            null
        } finally {
            try {
                baos.close()
            } catch (e: IOException) {
                DSMLog.e(TAG, e)
            }
        }
    }

    /**
     * Converts String to bitmap
     */
    fun stringToBitmap(encodedString: String): Bitmap? {
        return try {
            // NO_WRAP matches the encoder, so strings from bitmapToString decode exactly as
            // produced; text that is valid Base64 but not an image makes decodeByteArray return
            // null.
            val encodeByte: ByteArray? = Base64.decode(encodedString, Base64.NO_WRAP)
            if (encodeByte != null) {
                BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
            } else null
        } catch (e: java.lang.Exception) {
            DSMLog.e(TAG, e)
            null
        }
    }
}
