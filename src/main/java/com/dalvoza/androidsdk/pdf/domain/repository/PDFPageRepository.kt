package com.dalvoza.androidsdk.pdf.domain.repository

import android.net.Uri
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation
import com.dalvoza.androidsdk.pdf.domain.models.Result

/** Rotates a page's image file; PDFPageRepositoryImpl does it. */
internal interface PDFPageRepository {
    suspend fun rotate(uri: Uri, rotation: DSMPageRotation): Result<Boolean>
}
