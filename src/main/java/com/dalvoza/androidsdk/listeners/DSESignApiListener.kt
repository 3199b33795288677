package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSRestException

interface DSESignApiListener {
    /** response: the call's decoded body; null for calls that answer with no body. */
    fun onSuccess(response: Any?)

    fun onError(exception: DSRestException)
}
