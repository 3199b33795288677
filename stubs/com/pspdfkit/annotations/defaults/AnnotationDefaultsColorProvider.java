// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsColorProvider extends AnnotationDefaultsProvider {
    int getDefaultColor();

    int[] getAvailableColors();
}
