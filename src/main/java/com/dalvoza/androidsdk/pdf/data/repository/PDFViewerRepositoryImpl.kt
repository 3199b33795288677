/*
 * Clears Glide's disk cache on the injected dispatcher and wraps the outcome in a Result.
 */
package com.dalvoza.androidsdk.pdf.data.repository

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.ui.GlideApp
import com.dalvoza.androidsdk.pdf.ui.repository.PDFViewerRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Clears the disk cache of the page images that the viewer loaded, on the given dispatcher. */
internal class PDFViewerRepositoryImpl(private val dispatcher: CoroutineDispatcher) : PDFViewerRepository {

    /**
     * Glide requires clearDiskCache to run off the main thread, so the dispatcher must be a
     * background one; on the main thread Glide throws, and the call returns OnError.
     */
    override suspend fun clearDiskCache(): Result<Boolean> = withContext(dispatcher) {
        try {
            GlideApp.get(DSMCore.getInstance().context).clearDiskCache()
            Result.OnSuccess(true)
        } catch (e: Exception) {
            // Any exception, including one from an uninitialized DSMCore, becomes OnError with
            // code 912 and the cause's message appended.
            Result.OnError(DSMPDFException("912", "Error while clearing the disk cache: " + e.message))
        }
    }
}
