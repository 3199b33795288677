/*
 * Carries a disability-certificate workflow step's pages and the optional recognizer result, and
 * parcels them as step, captured page, video-frame page, result. createFromParcel reads them back
 * in that same order and passes them to the constructor by position, so both sequences must stay
 * aligned.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sdk.persistence.Page

data class DisabilityCertificateWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val disabilityCertificateResult: DisabilityCertificateRecognizerResultInfo? = null
) : BasicWorkflowStepResult(step) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)
        // The result may be null; writeParcelable then stores a null marker and the matching read
        // returns null, so an absent recognition survives the round trip.
        parcel.writeParcelable(disabilityCertificateResult, flags)
    }

    companion object CREATOR : Parcelable.Creator<DisabilityCertificateWorkflowStepResult> {
        override fun createFromParcel(parcel: Parcel): DisabilityCertificateWorkflowStepResult {
            val loader = DisabilityCertificateWorkflowStepResult::class.java.classLoader
            // Only the step is forced non-null; a parcel without one throws NullPointerException
            // here.
            val step = parcel.readParcelable<WorkflowStep>(loader)!!
            val capturedPage = parcel.readParcelable<Page?>(loader)
            val videoFramePage = parcel.readParcelable<Page?>(loader)
            val disabilityCertificateResultInfo = parcel.readParcelable<DisabilityCertificateRecognizerResultInfo?>(loader)

            return DisabilityCertificateWorkflowStepResult(
                step,
                capturedPage,
                videoFramePage,
                disabilityCertificateResultInfo
            )
        }

        override fun newArray(size: Int): Array<DisabilityCertificateWorkflowStepResult?> {
            return arrayOfNulls(size)
        }
    }
}
