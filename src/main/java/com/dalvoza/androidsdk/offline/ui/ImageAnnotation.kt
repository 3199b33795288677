/*
 * Wraps a rubber-stamp annotation that is obtained from the holder's document and rectangle and
 * tagged with the holder's tab id. setImage must run before renderAnnotation. setImage turns a
 * bitmap into an optionally bordered copy and a PDF Image. renderAnnotation writes that Image into
 * a new object built by an ElementWriter and hands it to the annotation; without an Image it
 * throws. setOriginalImage keeps a separate private copy whose string encoding is the field's
 * value. isFilled depends only on the signed flag that callers set.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.graphics.Bitmap

import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.offline.util.ImageUtils
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.Annot
import com.pdftron.pdf.ElementBuilder
import com.pdftron.pdf.ElementWriter
import com.pdftron.pdf.Image
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.annots.RubberStamp

open class ImageAnnotation(context: Context, annotationHolder: AnnotationHolder) : Annotation(context, annotationHolder) {

    companion object {
        /**
         * Passed with the chosen colour to OfflineUtils.setBorder.
         */
        const val BORDER_SIZE = 5

        const val ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_NULL = "Image is not set"
        const val ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_CREATE_FAILED = "Failed to create image"
        const val ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_RENDER_FAILED = "Failed to render image"
        const val ERROR_OFFLINE_SIGNING_BORDER_BITMAP_CREATE_FAILED = "Failed to create border bitmap"
    }

    private lateinit var imageAnnotation: RubberStamp
    /**
     * Holds the bitmap from the last setImage call, bordered or not; this is the bitmap getImage
     * returns.
     */
    private var imageBitmap: Bitmap? = null
    /**
     * This class owns this copy and recycles it when setOriginalImage replaces it.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Null until setImage converts a bitmap that is not recycled; renderAnnotation needs it.
     */
    private var image: Image? = null
    /**
     * Nothing in this class sets it; callers mark the field as signed.
     */
    var signed: Boolean = false

    /**
     * The base class has no default picture; subclasses override this.
     */
    open fun getDefaultImage(): Bitmap? {
        return null
    }

    init {
        try {
            imageAnnotation = RubberStamp.b0(annotationHolder.pdfDoc, annotationHolder.rect)
            val page = annotationHolder.pdfDoc.o(annotationHolder.pageNum)
            page?.c(imageAnnotation)
        } catch (e: PDFNetException) {
            throw DSOfflineSigningException(e.message)
        }
        imageAnnotation.K(annotationHolder.tabId)
    }

    override fun getAnnotation(): Annot {
        return imageAnnotation
    }

    fun getImage(): Bitmap? {
        return imageBitmap
    }

    fun getImageWithinBitmap(): Image? {
        return image
    }

    fun getOriginalImage(): Bitmap? {
        return originalBitmap
    }

    /**
     * Encodes the unbordered original, so border styling never changes the value.
     */
    override fun getValue(): String? {
        originalBitmap?.let { bitmap ->
            return ImageUtils.bitmapToString(bitmap)
        }
        return null
    }

    override fun isFilled(): Boolean {
        return signed
    }

    override fun renderAnnotation(pdfViewCtrl: PDFViewCtrl) {
        image?.let { bitmapImage ->
            try {
                val writer = ElementWriter()
                val builder = ElementBuilder()
                writer.f(annotationHolder.pdfDoc.u(), false)
                // The element is placed at 0,0, and its two size arguments are read from the
                // holder's rectangle.
                val element = builder.c(
                    bitmapImage, 0.0, 0.0,
                    annotationHolder.rect.f(),
                    annotationHolder.rect.e()
                )
                writer.k(element)
                val boundingBox = element.a()
                val xObject = writer.i()
                // Writes the "BBox" entry of the written object from the element's own bounding
                // box values.
                xObject.J("BBox", boundingBox.g(), boundingBox.i(), boundingBox.h(), boundingBox.j())
                pdfViewCtrl.S1(true)
                try {
                    imageAnnotation.B(xObject)
                } finally {
                    // In a finally block, so Y1 runs after S1(true) even when B throws.
                    pdfViewCtrl.Y1()
                }
            } catch (e: Exception) {
                throw DSOfflineSigningException("Failed to render image + " + e.message)
            }
        } ?: throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_IMAGE_ANNOTATION_IMAGE_NULL)
    }

    fun setImage(image: Bitmap, focused: Boolean, error: Boolean) {
        setFocused(focused)
        setError(error)
        // Colour precedence is default, then focused, then error, so an error colour always wins
        // over focus.
        var borderColor: Int = getDefaultColor()
        if (focused) {
            borderColor = getFocusedColor()
            // This changes shared holder state: a focused field always becomes eligible for a
            // border.
            annotationHolder.removeFocusOnOptionalAnnotation = false
        }
        if (error) {
            borderColor = getErrorColor()
        }
        var borderedImage: Bitmap? = image
        // Example: a required, unfocused field without an error keeps the default colour and gets
        // no border. An optional field gets a border even in the default colour, unless the
        // holder's flag is set.
        if (!annotationHolder.removeFocusOnOptionalAnnotation &&
            (borderColor != getDefaultColor() || !annotationHolder.required)
        ) {
            borderedImage = OfflineUtils.setBorder(image, borderColor, BORDER_SIZE)
        }
        imageBitmap = borderedImage
        try {
            // A recycled bitmap is skipped, so the previous Image stays in place.
            borderedImage?.let { if (!it.isRecycled) this.image = Image.b(annotationHolder.pdfDoc, it) }
        } catch (e: Exception) {
            throw DSOfflineSigningException("Failed to create image + " + e.message)
        }
        // By this point imageBitmap has already been set to null.
        if (borderedImage == null) {
            throw DSOfflineSigningException(ERROR_OFFLINE_SIGNING_BORDER_BITMAP_CREATE_FAILED)
        }
    }

    fun setOriginalImage(image: Bitmap) {
        // Recycles only this class's earlier copy. The caller's bitmap is copied and stays the
        // caller's to manage.
        originalBitmap?.recycle()
        originalBitmap = null
        // Bitmap.copy can return null; then getValue returns null.
        originalBitmap = image.copy(image.config, true)
    }
}
