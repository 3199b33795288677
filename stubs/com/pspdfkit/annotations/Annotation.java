// Stand-in for PSPDFKit's com.pspdfkit.annotations.Annotation (PSPDFKit for Android, not served by
// any registry): an annotation on a page, known by its type and page.
package com.pspdfkit.annotations;

public abstract class Annotation {
    private final AnnotationType type;
    private final int pageIndex;

    protected Annotation(AnnotationType type, int pageIndex) {
        this.type = type;
        this.pageIndex = pageIndex;
    }

    public AnnotationType getType() {
        return type;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
