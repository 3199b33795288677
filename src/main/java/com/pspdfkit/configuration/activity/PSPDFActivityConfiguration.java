package com.pspdfkit.configuration.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.configuration.search.SearchConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.configuration.theming.PasswordViewThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;
import com.pspdfkit.framework.DeviceUtils;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.ui.PSPDFActivity;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.EnumSet;

/**
 * Configuration parameters for {@link com.pspdfkit.ui.PSPDFActivity}.
 * <p>
 * This encapsulates options for both UI and standard configurations.
 */
public abstract class PSPDFActivityConfiguration implements Parcelable {
    /**
     * Inline search type.
     */
    public static final int SEARCH_INLINE = 1;

    /**
     * Modular search type.
     */
    public static final int SEARCH_MODULAR = 2;

    /**
     * Returns the shared {@link PSPDFConfiguration} used by this PSPDFActivity instance.
     */
    @NonNull
    public abstract PSPDFConfiguration getConfiguration();

    /**
     * Controls if the annotation list should be enabled for this document, see {@link Builder#enableAnnotationList()}/{@link Builder#disableAnnotationList()} for more information.
     */
    public abstract boolean isAnnotationListEnabled();

    /**
     * Controls if the bookmark list should be enabled for this document, see {@link Builder#enableBookmarkList()}/{@link Builder#disableBookmarkList()} for more information.
     */
    public abstract boolean isBookmarkListEnabled();

    /**
     * Controls if the bookmark editing should be enabled for this document, see {@link Builder#enableBookmarkEditing()}/{@link Builder#disableBookmarkEditing()} for more information.
     */
    public abstract boolean isBookmarkEditingEnabled();

    /**
     * When set to <b>true</b>, labels for a page will be displayed in all views along with the page index.
     */
    public abstract boolean isShowPageLabels();

    /**
     * When set to <b>true</b>, a overlay on the PDF view will display the current page.
     */
    public abstract boolean isShowPageNumberOverlay();

    /**
     * Controls if the PDF document editor feature should be enabled or not, see {@link Builder#enableDocumentEditor()}/{@link Builder#disableDocumentEditor()} for more information.
     */
    public abstract boolean isDocumentEditorEnabled();

    /**
     * Controls if the search option should be enabled or not, see {@link Builder#enableSearch()}/{@link Builder#disableSearch()} for more information.
     */
    public abstract boolean isSearchEnabled();
    
    /**
     * Controls if the Search should be inline or modular, see {@link Builder#setSearchType(int)} for more information.
     */
    public abstract int getSearchType();

    /**
     * Controls if the print option should be enabled or not, see {@link Builder#enablePrinting()}/{@link Builder#disablePrinting()} for more information.
     */
    public abstract boolean isPrintingEnabled();

    /**
     * Controls if the thumbnail bar should be enabled or not, see {@link Builder#showThumbnailBar()} for more information.
     */
    public abstract boolean isThumbnailBarEnabled();

    /**
     * Controls if the thumbnail grid should be enabled or not, see {@link Builder#showThumbnailGrid()} for more information.
     */
    public abstract boolean isThumbnailGridEnabled();

    /**
     * When set to <b>true</b>, the activity will use Immersive Mode when available (on API 19+).
     */
    public abstract boolean isImmersiveMode();

    /**
     * Configures the initial visibility of the HUD or allows to fully handle the HUD.
     *
     * @see HUDViewMode
     */
    @NonNull
    public abstract HUDViewMode getHudViewMode();

    /**
     * Controls if the Outline should be enabled or not, see {@link Builder#enableOutline()}/{@link Builder#disableOutline()} for more information.
     */
    public abstract boolean isOutlineEnabled();

    /**
     * Controls if the sharing should be enabled or not, see {@link Builder#enableShare()}/{@link Builder#disableShare()} for more information.
     */
    public abstract boolean isShareEnabled();

    /**
     * Start page for the document.
     *
     * @see Builder#page(int)
     */
    @IntRange(from = 0)
    public abstract int page();

    /**
     * Annotation types that are shown in the annotation list. By default these are the types contained in
     * {@link AnnotationProvider#DEFAULT_LISTED_ANNOTATION_TYPES}, see {@link Builder#listedAnnotationTypes(EnumSet)}.
     *
     * @see AnnotationProvider#DEFAULT_LISTED_ANNOTATION_TYPES
     */
    public abstract EnumSet<AnnotationType> getListedAnnotationTypes();

    /**
     * Returns custom class for {@link PSPDFActivity} that should be instantiated, or null if none was set.
     */
    @Nullable
    public abstract String getActivityClass();

    /**
     * Returns extra arguments for the activity as a Bundle.
     */
    @Nullable
    public abstract Bundle getActivityExtras();

    /**
     * Returns the title of the {@link PSPDFActivity} instance.
     */
    @Nullable
    public abstract String getActivityTitle();

    /**
     * Returns the layout to use for the activity.
     */
    @LayoutRes
    public abstract int getLayout();

    /**
     * The builder passes null when searchConfiguration() was never called.
     */
    @Nullable
    public abstract SearchConfiguration getSearchConfiguration();

    /**
     * The builder passes null when actionBarIconsThemeConfiguration() was never called.
     */
    @Nullable
    public abstract ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration();

    /**
     * The builder passes null when inlineSearchThemeConfiguration() was never called.
     */
    @Nullable
    public abstract InlineSearchThemeConfiguration getInlineSearchThemeConfiguration();

    /**
     * The builder passes null when modularSearchThemeConfiguration() was never called.
     */
    @Nullable
    public abstract ModularSearchThemeConfiguration getModularSearchThemeConfiguration();

    /**
     * The builder passes null when outlineThemeConfiguration() was never called.
     */
    @Nullable
    public abstract OutlineThemeConfiguration getOutlineThemeConfiguration();

    /**
     * The builder passes null when thumbnailBarThemeConfiguration() was never called.
     */
    @Nullable
    public abstract ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration();

    /**
     * The builder passes null when thumbnailGridThemeConfiguration() was never called.
     */
    @Nullable
    public abstract ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration();

    /**
     * Builder for {@link PSPDFActivityConfiguration}.
     */
    public static class Builder {

        @NonNull
        private final String license;

        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;
        private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;
        private boolean scrollbarsEnabled = true;
        /**
         * Defaults to opaque white. backgroundColor() replaces it with any ColorInt as given.
         */
        private int backgroundColor = Color.WHITE;
        /**
         * A boxed Integer, so null can be told apart from a resource id. It starts as
         * PSPDFConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE.
         */
        private @Nullable
        Integer loadingProgressDrawable = PSPDFConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE;
        /**
         * Both cache sizes are set in the constructor rather than here, because the memory default
         * depends on the runtime heap limit.
         */
        private int memoryCacheSize;
        private int diskCacheSize;
        private boolean invertColors = false;
        private boolean toGrayscale = false;
        /**
         * These four configurations are not kept by the activity configuration itself. build()
         * hands them to PSPDFConfiguration, and null is passed through when they are unset.
         */
        private @Nullable
        AnnotationEditingConfiguration annotationEditingConfiguration;
        private @Nullable
        AnnotationRenderConfiguration annotationRenderConfiguration;
        private @Nullable
        PasswordViewThemeConfiguration passwordViewThemeConfiguration;
        private @Nullable
        DocumentThemeConfiguration documentThemeConfiguration;
        private boolean autosaveEnabled = true;
        private boolean textSelectionEnabled = true;
        private int pagePadding = 16;
        private boolean restoreLastViewedPage = true;
        /**
         * The default layout resource is used unless layout() replaces it. No check is made that a
         * replacement resource exists.
         */
        private @LayoutRes
        int layout = R.layout.pspdf__pdf_activity;
        /**
         * Class name, extras and title stay null unless activity() or title() is called, and they
         * are passed to the configuration as null.
         */
        private String activityClass;
        private Bundle activityExtras;
        private String activityTitle;
        private boolean useImmersiveMode = false;
        private boolean pageNumberOverlayEnabled = true;
        private boolean pageLabelsEnabled = true;
        private boolean thumbnailBarEnabled = true;
        private boolean thumbnailGridEnabled = true;
        private boolean documentEditorEnabled = true;
        private boolean shareEnabled = true;
        private boolean searchEnabled = true;
        /**
         * This initializer is always overwritten in the constructor, so the real default depends
         * on the device. SEARCH_INLINE only shows up when the screen is narrower than 600 or when
         * setSearchType picks it.
         */
        private int searchType = SEARCH_INLINE;
        /**
         * Evaluated once per Builder, from the running device's SDK level. Printing starts enabled
         * on API 19 and above and disabled below it.
         */
        private boolean printingEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        /**
         * Starts as HUD_VIEW_MODE_AUTOMATIC. setHudViewMode stores whatever it is given, and null
         * is not checked here.
         */
        private @NonNull
        HUDViewMode hudViewMode = HUDViewMode.HUD_VIEW_MODE_AUTOMATIC;
        private boolean annotationListEnabled = true;
        /**
         * The builder holds the shared default set itself, not a copy. Anything that changes this
         * set in place also changes the default seen by every later builder.
         */
        private EnumSet<AnnotationType> listedAnnotationTypes = AnnotationProvider.DEFAULT_LISTED_ANNOTATION_TYPES;
        private boolean outlineEnabled = true;
        /**
         * Zero-based start page. It stays 0 unless page() is called.
         */
        private int page = 0;
        /**
         * The start scale defaults to 1 and the maximum to 15. The maximum default lies inside the
         * 1 to 20 range that maxZoomScale() enforces.
         */
        private float startZoomScale = 1f;
        private float maxZoomScale = 15f;
        private boolean zoomOutBounce = true;
        private boolean videoPlaybackEnabled = false;
        private boolean bookmarkListEnabled = true;
        private boolean bookmarkEditingEnabled = true;

        /**
         * These configurations go straight into the activity configuration, not into
         * PSPDFConfiguration.
         */
        private @Nullable
        SearchConfiguration searchConfiguration;
        private @Nullable
        ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
        private @Nullable
        InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
        private @Nullable
        ModularSearchThemeConfiguration modularSearchThemeConfiguration;
        private @Nullable
        OutlineThemeConfiguration outlineThemeConfiguration;
        private @Nullable
        ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
        private @Nullable
        ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;

        /**
         * The Context is used only to measure screen width for the default search type and is not
         * kept.
         */
        public Builder(@NonNull Context context, @NonNull String license) {

            // Use a quarter of the max available memory for cache.
            memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;
            // With no memoryCacheSize call, the cache is a quarter of Runtime.maxMemory(), which
            // is in bytes. The cast to int happens before the division. For example, a
            // 268435456-byte heap gives 67108864 bytes. The disk cache starts at 0 until
            // diskCacheSize is called.
            diskCacheSize = 0;

            // The license is only held here. It is not checked in the builder and is first used
            // when build() creates the PSPDFConfiguration.Builder.
            this.license = license;
            // Screens of at least 600 default to modular search.
            this.searchType = DeviceUtils.isScreenWidthAtLeast(context, 600) ? SEARCH_MODULAR : SEARCH_INLINE;
        }

        /**
         * Specify the activity that should be instantiated.
         * This will call {@link #activity(Class, Bundle)} with null extras.
         */
        @Deprecated
        public @NonNull
        Builder activity(@NonNull Class<? extends Activity> activityClass) {
            // Delegates with null extras, so calling this replaces any extras set by an earlier
            // call to the two-argument form.
            return this.activity(activityClass, null);
        }

        /**
         * Specify the activity that should be instantiated.
         * It must be a {@link PSPDFActivity} or its subclass.
         */
        @Deprecated
        public @NonNull
        Builder activity(@NonNull Class<? extends Activity> activityClass, @Nullable Bundle activityExtras) {
            // Accepts PSPDFActivity itself or any subclass. Any other Activity throws before a
            // field is written, so the builder is left unchanged when the check fails.
            if (!PSPDFActivity.class.isAssignableFrom(activityClass)) {
                throw new IllegalArgumentException("Passed activity class must extend PSPDFActivity!");
            }
            // Only the class name from Class.getName() is kept. For a nested class that name uses
            // '$', not '.'.
            this.activityClass = activityClass.getName();
            this.activityExtras = activityExtras;
            return this;
        }

        /**
         * Sets the activity title.
         */
        public @NonNull
        Builder title(@Nullable String title) {
            this.activityTitle = title;
            return this;
        }

        /**
         * Sets a custom layout resource to be inflated into the PSPDFActivity.
         */
        public @NonNull
        Builder layout(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Determines the scroll orientation.
         */
        public @NonNull
        Builder scrollDirection(@NonNull PageScrollDirection orientation) {
            this.scrollDirection = orientation;
            return this;
        }

        /**
         * Sets the page scroll mode. Default is PER_PAGE.
         */
        public @NonNull
        Builder scrollMode(@NonNull PageScrollMode mode) {
            this.scrollMode = mode;
            return this;
        }

        /**
         * Sets how pages fit the screen.
         */
        public @NonNull
        Builder fitMode(@NonNull PageFitMode mode) {
            this.fitMode = mode;
            return this;
        }

        /**
         * Enable/disable on-screen scrollbars.
         */
        public @NonNull
        Builder scrollbarsEnabled(boolean scrollbarsEnabled) {
            this.scrollbarsEnabled = scrollbarsEnabled;
            return this;
        }

        /**
         * Invert content colors. Default <code>false</code>.
         */
        public @NonNull
        Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        /**
         * Convert content to grayscale. Default <code>false</code>.
         */
        public @NonNull
        Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        /**
         * Should page changes be saved automatically.
         */
        public @NonNull
        Builder autosaveEnabled(boolean isAutosaveEnabled) {
            this.autosaveEnabled = isAutosaveEnabled;
            return this;
        }

        /**
         * Sets the padding for the page in DP next to the screen edges.
         * Default is 16 DP.
         */
        public @NonNull
        Builder pagePadding(int pagePaddingDp) {
            // The value stays in dp and is handed on without any conversion to pixels here.
            this.pagePadding = pagePaddingDp;
            return this;
        }

        /**
         * Enables restoring the last viewed page when document is opened again.
         * Enabled by default.
         */
        public @NonNull
        Builder restoreLastViewedPage(boolean restoreLastViewedPage) {
            this.restoreLastViewedPage = restoreLastViewedPage;
            return this;
        }

        /**
         * Sets the background color.
         */
        public @NonNull
        Builder backgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Sets the loading progress drawable for the document view.
         */
        public Builder loadingProgressDrawable(@DrawableRes @Nullable Integer loadingProgressDrawable) {
            // Null is accepted and passed on unchanged to
            // PSPDFConfiguration.loadingProgressDrawable.
            this.loadingProgressDrawable = loadingProgressDrawable;
            return this;
        }

        /**
         * Changes the size of the internal image cache.
         * By default it's a quarter of the maximum amount of memory available to the app.
         *
         * If you are experiencing repeated OutOfMemory errors, try lowering this.
         */
        public @NonNull
        Builder memoryCacheSize(int memoryCacheSize) {
            // Stored unchanged and passed straight to PSPDFConfiguration. It uses the same byte
            // unit as the default taken from Runtime.maxMemory().
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * Changes the size of the disk cache.
         * By default the disk cache size is 0.
         */
        public @NonNull
        Builder diskCacheSize(int diskCacheSize) {
            // Stored unchanged. 0 is also the value the constructor sets.
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        /**
         * Sets it to use Immersive Mode when available (on API 19+).
         */
        public @NonNull
        Builder useImmersiveMode(boolean useImmersiveMode) {
            this.useImmersiveMode = useImmersiveMode;
            return this;
        }

        /**
         * Don't overlay the page numbers onto the PDF views.
         */
        public @NonNull
        Builder hidePageNumberOverlay() {
            // The show and hide methods for the same feature write one shared flag, so whichever
            // is called last decides.
            this.pageNumberOverlayEnabled = false;
            return this;
        }

        /**
         * Shows an overlay on the PDF view that displays the current page. This is the default.
         */
        public @NonNull
        Builder showPageNumberOverlay() {
            this.pageNumberOverlayEnabled = true;
            return this;
        }

        /**
         * Don't show labels for pages in PDF views.
         */
        public Builder hidePageLabels() {
            this.pageLabelsEnabled = false;
            return this;
        }

        /**
         * When set to <b>true</b>, labels for a page will be displayed in PDF views along with the page index.
         */
        public Builder showPageLabels() {
            this.pageLabelsEnabled = true;
            return this;
        }

        /**
         * Displays the Thumbnail bar. This is the default.
         */
        public @NonNull
        Builder showThumbnailBar() {
            this.thumbnailBarEnabled = true;
            return this;
        }

        /**
         * Hides the Thumbnail bar.
         */
        public @NonNull
        Builder hideThumbnailBar() {
            this.thumbnailBarEnabled = false;
            return this;
        }

        /**
         * Displays the Thumbnail grid. This is enabled by default.
         */
        public @NonNull
        Builder showThumbnailGrid() {
            this.thumbnailGridEnabled = true;
            return this;
        }

        /**
         * Hides the Thumbnail grid.
         */
        public @NonNull
        Builder hideThumbnailGrid() {
            this.thumbnailGridEnabled = false;
            return this;
        }

        /**
         * Disables the document editing feature. This is enabled by default.
         */
        public @NonNull
        Builder disableDocumentEditor() {
            // Enable and disable pairs overwrite the same boolean, so the last call wins. Calling
            // the same one twice has no further effect.
            this.documentEditorEnabled = false;
            return this;
        }

        /**
         * Enables the document editing feature. This is enabled by default.
         */
        public @NonNull
        Builder enableDocumentEditor() {
            this.documentEditorEnabled = true;
            return this;
        }

        /**
         * Enables the search feature for this document, this is the default.
         */
        public @NonNull
        Builder enableSearch() {
            this.searchEnabled = true;
            return this;
        }

        /**
         * Disables the search feature for this document. This is enabled by default.
         */
        public @NonNull
        Builder disableSearch() {
            this.searchEnabled = false;
            return this;
        }

        /**
         * Enables the printing feature for this document. This is enabled by default on API level 19+.
         */
        public @NonNull
        Builder enablePrinting() {
            this.printingEnabled = true;
            return this;
        }

        /**
         * Disables the printing feature for this document. This is enabled by default on API level 19+.
         */
        public @NonNull
        Builder disablePrinting() {
            this.printingEnabled = false;
            return this;
        }

        /**
         * Controls if printing is enabled or not. This only works with API 19+.
         *
         * Printing is enabled by default on API 19+, otherwise it's disabled.
         * Calling this on older Android versions will throw an exception.
         */
        @Deprecated
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public Builder printingEnabled(boolean printingEnabled) {
            // The SDK check runs before the assignment. On devices below API 19 this throws
            // IllegalArgumentException and leaves printingEnabled at its default, which is false
            // there. enablePrinting() and disablePrinting() do no such check and set the flag on
            // any API level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                throw new IllegalArgumentException("Printing support requires Android SDK >= 19 (KITKAT)!");
            }
            this.printingEnabled = printingEnabled;
            return this;
        }

        /**
         * Enables the Annotation List feature for document.
         * This is enabled by default.
         */
        public @NonNull
        Builder enableAnnotationList() {
            this.annotationListEnabled = true;
            return this;
        }

        /**
         * Disables the Annotation List feature for document.
         * By default annotation list is enabled, call this method to disable it.
         */
        public @NonNull
        Builder disableAnnotationList() {
            this.annotationListEnabled = false;
            return this;
        }

        /**
         * Define the annotation types that are shown in annotation list
         */
        public Builder listedAnnotationTypes(EnumSet<AnnotationType> listedAnnotationTypes) {
            // The caller's set is stored by reference, and null is accepted without a check.
            // Changes the caller makes to the set before build() is called are seen by the built
            // configuration.
            this.listedAnnotationTypes = listedAnnotationTypes;
            return this;
        }

        /**
         * Enables the Bookmark List feature for document.
         * This is enabled by default.
         */
        public Builder enableBookmarkList() {
            this.bookmarkListEnabled = true;
            return this;
        }

        /**
         * Disables the Bookmark List feature for document.
         * By default bookmark list is enabled, call this method to disable it.
         */
        public Builder disableBookmarkList() {
            this.bookmarkListEnabled = false;
            return this;
        }

        /**
         * Enables the Bookmark Editing feature for document.
         * This is enabled by default.
         */
        public Builder enableBookmarkEditing() {
            this.bookmarkEditingEnabled = true;
            return this;
        }

        /**
         * Disables the Bookmark Editing feature for document.
         * By default bookmark editing is enabled, call this method to disable it.
         */
        public Builder disableBookmarkEditing() {
            this.bookmarkEditingEnabled = false;
            return this;
        }

        /**
         * Enables the Outline feature for documents.
         * This is enabled by default.
         */
        public @NonNull
        Builder enableOutline() {
            this.outlineEnabled = true;
            return this;
        }

        /**
         * Disables the Outline feature for document.
         * By default Outline is enabled, call this method to disable it.
         */
        public @NonNull
        Builder disableOutline() {
            this.outlineEnabled = false;
            return this;
        }

        /**
         * Enables the share feature for this document.
         * Enabled by default.
         */
        public @NonNull
        Builder enableShare() {
            this.shareEnabled = true;
            return this;
        }

        /**
         * Disables the share feature for document.
         * By default sharing is enabled, call this method to disable it.
         */
        public @NonNull
        Builder disableShare() {
            this.shareEnabled = false;
            return this;
        }

        /**
         * Set the search type.
         * see {@link #SEARCH_INLINE} or {@link #SEARCH_MODULAR}.
         */
        public @NonNull
        Builder setSearchType(int searchType) {
            // Any int is stored, because nothing here checks it against SEARCH_INLINE or
            // SEARCH_MODULAR. This call replaces the screen-width default chosen in the
            // constructor.
            this.searchType = searchType;
            return this;
        }

        /**
         * Configures the initial visibility of the HUD or allows to fully handle the HUD.
         *
         * @see HUDViewMode
         */
        public @NonNull
        Builder setHudViewMode(@NonNull HUDViewMode hudViewMode) {
            // Stored as given. The HUD starts in automatic mode until this is called.
            this.hudViewMode = hudViewMode;
            return this;
        }

        /**
         * Start page for PDF document.
         */
        public @NonNull
        Builder page(@IntRange(from = 0) int page) {
            // Stored as is. @IntRange only drives lint, and a negative value is not rejected at
            // runtime here.
            this.page = page;
            return this;
        }

        /**
         * Sets the start zoom scale as <b>startZoomScale</b>.
         */
        public @NonNull
        Builder startZoomScale(float startZoomScale) {
            // Stored without clamping, and not compared with maxZoomScale here.
            this.startZoomScale = startZoomScale;
            return this;
        }

        /**
         * Sets the max zoom scale as <b>maxZoomScale</b>.
         *
         * The value is clamped between 1 and 20.
         */
        public @NonNull
        Builder maxZoomScale(float maxZoomScale) {
            // Values outside 1 to 20 are pulled to the nearest bound. For example, 25 becomes 20
            // and 0.5 becomes 1. This happens as the value is set, so the stored maxZoomScale is
            // always within that range.
            this.maxZoomScale = MathUtils.clamp(maxZoomScale, 1f, 20f);
            return this;
        }

        /**
         * Enables or disables bouncing when the document is zoomed out.
         */
        public @NonNull
        Builder zoomOutBounce(boolean zoomOutBounce) {
            this.zoomOutBounce = zoomOutBounce;
            return this;
        }

        /**
         * Allows text to be selected in the document. Default is enabled (<code>true</code>).
         */
        public @NonNull
        Builder textSelectionEnabled(boolean isTextSelectionEnabled) {
            this.textSelectionEnabled = isTextSelectionEnabled;
            return this;
        }

        /**
         * Sets the search configuration.
         */
        public Builder searchConfiguration(SearchConfiguration searchConfiguration) {
            this.searchConfiguration = searchConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the action bar icons.
         */
        public @NonNull
        Builder actionBarIconsThemeConfiguration(ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration) {
            this.actionBarIconsThemeConfiguration = actionBarIconsThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the inline search.
         */
        public @NonNull
        Builder inlineSearchThemeConfiguration(InlineSearchThemeConfiguration inlineSearchThemeConfiguration) {
            this.inlineSearchThemeConfiguration = inlineSearchThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the modular search.
         */
        public @NonNull
        Builder modularSearchThemeConfiguration(ModularSearchThemeConfiguration modularSearchThemeConfiguration) {
            this.modularSearchThemeConfiguration = modularSearchThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the outline.
         */
        public @NonNull
        Builder outlineThemeConfiguration(OutlineThemeConfiguration outlineThemeConfiguration) {
            this.outlineThemeConfiguration = outlineThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the thumbnail bar.
         */
        public @NonNull
        Builder thumbnailBarThemeConfiguration(ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration) {
            this.thumbnailBarThemeConfiguration = thumbnailBarThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the thumbnail grid.
         */
        public @NonNull
        Builder thumbnailGridThemeConfiguration(ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration) {
            this.thumbnailGridThemeConfiguration = thumbnailGridThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the document.
         */
        public @NonNull
        Builder documentThemeConfiguration(DocumentThemeConfiguration documentThemeConfiguration) {
            this.documentThemeConfiguration = documentThemeConfiguration;
            return this;
        }

        /**
         * Sets the annotation editing configuration.
         */
        public @NonNull
        Builder annotationEditingConfiguration(AnnotationEditingConfiguration annotationEditingConfiguration) {
            this.annotationEditingConfiguration = annotationEditingConfiguration;
            return this;
        }

        /**
         * Sets the annotation render configuration.
         */
        public @NonNull
        Builder annotationRenderConfiguration(AnnotationRenderConfiguration annotationRenderConfiguration) {
            this.annotationRenderConfiguration = annotationRenderConfiguration;
            return this;
        }

        /**
         * Sets the theme configuration for the password view.
         */
        public @NonNull
        Builder passwordViewThemeConfiguration(PasswordViewThemeConfiguration passwordViewThemeConfiguration) {
            this.passwordViewThemeConfiguration = passwordViewThemeConfiguration;
            return this;
        }

        /**
         * Permits video playback (if the document contains any). <b>Default false</b>.
         */
        public @NonNull
        Builder videoPlaybackEnabled(boolean videoPlaybackEnabled) {
            this.videoPlaybackEnabled = videoPlaybackEnabled;
            return this;
        }

        /**
         * Build configuration from builder.
         */
        public @NonNull
        PSPDFActivityConfiguration build() {
            // Each call to build() creates a new PSPDFConfiguration from the builder's current
            // fields. The builder itself is not changed, so it can be adjusted and built again.
            PSPDFConfiguration config = new PSPDFConfiguration.Builder(license)
                    .scrollMode(scrollMode)
                    .scrollDirection(scrollDirection)
                    .fitMode(fitMode)
                    .scrollbarsEnabled(scrollbarsEnabled)
                    .backgroundColor(backgroundColor)
                    .loadingProgressDrawable(loadingProgressDrawable)
                    .memoryCacheSize(memoryCacheSize)
                    .diskCacheSize(diskCacheSize)
                    .invertColors(invertColors)
                    .toGrayscale(toGrayscale)
                    .annotationEditingConfiguration(annotationEditingConfiguration)
                    .annotationRenderConfiguration(annotationRenderConfiguration)
                    .passwordViewThemeConfiguration(passwordViewThemeConfiguration)
                    .documentThemeConfiguration(documentThemeConfiguration)
                    .autosaveEnabled(autosaveEnabled)
                    .startZoomScale(startZoomScale)
                    .maxZoomScale(maxZoomScale)
                    .zoomOutBounce(zoomOutBounce)
                    .textSelectionEnabled(textSelectionEnabled)
                    .textSharingEnabled(shareEnabled)
                    .pagePadding(pagePadding)
                    .restoreLastViewedPage(restoreLastViewedPage)
                    .videoPlaybackEnabled(videoPlaybackEnabled).build();
            // The argument order must match the parameter order of the
            // AutoParcel_PSPDFActivityConfiguration constructor exactly. Many neighbouring
            // arguments are booleans, so swapping two of them still compiles and silently
            // exchanges the features they control. shareEnabled is passed here and also into
            // PSPDFConfiguration as textSharingEnabled, so the one flag drives both.
            return new AutoParcel_PSPDFActivityConfiguration(config, activityClass, activityExtras, activityTitle, layout, useImmersiveMode, pageNumberOverlayEnabled,
                    pageLabelsEnabled, thumbnailBarEnabled, thumbnailGridEnabled, documentEditorEnabled, searchEnabled, searchType, printingEnabled, hudViewMode, annotationListEnabled,
                    listedAnnotationTypes, outlineEnabled, bookmarkListEnabled, bookmarkEditingEnabled, shareEnabled, page, searchConfiguration, actionBarIconsThemeConfiguration,
                    inlineSearchThemeConfiguration, modularSearchThemeConfiguration, outlineThemeConfiguration, thumbnailBarThemeConfiguration, thumbnailGridThemeConfiguration);
        }
    }

    /**
     * Search type, either {@link #SEARCH_INLINE} or {@link #SEARCH_MODULAR}.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
    }
}
