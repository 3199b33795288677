/*
 * Receives the result of caching an offline envelope built from envelope defaults and decides what
 * opens next. On success it either starts offline signing directly or opens the offline envelope
 * screen. On failure it records an error event and passes a DSTemplateException to whichever
 * template listeners the delegate holds.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromEnvelopeDefaultsListener
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.ui.activities.UseOfflineEnvelopeActivity
import java.net.URI
import java.util.Locale

/**
 * This class is created to prepare offline
 * envelope object based on the envelope defaults template.
 */
internal class OfflineEnvelopeDefaultsListener(
    private val delegate: DSTemplateDelegate,
    private val context: Context,
    private val templateId: String,
    private val pdfToAddUri: URI?,
    private val insertPdfAtPosition: DSDocumentInsertAtPosition?
) : CacheEnvelopeFromEnvelopeDefaultsListener {
    override fun onComplete(envelopeId: String) {
        // If recipient input screen is hided and
        // directly starts signing screen.
        if (DocuSign.getInstance().customSettingsDelegate.customSettings?.displayTemplateRecipientsScreen == false) {
            // Only an explicit false skips the recipients screen; missing custom settings compare
            // as null, not false, and fall through to the screen.
            delegate.startOfflineSigning(context, templateId, envelopeId, pdfToAddUri != null, insertPdfAtPosition)
            return
        }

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
        // Lowercased with Locale.ENGLISH so the event text does not vary with the device language;
        // it stays null when no position was given.
        val insertedPDFPositionString = insertPdfAtPosition?.toString()?.lowercase(Locale.ENGLISH)
        delegate.sendErrorEvent(pdfToAddUri != null, insertedPDFPositionString, exception)
        // Both listeners get the same text, built as code, space-colon-space, message; errorCode
        // E1 with message failed gives "E1 : failed".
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
