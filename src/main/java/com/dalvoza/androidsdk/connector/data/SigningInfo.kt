package com.dalvoza.androidsdk.connector.data

/** The envelope being signed offline and the type of the recipient signing it. */
data class SigningInfo(val envelopeId: String?, val signerRecipientType: String?)
