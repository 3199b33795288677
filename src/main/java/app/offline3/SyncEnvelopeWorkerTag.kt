/*
 * Supplies a log tag, computed once from SyncEnvelopeWorker's simple class name.
 */
package app.offline3

import com.dalvoza.offline.data.worker.SyncEnvelopeWorker

internal object SyncEnvelopeWorkerTag {
    val tag: String
        get() = TAG
    private val TAG: String = SyncEnvelopeWorker::class.java.simpleName
}
