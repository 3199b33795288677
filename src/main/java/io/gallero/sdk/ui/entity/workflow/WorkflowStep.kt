package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import java.io.Serializable
import net.syvodor.snap.lib.detector.PageAspectRatio
import validation.ValidationError
import functions.Callback

/**
 * Represents a step of a document scanning workflow.
 *
 * @property workflowStepValidation A custom callback to validate step results
 */
abstract class WorkflowStep(
    open val title: String,
    open val message: String,
    open val requiredAspectRatios: List<PageAspectRatio>,
    open val wantsCapturedPage: Boolean,
    open val autoFinishOnAspectRatiosMatching: Boolean,
    open val workflowStepValidation: WorkflowStepValidation<*>
) : Parcelable {
    /**
     * Result validation callback of a [WorkflowStep].
     */
    fun interface WorkflowStepValidation<in T : WorkflowStepResult> : Callback<@JvmSuppressWildcards T, ValidationError?>, Serializable
}
