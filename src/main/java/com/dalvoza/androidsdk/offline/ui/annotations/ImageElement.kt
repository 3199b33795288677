package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Bitmap
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFImageWidget

/**
 * This class is used when trying to show image in the document
 * @param context context of the app
 * @param elementHolder holds the rect, document, page number and tab id of the element
 */
internal class ImageElement(
    val context: Context,
    private val elementHolder: ElementHolder
) {
    /**
     * Null until the first setImage gets past build. Each call replaces it with a newly built
     * widget.
     */
    var imageWidget: DSMPDFImageWidget? = null
        private set

    /**
     * This is called when user has signed / initialed the document and tries to display signature
     * / initial bitmap to pdf document for the appropriate annotation
     * @param bitmap the signed image bitmap
     */
    fun setImage(bitmap: Bitmap) {
        try {
            val imageWidget = DSMPDFWidget.Builder(elementHolder.pdfDoc)
                .setType(DSMPDFWidgetType.IMAGE)
                .setRect(elementHolder.rect)
                .setPage(elementHolder.pdfDoc.getPage(elementHolder.pageNum)
                    ?: throw DSOfflineSigningException("Page is null"))
                .setId(elementHolder.tabId)
                .build()
            // Assigned before the bitmap is set, so if setBitmapImage throws, the field holds a
            // widget without the image.
            this.imageWidget = imageWidget as DSMPDFImageWidget
            // Passes false where ImageAnnotation passes isAddImageToSignatureList.
            imageWidget.setBitmapImage(bitmap, false)
        } catch (e: DSMPDFException) {
            DSMLog.e(TAG, e)
            // The cause is only logged, and callers get this fixed message. A "Page is null" error
            // is not caught here and keeps its own message.
            throw DSOfflineSigningException(ERROR_IMAGE_ELEMENT_SET_IMAGE)
        }
    }

    companion object {
        val TAG = ImageElement::class.java.simpleName
        const val ERROR_IMAGE_ELEMENT_SET_IMAGE =
            "Error setting image in the document"
    }

}
