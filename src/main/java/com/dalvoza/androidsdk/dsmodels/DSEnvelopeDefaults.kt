package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.core.util.DSMUtils
import com.google.gson.JsonSyntaxException

/**
 * Defines the Envelope Default params.
 *
 */
data class DSEnvelopeDefaults(

    /** A list of recipient defaults. */
    val recipientDefaults: List<DSRecipientDefault>? = null,

    /** Default email subject. */
    val emailSubject: String? = null,

    /** Default email message. */
    val emailBlurb: String? = null,

    /** Sets default envelope title. */
    val envelopeTitle: String? = null,

    /** Default tab values. */
    val tabValueDefaults: Map<String, Any>? = null,

    /** A set of envelope level custom fields. */
    val customFields: DSCustomFields? = null,
) {
    companion object {
        @JvmStatic
        fun fromJSON(json: String): DSEnvelopeDefaults? {
            return try {
                // Fields missing from the JSON are left null in the result.
                DSMUtils.getGson().fromJson(json, DSEnvelopeDefaults::class.java)
            } catch (e: JsonSyntaxException) {
                // Malformed JSON returns null instead of throwing; any other exception still
                // reaches the caller.
                null
            }
        }
    }
}
