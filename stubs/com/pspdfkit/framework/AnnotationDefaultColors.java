// Stand-in for PSPDFKit's internal helper that the library's code calls as
// com.pspdfkit.framework.AnnotationDefaultColors for a document's name (PSPDFKit for Android, not
// served by any registry).
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.document.PSPDFDocument;

public final class AnnotationDefaultColors {
    private AnnotationDefaultColors() {
    }

    /** The document's file name without its extension. */
    public static String getDocumentName(Context context, PSPDFDocument document) {
        Uri uri = document.getDocumentSource().getFileUri();
        String name = uri == null ? null : uri.getLastPathSegment();
        if (name == null || name.isEmpty()) {
            return "Document";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
