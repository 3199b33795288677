package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

import auto.parcel.AutoParcel;

/**
 * Holds configuration for the theme of the thumbnail grid.
 */
@AutoParcel
public abstract class ThumbnailGridThemeConfiguration implements Parcelable {

    /**
     * @return background color for the thumbnail grid.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * @return style of label assigned to the grid item.
     */
    @StyleRes
    public abstract int getItemLabelTextStyle();

    /**
     * @return drawable used to display background for grid item labels.
     */
    @DrawableRes
    public abstract int getItemLabelBackground();

    /**
     * Builds {@link ThumbnailGridThemeConfiguration}.
     */
    public static class Builder {
        /**
         * All fields are filled from the theme in the constructor. Setters only override single
         * values.
         */
        @ColorInt
        private int backgroundColor;

        @StyleRes
        private int itemLabelTextStyle;

        @DrawableRes
        private int itemLabelBackground;

        /**
         * Creates a new {@link Builder} instance.
         */
        public Builder(@NonNull final Context context) {
            // A null attribute set means no XML attributes are read. Values come from the style
            // named by the pspdf__thumbnailGridStyle theme attribute, or from
            // pspdf__ThumbnailGrid.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ThumbnailGrid, R.attr.pspdf__thumbnailGridStyle, R.style.pspdf__ThumbnailGrid);

            backgroundColor = attributes.getColor(R.styleable.pspdf__ThumbnailGrid_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_gray_light));
            // Both label defaults are real resources rather than 0, so an unstyled theme still
            // yields a label style and a label background.
            itemLabelTextStyle = attributes.getResourceId(R.styleable.pspdf__ThumbnailGrid_pspdf__itemLabelTextStyle, R.style.pspdf__ThumbnailGridItemLabelDefStyle);
            itemLabelBackground = attributes.getResourceId(R.styleable.pspdf__ThumbnailGrid_pspdf__itemLabelBackground, R.drawable.pspdf__grid_list_label_background);

            // This returns the TypedArray to the framework for reuse, so nothing may be read from
            // it afterwards.
            attributes.recycle();
        }

        /**
         * Sets a background color to be used for the thumbnail grid.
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
         * Sets a style to be used for the thumbnail grid labels.
         *
         * @param resourceId resource id of desired style.
         * @return builder
         */
        @NonNull
        public Builder setItemLabelTextStyle(@StyleRes final int resourceId) {
            // The ID is stored as given, with no check that it refers to a style.
            itemLabelTextStyle = resourceId;
            return this;
        }

        /**
         * Sets a drawable for the label background.
         *
         * @param itemLabelBackgroundDrawableRes drawable resource to be used.
         * @return builder
         */
        @NonNull
        public Builder setItemLabelBackground(@DrawableRes final int itemLabelBackgroundDrawableRes) {
            itemLabelBackground = itemLabelBackgroundDrawableRes;
            return this;
        }

        /**
         * @return new instance of {@link ThumbnailGridThemeConfiguration}.
         */
        @NonNull
        public ThumbnailGridThemeConfiguration build() {
            // Arguments follow the declaration order of the abstract getters. All three are ints,
            // so a swap would compile and silently mix up values.
            return new AutoParcel_ThumbnailGridThemeConfiguration(backgroundColor, itemLabelTextStyle, itemLabelBackground);
        }
    }
}
