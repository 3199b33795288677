// Stand-in for Box's com.box.onecloud.android.OneCloudData (the Box OneCloud SDK, not served by
// Maven Central): the file that the Box app hands over, carried as a Parcelable.
package com.box.onecloud.android;

import android.os.Parcel;
import android.os.Parcelable;

public class OneCloudData implements Parcelable {
    private final String fileName;
    private final long fileSize;

    public OneCloudData(String fileName, long fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    protected OneCloudData(Parcel in) {
        fileName = in.readString();
        fileSize = in.readLong();
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OneCloudData> CREATOR = new Creator<OneCloudData>() {
        @Override
        public OneCloudData createFromParcel(Parcel in) {
            return new OneCloudData(in);
        }

        @Override
        public OneCloudData[] newArray(int size) {
            return new OneCloudData[size];
        }
    };
}
