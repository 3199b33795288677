/*
 * Supplies color defaults for whichever markup annotation type is passed in, so one class serves
 * several types. Color is the only editable property, and its default depends on both the context
 * and that stored type.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.dj;

import java.util.EnumSet;

public class MarkupAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider {

    @NonNull
    private final Context context;

    @NonNull
    private final AnnotationType annotationType;

    public MarkupAnnotationDefaultsProvider(@NonNull Context context, @NonNull AnnotationType annotationType) {
        this.context = context;
        // The stored type is what makes the default color differ between instances, while the
        // palette stays the same for all of them.
        this.annotationType = annotationType;
    }

    @Override
    public int getDefaultColor() {
        return dj.a(context, annotationType);
    }

    @NonNull
    @Override
    public int[] getAvailableColors() {
        // This palette array differs from the one used by the ink and free-text providers.
        return dj.d;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }
}
