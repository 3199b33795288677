package app.account.plan

import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.R

/**
 * Resolves plan titles that depend on the app's country.
 */
object PlanTitleResolver {

    /**
     * Returns the string resource used as the title of the
     * REAL_ESTATE_OR_REALTORS plan entry.
     *
     * - In the US: [R.string.Account_RealtorsPlan_Tab].
     * - Elsewhere: [R.string.Account_RealEstatePlan].
     */
    @JvmStatic
    fun getRealEstatePlanTitle(): Int = resolveRealEstatePlanTitle()

    /**
     * AccountPlanType calls this while its enum constants are created, so the country check runs
     * once and that title stays for the life of the process.
     */
    private fun resolveRealEstatePlanTitle(): Int {
        val context = DSApplication.getInstance()
        return if (DSUtil.isCountryUS(context)) {
            R.string.Account_RealtorsPlan_Tab
        } else {
            R.string.Account_RealEstatePlan
        }
    }
}
