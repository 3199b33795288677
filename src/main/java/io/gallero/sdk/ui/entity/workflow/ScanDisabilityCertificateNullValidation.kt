/*
 * Accepts every disability certificate step result by always returning no validation error.
 */
package io.gallero.sdk.ui.entity.workflow

import validation.ValidationError

class ScanDisabilityCertificateNullValidation :
    WorkflowStep.WorkflowStepValidation<DisabilityCertificateWorkflowStepResult> {
    override fun invoke(
        result: DisabilityCertificateWorkflowStepResult
    ): ValidationError? {
        return null
    }
}
