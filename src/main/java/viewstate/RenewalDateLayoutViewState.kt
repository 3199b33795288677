package viewstate

/**
 * Visibility flag wrapper; copy with a new visibility yields a changed instance.
 */
data class RenewalDateLayoutViewState(val visibility: Boolean)
