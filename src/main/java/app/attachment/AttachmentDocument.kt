package app.attachment

import android.net.Uri

/**
 * A document the signer picked to attach: its content URI, and the name and extension under which
 * the signing screen copies it before handing it to the WebView's file chooser.
 */
data class AttachmentDocument(
    var uri: Uri? = null,
    var fileName: String? = null,
    var extension: String? = null
)
