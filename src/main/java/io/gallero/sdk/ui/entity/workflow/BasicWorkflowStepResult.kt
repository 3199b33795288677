/*
 * Base Parcelable result for a workflow step, holding the step plus optional captured and
 * video-frame pages. Subclasses extend it and replace writeToParcel and the creator with their
 * own, each writing these same three fields in its own order.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.persistence.Page

open class BasicWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null
) : WorkflowStepResult(step) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
    }

    companion object CREATOR : Parcelable.Creator<BasicWorkflowStepResult> {
        override fun createFromParcel(parcel: Parcel): BasicWorkflowStepResult {
            // The loader of this class is passed to every read so the Parcelable classes of the
            // step and pages can be resolved when the object is rebuilt.
            val loader = BasicWorkflowStepResult::class.java.classLoader
            val step = parcel.readParcelable<WorkflowStep>(loader)!!
            val capturedPage = parcel.readParcelable<Page?>(loader)
            val videoFramePage = parcel.readParcelable<Page?>(loader)
            return BasicWorkflowStepResult(step, capturedPage, videoFramePage)
        }

        override fun newArray(size: Int): Array<BasicWorkflowStepResult?> {
            return arrayOfNulls(size)
        }
    }
}
