/*
 * Carries an envelope, a recipient and a PDF document as nullable fields that Java callers reach
 * directly through @JvmField.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient

class EnvelopeDetailViewModel : ViewModel() {
    @JvmField var envelope: Envelope? = null
    @JvmField var recipient: Recipient? = null
    @JvmField var pdfDoc: DSMPDFDoc? = null
}
