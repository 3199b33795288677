package app.account.plan

import androidx.annotation.StringRes

/**
 * A [PlanItem] representing the header row (title and tagline) of the account plan UI.
 */
data class PlanHeaderViewState(
    @StringRes val titleResId: Int,
    @StringRes val subtitleResId: Int,
) : PlanItem
