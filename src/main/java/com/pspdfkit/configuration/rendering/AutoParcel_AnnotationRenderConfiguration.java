/*
 * Holds four link annotation colors as an immutable value: background and border for the normal
 * state, and background and border for the highlighted state. Values come in through the
 * package-private constructor or the private parcel constructor. The getters return the final
 * fields unchanged, and equals and hashCode use all four of them. writeToParcel and CREATOR move
 * the value through a Parcel, which stores no field names, so the read order in the parcel
 * constructor has to match the write order in writeToParcel.
 */
package com.pspdfkit.configuration.rendering;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;

final class AutoParcel_AnnotationRenderConfiguration extends AnnotationRenderConfiguration {

    private final int linkAnnotationBackgroundColor;
    private final int linkAnnotationBorderColor;
    private final int linkAnnotationHighlightBackgroundColor;
    private final int linkAnnotationHighlightBorderColor;

    AutoParcel_AnnotationRenderConfiguration(
            int linkAnnotationBackgroundColor,
            int linkAnnotationBorderColor,
            int linkAnnotationHighlightBackgroundColor,
            int linkAnnotationHighlightBorderColor) {
        this.linkAnnotationBackgroundColor = linkAnnotationBackgroundColor;
        this.linkAnnotationBorderColor = linkAnnotationBorderColor;
        this.linkAnnotationHighlightBackgroundColor = linkAnnotationHighlightBackgroundColor;
        this.linkAnnotationHighlightBorderColor = linkAnnotationHighlightBorderColor;
    }

    @ColorInt
    @Override
    public final int getLinkAnnotationBackgroundColor() {
        return linkAnnotationBackgroundColor;
    }

    @ColorInt
    @Override
    public final int getLinkAnnotationBorderColor() {
        return linkAnnotationBorderColor;
    }

    @ColorInt
    @Override
    public final int getLinkAnnotationHighlightBackgroundColor() {
        return linkAnnotationHighlightBackgroundColor;
    }

    @ColorInt
    @Override
    public final int getLinkAnnotationHighlightBorderColor() {
        return linkAnnotationHighlightBorderColor;
    }

    @Override
    public final String toString() {
        return "AnnotationRenderConfiguration{"
                + "linkAnnotationBackgroundColor=" + linkAnnotationBackgroundColor + ", "
                + "linkAnnotationBorderColor=" + linkAnnotationBorderColor + ", "
                + "linkAnnotationHighlightBackgroundColor=" + linkAnnotationHighlightBackgroundColor + ", "
                + "linkAnnotationHighlightBorderColor=" + linkAnnotationHighlightBorderColor
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AnnotationRenderConfiguration, not only this class, and reads the other side
        // through its getters, so another implementation holding the same four colors compares
        // equal.
        if (o instanceof AnnotationRenderConfiguration) {
            AnnotationRenderConfiguration that = (AnnotationRenderConfiguration) o;
            return (this.linkAnnotationBackgroundColor == that.getLinkAnnotationBackgroundColor())
                    && (this.linkAnnotationBorderColor == that.getLinkAnnotationBorderColor())
                    && (this.linkAnnotationHighlightBackgroundColor == that.getLinkAnnotationHighlightBackgroundColor())
                    && (this.linkAnnotationHighlightBorderColor == that.getLinkAnnotationHighlightBorderColor());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiplies by 1000003 before each XOR, so field order affects the result and int
        // overflow wraps without error. The first round gives 1 * 1000003 = 1000003, which is then
        // XORed with the background color. Equal objects get equal hashes because the same four
        // fields feed both methods.
        int h = 1;
        h *= 1000003;
        h ^= linkAnnotationBackgroundColor;
        h *= 1000003;
        h ^= linkAnnotationBorderColor;
        h *= 1000003;
        h ^= linkAnnotationHighlightBackgroundColor;
        h *= 1000003;
        h ^= linkAnnotationHighlightBorderColor;
        return h;
    }

    private static final ClassLoader classLoader = AutoParcel_AnnotationRenderConfiguration.class.getClassLoader();

    private AutoParcel_AnnotationRenderConfiguration(Parcel in) {
        // Reads the four values in the order writeToParcel wrote them. Each comes back as a boxed
        // Integer and is unboxed into the int constructor, so a parcel whose entries are not
        // Integers in this order fails with ClassCastException.
        this(
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader));
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(linkAnnotationBackgroundColor);
        dest.writeValue(linkAnnotationBorderColor);
        dest.writeValue(linkAnnotationHighlightBackgroundColor);
        dest.writeValue(linkAnnotationHighlightBorderColor);
    }

    @Override
    public final int describeContents() {
        // Zero because the parcel carries only plain values and no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by its name to rebuild instances from a Parcel; newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<AutoParcel_AnnotationRenderConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_AnnotationRenderConfiguration>() {
        @Override
        public final AutoParcel_AnnotationRenderConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_AnnotationRenderConfiguration(in);
        }

        @Override
        public final AutoParcel_AnnotationRenderConfiguration[] newArray(int size) {
            return new AutoParcel_AnnotationRenderConfiguration[size];
        }
    };

}
