package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface DSDownloadCompletedEnvelopeListener {
    /** completedDocumentPath: the file of the envelope's combined, completed document. */
    fun onSuccess(envelopeId: String, completedDocumentPath: String)

    fun onError(exception: DSEnvelopeException)
}
