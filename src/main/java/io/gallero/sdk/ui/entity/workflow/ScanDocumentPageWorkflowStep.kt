/*
 * Describes a workflow step for scanning one document page and lets it travel between Android
 * components as a Parcelable. It always asks for the captured page and never auto-finishes, so
 * neither value is a constructor argument or part of its parcel. writeToParcel and the nested
 * creator must agree on the field order. By default every result passes through
 * ScanDocumentPageNullValidation.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import net.syvodor.snap.lib.detector.PageAspectRatio

data class ScanDocumentPageWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val workflowStepValidation: WorkflowStep.WorkflowStepValidation<WorkflowStepResult> = ScanDocumentPageNullValidation()
) : WorkflowStep(title, message, requiredAspectRatios,  wantsCapturedPage = true,
    autoFinishOnAspectRatiosMatching = false,
    workflowStepValidation = workflowStepValidation
) {
    class ScanDocumentPageWorkflowStepCreator : Parcelable.Creator<ScanDocumentPageWorkflowStep> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ScanDocumentPageWorkflowStep {
            return ScanDocumentPageWorkflowStep(
                title = parcel.readString()!!,
                message = parcel.readString()!!,
                // elements are added as read, null entries included
                requiredAspectRatios = parcel.readInt().let { var length = it
                    ArrayList<PageAspectRatio?>(length).apply {
                        while (length != 0) {
                            add(parcel.readParcelable(ScanDocumentPageWorkflowStep::class.java.classLoader))
                            length--
                        }
                    }
                } as List<PageAspectRatio>,
                workflowStepValidation = parcel.readSerializable() as WorkflowStep.WorkflowStepValidation<WorkflowStepResult>
            )
        }

        override fun newArray(size: Int): Array<ScanDocumentPageWorkflowStep?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ScanDocumentPageWorkflowStep> = ScanDocumentPageWorkflowStepCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * The order here must match createFromParcel: title, message, ratio count, each ratio, then
     * the serialized validation, with no flag written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeInt(requiredAspectRatios.size).let {
            requiredAspectRatios.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        dest.writeSerializable(workflowStepValidation)
    }
}
