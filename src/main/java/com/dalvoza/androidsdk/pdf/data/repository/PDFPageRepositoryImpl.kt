/*
 * Rotates an image file in place. It reads the bytes at the URI's path, decodes them to a bitmap,
 * rotates that by the page rotation's degrees, re-encodes it as PNG and overwrites the same file.
 * An empty path and ROTATE_0 are rejected before any file access. The file and bitmap work runs on
 * the injected dispatcher inside runCatching. Because of that, a missing file, a decode failure or
 * a write failure comes back as Result.OnError with code "907" rather than being thrown.
 */
package com.dalvoza.androidsdk.pdf.data.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.domain.repository.PDFPageRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

internal class PDFPageRepositoryImpl(
    private val dispatcher: CoroutineDispatcher
) : PDFPageRepository {

    override suspend fun rotate(
        uri: Uri,
        rotation: DSMPageRotation
    ): Result<Boolean> {
        // Only the path part of the URI is used, so reading and writing go to a plain file at that
        // path.
        val path = uri.path
        if (path.isNullOrEmpty()) {
            return Result.OnError(DSMPDFException("907", "URI is empty"))
        }
        // A zero rotation is reported as an error, not as a no-op success.
        if (rotation == DSMPageRotation.ROTATE_0) {
            return Result.OnError(DSMPDFException("907", "Rotation not needed"))
        }
        // Switches to the injected dispatcher and hands the runCatching result back to the calling
        // coroutine.
        val rotateResult = withContext(dispatcher) {
            runCatching {
                var originalBmp: Bitmap? = null
                var rotatedBitmap: Bitmap? = null
                var byteArrayOutputStream: ByteArrayOutputStream? = null
                var fileOutputStream: FileOutputStream? = null
                try {
                    val file = File(path)
                    if (!file.exists()) {
                        throw DSMPDFException("907","File not found")
                    }
                    val imageData = file.readBytes()
                    // If decoding returns null, the width access below throws, and the catch turns
                    // that into an error.
                    originalBmp = BitmapFactory.decodeByteArray(
                        imageData,
                        0,
                        imageData.size
                    )
                    // For example, a 90-degree rotation of a 200×100 image gives a 100×200 bitmap.
                    // The true flag turns on filtering.
                    val matrix = Matrix().apply { postRotate(rotation.degrees.toFloat()) }
                    rotatedBitmap = Bitmap.createBitmap(
                        originalBmp,
                        0,
                        0,
                        originalBmp.width,
                        originalBmp.height,
                        matrix,
                        true
                    )
                    byteArrayOutputStream = ByteArrayOutputStream()
                    // The output is always PNG, whatever format the file held before.
                    rotatedBitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        byteArrayOutputStream
                    )
                    val rotatedBytes = byteArrayOutputStream.toByteArray()
                    // Opening the stream truncates the file, which happens only after the new
                    // bytes are fully encoded in memory.
                    fileOutputStream = FileOutputStream(file)
                    fileOutputStream.use {
                        it.write(rotatedBytes)
                    }
                } catch (e: Exception) {
                    // Every exception, including the file-not-found one above, is rewrapped with
                    // only its message kept, and runCatching then captures it.
                    throw DSMPDFException("907", e.message)
                } finally {
                    // Release bitmaps and streams whether or not the rotation succeeded
                    originalBmp?.recycle()
                    rotatedBitmap?.recycle()
                    byteArrayOutputStream?.close()
                    fileOutputStream?.close()
                }
            }
        }
        return if (rotateResult.isSuccess) {
            // Existence is checked again after a successful write before true is reported.
            if (!File(path).exists()) {
                Result.OnError(DSMPDFException("907", "File not found"))
            } else {
                Result.OnSuccess(true)
            }
        } else {
            // The failure's message is carried into a new exception with the same code.
            Result.OnError(DSMPDFException("907",rotateResult.exceptionOrNull()?.message))
        }
    }
}
