/*
 * Holds an immutable set of thumbnail-grid theme values: a background color, plus a text style
 * resource id and a background drawable resource id for item labels. The package-private
 * constructor fixes the values, and the overridden getters return them, while equals, hashCode and
 * toString are built from all three. writeToParcel and the private Parcel constructor, reached
 * through CREATOR, move the same three ints in one fixed order.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

final class AutoParcel_ThumbnailGridThemeConfiguration extends ThumbnailGridThemeConfiguration {

    private final int backgroundColor;
    /**
     * Style and drawable resource ids are kept as raw ints, so equality compares ids, not the
     * resources they point to.
     */
    private final int itemLabelTextStyle;
    private final int itemLabelBackground;

    AutoParcel_ThumbnailGridThemeConfiguration(
            int backgroundColor,
            int itemLabelTextStyle,
            int itemLabelBackground) {
        this.backgroundColor = backgroundColor;
        this.itemLabelTextStyle = itemLabelTextStyle;
        this.itemLabelBackground = itemLabelBackground;
    }

    @ColorInt
    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @StyleRes
    @Override
    public int getItemLabelTextStyle() {
        return itemLabelTextStyle;
    }

    @DrawableRes
    @Override
    public int getItemLabelBackground() {
        return itemLabelBackground;
    }

    @Override
    public String toString() {
        return "ThumbnailGridThemeConfiguration{"
                + "backgroundColor=" + backgroundColor + ", "
                + "itemLabelTextStyle=" + itemLabelTextStyle + ", "
                + "itemLabelBackground=" + itemLabelBackground
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Values of any ThumbnailGridThemeConfiguration implementation are read through its
        // getters, so instances of different concrete classes can still compare equal.
        if (o instanceof ThumbnailGridThemeConfiguration) {
            ThumbnailGridThemeConfiguration that = (ThumbnailGridThemeConfiguration) o;
            return (this.backgroundColor == that.getBackgroundColor())
                    && (this.itemLabelTextStyle == that.getItemLabelTextStyle())
                    && (this.itemLabelBackground == that.getItemLabelBackground());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The running value starts at 1, and for each field in order it is multiplied by 1000003,
        // with overflow wrapping, then XORed with the field.
        int h = 1;
        h *= 1000003;
        h ^= backgroundColor;
        h *= 1000003;
        h ^= itemLabelTextStyle;
        h *= 1000003;
        h ^= itemLabelBackground;
        return h;
    }

    // AutoParcel Boilerplate.
    private AutoParcel_ThumbnailGridThemeConfiguration(Parcel in) {
        // Three readValue calls mirror the three writeValue calls, and each result is cast to
        // Integer, so the parcel must hold ints at every slot.
        this(
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(backgroundColor);
        dest.writeValue(itemLabelTextStyle);
        dest.writeValue(itemLabelBackground);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final ClassLoader CL = AutoParcel_ThumbnailGridThemeConfiguration.class.getClassLoader();

    /**
     * Android looks up this public static field by name to unparcel the class; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<AutoParcel_ThumbnailGridThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_ThumbnailGridThemeConfiguration>() {
        @Override
        public AutoParcel_ThumbnailGridThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailGridThemeConfiguration(in);
        }

        @Override
        public AutoParcel_ThumbnailGridThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailGridThemeConfiguration[size];
        }
    };

}
