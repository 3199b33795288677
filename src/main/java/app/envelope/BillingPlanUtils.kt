/*
 * Answers billing questions about an account and its plan by comparing the plan's payment method,
 * plan ID and billing period with values from BillingConfig and from the feature configuration
 * read through DSApplication. The predicates are independent and change neither object. Two
 * senders add shared billing fields to a caller's map before logging it. One further method
 * obtains a decrypted billing value and reports any failure as telemetry.
 */
package app.envelope

import android.content.Context
import app.config.ConfigParam
import app.config.FeatureFlag
import storage.prefs.UserSessions
import com.dalvoza.billing.data.utils.BillingUtils
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.billing.BillingConfig
import com.dalvoza.core.data.billing.BillingPlan
import telemetry.event.TrackedEvent
import java.util.Calendar
import java.util.HashMap

object BillingPlanUtils {

    @JvmStatic
    fun isAppStorePlan(account: Account?, plan: BillingPlan?): Boolean {
        return (account != null && plan != null &&
                plan.paymentMethod == BillingPlan.PaymentMethod.APP_STORE)
    }

    /**
     * True only for a FREE_TRIAL plan with no days left in its billing period: daysBeforeReset 0
     * or -1 gives true, 1 gives false, and a missing account, plan or billing period gives false.
     */
    @JvmStatic
    fun isFreeTrialExpired(account: Account?, plan: BillingPlan?): Boolean {
        if (account == null || plan == null || account.billingPeriod == null) {
            return false
        }
        return plan.paymentMethod != null && plan.paymentMethod == BillingPlan.PaymentMethod.FREE_TRIAL &&
                account.billingPeriod!!.daysBeforeReset <= 0
    }

    @JvmStatic
    fun isFreeTrialPlan(account: Account?, plan: BillingPlan?): Boolean {
        return if (plan == null) false else plan.paymentMethod != null && plan.paymentMethod == BillingPlan.PaymentMethod.FREE_TRIAL
    }

    /**
     * A null plan counts as freemium, so this returns true when no plan is loaded.
     */
    @JvmStatic
    fun isFreemiumPlan(account: Account?, plan: BillingPlan?): Boolean {
        return if (plan == null) true else plan.paymentMethod == BillingPlan.PaymentMethod.FREEMIUM
    }

    @JvmStatic
    fun isFreeOrTrialPlan(billingPlan: BillingPlan): Boolean {
        return billingPlan.paymentMethod == BillingPlan.PaymentMethod.FREEMIUM ||
                billingPlan.paymentMethod == BillingPlan.PaymentMethod.FREE_TRIAL
    }

    /**
     * False when the plan ID matches the one configured for the current REST host. Otherwise it is
     * true only if planName and distributorCode both equal the same fixed label and the plan ID
     * equals the EXPIRED_TRIAL_FREE_PLAN_ID value.
     */
    @JvmStatic
    fun isExpiredTrialPlan(account: Account?, plan: BillingPlan?, context: Context?): Boolean {
        if (plan == null || account == null || context == null) return false
        if (plan.planId != null && plan.planId == BillingConfig.getPlanId(
                UserSessions.getHostStore(context).getRestHost())
        ) {
            return false
        }
        if (account.planName != null && account.planName == "DocuSignIt" && account.distributorCode != null && account.distributorCode == "DocuSignIt") {
            return plan.planId == DSApplication.getInstance().dsFeature.toLabel(ConfigParam.EXPIRED_TRIAL_FREE_PLAN_ID)
        }
        return false
    }

    /**
     * For an APP_STORE plan on an account with a billing period, an ID found in SuccessorPlans or
     * LegacySuccessorPlans gives false. Any other ID gives true, including a null ID, which
     * matches neither lookup.
     */
    @JvmStatic
    fun isLegacyAppStorePlan(
        account: Account?,
        plan: BillingPlan?,
    ): Boolean {
        if (account != null) {
            if (plan != null && account.billingPeriod != null && plan.paymentMethod == BillingPlan.PaymentMethod.APP_STORE) {
                var isPublicPlan = plan.planId?.let { BillingConfig.SuccessorPlans.fromId(it) } != null
                if (isPublicPlan) return false
                isPublicPlan = plan.planId?.let { BillingConfig.LegacySuccessorPlans.fromId(it) } != null
                return !isPublicPlan
            }
        }
        return false
    }

    /**
     * After the feature flag check, only the Play Store product list is searched while it has
     * entries. The plain plan name list is consulted only when that list is empty.
     */
    @JvmStatic
    fun isBusinessProYearlyAvailable(): Boolean {
        if (!DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_BUSINESS_PRO_YEARLY)) return false
        if (DSApplication.getInstance().billingPlansListFromPlayStore.isNotEmpty()) {
            for (prod in DSApplication.getInstance().billingPlansListFromPlayStore) {
                if (prod.productId.equals(BillingConfig.SuccessorPlans.YEARLY_BUSINESSPRO.planName)) {
                    return true
                }
            }
        } else {
            if (DSApplication.getInstance().billingPlansList.contains(
                    BillingConfig.SuccessorPlans.YEARLY_BUSINESSPRO.planName)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Overwrites any existing Feature, Screen, event_time_millis and AccountID entries in the
     * caller's map. AccountID becomes the text null when no account or account ID is present,
     * because toString is called on the nullable result.
     */
    @JvmStatic
    fun sendBillingApiEvent(screen: String, dataMap: HashMap<String, String>) {
        dataMap["Feature"] = "billing"
        dataMap["Screen"] = screen
        dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
        dataMap["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.API.category,
            TrackedEvent.API.eventName,
            dataMap
        )
    }

    /**
     * Fills the same fields as sendBillingApiEvent but sends them under the SCREEN category and
     * event name.
     */
    @JvmStatic
    fun sendBillingScreenEvent(screen: String, dataMap: HashMap<String, String>) {
        dataMap["Feature"] = "billing"
        dataMap["Screen"] = screen
        dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
        dataMap["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            TrackedEvent.SCREEN.category,
            TrackedEvent.SCREEN.eventName,
            dataMap
        )
    }

    /**
     * If getDecryptedKey throws, the exception is not rethrown. The initial value is returned, and
     * the exception is tracked as a screen event.
     */
    @JvmStatic
    fun decryptBillingKey(): String {
        var clearPwd = ""
        if ("WzfWhWh7CglcRfCJi8ADSkOnSkJ/26XqYXAAhLI2SCk=".isNotEmpty()) {
            try {
                //Decrypting billing password
                clearPwd = BillingUtils.getDecryptedKey("WzfWhWh7CglcRfCJi8ADSkOnSkJ/26XqYXAAhLI2SCk=");

            } catch (e: Exception) {
                val errorMap = HashMap<String, String>()
                errorMap["Feature"] = "billing_v2"
                errorMap["Screen"] = "settings_account_screen"
                errorMap["event_time_millis"] = Calendar.getInstance().time.toString()

                // Unlike the two senders above, this adds AccountID only when both the account and
                // its ID exist.
                val currentAccount = DSApplication.getInstance().account
                if (currentAccount != null) {
                    val accountId = currentAccount.accountId
                    if (accountId != null) {
                        errorMap["AccountID"] = accountId.toString()
                    }
                }
                errorMap["BillingStatus"] = "Exception while decrypting the password"

                // BillingStatusDescription is left out when the exception carries no message.
                val errorMessage = e.message
                if (errorMessage != null) {
                    errorMap["BillingStatusDescription"] = errorMessage
                }
                DSApplication.getInstance().dsTelemetry.trackEvent(
                    TrackedEvent.SCREEN.category,
                    TrackedEvent.SCREEN.eventName,
                    errorMap)
            }
        }

        return clearPwd
    }


}
