// Stand-in for PSPDFKit's com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration
// (PSPDFKit for Android, not served by any registry): the abstract type whose generated
// implementation, AutoParcel_AnnotationRenderConfiguration, the tree holds.
package com.pspdfkit.configuration.rendering;

import android.os.Parcelable;

public abstract class AnnotationRenderConfiguration implements Parcelable {
    public abstract int getLinkAnnotationBackgroundColor();

    public abstract int getLinkAnnotationBorderColor();

    public abstract int getLinkAnnotationHighlightBackgroundColor();

    public abstract int getLinkAnnotationHighlightBorderColor();
}
