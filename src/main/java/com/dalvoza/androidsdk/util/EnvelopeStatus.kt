package com.dalvoza.androidsdk.util

/** An envelope's status as the eSignature REST API names it. */
enum class EnvelopeStatus(val status: String) {
    CREATED("created"),
    SENT("sent"),
    DELIVERED("delivered"),
    COMPLETED("completed");

    /** The API's text, as requests carry it. */
    override fun toString(): String = status

    companion object {
        /** The status that the API's text names; an unknown or missing text gives CREATED. */
        @JvmStatic
        fun getStatus(status: String?): EnvelopeStatus =
            values().firstOrNull { it.status.equals(status, ignoreCase = true) } ?: CREATED
    }
}
