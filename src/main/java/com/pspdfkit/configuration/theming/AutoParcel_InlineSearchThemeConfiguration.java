/*
 * Keeps a fixed set of eight inline-search theme values: six color ints, then two drawable
 * resource ids for the previous and next icons. It passes them through an Android Parcel. The
 * all-values constructor and the Parcel reader fill the same fields in the order writeToParcel
 * writes them, and equals, hashCode and toString go through the values in that order too. Equality
 * uses the InlineSearchThemeConfiguration getters, so it also matches other subclasses holding the
 * same values.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

final class AutoParcel_InlineSearchThemeConfiguration extends InlineSearchThemeConfiguration {
    /**
     * createFromParcel hands a dummy byte to the package-private constructor, which forwards to
     * the private Parcel constructor.
     */
    public static final Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration>() {
        @Override
        public final AutoParcel_InlineSearchThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_InlineSearchThemeConfiguration(in, (byte) 0);
        }

        @Override
        public final AutoParcel_InlineSearchThemeConfiguration[] newArray(int size) {
            return new AutoParcel_InlineSearchThemeConfiguration[size];
        }
    };
    /**
     * The class loader given to each readValue call while unmarshalling.
     */
    private static final ClassLoader classLoader = AutoParcel_InlineSearchThemeConfiguration.class.getClassLoader();
    private final int backIconColorTint;
    private final int hintTextColor;
    private final int nextIcon;
    private final int nextIconColorTint;
    private final int navigationTextColor;
    private final int prevIcon;
    private final int prevIconColorTint;
    private final int textColor;

    /**
     * The byte is ignored; it only gives this overload a signature distinct from the private
     * Parcel constructor.
     */
    AutoParcel_InlineSearchThemeConfiguration(Parcel x0, byte x1) {
        this(x0);
    }

    /**
     * Values are stored without checks; prevIcon and nextIcon are kept as raw resource ids, and 0
     * is stored like any other id.
     */
    AutoParcel_InlineSearchThemeConfiguration(int textColor2, int hintTextColor2, int navigationTextColor2, int prevIconColorTint2, int nextIconColorTint2, int backIconColorTint2, int prevIcon2, int nextIcon2) {
        this.textColor = textColor2;
        this.hintTextColor = hintTextColor2;
        this.navigationTextColor = navigationTextColor2;
        this.prevIconColorTint = prevIconColorTint2;
        this.nextIconColorTint = nextIconColorTint2;
        this.backIconColorTint = backIconColorTint2;
        this.prevIcon = prevIcon2;
        this.nextIcon = nextIcon2;
    }

    @Override
    @ColorInt
    public final int getTextColor() {
        return this.textColor;
    }

    @Override
    @ColorInt
    public final int getHintTextColor() {
        return this.hintTextColor;
    }

    @Override
    @ColorInt
    public final int getNavigationTextColor() {
        return this.navigationTextColor;
    }

    @Override
    @ColorInt
    public final int getPrevIconColorTint() {
        return this.prevIconColorTint;
    }

    @Override
    @ColorInt
    public final int getNextIconColorTint() {
        return this.nextIconColorTint;
    }

    @Override
    @ColorInt
    public final int getBackIconColorTint() {
        return this.backIconColorTint;
    }

    @Override
    @DrawableRes
    public final int getPrevIcon() {
        return this.prevIcon;
    }

    @Override
    @DrawableRes
    public final int getNextIcon() {
        return this.nextIcon;
    }

    @Override
    public final String toString() {
        return "InlineSearchThemeConfiguration{textColor=" + this.textColor + ", hintTextColor=" + this.hintTextColor + ", navigationTextColor=" + this.navigationTextColor + ", prevIconColorTint=" + this.prevIconColorTint + ", nextIconColorTint=" + this.nextIconColorTint + ", backIconColorTint=" + this.backIconColorTint + ", prevIcon=" + this.prevIcon + ", nextIcon=" + this.nextIcon + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Tests against the parent type, so null yields false and any subclass with matching
        // getter values is equal.
        if (!(o instanceof InlineSearchThemeConfiguration)) {
            return false;
        }
        InlineSearchThemeConfiguration that = (InlineSearchThemeConfiguration) o;
        // All eight fields are plain ints, so == is exact here, including for the two drawable
        // ids.
        if (this.textColor != that.getTextColor() || this.hintTextColor != that.getHintTextColor() || this.navigationTextColor != that.getNavigationTextColor() || this.prevIconColorTint != that.getPrevIconColorTint() || this.nextIconColorTint != that.getNextIconColorTint() || this.backIconColorTint != that.getBackIconColorTint() || this.prevIcon != that.getPrevIcon() || this.nextIcon != that.getNextIcon()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Same mixing as the other theme types: start with textColor ^ 1000003, then multiply by
        // 1000003 and XOR in each later field, wrapping on overflow. Because each step multiplies
        // before the XOR, swapping two values such as prevIcon and nextIcon usually changes the
        // hash.
        return ((((((((((((((this.textColor ^ 1000003) * 1000003) ^ this.hintTextColor) * 1000003) ^ this.navigationTextColor) * 1000003) ^ this.prevIconColorTint) * 1000003) ^ this.nextIconColorTint) * 1000003) ^ this.backIconColorTint) * 1000003) ^ this.prevIcon) * 1000003) ^ this.nextIcon;
    }

    private AutoParcel_InlineSearchThemeConfiguration(Parcel in) {
        // Arguments are evaluated left to right, so the eight reads follow the write order in
        // writeToParcel. Every entry must unbox as an Integer, so a null or non-Integer value
        // throws here.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the read order in the Parcel constructor; the flags are
        // ignored.
        dest.writeValue(Integer.valueOf(this.textColor));
        dest.writeValue(Integer.valueOf(this.hintTextColor));
        dest.writeValue(Integer.valueOf(this.navigationTextColor));
        dest.writeValue(Integer.valueOf(this.prevIconColorTint));
        dest.writeValue(Integer.valueOf(this.nextIconColorTint));
        dest.writeValue(Integer.valueOf(this.backIconColorTint));
        dest.writeValue(Integer.valueOf(this.prevIcon));
        dest.writeValue(Integer.valueOf(this.nextIcon));
    }
}
