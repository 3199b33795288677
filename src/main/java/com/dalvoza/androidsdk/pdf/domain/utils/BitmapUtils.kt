package com.dalvoza.androidsdk.pdf.domain.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import java.io.File
import java.io.FileOutputStream

/** Draws borders around widget images and keeps saved page images at their rendered size. */
internal class BitmapUtils {

    /** A copy of the bitmap with a square border of the given colour and width around it. */
    fun setBorder(bitmap: Bitmap?, borderColor: Int, borderWidth: Int): Bitmap? {
        if (bitmap == null) return null
        val bordered = Bitmap.createBitmap(
            bitmap.width + borderWidth * 2, bitmap.height + borderWidth * 2, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bordered)
        canvas.drawColor(borderColor)
        canvas.drawBitmap(bitmap, borderWidth.toFloat(), borderWidth.toFloat(), null)
        return bordered
    }

    /**
     * A copy of the bitmap inside a border of the given colour and width whose corners are
     * rounded by the horizontal and vertical radius.
     */
    fun setBorder(
        bitmap: Bitmap?,
        borderColor: Int,
        borderWidth: Int,
        horizontalRadius: Float,
        verticalRadius: Int
    ): Bitmap? {
        if (bitmap == null) return null
        val bordered = Bitmap.createBitmap(
            bitmap.width + borderWidth * 2, bitmap.height + borderWidth * 2, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bordered)
        canvas.drawBitmap(bitmap, borderWidth.toFloat(), borderWidth.toFloat(), null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = borderWidth.toFloat()
        }
        val half = borderWidth / 2f
        canvas.drawRoundRect(
            RectF(half, half, bordered.width - half, bordered.height - half),
            horizontalRadius, verticalRadius.toFloat(), paint
        )
        return bordered
    }

    /** Rewrites the saved image at the given size when it was decoded at another size. */
    fun ensureScale(file: File, width: Int, height: Int) {
        val saved = BitmapFactory.decodeFile(file.absolutePath) ?: return
        if (saved.width != width || saved.height != height) {
            val scaled = Bitmap.createScaledBitmap(saved, width, height, true)
            FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    companion object {
        const val BORDER_DEFAULT_WIDTH = 2
        const val DROP_DOWN_BORDER_DEFAULT_HORIZONTAL_RADIUS = 8
        const val DROP_DOWN_BORDER_DEFAULT_VERTICAL_RADIUS = 8
    }
}
