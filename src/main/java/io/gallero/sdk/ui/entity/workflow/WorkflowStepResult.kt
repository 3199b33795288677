package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.persistence.Page

/**
 * Represents a result of a step
 */
abstract class WorkflowStepResult(
    open val step: WorkflowStep,
    open var capturedPage: Page? = null,
    open var videoFramePage: Page? = null,
) : Parcelable
