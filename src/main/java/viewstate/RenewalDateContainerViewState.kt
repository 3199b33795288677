package viewstate

/**
 * One visibility flag, compared by value since this is a data class.
 */
data class RenewalDateContainerViewState(val visibility: Boolean)
