// Stand-in for PSPDFKit's com.pspdfkit.configuration.page.PageScrollDirection (PSPDFKit for Android, not served
// by any registry).
package com.pspdfkit.configuration.page;

public enum PageScrollDirection {
    HORIZONTAL, VERTICAL
}
