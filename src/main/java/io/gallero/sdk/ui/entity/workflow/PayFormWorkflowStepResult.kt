/*
 * Carries the result of a pay-form step, including an optional outline polygon, and flattens it
 * into a Parcel and back. The parcel holds four parcelables, then a polygon presence flag, then
 * the point count and points. writeToParcel and ParcelCreator.createFromParcel must keep this
 * exact order.
 */
package io.gallero.sdk.ui.entity.workflow

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable

import io.gallero.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.persistence.Page

data class PayFormWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val payformResult: PayFormRecognitionResult? = null,
    val polygon: List<PointF>? = null
) : BasicWorkflowStepResult(step) {

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
        parcel.writeParcelable(payformResult, flags)
        // Three points write 1, 3 and then three parcelables, while a null list writes only 0. An
        // empty list writes 1, 0, so it reads back as an empty list, not null.
        polygon?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { point -> parcel.writeParcelable(point, flags) }
        } ?: parcel.writeInt(0)
    }

    class ParcelCreator : Parcelable.Creator<PayFormWorkflowStepResult> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: android.os.Parcel): PayFormWorkflowStepResult {
            val step: WorkflowStep = parcel.readParcelable(PayFormWorkflowStepResult::class.java.classLoader)!!
            val capturedPage: Page? = parcel.readParcelable(PayFormWorkflowStepResult::class.java.classLoader)
            val videoFramePage: Page? = parcel.readParcelable(PayFormWorkflowStepResult::class.java.classLoader)
            val payformResult = parcel.readParcelable<PayFormRecognitionResult>(
                PayFormWorkflowStepResult::class.java.classLoader
            )

            // Mirrors the flag written above; any non-zero value counts as present.
            val polygon = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The list is typed with nullable points because readParcelable may return null
                // for an entry, and it is sized up front from the stored count.
                ArrayList<PointF?>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(PayFormWorkflowStepResult::class.java.classLoader))
                    }
                }
            } else null

            // This unchecked cast, covered by the @Suppress above, turns the ArrayList<PointF?>
            // into the List<PointF>? the constructor expects.
            return PayFormWorkflowStepResult(step, capturedPage, videoFramePage, payformResult, polygon as List<PointF>?)
        }

        override fun newArray(size: Int): Array<PayFormWorkflowStepResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayFormWorkflowStepResult> = PayFormWorkflowStepResult.ParcelCreator()
    }
}
