/*
 * Holds one payment line and carries it between Android components as a Parcelable. The two
 * converting constructors turn two shapes of server line item into this form. They parse the
 * amount text to a float through parseAmount and set units to 1, and the model form also keeps the
 * amount reference text. The parcel constructor and writeToParcel read and write the seven fields
 * in the same order, which lets CREATOR rebuild the item.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.ink.signing.DSSigningApiPayment;
import com.dalvoza.restapi.models.PaymentModel;

/**
 * One line of a payment: what is paid for (name, item code, description, quantity) and its
 * amount.
 */
public class PaymentLineItem implements Parcelable {

    private String mName;
    private String mItemCode;
    private String mDescription;
    private String mQuantity;
    private float mAmount;
    /** Number of units that the amount is for. */
    private int mUnits;
    /** The number tab whose value gives the amount, where the server names one. */
    private String mAmountReference;

    public PaymentLineItem(String name, String itemCode, String description, String quantity, float amount, int units) {
        mName = name;
        mItemCode = itemCode;
        mDescription = description;
        mQuantity = quantity;
        mAmount = amount;
        mUnits = units;
    }

    public PaymentLineItem(DSSigningApiPayment.LineItem item) {
        // The signing-API item's amount text becomes the amount, e.g. " 12.50 " gives 12.5f and
        // "abc" gives 0; quantity is kept as text and units are fixed at 1.
        this(item.name, item.itemCode, item.description, item.quantity, parseAmount(item.amount), 1);
    }

    public PaymentLineItem(PaymentModel.LineItem item) {
        // The model gives no quantity or plain amount, so quantity stays null and the amount is
        // the reference text parsed as a number, which is 0 unless that text is numeric.
        this(item.name, item.itemCode, item.description, null, parseAmount(item.amountReference), 1);
        mAmountReference = item.amountReference;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; adding a field means
     * changing both.
     */
    private PaymentLineItem(Parcel in) {
        mName = in.readString();
        mItemCode = in.readString();
        mDescription = in.readString();
        mQuantity = in.readString();
        mAmount = in.readFloat();
        mUnits = in.readInt();
        mAmountReference = in.readString();
    }

    /** The amount written as a number; 0 when the text holds none (e.g. a tab reference). */
    private static float parseAmount(String amount) {
        try {
            // Trimming lets padded numbers parse; null gives 0 without reaching the parser.
            return amount != null ? Float.parseFloat(amount.trim()) : 0f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public String getName() {
        return mName;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getQuantity() {
        return mQuantity;
    }

    public float getAmount() {
        return mAmount;
    }

    public int getUnits() {
        return mUnits;
    }

    public String getAmountReference() {
        return mAmountReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mItemCode);
        dest.writeString(mDescription);
        dest.writeString(mQuantity);
        dest.writeFloat(mAmount);
        dest.writeInt(mUnits);
        dest.writeString(mAmountReference);
    }

    public static final Parcelable.Creator<PaymentLineItem> CREATOR = new Parcelable.Creator<PaymentLineItem>() {
        @Override
        public PaymentLineItem createFromParcel(Parcel in) {
            return new PaymentLineItem(in);
        }

        @Override
        public PaymentLineItem[] newArray(int size) {
            return new PaymentLineItem[size];
        }
    };
}
