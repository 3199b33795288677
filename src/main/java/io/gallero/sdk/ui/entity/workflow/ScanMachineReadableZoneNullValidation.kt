/*
 * Accepts every machine-readable zone step result by always returning no validation error.
 */
package io.gallero.sdk.ui.entity.workflow

import validation.ValidationError

class ScanMachineReadableZoneNullValidation : WorkflowStep.WorkflowStepValidation<MachineReadableZoneWorkflowStepResult> {
    override fun invoke(
        result: MachineReadableZoneWorkflowStepResult
    ): ValidationError? {
        return null
    }
}
