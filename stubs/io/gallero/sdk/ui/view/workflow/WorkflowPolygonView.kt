// Stand-in for the scanning SDK's io.gallero.sdk.ui.view.workflow.WorkflowPolygonView (a document
// scanner SDK that no registry serves): the overlay that outlines the detected page; it draws the
// polygon it is given, in fractions of its size.
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

class WorkflowPolygonView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.GREEN
        strokeWidth = 3f
    }
    private var polygon: List<PointF> = emptyList()

    fun setPolygon(points: List<PointF>) {
        polygon = points
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (polygon.size < 2) return
        val path = Path()
        polygon.forEachIndexed { i, p ->
            if (i == 0) path.moveTo(p.x * width, p.y * height) else path.lineTo(p.x * width, p.y * height)
        }
        path.close()
        canvas.drawPath(path, paint)
    }
}
