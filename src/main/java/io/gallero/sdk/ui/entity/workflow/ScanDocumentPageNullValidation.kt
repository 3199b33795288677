/*
 * Accepts every document page step result by always returning no validation error.
 */
package io.gallero.sdk.ui.entity.workflow

import validation.ValidationError

class ScanDocumentPageNullValidation : WorkflowStep.WorkflowStepValidation<WorkflowStepResult> {
    override fun invoke(
        result: WorkflowStepResult
    ): ValidationError? {
        return null
    }
}
