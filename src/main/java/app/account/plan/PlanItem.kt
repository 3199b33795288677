package app.account.plan

/**
 * A row of the account plan UI: the header ([PlanHeaderViewState]) or a plan detail
 * ([PlanDetailViewState]).
 */
interface PlanItem
