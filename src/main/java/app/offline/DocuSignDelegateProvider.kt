package app.offline

import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.delegates.DSEnvelopeDelegate
import com.dalvoza.androidsdk.delegates.DSTemplateDelegate

/**
 * Provider for DocuSign SDK delegates.
 */
class DocuSignDelegateProvider {
    
    /**
     * Gets the DocuSign SDK envelope delegate instance.
     * 
     * @return DSEnvelopeDelegate instance from the SDK
     */
    fun getEnvelopeDelegate(): DSEnvelopeDelegate {
        // Looked up on the SDK singleton at each call; this class keeps no reference.
        return DocuSign.getInstance().envelopeDelegate
    }
    
    /**
     * Gets the DocuSign SDK template delegate instance.
     * 
     * @return DSTemplateDelegate instance from the SDK
     */
    fun getTemplateDelegate(): DSTemplateDelegate {
        // Same singleton lookup as the envelope delegate, done on every call.
        return DocuSign.getInstance().templateDelegate
    }
}
