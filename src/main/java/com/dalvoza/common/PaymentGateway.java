/*
 * Parcelable base for payment gateway settings; each subclass reports its kind through getType and
 * writes its own fields.
 */
package com.dalvoza.common;

import android.os.Parcelable;

public abstract class PaymentGateway implements Parcelable {

  @Override
  public int describeContents() {
    return 0;
  }

    public enum PaymentGatewayType {
        STRIPE, PAYPAL
    }

    public abstract PaymentGatewayType getType();
}
