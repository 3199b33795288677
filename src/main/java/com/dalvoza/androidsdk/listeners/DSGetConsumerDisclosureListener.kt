package com.dalvoza.androidsdk.listeners



/** Told when the account's consumer disclosure was loaded and cached, or why not. */
interface DSGetConsumerDisclosureListener {
    fun onSuccess()

    fun onError(errorMessage: String?)
}
