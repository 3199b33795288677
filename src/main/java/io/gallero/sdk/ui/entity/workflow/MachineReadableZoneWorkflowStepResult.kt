/*
 * Holds the result of a machine-readable-zone step (the step, optional captured and video-frame
 * pages, optional recognition result) and moves it across Parcel boundaries. writeToParcel writes
 * the four fields in a fixed order, and ParcelCreator.createFromParcel reads them back in that
 * same order, so the two must be changed together.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.persistence.Page

data class MachineReadableZoneWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val mrzResult: MRZRecognitionResult? = null
) : BasicWorkflowStepResult(step) {

    /**
     * writeParcelable also records a null marker, so each nullable field comes back as null rather
     * than shifting the later reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
        parcel.writeParcelable(mrzResult, flags)
    }

    class ParcelCreator : Parcelable.Creator<MachineReadableZoneWorkflowStepResult> {
        override fun createFromParcel(parcel: Parcel): MachineReadableZoneWorkflowStepResult {
            // The step is forced non-null with !!, so a parcel whose first entry is null throws
            // here.
            return MachineReadableZoneWorkflowStepResult(
                step = parcel.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader)!!,
                capturedPage = parcel.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader),
                videoFramePage = parcel.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader),
                mrzResult = parcel.readParcelable(MachineReadableZoneWorkflowStepResult::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<MachineReadableZoneWorkflowStepResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MachineReadableZoneWorkflowStepResult> =
            MachineReadableZoneWorkflowStepResult.ParcelCreator()
    }
}
