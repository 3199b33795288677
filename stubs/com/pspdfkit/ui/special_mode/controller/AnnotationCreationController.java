// Stand-in for PSPDFKit's com.pspdfkit.ui.special_mode.controller.AnnotationCreationController (PSPDFKit for Android,
// not served by any registry): the listeners of PSPDFAnnotationManager receive it; no member of it
// is called.
package com.pspdfkit.ui.special_mode.controller;

public interface AnnotationCreationController {
}
