// Stand-in for PSPDFKit's com.pspdfkit.annotations.BorderStyle (PSPDFKit for Android, not served by any registry): the border styles of shape annotations.
package com.pspdfkit.annotations;

public enum BorderStyle {
    SOLID, DASHED
}
