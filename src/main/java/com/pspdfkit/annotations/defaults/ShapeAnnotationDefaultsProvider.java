/*
 * Extends the ink provider, so color, palette, thickness range and preview come from there. Border
 * style and fill color are added on top. The border presets are built once on first request and
 * cached in a field, and each later call returns a read-only view of that same list. The solid
 * default preset object is shared between getDefaultBorderStylePreset and the first list entry.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.framework.dj;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class ShapeAnnotationDefaultsProvider extends InkAnnotationDefaultsProvider implements AnnotationDefaultsBorderStyleProvider,
        AnnotationDefaultsFillColorProvider {

    @Nullable
    private List<BorderStylePreset> borderStylePresets;

    /**
     * This instance is also placed first in the preset list, so comparing it against list entries
     * by identity finds index 0.
     */
    @NonNull
    private BorderStylePreset defaultBorderStylePreset = new BorderStylePreset(BorderStyle.SOLID);

    @NonNull
    private final AnnotationType annotationType;

    public ShapeAnnotationDefaultsProvider(@NonNull Context context, @NonNull AnnotationType annotationType) {
        super(context);
        this.annotationType = annotationType;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Replaces the inherited set to add border style and fill color to color and thickness.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.BORDER_STYLE, AnnotationProperty.FILL_COLOR);
    }

    @Override
    @NonNull
    public BorderStylePreset getDefaultBorderStylePreset() {
        return defaultBorderStylePreset;
    }

    @NonNull
    @Override
    public List<BorderStylePreset> getBorderStylePresets() {
        // Only the first call fills the cache with five presets: solid, then dashed with patterns
        // 1/1, 1/3, 3/3 and 6/6. Later calls skip this block.
        if (borderStylePresets == null) {
            borderStylePresets = new ArrayList<>(5);
            borderStylePresets.add(defaultBorderStylePreset);
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 1)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3)));
            borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(6, 6)));
        }
        // Callers get a fresh unmodifiable wrapper around the cached list, so they cannot add or
        // remove presets in it.
        return Collections.unmodifiableList(borderStylePresets);
    }

    @Override
    public int getDefaultFillColor() {
        return dj.a();
    }

    @NonNull
    @Override
    public int[] getAvailableFillColors() {
        return dj.b_2;
    }
}
