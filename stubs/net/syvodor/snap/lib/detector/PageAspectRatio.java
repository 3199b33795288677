// Stand-in for the scanning SDK's net.syvodor.snap.lib.detector.PageAspectRatio (a document
// scanner SDK that no registry serves): a page width to height ratio that a detected page must have.
package net.syvodor.snap.lib.detector;

import android.os.Parcel;
import android.os.Parcelable;

public class PageAspectRatio implements Parcelable {
    public final double width;
    public final double height;

    public PageAspectRatio(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getRatio() {
        return width / height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(width);
        dest.writeDouble(height);
    }

    public static final Creator<PageAspectRatio> CREATOR = new Creator<PageAspectRatio>() {
        @Override
        public PageAspectRatio createFromParcel(Parcel source) {
            return new PageAspectRatio(source.readDouble(), source.readDouble());
        }

        @Override
        public PageAspectRatio[] newArray(int size) {
            return new PageAspectRatio[size];
        }
    };
}
