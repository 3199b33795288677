/*
 * Converts a domain-layer envelope documents model into the REST model of the same simple name,
 * turning the envelope id string into a UUID and copying each document field by field, in list
 * order.
 */
package com.dalvoza.restapi;

import app.config.FeatureFlag;

import com.dalvoza.common.DSApplication;
import com.dalvoza.restapi.models.DocumentModel;
import com.dalvoza.restapi.util.DocumentConvertorUtil;

import java.util.ArrayList;
import java.util.UUID;

class EnvelopeDocumentsModel {
    public DocumentModel[] envelopeDocuments;
    public UUID envelopeId;

    public static EnvelopeDocumentsModel
    convertToEnvelopeDocumentsModel(
        com.dalvoza.envelope.domain.models.EnvelopeDocumentsModel envelopeDocumentsModel
    ) {
        // convert the domain model to the REST model
        EnvelopeDocumentsModel newEnvelopeDocumentsModel = new EnvelopeDocumentsModel();
        // A null id stays null; a non-null string that is not a valid UUID makes UUID.fromString
        // throw IllegalArgumentException.
        newEnvelopeDocumentsModel.envelopeId = envelopeDocumentsModel.getEnvelopeId() != null ?
                UUID.fromString(envelopeDocumentsModel.getEnvelopeId()) : null;
        newEnvelopeDocumentsModel.envelopeDocuments =
                convertToDocumentModel(envelopeDocumentsModel.getEnvelopeDocuments());
        return newEnvelopeDocumentsModel;
    }

    public static DocumentModel[]
    convertToDocumentModel(ArrayList<com.dalvoza.envelope.domain.models.DocumentModel> srcDocuments) {
        // A null list gives a null array, while an empty list gives an empty array.
        if(srcDocuments == null) {
            return null;
        }

        ArrayList<DocumentModel> documentArrayList = new ArrayList<DocumentModel>();
        for (com.dalvoza.envelope.domain.models.DocumentModel srcDocument : srcDocuments) {
            DocumentModel docModel = new DocumentModel();
            docModel.documentId = srcDocument.getDocumentId();
            docModel.name = srcDocument.getName();
            docModel.type = srcDocument.getType();
            docModel.order = srcDocument.getOrder();
            // Only the page count is kept, and it is 0 when the pages list is null.
            docModel.pages = srcDocument.getPages() != null ? srcDocument.getPages().size() : 0;
            // Only INLINE maps to INLINE; every other value, null included, becomes MODAL.
            docModel.display = srcDocument.getDisplay() ==
                    com.dalvoza.envelope.domain.bizobj.Document.Display.INLINE ?
                    com.dalvoza.bizobj.Document.Display.INLINE : com.dalvoza.bizobj.Document.Display.MODAL;

            // Tabs are built from the prefill tabs only when both exist and the feature flag is
            // on; otherwise tabs gets an empty list, never null.
            if (srcDocument.getTabs() != null && srcDocument.getTabs().getPrefillTabs() != null &&
                    DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_EDITING_PREFILLED_TABS)) {
                docModel.tabs = new DocumentConvertorUtil().buildTabsFromApi(srcDocument.getTabs().getPrefillTabs());
            } else {
                docModel.tabs = new ArrayList<>();
            }
            docModel.documentIdGuid = srcDocument.getDocumentIdGuid();
            docModel.isExternallyAvailable = srcDocument.isExternallyAvailable();
            documentArrayList.add(docModel);
        }

        return documentArrayList.toArray(new DocumentModel[0]);

    }
}
