package viewstate

/**
 * Single visibility flag held in an immutable data class value.
 */
data class ViewPlansOnWebViewState(val visibility: Boolean)
