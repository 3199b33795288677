package app.account.plan

import com.dalvoza.ink.R

/**
 * Account plans, each with the string resource of its title.
 */
enum class AccountPlanType(val title: Int) {

    /**
     * Standard Account Plan
     */
    STANDARD(R.string.Account_StandardPlan),

    /**
     * Real-Estate/Realtors Account Plan.
     */
    REAL_ESTATE_OR_REALTORS(PlanTitleResolver.getRealEstatePlanTitle()),

    /**
     * Business-Pro Account Plan.
     */
    BUSINESS_PRO(R.string.Account_BusinessProPlan),

    /**
     * Personal Account Plan.
     */
    PERSONAL(R.string.Account_PersonalPlan);
}
