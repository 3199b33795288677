/*
 * Builds the catalogue content for account plan screens as PlanData values. Each builder creates a
 * fresh list that starts with one PlanHeaderViewState (title and tagline resources), adds
 * PlanDetailViewState feature rows in display order, and pairs the list with a PriceViewState.
 * planForType maps an AccountPlanType to its builder. For REAL_ESTATE_OR_REALTORS the content is
 * picked on every call by isCountryUs, so the same enum value can give different items. No state
 * is kept between calls.
 */
package app.ui

import app.account.plan.AccountPlanType
import app.account.plan.AccountPlanType.BUSINESS_PRO
import app.account.plan.AccountPlanType.PERSONAL
import app.account.plan.AccountPlanType.REAL_ESTATE_OR_REALTORS
import app.account.plan.AccountPlanType.STANDARD
import app.account.plan.PlanData
import app.account.plan.PlanDetailViewState
import app.account.plan.PlanHeaderViewState
import app.account.plan.PlanItem
import app.account.plan.PriceViewState
import app.envelope.BillingPlanUtils
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R

/**
 * Creates a BusinessProPlan object catalogues data source.
 * @return a [PlanData] with Business Pro data
 */
internal fun businessProPlan(): PlanData {
    // A new list on every call, so callers never share or change each other's items; the header is
    // always the first element.
    val planItems: MutableList<PlanItem> = ArrayList()
    planItems.add(
        PlanHeaderViewState(
            R.string.upgrade_business_pro_title, R.string.upgrade_business_pro_tagline
        )
    )
    // Business Pro rows pass only a title resource, null as the second text and visibility =
    // false, the same row shape used by the Personal, Realtors and Standard builders.
    planItems.add(PlanDetailViewState(R.string.Account_BusinessProPlan_Feature4_Text1, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_BusinessProPlan_Feature4_Text2, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_BusinessProPlan_Feature4_Text3, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_BusinessProPlan_Feature4_Text4, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_BusinessProPlan_Feature4_Text5, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_BusinessProPlan_Feature4_Text6, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_BusinessProPlan_Feature4_Text7, null, visibility = false))

    // Price visibility depends on BillingPlanUtils at build time; when
    // isBusinessProYearlyAvailable returns false, the price item is built with visibility false,
    // while every other builder here passes true.
    val isYearlyPlan = BillingPlanUtils.isBusinessProYearlyAvailable()
    val priceItem = PriceViewState(visibility = isYearlyPlan)

    return PlanData(planItems, priceItem)
}

/**
 * Returns the plan catalogue data for this plan type.
 * @return a [PlanData] with the data of this plan type
 */
internal fun AccountPlanType.planForType(): PlanData = when (this) {
    // The when is an expression with no else, so it must cover every AccountPlanType value; adding
    // a value to the enum stops this from compiling until a branch is added.
    STANDARD -> standardPlan()
    // This is the only branch whose content depends on country, because realEstateOrRealtorsPlan
    // checks isCountryUs each time it runs.
    REAL_ESTATE_OR_REALTORS -> realEstateOrRealtorsPlan()
    PERSONAL -> personalPlan()
    BUSINESS_PRO -> businessProPlan()
}

/**
 * Creates a PersonalPlan object catalogues data source.
 * @return a [PlanData] with Personal data
 */
internal fun personalPlan(): PlanData {
    val planItems: MutableList<PlanItem> = ArrayList()
    planItems.add(
        PlanHeaderViewState(
            R.string.Account_PersonalPlan, R.string.upgrade_personal_tagline
        )
    )

    // Rows show in the order added here, not by resource suffix: Text6 comes first, then Text,
    // Text1, Text2, Text3 and Text5.
    planItems.add(PlanDetailViewState(R.string.Account_PersonalPlan_Feature4_Text6, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_PersonalPlan_Feature4_Text, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_PersonalPlan_Feature4_Text1, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_PersonalPlan_Feature4_Text2, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_PersonalPlan_Feature4_Text3, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_PersonalPlan_Feature4_Text5, null, visibility = false))

    // The Personal price item is always visible.
    val priceItem = PriceViewState(visibility = true)

    return PlanData(planItems, priceItem)
}

/**
 * Used for the non-US real estate case. Unlike the other builders, its rows pass two text
 * resources each and no visibility argument, so they rely on the default in PlanDetailViewState.
 * The first row takes a Business Pro resource as its title.
 */
internal fun realEstatePlan(): PlanData {
    val planItems: MutableList<PlanItem> = ArrayList()
    planItems.add(
        PlanHeaderViewState(
            R.string.Account_RealEstatePlan, R.string.Account_RealEstatePlan_Tagline
        )
    )
    planItems.add(
        PlanDetailViewState(
            R.string.Account_BusinessProPlan_Feature4_Text2,
            R.string.Account_RealEstatePlan_Feature1_Text2
        )
    )
    planItems.add(
        PlanDetailViewState(
            R.string.Account_RealEstatePlan_Feature2_Text1,
            R.string.Account_RealEstatePlan_Feature2_Text2
        )
    )
    planItems.add(
        PlanDetailViewState(
            R.string.Account_RealEstatePlan_Feature3_Text1,
            R.string.upgrade_plan_description_remind
        )
    )
    return PlanData(planItems, PriceViewState(visibility = true))
}

/**
 * Used for the US case; its single-text rows mix Realtors, Standard and Real Estate feature
 * resources.
 */
internal fun realtorsPlan(): PlanData {
    val planItems: MutableList<PlanItem> = ArrayList()
    planItems.add(
        PlanHeaderViewState(
            R.string.Account_RealtorsPlan_Tab, R.string.upgrade_realtors_tagline
        )
    )
    planItems.add(PlanDetailViewState(R.string.Account_RealtorsPlan_Feature1_Text1, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_StandardPlan_Feature4_Text1, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_RealtorsPlan_Feature1_Text2, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_RealtorsPlan_Feature1_Text3, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_RealtorsPlan_Feature1_Text4, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_RealEstatePlan_Feature4_Text1, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_RealEstatePlan_Feature4_Text3, null, visibility = false))
    return PlanData(planItems, PriceViewState(visibility = true))
}

/**
 * Example: if isCountryUs() is true, this returns realtorsPlan() content; if false, it returns
 * realEstatePlan(). Nothing is cached.
 */
internal fun realEstateOrRealtorsPlan() =
    if (isCountryUs()) realtorsPlan() else realEstatePlan()

internal fun isCountryUs() = DSUtil.isCountryUS(DSApplication.getInstance())

/**
 * True only when both conditions hold: for REAL_ESTATE_OR_REALTORS outside the US it is false,
 * even though planForType still returns realEstatePlan content for that type.
 */
val AccountPlanType.isRealEstateOrRealtors: Boolean
    get() = this == REAL_ESTATE_OR_REALTORS && isCountryUs()

/**
 * Creates a Standard Plan object with all its data.
 *
 * @return a [PlanData] with Standard data
 */
internal fun standardPlan(): PlanData {
    val planItems: MutableList<PlanItem> = ArrayList()
    planItems.add(
        PlanHeaderViewState(
            R.string.Account_StandardPlan, R.string.upgrade_standard_tagline
        )
    )
    planItems.add(PlanDetailViewState(R.string.Account_StandardPlan_Feature4_Text5, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_StandardPlan_Feature4_Text1, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_StandardPlan_Feature4_Text2, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_StandardPlan_Feature4_Text3, null, visibility = false))
    planItems.add(PlanDetailViewState(R.string.Account_StandardPlan_Feature4_Text4, null, visibility = false))

    // The Standard price item is always visible.
    return PlanData(planItems, PriceViewState(visibility = true))
}
