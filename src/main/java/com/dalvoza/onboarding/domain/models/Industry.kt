package com.dalvoza.onboarding.domain.models

import androidx.annotation.StringRes
import com.dalvoza.onboarding.domain.R

/**
 * The industries that the business follow-up offers, in the order of the business_types list
 * (whose first entry, index 0, is the "select industry" prompt).
 */
enum class Industry(@StringRes val industryType: Int) {
    ACCOUNTING_TAX(R.string.accounting_tax),
    BUSINESS_SERVICES_CONSULTING(R.string.business_services_consulting),
    CONSTRUCTION(R.string.construction),
    EDUCATION(R.string.education),
    FINANCIAL_SERVICES(R.string.financial_services),
    GOVERNMENT(R.string.government),
    HEALTH_CARE_PROVIDERS(R.string.health_care_providers),
    HEALTHCARE_PLANS_PLAYERS(R.string.healthcare_plans_players),
    INSURANCE(R.string.insurance),
    LEGAL(R.string.legal),
    LIFE_SCIENCES(R.string.life_sciences),
    MANUFACTURING(R.string.manufacturing),
    MORTGAGE(R.string.mortgage),
    NOT_FOR_PROFIT(R.string.not_for_profit),
    REAL_ESTATE_COMMERCIAL(R.string.real_estate_commercial),
    REAL_ESTATE_RESIDENTIAL(R.string.real_estate_residential),
    RETAIL(R.string.retail),
    STUDENT(R.string.student),
    TECHNOLOGY(R.string.technology),
    OTHER(R.string.other)
}
