package app.account.plan

/**
 * Plan items together with the [PriceViewState].
 */
data class PlanData(val data: List<PlanItem>, val priceViewState: PriceViewState)
