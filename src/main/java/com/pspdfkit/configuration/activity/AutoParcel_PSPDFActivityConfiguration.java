/*
 * Holds a fixed set of activity settings as an immutable value that can pass through Android's
 * Parcel mechanism. The main constructor takes every value once, rejects null for the three
 * reference fields that must be present, and stores all of them in final fields that the
 * overriding getters return unchanged. equals, hashCode and toString each cover all twenty-nine
 * instance fields, so two instances built from the same values compare equal, hash alike and print
 * alike. writeToParcel writes the fields in one fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order and passes them to the main constructor,
 * which repeats the null checks.
 */
package com.pspdfkit.configuration.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.search.SearchConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;

import java.util.EnumSet;

/**
 * A package-private final subclass of PSPDFActivityConfiguration, so code outside the package
 * reaches it only through the base type. Being final, it cannot gain subclass fields that these
 * equals and hashCode would miss.
 */
final class AutoParcel_PSPDFActivityConfiguration extends PSPDFActivityConfiguration {

    /**
     * Required: the constructor throws NullPointerException when it is null, so equals and
     * hashCode call its methods without a null guard.
     */
    private final PSPDFConfiguration configuration;
    private final String activityClass;
    /**
     * May be null. equals and hashCode go through Bundle's own equals and hashCode, which Bundle
     * inherits from Object, so two distinct Bundles with the same contents make two configurations
     * unequal.
     */
    private final Bundle activityExtras;
    @Nullable
    private final String activityTitle;
    @LayoutRes
    private final int layout;
    private final boolean immersiveMode;
    private final boolean showPageNumberOverlay;
    private final boolean showPageLabels;
    private final boolean thumbnailBarEnabled;
    private final boolean thumbnailGridEnabled;
    private final boolean documentEditorEnabled;
    private final boolean searchEnabled;
    /**
     * A plain int with no range check. equals compares it numerically and hashCode mixes it in as
     * is.
     */
    private final int searchType;
    private final boolean printingEnabled;
    @NonNull
    private final HUDViewMode hudViewMode;
    private final boolean annotationListEnabled;
    /**
     * Required. The constructor keeps the very set instance it is given, so the caller that built
     * the set still shares it with this object.
     */
    private final EnumSet<AnnotationType> listedAnnotationTypes;
    private final boolean outlineEnabled;
    private final boolean bookmarkListEnabled;
    private final boolean bookmarkEditingEnabled;
    private final boolean shareEnabled;
    @IntRange(from=0L)
    private final int page;
    /**
     * This and the six configuration fields after it are optional. A null is kept as null, written
     * to the parcel as null and read back as null.
     */
    @Nullable
    private final SearchConfiguration searchConfiguration;
    @Nullable
    private final ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
    @Nullable
    private final InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
    @Nullable
    private final ModularSearchThemeConfiguration modularSearchThemeConfiguration;
    @Nullable
    private final OutlineThemeConfiguration outlineThemeConfiguration;
    @Nullable
    private final ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
    @Nullable
    private final ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;

    /**
     * Parameters come in the same order as the fields and as the parcel layout, and the Parcel
     * constructor depends on that order because it passes its reads positionally. Only
     * getConfiguration, getHudViewMode and getListedAnnotationTypes are checked. A null in one of
     * them throws NullPointerException with a message naming that parameter; any other reference
     * may be null.
     */
    AutoParcel_PSPDFActivityConfiguration(
            PSPDFConfiguration getConfiguration,
            String getActivityClass,
            Bundle getActivityExtras,
            String getActivityTitle,
            @LayoutRes int getLayout,
            boolean isImmersiveMode,
            boolean isShowPageNumberOverlay,
            boolean isShowPageLabels,
            boolean isThumbnailBarEnabled,
            boolean isThumbnailGridEnabled,
            boolean isDocumentEditorEnabled,
            boolean isSearchEnabled,
            int getSearchType,
            boolean isPrintingEnabled,
            @NonNull HUDViewMode getHudViewMode,
            boolean isAnnotationListEnabled,
            EnumSet<AnnotationType> getListedAnnotationTypes,
            boolean isOutlineEnabled,
            boolean isBookmarkListEnabled,
            boolean isBookmarkEditingEnabled,
            boolean isShareEnabled,
            @IntRange(from=0L) int page,
            @Nullable SearchConfiguration getSearchConfiguration,
            @Nullable ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration,
            @Nullable InlineSearchThemeConfiguration getInlineSearchThemeConfiguration,
            @Nullable ModularSearchThemeConfiguration getModularSearchThemeConfiguration,
            @Nullable OutlineThemeConfiguration getOutlineThemeConfiguration,
            @Nullable ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration,
            @Nullable ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration) {
        if (getConfiguration == null) {
            throw new NullPointerException("Null getConfiguration");
        }
        configuration = getConfiguration;
        // The next three are stored without checks and may be null. Their getters are marked
        // @Nullable, and equals and hashCode guard them.
        activityClass = getActivityClass;
        activityExtras = getActivityExtras;
        activityTitle = getActivityTitle;
        layout = getLayout;
        immersiveMode = isImmersiveMode;
        showPageNumberOverlay = isShowPageNumberOverlay;
        showPageLabels = isShowPageLabels;
        thumbnailBarEnabled = isThumbnailBarEnabled;
        thumbnailGridEnabled = isThumbnailGridEnabled;
        documentEditorEnabled = isDocumentEditorEnabled;
        searchEnabled = isSearchEnabled;
        searchType = getSearchType;
        printingEnabled = isPrintingEnabled;
        // This check comes after earlier fields are assigned, but a throw here still means no
        // object is returned to the caller.
        if (getHudViewMode == null) {
            throw new NullPointerException("Null getHudViewMode");
        }
        hudViewMode = getHudViewMode;
        annotationListEnabled = isAnnotationListEnabled;
        if (getListedAnnotationTypes == null) {
            throw new NullPointerException("Null getListedAnnotationTypes");
        }
        listedAnnotationTypes = getListedAnnotationTypes;
        outlineEnabled = isOutlineEnabled;
        bookmarkListEnabled = isBookmarkListEnabled;
        bookmarkEditingEnabled = isBookmarkEditingEnabled;
        shareEnabled = isShareEnabled;
        // The parameter is named page, the same as the field, so this. is needed here. The other
        // parameters carry get or is prefixes and assign without it.
        this.page = page;
        searchConfiguration = getSearchConfiguration;
        actionBarIconsThemeConfiguration = getActionBarIconsThemeConfiguration;
        inlineSearchThemeConfiguration = getInlineSearchThemeConfiguration;
        modularSearchThemeConfiguration = getModularSearchThemeConfiguration;
        outlineThemeConfiguration = getOutlineThemeConfiguration;
        thumbnailBarThemeConfiguration = getThumbnailBarThemeConfiguration;
        thumbnailGridThemeConfiguration = getThumbnailGridThemeConfiguration;
    }

    @NonNull
    @Override
    public PSPDFConfiguration getConfiguration() {
        return configuration;
    }

    @Nullable
    @Override
    public String getActivityClass() {
        return activityClass;
    }

    @Nullable
    @Override
    public Bundle getActivityExtras() {
        return activityExtras;
    }

    @Nullable
    @Override
    public String getActivityTitle() {
        return activityTitle;
    }

    @LayoutRes
    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public boolean isImmersiveMode() {
        return immersiveMode;
    }

    @Override
    public boolean isShowPageNumberOverlay() {
        return showPageNumberOverlay;
    }

    @Override
    public boolean isShowPageLabels() {
        return showPageLabels;
    }

    @Override
    public boolean isThumbnailBarEnabled() {
        return thumbnailBarEnabled;
    }

    @Override
    public boolean isThumbnailGridEnabled() {
        return thumbnailGridEnabled;
    }

    @Override
    public boolean isDocumentEditorEnabled() {
        return documentEditorEnabled;
    }

    @Override
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public boolean isPrintingEnabled() {
        return printingEnabled;
    }

    @NonNull
    @Override
    public HUDViewMode getHudViewMode() {
        return hudViewMode;
    }

    @Override
    public boolean isAnnotationListEnabled() {
        return annotationListEnabled;
    }

    @Override
    public EnumSet<AnnotationType> getListedAnnotationTypes() {
        // Returns the stored set itself, so any change a caller makes to it also changes what
        // equals and hashCode see.
        return listedAnnotationTypes;
    }

    @Override
    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    @Override
    public boolean isBookmarkListEnabled() {
        return bookmarkListEnabled;
    }

    @Override
    public boolean isBookmarkEditingEnabled() {
        return bookmarkEditingEnabled;
    }

    @Override
    public boolean isShareEnabled() {
        return shareEnabled;
    }

    @IntRange(from=0L)
    @Override
    public int page() {
        return page;
    }

    @Nullable
    @Override
    public SearchConfiguration getSearchConfiguration() {
        return searchConfiguration;
    }

    @Nullable
    @Override
    public ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration() {
        return actionBarIconsThemeConfiguration;
    }

    @Nullable
    @Override
    public InlineSearchThemeConfiguration getInlineSearchThemeConfiguration() {
        return inlineSearchThemeConfiguration;
    }

    @Nullable
    @Override
    public ModularSearchThemeConfiguration getModularSearchThemeConfiguration() {
        return modularSearchThemeConfiguration;
    }

    @Nullable
    @Override
    public OutlineThemeConfiguration getOutlineThemeConfiguration() {
        return outlineThemeConfiguration;
    }

    @Nullable
    @Override
    public ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration() {
        return thumbnailBarThemeConfiguration;
    }

    @Nullable
    @Override
    public ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration() {
        return thumbnailGridThemeConfiguration;
    }

    @Override
    public String toString() {
        // Labels each value with the name of the accessor that returns it, such as getLayout or
        // isShareEnabled, except page. Null fields print as null through string concatenation. The
        // Bundle, EnumSet and configuration objects print through their own toString.
        return "PSPDFActivityConfiguration{"
                + "getConfiguration=" + configuration + ", "
                + "getActivityClass=" + activityClass + ", "
                + "getActivityExtras=" + activityExtras + ", "
                + "getActivityTitle=" + activityTitle + ", "
                + "getLayout=" + layout + ", "
                + "isImmersiveMode=" + immersiveMode + ", "
                + "isShowPageNumberOverlay=" + showPageNumberOverlay + ", "
                + "isShowPageLabels=" + showPageLabels + ", "
                + "isThumbnailBarEnabled=" + thumbnailBarEnabled + ", "
                + "isThumbnailGridEnabled=" + thumbnailGridEnabled + ", "
                + "isDocumentEditorEnabled=" + documentEditorEnabled + ", "
                + "isSearchEnabled=" + searchEnabled + ", "
                + "getSearchType=" + searchType + ", "
                + "isPrintingEnabled=" + printingEnabled + ", "
                + "getHudViewMode=" + hudViewMode + ", "
                + "isAnnotationListEnabled=" + annotationListEnabled + ", "
                + "getListedAnnotationTypes=" + listedAnnotationTypes + ", "
                + "isOutlineEnabled=" + outlineEnabled + ", "
                + "isBookmarkListEnabled=" + bookmarkListEnabled + ", "
                + "isBookmarkEditingEnabled=" + bookmarkEditingEnabled + ", "
                + "isShareEnabled=" + shareEnabled + ", "
                + "page=" + page + ", "
                + "getSearchConfiguration=" + searchConfiguration + ", "
                + "getActionBarIconsThemeConfiguration=" + actionBarIconsThemeConfiguration + ", "
                + "getInlineSearchThemeConfiguration=" + inlineSearchThemeConfiguration + ", "
                + "getModularSearchThemeConfiguration=" + modularSearchThemeConfiguration + ", "
                + "getOutlineThemeConfiguration=" + outlineThemeConfiguration + ", "
                + "getThumbnailBarThemeConfiguration=" + thumbnailBarThemeConfiguration + ", "
                + "getThumbnailGridThemeConfiguration=" + thumbnailGridThemeConfiguration + "}";
    }

    /**
     * Accepts any PSPDFActivityConfiguration, not only this class, and reads the other side
     * through its getters, so another implementation holding equal values compares equal. The
     * three required fields use equals directly because the constructor rules out null. Nullable
     * fields count two nulls as equal and null against non-null as unequal. Primitives compare
     * with ==, and the && chain stops at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference skips all twenty-nine comparisons.
        if (o == this) {
            return true;
        }
        if (o instanceof PSPDFActivityConfiguration) {
            PSPDFActivityConfiguration that = (PSPDFActivityConfiguration) o;
            return (this.configuration.equals(that.getConfiguration()))
                    && (this.activityClass == null ? that.getActivityClass() == null : this.activityClass.equals(that.getActivityClass()))
                    && (this.activityExtras == null ? that.getActivityExtras() == null : this.activityExtras.equals(that.getActivityExtras()))
                    && (this.activityTitle == null ? that.getActivityTitle() == null : this.activityTitle.equals(that.getActivityTitle()))
                    && (this.layout == that.getLayout())
                    && (this.immersiveMode == that.isImmersiveMode())
                    && (this.showPageNumberOverlay == that.isShowPageNumberOverlay())
                    && (this.showPageLabels == that.isShowPageLabels())
                    && (this.thumbnailBarEnabled == that.isThumbnailBarEnabled())
                    && (this.thumbnailGridEnabled == that.isThumbnailGridEnabled())
                    && (this.documentEditorEnabled == that.isDocumentEditorEnabled())
                    && (this.searchEnabled == that.isSearchEnabled())
                    && (this.searchType == that.getSearchType())
                    && (this.printingEnabled == that.isPrintingEnabled())
                    && (this.hudViewMode.equals(that.getHudViewMode()))
                    && (this.annotationListEnabled == that.isAnnotationListEnabled())
                    && (this.listedAnnotationTypes.equals(that.getListedAnnotationTypes()))
                    && (this.outlineEnabled == that.isOutlineEnabled())
                    && (this.bookmarkListEnabled == that.isBookmarkListEnabled())
                    && (this.bookmarkEditingEnabled == that.isBookmarkEditingEnabled())
                    && (this.shareEnabled == that.isShareEnabled())
                    && (this.page == that.page())
                    && (this.searchConfiguration == null ? that.getSearchConfiguration() == null : this.searchConfiguration.equals(that.getSearchConfiguration()))
                    && (this.actionBarIconsThemeConfiguration == null ? that.getActionBarIconsThemeConfiguration() == null : this.actionBarIconsThemeConfiguration.equals(that.getActionBarIconsThemeConfiguration()))
                    && (this.inlineSearchThemeConfiguration == null ? that.getInlineSearchThemeConfiguration() == null : this.inlineSearchThemeConfiguration.equals(that.getInlineSearchThemeConfiguration()))
                    && (this.modularSearchThemeConfiguration == null ? that.getModularSearchThemeConfiguration() == null : this.modularSearchThemeConfiguration.equals(that.getModularSearchThemeConfiguration()))
                    && (this.outlineThemeConfiguration == null ? that.getOutlineThemeConfiguration() == null : this.outlineThemeConfiguration.equals(that.getOutlineThemeConfiguration()))
                    && (this.thumbnailBarThemeConfiguration == null ? that.getThumbnailBarThemeConfiguration() == null : this.thumbnailBarThemeConfiguration.equals(that.getThumbnailBarThemeConfiguration()))
                    && (this.thumbnailGridThemeConfiguration == null ? that.getThumbnailGridThemeConfiguration() == null : this.thumbnailGridThemeConfiguration.equals(that.getThumbnailGridThemeConfiguration()));
        }
        // Anything that is not a PSPDFActivityConfiguration ends here, including null, since
        // instanceof is false for null.
        return false;
    }

    /**
     * Starts h at 1. For each field in declaration order it multiplies h by 1000003 and XORs in
     * that field's hash, so the order of fields affects the result. Null adds 0, booleans add 1231
     * or 1237 (the values Boolean.hashCode gives), and ints go in as they are. Multiplication
     * wraps silently on int overflow. Example: the first round gives 1 * 1000003 = 1000003, and a
     * configuration hash of 5 turns that into 1000003 ^ 5 = 1000006. The same fields as equals are
     * used, so equal instances of this class hash alike.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= configuration.hashCode();
        h *= 1000003;
        h ^= (activityClass == null) ? 0 : activityClass.hashCode();
        h *= 1000003;
        h ^= (activityExtras == null) ? 0 : activityExtras.hashCode();
        h *= 1000003;
        h ^= (activityTitle == null) ? 0 : activityTitle.hashCode();
        h *= 1000003;
        // layout, and below it searchType and page, are XORed in directly as their own hash.
        h ^= layout;
        h *= 1000003;
        h ^= immersiveMode ? 1231 : 1237;
        h *= 1000003;
        h ^= showPageNumberOverlay ? 1231 : 1237;
        h *= 1000003;
        h ^= showPageLabels ? 1231 : 1237;
        h *= 1000003;
        h ^= thumbnailBarEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= thumbnailGridEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= documentEditorEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= searchEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= searchType;
        h *= 1000003;
        h ^= printingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= hudViewMode.hashCode();
        h *= 1000003;
        h ^= annotationListEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= listedAnnotationTypes.hashCode();
        h *= 1000003;
        h ^= outlineEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= bookmarkListEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= bookmarkEditingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= shareEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= page;
        h *= 1000003;
        h ^= (searchConfiguration == null) ? 0 : searchConfiguration.hashCode();
        h *= 1000003;
        h ^= (actionBarIconsThemeConfiguration == null) ? 0 : actionBarIconsThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (inlineSearchThemeConfiguration == null) ? 0 : inlineSearchThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (modularSearchThemeConfiguration == null) ? 0 : modularSearchThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (outlineThemeConfiguration == null) ? 0 : outlineThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (thumbnailBarThemeConfiguration == null) ? 0 : thumbnailBarThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (thumbnailGridThemeConfiguration == null) ? 0 : thumbnailGridThemeConfiguration.hashCode();
        return h;
    }

    /**
     * Android looks up this public static field by name when it rebuilds this class from a parcel.
     * createFromParcel delegates to the private Parcel constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<AutoParcel_PSPDFActivityConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_PSPDFActivityConfiguration>() {
        @Override
        public AutoParcel_PSPDFActivityConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_PSPDFActivityConfiguration(in);
        }

        @Override
        public AutoParcel_PSPDFActivityConfiguration[] newArray(int size) {
            return new AutoParcel_PSPDFActivityConfiguration[size];
        }
    };

    /**
     * Reads each value back in exactly the order writeToParcel wrote it and passes the results
     * positionally to the main constructor. Moving, adding or removing a field in one of the
     * constructor, this list or writeToParcel without the other two shifts every later value into
     * the wrong slot. Integer and Boolean results are unboxed to the int and boolean parameters.
     * The main constructor's null checks run again, so a parcel holding null for a required field
     * throws NullPointerException.
     */
    private AutoParcel_PSPDFActivityConfiguration(Parcel in) {
        this(
                (PSPDFConfiguration) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Bundle) in.readValue(classLoader),
                (String) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (HUDViewMode) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (EnumSet<AnnotationType>) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Boolean) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (SearchConfiguration) in.readValue(classLoader),
                (ActionBarIconsThemeConfiguration) in.readValue(classLoader),
                (InlineSearchThemeConfiguration) in.readValue(classLoader),
                (ModularSearchThemeConfiguration) in.readValue(classLoader),
                (OutlineThemeConfiguration) in.readValue(classLoader),
                (ThumbnailBarThemeConfiguration) in.readValue(classLoader),
                (ThumbnailGridThemeConfiguration) in.readValue(classLoader));
    }

    /**
     * Writes each field with writeValue, which records a type tag ahead of the value so that
     * readValue can rebuild it. Fields go in declaration order, and this order is the contract the
     * Parcel constructor reads against. Primitive fields are boxed to Integer or Boolean on the
     * way, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(configuration);
        dest.writeValue(activityClass);
        dest.writeValue(activityExtras);
        dest.writeValue(activityTitle);
        dest.writeValue(layout);
        dest.writeValue(immersiveMode);
        dest.writeValue(showPageNumberOverlay);
        dest.writeValue(showPageLabels);
        dest.writeValue(thumbnailBarEnabled);
        dest.writeValue(thumbnailGridEnabled);
        dest.writeValue(documentEditorEnabled);
        dest.writeValue(searchEnabled);
        dest.writeValue(searchType);
        dest.writeValue(printingEnabled);
        dest.writeValue(hudViewMode);
        dest.writeValue(annotationListEnabled);
        // The set travels through writeValue's type dispatch, so the receiving side gets its own
        // set instance rather than the one held here.
        dest.writeValue(listedAnnotationTypes);
        dest.writeValue(outlineEnabled);
        dest.writeValue(bookmarkListEnabled);
        dest.writeValue(bookmarkEditingEnabled);
        dest.writeValue(shareEnabled);
        dest.writeValue(page);
        dest.writeValue(searchConfiguration);
        dest.writeValue(actionBarIconsThemeConfiguration);
        dest.writeValue(inlineSearchThemeConfiguration);
        dest.writeValue(modularSearchThemeConfiguration);
        dest.writeValue(outlineThemeConfiguration);
        dest.writeValue(thumbnailBarThemeConfiguration);
        dest.writeValue(thumbnailGridThemeConfiguration);
    }

    /**
     * Returns 0, the bitmask value meaning the parcel carries no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passed to every readValue call so that classes recorded by name in the parcel resolve
     * through the loader that loaded this class. It is a static field set during class
     * initialization, which completes before CREATOR can be used, so it is ready before any read.
     */
    private static final ClassLoader classLoader = AutoParcel_PSPDFActivityConfiguration.class.getClassLoader();

}
