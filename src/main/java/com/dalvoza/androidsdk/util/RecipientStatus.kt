package com.dalvoza.androidsdk.util

/** A recipient's status as the eSignature REST API names it. */
enum class RecipientStatus(val recipientStatus: String) {
    CREATED("created"),
    SENT("sent"),
    DELIVERED("delivered"),
    SIGNED("signed"),
    DECLINED("declined"),
    COMPLETED("completed"),
    FAXPENDING("faxpending"),
    AUTORESPONDED("autoresponded");

    /** The API's text, as requests carry it. */
    override fun toString(): String = recipientStatus

    companion object {
        @JvmStatic
        fun getRecipientStatus(status: String?): RecipientStatus? =
            values().firstOrNull { it.recipientStatus.equals(status, ignoreCase = true) }
    }
}
