package viewstate

/**
 * A lone visibility flag with generated equals, hashCode, toString and copy.
 */
data class ScheduledPlanViewState(val visibility: Boolean)
