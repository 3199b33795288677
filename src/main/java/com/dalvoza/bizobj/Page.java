package com.dalvoza.bizobj;

import android.net.Uri;
import android.os.Parcelable;

import java.io.File;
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

    /**
     * Removes the page's image file, named by its uri as a file: uri or a path; false when there
     * is none or it could not be removed.
     */
    public boolean deletePage() {
        String uri = getUri();
        if (uri == null || uri.isEmpty()) {
            return false;
        }
        String path = uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
        return path != null && new File(path).delete();
    }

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
