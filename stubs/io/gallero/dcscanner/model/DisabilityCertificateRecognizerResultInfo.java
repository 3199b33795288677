// Stand-in for the scanning SDK's io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo (a document scanner SDK that no registry serves):
// a certificate reading; the workflow results only carry it.
package io.gallero.dcscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DisabilityCertificateRecognizerResultInfo implements Parcelable {
    public DisabilityCertificateRecognizerResultInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<DisabilityCertificateRecognizerResultInfo> CREATOR = new Creator<DisabilityCertificateRecognizerResultInfo>() {
        @Override
        public DisabilityCertificateRecognizerResultInfo createFromParcel(Parcel source) {
            return new DisabilityCertificateRecognizerResultInfo();
        }

        @Override
        public DisabilityCertificateRecognizerResultInfo[] newArray(int size) {
            return new DisabilityCertificateRecognizerResultInfo[size];
        }
    };
}
