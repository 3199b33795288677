// Stand-in for the scanning SDK's io.gallero.payformscanner.model.PayFormRecognitionResult (a document scanner SDK that no registry serves):
// a payment-form reading; the workflow results only carry it.
package io.gallero.payformscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayFormRecognitionResult implements Parcelable {
    public PayFormRecognitionResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PayFormRecognitionResult> CREATOR = new Creator<PayFormRecognitionResult>() {
        @Override
        public PayFormRecognitionResult createFromParcel(Parcel source) {
            return new PayFormRecognitionResult();
        }

        @Override
        public PayFormRecognitionResult[] newArray(int size) {
            return new PayFormRecognitionResult[size];
        }
    };
}
