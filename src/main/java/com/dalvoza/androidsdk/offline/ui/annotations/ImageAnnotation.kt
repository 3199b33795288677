package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Bitmap
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.offline.util.ImageUtils
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.BitmapUtils
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFImageWidget

/**
 * This is a Image annotation.
 * It handles all the operations such as getting value, setting error/focused state borders
 * on image and rendering it on to PDF view
 * It extends Annotation class
 * @param context the context of the app
 * @param annotationHolder to initiate the parent class
 */
internal open class ImageAnnotation(context: Context, annotationHolder: AnnotationHolder) :
    Annotation(context, annotationHolder) {
    private var imageBitmap: Bitmap? = null
    private var originalBitmap: Bitmap? = null
    var signed = false
    /**
     * Assigned in the init block below. A failed build throws, so construction never finishes with
     * this unset.
     */
    private var imageAnnotation: DSMPDFImageWidget

    /**
     * Returns the DSMPDFImageWidget of this annotation
     * @return returns the DSMPDFImageWidget of the image
     */
    override val annotation: DSMPDFWidget get() {
        return imageAnnotation
    }

    override fun getValue(): String? {
        // This encodes the unbordered original, so focus and error borders never reach the value.
        // It stays null until setOriginalImage gets a bitmap with a non-null config.
        return originalBitmap?.let { ImageUtils.bitmapToString(it) }
    }

    override val isFilled: Boolean get() {
        // Depends only on the signed flag, not on whether any image has been set.
        return signed
    }

    /**
     * Method to render image bitmap to pdf fragment to display on PDF view
     * @param pdfFragment the rendered pdf fragment
     */
    override fun renderAnnotation(pdfFragment: DSMPdfViewerFragment) {
        // Fails before any rendering if the widget holds no image.
        if (imageAnnotation.image == null) throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_NULL)
        pdfFragment.render(annotationHolder.pdfDoc, annotationHolder.pageNum)
    }

    /**
     * Set an image on the DSMPDFImageWidget
     * @param image a Bitmap of the image to set
     * @param isFocus indicates if the tab is currently focused
     * @param isError indicates if the tab is in error state
     * @param isAddImageToSignatureList passed on to the widget when setting the image
     * Based on the focused, error and required states the tab is currently in,
     * this method accordingly adds a border to the image
     * Then the bordered image is set on the annotation widget
     */
    fun setImage(
        image: Bitmap,
        isFocus: Boolean,
        isError: Boolean,
        isAddImageToSignatureList: Boolean = true
    ) {
        this.focused = isFocus
        this.error = isError

        var borderColor = defaultColor

        if (isFocus) {
            borderColor = focusedColor
            // Focusing this annotation clears the holder's flag, so the border check below runs.
            annotationHolder.removeFocusOnOptionalAnnotation = false
        }
        if (isError) {
            // The error check runs last, so the error colour overrides the focus colour.
            borderColor = errorColor
        }

        var borderedImage: Bitmap? = image
        if (!annotationHolder.removeFocusOnOptionalAnnotation) {
            // A border is added when the colour is not the default or the field is optional. For
            // example, a required, unfocused field with no error stays plain, while the same field
            // when focused gets a BORDER_SIZE border in focusedColor.
            if (borderColor != defaultColor || !annotationHolder.required) {
                borderedImage = BitmapUtils().setBorder(image, borderColor, BORDER_SIZE)
            }
        }

        // Kept before the recycled check, so getImage can return a bitmap the widget never
        // received.
        imageBitmap = borderedImage

        borderedImage?.let {
            try {
                // A recycled bitmap is skipped silently, and the widget keeps its previous image.
                if (!borderedImage.isRecycled) {
                    imageAnnotation.setBitmapImage(borderedImage, isAddImageToSignatureList)
                }
            } catch (e: Exception) {
                // Any exception, not only DSMPDFException, is wrapped, with its message appended.
                throw DSOfflineSigningException("$ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_CREATE_FAILED + ${e.message}")
            }
        } ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_BORDER_BITMAP_CREATE_FAILED)
    }

    /**
     * Get the default image of the annotation
     * @return returns null unless overridden
     */
    open fun getDefaultImage(): Bitmap? {
        return null
    }

    fun getImage(): Bitmap? {
        return imageBitmap
    }

    fun getImageWithinBitmap(): Bitmap? {
        return imageAnnotation.image
    }

    /**
     * This gets the original image which was set through setOriginalImage,
     * unlike the bordered imageBitmap of annotation
     * @return returns the original image
     */
    fun getOriginalImage(): Bitmap? {
        return originalBitmap
    }

    /**
     * Set the original of image
     * @param bitmap the image which is drawn and signed on image annotation
     */
    fun setOriginalImage(bitmap: Bitmap) {
        // The previous copy is recycled, so any bitmap returned earlier by getOriginalImage cannot
        // be used after this.
        originalBitmap?.recycle()
        originalBitmap = null

        // With a null config no copy is made, and the original stays null.
        bitmap.config?.let {
            // This annotation owns the mutable copy, separate from the caller's bitmap.
            originalBitmap = bitmap.copy(it, true)
        }
    }

    companion object {
        const val ERROR_OFFLINE_SIGNING_BORDER_BITMAP_CREATE_FAILED =
            "Failed to create border bitmap"
        const val ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_CREATE_FAILED =
            "Failed to create image"
        const val ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_RENDER_FAILED =
            "Failed to render image"
        const val ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_NULL =
            "Image is not set"
        const val BORDER_SIZE = 5
    }

    init {
        imageAnnotation = try {
            val imageWidget = DSMPDFWidget.Builder(annotationHolder.pdfDoc)
                .setId(annotationHolder.tabId)
                .setRect(annotationHolder.rect)
                .setType(DSMPDFWidgetType.IMAGE)
                .setPage(annotationHolder.pdfDoc.getPage(annotationHolder.pageNum)
                    ?: throw DSOfflineSigningException("Page is null"))
                .build() as DSMPDFImageWidget
            imageWidget
        } catch (e: DSMPDFException) {
            throw DSOfflineSigningException(e.message)
        }
    }
}
