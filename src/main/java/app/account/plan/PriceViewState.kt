package app.account.plan

/**
 * Visibility of the price view.
 */
data class PriceViewState(val visibility: Boolean)
