package com.dalvoza.androidsdk.util

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDocumentInfo
import com.dalvoza.androidsdk.core.util.Generated

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.util.UUID

@Generated
internal object PdfUtils {

    private const val TAG = "PdfUtils"
    private const val ONE_MB = 1048576L // 1 MB
    private const val MAX_FILE_SIZE_MB = 25L // Max file size allowed
    private const val MAX_PAGE_LIMIT = 2000 // Max page limit allowed

    /**
     * Calculates if file size limit has reached its limit
     * @param fileSize
     */
    private fun doesFileExceedSizeLimit(fileSize: Long): Boolean {
        return fileSize > MAX_FILE_SIZE_MB * ONE_MB
    }

    /**
     * Check for PDF validity and whether it exceeds page count and size limit
     * @param uri
     */
    @Throws(DSMEnvelopeException::class)
    fun checkPdfCreation(uri: String): DSMDocumentInfo {
        val documentInfo = DSMDocumentInfo(0, 0, "")
        var pdfRenderer: PdfRenderer? = null
        try {
            val parsedUri = URI(uri)
            val file = File(parsedUri)
            if (!file.exists()) {
                throw DSMEnvelopeException(
                    "19",
                    "File not found at specified URI."
                )
            }

            try {
                pdfRenderer = openRenderer(file)
                // adding the original size of the file before decryption
                documentInfo.size = file.length()
            } catch (e: Exception) {
                val context = DSMCore.getInstance().context
                if (!DSISharedPreferences(context).isFileEncryptionEnabled()) {
                    throw DSMEnvelopeException(
                        "19",
                        "File is not a valid, parseable, password-free PDF:" + e.message
                    )
                }
                var tempFile: File? = null
                try {
                    val fileDecryptedStream = DSMSecureFile.Builder(
                        context,
                        file
                    ).build().getFileInputStream()
                    tempFile = File.createTempFile(
                        UUID.randomUUID().toString(),
                        ".temp.pdf",
                        file.parentFile
                    )
                    val outputStream = FileOutputStream(tempFile)
                    // Write decrypted content to temp file
                    if (tempFile.exists()) {
                        fileDecryptedStream.use { inputStream ->
                            outputStream.use { output ->
                                inputStream?.copyTo(output)
                            }
                        }
                    }
                    pdfRenderer = openRenderer(tempFile)
                    // setting original size
                    documentInfo.size = file.length()

                    fileDecryptedStream?.close()
                    outputStream.close()
                    //delete the temporary file:
                    tempFile.delete()
                } catch (e: Exception) {
                    tempFile?.delete()
                    throw DSMEnvelopeException(
                        "19",
                        "File is not a valid, parseable, password-free PDF:" + e.message
                    )
                }
            }

            if (doesFileExceedSizeLimit(documentInfo.size)) {
                throw DSMEnvelopeException(
                    "19",
                    "Your document must be smaller than 25 MB."
                )
            }
            if (pdfRenderer.pageCount > MAX_PAGE_LIMIT) {
                throw DSMEnvelopeException(
                    "19",
                    "Your document must contain less than 2000 pages."
                )
            }
            documentInfo.pages = pdfRenderer.pageCount
            documentInfo.uri = parsedUri.toString()
        } catch (e: URISyntaxException) {
            throw DSMEnvelopeException("19", "Invalid URI format:" + e.message)
        } catch (e: Exception) {
            throw DSMEnvelopeException(
                "19",
                "Unknown exception in loading document: " + e.message
            )
        } finally {
            // closing pdfRenderer in the finally block to ensure it's always closed
            pdfRenderer?.close()
        }

        return documentInfo
    }

    @Throws(DSMCoreException::class, IOException::class)
    fun isPDFDocValid(uri: String): Boolean {
        val file = File(uri)
        if (!file.exists()) {
            return false
        }
        var pdfRenderer: PdfRenderer? = null
        var fileDecryptedStream: FileInputStream? = null
        try {
            val plainRenderer = try {
                openRenderer(file)
            } catch (e: Exception) {
                val context = DSMCore.getInstance().context
                if (!DSISharedPreferences(context).isFileEncryptionEnabled()) {
                    return false
                }
                var tempFile: File? = null
                try {
                    fileDecryptedStream = DSMSecureFile.Builder(
                        context,
                        file
                    ).build().getFileInputStream()
                    tempFile = File.createTempFile(
                        UUID.randomUUID().toString(),
                        ".temp.pdf",
                        file.parentFile
                    )
                    val outputStream = FileOutputStream(tempFile)
                    // Write decrypted content to temp file
                    fileDecryptedStream.use { inputStream ->
                        outputStream.use { output -> inputStream?.copyTo(output) }
                    }
                    pdfRenderer = openRenderer(tempFile)
                    // A failure while cleaning up still reports the document as invalid
                    return try {
                        fileDecryptedStream?.close()
                        outputStream.close()
                        tempFile.delete()
                        true
                    } catch (e: Exception) {
                        false
                    }
                } catch (e: Exception) {
                    tempFile?.delete()
                    return false
                }
            }
            plainRenderer.close()
            return true
        } finally {
            fileDecryptedStream?.close()
            pdfRenderer?.close()
        }
    }

    /**
     * A renderer of the file, opened read-only; the descriptor is closed when the file is no PDF.
     */
    private fun openRenderer(file: File): PdfRenderer {
        val parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        return try {
            PdfRenderer(parcelFileDescriptor)
        } catch (e: Exception) {
            parcelFileDescriptor.close()
            throw e
        }
    }

    fun isPDFValid(file: File): Boolean {
        val pdfRenderer = try {
            openRenderer(file)
        } catch (e: Exception) {
            return false
        }
        pdfRenderer.close()
        return true
    }

}
