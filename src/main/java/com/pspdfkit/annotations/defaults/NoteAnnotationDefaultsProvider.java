/*
 * Combines color defaults for the NOTE type with a list of icon names and a fixed default icon.
 * Both color and icon are listed as editable, and defaults are not forced.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;
import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.dj;

import java.util.EnumSet;

/**
 * Defaults for note annotations. The provider supplies colours and icon names and offers both
 * as editable properties.
 */
public class NoteAnnotationDefaultsProvider implements AnnotationDefaultsColorProvider, AnnotationDefaultsNoteIconProvider {

    @NonNull
    private final Context context;

    public NoteAnnotationDefaultsProvider(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getDefaultColor() {
        return dj.a(context, AnnotationType.NOTE);
    }

    @NonNull
    @Override
    public int[] getAvailableColors() {
        // Notes use a separate palette array from the markup and ink providers.
        return dj.c;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // NOTE_ICON pairs with getAvailableIconNames and getDefaultIconName below.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.NOTE_ICON);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @NonNull
    @Override
    public String[] getAvailableIconNames() {
        return dj.f;
    }

    @NonNull
    @Override
    public String getDefaultIconName() {
        // The default icon name is a fixed literal rather than an entry read from the icon-name
        // array above.
        return "Note";
    }
}
