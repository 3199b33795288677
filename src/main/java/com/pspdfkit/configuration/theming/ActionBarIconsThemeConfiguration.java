package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Configures the icons present on the action bar.
 */
public abstract class ActionBarIconsThemeConfiguration implements Parcelable {

    /**
     * The default color for enabled / selectable icons on the action bar.
     */
    @ColorInt
    public abstract int getIconsColor();

    /**
     * The default color for active / selected icons on the action bar.
     */
    @ColorInt
    @SuppressWarnings("CanBeFinal")
    public abstract int getIconsColorActivated();

    /**
     * Icon for the "Outline" action button on the action bar.
     */
    @DrawableRes
    public abstract int getOutlineIcon();

    /**
     * Icon for the "Search" action button on the action bar.
     */
    @DrawableRes
    public abstract int getSearchIcon();

    /**
     * Icon for the "Thumbnail outline" action button on the action bar.
     */
    @DrawableRes
    public abstract int getThumbnailGridIcon();

    /**
     * Icon for the "Annotation Edit Mode" action button on the action bar.
     */
    @DrawableRes
    public abstract int getEditAnnotationsIcon();

    /**
     * Icon for the "Share" action button on the action bar.
     */
    @DrawableRes
    public abstract int getShareIcon();

    /**
     * Icon for the "Print" action button on the action bar.
     */
    @DrawableRes
    public abstract int getPrintIcon();

    /**
     * Replacement Icon for the "Outline" action button on the action bar for it's active / selected state.
     */
    @DrawableRes
    @SuppressWarnings("CanBeFinal")
    public abstract int getOutlineIconActivated();

    /**
     * Replacement Icon for the "Search" action button on the action bar for it's active / selected state.
     */
    @DrawableRes
    @SuppressWarnings("CanBeFinal")
    public abstract int getSearchIconActivated();

    /**
     * Replacement Icon for the "Thumbnail" action button on the action bar for it's active / selected state.
     */
    @DrawableRes
    @SuppressWarnings("CanBeFinal")
    public abstract int getThumbnailGridIconActivated();

    /**
     * Builds instance of {@link ActionBarIconsThemeConfiguration}.
     */
    public static class Builder {

        /**
         * All fields start from the theme values read in the constructor. Setters overwrite them,
         * and the last call wins.
         */
        @ColorInt
        private int iconsColor;

        @ColorInt
        private int iconsColorActivated;

        @DrawableRes
        private int outlineIcon;
        @DrawableRes
        private int searchIcon;
        @DrawableRes
        private int thumbnailGridIcon;
        @DrawableRes
        private int editAnnotationsIcon;
        @DrawableRes
        private int shareIcon;
        @DrawableRes
        private int printIcon;

        @DrawableRes
        private int outlineIconActivated;
        @DrawableRes
        private int searchIconActivated;
        @DrawableRes
        private int thumbnailGridIconActivated;

        /**
         * Creates a new instance of the builder for {@link ActionBarIconsThemeConfiguration} with default attributes obtained from context theme.
         */
        public Builder(@NonNull Context context) {
            // Attributes resolve from the theme through the pspdf__actionBarIconsStyle attribute
            // and fall back to the pspdf__ActionBarIcons style. Each read below also passes its
            // own default for when neither defines the attribute.
            final TypedArray theme = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ActionBarIcons, R.attr.pspdf__actionBarIconsStyle, R.style.pspdf__ActionBarIcons);

            // ContextCompat.getColor runs even when the theme supplies a color, since the default
            // argument is evaluated before the call.
            this.iconsColor = theme.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            this.outlineIcon = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon, R.drawable.pspdf__ic_outline);
            this.searchIcon = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon, R.drawable.pspdf__ic_search);
            this.thumbnailGridIcon = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon, R.drawable.pspdf__ic_thumbnails);
            this.editAnnotationsIcon = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIcon, R.drawable.pspdf__ic_edit_annotations);
            this.shareIcon = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__shareIcon, R.drawable.pspdf__ic_share);
            this.printIcon = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__printIcon, R.drawable.pspdf__ic_print);
            // Both icon colors default to the same white resource, so unthemed active and inactive
            // icons share one color.
            this.iconsColorActivated = theme.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated, ContextCompat.getColor(context, R.color.pspdf__color_white));
            // The activated outline and search icons default to the same drawables as their normal
            // forms. Only the grid icon has a separate active drawable by default.
            this.outlineIconActivated = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated, R.drawable.pspdf__ic_outline);
            this.searchIconActivated = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated, R.drawable.pspdf__ic_search);
            this.thumbnailGridIconActivated = theme.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated, R.drawable.pspdf__ic_thumbnails_active);

            // Returns the TypedArray to the framework. Every read must come before this call,
            // because the array must not be used afterwards.
            theme.recycle();
        }

        /**
         * Sets the default color for enabled / selectable icons on the action bar.
         */
        @NonNull
        public Builder setIconsColor(@ColorInt int iconsColor) {
            this.iconsColor = iconsColor;
            return this;
        }

        /**
         * Sets the default color for active / selected icons on the action bar.
         */
        @NonNull
        public Builder setIconsColorActivated(@ColorInt int iconsColorActivated) {
            this.iconsColorActivated = iconsColorActivated;
            return this;
        }

        /**
         * Sets the icon for the "Outline" action button on the action bar.
         */
        @NonNull
        public Builder setOutlineIcon(@DrawableRes int outlineIcon) {
            this.outlineIcon = outlineIcon;
            return this;
        }

        /**
         * Sets the icon for the "Search" action button on the action bar.
         */
        @NonNull
        public Builder setSearchIcon(@DrawableRes int searchIcon) {
            this.searchIcon = searchIcon;
            return this;
        }

        /**
         * Sets the icon for the "Thumbnail outline" action button on the action bar.
         */
        @NonNull
        public Builder setThumbnailGridIcon(@DrawableRes int thumbnailGridIcon) {
            this.thumbnailGridIcon = thumbnailGridIcon;
            return this;
        }

        /**
         * Sets the icon for the "Annotation Edit Mode" action button on the action bar.
         */
        @NonNull
        public Builder setEditAnnotationsIcon(@DrawableRes int editAnnotationsIcon) {
            this.editAnnotationsIcon = editAnnotationsIcon;
            return this;
        }

        /**
         * Sets the icon for the "Share" action button on the action bar.
         */
        @NonNull
        public Builder setShareIcon(@DrawableRes int shareIcon) {
            this.shareIcon = shareIcon;
            return this;
        }

        /**
         * Sets the icon for the "Print" action button on the action bar.
         */
        public Builder setPrintIcon(@DrawableRes int printIcon) {
            this.printIcon = printIcon;
            return this;
        }

        /**
         * Replaces the "Outline" action button icon in its selected state.
         */
        @NonNull
        public Builder setOutlineIconActivated(@DrawableRes int outlineIconActivated) {
            this.outlineIconActivated = outlineIconActivated;
            return this;
        }

        /**
         * Replaces the "Search" action button icon in its selected state.
         */
        @NonNull
        public Builder setSearchIconActivated(@DrawableRes int searchIconActivated) {
            this.searchIconActivated = searchIconActivated;
            return this;
        }

        /**
         * Replaces the "Thumbnail outline" action button icon in its selected state.
         */
        @NonNull
        public Builder setThumbnailGridIconActivated(@DrawableRes int thumbnailGridIconActivated) {
            this.thumbnailGridIconActivated = thumbnailGridIconActivated;
            return this;
        }

        /**
         * Builds an instance of {@link ActionBarIconsThemeConfiguration}.
         */
        @NonNull
        public ActionBarIconsThemeConfiguration build() {
            // The arguments are positional ints, so the compiler will not catch two of them
            // swapped. Their order must match the constructor's parameter order. The built object
            // holds copies of these ints, so later setter calls on this builder do not change it,
            // and build can be called again to get another instance.
            return new AutoParcel_ActionBarIconsThemeConfiguration(iconsColor,
                    iconsColorActivated,
                    outlineIcon,
                    searchIcon,
                    thumbnailGridIcon,
                    editAnnotationsIcon,
                    shareIcon,
                    printIcon,
                    outlineIconActivated,
                    searchIconActivated,
                    thumbnailGridIconActivated);
        }
    }
}
