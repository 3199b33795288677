package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSAuthenticationException

/** Told when the user was logged out, or why not. */
interface DSLogoutListener {
    fun onSuccess()

    fun onError(exception: DSAuthenticationException)
}
