package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

import auto.parcel.AutoParcel;

/**
 * Holds configuration for the theme of the outline view.
 */
@AutoParcel
public abstract class OutlineThemeConfiguration implements Parcelable {

    /**
     * @return background color of the outline
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * @return default text color of the outline item
     */
    @ColorInt
    public abstract int getDefaultTextColor();

    /**
     * @return background color of the bookmarks bar
     */
    @ColorInt
    public abstract int getBookmarksBarBackgroundColor();

    /**
     * @return icon color of the bookmarks bar
     */
    @ColorInt
    public abstract int getBookmarksBarIconColor();

    /**
     * @return add icon for the bookmarks
     */
    @DrawableRes
    public abstract int getBookmarksAddIcon();

    /**
     * @return edit icon for the bookmarks
     */
    @DrawableRes
    public abstract int getBookmarksEditIcon();

    /**
     * @return done icon for the bookmarks
     */
    @DrawableRes
    public abstract int getBookmarksDoneIcon();

    /** @return selector for the outline item */
    @DrawableRes
    public abstract int getListSelector();

    /** Constructs the builder setting default attributes */
    public static class Builder {

        /**
         * All fields are filled from the theme in the constructor, so calling build() with no
         * setter calls gives the themed outline. Setters only override single values.
         */
        @ColorInt
        private int backgroundColor;

        @ColorInt
        private int defaultTextColor;

        @ColorInt
        private int bookmarksBarBackgroundColor;

        @ColorInt
        private int bookmarksBarIconColor;

        @DrawableRes
        private int listSelector;

        @DrawableRes
        private int bookmarksAddIcon;

        @DrawableRes
        private int bookmarksEditIcon;

        @DrawableRes
        private int bookmarksDoneIcon;

        /**
         * Creates a new {@link Builder} instance.
         */
        public Builder(@NonNull final Context context) {
            // A null attribute set means no XML attributes are read. Values come from the style
            // named by the pspdf__outlineViewStyle theme attribute, or from pspdf__OutlineView
            // when the theme does not set it.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__OutlineView,
                    R.attr.pspdf__outlineViewStyle, R.style.pspdf__OutlineView);

            backgroundColor = attributes.getColor(R.styleable.pspdf__OutlineView_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            // The selector and the three bookmark icons are 0 when unstyled. 0 is never a valid
            // resource ID and stands for no drawable.
            listSelector = attributes.getResourceId(R.styleable.pspdf__OutlineView_pspdf__listItemSelector, 0);
            defaultTextColor = attributes.getColor(R.styleable.pspdf__OutlineView_pspdf__defaultTextColor, ContextCompat.getColor(context, R.color.pspdf__color_black));
            bookmarksBarBackgroundColor = attributes.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksBarBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            bookmarksBarIconColor = attributes.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksBarIconColor, ContextCompat.getColor(context, R.color.pspdf__color_black));
            bookmarksAddIcon = attributes.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksAddIcon, 0);
            bookmarksEditIcon = attributes.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksEditIcon, 0);
            bookmarksDoneIcon = attributes.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksDoneIcon, 0);

            // This returns the TypedArray to the framework for reuse, so nothing may be read from
            // it afterwards. New attributes must be read above this line.
            attributes.recycle();
        }

        /**
         * Sets the background color for the view.
         *
         * @param backgroundColor {@link ColorInt} to be used as a background color
         * @return builder
         */
        @NonNull
        public Builder setBackgroundColor(final @ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the {@link DrawableRes} to be used as a selector for the list items.
         *
         * @param selector drawable resource to be used as a selector
         * @return builder
         */
        @NonNull
        public Builder setListSelector(final @DrawableRes int selector) {
            this.listSelector = selector;
            return this;
        }

        /**
         * Sets a color to be used as a default text color for outline items.
         *
         * @param color {@link ColorInt} to be used as default text color
         * @return builder
         */
        @NonNull
        public Builder setDefaultTextColor(final @ColorInt int color) {
            this.defaultTextColor = color;
            return this;
        }

        /**
         * Sets background color for the bookmarks bar.
         *
         * @param color {@link ColorInt} to be used as a background color for the bookmarks bar
         */
        public void setBookmarksBarBackgroundColor(final @ColorInt int color) {
            // This setter and the other bookmark setters return void, so they cannot be chained
            // with the setters above. Call them as separate statements on the builder.
            this.bookmarksBarBackgroundColor = color;
        }

        /**
         * Sets color for the icons on the bookmarks bar.
         *
         * @param color {@link ColorInt} to be used for the icons on the bookmarks bar
         */
        public void setBookmarksBarIconColor(final @ColorInt int color) {
            this.bookmarksBarIconColor = color;
        }

        /**
         * Sets add icon for the bookmarks
         *
         * @param resource drawable resource to be used as an add icon
         */
        public void setBookmarksAddIcon(final @DrawableRes int resource) {
            // The ID is stored as given. Passing 0 leaves the add icon unset, the same as the
            // constructor's default.
            this.bookmarksAddIcon = resource;
        }

        /**
         * Sets edit icon for the bookmarks
         *
         * @param resource drawable resource to be used as an edit icon
         */
        public void setBookmarksEditIcon(final @DrawableRes int resource) {
            this.bookmarksEditIcon = resource;
        }

        /**
         * Sets done icon for the bookmarks
         *
         * @param resource drawable resource to be used as a done icon
         */
        public void setBookmarksDoneIcon(final @DrawableRes int resource) {
            this.bookmarksDoneIcon = resource;
        }

        /**
         * Builds {@link OutlineThemeConfiguration} instance.
         *
         * @return built configuration object.
         */
        @NonNull
        public OutlineThemeConfiguration build() {
            // Values are copied into a new instance on every call, so later setter calls do not
            // affect configurations already built.
            return new AutoParcel_OutlineThemeConfiguration(
                    backgroundColor,
                    listSelector,
                    defaultTextColor,
                    bookmarksBarIconColor,
                    bookmarksBarBackgroundColor,
                    bookmarksAddIcon,
                    bookmarksEditIcon,
                    bookmarksDoneIcon
            );
        }
    }
}
