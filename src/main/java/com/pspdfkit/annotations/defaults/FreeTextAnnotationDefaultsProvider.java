/*
 * Supplies default values for free-text annotations. The default color depends on the context and
 * the FREETEXT type, and text size is bounded between 10 and 60 with 16 as the default. Only color
 * and text size are offered as editable properties, a preview is enabled, and defaults are not
 * forced.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.dj;

import java.util.EnumSet;

public class FreeTextAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider, AnnotationDefaultsPreviewProvider, AnnotationDefaultsTextSizeProvider {

    @NonNull
    private final Context context;

    public FreeTextAnnotationDefaultsProvider(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getDefaultColor() {
        return dj.a(context, AnnotationType.FREETEXT);
    }

    @NonNull
    @Override
    public int[] getAvailableColors() {
        // This provider uses the same palette array as the ink provider.
        return dj.a_3;
    }

    @Override
    public float getDefaultTextSize() {
        // The default of 16 lies inside the 10 to 60 range returned below.
        return 16;
    }

    @Override
    public float getMinTextSize() {
        return 10;
    }

    @Override
    public float getMaxTextSize() {
        return 60;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Text size is listed here alongside color; preview is not an entry in this set.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.TEXT_SIZE);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public boolean isPreviewEnabled() {
        return true;
    }
}
