package com.dalvoza.bizobj;

import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvoza.ink.signing.DSSigningApiPayment;

import java.util.List;

/**
 * A payment that a payment tab asks of its recipient: the amount, how it may be paid and how far
 * it has come.
 */
public abstract class Payment implements Parcelable {

    /** Where a payment stands; kept in the database by ordinal, so new values go at the end. */
    public enum PaymentStatus {
        NEW,
        AUTH_COMPLETE,
        PAYMENT_COMPLETE,
        PAYMENT_SKIPPED,
        PAYMENT_CAPTURE_FAILED
    }

    /** The payment option that the app's payment screens carry out: paying at signing. */
    public static final String PAYMENT_OPTION_PAY_NOW = "pay_now";

    public abstract String getTabId();

    public abstract void setTabId(String tabId);

    public abstract boolean isOptional();

    public abstract PaymentStatus getStatus();

    public abstract void setStatus(PaymentStatus status);

    public abstract String getChargeId();

    public abstract String getGatewayName();

    public abstract String getGatewayDisplayName();

    public abstract String getBankName();

    public abstract String getPaymentOption();

    public abstract String getCurrencyCode();

    public abstract float getAmountTotal();

    public abstract boolean hasPayablePaymentMethods();

    public abstract List<PaymentMethod> getPaymentMethods();

    /** Takes the status and amounts of the signing page's newer copy of this payment. */
    public abstract Payment update(DSSigningApiPayment updated);

    /**
     * Whether the app can carry out the payment's option: a payment without an option is paid at
     * signing, like one whose option says so.
     */
    public boolean isPaymentOptionSupported() {
        String option = getPaymentOption();
        return TextUtils.isEmpty(option) || PAYMENT_OPTION_PAY_NOW.equalsIgnoreCase(option);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
