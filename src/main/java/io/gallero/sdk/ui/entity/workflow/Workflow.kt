/*
 * Holds a named, parcelable list of workflow steps, empty by default.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Workflow constructor(
    val steps: List<WorkflowStep> = emptyList(),
    val name: String = ""
) : Parcelable
