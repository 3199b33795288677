// Stand-in for PSPDFKit's com.pspdfkit.annotations.AnnotationType (PSPDFKit for Android, not
// served by any registry): the annotation kinds that the code names.
package com.pspdfkit.annotations;

public enum AnnotationType {
    NONE, NOTE, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE,
    POLYGON, POLYLINE, STAMP
}
