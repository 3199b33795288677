package com.dalvoza.androidsdk.listeners



/** Told when the account settings were loaded and stored, or why not. */
interface DSGetAccountSettingsListener {
    fun onSuccess()

    fun onError(errorMessage: String?)
}
