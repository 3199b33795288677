package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.dsmodels.DSSupplementalOptions
import com.dalvoza.androidsdk.util.Display
import java.io.InputStream

/**
 * A document downloaded for caching: which envelope or template it belongs to, its place in it,
 * and the open stream of its bytes. uri is set once the bytes are written to a file.
 */
data class Document(
    val templateId: String? = null,
    val envelopeId: String? = null,
    val accountId: String?,
    val documentId: String,
    val name: String,
    val pages: Int?,
    val order: Int?,
    val byteStream: InputStream?,
    val size: Long?,
    val type: String?,
    var uri: String? = null,
    val supplementalOption: DSSupplementalOptions? = null,
    val includeInDownload: Boolean? = null,
    val display: Display? = null
)
