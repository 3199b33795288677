package com.dalvoza.restapi.models

import com.dalvoza.bizobj.Product
import math.MathUtils
import java.text.NumberFormat
import java.text.ParseException
import java.util.Currency
import java.util.Locale

class ProductModel(private val productId: String,
                   private val price: String,
                   val title: String,
                   val description: String?,
                   private val price_currency_code: String,
                   private val price_amount_micros: Long,
                   private val subscriptionPeriod: String,
                   private val name: String?) : Product() {

    companion object {
        private const val ENVELOPE_PRICE = 0.99f
        private const val PLAY_STORE_PRICE_PER_MICROUNIT = 1000000L
    }

    /**
     * Monthly price string derived from the annual price.
     */
    override fun getAnnualToMonthlyPriceString(): String {
        val nf = NumberFormat.getCurrencyInstance()
        // Keeps the default locale's layout but shows the product's currency; an unknown code
        // makes Currency.getInstance throw.
        if (nf.currency.currencyCode != getPriceCurrencyCode()) {
            nf.currency = Currency.getInstance(getPriceCurrencyCode())
        }

        // Rounds half up to cents, e.g. 119.99 / 12 = 9.999, times 100 is 999.9, rounded to 1000,
        // giving 10.00.
        return nf.format(MathUtils.roundHalfUp(getPrice() / 12 * 100.0) / 100.0)
    }

    /**
     * US currency.
     */
    override fun getCurrency(): Currency {
        // Always US dollars, whatever price_currency_code holds.
        return (NumberFormat.getCurrencyInstance(Locale.US)).currency
    }

    /**
     * Float representation of the price.
     */
    override fun getPrice(): Float {
        try {
            // Parsing uses the default locale's currency format, so a price written in another
            // format throws.
            return NumberFormat.getCurrencyInstance().parse(price).toFloat()
        } catch (parseException: ParseException) {
            // Fall back to the micros amount when the currency differs,
            // else strip everything but digits and dots from the price.
            val whatTheUserSees = NumberFormat.getCurrencyInstance()

            if (whatTheUserSees.currency.currencyCode != getPriceCurrencyCode()) {
                // Micros to units, e.g. 4990000 / 1000000 = 4.99.
                return getPriceAmountMicros() / PLAY_STORE_PRICE_PER_MICROUNIT.toFloat()
            } else {
                return try {
                    price.replace("[^\\d.]".toRegex(), "").toFloat()
                } catch (t: Throwable) {
                    // Any failure here makes the price 0.
                    0.0f
                }
            }
        }
    }

    /**
     * Returns the price in micros
     */
    override fun getPriceAmountMicros(): Long {
        return price_amount_micros
    }

    /**
     * Returns the code for currency used to purchase
     */
    override fun getPriceCurrencyCode(): String {
        return price_currency_code
    }

    /**
     * String representation of the price.
     */
    override fun getPriceString(): String {
        val nf = NumberFormat.getCurrencyInstance()
        if (nf.currency.currencyCode != getPriceCurrencyCode()) {
            nf.currency = Currency.getInstance(getPriceCurrencyCode())
        }

        // Rounds up to the next cent, unlike the half-up monthly price, e.g. 9.991 becomes 10.00.
        return nf.format(MathUtils.roundUp(getPrice() * 100.0) / 100.0)
    }

    override fun getProductDescription(): String {
        return description ?: name ?: ""
    }

    /**
     * Product ID
     */
    override fun getProductId(): String {
        return productId
    }

    /**
     * Number of envelopes that this will grant the user.
     */
    override fun getQuantity(): Int {
        // Rounds up, e.g. 4.99 / 0.99 = 5.04 grants 6.
        return MathUtils.ceilToInt(getPrice() / ENVELOPE_PRICE)
    }

    /**
     * Subscription Period
     */
    override fun getSubscriptionPeriod(): String {
        return subscriptionPeriod
    }
}
