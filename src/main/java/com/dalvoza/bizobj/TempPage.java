/*
 * Stores a page's number, document id, scale, URI and pixel size in plain fields, implementing
 * Page's accessors as direct reads and writes. It is parceled so a page can pass between
 * components. The parcel constructor and writeToParcel must keep the same six-field order.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page held in memory, e.g. one just rendered from a PDF or fetched as an image.
 */
public class TempPage extends Page {

    /**
     * Rebuilds a page through the private parcel constructor; Android looks up this field by name
     * when unparceling.
     */
    public static final Parcelable.Creator<TempPage> CREATOR = new Parcelable.Creator<TempPage>() {
        @Override
        public TempPage createFromParcel(Parcel in) {
            return new TempPage(in);
        }

        @Override
        public TempPage[] newArray(int size) {
            return new TempPage[size];
        }
    };

    private int mNumber;
    private int mDocumentId;
    /**
     * Scale starts at 1, so a page made with the no-argument constructor is unscaled until
     * setScale is called; the parcel constructor overwrites it.
     */
    private float mScale = 1f;
    private String mUri;
    private int mWidth;
    private int mHeight;

    /**
     * All other fields start at 0 or null and are filled through the setters.
     */
    public TempPage() {
    }

    private TempPage(Parcel in) {
        mNumber = in.readInt();
        mDocumentId = in.readInt();
        mScale = in.readFloat();
        mUri = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNumber);
        dest.writeInt(mDocumentId);
        dest.writeFloat(mScale);
        dest.writeString(mUri);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    @Override
    public int getNumber() {
        return mNumber;
    }

    @Override
    public void setNumber(int number) {
        mNumber = number;
    }

    @Override
    public int getDocumentId() {
        return mDocumentId;
    }

    @Override
    public void setDocumentId(int id) {
        mDocumentId = id;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setUri(String s) {
        mUri = s;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setHeight(int height) {
        mHeight = height;
    }
}
