/*
 * Carries one workflow step's captured page, video-frame page and its list of barcode scanning
 * results, and flattens them into a Parcel and back. writeToParcel and CREATOR.createFromParcel
 * must walk the same order: step, the two pages, then a count followed by that many results.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.persistence.Page

data class BarCodeWorkflowStepResult(
    override val step: WorkflowStep,
    override var capturedPage: Page? = null,
    override var videoFramePage: Page? = null,
    val barcodeResults: List<BarcodeScanningResult>
) : BasicWorkflowStepResult(step) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(step, flags)
        parcel.writeParcelable(capturedPage, flags)
        parcel.writeParcelable(videoFramePage, flags)

        // The size goes first so the reader knows how many entries follow; with 3 results the
        // parcel holds 3 and then three parcelables, with none it holds just 0.
        parcel.writeInt(barcodeResults.size)
        barcodeResults.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object CREATOR : Parcelable.Creator<BarCodeWorkflowStepResult> {
        override fun createFromParcel(parcel: Parcel): BarCodeWorkflowStepResult {
            val loader = BarCodeWorkflowStepResult::class.java.classLoader
            val step = parcel.readParcelable<WorkflowStep>(loader)!!
            val capturedPage = parcel.readParcelable<Page?>(loader)
            val videoFramePage = parcel.readParcelable<Page?>(loader)
            val processedPageSize = parcel.readInt()
            val processedPages =
                (0 until processedPageSize).map { parcel.readParcelable<BarcodeScanningResult?>(loader)!! }
            return BarCodeWorkflowStepResult(step, capturedPage, videoFramePage, processedPages)
        }

        override fun newArray(size: Int): Array<BarCodeWorkflowStepResult?> {
            return arrayOfNulls(size)
        }
    }
}
