/*
 * Describes one accepted payment method by its type and the gateway that handles it, built from
 * either a server model or a signing-API method. The signing-API form is first copied into a
 * PaymentMethodModel, so both paths share one constructor and one gateway lookup through
 * PaymentGatewayFactory. The method is parceled as its type plus the gateway parcelable, and
 * isSupported needs a type, a gateway and that gateway's acceptance of the type.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.ink.payments.paymentGateway.PaymentGateway;
import com.dalvoza.ink.payments.paymentGateway.PaymentGatewayFactory;
import com.dalvoza.ink.signing.DSSigningApiPayment;
import com.dalvoza.restapi.models.PaymentMethodModel;

/**
 * One way in which a payment may be paid (creditcard, bankaccount, androidpay, paypal) and the
 * gateway that takes it.
 */
public class PaymentMethod implements Parcelable {

    private final String mType;
    private final PaymentGateway mGateway;

    public PaymentMethod(PaymentMethodModel model) {
        mType = model.type;
        // No gateway is built when the model names none, so getGateway can return null and
        // isSupported then returns false.
        mGateway = model.paymentGateway != null ? PaymentGatewayFactory.createGateway(model) : null;
    }

    public PaymentMethod(DSSigningApiPayment.Method method) {
        this(toModel(method));
    }

    private PaymentMethod(Parcel in) {
        mType = in.readString();
        // Uses PaymentGateway's class loader so the concrete gateway class written by
        // writeParcelable can be found when reading back.
        mGateway = in.readParcelable(PaymentGateway.class.getClassLoader());
    }

    /**
     * Copies only the gateway, type and publishable key; every other model field stays at its
     * default.
     */
    private static PaymentMethodModel toModel(DSSigningApiPayment.Method method) {
        PaymentMethodModel model = new PaymentMethodModel();
        model.paymentGateway = method.paymentGateway;
        model.type = method.type;
        model.stripePublishableKey = method.stripePublishableKey;
        return model;
    }

    public String getType() {
        return mType;
    }

    public PaymentGateway getGateway() {
        return mGateway;
    }

    /** Whether the app has a gateway for this method that takes its type. */
    public boolean isSupported() {
        return mType != null && mGateway != null && mGateway.isPaymentMethodSupported(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeParcelable(mGateway, flags);
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
