package app.billing.repository

import android.app.Activity
import android.content.Context
import app.analytics.EventType
import app.billing.BillingApisHeaderProvider
import app.billing.BillingClientProvider
import app.json.toErrorResult
import app.model.provider.AccountProvider
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import app.telemetry.DsTelemetry
import app.util4.isEmptyId
import com.android.billingclient.api.Purchase
import com.dalvoza.billing.data.api.BillingApi
import com.dalvoza.billing.domain.models.BillingPlansListObject
import com.dalvoza.billing.domain.models.ProductModel
import com.dalvoza.billing.domain.models.PurchaseModel
import com.dalvoza.billing.domain.models.PutBillingModel
import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.core.data.billing.BillingPlanObject
import com.dalvoza.core.data.billing.TempBillingPlan
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Calendar

/**
 * Implementation of the [BillingDataRemoteRepository] interface, responsible for
 * interacting with remote billing services.
 *
 * @property appContext The application context for accessing preferences.
 * @property billingApi The API interface responsible for billing operations.
 * @property dispatcher The coroutine dispatcher for background operations.
 * @property accountInfo Provides access to user account information.
 * @property billingApisHeaderProvider Provides headers for API requests.
 * @property billingClientProvider Provides access to the Google Play Billing Client.
 * @property dsTelemetry The telemetry service for tracking events.
 */
class BillingDataRemoteRepositoryImpl(
	private val appContext: Context,
	private val billingApi: BillingApi,
	private val dispatcher: CoroutineDispatcher,
	private val accountInfo: AccountProvider,
	private val billingApisHeaderProvider: BillingApisHeaderProvider,
	private val billingClientProvider: BillingClientProvider,
	private val dsTelemetry: DsTelemetry
) : BillingDataRemoteRepository {

	/**
	 * Hands a purchase to the billing client provider.
	 *
	 * @param purchase The [Purchase] object to handle.
	 */
	override fun handlePurchase(purchase: Purchase) {
		billingClientProvider.acknowledgePurchase(purchase)
	}

	/**
	 * Sends a request to update the user's billing plan.
	 *
	 * @param body The [PutBillingModel] object containing the new billing plan details.
	 * @return A [Result2] indicating the success or failure of the operation.
	 */
	override suspend fun putBillingPlan(body: PutBillingModel): Result2<Any> {
		// Idle is only a placeholder. runCatching always runs exactly one of onFailure or
		// onSuccess, so the method returns Success or Failure after withContext.
		var result: Result2<Any> = Result2.Idle

		// An empty account fails fast, with no headers fetched, no network call and no telemetry
		// event.
		if (accountInfo.account.isEmptyId()) {
			return Result2.Failure(Exception("Account Id is Empty or Invalid"))
		}

		withContext(dispatcher) {
			runCatching {
				val headers = billingApisHeaderProvider.getHeaders()
				// If account or accountId is null at this point, toString() yields the text "null"
				// rather than a null value.
				val accountId = accountInfo.account?.accountId.toString()
				billingApi.putBillingPlanApi(headers, accountId, body)
				// Returning Unit makes a successful call yield Result2.Success(Unit), so callers
				// never see the API response body.
				Unit
			}.onFailure {
				// Unlike the GET methods, a failure here is mapped by toErrorResult() and is not
				// reported to telemetry.
				result = it.toErrorResult()
			}.onSuccess {
				result = Result2.Success(it)
			}
		}

		return result
	}

	/**
	 * Retrieves the user's current billing plan.
	 *
	 * @return A [Result2] containing the [BillingPlan] if successful.
	 */
	override suspend fun getBillingPlan(): Result2<BillingPlan> {
		var result: Result2<BillingPlan> = Result2.Idle

		if (accountInfo.account.isEmptyId()) {
			return Result2.Failure(Exception("Account Id is Empty or Invalid"))
		}

		withContext(dispatcher) {
			runCatching {
				val headers = billingApisHeaderProvider.getHeaders()
				val accountId = accountInfo.account?.accountId.toString()
				billingApi.getBillingApi(headers, accountId)
			}.onFailure {
				// Only the message is kept, and it may be null. The original exception type and
				// stack trace are dropped.
				result = Result2.Failure(Exception(it.message))

				val map = hashMapOf<String, String>()
				map["response_code"] = "GETBilling Failure"
				it.message?.let { msg -> map["error"] = msg }
				trackEvent(map)
			}.onSuccess {
				val tempBillingPlan = TempBillingPlan(
					planId = it.billingPlan.planId,
					planName = it.billingPlan.planName,
					paymentMethod = it.billingPlan.paymentMethod,
					paymentCycle = it.billingPlan.paymentCycle,
					notificationType = it.billingPlan.notificationType,
					AppStoreReceiptExpirationDate = it.billingPlan.appStoreReceiptExpirationDate,
					AppStoreReceiptPurchaseDate = it.billingPlan.appStoreReceiptPurchaseDate,
					productId = it.billingPlan.productId,
					downgradeRequestInformation = it.downgradeRequestInformation,
					currencyCode = it.billingPlan.currencyCode
				)
				// The plan name is saved to preferences before the result is set. An exception
				// thrown inside onSuccess is not caught by runCatching and propagates to the
				// caller.
				SharedPrefsFactory.generalSettingsStore(appContext).setBillingPlanName(it.billingPlan.planName)
				result = Result2.Success(tempBillingPlan)
				// Caches the mapped plan globally, so later reads of BillingPlanObject match the
				// value just returned.
				BillingPlanObject.setBillingPlan(tempBillingPlan)
			}
		}

		return result
	}

	/**
	 * Provides a flow of purchase updates from the Billing Client.
	 *
	 * @return A [MutableStateFlow] emitting [Result2] of purchase details.
	 */
	override suspend fun getPurchasesFlow(): MutableStateFlow<Result2<Triple<PurchaseModel, Boolean, Boolean>>> {
		// The billing client reports the account's subscriptions on this state flow.
		return billingClientProvider.getSubscriptionFlow()
	}

	/**
	 * Launches the purchase flow for a given product.
	 *
	 * @param activity The current Activity.
	 * @param productDetails The details of the product to be purchased.
	 * @return A [MutableStateFlow] emitting the result of the purchase attempt.
	 */
	override suspend fun launchPurchaseFlow(
		activity: Activity,
		productDetails: ProductModel
	): MutableStateFlow<Result2<Triple<PurchaseModel?, Purchase?, Boolean>>> {
		// The billing client launches the purchase for the product; the returned flow reports the
		// result.
		billingClientProvider.launchPurchase(activity, productDetails)
		return billingClientProvider.getPurchaseFlow()
	}

	/**
	 * Retrieves the list of available billing plans.
	 *
	 * @return A [Result2] containing the map of Play Store products.
	 */
	override suspend fun getBillingPlansList(): Result2<HashMap<String, String>> {
		var result: Result2<HashMap<String, String>> = Result2.Idle

		withContext(dispatcher) {
			runCatching {
				val headers = billingApisHeaderProvider.getHeaders()
				billingApi.getBillingPlansListApi(headers)
			}.onFailure {
				result = Result2.Failure(Exception(it.message))
				val map = hashMapOf<String, String>()
				map["response_code"] = "GETBillingPlansList Failure"
				it.message?.let { msg -> map["error"] = msg }
				trackEvent(map)
			}.onSuccess {
				val plansList = it.getPlayStoreProducts()
				result = Result2.Success(plansList)
				// The Play Store product map is cached globally as well as returned.
				BillingPlansListObject.billingPlansList = plansList
			}
		}

		return result
	}

	/**
	 * Queries product details from the Billing Client for a given set of product IDs.
	 *
	 * @param purchases A set of product IDs to query.
	 * @return A [MutableStateFlow] emitting the list of product details.
	 */
	override suspend fun queryProductDetails(purchases: Set<String?>): MutableStateFlow<Result2<ArrayList<ProductModel>>> {
		billingClientProvider.setProductIds(purchases.filterNotNull().toSet())
		return billingClientProvider.getProductsFlow()
	}

	/**
	 * Tracks billing-related events via telemetry.
	 *
	 * @param dataMap A map containing contextual data for the event.
	 */
	fun trackEvent(dataMap: HashMap<String, String>) {
		// These keys overwrite any entries with the same names that the caller already put in
		// dataMap.
		dataMap["Feature"] = "billing_v2"
		dataMap["Screen"] = "settings_account_screen"
		// Stores the Date.toString() text in the device's default time zone.
		dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
		// A missing account is recorded as the text "null".
		dataMap["AccountID"] = accountInfo.account?.accountId.toString()
		dsTelemetry.track(
			EventType.API.category,
			EventType.API.eventName,
			dataMap
		)
	}
}
