/*
 * Holds a nullable envelope or template id, signer type and reason.
 */
package jalreto

data class OfflineInfo(val envelopeOrTemplateId: String?, val signerType : String? = null, val reason: String? = null)
