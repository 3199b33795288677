package com.dalvoza.androidsdk.domain.util

import android.graphics.Bitmap
import android.util.Base64
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated
import java.io.ByteArrayOutputStream
import java.io.IOException

@Generated
object BitmapUtils {

    private val TAG = BitmapUtils::class.java.simpleName

    fun bitmapToBytes(bitmap: Bitmap): ByteArray? = ByteArrayOutputStream().run {
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
            toByteArray()
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            null
        } finally {
            try {
                close()
            } catch (e: IOException) {
                DSMLog.e(TAG, e)
            }
        }
    }

    internal fun stringToBytes(encodedString: String): ByteArray? {
        return try {
            Base64.decode(encodedString, Base64.DEFAULT)
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            null
        }
    }
}
