package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

import auto.parcel.AutoParcel;

/**
 * Holds configuration for the theme of the thumbnail bar.
 */
@AutoParcel
public abstract class ThumbnailBarThemeConfiguration implements Parcelable {

    /**
     * @return background color for the thumbnail bar.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * @return width of the thumbnails in the thumbnail bar.
     */
    @IntRange(from = 1)
    public abstract int getThumbnailWidth();

    /**
     * @return height of the thumbnails in the thumbnail bar.
     */
    @IntRange(from = 1)
    public abstract int getThumbnailHeight();

    /**
     * @return border color of the thumbnails.
     */
    @ColorInt
    public abstract int getThumbnailBorderColor();

    /**
     * Builds {@link ThumbnailBarThemeConfiguration}.
     */
    public static class Builder {
        /**
         * Both sizes are in pixels and always above 0. Every write, including the themed defaults,
         * goes through the checked setters.
         */
        @IntRange(from = 1)
        private int thumbnailWidth;

        @IntRange(from = 1)
        private int thumbnailHeight;

        @ColorInt
        private int backgroundColor;

        @ColorInt
        private int thumbnailBorderColor;

        /**
         * Creates a new {@link Builder} instance.
         */
        public Builder(@NonNull final Context context) {
            // A null attribute set means no XML attributes are read. Values come from the style
            // named by the pspdf__thumbnailBarStyle theme attribute, or from pspdf__ThumbnailBar.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ThumbnailBar, R.attr.pspdf__thumbnailBarStyle, R.style.pspdf__ThumbnailBar);
            final Resources res = context.getResources();

            backgroundColor = attributes.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__color));
            thumbnailBorderColor = attributes.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor, ContextCompat.getColor(context, android.R.color.black));
            // getDimensionPixelSize converts the styled size to whole pixels. For example, 64dp at
            // density 2.0 gives 128. A styled size of 0 or less makes the setter throw
            // IllegalArgumentException, so the constructor throws too.
            setThumbnailWidth(attributes.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailWidth, res.getDimensionPixelSize(R.dimen.pspdf__thumbnail_width)));
            setThumbnailHeight(attributes.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailHeight, res.getDimensionPixelSize(R.dimen.pspdf__thumbnail_height)));

            attributes.recycle();
        }

        /**
         * Sets a background color to be used for the thumbnail bar.
         *
         * @param color {@link ColorInt} to be used as a background color
         * @return builder
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt final int color) {
            backgroundColor = color;
            return this;
        }

        /**
         * Sets a desired thumbnail width.
         *
         * @param width desired thumbnail width
         * @return builder
         */
        @NonNull
        public Builder setThumbnailWidth(@IntRange(from = 1) final int width) {
            // This rejects 0 and negative widths. @IntRange is only a lint hint and does not stop
            // such calls at runtime.
            if (width <= 0) {
                throw new IllegalArgumentException("Thumbnail width has to be larger than 0.");
            }

            thumbnailWidth = width;
            return this;
        }

        /**
         * Sets a desired thumbnail height.
         *
         * @param height desired thumbnail height
         * @return builder
         */
        @NonNull
        public Builder setThumbnailHeight(@IntRange(from = 1) int height) {
            // This rejects 0 and negative heights, for the same reason as the width check.
            if (height <= 0) {
                throw new IllegalArgumentException("Thumbnail height has to be larger than 0.");
            }
            thumbnailHeight = height;
            return this;
        }

        /**
         * Sets a desired thumbnail border color.
         *
         * @param color thumbnail border color
         * @return builder
         */
        @NonNull
        public Builder setThumbnailBorderColor(@ColorInt int color) {
            thumbnailBorderColor = color;
            return this;
        }

        /**
         * @return new instance of {@link ThumbnailBarThemeConfiguration}.
         */
        @NonNull
        public ThumbnailBarThemeConfiguration build() {
            // Arguments follow the declaration order of the abstract getters. All four are ints,
            // so a swapped pair would compile and silently mix up values.
            return new AutoParcel_ThumbnailBarThemeConfiguration(backgroundColor, thumbnailWidth, thumbnailHeight, thumbnailBorderColor);
        }
    }
}
