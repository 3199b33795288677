package com.dalvoza.androidsdk.util

/** An envelope's status as the eSignature REST API names it. */
enum class EnvelopeStatus(val envelopeStatus: String) {
    CREATED("created"),
    SENT("sent"),
    DELIVERED("delivered"),
    COMPLETED("completed");

    companion object {
        /** The status that the API's text names; an unknown or missing text gives CREATED. */
        @JvmStatic
        fun getStatus(status: String?): EnvelopeStatus =
            values().firstOrNull { it.envelopeStatus.equals(status, ignoreCase = true) } ?: CREATED
    }
}
