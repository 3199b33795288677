// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsPreviewProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsPreviewProvider extends AnnotationDefaultsProvider {
    boolean isPreviewEnabled();
}
