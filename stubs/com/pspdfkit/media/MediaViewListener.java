// Stand-in for PSPDFKit's com.pspdfkit.media.MediaViewListener (PSPDFKit for Android, not served by
// any registry).
package com.pspdfkit.media;

public interface MediaViewListener {
    void onContentReady();

    void onContentError();
}
