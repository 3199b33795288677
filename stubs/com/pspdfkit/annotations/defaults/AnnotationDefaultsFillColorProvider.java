// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsFillColorProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsFillColorProvider extends AnnotationDefaultsProvider {
    int getDefaultFillColor();

    int[] getAvailableFillColors();
}
