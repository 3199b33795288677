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

    /** Kind of store product: a one-time purchase (envelope packs) or a subscription (plans). */
    public enum Type {
        INAPP,
        SUBS
    }

    /** A product with a subscription period is a subscription; any other a one-time purchase. */
    public Type getType() {
        String period = getSubscriptionPeriod();
        return period != null && !period.isEmpty() ? Type.SUBS : Type.INAPP;
    }
}
