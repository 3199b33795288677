/*
 * Routes an online signing request for a server envelope to the signing delegate of the SDK
 * singleton. It forwards the context, envelope id and listener and holds no state.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.domain.listeners.OnlineSigningListener
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener

class DefaultOnlineSigningListener: OnlineSigningListener {
    @Throws(DSMCoreException::class, DocuSignNotInitializedException::class)
    override fun handleSignOnline(context: Context, serverEnvelopeId: String, listener: DSOnlineSigningListener) {
        // Declared exceptions are not caught here.
        DocuSign.getInstance().signingDelegate.signOnline(context, serverEnvelopeId, listener, true)
    }
}
