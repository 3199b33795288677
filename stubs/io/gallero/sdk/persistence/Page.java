// Stand-in for the scanning SDK's io.gallero.sdk.persistence.Page (a document scanner SDK that no
// registry serves): a captured page, known by its id.
package io.gallero.sdk.persistence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class Page implements Parcelable {
    private final String pageId;

    public Page() {
        this(UUID.randomUUID().toString());
    }

    public Page(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageId);
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source.readString());
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
