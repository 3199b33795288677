/*
 * Describes a barcode scan step: title, message, accepted barcode formats, optional finder size
 * and a validation callback. It passes WorkflowStep an aspect-ratio list that has one entry built
 * from the finder size, or none, plus two false flags. writeToParcel and
 * ParcelCreator.createFromParcel share one layout: two strings, a format count with names, a
 * finder-size flag with its fields, then the serialized validation.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable

import barcode.BarcodeFormat
import net.syvodor.snap.lib.detector.PageAspectRatio
import validation.ValidationError

data class ScanBarCodeWorkflowStep(
    override val title: String = "",
    override val message: String = "",
    val acceptedCodeTypes: List<BarcodeFormat> = emptyList(),
    val finderViewSize: FinderViewSize? = null,
    override val workflowStepValidation: WorkflowStep.WorkflowStepValidation<BarCodeWorkflowStepResult> = NullValidation()
) : WorkflowStep(
    title, message,
    listOfNotNull(finderViewSize?.let { PageAspectRatio(it.width, it.height) }),
    false,
    false,
    workflowStepValidation
) {
    override fun describeContents(): Int = 0

    // The default validation accepts every result by returning no error. It is stored with
    // writeSerializable, so its class must stay serializable.
    class NullValidation : WorkflowStep.WorkflowStepValidation<BarCodeWorkflowStepResult> {
        override fun invoke(result: BarCodeWorkflowStepResult): ValidationError? = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        // write BarcodeFormat enum values
        parcel.writeInt(acceptedCodeTypes.size)
        acceptedCodeTypes.forEach {
            parcel.writeString(it.name)
        }
        // A 1 or 0 flag tells the reader whether FinderViewSize's own fields follow.
        if (finderViewSize != null) {
            parcel.writeInt(1)
            finderViewSize.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(workflowStepValidation)
    }

    class ParcelCreator : Parcelable.Creator<ScanBarCodeWorkflowStep> {
        override fun createFromParcel(parcel: Parcel): ScanBarCodeWorkflowStep {
            val title = parcel.readString()!!
            val message = parcel.readString()!!
            // Reads as many names as the stored count. valueOf throws IllegalArgumentException for
            // a name the enum does not contain.
            val acceptedCodeTypes = List(parcel.readInt()) {
                BarcodeFormat.valueOf(parcel.readString()!!)
            }
            // FinderViewSize was written by its own writeToParcel, not by writeParcelable, so no
            // class header precedes it and its CREATOR is called directly.
            val finderViewSize = if (parcel.readInt() != 0) FinderViewSize.CREATOR.createFromParcel(parcel) else null
            // The cast is unchecked because the result type parameter is erased at run time.
            @Suppress("UNCHECKED_CAST")
            val workflowStepValidation =
                parcel.readSerializable() as WorkflowStep.WorkflowStepValidation<BarCodeWorkflowStepResult>
            return ScanBarCodeWorkflowStep(
                title = title,
                message = message,
                acceptedCodeTypes = acceptedCodeTypes,
                finderViewSize = finderViewSize,
                workflowStepValidation = workflowStepValidation
            )
        }

        override fun newArray(size: Int): Array<ScanBarCodeWorkflowStep?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScanBarCodeWorkflowStep> = ScanBarCodeWorkflowStep.ParcelCreator()
    }
}
