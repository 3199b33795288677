package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.Rect
import android.net.Uri
import android.view.ViewGroup

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.data.repository.PDFPageRepositoryImpl
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFPageRotateListener
import com.dalvoza.androidsdk.pdf.domain.repository.PDFPageRepository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Class to represent a PDF page
 *
 * @property pageIndex page's index starting with 0
 * @property pageRect page dimensions
 * @property pageWidth page width in the displayed image
 * @property pageHeight page height in the displayed image
 * @property uri page fileUri
 * @property widgets list of DSMPDFWidget added in the page
 */
data class DSMPDFPage(
    var pageIndex: Int = 0,
    var pageRect: Rect? = null,
    var pageWidth: Int = 0,
    var pageHeight: Int = 0,
    var uri: Uri = Uri.EMPTY,
    var widgets: MutableList<DSMPDFWidget> = mutableListOf()
) {

    companion object {
        private val TAG: String = DSMPDFPage::class.java.simpleName
    }

    internal var pdfPageRepository: PDFPageRepository = PDFPageRepositoryImpl(dispatcher = Dispatchers.IO)

    /**
     * @suppress
     */
    fun addWidget(widget: DSMPDFWidget) {
        // Widgets are matched by id, not by equality, so a widget with the same id is replaced and
        // the new one moves to the end of the list.
        val duplicate = widgets.filter { it.id == widget.id }
        if (duplicate.isNotEmpty())
            // Only the last match is removed, so if the list already held several widgets with
            // this id, the earlier ones stay.
            widgets.remove(duplicate.last())
        widgets.add(widget)
    }

    /**
     * @suppress
     */
    fun deleteWidget(widget: DSMPDFWidget, widgetContainer: ViewGroup?): MutableList<DSMPDFWidget>? {
        // Membership uses equals, and destroyWidget runs only for a widget actually in the list.
        // The list is returned either way and is never null.
        if (widgets.contains(widget)) {
            widget.destroyWidget(widgetContainer)
            widgets.remove(widget)
        }
        return widgets
    }

    /**
     * Rotates the page
     *
     * @param rotation page rotation clockwise or counter clockwise
     * @param rotatePageListener used to get the callback for rotate complete/error
     * @param dispatcher dispatcher on which the listener is called
     */
    fun rotate(
        rotation: DSMPageRotation,
        rotatePageListener: DSMPDFPageRotateListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        if (uri == Uri.EMPTY || uri.path.isNullOrEmpty()) {
            // This error is delivered at once on the calling thread, not on the given dispatcher.
            rotatePageListener.onError(DSMPDFException("907", "File not found"))
        } else {
            // The repository call runs on IO, and both outcomes are then delivered on the caller's
            // dispatcher, Main by default.
            CoroutineScope(Dispatchers.IO).launch {
                when (val result = pdfPageRepository.rotate(uri, rotation)) {
                    is Result.OnSuccess -> {
                        withContext(dispatcher) {
                            DSMLog.d(TAG, "File rotated successfully")
                            rotatePageListener.onComplete(result.data)
                        }
                    }

                    is Result.OnError -> {
                        withContext(dispatcher) {
                            rotatePageListener.onError(result.error as DSMPDFException)
                        }
                    }
                    Result.Default -> {}
                }
            }
        }
    }
}
