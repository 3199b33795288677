// Stand-in for PSPDFKit's com.pspdfkit.configuration.page.PageScrollMode (PSPDFKit for Android, not served
// by any registry).
package com.pspdfkit.configuration.page;

public enum PageScrollMode {
    PER_PAGE, CONTINUOUS
}
