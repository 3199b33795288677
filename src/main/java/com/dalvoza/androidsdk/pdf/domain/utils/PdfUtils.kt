package com.dalvoza.androidsdk.pdf.domain.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDocumentInfo
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URI
import java.net.URISyntaxException
import java.util.UUID

@Generated
object PdfUtils {

    private const val TAG: String = "PdfUtils"
    private const val MAX_PAGE_LIMIT = 2000
    private const val MAX_FILE_SIZE_MB = 25L
    private const val ONE_MB = 1024 * 1024L

    /**
     * Clears stored files of pages in directory
     */
    @JvmStatic
    fun clearPageFiles(context: Context, documentId: String) {
        val pageConversionsFileDirectory =
            FileUtils.getPageConversionsFileDirectory(context) ?: return
        val directoryPages = FileUtils.getDirectory(pageConversionsFileDirectory, documentId)
        FileUtils.deleteRecursively(directoryPages)
    }

    /**
     * Clear stored tile files
     */
    @JvmStatic
    fun clearTileFiles(doc: DSMPDFDoc?) {
        doc?.pages?.forEach {
            val pdfUriString: String = it.uri.toString()
            val pdfUri: Uri = Uri.parse(pdfUriString)
            FileUtils.deleteRecursively(File(pdfUri.toString()))
            doc.documentId?.let { documentId ->
                clearPageFiles(
                    DSMCore.getInstance().context,
                    documentId
                )
            }
        }
    }

    private fun doesFileExceedSizeLimit(size: Long): Boolean {
        return size / ONE_MB > MAX_FILE_SIZE_MB
    }

    /**
     * The pages then added to a PdfDocument object for writing.
     */
    fun bitmapToPdf(pdfDocument: PdfDocument, bitmap: Bitmap, pageNumber: Int) {
        val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, pageNumber).create()
        val page = pdfDocument.startPage(pageInfo)
        val canvas = page.canvas
        canvas.drawBitmap(bitmap, 0f, 0f, null) // Draw the bitmap on the canvas
        pdfDocument.finishPage(page)
    }

    /**
     * Initializes a [PdfRenderer] object just to get the number of pages.
     * Returns the number of pages, and the byte size
     * Throws a [DSMEnvelopeException] if the file cannot be read as a PDF
     */
    @Throws(DSMEnvelopeException::class)
    fun checkPdfCreation(uri: String): DSMDocumentInfo {
        val docInfo = DSMDocumentInfo(0, 0, "")
        var pdfRenderer: PdfRenderer? = null
        try {
            val uri = URI(uri)
            val pdfFile = File(uri)
            if (!pdfFile.exists()) {
                throw DSMEnvelopeException("19", "File not found at specified URI.")
            }
            try {
                pdfRenderer = PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
                docInfo.size = pdfFile.length()
            } catch (ex: Exception) {
                val ctx = DSMCore.getInstance().context
                if (DSISharedPreferences(ctx).isFileEncryptionEnabled()) {
                    try {
                        val secureInputStream = DSMSecureFile.Builder(ctx, pdfFile).build().getFileInputStream()
                        val tempUnencryptedFile = File.createTempFile(
                            UUID.randomUUID().toString(), ".temp.pdf",
                            pdfFile.parentFile
                        )
                        val outputStream = FileOutputStream(tempUnencryptedFile)
                        if (tempUnencryptedFile.exists()) {
                            secureInputStream.use { input -> outputStream.use { os -> input?.copyTo(os) } }
                        }
                        pdfRenderer = PdfRenderer(ParcelFileDescriptor.open(tempUnencryptedFile, ParcelFileDescriptor.MODE_READ_ONLY))
                        docInfo.size = pdfFile.length()
                        secureInputStream?.close()
                        outputStream.close()
                        tempUnencryptedFile.delete()
                    } catch (ex: Exception) {
                        throw DSMEnvelopeException(
                            "19",
                            "File is not a valid, parseable, password-free PDF:" + ex.message
                        )
                    }
                } else {
                    throw DSMEnvelopeException(
                        "19",
                        "File is not a valid, parseable, password-free PDF:" + ex.message
                    )
                }
            }

            // Check to see if it exceeds the file size
            if (doesFileExceedSizeLimit(docInfo.size)) {
                throw DSMEnvelopeException(
                    "19",
                    "Your document must be smaller than 25 MB."
                )
            }

            // Check to see if it exceeds the page limit
            if (pdfRenderer.pageCount > MAX_PAGE_LIMIT) {
                throw DSMEnvelopeException(
                    "19",
                    "Your document must contain less than 2000 pages."
                )
            }
            docInfo.pages = pdfRenderer.pageCount
            docInfo.uri = uri.toString()
            return docInfo
        } catch (e: URISyntaxException) {
            throw DSMEnvelopeException(
                "19",
                "Invalid URI format:" + e.message
            )
        } catch (e: Exception) {
            throw DSMEnvelopeException(
                "19",
                "Unknown exception in loading document: " + e.message
            )
        } finally {
            pdfRenderer?.close()
        }
    }

    @Throws(DSMPDFException::class)
    fun combinePDFs(
        context: Context,
        outFile: File,
        documents: List<File>
    ): Boolean {
        return try {
            if (documents.isEmpty())
                return false
            val combinedPdfDocument = PdfDocument()
            var currentPage = 0
            for (x in documents) {
                // Check if all documents are valid
                if (!isPDFValid(x))
                    return false
                val parcelFileDescriptor =
                    ParcelFileDescriptor.open(x, ParcelFileDescriptor.MODE_READ_ONLY)
                val pdfRenderer =
                    PdfRenderer(parcelFileDescriptor)
                for (pageNumber in 0 until pdfRenderer.pageCount) {
                    val currentRendererPage = pdfRenderer.openPage(pageNumber)
                    val scaleWidth: Int =
                        context.resources.displayMetrics.densityDpi * currentRendererPage.width / 72
                    val scaleHeight: Int =
                        context.resources.displayMetrics.densityDpi * currentRendererPage.height / 72
                    val pageInfo =
                        PdfDocument.PageInfo.Builder(currentRendererPage.width, currentRendererPage.height, currentPage++).create()
                    val page = combinedPdfDocument.startPage(pageInfo)
                    val bitmap = Bitmap.createBitmap(
                        currentRendererPage.width, currentRendererPage.height,
                        Bitmap.Config.ARGB_8888
                    )
                    bitmap.eraseColor(Color.WHITE)
                    currentRendererPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    val canvas = page.canvas
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                    combinedPdfDocument.finishPage(page)
                    currentRendererPage.close()
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }

                }
                pdfRenderer.close()
                parcelFileDescriptor.close()

            }
            val outStream = FileOutputStream(outFile)
            combinedPdfDocument.writeTo(outStream)
            combinedPdfDocument.close()
            outStream.close()

            true
        } catch (e: Exception) {
            throw DSMPDFException("921", e.message)
        }
    }

    @Throws(DSMCoreException::class)
    fun isPDFDocValid(uri: String): Boolean {
        val pdfFile = File(uri)
        var isValid = false

        if (pdfFile.exists()) {
            var secureInputStream: FileInputStream? = null
            var pdfRenderer: PdfRenderer? = null
            try {
                val renderer = PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY))
                renderer.close()
                return true
            } catch (e: Exception) {
                val ctx = DSMCore.getInstance().context
                if (DSISharedPreferences(ctx).isFileEncryptionEnabled()) {
                    try {
                        secureInputStream = DSMSecureFile.Builder(ctx, pdfFile).build().getFileInputStream()
                        val tempUnencryptedFile = File.createTempFile(
                            UUID.randomUUID().toString(), ".temp.pdf",
                            pdfFile.parentFile
                        )
                        val outputStream = FileOutputStream(tempUnencryptedFile)
                        secureInputStream.use { input -> outputStream.use { os -> input?.copyTo(os) } }
                        pdfRenderer =
                            PdfRenderer(ParcelFileDescriptor.open(tempUnencryptedFile, ParcelFileDescriptor.MODE_READ_ONLY))
                        secureInputStream?.close()
                        outputStream.close()
                        tempUnencryptedFile.delete()
                        isValid = true
                    } catch (ex: Exception) {
                        isValid = false
                    }
                }
            } finally {
                secureInputStream?.close()
                pdfRenderer?.close()
            }
        }
        return isValid
    }

    fun isPDFValid(file: File): Boolean {
        return try {
            val pdfRenderer = PdfRenderer(
                ParcelFileDescriptor.open(
                    file,
                    ParcelFileDescriptor.MODE_READ_ONLY
                )
            )
            pdfRenderer.close()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Renders a pdf
     */
    @Throws(DSMPDFException::class)
    fun populatePages(
        inFile: File,
        documentId: String,
        swpi: Boolean = false
    ): List<DSMPDFPage> {
        val pages = mutableListOf<DSMPDFPage>()
        var pdfiumCore: PdfRenderer? = null
        try {
            val parcelFileDescriptor = ParcelFileDescriptor.open(
                inFile,
                ParcelFileDescriptor.MODE_READ_ONLY
            )
            val ctx = DSMCore.getInstance().context
            val pageConversionsFileDir = FileUtils.getPageConversionsFileDirectory(ctx)
                ?: throw DSMPDFException(
                    "911",
                    "Error while creating file directory"
                )
            val pageConversionsFileDirectoryWithDocId =
                FileUtils.getDirectory(pageConversionsFileDir, documentId)
                    ?: throw DSMPDFException(
                        "911",
                        "Error while creating file directory"
                    )
            val fileDirectoryPath: String = pageConversionsFileDirectoryWithDocId.absolutePath
            pdfiumCore = PdfRenderer(parcelFileDescriptor)
            for (index in 0 until pdfiumCore.pageCount) {
                val currentRendererPage = pdfiumCore.openPage(index)
                var bitmap: Bitmap? = null
                try {
                    if (swpi) {
                        bitmap = Bitmap.createBitmap(
                            currentRendererPage.width,
                            currentRendererPage.height,
                            Bitmap.Config.ARGB_8888
                        )
                    } else {
                        val scaleWidth: Int =
                            ctx.resources.displayMetrics.densityDpi * currentRendererPage.width / 240
                        val scaleHeight: Int =
                            ctx.resources.displayMetrics.densityDpi * currentRendererPage.height / 240
                        bitmap = Bitmap.createBitmap(
                            scaleWidth,
                            scaleHeight,
                            Bitmap.Config.ARGB_8888
                        )
                    }
                    bitmap.eraseColor(Color.WHITE)
                    currentRendererPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    val newPageFile = File(
                        fileDirectoryPath,
                        "${documentId}_${index}.png"
                    )
                    val width = bitmap.width
                    val height = bitmap.height
                    FileUtils.saveBitmapToFile(bitmap, newPageFile)
                    BitmapUtils().ensureScale(newPageFile, width, height)
                    pages += DSMPDFPage(
                        pageIndex = index,
                        pageRect = Rect(0, 0, width, height),
                        pageWidth = currentRendererPage.width,
                        pageHeight = currentRendererPage.height,
                        uri = Uri.parse(newPageFile.absolutePath)
                    )
                } catch (e: Exception) {
                    throw DSMPDFException(
                        "911",
                        e.message ?: "Failed to create Page Bitmap"
                    )
                } finally {
                    currentRendererPage.close()
                    bitmap?.recycle()
                }
            }
        } catch (e: Exception) {
            throw DSMPDFException(
                "912",
                "Failed to create document pages"
            )
        } finally {
            pdfiumCore?.close()
        }
        return pages
    }
}
