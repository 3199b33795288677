/*
 * Handles Firebase Cloud Messaging callbacks. Incoming messages are passed to DSNotificationWorker
 * for processing. A refreshed token is stored on the signed-in user and, when a preference flag
 * allows, registered with the server.
 */
package com.dalvoza.notification

import app.prefs2.SharedPrefsFactory
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.worker.DSNotificationWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.envelope.AppLog

class DSFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLog.logVerbose(TAG, "FCM message received: ${remoteMessage.data}")
        DSNotificationWorker.enqueueRemoteMessage(remoteMessage)
    }

    /**
     * @param token the new FCM registration token
     */
    override fun onNewToken(token: String) {
        AppLog.logDebug(TAG, "FCM onRefresh")
        // With no signed-in user there is nothing to attach the token to, so it is dropped.
        val user = DSApplication.getInstance().currentUser ?: return
        // An unchanged token needs no local or server update.
        if (token != user.mMessagingId) {
            // Update the messaging ID.
            user.mMessagingId = token
            // The changed user is written back to the application before the server step, so the
            // new ID is kept locally even when registration is skipped.
            DSApplication.getInstance().currentUser = user

            // Update server with the new ID.
            val context = DSApplication.getInstance()
            if (SharedPrefsFactory.preferencesStore(context).isFlagVisible()) {
                ForkliftResults.of(
                    DataAccessFactory.getFactory().accountManager(false).registerMobileNotifier(user, token),
                ).get()
            }
        }
    }

    companion object {
        private val TAG = "FCM: " + DSFirebaseMessagingService::class.java.simpleName
    }
}
