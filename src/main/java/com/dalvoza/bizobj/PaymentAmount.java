/*
 * Builds a payment total either from the signing page's amount, whose values are already numbers,
 * or from the REST model's amount, whose values are strings parsed here. It parcels the three
 * values in a fixed order.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.ink.signing.DSSigningApiPayment;
import com.dalvoza.restapi.models.PaymentModel;

/**
 * The total of a payment: its currency, the amount shown and the amount in the currency's base
 * unit (e.g. cents).
 */
public class PaymentAmount implements Parcelable {

    private String mCurrency;
    /**
     * The displayed amount as a float. A float cannot hold every decimal exactly, so the base-unit
     * total is the exact count.
     */
    private float mTotal;
    private long mTotalInBaseUnits;

    public PaymentAmount(DSSigningApiPayment.Amount amount) {
        mCurrency = amount.currency;
        mTotal = amount.displayAmount;
        mTotalInBaseUnits = amount.amountInBaseUnit;
    }

    public PaymentAmount(PaymentModel.Amount amount) {
        mCurrency = amount.currency;
        // Padding is trimmed; a null or unparsable string gives 0. For example, " 12.50 " gives
        // 12.5, and "12,50" gives 0.
        mTotal = parseFloat(amount.displayAmount);
        // For example, "1250" gives 1250, while "12.50" is not a long and gives 0.
        mTotalInBaseUnits = parseLong(amount.amountInBaseUnit);
    }

    /**
     * Reads in the order that writeToParcel writes: currency, total, base-unit total.
     */
    private PaymentAmount(Parcel in) {
        mCurrency = in.readString();
        mTotal = in.readFloat();
        mTotalInBaseUnits = in.readLong();
    }

    private static float parseFloat(String value) {
        try {
            return value != null ? Float.parseFloat(value.trim()) : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static long parseLong(String value) {
        try {
            return value != null ? Long.parseLong(value.trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public float getTotal() {
        return mTotal;
    }

    public void setTotal(float total) {
        mTotal = total;
    }

    public long getTotalInBaseUnits() {
        return mTotalInBaseUnits;
    }

    public void setTotalInBaseUnits(long totalInBaseUnits) {
        mTotalInBaseUnits = totalInBaseUnits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrency);
        dest.writeFloat(mTotal);
        dest.writeLong(mTotalInBaseUnits);
    }

    /**
     * Android finds the creator through this field's name when it reads a PaymentAmount back from
     * a parcel.
     */
    public static final Parcelable.Creator<PaymentAmount> CREATOR = new Parcelable.Creator<PaymentAmount>() {
        @Override
        public PaymentAmount createFromParcel(Parcel in) {
            return new PaymentAmount(in);
        }

        @Override
        public PaymentAmount[] newArray(int size) {
            return new PaymentAmount[size];
        }
    };
}
