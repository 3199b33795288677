/*
 * Turns app Document records into PDF SDK objects. validatePdf rejects a document that has no URI
 * or that PdfUtils reports as invalid. combineDocuments merges several PDFs into one file placed
 * beside the first document. buildPages asks PdfUtils for the pages of a PagedDocument, copies the
 * file each page points to into a given directory and produces TempPage records.
 * setPagesForDocuments calls setDocumentPages for each document, and that in turn calls buildPages
 * with the directory and name prefix taken from DocumentTable.
 */
package com.dalvoza.ink.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewMode
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageSpacing
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.PagedDocument
import com.dalvoza.bizobj.TempPage
import com.dalvoza.common.DSPasswordProtectedPDFException
import com.dalvoza.db.DocumentTable
import com.dalvoza.ink.R
import com.google.common.io.Files
import app.envelope.AppLog
import java.io.File
import java.io.IOException
import java.util.Locale

object PDFHelper {

    /**
     * Log tag for the AppLog calls in combineDocuments and buildPages.
     */
    private val TAG = PDFHelper::class.java.simpleName

    /**
     * Validate pdf file given its Document content
     *
     * @param doc document file to be validate
     * @throws Exception
     */
    @JvmStatic
    @Throws(Exception::class)
    fun validatePdf(doc: Document) {
        // The URI is checked first, so the path handed to PdfUtils comes from a non-null uri. A
        // missing URI raises a plain Exception, while a file PdfUtils rejects raises
        // DSPasswordProtectedPDFException, so callers can tell the two cases apart by type.
        if (doc.uri == null) throw Exception("Invalid document uri")
        if (!PdfUtils.isPDFDocValid(doc.uri.path)) {
            throw DSPasswordProtectedPDFException("Secured PDF document")
        }
    }

    /**
     * Combine documents into one single document
     *
     * @param context [Context]
     * @param documents documents to combine
     * @return a combined document given a list of [Document]
     */
    @JvmStatic
    @Throws(DSMPDFException::class, IOException::class)
    fun combineDocuments(context: Context, documents: List<Document>): DSMPDFDoc? {
        if (documents.isEmpty()) return null
        val uri = documents[0].uri
        // The output name comes from the first document's URI string: everything before the first
        // ".pdf", plus "_combined.pdf". For example, "/x/a.pdf" splits into "/x/a" and "", giving
        // "/x/a_combined.pdf". A null URI returns null.
        val docPath = uri?.toString()?.split(".pdf") ?: return null
        if (docPath.isEmpty()) return null
        val combinedPDFFile = File(docPath[0] + "_combined.pdf")
        // Any earlier combined output is removed, so the merge writes into a freshly created empty
        // file.
        if (combinedPDFFile.exists()) {
            combinedPDFFile.delete()
        }

        var combinedFile: File
        combinedFile = combinedPDFFile
        combinedPDFFile.createNewFile()

        // If the empty file could not be created, null is returned before any merging.
        if (!combinedFile.exists()) return null
        // Each document's URI string is used as a file path, and the files are handed to
        // combinePDFs in the input order.
        val files = documents.map {
            return@map File(it.uri?.toString())
        }
        val filesToSign: ArrayList<File> = ArrayList(files)
        // With two or more files, the merge writes into combinedFile and a false result gives
        // null. With exactly one file, that source file itself is wrapped instead of the combined
        // file.
        if (filesToSign.size > 1) {
            if (!PdfUtils.combinePDFs(context, combinedFile, filesToSign)) {
                AppLog.logError(TAG, "Error in combining documents")
                return null
            }
        } else if (files.isNotEmpty()) {
            combinedFile = files[0]
        }
        return DSMPDFDoc.Builder(combinedFile).build()
    }

    /**
     * Build [Page] objects from a [Document]
     *
     * @param document document to build pages from
     * @return a list of [Page]
     */
    @JvmStatic
    fun buildPages(
        document: Document?,
        pdfDir: File,
        documentName: String
    ): List<Page> {
        // The list stays empty for a null document or one that is not a PagedDocument. Any
        // exception while building clears it, so callers get every page or none.
        val pageList: MutableList<Page> = ArrayList()
        if (document != null) {
            try {
                if (document is PagedDocument) {
                    // Prefix handed to populatePages; for example, name "doc" and id 7 give
                    // "doc_7".
                    val nameOfAssociatedImage: String = String.format(
                        Locale.US, "%s_%d",
                        documentName, document.id
                    )
                    // The document's file must be a File. Otherwise the cast throws, the catch
                    // below handles it and the result is an empty list.
                    val file: File = document.file as File
                    val pages: List<DSMPDFPage> = PdfUtils.populatePages(
                        file,
                        nameOfAssociatedImage, true
                    )
                    for (dsmPage: DSMPDFPage in pages) {
                        val tempPage =
                            TempPage()
                        tempPage.setDocumentId(document.id)
                        // pageIndex is zero-based while page numbers start at 1, so index 0
                        // becomes page 1.
                        tempPage.setNumber(dsmPage.pageIndex + 1)
                        tempPage.setWidth(dsmPage.pageWidth)
                        tempPage.setHeight(dsmPage.pageHeight)
                        // The destination name keeps the zero-based index, for example "doc_7_0"
                        // for page number 1.
                        val pageImageName: String = String.format(
                            Locale.US, "%s_%d_%d",
                            documentName, document.id, dsmPage.pageIndex
                        )
                        val pageListFilename = File(pdfDir, pageImageName)
                        tempPage.setUri(Uri.fromFile(pageListFilename).toString())
                        // The file from populatePages is copied into pdfDir and then deleted, so
                        // only the copy remains. A failed copy throws before the page is added.
                        val srcFile = File(dsmPage.uri.toString())
                        Files.copy(srcFile, pageListFilename as File)
                        pageList.add(tempPage)
                        srcFile.delete()
                    }
                    document.setData(document.file)
                }
            } catch (e: Exception) {
                AppLog.logErrorThrowable(TAG, "error setting document pages", e)
                pageList.clear()
            }
        }
        return pageList
    }

    /**
     * Create a viewer settings config
     *
     * @return [DSMPDFViewerSettings]that define the look of the view
     */
    @JvmStatic
    fun createViewerSettings(context: Context): DSMPDFViewerSettings {
        // Fixes DISPLAY view mode, the ds_disabled_yellow background and page spacing built from
        // 2, 2, 8 and 8.
        return DSMPDFViewerSettings.Builder()
            .setBackgroundColor(
                ColorDrawable(
                    context.resources.getColor(
                        R.color.ds_disabled_yellow
                    )
                )
            )
            .setPageSpacing(
                DSMPageSpacing(
                    2,
                    2,
                    8,
                    8
                )
            )
            .setBackgroundColor(
                ColorDrawable(
                    context.resources.getColor(
                        R.color.ds_disabled_yellow
                    )
                )
            )
            .setPdfViewMode(DSMPDFViewMode.DISPLAY)
            .build()
    }

    /**
     * Build pages to use them for the pdf viewer
     *
     * @param document document to build page list
     * @param pdfDir directory where to save the page image
     */
    @JvmStatic
    fun setDocumentPages(document: Document?, pdfDir: File, documentName: String) {
        // Only a PagedDocument is changed; null and other types pass through untouched. Its data
        // is set before buildPages runs, and its pages are replaced by the result, which is empty
        // on any failure.
        if (document is PagedDocument) {
            document.setData(document.file)
            document.pages = buildPages(document, pdfDir, documentName)
        }
    }

    /**
     * Build and set pages to use them for the pdf viewer
     *
     * @param documents list of documents to build page list
     */
    @JvmStatic
    fun setPagesForDocuments(documents: List<Document>) {
        for (document: Document in documents) {
            // The directory and name prefix are read from DocumentTable on each pass. buildPages
            // adds the document id to keep file names of different documents apart.
            val pdfDir = DocumentTable.getFileDir()
            val documentName = DocumentTable.getDocumentName()
            setDocumentPages(document, pdfDir, documentName)
        }
    }

    class PdfHelperException : Exception()
}
