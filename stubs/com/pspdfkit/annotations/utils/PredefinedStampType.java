// Stand-in for PSPDFKit's com.pspdfkit.annotations.utils.PredefinedStampType (PSPDFKit for Android,
// not served by any registry): the standard stamps.
package com.pspdfkit.annotations.utils;

public enum PredefinedStampType {
    APPROVED, NOT_APPROVED, DRAFT, FINAL, COMPLETED, CONFIDENTIAL, FOR_PUBLIC_RELEASE,
    NOT_FOR_PUBLIC_RELEASE, FOR_COMMENT, VOID, PRELIMINARY_RESULTS, INFORMATION_ONLY, ACCEPTED,
    REJECTED, INITIAL_HERE, SIGN_HERE, WITNESS, CUSTOM, REVISED
}
