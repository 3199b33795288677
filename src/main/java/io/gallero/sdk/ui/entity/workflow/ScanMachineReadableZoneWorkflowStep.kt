/*
 * Describes a workflow step for scanning a machine-readable zone, which Android can pass between
 * components as a Parcelable. The constructor works out auto-finish from wantsCapturedPage and
 * requiredAspectRatios, then passes everything to WorkflowStep. writeToParcel writes the fields in
 * a set order that the nested creator, reached through CREATOR, reads back to rebuild an equal
 * step. By default results pass through ScanMachineReadableZoneNullValidation.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * Auto-finish is true only with no wanted page and an empty ratio list: the defaults give true,
 * while one required ratio gives false.
 */
data class ScanMachineReadableZoneWorkflowStep (
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
    override val wantsCapturedPage: Boolean = false,
    override val workflowStepValidation: WorkflowStep.WorkflowStepValidation<MachineReadableZoneWorkflowStepResult> =
        ScanMachineReadableZoneNullValidation()
) : WorkflowStep(title, message, requiredAspectRatios, wantsCapturedPage,
    autoFinishOnAspectRatiosMatching = (wantsCapturedPage.not() && requiredAspectRatios.isEmpty()),
    workflowStepValidation = workflowStepValidation
) {
    class ScanMachineReadableZoneWorkflowStepCreator : Parcelable.Creator<ScanMachineReadableZoneWorkflowStep> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ScanMachineReadableZoneWorkflowStep {
            return ScanMachineReadableZoneWorkflowStep(
                title = parcel.readString()!!,
                message = parcel.readString()!!,
                // elements are added as read, null entries included
                requiredAspectRatios = parcel.readInt().let { var length = it
                    ArrayList<PageAspectRatio?>(length).apply {
                        while (length != 0) {
                            add(parcel.readParcelable(ScanMachineReadableZoneWorkflowStep::class.java.classLoader))
                            length--
                        }
                    }
                } as List<PageAspectRatio>,
                wantsCapturedPage = parcel.readInt() != 0,
                workflowStepValidation = parcel.readSerializable() as WorkflowStep.WorkflowStepValidation<MachineReadableZoneWorkflowStepResult>
            )
        }

        override fun newArray(size: Int): Array<ScanMachineReadableZoneWorkflowStep?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ScanMachineReadableZoneWorkflowStep> = ScanMachineReadableZoneWorkflowStepCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        // Fields must be written in the order createFromParcel reads them: title, message, ratio
        // count, each ratio, flag, then validation.
        dest.writeInt(requiredAspectRatios.size).let {
            requiredAspectRatios.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        dest.writeInt((if (wantsCapturedPage) 1 else 0))
        // The validation is stored as a Java-serialized object and is cast back on reading.
        dest.writeSerializable(workflowStepValidation)
    }
}
