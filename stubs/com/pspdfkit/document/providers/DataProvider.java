// Stand-in for PSPDFKit's com.pspdfkit.document.providers.DataProvider (PSPDFKit for Android, not
// served by any registry): a source of PDF bytes other than a file.
package com.pspdfkit.document.providers;

public interface DataProvider {
    byte[] read(long size, long offset);

    long getSize();

    String getUid();

    String getTitle();

    void release();
}
