// Stand-in for the scanning SDK's io.gallero.sdk.barcode.entity.BarcodeScanningResult (a document scanner SDK that no registry serves):
// a barcode found on a frame; the workflow results only carry it.
package io.gallero.sdk.barcode.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeScanningResult implements Parcelable {
    public BarcodeScanningResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<BarcodeScanningResult> CREATOR = new Creator<BarcodeScanningResult>() {
        @Override
        public BarcodeScanningResult createFromParcel(Parcel source) {
            return new BarcodeScanningResult();
        }

        @Override
        public BarcodeScanningResult[] newArray(int size) {
            return new BarcodeScanningResult[size];
        }
    };
}
