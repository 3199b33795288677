// Stand-in for the scanning SDK's io.gallero.mrzscanner.model.MRZRecognitionResult (a document scanner SDK that no registry serves):
// a machine-readable-zone reading; the workflow results only carry it.
package io.gallero.mrzscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MRZRecognitionResult implements Parcelable {
    public MRZRecognitionResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MRZRecognitionResult> CREATOR = new Creator<MRZRecognitionResult>() {
        @Override
        public MRZRecognitionResult createFromParcel(Parcel source) {
            return new MRZRecognitionResult();
        }

        @Override
        public MRZRecognitionResult[] newArray(int size) {
            return new MRZRecognitionResult[size];
        }
    };
}
