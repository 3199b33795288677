package com.dalvoza.androidsdk.domain.models

/** The sender's private message to a recipient, shown before signing. */
data class PrivateMessage(val senderName: String?, val companyName: String?, val message: String?)
