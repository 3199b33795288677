// Stand-in for PSPDFKit's native binding type com.pspdfkit.framework.jni.NativeCompareOptionsFlags
// (PSPDFKit for Android, not served by any registry): text search options.
package com.pspdfkit.framework.jni;

public enum NativeCompareOptionsFlags {
    CASE_INSENSITIVE, DIACRITIC_INSENSITIVE
}
