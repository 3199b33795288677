// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsThicknessProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsThicknessProvider extends AnnotationDefaultsProvider {
    float getDefaultThickness();

    float getMinThickness();

    float getMaxThickness();
}
