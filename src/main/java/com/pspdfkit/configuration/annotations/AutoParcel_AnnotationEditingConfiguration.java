/*
 * Holds one immutable snapshot of annotation editing settings and moves it across Android parcels.
 * The builder's build call passes all eighteen values positionally to the package-private
 * constructor, which rejects a null type list or a null interval array. Getters return the stored
 * values, and equals, hashCode and toString are based on those values. writeToParcel and the
 * private Parcel constructor must handle the fields in exactly the same order, because the parcel
 * carries no field names.
 */
package com.pspdfkit.configuration.annotations;

import android.os.Parcel;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.pspdfkit.annotations.AnnotationType;

import java.util.Arrays;
import java.util.List;

/**
 * Outside this package, instances come only from the builder's build call or from CREATOR when a
 * parcel is read.
 */
final class AutoParcel_AnnotationEditingConfiguration extends AnnotationEditingConfiguration {

    /**
     * Android's Parcelable contract needs this public static field. createFromParcel hands the
     * parcel to the private constructor below. newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<AutoParcel_AnnotationEditingConfiguration> CREATOR =
        new Creator<AutoParcel_AnnotationEditingConfiguration>() {
            @Override
            public AutoParcel_AnnotationEditingConfiguration createFromParcel(Parcel in) {
                return new AutoParcel_AnnotationEditingConfiguration(in);
            }

            @Override
            public AutoParcel_AnnotationEditingConfiguration[] newArray(int size) {
                return new AutoParcel_AnnotationEditingConfiguration[size];
            }
        };

    /**
     * Passed to each readValue call so values such as the annotation type list are resolved with
     * the class loader that loaded this class.
     */
    private static final ClassLoader parcelClassLoader =
        AutoParcel_AnnotationEditingConfiguration.class.getClassLoader();

    private final boolean annotationEditingEnabled;
    /**
     * The caller's list is stored as the same instance and returned by the getter without a copy.
     * Changes made to that list after build are therefore visible here, and they also change
     * equals and hashCode results.
     */
    private final List<AnnotationType> editableAnnotationTypes;
    private final String defaultCreatorName;
    private final int selectionBorderColor;
    private final int selectionScaleHandleColor;
    private final int selectionEditHandleColor;
    private final int selectionBorderWidth;
    private final int selectionPadding;
    private final boolean selectionResizeEnabled;
    private final boolean guideLinesEnabled;
    private final int guideLineWidth;
    private final int guideLineColor;
    private final float guideSnapAllowance;
    private final int guideLineIncrease;
    /**
     * Kept private and never handed out directly. The getter returns a clone, and equals reads the
     * field directly when both sides are this class.
     */
    private final float[] guideLineIntervals;
    private final boolean annotationInspectorEnabled;
    private final boolean signatureSavingEnabled;
    private final boolean customerSignatureFeatureEnabled;

    /**
     * The parameter order must match the argument list in the builder's build call. Many
     * neighbours share the int type, so swapping two of them, for example border width and
     * padding, would still compile but would store each value in the wrong field.
     */
    AutoParcel_AnnotationEditingConfiguration(
            boolean annotationEditingEnabled,
            List<AnnotationType> editableAnnotationTypes,
            String defaultCreatorName,
            int selectionBorderColor,
            int selectionScaleHandleColor,
            int selectionEditHandleColor,
            int selectionBorderWidth,
            int selectionPadding,
            boolean selectionResizeEnabled,
            boolean guideLinesEnabled,
            int guideLineWidth,
            int guideLineColor,
            float guideSnapAllowance,
            int guideLineIncrease,
            float[] guideLineIntervals,
            boolean annotationInspectorEnabled,
            boolean signatureSavingEnabled,
            boolean customerSignatureFeatureEnabled) {
        this.annotationEditingEnabled = annotationEditingEnabled;
        // The builder replaces a null list with an empty one, so this check fails only on a direct
        // call or on a parcel that carried null in this position.
        if (editableAnnotationTypes == null) {
            throw new NullPointerException("Null editableAnnotationTypes");
        }
        this.editableAnnotationTypes = editableAnnotationTypes;
        this.defaultCreatorName = defaultCreatorName;
        this.selectionBorderColor = selectionBorderColor;
        this.selectionScaleHandleColor = selectionScaleHandleColor;
        this.selectionEditHandleColor = selectionEditHandleColor;
        this.selectionBorderWidth = selectionBorderWidth;
        this.selectionPadding = selectionPadding;
        this.selectionResizeEnabled = selectionResizeEnabled;
        this.guideLinesEnabled = guideLinesEnabled;
        this.guideLineWidth = guideLineWidth;
        this.guideLineColor = guideLineColor;
        this.guideSnapAllowance = guideSnapAllowance;
        this.guideLineIncrease = guideLineIncrease;
        // The builder's default is {5, 20}, but its setter accepts null, and in that case build
        // throws here. The size annotations (at least two, even count) are not enforced at
        // runtime.
        if (guideLineIntervals == null) {
            throw new NullPointerException("Null guideLineIntervals");
        }
        this.guideLineIntervals = guideLineIntervals;
        this.annotationInspectorEnabled = annotationInspectorEnabled;
        this.signatureSavingEnabled = signatureSavingEnabled;
        this.customerSignatureFeatureEnabled = customerSignatureFeatureEnabled;
    }

    @Override
    public boolean isAnnotationEditingEnabled() {
        return annotationEditingEnabled;
    }

    @NonNull
    @Override
    public List<AnnotationType> getEditableAnnotationTypes() {
        return editableAnnotationTypes;
    }

    @Nullable
    @Override
    public String getDefaultCreatorName() {
        return defaultCreatorName;
    }

    @Override @ColorInt
    public int getSelectionBorderColor() {
        return selectionBorderColor;
    }

    @Override @ColorInt
    public int getSelectionScaleHandleColor() {
        return selectionScaleHandleColor;
    }

    @Override @ColorInt
    public int getSelectionEditHandleColor() {
        return selectionEditHandleColor;
    }

    @Override
    public int getSelectionBorderWidth() {
        return selectionBorderWidth;
    }

    @Override
    public int getSelectionPadding() {
        return selectionPadding;
    }

    @Override
    public boolean getSelectionResizeEnabled() {
        return selectionResizeEnabled;
    }

    @Override
    public boolean getGuideLinesEnabled() {
        return guideLinesEnabled;
    }

    @Override @IntRange(from=0)
    public int getGuideLineWidth() {
        return guideLineWidth;
    }

    @Override @ColorInt
    public int getGuideLineColor() {
        return guideLineColor;
    }

    @Override @FloatRange(from=0)
    public float getGuideSnapAllowance() {
        return guideSnapAllowance;
    }

    @Override @IntRange(from=0)
    public int getGuideLineIncrease() {
        return guideLineIncrease;
    }

    @Override @Size(min=2, multiple=2)
    public float[] getGuideLineIntervals() {
        // Cloned on each call so a caller cannot change this object's dash pattern. Editing the
        // returned array has no effect on the stored values.
        return guideLineIntervals.clone();
    }

    @Override
    public boolean isAnnotationInspectorEnabled() {
        return annotationInspectorEnabled;
    }

    @Override
    public boolean isSignatureSavingEnabled() {
        return signatureSavingEnabled;
    }

    @Override
    public boolean isCustomerSignatureFeatureEnabled() {
        return customerSignatureFeatureEnabled;
    }

    @Override
    public String toString() {
        // The interval array goes through Arrays.toString, so the builder default prints as [5.0,
        // 20.0] instead of an array identity.
        return "AnnotationEditingConfiguration{"
            + "annotationEditingEnabled=" + annotationEditingEnabled + ", "
            + "editableAnnotationTypes=" + editableAnnotationTypes + ", "
            + "defaultCreatorName=" + defaultCreatorName + ", "
            + "selectionBorderColor=" + selectionBorderColor + ", "
            + "selectionScaleHandleColor=" + selectionScaleHandleColor + ", "
            + "selectionEditHandleColor=" + selectionEditHandleColor + ", "
            + "selectionBorderWidth=" + selectionBorderWidth + ", "
            + "selectionPadding=" + selectionPadding + ", "
            + "selectionResizeEnabled=" + selectionResizeEnabled + ", "
            + "guideLinesEnabled=" + guideLinesEnabled + ", "
            + "guideLineWidth=" + guideLineWidth + ", "
            + "guideLineColor=" + guideLineColor + ", "
            + "guideSnapAllowance=" + guideSnapAllowance + ", "
            + "guideLineIncrease=" + guideLineIncrease + ", "
            + "guideLineIntervals=" + Arrays.toString(guideLineIntervals) + ", "
            + "annotationInspectorEnabled=" + annotationInspectorEnabled + ", "
            + "signatureSavingEnabled=" + signatureSavingEnabled + ", "
            + "customerSignatureFeatureEnabled=" + customerSignatureFeatureEnabled
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AnnotationEditingConfiguration) {
            AnnotationEditingConfiguration that = (AnnotationEditingConfiguration) o;
            // Accepts any AnnotationEditingConfiguration and compares it through its getters. The
            // float uses floatToIntBits, so NaN equals NaN but 0.0f and -0.0f differ. Intervals
            // are compared by content, and reading the other object's field directly when it is
            // this class avoids the clone in its getter.
            return (this.annotationEditingEnabled == that.isAnnotationEditingEnabled())
                && (this.editableAnnotationTypes.equals(that.getEditableAnnotationTypes()))
                && ((this.defaultCreatorName == null) ? (that.getDefaultCreatorName() == null) : this.defaultCreatorName.equals(that.getDefaultCreatorName()))
                && (this.selectionBorderColor == that.getSelectionBorderColor())
                && (this.selectionScaleHandleColor == that.getSelectionScaleHandleColor())
                && (this.selectionEditHandleColor == that.getSelectionEditHandleColor())
                && (this.selectionBorderWidth == that.getSelectionBorderWidth())
                && (this.selectionPadding == that.getSelectionPadding())
                && (this.selectionResizeEnabled == that.getSelectionResizeEnabled())
                && (this.guideLinesEnabled == that.getGuideLinesEnabled())
                && (this.guideLineWidth == that.getGuideLineWidth())
                && (this.guideLineColor == that.getGuideLineColor())
                && (Float.floatToIntBits(this.guideSnapAllowance) == Float.floatToIntBits(that.getGuideSnapAllowance()))
                && (this.guideLineIncrease == that.getGuideLineIncrease())
                && (Arrays.equals(this.guideLineIntervals, ((that instanceof AutoParcel_AnnotationEditingConfiguration) ? ((AutoParcel_AnnotationEditingConfiguration) that).guideLineIntervals : that.getGuideLineIntervals())))
                && (this.annotationInspectorEnabled == that.isAnnotationInspectorEnabled())
                && (this.signatureSavingEnabled == that.isSignatureSavingEnabled())
                && (this.customerSignatureFeatureEnabled == that.isCustomerSignatureFeatureEnabled());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in turn by XOR and then multiplication by 1000003, and int overflow
        // simply wraps. Booleans map to 1231 or 1237, as Boolean.hashCode does. Example: with
        // editing enabled, the first step gives 1000003 ^ 1231 = 1001100, which is then
        // multiplied. Every field used in equals is mixed in here, using the same per-field
        // comparison, so equal objects hash alike.
        int h = 1000003;
        h ^= (this.annotationEditingEnabled ? 1231 : 1237);
        h *= 1000003;
        h ^= this.editableAnnotationTypes.hashCode();
        h *= 1000003;
        h ^= (this.defaultCreatorName == null) ? 0 : this.defaultCreatorName.hashCode();
        h *= 1000003;
        h ^= this.selectionBorderColor;
        h *= 1000003;
        h ^= this.selectionScaleHandleColor;
        h *= 1000003;
        h ^= this.selectionEditHandleColor;
        h *= 1000003;
        h ^= this.selectionBorderWidth;
        h *= 1000003;
        h ^= this.selectionPadding;
        h *= 1000003;
        h ^= (this.selectionResizeEnabled ? 1231 : 1237);
        h *= 1000003;
        h ^= (this.guideLinesEnabled ? 1231 : 1237);
        h *= 1000003;
        h ^= this.guideLineWidth;
        h *= 1000003;
        h ^= this.guideLineColor;
        h *= 1000003;
        h ^= Float.floatToIntBits(this.guideSnapAllowance);
        h *= 1000003;
        h ^= this.guideLineIncrease;
        h *= 1000003;
        h ^= Arrays.hashCode(this.guideLineIntervals);
        h *= 1000003;
        h ^= (this.annotationInspectorEnabled ? 1231 : 1237);
        h *= 1000003;
        h ^= (this.signatureSavingEnabled ? 1231 : 1237);
        h *= 1000003;
        h ^= (this.customerSignatureFeatureEnabled ? 1231 : 1237);
        return h;
    }

    /**
     * Reads values in the same order writeToParcel wrote them. Each primitive arrives boxed and is
     * cast and unboxed. If the order drifts or a null appears in a primitive slot, this throws
     * ClassCastException or NullPointerException. The list cast is unchecked, so its element types
     * are not verified here.
     */
    private AutoParcel_AnnotationEditingConfiguration(Parcel in) {
        this(
            (((Boolean) in.readValue(parcelClassLoader)).booleanValue()),
            (List<AnnotationType>) in.readValue(parcelClassLoader),
            (String) in.readValue(parcelClassLoader),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (((Boolean) in.readValue(parcelClassLoader)).booleanValue()),
            (((Boolean) in.readValue(parcelClassLoader)).booleanValue()),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (((Float) in.readValue(parcelClassLoader)).floatValue()),
            (((Integer) in.readValue(parcelClassLoader)).intValue()),
            (float[]) in.readValue(parcelClassLoader),
            (((Boolean) in.readValue(parcelClassLoader)).booleanValue()),
            (((Boolean) in.readValue(parcelClassLoader)).booleanValue()),
            (((Boolean) in.readValue(parcelClassLoader)).booleanValue()));
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value so readValue can rebuild the right type.
        // Any new field must be added at the same position here and in the Parcel constructor. The
        // flags argument is not used.
        dest.writeValue(annotationEditingEnabled);
        dest.writeValue(editableAnnotationTypes);
        dest.writeValue(defaultCreatorName);
        dest.writeValue(selectionBorderColor);
        dest.writeValue(selectionScaleHandleColor);
        dest.writeValue(selectionEditHandleColor);
        dest.writeValue(selectionBorderWidth);
        dest.writeValue(selectionPadding);
        dest.writeValue(selectionResizeEnabled);
        dest.writeValue(guideLinesEnabled);
        dest.writeValue(guideLineWidth);
        dest.writeValue(guideLineColor);
        dest.writeValue(guideSnapAllowance);
        dest.writeValue(guideLineIncrease);
        dest.writeValue(guideLineIntervals);
        dest.writeValue(annotationInspectorEnabled);
        dest.writeValue(signatureSavingEnabled);
        dest.writeValue(customerSignatureFeatureEnabled);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that no special objects such as file descriptors are among the
        // written values.
        return 0;
    }

}
