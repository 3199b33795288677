/*
 * Supplies a log tag, computed once from CacheTemplateWorker's simple class name.
 */
package app.offline3

import com.dalvoza.offline.data.worker.CacheTemplateWorker

internal object CacheTemplateWorkerTag {
    val tag: String
        get() = TAG
    private val TAG: String = CacheTemplateWorker::class.java.simpleName
}
