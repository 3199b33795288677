/*
 * Immutable value object holding every PSPDFConfiguration setting. The constructor rejects null
 * for the four required values, and the other fields are stored exactly as given. The getters
 * return the stored fields, and equals and hashCode cover all 24 of them. For a Parcel round trip,
 * writeToParcel writes each field with writeValue in a fixed order. The private Parcel constructor
 * reads them back in that same order and passes them to the main constructor, so unparcelled
 * instances go through the same null checks as new ones.
 */
package com.pspdfkit.configuration;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.PasswordViewThemeConfiguration;

/**
 * Every field is final and set once in the constructor, so instances never change after
 * construction. equals compares against any PSPDFConfiguration through its getters, not only
 * against this class.
 */
final class AutoParcel_PSPDFConfiguration extends PSPDFConfiguration {
    /**
     * Required. The constructor throws a NullPointerException instead of storing null, so equals,
     * hashCode and toString can use it directly.
     */
    private final String licenseKey;
    private final PageScrollDirection scrollDirection;
    private final PageScrollMode scrollMode;
    private final PageFitMode fitMode;
    private final boolean scrollbarsEnabled;
    private final int backgroundColor;
    /**
     * Boxed so that null can mean no drawable was given. equals and hashCode check for null before
     * using it, and a null adds 0 to the hash.
     */
    private final Integer loadingProgressDrawable;
    private final int memoryCacheSize;
    private final int diskCacheSize;
    private final boolean invertColors;
    private final boolean toGrayscale;
    /**
     * Both zoom values are compared and hashed by their bit patterns, not with ==, so NaN equals
     * NaN and 0.0f is not equal to -0.0f.
     */
    private final float startZoomScale;
    private final float maxZoomScale;
    private final boolean zoomOutBounce;
    private final boolean textSelectionEnabled;
    private final boolean textSharingEnabled;
    /**
     * All four nested configurations may be null. Each one is compared and hashed with the same
     * null-aware pattern as loadingProgressDrawable.
     */
    private final AnnotationEditingConfiguration annotationEditingConfiguration;
    private final AnnotationRenderConfiguration annotationRenderConfiguration;
    private final PasswordViewThemeConfiguration passwordViewThemeConfiguration;
    private final DocumentThemeConfiguration documentThemeConfiguration;
    private final boolean autosaveEnabled;
    private final int pagePadding;
    private final boolean videoPlaybackEnabled;
    private final boolean lastViewedPageRestorationEnabled;

    AutoParcel_PSPDFConfiguration(
            String licenseKey,
            PageScrollDirection scrollDirection,
            PageScrollMode scrollMode,
            PageFitMode fitMode,
            boolean scrollbarsEnabled,
            int backgroundColor,
            @Nullable Integer loadingProgressDrawable,
            int memoryCacheSize,
            int diskCacheSize,
            boolean invertColors,
            boolean toGrayscale,
            float startZoomScale,
            float maxZoomScale,
            boolean zoomOutBounce,
            boolean textSelectionEnabled,
            boolean textSharingEnabled,
            @Nullable AnnotationEditingConfiguration annotationEditingConfiguration,
            @Nullable AnnotationRenderConfiguration annotationRenderConfiguration,
            @Nullable PasswordViewThemeConfiguration passwordViewThemeConfiguration,
            @Nullable DocumentThemeConfiguration documentThemeConfiguration,
            boolean autosaveEnabled,
            int pagePadding,
            boolean videoPlaybackEnabled,
            boolean lastViewedPageRestorationEnabled) {
        // The exception message names the getter rather than the parameter, which matches the
        // labels used in toString.
        if (licenseKey == null) {
            throw new NullPointerException("Null getLicenseKey");
        }
        this.licenseKey = licenseKey;
        if (scrollDirection == null) {
            throw new NullPointerException("Null getScrollDirection");
        }
        this.scrollDirection = scrollDirection;
        if (scrollMode == null) {
            throw new NullPointerException("Null getScrollMode");
        }
        this.scrollMode = scrollMode;
        if (fitMode == null) {
            throw new NullPointerException("Null getFitMode");
        }
        this.fitMode = fitMode;
        // Primitive values cannot be null, so they are copied straight into the fields.
        this.scrollbarsEnabled = scrollbarsEnabled;
        this.backgroundColor = backgroundColor;
        this.loadingProgressDrawable = loadingProgressDrawable;
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;
        this.invertColors = invertColors;
        this.toGrayscale = toGrayscale;
        this.startZoomScale = startZoomScale;
        this.maxZoomScale = maxZoomScale;
        this.zoomOutBounce = zoomOutBounce;
        this.textSelectionEnabled = textSelectionEnabled;
        this.textSharingEnabled = textSharingEnabled;
        this.annotationEditingConfiguration = annotationEditingConfiguration;
        this.annotationRenderConfiguration = annotationRenderConfiguration;
        this.passwordViewThemeConfiguration = passwordViewThemeConfiguration;
        this.documentThemeConfiguration = documentThemeConfiguration;
        this.autosaveEnabled = autosaveEnabled;
        this.pagePadding = pagePadding;
        this.videoPlaybackEnabled = videoPlaybackEnabled;
        this.lastViewedPageRestorationEnabled = lastViewedPageRestorationEnabled;
    }

    @Override
    public String getLicenseKey() {
        return licenseKey;
    }

    @Override
    public PageScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public PageScrollMode getScrollMode() {
        return scrollMode;
    }

    @Override
    public PageFitMode getFitMode() {
        return fitMode;
    }

    @Override
    public boolean isScrollbarsEnabled() {
        return scrollbarsEnabled;
    }

    @ColorInt
    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @DrawableRes
    @Nullable
    @Override
    public Integer getLoadingProgressDrawable() {
        return loadingProgressDrawable;
    }

    @Override
    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    @Override
    public int getDiskCacheSize() {
        return diskCacheSize;
    }

    @Override
    public boolean isInvertColors() {
        return invertColors;
    }

    @Override
    public boolean isToGrayscale() {
        return toGrayscale;
    }

    @Override
    public float getStartZoomScale() {
        return startZoomScale;
    }

    @Override
    public float getMaxZoomScale() {
        return maxZoomScale;
    }

    @Override
    public boolean shouldZoomOutBounce() {
        return zoomOutBounce;
    }

    @Override
    public boolean isTextSelectionEnabled() {
        return textSelectionEnabled;
    }

    @Override
    public boolean isTextSharingEnabled() {
        return textSharingEnabled;
    }

    @Nullable
    @Override
    public AnnotationEditingConfiguration getAnnotationEditingConfiguration() {
        return annotationEditingConfiguration;
    }

    @Nullable
    @Override
    public AnnotationRenderConfiguration getAnnotationRenderConfiguration() {
        return annotationRenderConfiguration;
    }

    @Nullable
    @Override
    public PasswordViewThemeConfiguration getPasswordViewThemeConfiguration() {
        return passwordViewThemeConfiguration;
    }

    @Nullable
    @Override
    public DocumentThemeConfiguration getDocumentThemeConfiguration() {
        return documentThemeConfiguration;
    }

    @Override
    public boolean isAutosaveEnabled() {
        return autosaveEnabled;
    }

    @Override
    public int getPagePadding() {
        return pagePadding;
    }

    @Override
    public boolean isVideoPlaybackEnabled() {
        return videoPlaybackEnabled;
    }

    @Override
    public boolean isLastViewedPageRestorationEnabled() {
        return lastViewedPageRestorationEnabled;
    }

    @Override
    public String toString() {
        // Each value is labelled with its getter name, and null nested configurations print as
        // "null". The license key is included in the output exactly as stored.
        return "PSPDFConfiguration{"
                + "getLicenseKey=" + licenseKey + ", "
                + "getScrollDirection=" + scrollDirection + ", "
                + "getScrollMode=" + scrollMode + ", "
                + "getFitMode=" + fitMode + ", "
                + "isScrollbarsEnabled=" + scrollbarsEnabled + ", "
                + "getBackgroundColor=" + backgroundColor + ", "
                + "getLoadingProgressDrawable=" + loadingProgressDrawable + ", "
                + "getMemoryCacheSize=" + memoryCacheSize + ", "
                + "getDiskCacheSize=" + diskCacheSize + ", "
                + "isInvertColors=" + invertColors + ", "
                + "isToGrayscale=" + toGrayscale + ", "
                + "getStartZoomScale=" + startZoomScale + ", "
                + "getMaxZoomScale=" + maxZoomScale + ", "
                + "shouldZoomOutBounce=" + zoomOutBounce + ", "
                + "isTextSelectionEnabled=" + textSelectionEnabled + ", "
                + "isTextSharingEnabled=" + textSharingEnabled + ", "
                + "getAnnotationEditingConfiguration=" + annotationEditingConfiguration + ", "
                + "getAnnotationRenderConfiguration=" + annotationRenderConfiguration + ", "
                + "getPasswordViewThemeConfiguration=" + passwordViewThemeConfiguration + ", "
                + "getDocumentThemeConfiguration=" + documentThemeConfiguration + ", "
                + "isAutosaveEnabled=" + autosaveEnabled + ", "
                + "getPagePadding=" + pagePadding + ", "
                + "isVideoPlaybackEnabled=" + videoPlaybackEnabled + ", "
                + "isLastViewedPageRestorationEnabled=" + lastViewedPageRestorationEnabled
                + "}";
    }

    /**
     * The identity check returns early for the same instance. instanceof is false for null, so a
     * null argument falls through to return false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PSPDFConfiguration) {
            PSPDFConfiguration that = (PSPDFConfiguration) o;
            // The four required fields are dereferenced without null checks because the
            // constructor guarantees they are set. The nullable fields use a ternary so that two
            // nulls count as equal. The comparison order matches hashCode, and a new field must be
            // added to equals, hashCode, toString and both parcel paths.
            return (this.licenseKey.equals(that.getLicenseKey()))
                    && (this.scrollDirection.equals(that.getScrollDirection()))
                    && (this.scrollMode.equals(that.getScrollMode()))
                    && (this.fitMode.equals(that.getFitMode()))
                    && (this.scrollbarsEnabled == that.isScrollbarsEnabled())
                    && (this.backgroundColor == that.getBackgroundColor())
                    && (this.loadingProgressDrawable == null ? that.getLoadingProgressDrawable() == null : this.loadingProgressDrawable.equals(that.getLoadingProgressDrawable()))
                    && (this.memoryCacheSize == that.getMemoryCacheSize())
                    && (this.diskCacheSize == that.getDiskCacheSize())
                    && (this.invertColors == that.isInvertColors())
                    && (this.toGrayscale == that.isToGrayscale())
                    && (Float.floatToIntBits(this.startZoomScale) == Float.floatToIntBits(that.getStartZoomScale()))
                    && (Float.floatToIntBits(this.maxZoomScale) == Float.floatToIntBits(that.getMaxZoomScale()))
                    && (this.zoomOutBounce == that.shouldZoomOutBounce())
                    && (this.textSelectionEnabled == that.isTextSelectionEnabled())
                    && (this.textSharingEnabled == that.isTextSharingEnabled())
                    && (this.annotationEditingConfiguration == null ? that.getAnnotationEditingConfiguration() == null : this.annotationEditingConfiguration.equals(that.getAnnotationEditingConfiguration()))
                    && (this.annotationRenderConfiguration == null ? that.getAnnotationRenderConfiguration() == null : this.annotationRenderConfiguration.equals(that.getAnnotationRenderConfiguration()))
                    && (this.passwordViewThemeConfiguration == null ? that.getPasswordViewThemeConfiguration() == null : this.passwordViewThemeConfiguration.equals(that.getPasswordViewThemeConfiguration()))
                    && (this.documentThemeConfiguration == null ? that.getDocumentThemeConfiguration() == null : this.documentThemeConfiguration.equals(that.getDocumentThemeConfiguration()))
                    && (this.autosaveEnabled == that.isAutosaveEnabled())
                    && (this.pagePadding == that.getPagePadding())
                    && (this.videoPlaybackEnabled == that.isVideoPlaybackEnabled())
                    && (this.lastViewedPageRestorationEnabled == that.isLastViewedPageRestorationEnabled());
        }
        return false;
    }

    /**
     * The hash starts at 1. Before each field is folded in by XOR, the running value is multiplied
     * by 1000003, and int overflow simply wraps. For example, the first step gives h = 1000003,
     * and then h becomes 1000003 XOR licenseKey.hashCode(). Objects that are equal produce equal
     * hashes because the same fields, with the same float and null handling, are used here as in
     * equals.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= licenseKey.hashCode();
        h *= 1000003;
        h ^= scrollDirection.hashCode();
        h *= 1000003;
        h ^= scrollMode.hashCode();
        h *= 1000003;
        h ^= fitMode.hashCode();
        h *= 1000003;
        // Booleans become 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        h ^= scrollbarsEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= backgroundColor;
        h *= 1000003;
        h ^= (loadingProgressDrawable == null) ? 0 : loadingProgressDrawable.hashCode();
        h *= 1000003;
        h ^= memoryCacheSize;
        h *= 1000003;
        h ^= diskCacheSize;
        h *= 1000003;
        h ^= invertColors ? 1231 : 1237;
        h *= 1000003;
        h ^= toGrayscale ? 1231 : 1237;
        h *= 1000003;
        // floatToIntBits matches the float comparison in equals, so a NaN zoom value still hashes
        // the same as an equal instance.
        h ^= Float.floatToIntBits(startZoomScale);
        h *= 1000003;
        h ^= Float.floatToIntBits(maxZoomScale);
        h *= 1000003;
        h ^= zoomOutBounce ? 1231 : 1237;
        h *= 1000003;
        h ^= textSelectionEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= textSharingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= (annotationEditingConfiguration == null) ? 0 : annotationEditingConfiguration.hashCode();
        h *= 1000003;
        h ^= (annotationRenderConfiguration == null) ? 0 : annotationRenderConfiguration.hashCode();
        h *= 1000003;
        h ^= (passwordViewThemeConfiguration == null) ? 0 : passwordViewThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (documentThemeConfiguration == null) ? 0 : documentThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= autosaveEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= pagePadding;
        h *= 1000003;
        h ^= videoPlaybackEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= lastViewedPageRestorationEnabled ? 1231 : 1237;
        return h;
    }

    /**
     * The loader is passed to readValue so that values of this library's own classes, such as the
     * enum settings and nested configurations, can be resolved when they are unparcelled.
     */
    private static final ClassLoader classLoader
            = AutoParcel_PSPDFConfiguration.class.getClassLoader();

    /**
     * Values must be read in exactly the order writeToParcel wrote them. A mismatch either throws
     * a ClassCastException or silently swaps same-typed values, such as the two cache sizes. Casts
     * to primitives unbox the Boolean, Integer and Float objects that readValue returns.
     * Delegating to this(...) runs the null checks again on the required fields.
     */
    private AutoParcel_PSPDFConfiguration(Parcel in) {
        this(
                (String) in.readValue(classLoader),
                (PageScrollDirection) in.readValue(classLoader),
                (PageScrollMode) in.readValue(classLoader),
                (PageFitMode) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (float) in.readValue(classLoader),
                (float) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (AnnotationEditingConfiguration) in.readValue(classLoader),
                (AnnotationRenderConfiguration) in.readValue(classLoader),
                (PasswordViewThemeConfiguration) in.readValue(classLoader),
                (DocumentThemeConfiguration) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (int) in.readValue(classLoader),
                (boolean) in.readValue(classLoader),
                (boolean) in.readValue(classLoader));
    }

    /**
     * writeValue records a type tag before each value. That is why the private constructor can
     * read untyped values with readValue, and why the nullable fields can be written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(licenseKey);
        dest.writeValue(scrollDirection);
        dest.writeValue(scrollMode);
        dest.writeValue(fitMode);
        dest.writeValue(scrollbarsEnabled);
        dest.writeValue(backgroundColor);
        // A null here is written as a null tag and read back as null, so the absence of a drawable
        // survives the round trip.
        dest.writeValue(loadingProgressDrawable);
        dest.writeValue(memoryCacheSize);
        dest.writeValue(diskCacheSize);
        dest.writeValue(invertColors);
        dest.writeValue(toGrayscale);
        dest.writeValue(startZoomScale);
        dest.writeValue(maxZoomScale);
        dest.writeValue(zoomOutBounce);
        dest.writeValue(textSelectionEnabled);
        dest.writeValue(textSharingEnabled);
        // These nested objects go through writeValue's general type handling. They can only be
        // read back if their classes can be loaded by classLoader.
        dest.writeValue(annotationEditingConfiguration);
        dest.writeValue(annotationRenderConfiguration);
        dest.writeValue(passwordViewThemeConfiguration);
        dest.writeValue(documentThemeConfiguration);
        dest.writeValue(autosaveEnabled);
        dest.writeValue(pagePadding);
        dest.writeValue(videoPlaybackEnabled);
        dest.writeValue(lastViewedPageRestorationEnabled);
    }

    /**
     * Returns 0, which reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android Parcel framework looks up this public static field by name to rebuild instances.
     * It must stay named CREATOR.
     */
    public static final Parcelable.Creator<AutoParcel_PSPDFConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_PSPDFConfiguration>() {
        @Override
        public AutoParcel_PSPDFConfiguration createFromParcel(Parcel in) {
            // Delegates to the private Parcel constructor, which reads the fields in write order.
            return new AutoParcel_PSPDFConfiguration(in);
        }

        @Override
        public AutoParcel_PSPDFConfiguration[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as the Parcelable.Creator
            // contract expects.
            return new AutoParcel_PSPDFConfiguration[size];
        }
    };

}
