/*
 * Receives the result of caching an offline envelope built from a template. Success always opens
 * the offline envelope screen with the envelope, template and optional PDF details. Failure
 * records an error event and reports a DSTemplateException to each template listener the delegate
 * currently holds.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromTemplateListener
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.ui.activities.UseOfflineEnvelopeActivity
import java.net.URI
import java.util.Locale

/**
 * This class is created to handle the offline envelope object prepared from a template.
 */
internal class OfflineTemplateListener(
    private val context: Context,
    private val templateId: String,
    private val pdfToAddUri: URI?,
    private val insertPdfAtPosition: DSDocumentInsertAtPosition?,
    private val delegate: DSTemplateDelegate
) : CacheEnvelopeFromTemplateListener {

    override fun onComplete(envelopeId: String) {
        val intent = UseOfflineEnvelopeActivity.getIntent(
            context,
            envelopeId,
            templateId,
            pdfToAddUri,
            insertPdfAtPosition
        )
        context.startActivity(intent)
    }

    override fun onError(exception: DSEnvelopeException) {
        // The insert position is lowercased under English rules, so the event text does not depend
        // on the device locale, and stays null when no position was given.
        val insertedPDFPositionString = insertPdfAtPosition?.toString()?.lowercase(Locale.ENGLISH)
        // The flag tells the event whether a PDF was meant to be added, taken from pdfToAddUri
        // being set.
        delegate.sendErrorEvent(pdfToAddUri != null, insertedPDFPositionString, exception)
        delegate.offlineUseTemplateListener?.onError(
            DSTemplateException(
                "${exception.errorCode} : ${exception.message}"
            )
        )
        delegate.offlineUseTemplateWithPhotoListener?.onError(
            DSTemplateException(
                "${exception.errorCode} : ${exception.message}"
            )
        )
    }
}
