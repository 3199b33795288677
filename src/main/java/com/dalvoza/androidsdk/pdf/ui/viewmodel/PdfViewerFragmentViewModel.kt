/*
 * Holds the open PDF document state for the viewer screen and cleans up after it. Clearing the
 * disk cache is handed to the injected repository inside viewModelScope. Tile cleanup reads pdfDoc
 * directly, so pdfDoc must be assigned before clearTileFiles does anything.
 */
package com.dalvoza.androidsdk.pdf.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.domain.utils.FileUtils
import com.dalvoza.androidsdk.pdf.ui.repository.PDFViewerRepository
import java.io.File
import kotlinx.coroutines.launch

internal class PdfViewerFragmentViewModel(private val pdfViewerRepository: PDFViewerRepository) :
    ViewModel() {

    /** TAG for logs */
    private val TAG = "PdfViewerFragmentViewModel"

    /**
     * Read by clearTileFiles; while it is null, that method does nothing.
     */
    var pdfDoc: DSMPDFDoc? = null

    var currentPage: DSMPDFPage? = null

    var renderListener: DSMPDFRenderListener? = null

    fun clearDiskCache() {
        // Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared; a failed
        // result is only logged, with an empty message if the error has none.
        viewModelScope.launch {
            val result = pdfViewerRepository.clearDiskCache()
            if (result is Result.OnError) {
                DSMLog.e(TAG, result.error?.message ?: "")
            }
        }
    }


    /**
     * Delete the folders containing tiled images created by this sdk within the running application's cache directory.
     */
    fun clearTileFiles() {
        pdfDoc?.apply {
            this.pages?.let { pages ->
                for (page in pages) {
                    val path =
                        Uri.parse(page.uri.toString()).toString()
                    FileUtils.deleteRecursively(
                        File(
                            path
                        )
                    )

                    // Runs once for each page in the loop, each time with the same documentId, and
                    // is skipped when documentId is null.
                    pdfDoc?.documentId?.let { FileUtils.clearPageFiles(DSMCore.getInstance().context, it) }
                }
            }

        }
    }
}
