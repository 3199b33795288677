/*
 * Default validation for pay-form step results: it accepts every result by returning no error.
 */
package io.gallero.sdk.ui.entity.workflow

import validation.ValidationError

internal class DefaultPayFormValidation :
    WorkflowStep.WorkflowStepValidation<PayFormWorkflowStepResult> {
    override fun invoke(stepResult: PayFormWorkflowStepResult): ValidationError? {
        return null
    }
}
