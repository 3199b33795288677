package com.dalvoza.bizobj;

import android.os.Parcelable;

import java.util.Objects;

/**
 * One page of a paged document: its number, the document it belongs to, its size in points, the
 * scale it is shown at and the uri of its image.
 */
public abstract class Page implements Parcelable {

    public abstract int getNumber();

    public abstract void setNumber(int number);

    public abstract int getDocumentId();

    public abstract void setDocumentId(int id);

    public abstract float getScale();

    public abstract void setScale(float scale);

    public abstract String getUri();

    public abstract void setUri(String s);

    public abstract int getWidth();

    public abstract void setWidth(int width);

    public abstract int getHeight();

    public abstract void setHeight(int height);

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Pages are equal when their values are, so a page restored from a parcel or read from the
     * database matches the envelope's page.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Page))
            return false;
        Page other = (Page) obj;
        return getNumber() == other.getNumber()
                && getDocumentId() == other.getDocumentId()
                && getWidth() == other.getWidth()
                && getHeight() == other.getHeight()
                && Float.compare(getScale(), other.getScale()) == 0
                && Objects.equals(getUri(), other.getUri());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getNumber(), getDocumentId(), getWidth(), getHeight(), getScale(), getUri());
    }
}
