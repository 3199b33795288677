/*
 * Pairs an envelope id with its documents. Both stay null until they are assigned.
 */
package com.dalvoza.restapi

import com.dalvoza.restapi.models.EnvelopeDocumentModel

import java.util.UUID

class EnvelopeDocumentsModelV21 {
    var envelopeId: UUID? = null
    var envelopeDocuments: Array<EnvelopeDocumentModel>? = null
}
