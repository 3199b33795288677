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
 * Holds configuration for the theme of the password view.
 */
@AutoParcel
public abstract class PasswordViewThemeConfiguration implements Parcelable {

    /**
     * @return color of the password input field.
     */
    @ColorInt
    public abstract int getColor();

    /**
     * @return color of the password input field hint.
     */
    @ColorInt
    public abstract int getHintColor();

    /**
     * @return color of the floating password input field hint.
     */
    @ColorInt
    public abstract int getFloatingHintColor();

    /**
     * @return color of the password error.
     */
    @ColorInt
    public abstract int getErrorColor();

    /**
     * @return resource ID of the inside password icon.
     */
    @DrawableRes
    public abstract int getIconResourceId();

    /**
     * @return True if tint should be applied to the icon, false otherwise.
     */
    public abstract boolean isIconTintingEnabled();

    /**
     * Constructs the builder setting default attributes
     */
    public static class Builder {

        /**
         * All fields are filled from the theme in the constructor. Setters only override single
         * values.
         */
        @ColorInt
        private int color;

        @ColorInt
        private int hintColor;

        @ColorInt
        private int errorColor;

        @ColorInt
        private int floatingHintColor;

        @DrawableRes
        private int iconResourceId;

        private boolean iconTintingEnabled;

        /**
         * Creates a new {@link Builder} instance.
         */
        public Builder(@NonNull final Context context) {
            // A null attribute set means no XML attributes are read. Values come from the style
            // named by the pspdf__passwordViewStyle theme attribute, or from pspdf__PasswordView
            // when the theme does not set it.
            final TypedArray attributes =
                    context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__PasswordView, R.attr.pspdf__passwordViewStyle, R.style.pspdf__PasswordView);

            color = attributes.getColor(R.styleable.pspdf__PasswordView_pspdf__color, ContextCompat.getColor(context, R.color.pspdf__color_dark));
            hintColor = attributes.getColor(R.styleable.pspdf__PasswordView_pspdf__hintColor, ContextCompat.getColor(context, R.color.pspdf__color_gray));
            errorColor = attributes.getColor(R.styleable.pspdf__PasswordView_pspdf__errorColor, ContextCompat.getColor(context, R.color.pspdf__color_error));
            floatingHintColor = attributes.getColor(R.styleable.pspdf__PasswordView_pspdf__floatingHintColor, ContextCompat.getColor(context, R.color.pspdf__color));
            // When no icon is styled this stores -1, not the 0 the other builders use, and the
            // getter returns it unchanged.
            iconResourceId = attributes.getResourceId(R.styleable.pspdf__PasswordView_pspdf__icon, -1);
            // Tinting stays on unless the style explicitly sets the flag to false.
            iconTintingEnabled = attributes.getBoolean(R.styleable.pspdf__PasswordView_pspdf__iconTintingEnabled, true);

            // This returns the TypedArray to the framework for reuse, so nothing may be read from
            // it afterwards.
            attributes.recycle();
        }

        /**
         * Set the color of the password input field.
         *
         * @param color Desired color of the field.
         * @return Builder.
         */
        @NonNull
        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * Set the color of the password input field hint.
         *
         * @param hintColor Desired color of the hint.
         * @return Builder.
         */
        @NonNull
        public Builder setHintColor(@ColorInt int hintColor) {
            this.hintColor = hintColor;
            return this;
        }

        /**
         * Set the color of the floating password input field hint.
         *
         * @param floatingHintColor Desired color of the hint.
         * @return Builder.
         */
        @NonNull
        public Builder setFloatingHintColor(@ColorInt int floatingHintColor) {
            this.floatingHintColor = floatingHintColor;
            return this;
        }

        /**
         * Set the color of the password error.
         *
         * @param errorColor Desired color of the error.
         * @return Builder.
         */
        @NonNull
        public Builder setErrorColor(@ColorInt int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        /**
         * Set the icon resource id of the inside password icon.
         *
         * @param iconResourceId Resource of password icon
         * @return Builder.
         */
        @NonNull
        public Builder setIconResourceId(@DrawableRes int iconResourceId) {
            // No check is made, so any int, including -1, is stored as given.
            this.iconResourceId = iconResourceId;
            return this;
        }

        /**
         * Set the state of icon tinting.
         *
         * @param iconTintingEnabled True if tint should be used, false otherwise.
         * @return Builder.
         */
        @NonNull
        public Builder iconTintingEnabled(boolean iconTintingEnabled) {
            // This setter has no "set" prefix but still returns the builder for chaining.
            this.iconTintingEnabled = iconTintingEnabled;
            return this;
        }

        @NonNull
        public PasswordViewThemeConfiguration build() {
            // Each call builds a new instance from the current values. Later setter calls do not
            // change configurations already built.
            return new AutoParcel_PasswordViewThemeConfiguration(color, hintColor, errorColor, floatingHintColor, iconResourceId, iconTintingEnabled);
        }
    }

}
