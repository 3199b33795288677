/*
 * Implements BillingPlan over values that are fixed at construction, and makes the plan
 * Parcelable. Every getter returns its field as given. writeToParcel and CREATOR.createFromParcel
 * must write and read the same fields in the same order, with enums carried as ordinals and the
 * downgrade carried behind a presence flag.
 */
package com.dalvoza.core.data.billing

import android.os.Parcel
import android.os.Parcelable
import com.dalvoza.bizobj.SuccessorPlan

/**
 * A billing plan held in memory, as the billing answer gave it. The answer is asked without its
 * successor plans, so they are empty unless given.
 */
class TempBillingPlan @JvmOverloads constructor(
    private val planId: String?,
    private val planName: String?,
    private val paymentMethod: PaymentMethod?,
    private val paymentCycle: PaymentCycle?,
    private val notificationType: Int,
    AppStoreReceiptExpirationDate: String?,
    AppStoreReceiptPurchaseDate: String?,
    private val productId: String?,
    downgradeRequestInformation: DowngradeProductInfo?,
    private val currencyCode: String?,
    private val successorPlans: List<SuccessorPlan> = emptyList()
) : BillingPlan() {

    /**
     * The constructor parameters with capitalized names are plain parameters, not properties, so
     * these fields keep their values for the getters and the parcel.
     */
    private val expirationDate: String? = AppStoreReceiptExpirationDate
    private val purchaseDate: String? = AppStoreReceiptPurchaseDate
    private val downgradeProductInfo: DowngradeProductInfo? = downgradeRequestInformation

    override fun getName(): String? = planName

    override fun getPlanId(): String? = planId

    override fun getPaymentMethod(): PaymentMethod? = paymentMethod

    override fun getPaymentCycle(): PaymentCycle? = paymentCycle

    /**
     * notificationType is a non-null Int, so this boxed value is never null even though the return
     * type allows it.
     */
    override fun getSubscriptionState(): Int? = notificationType

    override fun getExpirationDate(): String? = expirationDate

    override fun getPurchaseDate(): String? = purchaseDate

    override fun getProductId(): String? = productId

    override fun getCurrencyCode(): String? = currencyCode

    override fun getDowngradeProductInfo(): DowngradeProductInfo? = downgradeProductInfo

    override fun getSuccessorPlans(): List<SuccessorPlan> = successorPlans

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(planId)
        dest.writeString(planName)
        // A null enum is written as -1, which createFromParcel turns back into null. Any other
        // value is an index into values(), so the enum constants must be in the same order on both
        // sides.
        dest.writeInt(paymentMethod?.ordinal ?: -1)
        dest.writeInt(paymentCycle?.ordinal ?: -1)
        dest.writeInt(notificationType)
        dest.writeString(expirationDate)
        dest.writeString(purchaseDate)
        dest.writeString(productId)
        // The flag comes first, and both downgrade strings are written even without a downgrade
        // (as nulls), so the reader always consumes the same number of values. For example, no
        // downgrade writes 0, null, null.
        dest.writeInt(if (downgradeProductInfo != null) 1 else 0)
        dest.writeString(downgradeProductInfo?.downgradeRequestProductId)
        dest.writeString(downgradeProductInfo?.downgradeRequestCreation)
        dest.writeString(currencyCode)
        // writeList writes each element through Parcel.writeValue, so successor plans must be of a
        // type that Parcel can write.
        dest.writeList(successorPlans)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TempBillingPlan> = object : Parcelable.Creator<TempBillingPlan> {
            override fun createFromParcel(source: Parcel): TempBillingPlan {
                val planId = source.readString()
                val planName = source.readString()
                val method = source.readInt()
                val cycle = source.readInt()
                val notificationType = source.readInt()
                val expirationDate = source.readString()
                val purchaseDate = source.readString()
                val productId = source.readString()
                val hasDowngrade = source.readInt() == 1
                val downgradeProductId = source.readString()
                val downgradeCreation = source.readString()
                val currencyCode = source.readString()
                // A null list becomes empty, and filterIsInstance drops any element that is not a
                // SuccessorPlan.
                val successorPlans = source.readArrayList(TempBillingPlan::class.java.classLoader)
                    ?.filterIsInstance<SuccessorPlan>() ?: emptyList()
                return TempBillingPlan(
                    planId,
                    planName,
                    if (method >= 0) PaymentMethod.values()[method] else null,
                    if (cycle >= 0) PaymentCycle.values()[cycle] else null,
                    notificationType,
                    expirationDate,
                    purchaseDate,
                    productId,
                    if (hasDowngrade) DowngradeProductInfo(downgradeProductId, downgradeCreation) else null,
                    currencyCode,
                    successorPlans
                )
            }

            override fun newArray(size: Int): Array<TempBillingPlan?> = arrayOfNulls(size)
        }
    }
}
