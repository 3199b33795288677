/*
 * Stores twelve fixed theme values for the modular search view: eleven color ints for the panel,
 * input field, separator, list items and result highlight, plus one drawable resource id for the
 * list selector. Instances come from the package-private all-values constructor or from CREATOR
 * reading a Parcel. writeToParcel writes the values in constructor order, so a written instance
 * reads back equal. equals, hashCode and toString go through the values in the same order, and
 * equality uses the ModularSearchThemeConfiguration getters so other subclasses with the same
 * values match.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

final class AutoParcel_ModularSearchThemeConfiguration extends ModularSearchThemeConfiguration {
    /**
     * The Android framework looks this field up by name when rebuilding instances from a Parcel;
     * the placeholder byte routes the call to the private Parcel constructor.
     */
    public static final Parcelable.Creator<AutoParcel_ModularSearchThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_ModularSearchThemeConfiguration>() {
        @Override
        public final AutoParcel_ModularSearchThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ModularSearchThemeConfiguration(in, (byte) 0);
        }

        @Override
        public final AutoParcel_ModularSearchThemeConfiguration[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new AutoParcel_ModularSearchThemeConfiguration[size];
        }
    };
    /**
     * The loader for readValue; every value read here is an Integer.
     */
    private static final ClassLoader classLoader = AutoParcel_ModularSearchThemeConfiguration.class.getClassLoader();
    private final int backgroundColor;
    private final int highlightBackgroundColor;
    private final int highlightBorderColor;
    private final int highlightTextColor;
    private final int inputFieldBackgroundColor;
    private final int inputFieldHintColor;
    private final int inputFieldTextColor;
    private final int listItemBackgroundColor;
    private final int listItemSubtitleColor;
    private final int listItemTitleColor;
    /**
     * Holds a drawable resource id, not a color, although it is stored, compared and parcelled the
     * same way as the colors around it.
     */
    private final int listSelector;
    private final int separatorColor;

    /**
     * Ignores the byte and delegates to the Parcel constructor.
     */
    AutoParcel_ModularSearchThemeConfiguration(Parcel x0, byte x1) {
        this(x0);
    }

    /**
     * The argument order defines the Parcel layout and the comparison order in equals and
     * hashCode, and it differs from the alphabetical field list above. No value is validated.
     */
    AutoParcel_ModularSearchThemeConfiguration(int backgroundColor2, int inputFieldTextColor2, int inputFieldHintColor2, int inputFieldBackgroundColor2, int separatorColor2, int listItemBackgroundColor2, int listItemTitleColor2, int listItemSubtitleColor2, int listSelector2, int highlightBackgroundColor2, int highlightTextColor2, int highlightBorderColor2) {
        this.backgroundColor = backgroundColor2;
        this.inputFieldTextColor = inputFieldTextColor2;
        this.inputFieldHintColor = inputFieldHintColor2;
        this.inputFieldBackgroundColor = inputFieldBackgroundColor2;
        this.separatorColor = separatorColor2;
        this.listItemBackgroundColor = listItemBackgroundColor2;
        this.listItemTitleColor = listItemTitleColor2;
        this.listItemSubtitleColor = listItemSubtitleColor2;
        this.listSelector = listSelector2;
        this.highlightBackgroundColor = highlightBackgroundColor2;
        this.highlightTextColor = highlightTextColor2;
        this.highlightBorderColor = highlightBorderColor2;
    }

    @Override
    @ColorInt
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    @ColorInt
    public final int getInputFieldTextColor() {
        return this.inputFieldTextColor;
    }

    @Override
    @ColorInt
    public final int getInputFieldHintColor() {
        return this.inputFieldHintColor;
    }

    @Override
    @ColorInt
    public final int getInputFieldBackgroundColor() {
        return this.inputFieldBackgroundColor;
    }

    @Override
    @ColorInt
    public final int getSeparatorColor() {
        return this.separatorColor;
    }

    @Override
    @ColorInt
    public final int getListItemBackgroundColor() {
        return this.listItemBackgroundColor;
    }

    @Override
    @ColorInt
    public final int getListItemTitleColor() {
        return this.listItemTitleColor;
    }

    @Override
    @ColorInt
    public final int getListItemSubtitleColor() {
        return this.listItemSubtitleColor;
    }

    @Override
    @DrawableRes
    public final int getListSelector() {
        return this.listSelector;
    }

    @Override
    @ColorInt
    public final int getHighlightBackgroundColor() {
        return this.highlightBackgroundColor;
    }

    @Override
    @ColorInt
    public final int getHighlightTextColor() {
        return this.highlightTextColor;
    }

    @Override
    @ColorInt
    public final int getHighlightBorderColor() {
        return this.highlightBorderColor;
    }

    @Override
    public final String toString() {
        // Uses the parent type's name as the label and prints values as raw ints, so colors appear
        // as signed decimals; for example, opaque white 0xFFFFFFFF prints as -1.
        return "ModularSearchThemeConfiguration{backgroundColor=" + this.backgroundColor + ", inputFieldTextColor=" + this.inputFieldTextColor + ", inputFieldHintColor=" + this.inputFieldHintColor + ", inputFieldBackgroundColor=" + this.inputFieldBackgroundColor + ", separatorColor=" + this.separatorColor + ", listItemBackgroundColor=" + this.listItemBackgroundColor + ", listItemTitleColor=" + this.listItemTitleColor + ", listItemSubtitleColor=" + this.listItemSubtitleColor + ", listSelector=" + this.listSelector + ", highlightBackgroundColor=" + this.highlightBackgroundColor + ", highlightTextColor=" + this.highlightTextColor + ", highlightBorderColor=" + this.highlightBorderColor + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Checking the parent type means null and unrelated objects are rejected, while any
        // ModularSearchThemeConfiguration implementation can match.
        if (!(o instanceof ModularSearchThemeConfiguration)) {
            return false;
        }
        ModularSearchThemeConfiguration that = (ModularSearchThemeConfiguration) o;
        // Stops at the first differing value, comparing in constructor order; all twelve are ints,
        // so == is exact.
        if (this.backgroundColor != that.getBackgroundColor() || this.inputFieldTextColor != that.getInputFieldTextColor() || this.inputFieldHintColor != that.getInputFieldHintColor() || this.inputFieldBackgroundColor != that.getInputFieldBackgroundColor() || this.separatorColor != that.getSeparatorColor() || this.listItemBackgroundColor != that.getListItemBackgroundColor() || this.listItemTitleColor != that.getListItemTitleColor() || this.listItemSubtitleColor != that.getListItemSubtitleColor() || this.listSelector != that.getListSelector() || this.highlightBackgroundColor != that.getHighlightBackgroundColor() || this.highlightTextColor != that.getHighlightTextColor() || this.highlightBorderColor != that.getHighlightBorderColor()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Twelve rounds of the same scheme: h = backgroundColor ^ 1000003, then h = (h * 1000003)
        // ^ next for each remaining value, with int overflow wrapping. Since equals and this
        // method both use every field, objects that are equal always get equal hashes.
        return ((((((((((((((((((((((this.backgroundColor ^ 1000003) * 1000003) ^ this.inputFieldTextColor) * 1000003) ^ this.inputFieldHintColor) * 1000003) ^ this.inputFieldBackgroundColor) * 1000003) ^ this.separatorColor) * 1000003) ^ this.listItemBackgroundColor) * 1000003) ^ this.listItemTitleColor) * 1000003) ^ this.listItemSubtitleColor) * 1000003) ^ this.listSelector) * 1000003) ^ this.highlightBackgroundColor) * 1000003) ^ this.highlightTextColor) * 1000003) ^ this.highlightBorderColor;
    }

    private AutoParcel_ModularSearchThemeConfiguration(Parcel in) {
        // The twelve reads run left to right, in the order writeToParcel wrote them; each must
        // come back as a non-null Integer, or the cast or the unboxing throws.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    @Override
    public final int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Twelve boxed writes whose order must match the reads in the Parcel constructor; adding a
        // field means changing the constructor, this method and the reader together. The flags are
        // unused.
        dest.writeValue(Integer.valueOf(this.backgroundColor));
        dest.writeValue(Integer.valueOf(this.inputFieldTextColor));
        dest.writeValue(Integer.valueOf(this.inputFieldHintColor));
        dest.writeValue(Integer.valueOf(this.inputFieldBackgroundColor));
        dest.writeValue(Integer.valueOf(this.separatorColor));
        dest.writeValue(Integer.valueOf(this.listItemBackgroundColor));
        dest.writeValue(Integer.valueOf(this.listItemTitleColor));
        dest.writeValue(Integer.valueOf(this.listItemSubtitleColor));
        dest.writeValue(Integer.valueOf(this.listSelector));
        dest.writeValue(Integer.valueOf(this.highlightBackgroundColor));
        dest.writeValue(Integer.valueOf(this.highlightTextColor));
        dest.writeValue(Integer.valueOf(this.highlightBorderColor));
    }
}
