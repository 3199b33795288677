// Stand-in for PSPDFKit's com.pspdfkit.ui.special_mode.controller.AnnotationInspectorController
// (PSPDFKit for Android, not served by any registry).
package com.pspdfkit.ui.special_mode.controller;

public interface AnnotationInspectorController {
    void showAnnotationInspector(boolean animated);

    void hideAnnotationInspector(boolean animated);

    void toggleAnnotationInspector(boolean animated);

    boolean isAnnotationInspectorVisible();
}
