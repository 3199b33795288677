/*
 * Wraps one store product's price text and micro-unit amount, and derives a numeric price from
 * them through floatPrice. The two price-string methods and getQuantity all start from floatPrice,
 * which parses the text with the default locale's currency format.
 */
package com.dalvoza.billing.domain.models

import java.text.NumberFormat
import java.text.ParseException
import java.util.Currency
import java.util.Locale
import math.MathUtils

data class ProductModel(
    val productId: String,
    val price: String,
    val title: String,
    var description: String?,
    val price_currency_code: String,
    var displayPlanName: String,
    val price_amount_micros: Long,
    val subscriptionPeriod: String,
    var name: String?
) {
    companion object {
        private const val ENVELOPE_PRICE = 0.99f

        // Prices returned from the PlayStore services are in MicroUnits.
        private const val PLAY_STORE_PRICE_PER_MICRO_UNIT = 1_000_000L
    }

    fun getAnnualToMonthlyPriceString(): String {
        val formatter = NumberFormat.getCurrencyInstance()

        // The formatter is switched to the product's currency only when the default currency
        // exists and differs; Currency.getInstance throws for an unknown code.
        if (formatter.currency != null && formatter.currency.currencyCode != price_currency_code) {
            formatter.currency = Currency.getInstance(price_currency_code)
        }

        // The value is converted to cents before rounding, so an annual price of 59.99 gives about
        // 499.92 here.
        val price = floatPrice / 12 * 100.0
        return formatter.format(MathUtils.roundMonthlyPrice(price) / 100.0)
    }

    fun getCurrency(): Currency? =
        NumberFormat.getCurrencyInstance(Locale.US).currency

    fun getPriceString(): String {
        val formatter = NumberFormat.getCurrencyInstance()

        if (formatter.currency != null && formatter.currency.currencyCode != price_currency_code) {
            formatter.currency = Currency.getInstance(price_currency_code)
        }

        val price = floatPrice * 100.0
        return formatter.format(MathUtils.roundPrice(price) / 100.0)
    }

    fun getProductDescription(): String = description ?: name ?: ""

    /**
     * This is the price divided by the envelope price, so a price of 4.95 gives about 5 before
     * rounding.
     */
    fun getQuantity(): Int = MathUtils.roundQuantity(floatPrice / ENVELOPE_PRICE)

    fun setProductTitleToDisplay(productTitle: String) {
        displayPlanName = productTitle
    }

    val floatPrice: Float
        get() {
            return try {
                // A null parse result counts as zero.
                NumberFormat.getCurrencyInstance().parse(price)?.toFloat() ?: 0f
            } catch (pe: ParseException) {
                // Fall back to the micro-unit amount when the price text is in another currency.
                val currency = NumberFormat.getCurrencyInstance().currency
                // A price of 4990000 micros gives 4.99 here; if the currencies match, the result
                // is 0.
                if (currency != null && currency.currencyCode != price_currency_code) {
                    price_amount_micros.toFloat() / PLAY_STORE_PRICE_PER_MICRO_UNIT
                } else 0f
            }
        }
}
