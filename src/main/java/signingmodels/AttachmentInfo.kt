package signingmodels

/**
 * Body of the signing API's "attachmentChanged" message: the paths of the attachments the signer
 * currently holds (an empty list means the last one was removed).
 */
data class AttachmentInfo(
    val attachmentPaths: List<String>? = null
)
