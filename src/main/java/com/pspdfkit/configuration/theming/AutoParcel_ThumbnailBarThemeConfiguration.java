/*
 * Holds an immutable set of thumbnail-bar theme values: a background color, a thumbnail width and
 * height, and a thumbnail border color. The package-private constructor sets them once, and the
 * overridden getters return them. equals, hashCode and toString all work on these same four
 * fields. writeToParcel writes them in a fixed order, and CREATOR rebuilds an instance through the
 * private Parcel constructor, which reads them back in that order.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

final class AutoParcel_ThumbnailBarThemeConfiguration extends ThumbnailBarThemeConfiguration {

    private final int backgroundColor;
    /**
     * The getters declare a minimum of 1 for width and height, but that is only an annotation; the
     * constructor stores whatever it receives.
     */
    private final int thumbnailWidth;
    private final int thumbnailHeight;
    private final int thumbnailBorderColor;

    AutoParcel_ThumbnailBarThemeConfiguration(
            int backgroundColor,
            int thumbnailWidth,
            int thumbnailHeight,
            int thumbnailBorderColor) {
        this.backgroundColor = backgroundColor;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailBorderColor = thumbnailBorderColor;
    }

    @ColorInt
    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @IntRange(from = 1L)
    @Override
    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    @IntRange(from = 1L)
    @Override
    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    @ColorInt
    @Override
    public int getThumbnailBorderColor() {
        return thumbnailBorderColor;
    }

    @Override
    public String toString() {
        return "ThumbnailBarThemeConfiguration{"
                + "backgroundColor=" + backgroundColor + ", "
                + "thumbnailWidth=" + thumbnailWidth + ", "
                + "thumbnailHeight=" + thumbnailHeight + ", "
                + "thumbnailBorderColor=" + thumbnailBorderColor
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Comparison goes through the other object's getters, so any
        // ThumbnailBarThemeConfiguration with the same four values is equal, whatever its concrete
        // class.
        if (o instanceof ThumbnailBarThemeConfiguration) {
            ThumbnailBarThemeConfiguration that = (ThumbnailBarThemeConfiguration) o;
            return (this.backgroundColor == that.getBackgroundColor())
                    && (this.thumbnailWidth == that.getThumbnailWidth())
                    && (this.thumbnailHeight == that.getThumbnailHeight())
                    && (this.thumbnailBorderColor == that.getThumbnailBorderColor());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003, then XORs in each field, in declaration order, so equal field
        // values always give equal hashes, matching equals. Swapping width and height generally
        // changes the result, because each field is mixed in at a different step.
        int h = 1;
        h *= 1000003;
        h ^= backgroundColor;
        h *= 1000003;
        h ^= thumbnailWidth;
        h *= 1000003;
        h ^= thumbnailHeight;
        h *= 1000003;
        h ^= thumbnailBorderColor;
        return h;
    }

    // AutoParcel Boilerplate.
    private AutoParcel_ThumbnailBarThemeConfiguration(Parcel in) {
        // Four boxed Integer values are read in the order writeToParcel wrote them. If the order
        // changes in only one of the two methods, fields of the same int type, such as width and
        // height, would swap without any error.
        this(
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(backgroundColor);
        dest.writeValue(thumbnailWidth);
        dest.writeValue(thumbnailHeight);
        dest.writeValue(thumbnailBorderColor);
    }

    /**
     * Zero means the parcel carries no file descriptors; only plain int values are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    private static final ClassLoader CL = AutoParcel_ThumbnailBarThemeConfiguration.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcel_ThumbnailBarThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_ThumbnailBarThemeConfiguration>() {
        @Override
        public AutoParcel_ThumbnailBarThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailBarThemeConfiguration(in);
        }

        @Override
        public AutoParcel_ThumbnailBarThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailBarThemeConfiguration[size];
        }
    };

}
