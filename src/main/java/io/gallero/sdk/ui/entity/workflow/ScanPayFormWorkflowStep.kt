/*
 * Describes a parcelable pay-form scanning step with empty defaults and a validation that accepts
 * every result.
 */
package io.gallero.sdk.ui.entity.workflow

import kotlinx.parcelize.Parcelize
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * The base class's autoFinishOnAspectRatiosMatching flag is fixed to false, so callers cannot set
 * it.
 */
@Parcelize
data class ScanPayFormWorkflowStep constructor(
    override val title: String = "",
    override val message: String = "",
    override val requiredAspectRatios: List<PageAspectRatio> = listOf(),
    override val wantsCapturedPage: Boolean = false,
    override val workflowStepValidation:
    WorkflowStep.WorkflowStepValidation<PayFormWorkflowStepResult> = DefaultPayFormValidation()
) : WorkflowStep(
    title,
    message,
    requiredAspectRatios,
    wantsCapturedPage,
    false,
    workflowStepValidation
)
