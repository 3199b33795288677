package com.dalvoza.androidsdk.offline.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.util.Utils
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

@Generated
internal object BitmapUtils {

    private val TAG: String = BitmapUtils::class.java.simpleName

    /**
     * This method is used to rotate the bitmap's orientation
     */
    fun rotateBitmapOrientation(context: Context?, uri: Uri?): Boolean {
        if (context == null) return false
        if (uri == null) return false

        var fd: ParcelFileDescriptor? = null
        var origin: Bitmap? = null
        var rotatedBitmap: Bitmap? = null
        var os: OutputStream? = null

        return try {
            fd = context.contentResolver.openFileDescriptor(uri, "r")
            fd?.let {
                val bfo = BitmapFactory.Options().apply {
                    inSampleSize = 4
                }
                origin = BitmapFactory.decodeFileDescriptor(it.fileDescriptor, Rect(), bfo)

                origin?.let { b ->

                    // Copy the content into a temp file so its EXIF data can be read
                    val createTempFile = Utils.createTempFile(context, "DS_SDK", ".jpg")
                    createTempFile.also { tempFileToWrite ->
                        val fos = FileOutputStream(tempFileToWrite)
                        val inputStream = try {
                            context.contentResolver.openInputStream(uri)
                        } catch (e: IOException) {
                            fos.close()
                            throw e
                        }
                        val buf = ByteArray(8192)
                        var len: Int
                        try {
                            inputStream?.let { iS ->
                                while ((iS.read(buf).also { leng ->
                                        len = leng
                                    }) > 0) {
                                    fos.write(buf, 0, len)
                                }
                            }
                        } finally {
                            try {
                                inputStream?.close()
                                fos.close()
                            } catch (e: IOException) {
                                DSMLog.e(TAG, "Error while closing input stream ${e.message}")
                            }
                        }


                        val ei = tempFileToWrite.path.let {
                            ExifInterface(it)
                        }
                        val orientation =
                            ei.getAttribute(ExifInterface.TAG_ORIENTATION)?.toInt()
                                ?: ExifInterface.ORIENTATION_NORMAL
                        val rotatedDegrees = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            ExifInterface.ORIENTATION_NORMAL -> 0
                            else -> 0
                        }
                        // Setting pre rotate
                        val mtx = Matrix().apply {
                            setRotate(
                                rotatedDegrees.toFloat(),
                                b.width.toFloat() / 2,
                                b.height.toFloat() / 2
                            )
                        }

                        rotatedBitmap = Bitmap.createBitmap(
                            b,
                            0,
                            0,
                            bfo.outWidth,
                            bfo.outHeight,
                            mtx,
                            true
                        )
                        rotatedBitmap?.let { rB ->

                            // Writing the rotated image back to the uri
                            val bos = ByteArrayOutputStream().apply {
                                rB.compress(Bitmap.CompressFormat.JPEG, 100, this)
                            }
                            val bArr: ByteArray = bos.toByteArray()

                            os = context.contentResolver.openOutputStream(uri)
                            os?.let {
                                it.write(bArr)
                                it.close()
                            }
                        }
                    }
                    // Succeeds only when the rotated image was written back
                    os != null
                } == true
            } == true
        } catch (ex: IOException) {
            DSMLog.e(TAG, "Error while rotating the photo ${ex.message}")
            false
        } finally {
            try {
                rotatedBitmap?.recycle()
                origin?.recycle()
                os?.close()
                fd?.close()
            } catch (ex: IOException) {
                DSMLog.e(TAG, "Error: ${ex.message}")
            }
        }
    }
}
