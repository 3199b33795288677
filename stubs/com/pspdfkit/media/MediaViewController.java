// Stand-in for PSPDFKit's com.pspdfkit.media.MediaViewController (PSPDFKit for Android, not served
// by any registry): a view that plays a media link.
package com.pspdfkit.media;

public interface MediaViewController {
    void start(String options, String uri);

    void close();
}
