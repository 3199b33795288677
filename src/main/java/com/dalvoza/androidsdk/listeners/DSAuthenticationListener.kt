package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException

/** Told who logged in, or why the login failed. */
interface DSAuthenticationListener {
    fun onSuccess(user: DSUser)

    fun onError(exception: DSAuthenticationException)
}
