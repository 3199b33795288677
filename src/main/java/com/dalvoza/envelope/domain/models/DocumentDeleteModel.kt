/*
 * Wraps a list of DocumentModel entries in one object.
 */
package com.dalvoza.envelope.domain.models

data class DocumentDeleteModel(
    val documents: ArrayList<DocumentModel>
)
