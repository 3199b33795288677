/*
 * Holds an immutable set of password-view theme values: four colors, an icon drawable resource id
 * and an icon tinting flag. The package-private constructor sets them once, and the overridden
 * getters return them. equals, hashCode and toString are all built from the same six fields, so
 * two instances with equal values compare equal and hash alike. For Android parceling,
 * writeToParcel writes the fields in a fixed order, and CREATOR rebuilds an instance through the
 * private Parcel constructor, which must read them back in that same order.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

final class AutoParcel_PasswordViewThemeConfiguration extends PasswordViewThemeConfiguration {

    /**
     * Colors are packed ARGB ints, so toString prints them as signed decimals: opaque black
     * 0xFF000000 shows as color=-16777216.
     */
    private final int color;
    private final int hintColor;
    private final int errorColor;
    private final int floatingHintColor;
    private final int iconResourceId;
    private final boolean iconTintingEnabled;

    AutoParcel_PasswordViewThemeConfiguration(
            int color,
            int hintColor,
            int errorColor,
            int floatingHintColor,
            int iconResourceId,
            boolean iconTintingEnabled) {
        this.color = color;
        this.hintColor = hintColor;
        this.errorColor = errorColor;
        this.floatingHintColor = floatingHintColor;
        this.iconResourceId = iconResourceId;
        this.iconTintingEnabled = iconTintingEnabled;
    }

    @ColorInt
    @Override
    public int getColor() {
        return color;
    }

    @ColorInt
    @Override
    public int getHintColor() {
        return hintColor;
    }

    @ColorInt
    @Override
    public int getErrorColor() {
        return errorColor;
    }

    @ColorInt
    @Override
    public int getFloatingHintColor() {
        return floatingHintColor;
    }

    @DrawableRes
    @Override
    public int getIconResourceId() {
        return iconResourceId;
    }

    @Override
    public boolean isIconTintingEnabled() {
        return iconTintingEnabled;
    }

    @Override
    public String toString() {
        return "PasswordViewThemeConfiguration{"
                + "color=" + color + ", "
                + "hintColor=" + hintColor + ", "
                + "errorColor=" + errorColor + ", "
                + "floatingHintColor=" + floatingHintColor + ", "
                + "iconResourceId=" + iconResourceId + ", "
                + "iconTintingEnabled=" + iconTintingEnabled
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any PasswordViewThemeConfiguration is accepted, not just this class, and its values are
        // read through its getters, so a different implementation holding the same six values also
        // compares equal here.
        if (o instanceof PasswordViewThemeConfiguration) {
            PasswordViewThemeConfiguration that = (PasswordViewThemeConfiguration) o;
            return (this.color == that.getColor())
                    && (this.hintColor == that.getHintColor())
                    && (this.errorColor == that.getErrorColor())
                    && (this.floatingHintColor == that.getFloatingHintColor())
                    && (this.iconResourceId == that.getIconResourceId())
                    && (this.iconTintingEnabled == that.isIconTintingEnabled());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 1000003 and XORs in the next field, in field
        // order, and int overflow simply wraps. Starting from 1, the first step yields 1000003 ^
        // color.
        int h = 1;
        h *= 1000003;
        h ^= color;
        h *= 1000003;
        h ^= hintColor;
        h *= 1000003;
        h ^= errorColor;
        h *= 1000003;
        h ^= floatingHintColor;
        h *= 1000003;
        h ^= iconResourceId;
        h *= 1000003;
        // The boolean is mapped to 1231 or 1237, the same values Boolean.hashCode uses.
        h ^= iconTintingEnabled ? 1231 : 1237;
        return h;
    }

    // AutoParcel Boilerplate.
    private AutoParcel_PasswordViewThemeConfiguration(Parcel in) {
        // Reads must follow the exact order of writeToParcel. Each readValue returns a boxed
        // Object, so a slot holding another type fails the cast, and a null fails the unboxing.
        this(
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue(),
                ((Integer) in.readValue(CL)).intValue(),
                ((Boolean) in.readValue(CL)).booleanValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(color);
        dest.writeValue(hintColor);
        dest.writeValue(errorColor);
        dest.writeValue(floatingHintColor);
        dest.writeValue(iconResourceId);
        dest.writeValue(iconTintingEnabled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared before CREATOR, so static initialization sets it before any parcel is unpacked.
     */
    private static final ClassLoader CL = AutoParcel_PasswordViewThemeConfiguration.class.getClassLoader();

    public static final Parcelable.Creator<AutoParcel_PasswordViewThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_PasswordViewThemeConfiguration>() {
        @Override
        public AutoParcel_PasswordViewThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_PasswordViewThemeConfiguration(in);
        }

        @Override
        public AutoParcel_PasswordViewThemeConfiguration[] newArray(int size) {
            return new AutoParcel_PasswordViewThemeConfiguration[size];
        }
    };

}
