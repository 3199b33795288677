package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.exceptions.DSSyncException

/** Follows all pending envelopes being synced, one by one, and the ids that failed at the end. */
interface DSSyncAllEnvelopesListener {
    fun onStart()

    fun onEnvelopeSyncSuccess(localEnvelopeId: String, serverEnvelopeId: String?)

    fun onEnvelopeSyncError(exception: DSSyncException, localEnvelopeId: String, syncRetryCount: Int?)

    fun onComplete(failedEnvelopeIdList: List<String>)

    fun onError(exception: DSException)
}
