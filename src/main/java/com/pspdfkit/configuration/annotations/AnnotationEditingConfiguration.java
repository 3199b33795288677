package com.pspdfkit.configuration.annotations;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies annotation editing configuration.
 *
 * Configuration uses the {@link android.os.Parcelable} pattern.
 *
 * Example:
 *
 * {@code
 *      //Creating default configuration
 *      AnnotationEditingConfiguration configuration = new AnnotationEditingConfiguration.Builder(context).build();
 * }
 */
public abstract class AnnotationEditingConfiguration implements Parcelable {
    /**
     * @return true if annotation editing is enabled, false otherwise.
     */
    public abstract boolean isAnnotationEditingEnabled();

    /**
     * @return List of {@link AnnotationType} which can be edited.
     */
    @NonNull
    public abstract List<AnnotationType> getEditableAnnotationTypes();

    /**
     * @return Name which is stored in Annotation as a property.
     */
    @Nullable
    public abstract String getDefaultCreatorName();

    /**
     * @return Color of annotation selection border.
     */
    @ColorInt
    public abstract int getSelectionBorderColor();

    /**
     * @return Color of the annotation resize handles.
     */
    @ColorInt
    public abstract int getSelectionScaleHandleColor();

    /**
     * @return Color of annotation edit circle for circle annotation or for line end points.
     */
    @ColorInt
    public abstract int getSelectionEditHandleColor();

    /**
     * @return Width of the annotation selection border.
     */
    public abstract int getSelectionBorderWidth();


    /**
     * @return A offset of annotation selection border related to annotation bounds.
     */
    public abstract int getSelectionPadding();

    /**
     * @return true if selection resizing is enabled.
     */
    public abstract boolean getSelectionResizeEnabled();

    /**
     * @return true if guide lines are enabled, false otherwise.
     */
    public abstract boolean getGuideLinesEnabled();

    /**
     * @return Guide line width.
     */
    @IntRange(from = 0)
    public abstract int getGuideLineWidth();

    /**
     * @return Color of guide line.
     */
    @ColorInt
    public abstract int getGuideLineColor();

    /**
     * @return The maximum snapping distance between annotation bounds and guideline in device pixels.
     */
    @FloatRange(from = 0)
    public abstract float getGuideSnapAllowance();

    /**
     * @return The guide line length is increased by this number of device pixel on each side of the bounds rect.
     */
    @IntRange(from = 0)
    public abstract int getGuideLineIncrease();

    /**
     * @return Controlling dash effect of guide line. For more info see {@link android.graphics.DashPathEffect}.
     */
    @Size(min = 2, multiple = 2)
    public abstract float[] getGuideLineIntervals();

    /**
     * @return true if annotation inspector is enabled.
     */
    public abstract boolean isAnnotationInspectorEnabled();

    /**
     * @return true if signature saving is enabled.
     */
    public abstract boolean isSignatureSavingEnabled();

    /**
     * @return true if the customer signature feature is enabled.
     */
    public abstract boolean isCustomerSignatureFeatureEnabled();

    /**
     * Collects settings for build(). Colors and sizes start from the context's theme, all feature
     * flags start enabled, the editable type list starts empty and the creator name null. Setters
     * overwrite one value each and return this, so calls can be chained in any order.
     */
    public static class Builder {
        private boolean annotationEditingEnabled = true;

        @NonNull
        private List<AnnotationType> editableAnnotationTypes = new ArrayList<>();
        
        @Nullable
        private String defaultCreatorName = null;

        /**
         * Color of annotation selection border.
         */
        private @ColorInt int selectionBorderColor;

        /**
         * Width of the annotation selection box border in device pixels.
         */
        private int selectionBorderWidth;

        /**
         * Color of the annotation resize handles.
         */
        private @ColorInt int selectionScaleHandleColor;

        /**
         * Color of annotation edit circle for line end points.
         */
        private @ColorInt int selectionEditHandleColor;

        /**
         * A offset of annotation selection border related to annotation bounds.
         */
        private int selectionPadding;

        private boolean selectionResizeEnabled = true;

        private boolean guideLinesEnabled = true;

        /**
         * Guide line width
         */
        private @IntRange(from = 0) int guideLineWidth;

        /**
         * Color of guide line.
         */
        private @ColorInt int guideLineColor;

        /**
         * The maximum snapping distance between annotation bounds and guideline in device pixels.
         */
        private @FloatRange(from = 0) float guideSnapAllowance = 30;

        /**
         * The guide line length is increased by this number of device pixel on each side of the bounds rect.
         */
        private @IntRange(from = 0) int guideLineIncrease;

        /**
         * Controlling dash effect of guide line.
         * For more info see {@link android.graphics.DashPathEffect}
         */
        private @Size(min = 2) float[] guideLineIntervals = new float[] { 5, 20 };

        private boolean annotationInspectorEnabled = true;

        private boolean signatureSavingEnabled = true;

        private boolean customerSignatureFeatureEnabled = true;

        /**
         * Needs a themed context. Theme values are read once here, so later theme changes do not
         * reach an existing Builder.
         */
        public Builder(@NonNull Context context) {
            Resources resources = context.getResources();

            // Reads the selection style with no attribute set: values come from the theme's
            // pspdf__annotationSelectionStyle attribute if it is set, otherwise from the
            // pspdf__AnnotationSelection style. Any attribute missing from both falls back to the
            // color or dimension resource passed as the default below.
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__AnnotationSelection, R.attr.pspdf__annotationSelectionStyle, R.style.pspdf__AnnotationSelection);
            selectionBorderColor = styledAttributes.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__borderColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_border));
            // getDimensionPixelSize rounds to whole pixels and turns any non-zero size into at
            // least one pixel, so a very thin border stays visible; the padding below uses
            // getDimensionPixelOffset, which truncates instead and can yield 0.
            selectionBorderWidth = styledAttributes.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__borderWidth, resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_border_width));
            selectionScaleHandleColor = styledAttributes.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__scaleHandleColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_scalehandle));
            selectionEditHandleColor = styledAttributes.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__editHandleColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_edithandle));
            selectionPadding = styledAttributes.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__padding, resources.getDimensionPixelOffset(R.dimen.pspdf__annotation_selection_padding));
            guideLineWidth = styledAttributes.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineWidth, resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_width));
            guideLineColor = styledAttributes.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_guide_line_color));
            guideLineIncrease = styledAttributes.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineIncrease, resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_increase));
            // The TypedArray goes back to the shared pool here, so it must not be read after this
            // line; any new attribute has to be read above it.
            styledAttributes.recycle();
        }

        /**
         * Disable annotation editing.
         */
        @NonNull
        public Builder disableAnnotationEditing() {
            this.annotationEditingEnabled = false;
            return this;
        }

        /**
         * Enable annotation editing.
         */
        @NonNull
        public Builder enableAnnotationEditing() {
            this.annotationEditingEnabled = true;
            return this;
        }

        /**
         * List of annotations to be editable. Null is replaced by an empty list.
         */
        @NonNull
        public Builder editableAnnotationTypes(@Nullable List<AnnotationType> editableAnnotationTypes) {
            // Null is replaced by a fresh empty list, which build() needs because the
            // configuration constructor throws NullPointerException on a null list.
            if (editableAnnotationTypes == null) {
                this.editableAnnotationTypes = new ArrayList<>();
            } else {
                // The list is kept by reference, not copied: changes the caller makes to it after
                // this call, or after build(), are seen by the built configuration.
                this.editableAnnotationTypes = editableAnnotationTypes;
            }
            return this;
        }

        /**
         * Name which is stored in Annotation as a property.
         */
        @NonNull
        public Builder defaultAnnotationCreator(@Nullable String defaultAnnotationCreator) {
            // Null is allowed and kept as is; it is also the default.
            this.defaultCreatorName = defaultAnnotationCreator;
            return this;
        }

        /**
         * Color of annotation selection border.
         */
        @NonNull
        public Builder setSelectionBorderColor(@ColorInt int color) {
            this.selectionBorderColor = color;
            return this;
        }

        /**
         * Width of the annotation selection box border in device pixels.
         */
        @NonNull
        public Builder setSelectionBorderWidth(int selectionBorderWidth) {
            this.selectionBorderWidth = selectionBorderWidth;
            return this;
        }

        /**
         * Color of the annotation resize handles.
         */
        @NonNull
        public Builder setSelectionScaleHandleColor(@ColorInt int color) {
            this.selectionScaleHandleColor = color;
            return this;
        }

        /**
         * Color of annotation edit circle for line end points.
         */
        @NonNull
        public Builder setSelectionEditHandleColor(@ColorInt int color) {
            this.selectionEditHandleColor = color;
            return this;
        }

        /**
         * A offset of annotation selection border related to annotation bounds.
         */
        @NonNull
        public Builder setSelectionPadding(@IntRange(from = 0) int selectionPadding) {
            // The range annotation is only checked by lint; no value is validated or clamped here,
            // and the same holds for the other size setters.
            this.selectionPadding = selectionPadding;
            return this;
        }

        /**
         * Enable or disable resizing of annotations on the page (on border).
         */
        @NonNull
        public Builder setSelectionResizeEnabled(boolean enabled) {
            this.selectionResizeEnabled = enabled;
            return this;
        }

        /**
         * Set whether guide lines are enabled.
         */
        public Builder setGuideLinesEnabled(boolean enabled) {
            this.guideLinesEnabled = enabled;
            return this;
        }

        /**
         * Set guide line width
         */
        public Builder setGuideLineWidth(@IntRange(from = 0) int guideLineWidth) {
            this.guideLineWidth = guideLineWidth;
            return this;
        }

        /**
         * Set guide line color
         */
        public Builder setGuideLineColor(@ColorInt int guideLineColor) {
            this.guideLineColor = guideLineColor;
            return this;
        }


        /**
         * Set The maximum snapping distance between annotation bounds and guideline in device pixels.
         */
        public Builder setGuideSnapAllowance(@FloatRange(from = 0) float guideSnapAllowance) {
            this.guideSnapAllowance = guideSnapAllowance;
            return this;
        }

        /**
         * Set  The guide line length is increased by this number of device pixel on each side of the bounds rect.
         */
        public Builder setGuideLineIncrease(@IntRange(from = 0) int guideLineIncrease) {
            this.guideLineIncrease = guideLineIncrease;
            return this;
        }


        /**
         * Controlling dash effect of guide line.
         */
        public Builder setGuideLineIntervals(@Size(min = 2, multiple = 2) float[] guideLineIntervals) {
            // Values alternate between dash and gap lengths, as for DashPathEffect, so the count
            // must be even and at least two: the default {5, 20} draws dashes 5 units long with 20
            // unit gaps. The array is kept by reference, and null makes build() throw
            // NullPointerException.
            this.guideLineIntervals = guideLineIntervals;
            return this;
        }

        /**
         * Enable or disable annotation inspector.
         */
        public Builder setAnnotationInspectorEnabled(boolean isEnabled) {
            this.annotationInspectorEnabled = isEnabled;
            return this;
        }

        /**
         * Enable or disable saving recently created signatures.
         */
        public Builder setSignatureSavingEnabled(boolean isEnabled) {
            this.signatureSavingEnabled = isEnabled;
            return this;
        }

        /**
         * Enable or disable using customer signature.
         */
        public Builder setCustomerSignatureFeatureEnabled(boolean isEnabled) {
            this.customerSignatureFeatureEnabled = isEnabled;
            return this;
        }

        /**
         * Build annotation editing configuration.
         */
        @NonNull
        public AnnotationEditingConfiguration build() {
            // Each call creates a new configuration, so one Builder can build several, and they
            // all share this Builder's list and interval array. The argument order must match the
            // constructor's parameters; many neighbours are plain ints, so swapping two still
            // compiles.
            return new AutoParcel_AnnotationEditingConfiguration(annotationEditingEnabled, editableAnnotationTypes, defaultCreatorName, selectionBorderColor, selectionScaleHandleColor, selectionEditHandleColor,
                    selectionBorderWidth, selectionPadding, selectionResizeEnabled, guideLinesEnabled, guideLineWidth, guideLineColor, guideSnapAllowance, guideLineIncrease, guideLineIntervals, annotationInspectorEnabled, signatureSavingEnabled, customerSignatureFeatureEnabled);
        }
    }
}
