/*
 * Implements the PDF repository operations on files: appending or re-rendering one PDF onto
 * another, copying a document or a page image to a file, rasterising pages to PNG files, rotating
 * those page images into a new PDF, and searching page text. Each public method runs its work
 * inside withContext on the injected dispatcher and reports through a Result that starts as
 * Result.Default and is set to OnSuccess or OnError, so failures inside the block reach the caller
 * as values rather than exceptions. Inner catch blocks wrap failures in DSMPDFException with an
 * operation-specific code, and an outer catch turns any Throwable into OnError with that same
 * code. The page images written by populatePages, whose paths become each DSMPDFPage uri, are the
 * files that rotate and the page export read back through uri.path.
 */
package com.dalvoza.androidsdk.pdf.data.repository

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.PdfRendererPreV
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresExtension
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.domain.repository.PDFDocRepository
import com.dalvoza.androidsdk.pdf.domain.utils.BitmapUtils
import com.dalvoza.androidsdk.pdf.domain.utils.FileUtils
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Holds no state beyond the dispatcher, so calls share nothing in memory and only meet through the
 * files they read and write.
 */
internal class PDFDocRepositoryImpl(private val dispatcher: CoroutineDispatcher) :
    PDFDocRepository {

    companion object {
        /**
         * Chunk size in bytes for the copy loops in combine and the page export; each read moves
         * at most this many bytes, so a 20000-byte file takes three reads before the final -1.
         */
        const val DATA_BUFFER_SIZE = 8192
    }

    /**
     * Appends the raw bytes of doc.file to the end of file, byte for byte and without parsing
     * either document, after checking file with PdfUtils.isPDFValid. Any failure, including that
     * check, yields OnError with code 902.
     */
    override suspend fun combine(file: File, doc: DSMPDFDoc): Result<Boolean> {
        var result: Result<Boolean> = Result.Default
        withContext(dispatcher) {
            try {
                if (!PdfUtils.isPDFValid(file)) {
                    throw DSMPDFException("902", "Invalid PDF")
                }
                var inputStream: FileInputStream? = null
                var outputStream: FileOutputStream? = null
                try {
                    inputStream = FileInputStream(doc.file)
                    // The true flag opens in append mode, so the existing content of file is kept
                    // and the copy lands after it.
                    outputStream = FileOutputStream(file, true)
                    val data = ByteArray(DATA_BUFFER_SIZE)
                    var count: Int
                    do {
                        count = inputStream.read(data)
                        // read returns -1 at end of stream and otherwise the number of bytes
                        // filled, which may be fewer than the buffer holds, so only count bytes
                        // are written.
                        if (count != -1) {
                            outputStream.write(data, 0, count)
                        }
                    } while (count != -1)
                } catch (e: Exception) {
                    throw DSMPDFException("902", e.message)
                } finally {
                    // Closing in finally releases both streams whether the copy succeeded or
                    // threw; a stream stays null if its constructor failed.
                    inputStream?.close()
                    outputStream?.close()
                }
                result = Result.OnSuccess(true)
            } catch (e: Throwable) {
                result = Result.OnError(DSMPDFException("902", e.message))
            }
        }
        return result
    }

    /**
     * Merges by rendering: every page of file, then every page of doc.file, is drawn as a bitmap
     * into a fresh PdfDocument, which then replaces the contents of file. Each output page
     * therefore holds an image of the source page rather than its original content. Any failure
     * gives OnError with code 902.
     */
    override suspend fun combinePDFs(file: File, doc: DSMPDFDoc): Result<Boolean> {
        var result: Result<Boolean> = Result.Default
        withContext(dispatcher) {
            try {
                var parcelFileDescriptor: ParcelFileDescriptor? = null
                var outputRenderer: PdfRenderer? = null
                var inputDescriptor: ParcelFileDescriptor? = null
                var inputRenderer: PdfRenderer? = null
                var newPdfDocument: PdfDocument? = null
                var outputStream: FileOutputStream? = null
                try {
                    parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY or ParcelFileDescriptor.MODE_WRITE_ONLY)
                    outputRenderer = PdfRenderer(parcelFileDescriptor)
                    inputDescriptor = ParcelFileDescriptor.open(doc.file, ParcelFileDescriptor.MODE_READ_ONLY)
                    inputRenderer = PdfRenderer(inputDescriptor)
                    newPdfDocument = PdfDocument()
                    // Shared by both sources so page numbers continue across them. For
                    // example, 3 pages then 2 pages give numbers 0 to 4.
                    var pageNumber = 0
                    // The order of this list fixes the output order: the pages already in file
                    // come first, followed by the pages of doc.file.
                    for (renderer in listOf(outputRenderer, inputRenderer)) {
                        for (i in 0 until renderer.pageCount) {
                            val page = renderer.openPage(i)
                            try {
                                val pageInfo = PdfDocument.PageInfo.Builder(page.width, page.height, pageNumber).create()
                                val newPage = newPdfDocument.startPage(pageInfo)
                                // The bitmap has one pixel per point of the source page, the same
                                // size as the new page, so drawing it at 0,0 fills the page
                                // exactly; a 612 by 792 page gives a 612 by 792 bitmap.
                                val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                                // A new ARGB_8888 bitmap is transparent, so it is filled white
                                // before rendering to give the page an opaque background.
                                bitmap.eraseColor(Color.WHITE)
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                                newPage.canvas.drawBitmap(bitmap, 0f, 0f, Paint())
                                // finishPage must be called before the next startPage, because a
                                // PdfDocument allows only one open page at a time.
                                newPdfDocument.finishPage(newPage)
                                if (!bitmap.isRecycled) bitmap.recycle()
                            } finally {
                                // PdfRenderer allows only one open page at a time, so the page is
                                // closed in finally; left open, the next openPage would throw.
                                page.close()
                            }
                            pageNumber++
                        }
                    }
                    // file is opened for overwrite only after all pages have been rendered from
                    // it; FileOutputStream without append truncates it.
                    outputStream = FileOutputStream(file)
                    newPdfDocument.writeTo(outputStream)
                } catch (e: Exception) {
                    throw DSMPDFException("902", e.message)
                } finally {
                    // Each resource is closed only if it was created, so a failure partway through
                    // still releases whatever had been opened.
                    inputRenderer?.close()
                    outputRenderer?.close()
                    inputDescriptor?.close()
                    parcelFileDescriptor?.close()
                    outputStream?.close()
                    newPdfDocument?.close()
                }
                result = Result.OnSuccess(true)
            } catch (e: Throwable) {
                result = Result.OnError(DSMPDFException("902", e.message))
            }
        }
        return result
    }

    /**
     * Appends the bytes of the page image at page.uri's path to the end of outFile; inFile is used
     * here only in the PdfUtils.isPDFValid check. A uri equal to Uri.EMPTY or one without a path
     * fails with code 901.
     */
    override suspend fun export(inFile: File, page: DSMPDFPage, outFile: File): Result<Boolean> {
        var result: Result<Boolean> = Result.Default

        withContext(dispatcher) {
            try {
                var inputStream: ByteArrayInputStream? = null
                var outputStream: FileOutputStream? = null
                if (!PdfUtils.isPDFValid(inFile)) {
                    throw DSMPDFException("901", "Invalid PDF")
                }
                if (page.uri == Uri.EMPTY) {
                    throw DSMPDFException("901", "Invalid Page uri")
                }

                try {
                    val path = page.uri.path ?: throw DSMPDFException(
                        "901", "Invalid Page uri")
                    // The whole page file is loaded into memory first, then streamed out in
                    // buffer-sized chunks.
                    inputStream = ByteArrayInputStream(File(path).readBytes())
                    // Append mode keeps whatever outFile already holds, and the page bytes go
                    // after it.
                    val fileOutputStream = FileOutputStream(outFile, true)
                    outputStream = fileOutputStream
                    val data = ByteArray(DATA_BUFFER_SIZE)
                    var count: Int
                    do {
                        count = inputStream.read(data)
                        if (count != -1) {
                            fileOutputStream.write(data, 0, count)
                        }
                    } while (count != -1)
                    val outputSize = outFile.readBytes().size
                    println(outputSize)
                } catch (e: Exception) {
                    throw DSMPDFException("901", e.message)
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }

                result = Result.OnSuccess(true)
            } catch (e: Throwable) {
                result = Result.OnError(DSMPDFException("901", e.message))
            }
        }

        return result
    }

    @SuppressLint("NewApi")
    override suspend fun populatePages(inFile: File, documentId: String): Result<List<DSMPDFPage>> {
        val pages: MutableList<DSMPDFPage> = mutableListOf()
        var result: Result<List<DSMPDFPage>> = Result.Default
        withContext(dispatcher) {
            try {
                var pdfRenderer: PdfRenderer? = null
                var fileDescriptor: ParcelFileDescriptor? = null
                try {
                    fileDescriptor =
                        ParcelFileDescriptor.open(inFile, ParcelFileDescriptor.MODE_READ_ONLY)
                    // The application context from DSMCore supplies both the storage location and
                    // the display density used to size each bitmap.
                    val context = DSMCore.getInstance().context
                    val conversionsFile = FileUtils.getPageConversionsFileDirectory(context)
                        ?: throw DSMPDFException(
                            "911", "Error while creating file directory"
                        )
                    // A null directory is reported as code 911 here, but the catch below turns it
                    // into 912.
                    val docConversionFile = FileUtils.getDirectory(conversionsFile, documentId)
                        ?: throw DSMPDFException(
                            "911", "Error while creating file directory"
                        )
                    val directoryAbsolutePath = docConversionFile.absolutePath
                    pdfRenderer = PdfRenderer(fileDescriptor)
                    val pageCount = pdfRenderer.pageCount
                    var bitmapPage: Bitmap?

                    for (i in 0 until pageCount) {
                        val rendererPage = pdfRenderer.openPage(i)
                        // Reset on each iteration so the finally block recycles only this page's
                        // bitmap, and only if createBitmap succeeded.
                        bitmapPage = null
                        try {
                            // The page size in points is scaled by densityDpi / 240, keeping its
                            // aspect ratio. A 612-point width at 480 dpi gives 612 * 480 / 240 =
                            // 1224 pixels.
                            bitmapPage = Bitmap.createBitmap(
                                context.resources.displayMetrics.densityDpi *
                                        rendererPage.width / 240,
                                context.resources.displayMetrics.densityDpi *
                                        rendererPage.height / 240,
                                Bitmap.Config.ARGB_8888
                            )
                            bitmapPage.eraseColor(Color.WHITE)
                            rendererPage.render(
                                bitmapPage, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                            )
                            val fileName = documentId + "_" + i + ".png"
                            val pageFile = File(directoryAbsolutePath, fileName)
                            val originalWidth = bitmapPage.width
                            val originalHeight = bitmapPage.height

                            FileUtils.saveBitmapToFile(bitmapPage, pageFile)
                            BitmapUtils().ensureScale(pageFile, originalWidth, originalHeight)
                            // pageDimensions are in bitmap pixels, while the next two arguments
                            // are the page size in points; in the 480 dpi example the widths are
                            // 1224 and 612.
                            val pageDimensions =
                                Rect(0, 0, bitmapPage.width, bitmapPage.height)

                            // Uri.parse of a plain absolute path gives a uri whose path is that
                            // file path, which is how rotate and the page export locate the file.
                            val uri: Uri = Uri.parse(pageFile.absolutePath)

                            pages.add(
                                DSMPDFPage(
                                    i,
                                    pageDimensions,
                                    rendererPage.width,
                                    rendererPage.height,
                                    uri
                                )
                            )
                        } catch (e: Exception) {
                            throw DSMPDFException(
                                "911",
                                e.message ?: "Failed to create Page Bitmap"
                            )
                        } finally {
                            rendererPage.close()
                            // Each bitmap is recycled once its file is written, so only one page
                            // bitmap is held in memory at a time.
                            bitmapPage?.recycle()
                        }
                    }
                } catch (e: Exception) {
                    // Every failure in this block, including the 911 errors above, is rethrown as
                    // 912 with a fixed message, so the original message is dropped.
                    throw DSMPDFException(
                        "912", "Failed to create document pages"
                    )
                } finally {
                    pdfRenderer?.close() // close is required to prevent leaks
                    fileDescriptor?.close()
                }
                result = Result.OnSuccess(pages)
            } catch (e: Throwable) {
                // A DSMPDFException is kept as is, so the 912 from the inner catch reaches the
                // caller unchanged.
                result = Result.OnError(e as? DSMPDFException ?: DSMPDFException("912", e.message))
            }
        }

        return result
    }

    /**
     * Rotates each page image by rotation.degrees, overwrites the image file with the rotated PNG,
     * and adds the rotated bitmap to a new PdfDocument, which is then written over outFile. file
     * is only checked for existence, and outFile must already exist. An empty pages list or any
     * page failure gives OnError with code 913, and pages rotated before the failure stay rotated
     * on disk.
     */
    override suspend fun rotate(
        file: File,
        outFile: File,
        pages: List<DSMPDFPage>,
        rotation: DSMPageRotation
    ): Result<Boolean> {
        var result: Result<Boolean> = Result.Default

        withContext(dispatcher) {
            try {
                val newDoc = PdfDocument()
                try {
                    if (!file.exists()) {
                        throw DSMPDFException("913", "File does not exist")
                    }

                    if (!outFile.exists()) {
                        throw DSMPDFException("913", "File does not exist")
                    }

                    if (pages.isEmpty()) {
                        throw DSMPDFException("913", "Document has no pages")
                    }

                    // Pages enter the new document in list order, and the list index, not any
                    // index stored in the page, is passed as the page number.
                    pages.forEachIndexed { index, pdfPage ->
                        var bitmap: Bitmap? = null
                        var rotatedBitmap: Bitmap? = null
                        var byteArrayOutputStream: ByteArrayOutputStream? = null
                        var pageFileOutput: FileOutputStream? = null
                        try {
                            val pageFilePath = pdfPage.uri.path
                            if (pageFilePath.isNullOrEmpty()) {
                                throw DSMPDFException(
                                    "907", "URI is empty"
                                )
                            }

                            val pageFile = File(pageFilePath)
                            if (!pageFile.exists()) {
                                throw DSMPDFException(
                                    "907", "File not found"
                                )
                            }

                            val inputBytes = pageFile.readBytes()
                            bitmap =
                                BitmapFactory.decodeByteArray(inputBytes, 0, inputBytes.size)
                            // postRotate turns the image about the origin, and createBitmap with
                            // this matrix sizes the result to the rotated bounds; a 90-degree turn
                            // of a 1224 by 1584 image gives 1584 by 1224.
                            val matrix = Matrix().apply { postRotate(rotation.degrees.toFloat()) }
                            rotatedBitmap = Bitmap.createBitmap(
                                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                            )
                            byteArrayOutputStream = ByteArrayOutputStream()
                            // PNG is lossless and ignores the quality value, so repeated rotations
                            // do not degrade the image.
                            rotatedBitmap.compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                byteArrayOutputStream
                            )
                            val bytes = byteArrayOutputStream.toByteArray()
                            // The rotated image replaces the page file, so later reads of this
                            // uri, including another rotate, start from the rotated image and the
                            // rotations add up.
                            pageFileOutput = FileOutputStream(pageFile)
                            pageFileOutput.use { it.write(bytes) }
                            PdfUtils.bitmapToPdf(newDoc, rotatedBitmap, index)
                        } catch (e: Exception) {
                            throw DSMPDFException("907", e.message)
                        } finally {
                            bitmap?.recycle()
                            rotatedBitmap?.recycle()
                            byteArrayOutputStream?.close()
                            pageFileOutput?.close()
                        }
                    }
                    // outFile is truncated and rewritten only after every page has succeeded.
                    FileOutputStream(outFile).use { newDoc.writeTo(it) }
                } catch (e: Exception) {
                    throw DSMPDFException("913", e.message)
                } finally {
                    // newDoc is closed whether or not writing succeeded, releasing its native
                    // resources.
                    newDoc.close()
                }
                result = Result.OnSuccess(true)
            } catch (e: Throwable) {
                result = Result.OnError(DSMPDFException("913", e.message))
            }
        }
        return result
    }

    @RequiresExtension(extension = Build.VERSION_CODES.S, version = 13)
    @SuppressLint("NewApi")
    override suspend fun searchText(
        pdfFile: File,
        pageIndex: Int,
        text: String
    ): Result<List<RectF>> {
        val rects: MutableList<RectF> = mutableListOf()
        var result: Result<List<RectF>> = Result.Default

        withContext(dispatcher) {
            try {
                try {
                    if (!pdfFile.exists()) throw DSMPDFException(
                        "908", "URI is empty"
                    )
                    if (text.isEmpty()) throw DSMPDFException(
                        "908", "Search text input is empty"
                    )

                    val fileDescriptor =
                        ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        val pdfRenderer = PdfRenderer(fileDescriptor)
                        // An out-of-range pageIndex makes openPage throw, which is reported as
                        // code 908.
                        val page = pdfRenderer.openPage(pageIndex)
                        // The ?. call treats a null result as no matches, leaving rects empty
                        // while still returning success.
                        page.searchText(text)?.forEach { textMatch ->
                            textMatch.bounds.forEach {
                                rects.add(it)
                            }
                        }
                        page.close()
                        pdfRenderer.close()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) >= 13) {
                        // Reached only on Android 11 through 14 when the S extension level is at
                        // least 13, the level named in the RequiresExtension annotation.
                        val pdfRendererPreV = PdfRendererPreV(fileDescriptor)
                        val page = pdfRendererPreV.openPage(pageIndex)
                        page.searchText(text).forEach { textMatch ->
                            textMatch.bounds.forEach {
                                rects.add(it)
                            }
                        }
                        page.close()
                        pdfRendererPreV.close()
                    } else throw DSMPDFException(
                        "908", "Search text is not supported on this OS version"
                    )
                } catch (e: Exception) {
                    throw DSMPDFException("908", e.message)
                }
                // An empty list counts as success and means the page has no match.
                result = Result.OnSuccess(rects)
            } catch (e: Throwable) {
                result = Result.OnError(DSMPDFException("908", e.message))
            }
        }

        return result
    }

    /**
     * Copies inFile over outFile, replacing any existing content, after the validity check; any
     * failure gives OnError with code 901.
     */
    override suspend fun export(inFile: File, outFile: File): Result<Boolean> {
        var result: Result<Boolean> = Result.Default

        withContext(dispatcher) {
            try {
                if (!PdfUtils.isPDFValid(inFile)) {
                    throw DSMPDFException("901", "Invalid PDF")
                }
                try {
                    inFile.copyTo(outFile, true)
                } catch (e: Exception) {
                    throw DSMPDFException("901", e.message)
                }
                result = Result.OnSuccess(true)
            } catch (e: Throwable) {
                result = Result.OnError(DSMPDFException("901", e.message))
            }
        }
        return result
    }

    @RequiresExtension(extension = Build.VERSION_CODES.S, version = 13)
    @SuppressLint("NewApi")
    override suspend fun searchText(pdfFile: File, text: String): Result<Map<Int, List<RectF>>> {
        val map: MutableMap<Int, MutableList<RectF>> = HashMap()
        var result: Result<Map<Int, List<RectF>>> = Result.Default

        withContext(dispatcher) {
            try {
                try {
                    if (!pdfFile.exists()) throw DSMPDFException(
                        "909", "File does not exist"
                    )
                    if (text.isEmpty()) throw DSMPDFException(
                        "909", "Search text input is empty"
                    )

                    val fileDescriptor =
                        ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        val pdfRenderer = PdfRenderer(fileDescriptor)
                        val totalPages = pdfRenderer.pageCount

                        for (pageNumber in 0 until totalPages) {
                            // A fresh list for each page keeps each page's rectangles separate in
                            // the map.
                            val rects: MutableList<RectF> = mutableListOf()
                            val page = pdfRenderer.openPage(pageNumber)
                            page.searchText(text).forEach { textMatch ->
                                textMatch.bounds.forEach {
                                    rects.add(it)
                                }
                            }
                            page.close()

                            if (rects.isNotEmpty()) {
                                map[pageNumber] = rects
                            }
                        }
                        pdfRenderer.close()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) >= 13) {
                        val pdfRendererPreV = PdfRendererPreV(fileDescriptor)
                        val totalPages = pdfRendererPreV.pageCount

                        for (pageNumber in 0 until totalPages) {
                            val rects: MutableList<RectF> = mutableListOf()
                            val page = pdfRendererPreV.openPage(pageNumber)
                            page.searchText(text).forEach { textMatch ->
                                textMatch.bounds.forEach {
                                    rects.add(it)
                                }
                            }
                            page.close()

                            if (rects.isNotEmpty()) {
                                map[pageNumber] = rects
                            }
                        }
                        pdfRendererPreV.close()
                    } else throw DSMPDFException(
                        "909", "Search text is not supported on this OS version"
                    )
                } catch (e: Exception) {
                    throw DSMPDFException("909", e.message)
                }

                result = Result.OnSuccess(map)
            } catch (e: Throwable) {
                result = Result.OnError(DSMPDFException("909", e.message))
            }
        }

        return result
    }

}
