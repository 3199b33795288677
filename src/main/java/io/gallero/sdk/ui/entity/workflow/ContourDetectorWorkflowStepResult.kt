/*
 * Holds the outcome of a contour-detection workflow step: the detected polygon, the detection
 * result and its score, plus the optional pages. It parcels them as step, polygon count and
 * points, result name, score, captured page, video-frame page, and createFromParcel must read them
 * back in exactly that order.
 */
package io.gallero.sdk.ui.entity.workflow

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.persistence.Page
import net.syvodor.snap.lib.detector.DetectionResult

/**
 * The defaults describe nothing found: an empty polygon, ERROR_NOTHING_DETECTED and a score of
 * 0.0.
 */
data class ContourDetectorWorkflowStepResult(
    override val step: WorkflowStep,
    val polygon: List<PointF> = emptyList(),
    val detectionResult: DetectionResult = DetectionResult.ERROR_NOTHING_DETECTED,
    val detectionScore: Double = 0.0,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null
) : BasicWorkflowStepResult(step) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)

        parcel.writeInt(polygon.size)
        polygon.forEach { parcel.writeParcelable(it, flags) }

        // The enum is stored by its constant name and rebuilt with valueOf, so a name that matches
        // no current constant makes reading throw IllegalArgumentException.
        parcel.writeString(detectionResult.name)
        parcel.writeDouble(detectionScore)

        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
    }

    companion object CREATOR : Parcelable.Creator<ContourDetectorWorkflowStepResult> {
        override fun createFromParcel(parcel: Parcel): ContourDetectorWorkflowStepResult {
            val loader = ContourDetectorWorkflowStepResult::class.java.classLoader
            val step = parcel.readParcelable<WorkflowStep>(loader)!!

            // A 4-point polygon is read as the count 4, then four PointF values.
            val polySize = parcel.readInt()
            val polygon = (0 until polySize).map { parcel.readParcelable<PointF>(loader)!! }

            val detectionResult = DetectionResult.valueOf(parcel.readString()!!)
            val detectionScore = parcel.readDouble()

            val capturedPage = parcel.readParcelable<Page?>(loader)
            val videoFramePage = parcel.readParcelable<Page?>(loader)

            return ContourDetectorWorkflowStepResult(
                step,
                polygon,
                detectionResult,
                detectionScore,
                capturedPage,
                videoFramePage
            )
        }

        override fun newArray(size: Int): Array<ContourDetectorWorkflowStepResult?> = arrayOfNulls(size)
    }
}
