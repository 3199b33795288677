/*
 * Handles an online signing request for a server envelope. It passes the context, envelope id and
 * listener to the signing delegate of the SDK singleton and keeps no state of its own.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.domain.listeners.OnlineSigningListener
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener

class AlternateOnlineSigningListener: OnlineSigningListener {
    @Throws(DSMCoreException::class, DocuSignNotInitializedException::class)
    override fun handleSignOnline(context: Context, serverEnvelopeId: String, listener: DSOnlineSigningListener) {
        // Declared exceptions propagate to the caller unhandled.
        DocuSign.getInstance().signingDelegate.signOnline(context, serverEnvelopeId, listener, true)
    }
}
