/*
 * Decides which account plan types an upgrade screen offers and publishes them through LiveData.
 * refreshPlans reads the application's billing plan names. loadAvailablePlans then picks the
 * any-of or the all-of filter based on templateSource, and the result goes into plansLiveData,
 * from which planCountLiveData derives its size. setTemplateSource therefore has to be called
 * before refreshPlans for the stricter filter and the matching analytics event to take effect. The
 * constructor snapshots the user and billing plan from DSApplication and sets the loading state to
 * true, which refreshPlans later clears.
 */
package account.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.account.plan.AccountPlanType
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.billing.BillingConfig
import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.core.data.user.User
import kotlin.Pair as Pair2
class UpgradePlanViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Captured once in init; getUser returns this snapshot, not a fresh read.
     */
    private val currentUser: User
    /**
     * Replaced by setBillingPlan and refreshPlans; isPlanChanged compares against whatever is held
     * here.
     */
    private var billingPlan: BillingPlan? = null
    /**
     * An empty value selects the any-of filter and suppresses tracking in onPlanNameChanged;
     * "templates" and "sends" choose the feature wall event.
     */
    private var templateSource: String = ""
    private val plansLiveData = MutableLiveData<Array<AccountPlanType>>()
    private val planCountLiveData: LiveData<Int>
    /**
     * Always holds the last value passed to setLoading, the same as loadingState.
     */
    private var initialized: Boolean = false
    private val loadingState = MutableLiveData<Boolean>()

    /**
     * Each pair is monthly first and yearly second; both filters look up the planName of each
     * side.
     */
    private val standardPlans = Pair2(
            BillingConfig.SuccessorPlans.MONTHLY_STANDARD,
            BillingConfig.SuccessorPlans.YEARLY_STANDARD
    )

    private val realEstatePlans = Pair2(
            BillingConfig.SuccessorPlans.MONTHLY_REALESTATE,
            BillingConfig.SuccessorPlans.YEARLY_REALESTATE
    )

    private val realtorsPlans = Pair2(
            BillingConfig.SuccessorPlans.MONTHLY_REALTORS,
            BillingConfig.SuccessorPlans.YEARLY_REALTORS
    )

    private val personalPlans = Pair2(
            BillingConfig.SuccessorPlans.MONTHLY_PERSONAL,
            BillingConfig.SuccessorPlans.YEARLY_PERSONAL
    )

    /**
     * Business Pro has a single monthly entry, so both filters check just this one name.
     */
    private val businessProPlan = BillingConfig.SuccessorPlans.MONTHLY_BUSINESSPRO

    init {
        val application = getApplication<DSApplication>()
        currentUser = application.currentUser
        billingPlan = application.billingPlan
        // Recomputed whenever plansLiveData emits; countPlans turns a null array into 0.
        planCountLiveData = plansLiveData.map { plans -> countPlans(plans) }
        setLoading(true)
    }

    /** Lists the plan types for which both the monthly and the yearly plan are available
     * @param plans
     * @return returns array of available AccountPlanType
     */
    private fun filterPlansForAll(
            plans: List<String>
    ): Array<AccountPlanType> {
        // Insertion order here is the order getPlanAt and getTitleAt index into.
        val availablePlans = arrayListOf<AccountPlanType>()

        // With a list holding only the monthly standard name, this requires both and adds nothing,
        // whereas filterPlansForAny would add STANDARD.
        if (plans.contains(standardPlans.first.planName) && plans.contains(standardPlans.second.planName)) {
            availablePlans.add(AccountPlanType.STANDARD)
        }

        // The real-estate pair counts only in the US; elsewhere the realtors pair below maps to
        // the same enum value, so at most one of the two branches can add it.
        if (plans.contains(realEstatePlans.first.planName) && plans.contains(realEstatePlans.second.planName) && DSUtil.isCountryUS(getApplication<DSApplication>())) {
            availablePlans.add(AccountPlanType.REAL_ESTATE_OR_REALTORS)
        }

        if (!DSUtil.isCountryUS(getApplication<DSApplication>()) && plans.contains(realtorsPlans.first.planName) && plans.contains(realtorsPlans.second.planName)) {
            // add same value for non-US customers
            availablePlans.add(AccountPlanType.REAL_ESTATE_OR_REALTORS)
        }

        if (plans.contains(businessProPlan.planName)) {
            availablePlans.add(AccountPlanType.BUSINESS_PRO)
        }

        if (plans.contains(personalPlans.first.planName) && plans.contains(personalPlans.second.planName)) {
            availablePlans.add(AccountPlanType.PERSONAL)
        }

        return availablePlans.toTypedArray()
    }

    /** Lists the plan types for which the monthly or the yearly plan is available
     * @param plans
     * @return returns array of available AccountPlanType
     */
    private fun filterPlansForAny(
            plans: List<String>
    ): Array<AccountPlanType> {
        val availablePlans = arrayListOf<AccountPlanType>()

        if (plans.contains(standardPlans.first.planName ) || plans.contains(standardPlans.second.planName)) {
            availablePlans.add(AccountPlanType.STANDARD)
        }

        if ((plans.contains(realEstatePlans.first.planName) || plans.contains(realEstatePlans.second.planName)) && DSUtil.isCountryUS(getApplication<DSApplication>())) {
            availablePlans.add(AccountPlanType.REAL_ESTATE_OR_REALTORS)
        }

        if (!DSUtil.isCountryUS(getApplication<DSApplication>()) && (plans.contains(realtorsPlans.first.planName) || plans.contains(realtorsPlans.second.planName))) {
            // add same value for non-US customers
            availablePlans.add(AccountPlanType.REAL_ESTATE_OR_REALTORS)
        }

        if (plans.contains(businessProPlan.planName) ) {
            availablePlans.add(AccountPlanType.BUSINESS_PRO)
        }

        if (plans.contains(personalPlans.first.planName) || plans.contains(personalPlans.second.planName)) {
            availablePlans.add(AccountPlanType.PERSONAL)
        }

        return availablePlans.toTypedArray()
    }

    private fun trackUpgradeStart() {
        val tracker = DSAnalyticsUtil.getTrackerInstance(getApplication<DSApplication>())
        // Sends the feature wall event chosen from templateSource under the Sending area, with a
        // fixed type value marking the upgrade start.
        tracker.track(getFeatureWallType(),
                FeatureArea.Sending,
                AnalyticsProperty.Type,
                "UPGRADE_PLAN_START")
    }

    fun trackViewPlans() {
        val analytics = DSAnalyticsUtil.getTrackerInstance(getApplication<DSApplication>())
        analytics.sendViewPlansEvent()
    }

    fun onPlanNameChanged(name: String) {
        // Whether tracking fires depends only on templateSource being set.
        if (templateSource.isNotEmpty()) {
            trackUpgradeStart()
        }
    }

    private fun loadAvailablePlans(): Array<AccountPlanType> {
        val application = getApplication<DSApplication>()
        val plans = application.billingPlansList

        // The returns inside let exit the function directly. A null list falls through the elvis
        // to an empty array, while an empty list offers every AccountPlanType.
        return plans?.let {
            return if (it.isEmpty()) AccountPlanType.values()
            else (if (templateSource.isEmpty())
                filterPlansForAny(it)
            else
                filterPlansForAll(it)
                    )
        } ?: arrayOf()
    }

    private fun getFeatureWallType(): AnalyticsEvent {
        // Any other source, including an empty one, falls back to the template event.
        return when (templateSource) {
            "templates" -> AnalyticsEvent.Feature_Wall_Template
            "sends" -> AnalyticsEvent.Feature_Wall_Sending
            else -> AnalyticsEvent.Feature_Wall_Template
        }
    }
    
    fun getPlanAt(index: Int) : AccountPlanType {
        // The STANDARD fallback applies only while no array has been published; an index outside a
        // published array is not caught here.
        return plansLiveData.value?.get(index)?: AccountPlanType.STANDARD
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun getTitleAt(index: Int) : Int{
        return plansLiveData.value?.get(index)?.title?: AccountPlanType.STANDARD.title
    }

    fun getLoadingState(): LiveData<Boolean> {
        return loadingState
    }

    fun getPlanCount(): LiveData<Int> = planCountLiveData

    fun getUser(): User {
        return currentUser
    }

    fun refreshPlans() {
        // Clears the loading flag before publishing, and because setLoading writes both fields,
        // initialized becomes false as well.
        setLoading(false)
        // Re-read so that later isPlanChanged calls compare against the application's current plan
        // rather than the one captured in init.
        billingPlan = getApplication<DSApplication>().billingPlan
        plansLiveData.value = loadAvailablePlans()
    }

    fun setTemplateSource(source: String) {
        templateSource = source
    }

    fun setBillingPlan(plan: BillingPlan?) {
        billingPlan = plan
    }

    fun isPlanChanged(newPlan: BillingPlan): Boolean {
        val currentPlan = billingPlan
        // If no plan is held, the left side is null, so the result is true unless the new plan's
        // id is also null.
        return currentPlan?.getPlanId() != newPlan.getPlanId()
    }

    fun hasNoBillingPlans(): Boolean {
        val billingPlansList = getApplication<DSApplication>().billingPlansList
        // A missing list counts as having no plans, the same as an empty one.
        return billingPlansList?.isEmpty() ?: true
    }
    
    fun hasMoreThanTwoPlans(): Boolean {
        // For example, 3 published plans gives true and 2 gives false; before any value is
        // published the result is false.
        return getPlanCount().value?.let {it > 2} ?: false
    }

    private fun setLoading(loading: Boolean) {
        this.loadingState.value = loading
        this.initialized = loading
    }

    companion object {

        private fun countPlans(plans: Array<AccountPlanType>?): Int {
            return plans?.size ?: 0
        }
    }
}
