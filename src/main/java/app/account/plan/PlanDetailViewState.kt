package app.account.plan

import androidx.annotation.StringRes

/**
 * A [PlanItem] representing a plan detail row of the account plan UI.
 */
data class PlanDetailViewState(
    @StringRes val title: Int,
    @StringRes val subTitle: Int? = null,
    // Hardcoded for now.
    val noOfSends: String = "5",
    // Visible by default.
    val visibility: Boolean = true,
) : PlanItem
