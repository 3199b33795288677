// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsTextSizeProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsTextSizeProvider extends AnnotationDefaultsProvider {
    float getDefaultTextSize();

    float getMinTextSize();

    float getMaxTextSize();
}
