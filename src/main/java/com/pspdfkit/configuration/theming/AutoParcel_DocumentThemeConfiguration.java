/*
 * Holds ten fixed theme values for the document view (a background color plus search-result
 * colors, widths, paddings and corner-radius limits) and carries them across an Android Parcel.
 * Values enter through the package-private all-values constructor, or through CREATOR, which reads
 * a Parcel. writeToParcel writes them in that same constructor order, so an instance written out
 * and read back holds the same values. equals and hashCode check every value through the getters
 * on the other object, so any DocumentThemeConfiguration with matching values compares equal. The
 * only thing instances share is the static class loader used while reading.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

final class AutoParcel_DocumentThemeConfiguration extends DocumentThemeConfiguration {
    /**
     * Android finds this static CREATOR field by name when unmarshalling; createFromParcel passes
     * a placeholder byte so the call goes through the package-private constructor to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<AutoParcel_DocumentThemeConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_DocumentThemeConfiguration>() {
        @Override
        public final AutoParcel_DocumentThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_DocumentThemeConfiguration(in, (byte) 0);
        }

        @Override
        public final AutoParcel_DocumentThemeConfiguration[] newArray(int size) {
            // Only allocates the array; its slots stay null until the caller fills them.
            return new AutoParcel_DocumentThemeConfiguration[size];
        }
    };
    /**
     * Passed to every Parcel.readValue call; the values read back are boxed Integer and Float
     * objects rebuilt from the type tags that writeValue stored.
     */
    private static final ClassLoader classLoader = AutoParcel_DocumentThemeConfiguration.class.getClassLoader();
    private final int backgroundColor;
    private final int searchResultAnimationPadding;
    private final int searchResultAnnotationPadding;
    private final int searchResultBackgroundColor;
    private final int searchResultBorderColor;
    private final int searchResultBorderWidth;
    private final float searchResultCornerRadiusToHeightRatio;
    private final int searchResultMaxCornerRadius;
    private final int searchResultMinCornerRadius;
    private final int searchResultPadding;

    /**
     * The byte argument is ignored; this overload only forwards to the private Parcel constructor.
     */
    AutoParcel_DocumentThemeConfiguration(Parcel x0, byte x1) {
        this(x0);
    }

    /**
     * This parameter order, not the alphabetical field order above, is the order used by toString,
     * equals, hashCode and the Parcel format. No range checks are made, so a negative width or
     * ratio is stored as given despite the getter annotations.
     */
    AutoParcel_DocumentThemeConfiguration(int backgroundColor2, int searchResultBackgroundColor2, int searchResultBorderColor2, int searchResultBorderWidth2, int searchResultPadding2, int searchResultAnnotationPadding2, int searchResultAnimationPadding2, float searchResultCornerRadiusToHeightRatio2, int searchResultMinCornerRadius2, int searchResultMaxCornerRadius2) {
        this.backgroundColor = backgroundColor2;
        this.searchResultBackgroundColor = searchResultBackgroundColor2;
        this.searchResultBorderColor = searchResultBorderColor2;
        this.searchResultBorderWidth = searchResultBorderWidth2;
        this.searchResultPadding = searchResultPadding2;
        this.searchResultAnnotationPadding = searchResultAnnotationPadding2;
        this.searchResultAnimationPadding = searchResultAnimationPadding2;
        this.searchResultCornerRadiusToHeightRatio = searchResultCornerRadiusToHeightRatio2;
        this.searchResultMinCornerRadius = searchResultMinCornerRadius2;
        this.searchResultMaxCornerRadius = searchResultMaxCornerRadius2;
    }

    @Override
    @ColorInt
    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    @ColorInt
    public final int getSearchResultBackgroundColor() {
        return this.searchResultBackgroundColor;
    }

    @Override
    @ColorInt
    public final int getSearchResultBorderColor() {
        return this.searchResultBorderColor;
    }

    @Override
    @IntRange(from = 0)
    public final int getSearchResultBorderWidth() {
        return this.searchResultBorderWidth;
    }

    @Override
    @IntRange(from = 0)
    public final int getSearchResultPadding() {
        return this.searchResultPadding;
    }

    @Override
    @IntRange(from = 0)
    public final int getSearchResultAnnotationPadding() {
        return this.searchResultAnnotationPadding;
    }

    @Override
    @IntRange(from = 0)
    public final int getSearchResultAnimationPadding() {
        return this.searchResultAnimationPadding;
    }

    /**
     * The ratio is the only float in the set, so it is the one value that equals and hashCode
     * compare by bit pattern rather than with ==.
     */
    @Override
    @FloatRange(from = 0.0d)
    public final float getSearchResultCornerRadiusToHeightRatio() {
        return this.searchResultCornerRadiusToHeightRatio;
    }

    @Override
    @IntRange(from = 0)
    public final int getSearchResultMinCornerRadius() {
        return this.searchResultMinCornerRadius;
    }

    @Override
    @IntRange(from = 0)
    public final int getSearchResultMaxCornerRadius() {
        return this.searchResultMaxCornerRadius;
    }

    /**
     * The label uses the parent type's name, so logs show DocumentThemeConfiguration rather than
     * this class name.
     */
    @Override
    public final String toString() {
        return "DocumentThemeConfiguration{backgroundColor=" + this.backgroundColor + ", searchResultBackgroundColor=" + this.searchResultBackgroundColor + ", searchResultBorderColor=" + this.searchResultBorderColor + ", searchResultBorderWidth=" + this.searchResultBorderWidth + ", searchResultPadding=" + this.searchResultPadding + ", searchResultAnnotationPadding=" + this.searchResultAnnotationPadding + ", searchResultAnimationPadding=" + this.searchResultAnimationPadding + ", searchResultCornerRadiusToHeightRatio=" + this.searchResultCornerRadiusToHeightRatio + ", searchResultMinCornerRadius=" + this.searchResultMinCornerRadius + ", searchResultMaxCornerRadius=" + this.searchResultMaxCornerRadius + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The check is against the parent type, so null or an unrelated object returns false,
        // while another subclass of DocumentThemeConfiguration can still be equal.
        if (!(o instanceof DocumentThemeConfiguration)) {
            return false;
        }
        DocumentThemeConfiguration that = (DocumentThemeConfiguration) o;
        // The float goes through Float.floatToIntBits, so two NaN ratios count as equal and 0.0
        // and -0.0 count as different, which keeps equals in line with hashCode.
        if (this.backgroundColor != that.getBackgroundColor() || this.searchResultBackgroundColor != that.getSearchResultBackgroundColor() || this.searchResultBorderColor != that.getSearchResultBorderColor() || this.searchResultBorderWidth != that.getSearchResultBorderWidth() || this.searchResultPadding != that.getSearchResultPadding() || this.searchResultAnnotationPadding != that.getSearchResultAnnotationPadding() || this.searchResultAnimationPadding != that.getSearchResultAnimationPadding() || Float.floatToIntBits(this.searchResultCornerRadiusToHeightRatio) != Float.floatToIntBits(that.getSearchResultCornerRadiusToHeightRatio()) || this.searchResultMinCornerRadius != that.getSearchResultMinCornerRadius() || this.searchResultMaxCornerRadius != that.getSearchResultMaxCornerRadius()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from backgroundColor ^ 1000003, then for each later value in constructor order
        // multiplies by 1000003 and XORs the value in, letting int overflow wrap. With
        // backgroundColor 0 the first step gives 1000003, and multiplying that by 1000003 wraps to
        // -721379959 before searchResultBackgroundColor is mixed in. The float enters as its raw
        // bits, matching equals.
        return ((((((((((((((((((this.backgroundColor ^ 1000003) * 1000003) ^ this.searchResultBackgroundColor) * 1000003) ^ this.searchResultBorderColor) * 1000003) ^ this.searchResultBorderWidth) * 1000003) ^ this.searchResultPadding) * 1000003) ^ this.searchResultAnnotationPadding) * 1000003) ^ this.searchResultAnimationPadding) * 1000003) ^ Float.floatToIntBits(this.searchResultCornerRadiusToHeightRatio)) * 1000003) ^ this.searchResultMinCornerRadius) * 1000003) ^ this.searchResultMaxCornerRadius;
    }

    private AutoParcel_DocumentThemeConfiguration(Parcel in) {
        // Java evaluates arguments left to right, so the ten readValue calls consume the Parcel in
        // exactly the order writeToParcel wrote it. The eighth read must yield a Float and the
        // others an Integer, or the cast throws ClassCastException; a null value would throw
        // NullPointerException at intValue or floatValue.
        this(((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Float) in.readValue(classLoader)).floatValue(), ((Integer) in.readValue(classLoader)).intValue(), ((Integer) in.readValue(classLoader)).intValue());
    }

    @Override
    public final int describeContents() {
        // Zero means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each value is boxed so that writeValue stores its type tag with it. These ten writes
        // must stay in the same order as the reads in the Parcel constructor, or values land in
        // the wrong fields or fail the cast. The flags argument is not used.
        dest.writeValue(Integer.valueOf(this.backgroundColor));
        dest.writeValue(Integer.valueOf(this.searchResultBackgroundColor));
        dest.writeValue(Integer.valueOf(this.searchResultBorderColor));
        dest.writeValue(Integer.valueOf(this.searchResultBorderWidth));
        dest.writeValue(Integer.valueOf(this.searchResultPadding));
        dest.writeValue(Integer.valueOf(this.searchResultAnnotationPadding));
        dest.writeValue(Integer.valueOf(this.searchResultAnimationPadding));
        dest.writeValue(Float.valueOf(this.searchResultCornerRadiusToHeightRatio));
        dest.writeValue(Integer.valueOf(this.searchResultMinCornerRadius));
        dest.writeValue(Integer.valueOf(this.searchResultMaxCornerRadius));
    }
}
