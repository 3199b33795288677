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
 * Theme configuration for the inline search view.
 *
 * <p> Updating the default coloring properties of the inline search view
 * is possible by defining the styles attributes:</p>
 * <p>
 * <ul>
 * <li>{@code pspdf__textColor} controls the text color.</li>
 * <li>{@code pspdf__hintTextColor} controls the hint text color.</li>
 * <li>{@code pspdf__navigationTextColor} controls the navigation text color.</li>
 * <li>{@code pspdf__prevIconColorTint} controls the icon color of the previous button.</li>
 * <li>{@code pspdf__nextIconColorTint} controls the icon color of the next button.</li>
 * <li>{@code pspdf__backIconColorTint} controls the icon color of the back button.</li>
 * <li>{@code pspdf__prevIconDrawable} controls the previous button drawable icon.</li>
 * <li>{@code pspdf__nextIconDrawable} controls the next button drawable icon.</li>
 * </ul>
 *
 * <p>Example usage:</p>
 * <pre>
 * {@code
 * <!-- In your "styles.xml" file. -->
 * <item name="pspdf__inlineSearchStyle">@style/YourCustomInlineSearchStyle</item>
 *
 * <style name="YourCustomInlineSearchStyle" parent="@style/pspdf__SearchViewInline">
 *     <item name="pspdf__textColor">#00FF00FF</item>
 *     <item name="pspdf__hintTextColor">#00FF00FF</item>
 *     <item name="pspdf__navigationTextColor">#00FF00FF</item>
 *     <item name="pspdf__prevIconColorTint">#00FF00FF</item>
 *     <item name="pspdf__nextIconColorTint">#00FF00FF</item>
 *     <item name="pspdf__backIconColorTint">#00FF00FF</item>
 *     <item name="pspdf__prevIconDrawable">@drawable/your_prev_icon</item>
 *     <item name="pspdf__nextIconDrawable">@drawable/your_next_icon</item>
 * </style>
 * </pre>
 */
public abstract class InlineSearchThemeConfiguration implements Parcelable {

    /**
     * Builder that is initialized with the default values from the current theme.
     */
    public static class Builder {

        /**
         * Resolved colors in ARGB form; the two icons below are drawable resource ids, not
         * drawables.
         */
        @ColorInt private int textColor;
        @ColorInt private int hintTextColor;
        @ColorInt private int navigationTextColor;
        @ColorInt private int prevIconColorTint;
        @ColorInt private int nextIconColorTint;
        @ColorInt private int backIconColorTint;
        @DrawableRes
        private int prevIcon;
        @DrawableRes
        private int nextIcon;

        /**
         * Values come from the style referenced by the theme's pspdf__inlineSearchStyle attribute,
         * else the pspdf__SearchViewInline style; the second argument of each read is used only
         * when the attribute is absent.
         */
        public Builder(@NonNull Context context) {

            final TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__SearchViewInline,
                    R.attr.pspdf__inlineSearchStyle, R.style.pspdf__SearchViewInline);

            // All six colors share the same white fallback, so an unstyled view shows text, hint,
            // navigation and icon tints in one color.
            textColor = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__textColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            hintTextColor = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__hintTextColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            navigationTextColor = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__navigationTextColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
            prevIconColorTint = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__prevIconColorTint, ContextCompat.getColor(context, R.color.pspdf__color_white));
            nextIconColorTint = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__nextIconColorTint, ContextCompat.getColor(context, R.color.pspdf__color_white));
            backIconColorTint = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__backIconColorTint, ContextCompat.getColor(context, R.color.pspdf__color_white));
            // getResourceId returns the fallback chevron when the attribute is not a resource
            // reference; it yields an id only, and nothing is inflated here.
            prevIcon = a.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__prevIconDrawable, R.drawable.pspdf__ic_chevron_left_white);
            nextIcon = a.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__nextIconDrawable, R.drawable.pspdf__ic_chevron_right_white);

            // Recycle only after every read; the array must not be touched afterwards.
            a.recycle();
        }

        /**
         * Sets the text color of the search result.
         *
         * @param textColor The new text color in ARGB format.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Sets the hint text color of the search result.
         *
         * @param hintTextColor The new hint text color in ARGB format.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setHintTextColor(@ColorInt int hintTextColor) {
            this.hintTextColor = hintTextColor;
            return this;
        }

        /**
         * Sets the navigation text color of the search result.
         *
         * @param navigationTextColor The new navigation text color in ARGB format.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setNavigationTextColor(@ColorInt int navigationTextColor) {
            this.navigationTextColor = navigationTextColor;
            return this;
        }

        /**
         * The color for tinting the previous button.
         *
         * @param prevIconColor The new previous button color in ARGB format.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setPrevIconColorTint(@ColorInt int prevIconColor) {
            this.prevIconColorTint = prevIconColor;
            return this;
        }

        /**
         * The color for tinting the next button.
         *
         * @param nextIconColor The new next button color in ARGB format.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setNextIconTint(@ColorInt int nextIconColor) {
            // Despite the shorter name, this sets nextIconColorTint, the value
            // getNextIconColorTint returns.
            this.nextIconColorTint = nextIconColor;
            return this;
        }

        /**
         * The color for tinting the back button.
         *
         * @param backIconColor The new back button color in ARGB format.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setBackIconTint(@ColorInt int backIconColor) {
            // Likewise sets backIconColorTint, the value returned by getBackIconColorTint.
            this.backIconColorTint = backIconColor;
            return this;
        }

        /**
         * Drawable resource to display for the previous button.
         *
         * @param prevIconRes The previous button drawable icon.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setPrevIcon(@DrawableRes int prevIconRes) {
            // Any int is accepted; the id is not checked against existing drawables.
            this.prevIcon = prevIconRes;
            return this;
        }

        /**
         * Drawable resource to display for the next button.
         *
         * @param nextIconRes The next button drawable icon.
         * @return This {@link InlineSearchThemeConfiguration.Builder} object for method chaining.
         */
        @NonNull
        public Builder setNextIcon(@DrawableRes int nextIconRes) {
            this.nextIcon = nextIconRes;
            return this;
        }

        /**
         * Builds a new {@link InlineSearchThemeConfiguration} instance with all of the values set on
         * this builder.
         *
         * @return A new  {@link InlineSearchThemeConfiguration} instance.
         */
        @NonNull
        public InlineSearchThemeConfiguration build() {
            // Eight positional arguments, six of them colors of the same type, so swapped colors
            // still compile; the order must match the constructor's. The builder keeps its values,
            // so build can be called again.
            return new AutoParcel_InlineSearchThemeConfiguration(textColor, hintTextColor, navigationTextColor, prevIconColorTint, nextIconColorTint, backIconColorTint, prevIcon, nextIcon);
        }
    }

    /**
     * @return The text color of the search result.
     */
    @ColorInt
    public abstract int getTextColor();

    /**
     * @return The hint text color of the search result.
     */
    @ColorInt
    public abstract int getHintTextColor();

    /**
     * @return The Navigation text color of the search result.
     */
    @ColorInt
    public abstract int getNavigationTextColor();

    /**
     * @return The color for tinting the previous button.
     */
    @ColorInt
    public abstract int getPrevIconColorTint();

    /**
     * @return The color for tinting the next button.
     */
    @ColorInt
    public abstract int getNextIconColorTint();

    /**
     * @return The color for tinting the back button.
     */
    @ColorInt
    public abstract int getBackIconColorTint();

    /**
     * @return The drawable resource to display for the previous button.
     */
    @DrawableRes
    public abstract int getPrevIcon();

    /**
     * @return The drawable resource to display for the next button.
     */
    @DrawableRes
    public abstract int getNextIcon();

}
