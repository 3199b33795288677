/*
 * Each operation suspends and returns a Result that wraps either the value or an error, which
 * DSMPDFDoc passes on to its listeners.
 */
package com.dalvoza.androidsdk.pdf.domain.repository

import android.graphics.RectF
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation
import com.dalvoza.androidsdk.pdf.domain.models.Result
import java.io.File

/** The document work that DSMPDFDoc runs off the main thread; PDFDocRepositoryImpl does it. */
internal interface PDFDocRepository {
    suspend fun combine(file: File, doc: DSMPDFDoc): Result<Boolean>

    suspend fun combinePDFs(file: File, doc: DSMPDFDoc): Result<Boolean>

    /**
     * Writes the given page of inFile to outFile; the overload below writes the whole file.
     */
    suspend fun export(inFile: File, page: DSMPDFPage, outFile: File): Result<Boolean>

    suspend fun export(inFile: File, outFile: File): Result<Boolean>

    /**
     * Reads the pages of inFile for the document with the given id.
     */
    suspend fun populatePages(inFile: File, documentId: String): Result<List<DSMPDFPage>>

    suspend fun rotate(file: File, outFile: File, pages: List<DSMPDFPage>, rotation: DSMPageRotation): Result<Boolean>

    /**
     * Finds the text on one page as a list of rectangles; the next overload searches the whole
     * file and keys the rectangles by page index, matching the two onComplete overloads of
     * DSMPDFDocSearchTextListener.
     */
    suspend fun searchText(pdfFile: File, pageIndex: Int, text: String): Result<List<RectF>>

    suspend fun searchText(pdfFile: File, text: String): Result<Map<Int, List<RectF>>>
}
