// Stand-in for the scanning SDK's io.gallero.sdk.ui.camera.FinderOverlayView (a document scanner
// SDK that no registry serves): the view over the camera preview that outlines the finder area.
// It keeps the finder rectangle of the last frame, scaled from frame to view size, and draws it.
package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import net.syvodor.snap.lib.detector.PageAspectRatio

open class FinderOverlayView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f
    }
    private var finder: RectF? = null
    var requiredAspectRatios: List<PageAspectRatio> = emptyList()

    fun updateFromFrame(
        frame: ByteArray,
        frameWidth: Int,
        frameHeight: Int,
        frameOrientation: Int,
        finderRect: Rect?,
        previewRect: Rect?
    ) {
        val quarterTurned = frameOrientation % 180 != 0
        val width = (if (quarterTurned) frameHeight else frameWidth).toFloat()
        val height = (if (quarterTurned) frameWidth else frameHeight).toFloat()
        finder = if (finderRect == null || width <= 0f || height <= 0f) null else RectF(
            finderRect.left * this.width / width,
            finderRect.top * this.height / height,
            finderRect.right * this.width / width,
            finderRect.bottom * this.height / height
        )
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        finder?.let { canvas.drawRect(it, paint) }
    }
}
