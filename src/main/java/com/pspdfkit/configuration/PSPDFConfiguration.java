package com.pspdfkit.configuration;

import android.graphics.Color;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.PasswordViewThemeConfiguration;
import com.pspdfkit.framework.MathUtils;

/**
 * This is a configuration object for {@link com.pspdfkit.ui.PdfActivity} which is used to
 * show a PDF document.
 *
 * <p>It is recommended to use this configuration object to set various display related configuration
 * properties before presenting an activity.
 *
 * <p>Use {@link PSPDFConfiguration.Builder} to create {@link PSPDFConfiguration} object. For
 * example, set custom {@link PageScrollDirection} like this:
 * <pre><code>
 * PSPDFConfiguration configuration = new PSPDFConfiguration.Builder(licenseKey)
 *               .scrollDirection(PageScrollDirection.VERTICAL)
 *               .build();
 * </code></pre>
 */
@AutoParcel
public abstract class PSPDFConfiguration implements Parcelable {
    // Constants.
    public static final Integer DEFAULT_LOADING_PROGRESS_DRAWABLE = Integer.MIN_VALUE;

    // Getters.

    public abstract String getLicenseKey();

    public abstract PageScrollDirection getScrollDirection();

    public abstract PageScrollMode getScrollMode();

    public abstract PageFitMode getFitMode();

    public abstract boolean isScrollbarsEnabled();

    /**
     * Packed ARGB color int.
     */
    @ColorInt
    public abstract int getBackgroundColor();

    /**
     * Returns the drawable that should be displayed on the center of the {@link com.pspdfkit.ui.PdfActivity} when the document is being loaded.
     *
     * @return The drawable that should be displayed on the center of the {@link com.pspdfkit.ui.PdfActivity} when the document is being loaded.
     * {@link PSPDFConfiguration#DEFAULT_LOADING_PROGRESS_DRAWABLE} means that the default loading spinner should be used.
     * Returns <code>null</code> if no loading drawable should be used at all.
     */
    @DrawableRes
    @Nullable
    public abstract Integer getLoadingProgressDrawable();

    /**
     * In bytes.
     */
    public abstract int getMemoryCacheSize();

    /**
     * In bytes; 0 unless set.
     */
    public abstract int getDiskCacheSize();

    public abstract boolean isInvertColors();

    public abstract boolean isToGrayscale();

    /**
     * Not range-checked by the builder.
     */
    public abstract float getStartZoomScale();

    /**
     * Between 1 and 20 when set through the builder; 15 otherwise.
     */
    public abstract float getMaxZoomScale();

    public abstract boolean shouldZoomOutBounce();

    @Nullable
    public abstract AnnotationEditingConfiguration getAnnotationEditingConfiguration();

    @Nullable
    public abstract AnnotationRenderConfiguration getAnnotationRenderConfiguration();

    @Nullable
    public abstract PasswordViewThemeConfiguration getPasswordViewThemeConfiguration();

    @Nullable
    public abstract DocumentThemeConfiguration getDocumentThemeConfiguration();

    public abstract boolean isAutosaveEnabled();

    public abstract boolean isTextSelectionEnabled();

    /**
     * Returns true if text sharing option is available.
     *
     * @return true if text sharing option is available.
     */
    public abstract boolean isTextSharingEnabled();

    /**
     * In dp.
     */
    public abstract int getPagePadding();

    public abstract boolean isVideoPlaybackEnabled();

    /**
     * Returns if last viewed page is restored when document is opened again.
     *
     * @return true if the paging is restored when document is opened again.
     */
    public abstract boolean isLastViewedPageRestorationEnabled();

    /**
     * Builder for the {@link PSPDFConfiguration} object.
     */
    public static class Builder {
        // Private.
        private final String licenseKey;

        // Setting defaults of the configuration.
        @NonNull private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        @NonNull private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;
        @NonNull private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;
        private boolean scrollbarsEnabled = true;
        /**
         * Opaque white, as a packed ARGB color int.
         */
        private int backgroundColor = Color.WHITE;
        /**
         * Three states: the DEFAULT_LOADING_PROGRESS_DRAWABLE sentinel selects the default
         * spinner, null shows no drawable, and any other value is a drawable resource.
         */
        @DrawableRes @Nullable private Integer loadingProgressDrawable = DEFAULT_LOADING_PROGRESS_DRAWABLE;
        /**
         * Default is a quarter of the heap limit reported by the runtime when this builder is
         * created, capped at Integer.MAX_VALUE. For example, a 268435456-byte heap
         * limit gives 67108864 bytes.
         */
        private int memoryCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE);
        private int diskCacheSize = 0;
        private boolean invertColors = false;
        private boolean toGrayscale = false;
        private float startZoomScale = 1f;
        /**
         * Lies inside the 1 to 20 range that maxZoomScale() enforces, because this field default
         * does not go through the clamp.
         */
        private float maxZoomScale = 15f;
        private boolean zoomOutBounce = true;
        private boolean textSelectionEnabled = true;
        /**
         * Independent of textSelectionEnabled; the builder accepts sharing on while selection is
         * off.
         */
        private boolean textSharingEnabled = true;
        private boolean autosaveEnabled = true;
        /**
         * Measured in dp, not pixels.
         */
        private int pagePadding = 16;
        private AnnotationEditingConfiguration annotationEditingConfiguration;
        private AnnotationRenderConfiguration annotationRenderConfiguration;
        private PasswordViewThemeConfiguration passwordViewThemeConfiguration;
        private DocumentThemeConfiguration documentThemeConfiguration;
        /**
         * Video playback is the only feature flag here that is off by default.
         */
        private boolean videoPlaybackEnabled = false;
        private boolean restoreLastViewedPage = true;

        /**
         * Creates the configuration builder object.
         *
         * @param licenseKey Valid license key for the library.
         */
        public Builder(@NonNull String licenseKey) {
            // The key is stored unchecked; a null or empty value still reaches build().
            this.licenseKey = licenseKey;
        }

        /**
         * Sets the scroll direction of the displayed PDF document.
         *
         * @param orientation The new scrolling direction of the document.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder scrollDirection(@NonNull PageScrollDirection orientation) {
            // @NonNull is only an annotation here; a null argument is stored and passed on to
            // build().
            scrollDirection = orientation;
            return this;
        }

        /**
         * Sets the scrolling mode of the displayed PDF document.
         *
         * @param mode The new scrolling mode of the document.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder scrollMode(@NonNull PageScrollMode mode) {
            scrollMode = mode;
            return this;
        }

        /**
         * Sets the fit mode to use with displayed PDF document.
         *
         * @param mode The new fit mode to use with document.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder fitMode(@NonNull PageFitMode mode) {
            fitMode = mode;
            return this;
        }

        /**
         * Sets scrollbars visibility.
         *
         * @param enabled Visibility of scrollbars.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder scrollbarsEnabled(boolean enabled) {
            scrollbarsEnabled = enabled;
            return this;
        }

        /**
         * Sets the background color that is set for the view that will be showing the PDF document.
         *
         * @param backgroundColor The new background color.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder backgroundColor(int backgroundColor) {
            // Expects a packed ARGB color int such as the Color.WHITE default.
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the loading progress drawable.
         *
         * @param loadingProgressDrawable The new loading progress drawable that will be shown when the document is still loading.
         * @return A self-reference, for further build method calls.
         */
        public Builder loadingProgressDrawable(@DrawableRes @Nullable Integer loadingProgressDrawable) {
            // Passing null turns the loading drawable off. To go back to the default spinner, pass
            // DEFAULT_LOADING_PROGRESS_DRAWABLE instead.
            this.loadingProgressDrawable = loadingProgressDrawable;
            return this;
        }

        /**
         * Sets the cache size used for in-memory caching in bytes.
         *
         * @param bytes Cache size in bytes.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder memoryCacheSize(int bytes) {
            // No range check; zero or negative values are stored as given.
            this.memoryCacheSize = bytes;
            return this;
        }

        /**
         * Sets the cache size used for on disk caching in bytes.
         *
         * @param bytes Cache size in bytes.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder diskCacheSize(int bytes) {
            // No range check; the default is 0 bytes.
            this.diskCacheSize = bytes;
            return this;
        }

        /**
         * Sets whether to invert the colors.
         *
         * @param invertColors True if the document should have inverted colors.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        /**
         * Sets whether to show the document in grayscale.
         *
         * @param toGrayscale True if the document should show in grayscale.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        /**
         * Sets the start zoom scale.
         *
         * @param startZoomScale value of zoom that will be set when the document is loaded
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder startZoomScale(float startZoomScale) {
            // Stored as given. It is not clamped and not compared with the max zoom scale.
            this.startZoomScale = startZoomScale;
            return this;
        }

        /**
         * Sets the max zoom scale. The value is clamped to the range from 1 to 20.
         *
         * @param maxZoomScale the maximum zoom scale.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder maxZoomScale(float maxZoomScale) {
            // Out-of-range values are clamped rather than rejected: 0.5 becomes 1, 25 becomes 20,
            // and 15 is kept. The start zoom scale is not checked against this value.
            this.maxZoomScale = MathUtils.clamp(maxZoomScale, 1f, 20f);
            return this;
        }

        /**
         * Enable or disable zoom out bounce.
         *
         * @param bounce true to allow zooming out after hitting minimum zoom, false to prevent zooming out after hitting minimum zoom.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder zoomOutBounce(boolean bounce) {
            this.zoomOutBounce = bounce;
            return this;
        }

        /**
         * Sets the annotation editing configuration that will be used for built-in annotation
         * editing classes.
         *
         * @param configuration a configuration to be used for annotation editing.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder annotationEditingConfiguration(AnnotationEditingConfiguration configuration) {
            // Null is accepted and clears any earlier value.
            this.annotationEditingConfiguration = configuration;
            return this;
        }

        /**
         * Sets the annotation render configuration that will be used for built-in annotation
         * rendering classes.
         *
         * @param configuration a configuration to be used for annotation rendering.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder annotationRenderConfiguration(AnnotationRenderConfiguration configuration) {
            this.annotationRenderConfiguration = configuration;
            return this;
        }

        /**
         * Sets the theme configuration that will be used for customising the appearance of a password prompt.
         *
         * @param configuration a configuration to be used for the password prompt UI.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder passwordViewThemeConfiguration(PasswordViewThemeConfiguration configuration) {
            this.passwordViewThemeConfiguration = configuration;
            return this;
        }

        /**
         * Set theme configuration that will be used by a {@link PdfActivity}.
         *
         * @param configuration a configuration to be used for the {@link PdfActivity}.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder documentThemeConfiguration(DocumentThemeConfiguration configuration) {
            this.documentThemeConfiguration = configuration;
            return this;
        }

        /**
         * Sets if autosaving is enabled within a {@link PdfActivity} activity. Autosaving is by default enabled.
         *
         * @param autosaveEnabled Flag if the autosaving is enabled or not.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder autosaveEnabled(boolean autosaveEnabled) {
            this.autosaveEnabled = autosaveEnabled;
            return this;
        }

        /**
         * Sets if text-selection is enabled. Text selection is by default enabled.
         *
         * @param textSelectionEnabled Flag if the text-selection is enabled or not.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder textSelectionEnabled(boolean textSelectionEnabled) {
            this.textSelectionEnabled = textSelectionEnabled;
            return this;
        }

        /**
         * Allow sharing of selected text. Text sharing is by default enabled.
         *
         * @param textSharingEnabled Flag to enable or disable text sharing.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder textSharingEnabled(boolean textSharingEnabled) {
            this.textSharingEnabled = textSharingEnabled;
            return this;
        }

        /**
         * Set page padding of the document in dp.
         * Default value is 16.
         *
         * @param pagePadding Page padding in dp.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder pagePadding(int pagePadding) {
            // No range check; negative values are stored as given.
            this.pagePadding = pagePadding;
            return this;
        }

        /**
         * Enable video playback within a {@link PdfActivity} activity. Presenting videos is by default disabled.
         *
         * @param videoPlaybackEnabled Flag if the video playback is enabled or not.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder videoPlaybackEnabled(boolean videoPlaybackEnabled) {
            this.videoPlaybackEnabled = videoPlaybackEnabled;
            return this;
        }

        /**
         * Set whether the last viewed page restoration is enabled. Restoration is by default enabled.
         *
         * @param restoreLastViewedPage whether the paging is restored when document is opened again.
         * @return A self-reference, for further build method calls.
         */
        @NonNull
        public Builder restoreLastViewedPage(boolean restoreLastViewedPage) {
            this.restoreLastViewedPage = restoreLastViewedPage;
            return this;
        }

        /**
         * Creates a {@link PSPDFConfiguration} object with values from this builder.
         *
         * @return Newly created {@link PSPDFConfiguration} object with values from this builder.
         */
        @NonNull
        public PSPDFConfiguration build() {
            // Arguments are positional, and many neighbours share a type (booleans, ints, floats),
            // so swapping two same-typed values still compiles but silently assigns each to the
            // other's property. Each call builds a new instance from the builder's current fields,
            // so the builder can be changed and reused afterwards.
            return new AutoParcel_PSPDFConfiguration(licenseKey, scrollDirection, scrollMode, fitMode,
                    scrollbarsEnabled, backgroundColor, loadingProgressDrawable, memoryCacheSize, diskCacheSize, invertColors,
                    toGrayscale, startZoomScale, maxZoomScale, zoomOutBounce, textSelectionEnabled, textSharingEnabled, annotationEditingConfiguration,
                    annotationRenderConfiguration, passwordViewThemeConfiguration, documentThemeConfiguration, autosaveEnabled,
                    pagePadding, videoPlaybackEnabled, restoreLastViewedPage);
        }
    }
}
