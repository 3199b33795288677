// Stand-in for PSPDFKit's com.pspdfkit.configuration.page.PageFitMode (PSPDFKit for Android, not served
// by any registry).
package com.pspdfkit.configuration.page;

public enum PageFitMode {
    FIT_TO_SCREEN, FIT_TO_WIDTH
}
