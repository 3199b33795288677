/*
 * Converts envelope-domain models into business objects: envelopes from full or folder-item
 * models, plus recipients and documents.
 */
package envelope

import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.models.DocumentModel
import com.dalvoza.envelope.domain.models.EnvelopeModel
import com.dalvoza.envelope.domain.models.EnvelopeRecipientsModel
import com.dalvoza.envelope.domain.models.FolderItemModel

interface EnvelopeModelConverter {

    /**
     * Accepts a null model and returns a mutable list.
     */
    fun getRecipients(envelopeRecipients: EnvelopeRecipientsModel?): MutableList<Recipient>

    fun toEnvelope(envelope: EnvelopeModel): Envelope

    fun toFolderEnvelope(folderItemModel: FolderItemModel): Envelope

    /**
     * Accepts a null model, and the result may be null.
     */
    fun toDocument(documentModel: DocumentModel?): Document?
}
