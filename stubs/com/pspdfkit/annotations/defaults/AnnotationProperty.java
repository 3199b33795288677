// Stand-in for PSPDFKit's com.pspdfkit.annotations.defaults.AnnotationProperty (PSPDFKit for Android, not served by any registry): the annotation properties that a defaults provider supports.
package com.pspdfkit.annotations.defaults;

public enum AnnotationProperty {
    COLOR, FILL_COLOR, THICKNESS, TEXT_SIZE, BORDER_STYLE, NOTE_ICON
}
