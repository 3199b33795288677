package viewstate

/**
 * Wraps a visibility flag; instances with the same flag are equal.
 */
data class SendsRemainingViewState(val visibility: Boolean)
