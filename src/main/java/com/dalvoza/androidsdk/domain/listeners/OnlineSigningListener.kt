package com.dalvoza.androidsdk.domain.listeners

import android.content.Context
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener

/** Starts online signing of an envelope that the server holds. */
interface OnlineSigningListener {
    fun handleSignOnline(context: Context, serverEnvelopeId: String, listener: DSOnlineSigningListener)
}
