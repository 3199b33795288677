// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

public interface AnnotationDefaultsNoteIconProvider extends AnnotationDefaultsProvider {
    String[] getAvailableIconNames();

    String getDefaultIconName();
}
