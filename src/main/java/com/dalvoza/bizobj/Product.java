package com.dalvoza.bizobj;

import java.util.Currency;

/**
 * A product that can be bought in the store: an envelope pack or a plan subscription.
 */
public abstract class Product {

    public abstract String getAnnualToMonthlyPriceString();

    public abstract Currency getCurrency();

    public abstract float getPrice();

    public abstract long getPriceAmountMicros();

    public abstract String getPriceCurrencyCode();

    public abstract String getPriceString();

    public abstract String getProductDescription();

    public abstract String getProductId();

    public abstract int getQuantity();

    public abstract String getSubscriptionPeriod();
}
