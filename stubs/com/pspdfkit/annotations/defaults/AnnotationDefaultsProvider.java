// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.annotations.defaults;

import java.util.EnumSet;

public interface AnnotationDefaultsProvider {
    EnumSet<AnnotationProperty> getSupportedProperties();

    boolean forceDefaults();
}
