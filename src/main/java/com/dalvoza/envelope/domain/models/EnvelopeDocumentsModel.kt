package com.dalvoza.envelope.domain.models

import java.util.ArrayList

/**
 * The documents of an envelope as the documents endpoint answers them.
 */
data class EnvelopeDocumentsModel(
    var envelopeId: String? = null,
    var envelopeDocuments: ArrayList<DocumentModel> = ArrayList()
)
