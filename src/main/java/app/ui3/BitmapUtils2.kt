/*
 * Provides two bitmap helpers: one crops fully transparent margins off a bitmap, and one rewrites
 * the image at a content Uri so its pixels follow its EXIF orientation. Both catch any Throwable;
 * the cropper then returns its input unchanged and the rotator returns false. The rotator uses
 * TempFileManager for a scratch copy from which the EXIF tags are read.
 */
package app.ui3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

object BitmapUtils2 {
    /**
     * Scans every pixel for the leftmost and topmost non-transparent column and row, and the
     * smallest distance from the right and bottom edges. For a 10-pixel-wide bitmap with opaque
     * pixels only in columns 2 to 5, smallX is 2 and largeX is 10 - 5 = 5, so the width is 10 - 2
     * - 5 + 1 = 4.
     */
    fun trimTransparentBorders(bitmap: Bitmap): Bitmap {
        return try {
            val imgHeight = bitmap.height
            val imgWidth = bitmap.width

            var smallX = imgWidth
            var largeX = imgWidth
            var smallY = imgHeight
            var largeY = imgHeight

            for (i in 0 until imgWidth) {
                for (j in 0 until imgHeight) {
                    // Only an exact match of Color.TRANSPARENT counts as empty, so a pixel with
                    // zero alpha but a non-zero colour still keeps its column and row.
                    if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                        if (i < smallX) {
                            smallX = i
                        }
                        if (imgWidth - i < largeX) {
                            largeX = imgWidth - i
                        }
                        if (j < smallY) {
                            smallY = j
                        }
                        if (imgHeight - j < largeY) {
                            largeY = imgHeight - j
                        }
                    }
                }
            }

            val trimmedImageWidth: Int = imgWidth - smallX - largeX + 1
            val trimmedImageHeight: Int = imgHeight - smallY - largeY + 1
            // A fully transparent bitmap leaves smallX at imgWidth, so the width is not positive and
            // the original is returned.
            if (trimmedImageWidth > 0 && trimmedImageHeight > 0) {
                Bitmap.createBitmap(bitmap, smallX, smallY, trimmedImageWidth, trimmedImageHeight)
            } else {
                bitmap
            }
        } catch (t: Throwable) {
            bitmap
        }
    }

    fun rotateImageToUri(context: Context, destinationUri: Uri): Boolean {
        var pfDescriptor: ParcelFileDescriptor? = null
        return try {
            pfDescriptor = context.contentResolver.openFileDescriptor(destinationUri, "r") ?: return false
            val options = BitmapFactory.Options()
            // Decodes at a quarter of the width and height, so a 4000x3000 photo becomes 1000x750
            // and the image written back is smaller than the source.
            options.inSampleSize = 4
            val mCapturedImage = BitmapFactory.decodeFileDescriptor(pfDescriptor.fileDescriptor, Rect(), options) ?: run {
                pfDescriptor.close()
                return false
            }
            val file = TempFileManager.createTempFile(context, "DSI", ".jpg")
            // The whole original stream is copied into the temp file because ExifInterface is
            // built here from a file path.
            FileOutputStream(file).use { out ->
                context.contentResolver.openInputStream(destinationUri)?.use { fis ->
                    val buffer = ByteArray(8192)
                    var length = 0
                    while (fis.read(buffer).also { length = it } > 0) {
                        out.write(buffer, 0, length)
                    }
                }
            }
            val exif = ExifInterface(file.path)
            val attr = exif.getAttribute(ExifInterface.TAG_ORIENTATION)
            // A missing tag counts as normal; a non-numeric tag throws, and the catch turns that
            // into false.
            val exifOrientation = attr?.toInt() ?: ExifInterface.ORIENTATION_NORMAL
            val rotate = when (exifOrientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            val matrix = Matrix()
            matrix.setRotate(rotate.toFloat(), mCapturedImage.width / 2.toFloat(), mCapturedImage.height / 2.toFloat())
            // options.outWidth and outHeight are the sampled size, so the whole decoded bitmap is
            // rotated about its centre; at 90 degrees a 1000x750 bitmap comes out 750x1000.
            val rotatedImage = Bitmap.createBitmap(mCapturedImage, 0, 0, options.outWidth, options.outHeight, matrix, true) ?: return false
            val fos = ByteArrayOutputStream()
            rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            val byteArray = fos.toByteArray()
            val outs = context.contentResolver.openOutputStream(destinationUri)
            // The use block returns Unit, so written is true whenever an output stream was opened.
            val written = outs?.use {
                outs.write(byteArray)
            } != null
            rotatedImage.recycle()
            mCapturedImage.recycle()
            pfDescriptor.close()
            written
        } catch (t: Throwable) {
            // The descriptor may be null or already closed here, so closing it is wrapped in
            // runCatching.
            runCatching { pfDescriptor?.close() }
            false
        }
    }
}
