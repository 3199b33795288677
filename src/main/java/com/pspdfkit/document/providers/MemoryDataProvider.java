package com.pspdfkit.document.providers;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.pspdfkit.framework.HashUtils;
import com.pspdfkit.framework.LogUtils;

/**
 * Data provider used for PDF data that is only held in memory.
 */
public class MemoryDataProvider implements Parcelable, DataProvider {

    /**
     * This map holds data between writeToParcel and the parcel constructor, keyed by UID. Being
     * static, it lasts only as long as the process.
     */
    private static ArrayMap<String, byte[]> pendingData = new ArrayMap<String, byte[]>();

    public static final Creator<MemoryDataProvider> CREATOR = new Creator<MemoryDataProvider>() {
        @Override
        public MemoryDataProvider createFromParcel(Parcel in) {
            return new MemoryDataProvider(in);
        }

        @Override
        public MemoryDataProvider[] newArray(int size) {
            return new MemoryDataProvider[size];
        }
    };

    private @Nullable String uid = null;
    private @NonNull byte[] data;
    /**
     * This buffer is reused across read calls. It grows to the largest size requested and never
     * shrinks.
     */
    private @NonNull byte[] buffer = new byte[8 * 1024];

    protected MemoryDataProvider(Parcel in) {
        // The data itself is kept in a static map; only its UID is written to the parcel.
        String uid = in.readString();
        // The entry is removed on first restore. A second unparcel of the same UID, or one after
        // process death, gets an empty array.
        if (pendingData.containsKey(uid)) {
            this.data = pendingData.get(uid);
            pendingData.remove(uid);
        } else {
            LogUtils.log(7, "PSPDFKit", "Could not restore PDF activity - memory PDF data is not valid after process death.");
            this.data = new byte[0];
        }
    }

    /**
     * Create a data provider object from a memory byte array.
     *
     * @param pdfData PDF data, must not be null.
     */
    public MemoryDataProvider(@NonNull byte[] pdfData) {
        if (pdfData == null) {
            throw new IllegalArgumentException("PDF data must not be null!");
        }
        data = pdfData;
    }

    @Override
    public @NonNull byte[] read(long size, long offset) {
        // Increase the buffer size if needed so we can avoid allocations.
        if (size > buffer.length) {
            // Only the first size bytes are valid. The same array is returned and overwritten by
            // the next read, so callers must copy it first.
            buffer = new byte[(int) size];
        }

        // This throws IndexOutOfBoundsException when offset plus size exceeds the data length.
        System.arraycopy(data, (int) offset, buffer, 0, (int) size);

        return buffer;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public @NonNull String getUid() {
        if (uid == null) {
            // The hash is computed once and cached. Providers with identical bytes share a UID and
            // therefore one pendingData entry.
            uid = HashUtils.computeHash(data);
        }
        return uid;
    }

    @Override
    public @NonNull String getTitle() {
        return "";
    }

    @Override
    public void release() {
        // Clean up data arrays.
        data = new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String uid = getUid();
        pendingData.put(uid, data);
        dest.writeString(uid);
    }
}
