// Stand-in for PSPDFKit's com.pspdfkit.annotations.AnnotationProvider (PSPDFKit for Android, not
// served by any registry): the annotation types that the viewer lists by default.
package com.pspdfkit.annotations;

import java.util.EnumSet;

public interface AnnotationProvider {
    EnumSet<AnnotationType> DEFAULT_LISTED_ANNOTATION_TYPES = EnumSet.of(
            AnnotationType.NOTE, AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE,
            AnnotationType.SQUIGGLY, AnnotationType.FREETEXT, AnnotationType.INK, AnnotationType.SQUARE,
            AnnotationType.CIRCLE, AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE,
            AnnotationType.STAMP);
}
