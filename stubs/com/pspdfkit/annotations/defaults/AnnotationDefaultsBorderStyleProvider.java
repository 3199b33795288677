// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsBorderStyleProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

public interface AnnotationDefaultsBorderStyleProvider extends AnnotationDefaultsProvider {
    BorderStylePreset getDefaultBorderStylePreset();

    List<BorderStylePreset> getBorderStylePresets();
}
