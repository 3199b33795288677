package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Theme configuration for the document display area.
 */
public abstract class DocumentThemeConfiguration implements Parcelable {

    /**
     * Builder that is initialized with the default values from the current theme.
     */
    public static class Builder {

        /**
         * Builder state starts from the theme and changes only through the setters below; all
         * sizes are in pixels.
         */
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int searchResultBackgroundColor;
        @ColorInt
        private int searchResultBorderColor;
        @IntRange(from = 0)
        private int searchResultBorderWidth;
        @IntRange(from = 0)
        private int searchResultPadding;
        @IntRange(from = 0)
        private int searchResultAnnotationPadding;
        @IntRange(from = 0)
        private int searchResultAnimationPadding;

        @FloatRange(from = 0.0)
        private float searchResultCornerRadiusToHeightRatio;
        @IntRange(from = 0)
        private int searchResultMinCornerRadius;
        @IntRange(from = 0)
        private int searchResultMaxCornerRadius;

        /**
         * Values come from the style that the theme's pspdf__documentStyle attribute points to,
         * falling back to the pspdf__Document style; the second argument of each read below
         * applies only when the attribute resolves to nothing.
         */
        public Builder(@NonNull Context context) {
            Resources res = context.getResources();
            TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__Document, R.attr.pspdf__documentStyle, R.style.pspdf__Document);

            backgroundColor = a.getColor(R.styleable.pspdf__Document_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_gray_light));
            searchResultBackgroundColor = a.getColor(
                    R.styleable.pspdf__Document_pspdf__searchResultBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_highlight));
            searchResultBorderColor = a.getColor(
                    R.styleable.pspdf__Document_pspdf__searchResultBorderColor, ContextCompat.getColor(context, R.color.pspdf__color_black));
            // getDimensionPixelSize rounds and turns any non-zero size into at least one pixel, so
            // a 0.4px border still draws 1px wide. The paddings below use getDimensionPixelOffset,
            // which truncates, so 2.7px becomes 2.
            searchResultBorderWidth = a.getDimensionPixelSize(
                    R.styleable.pspdf__Document_pspdf__searchResultBorderWidth, res.getDimensionPixelSize(R.dimen.pspdf__search_result_border_width));
            searchResultPadding = a.getDimensionPixelOffset(R.styleable.pspdf__Document_pspdf__searchResultPadding, res.getDimensionPixelOffset(R.dimen.pspdf__search_result_padding));
            searchResultAnnotationPadding = a.getDimensionPixelOffset(R.styleable.pspdf__Document_pspdf__searchResultAnnotationPadding, res.getDimensionPixelOffset(R.dimen.pspdf__search_result_annotation_padding));
            searchResultAnimationPadding = a.getDimensionPixelOffset(R.styleable.pspdf__Document_pspdf__searchResultAnimationPadding, res.getDimensionPixelOffset(R.dimen.pspdf__search_result_animation_padding));

            // The ratio is not a dimension, so its fallback is a literal: with 0.1, a result 30px
            // tall gets a 3px corner radius.
            searchResultCornerRadiusToHeightRatio = a.getFloat(R.styleable.pspdf__Document_pspdf__searchResultCornerRadiusToHeightRatio, 0.1f);
            searchResultMinCornerRadius = a.getDimensionPixelOffset(
                    R.styleable.pspdf__Document_pspdf__searchResultCornerRadiusMin, res.getDimensionPixelOffset(R.dimen.pspdf__search_result_min_corner_radius));
            searchResultMaxCornerRadius = a.getDimensionPixelOffset(
                    R.styleable.pspdf__Document_pspdf__searchResultCornerRadiusMax, res.getDimensionPixelOffset(R.dimen.pspdf__search_result_max_corner_radius));
            // Must stay after the last read, since a recycled TypedArray may not be used again.
            a.recycle();
        }

        /**
         * Sets the background color of the PDF scroll area behind the document.
         *
         * @param backgroundColor Background color in ARGB format.
         * @return This {@link Builder} object for chaining calls.
         * @deprecated Use {@link #backgroundColor(int)} instead.
         */
        @Deprecated
        @NonNull
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            // The deprecated setters write the same fields as their replacements, so whichever
            // call comes last wins.
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the color that will be used as the background of singular search results highlights.
         *
         * @param searchResultBackgroundColor Background color in ARGB format.
         * @return This {@link Builder} object for chaining calls.
         * @deprecated Use {@link #searchResultBackgroundColor(int)} instead.
         */
        @Deprecated
        @NonNull
        public Builder setSearchResultBackgroundColor(@ColorInt int searchResultBackgroundColor) {
            this.searchResultBackgroundColor = searchResultBackgroundColor;
            return this;
        }

        /**
         * Sets the border color for the currently displayed search result.
         *
         * @param searchResultBorderColor Border color in ARGB format.
         * @return This {@link Builder} object for chaining calls.
         * @deprecated Use {@link #searchResultBorderColor(int)} instead.
         */
        @Deprecated
        @NonNull
        public Builder setSearchResultBorderColor(@ColorInt int searchResultBorderColor) {
            this.searchResultBorderColor = searchResultBorderColor;
            return this;
        }

        /**
         * Sets the background color of the PDF scroll area behind the document.
         *
         * @param backgroundColor Background color in ARGB format.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder backgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the color that will be used as the background of singular search results highlights.
         *
         * @param searchResultBackgroundColor Background color in ARGB format.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultBackgroundColor(@ColorInt int searchResultBackgroundColor) {
            this.searchResultBackgroundColor = searchResultBackgroundColor;
            return this;
        }

        /**
         * Sets the border color for the currently displayed search result.
         *
         * @param searchResultBorderColor Border color in ARGB format.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultBorderColor(@ColorInt int searchResultBorderColor) {
            this.searchResultBorderColor = searchResultBorderColor;
            return this;
        }

        /**
         * Sets the width of the border that highlights the currently displayed search result.
         *
         * @param searchResultBorderWidth Width of the border in pixels.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultBorderWidth(@IntRange(from = 0) int searchResultBorderWidth) {
            // None of the setters validate; a negative width or padding is stored as given despite
            // the declared range.
            this.searchResultBorderWidth = searchResultBorderWidth;
            return this;
        }

        /**
         * Sets the padding around a search result bounding box that is used to draw the
         * search result highlighting area in pixels.
         *
         * @param searchResultHighlightPadding Search result highlighting padding.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultPadding(@IntRange(from = 0) int searchResultHighlightPadding) {
            this.searchResultPadding = searchResultHighlightPadding;
            return this;
        }

        /**
         * Sets the padding around a search result bounding box that is used for annotations, in pixels.
         *
         * @param searchResultAnnotationPadding Annotation padding.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultAnnotationPadding(@IntRange(from = 0) int searchResultAnnotationPadding) {
            this.searchResultAnnotationPadding = searchResultAnnotationPadding;
            return this;
        }

        /**
         * Sets the padding around a search result bounding box that is used for the search result
         * animation, in pixels.
         *
         * @param searchResultAnimationPadding Animating area padding in pixels.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultAnimationPadding(@IntRange(from = 0) int searchResultAnimationPadding) {
            this.searchResultAnimationPadding = searchResultAnimationPadding;
            return this;
        }

        /**
         * Sets the ratio between the search result corner radius and the search result height.
         *
         * @param searchResultCornerRadiusToHeightRatio Corner radius to height ratio.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultCornerRadiusToHeightRatio(@FloatRange(from = 0.0) float searchResultCornerRadiusToHeightRatio) {
            this.searchResultCornerRadiusToHeightRatio = searchResultCornerRadiusToHeightRatio;
            return this;
        }

        /**
         * Sets the minimum search result corner radius.
         *
         * @param searchResultMinCornerRadius Minimum radius value.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultMinCornerRadius(@IntRange(from = 0) int searchResultMinCornerRadius) {
            this.searchResultMinCornerRadius = searchResultMinCornerRadius;
            return this;
        }

        /**
         * Sets the maximum search result corner radius.
         *
         * @param searchResultMaxCornerRadius Maximum radius value.
         * @return This {@link Builder} object for chaining calls.
         */
        @NonNull
        public Builder searchResultMaxCornerRadius(@IntRange(from = 0) int searchResultMaxCornerRadius) {
            this.searchResultMaxCornerRadius = searchResultMaxCornerRadius;
            return this;
        }

        /**
         * Builds a new {@link DocumentThemeConfiguration} instance with all of the values set on
         * this builder.
         *
         * @return A new  {@link DocumentThemeConfiguration} instance.
         */
        @NonNull
        public DocumentThemeConfiguration build() {
            // Arguments are positional and mostly plain ints, so swapping two would still compile;
            // keep this order in line with the constructor's parameters. Each call builds a fresh
            // instance from the current fields and leaves the builder reusable.
            return new AutoParcel_DocumentThemeConfiguration(backgroundColor,
                    searchResultBackgroundColor,
                    searchResultBorderColor,
                    searchResultBorderWidth,
                    searchResultPadding,
                    searchResultAnnotationPadding,
                    searchResultAnimationPadding,
                    searchResultCornerRadiusToHeightRatio,
                    searchResultMinCornerRadius,
                    searchResultMaxCornerRadius);
        }
    }

    /**
     * Returns the background color of the PDF scroll area behind the document.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * Returns the color that will be used as the background of singular search results highlights.
     */
    @ColorInt
    public abstract int getSearchResultBackgroundColor();

    /**
     * Returns the border color for the currently displayed search result.
     */
    @ColorInt
    public abstract int getSearchResultBorderColor();

    /**
     * Returns the width of the border that highlights the currently displayed search result.
     */
    @IntRange(from = 0)
    public abstract int getSearchResultBorderWidth();

    /**
     * Returns the padding around a search result bounding box that is used to draw the search
     * result highlighting area in pixels.
     */
    @IntRange(from = 0)
    public abstract int getSearchResultPadding();

    /**
     * Returns the padding around a search result bounding box that is used for annotations, in pixels.
     */
    @IntRange(from = 0)
    public abstract int getSearchResultAnnotationPadding();

    /**
     * Returns the padding around a search result bounding box that is used for the search result
     * animation, in pixels.
     */
    @IntRange(from = 0)
    public abstract int getSearchResultAnimationPadding();

    /**
     * Minimum search result corner radius, in pixels.
     */
    @IntRange(from = 0)
    public abstract int getSearchResultMinCornerRadius();

    /**
     * Factor applied to a search result's height to get its corner radius.
     */
    @FloatRange(from = 0.0)
    public abstract float getSearchResultCornerRadiusToHeightRatio();

    /**
     * Maximum search result corner radius, in pixels.
     */
    @IntRange(from = 0)
    public abstract int getSearchResultMaxCornerRadius();
}
