/*
 * Builds an immutable, parcelable set of colors and one drawable resource for the modular search
 * UI. The values start from the context's theme, with fixed color resources as the fallback, and
 * can then be overridden. A caller must create a Builder with a Context first, since the
 * constructor resolves every field from the theme. Setters are optional and can be chained in any
 * order, each replacing one field. The build method then snapshots the current fields into a new
 * configuration object, which can be passed between Android components as a Parcelable.
 */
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
 * Holds configuration for modular search uicomponent theming
 */
@AutoParcel
public abstract class ModularSearchThemeConfiguration implements Parcelable {

    /** @return color for the input field text */
    @ColorInt
    public abstract int getInputFieldTextColor();

    /** @return color for the input field hint */
    @ColorInt
    public abstract int getInputFieldHintColor();

    /** @return color for the input field background */
    @ColorInt
    public abstract int getInputFieldBackgroundColor();

    /** @return color for the separators */
    @ColorInt
    public abstract int getSeparatorColor();

    /** @return color for the list background */
    @ColorInt
    public abstract int getBackgroundColor();

    /** @return color for the list item background */
    @ColorInt
    public abstract int getListItemBackgroundColor();

    /** @return color for the title of a list item */
    @ColorInt
    public abstract int getListItemTitleColor();

    /** @return color for the subtitle of a list item */
    @ColorInt
    public abstract int getListItemSubtitleColor();

    /** @return selector to be applied to a list item */
    @DrawableRes
    public abstract int getListSelector();

    /** @return background color for the search result highlight */
    @ColorInt
    public abstract int getHighlightBackgroundColor();

    /** @return color for the search result highlight text */
    @ColorInt
    public abstract int getHighlightTextColor();

    /** @return border color for the search result highlight */
    @ColorInt
    public abstract int getHighlightBorderColor();

    /** Constructs the builder setting default attributes */
    public static class Builder {
        /**
         * Each field is first set in the constructor from the theme and is changed afterwards only
         * by its matching setter. The color fields hold packed ARGB values, not color resource
         * IDs.
         */
        @ColorInt
        private int backgroundColor;

        @ColorInt
        private int listItemTitleColor;

        @ColorInt
        private int listItemSubtitleColor;

        @ColorInt
        private int listItemBackgroundColor;

        /**
         * Unlike the other fields, this holds a drawable resource ID rather than a color value. It
         * stays 0 when the theme supplies no selector.
         */
        @DrawableRes
        private int listSelector;

        @ColorInt
        private int separatorColor;

        @ColorInt
        private int inputFieldHintColor;

        @ColorInt
        private int inputFieldTextColor;

        @ColorInt
        private int inputFieldBackgroundColor;

        @ColorInt
        private int highlightBackgroundColor;

        @ColorInt
        private int highlightTextColor;

        @ColorInt
        private int highlightBorderColor;

        /**
         * Creates a new {@link Builder} instance.
         */
        public Builder(@NonNull final Context context) {
            // No AttributeSet is passed, so the values come from the style that the theme's
            // modular search style attribute points to. If the theme does not define that
            // attribute, they come from the default style resource.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__SearchViewModular,
                    R.attr.pspdf__modularSearchStyle, R.style.pspdf__SearchViewModular);

            // getColor returns the fallback only when the resolved style lacks the attribute.
            // Every fallback is looked up eagerly through ContextCompat, even when the theme value
            // is used.
            backgroundColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            inputFieldTextColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldTextColor, ContextCompat.getColor(context, R.color.pspdf__color_gray_dark));
            inputFieldHintColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldHintColor, ContextCompat.getColor(context, R.color.pspdf__color_gray));
            inputFieldBackgroundColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldBackgroundColor, ContextCompat.getColor(context, android.R.color.transparent));
            separatorColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__separatorColor, ContextCompat.getColor(context, R.color.pspdf__color_gray_light));
            // getResourceId returns 0 when the attribute is missing, and 0 is never a valid
            // Android resource ID. The field therefore carries "no selector" rather than a
            // drawable.
            listSelector = attributes.getResourceId(R.styleable.pspdf__SearchViewModular_pspdf__listItemSelector, 0);
            // The list item and input field backgrounds fall back to the platform transparent
            // color. Without a themed value, the list background set above shows through them.
            listItemBackgroundColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemBackgroundColor, ContextCompat.getColor(context, android.R.color.transparent));
            listItemTitleColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemTitleColor, ContextCompat.getColor(context, R.color.pspdf__color_gray));
            listItemSubtitleColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemSubtitleColor, ContextCompat.getColor(context, R.color.pspdf__color_gray_dark));
            highlightBackgroundColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_highlight));
            highlightTextColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightTextColor, ContextCompat.getColor(context, R.color.pspdf__color_black));
            highlightBorderColor = attributes.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBorderColor, ContextCompat.getColor(context, R.color.pspdf__color_black));

            // The recycle call returns the TypedArray to the framework pool. It must stay after
            // the last attribute read, because reading a recycled array throws.
            attributes.recycle();
        }

        /**
         * Every setter stores its argument without validation and returns this for chaining. A
         * later call to the same setter overwrites an earlier one. Arguments are used as colors,
         * so setBackgroundColor(0xFFFFFFFF) gives opaque white, while passing a color resource ID
         * would be treated as a raw ARGB number.
         */
        @NonNull
        public Builder setBackgroundColor(@ColorInt final int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        @NonNull
        public Builder setInputFieldTextColor(@ColorInt final int inputFieldTextColor) {
            this.inputFieldTextColor = inputFieldTextColor;
            return this;
        }

        @NonNull
        public Builder setInputFieldHintColor(@ColorInt final int inputFieldHintColor) {
            this.inputFieldHintColor = inputFieldHintColor;
            return this;
        }

        @NonNull
        public Builder setInputFieldBackgroundColor(@ColorInt final int inputFieldBackgroundColor) {
            this.inputFieldBackgroundColor = inputFieldBackgroundColor;
            return this;
        }

        @NonNull
        public Builder setSeparatorColor(@ColorInt final int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        @NonNull
        public Builder setListItemBackgroundColor(@ColorInt final int listItemBackgroundColor) {
            this.listItemBackgroundColor = listItemBackgroundColor;
            return this;
        }

        @NonNull
        public Builder setListItemTitleColor(@ColorInt final int listItemTitleColor) {
            this.listItemTitleColor = listItemTitleColor;
            return this;
        }

        @NonNull
        public Builder setListItemSubtitleColor(@ColorInt final int listItemSubtitleColor) {
            this.listItemSubtitleColor = listItemSubtitleColor;
            return this;
        }

        /**
         * The parameter name differs from the field it fills, but it ends up in the same
         * listSelector value that the getter reports. Passing 0 matches what the constructor
         * stores when the theme has no selector.
         */
        @NonNull
        public Builder setListSelector(@DrawableRes final int listItemSelector) {
            this.listSelector = listItemSelector;
            return this;
        }

        @NonNull
        public Builder setHighlightBackgroundColor(@ColorInt final int highlightBackgroundColor) {
            this.highlightBackgroundColor = highlightBackgroundColor;
            return this;
        }

        @NonNull
        public Builder setHighlightTextColor(@ColorInt final int highlightTextColor) {
            this.highlightTextColor = highlightTextColor;
            return this;
        }

        @NonNull
        public Builder setHighlightBorderColor(@ColorInt final int highlightBorderColor) {
            this.highlightBorderColor = highlightBorderColor;
            return this;
        }

        /**
         * build may be called more than once, and each call creates a new instance from the field
         * values at that moment. All fields are primitive ints, so calling setters after build
         * does not change an instance that was already built.
         */
        @NonNull
        public ModularSearchThemeConfiguration build() {
            return new AutoParcel_ModularSearchThemeConfiguration(
                    backgroundColor,
                    inputFieldTextColor,
                    inputFieldHintColor,
                    inputFieldBackgroundColor,
                    separatorColor,
                    listItemBackgroundColor,
                    listItemTitleColor,
                    listItemSubtitleColor,
                    listSelector,
                    highlightBackgroundColor,
                    highlightTextColor,
                    highlightBorderColor
            );
        }
    }
}
