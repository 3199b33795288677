/*
 * Supplies default values for ink annotations: a context-dependent default color for the INK type,
 * a fixed palette, and a thickness range of 1 to 40 with 10 as the default. Color and thickness
 * are the editable properties, a preview is enabled, and defaults are not forced. The shape
 * provider extends this class and inherits these values.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.dj;

import java.util.EnumSet;

public class InkAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider, AnnotationDefaultsPreviewProvider, AnnotationDefaultsThicknessProvider {

    /**
     * This field is protected, unlike in the other providers, so subclasses can reach the context.
     */
    @NonNull
    protected final Context context;

    public InkAnnotationDefaultsProvider(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getDefaultColor() {
        return dj.a(context, AnnotationType.INK);
    }

    @NonNull
    @Override
    public int[] getAvailableColors() {
        return dj.a_3;
    }

    @Override
    public float getDefaultThickness() {
        // The default of 10 lies inside the 1 to 40 range below.
        return 10;
    }

    @Override
    public float getMinThickness() {
        return 1f;
    }

    @Override
    public float getMaxThickness() {
        return 40f;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // ShapeAnnotationDefaultsProvider overrides this set to add border style and fill color.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS);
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
