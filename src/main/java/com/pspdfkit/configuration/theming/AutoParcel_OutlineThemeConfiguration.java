/*
 * Holds eight fixed theme values for the outline and bookmarks views: four color ints and four
 * drawable resource ids (the list selector and the add, edit and done bookmark icons). The
 * package-private constructor and the Parcel-reading path set the same fields. writeToParcel
 * writes them in constructor order, so CREATOR can rebuild an equal instance. equals and hashCode
 * cover all eight values through the OutlineThemeConfiguration getters.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

final class AutoParcel_OutlineThemeConfiguration extends OutlineThemeConfiguration {
    /**
     * createFromParcel passes a throwaway byte to the package-private constructor, which forwards
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<AutoParcel_OutlineThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_OutlineThemeConfiguration>() {
        @Override
        public final AutoParcel_OutlineThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_OutlineThemeConfiguration(in, (byte) 0);
        }

        @Override
        public final AutoParcel_OutlineThemeConfiguration[] newArray(int size) {
            return new AutoParcel_OutlineThemeConfiguration[size];
        }
    };
    /**
     * The loader supplied to readValue during unmarshalling.
     */
    private static final ClassLoader classLoader = AutoParcel_OutlineThemeConfiguration.class.getClassLoader();
    private final int backgroundColor;
    private final int bookmarksAddIcon;
    private final int bookmarksBarBackgroundColor;
    private final int bookmarksBarIconColor;
    private final int bookmarksDoneIcon;
    private final int bookmarksEditIcon;
    private final int defaultTextColor;
    private final int listSelector;

    /**
     * The byte carries no data and is never read.
     */
    AutoParcel_OutlineThemeConfiguration(Parcel x0, byte x1) {
        this(x0);
    }

    /**
     * The second argument is a drawable id, not a color, even though it sits between two colors;
     * mixing up this order would still compile because all eight parameters are int.
     */
    AutoParcel_OutlineThemeConfiguration(int backgroundColor2, int listSelector2, int defaultTextColor2, int bookmarksBarIconColor2, int bookmarksBarBackgroundColor2, int bookmarksAddIcon2, int bookmarksEditIcon2, int bookmarksDoneIcon2) {
        this.backgroundColor = backgroundColor2;
        this.listSelector = listSelector2;
        this.defaultTextColor = defaultTextColor2;
        this.bookmarksBarIconColor = bookmarksBarIconColor2;
        this.bookmarksBarBackgroundColor = bookmarksBarBackgroundColor2;
        this.bookmarksAddIcon = bookmarksAddIcon2;
        this.bookmarksEditIcon = bookmarksEditIcon2;
        this.bookmarksDoneIcon = bookmarksDoneIcon2;
    }

    @Override
    @ColorInt
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    @DrawableRes
    public final int getListSelector() {
        return this.listSelector;
    }

    @Override
    @ColorInt
    public final int getDefaultTextColor() {
        return this.defaultTextColor;
    }

    @Override
    @ColorInt
    public final int getBookmarksBarIconColor() {
        return this.bookmarksBarIconColor;
    }

    @Override
    @ColorInt
    public final int getBookmarksBarBackgroundColor() {
        return this.bookmarksBarBackgroundColor;
    }

    @Override
    @DrawableRes
    public final int getBookmarksAddIcon() {
        return this.bookmarksAddIcon;
    }

    @Override
    @DrawableRes
    public final int getBookmarksEditIcon() {
        return this.bookmarksEditIcon;
    }

    @Override
    @DrawableRes
    public final int getBookmarksDoneIcon() {
        return this.bookmarksDoneIcon;
    }

    @Override
    public final String toString() {
        // Labelled with the parent type's name; ids and colors both print as plain decimal ints.
        return "OutlineThemeConfiguration{backgroundColor=" + this.backgroundColor + ", listSelector=" + this.listSelector + ", defaultTextColor=" + this.defaultTextColor + ", bookmarksBarIconColor=" + this.bookmarksBarIconColor + ", bookmarksBarBackgroundColor=" + this.bookmarksBarBackgroundColor + ", bookmarksAddIcon=" + this.bookmarksAddIcon + ", bookmarksEditIcon=" + this.bookmarksEditIcon + ", bookmarksDoneIcon=" + this.bookmarksDoneIcon + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Parent-type check: null returns false, and another OutlineThemeConfiguration subclass
        // with equal getter values returns true.
        if (!(o instanceof OutlineThemeConfiguration)) {
            return false;
        }
        OutlineThemeConfiguration that = (OutlineThemeConfiguration) o;
        if (this.backgroundColor != that.getBackgroundColor() || this.listSelector != that.getListSelector() || this.defaultTextColor != that.getDefaultTextColor() || this.bookmarksBarIconColor != that.getBookmarksBarIconColor() || this.bookmarksBarBackgroundColor != that.getBookmarksBarBackgroundColor() || this.bookmarksAddIcon != that.getBookmarksAddIcon() || this.bookmarksEditIcon != that.getBookmarksEditIcon() || this.bookmarksDoneIcon != that.getBookmarksDoneIcon()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts with backgroundColor ^ 1000003, then for each later value multiplies by 1000003
        // and XORs it in, wrapping on overflow. For example, with backgroundColor 0 the first
        // multiply already wraps to -721379959.
        return ((((((((((((((this.backgroundColor ^ 1000003) * 1000003) ^ this.listSelector) * 1000003) ^ this.defaultTextColor) * 1000003) ^ this.bookmarksBarIconColor) * 1000003) ^ this.bookmarksBarBackgroundColor) * 1000003) ^ this.bookmarksAddIcon) * 1000003) ^ this.bookmarksEditIcon) * 1000003) ^ this.bookmarksDoneIcon;
    }

    private AutoParcel_OutlineThemeConfiguration(Parcel in) {
        // Arguments are evaluated left to right, so the eight reads follow the write order; each
        // must unbox as a non-null Integer.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the Parcel constructor. A
        // mismatch silently swaps fields, because every value is an Integer and the casts still
        // succeed.
        dest.writeValue(Integer.valueOf(this.backgroundColor));
        dest.writeValue(Integer.valueOf(this.listSelector));
        dest.writeValue(Integer.valueOf(this.defaultTextColor));
        dest.writeValue(Integer.valueOf(this.bookmarksBarIconColor));
        dest.writeValue(Integer.valueOf(this.bookmarksBarBackgroundColor));
        dest.writeValue(Integer.valueOf(this.bookmarksAddIcon));
        dest.writeValue(Integer.valueOf(this.bookmarksEditIcon));
        dest.writeValue(Integer.valueOf(this.bookmarksDoneIcon));
    }
}
