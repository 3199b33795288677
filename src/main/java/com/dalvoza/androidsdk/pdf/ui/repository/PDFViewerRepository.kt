/*
 * Repository contract for clearing the PDF disk cache, returning a Result.
 */
package com.dalvoza.androidsdk.pdf.ui.repository

import com.dalvoza.androidsdk.pdf.domain.models.Result

internal interface PDFViewerRepository {

    suspend fun clearDiskCache() : Result<Boolean>

}
