// Stand-in for PSPDFKit's internal com.pspdfkit.framework.FileNameSanitizer (PSPDFKit for Android,
// not served by any registry): replaces the characters that file systems refuse in a name.
package com.pspdfkit.framework;

public final class FileNameSanitizer {
    private FileNameSanitizer() {
    }

    public static String sanitize(String fileName) {
        String sanitized = fileName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        return sanitized.isEmpty() ? "_" : sanitized;
    }
}
