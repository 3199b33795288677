// Stand-in for PSPDFKit's com.pspdfkit.media.MediaUri (PSPDFKit for Android, not served by any
// registry): a media link, with its options in square brackets before the address, as in
// "[autoplay:true,offset:10]https://www.youtube.com/watch?v=...".
package com.pspdfkit.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaUri implements Parcelable {
    private final String options;
    private final String address;

    private MediaUri(String options, String address) {
        this.options = options;
        this.address = address;
    }

    public static MediaUri parse(String uri) {
        if (uri != null && uri.startsWith("[")) {
            int end = uri.indexOf(']');
            if (end > 0) {
                return new MediaUri(uri.substring(1, end), uri.substring(end + 1));
            }
        }
        return new MediaUri(null, uri);
    }

    public Uri getParsedUri() {
        return Uri.parse(address);
    }

    public MediaLinkUtils.VideoSettings getVideoSettingsFromOptions() {
        return MediaLinkUtils.getVideoSettingsFromOptions(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(options);
        dest.writeString(address);
    }

    public static final Creator<MediaUri> CREATOR = new Creator<MediaUri>() {
        @Override
        public MediaUri createFromParcel(Parcel source) {
            return new MediaUri(source.readString(), source.readString());
        }

        @Override
        public MediaUri[] newArray(int size) {
            return new MediaUri[size];
        }
    };
}
