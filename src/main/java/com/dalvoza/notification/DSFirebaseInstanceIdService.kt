/*
 * Handles Firebase instance-token refreshes. When a user is signed in and the new token differs
 * from the user's stored messagingId, the token is written back to that user. If notifications are
 * enabled, the device is also re-registered with the account manager, and that call blocks until
 * it finishes.
 */
package com.dalvoza.notification

import app.data.persistence.PreferencesStore
import com.dalvoza.core.data.user.User
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.Forklift
import com.dalvoza.ink.utils.DSLog
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class DSFirebaseInstanceIdService : FirebaseInstanceIdService() {
    companion object {
        private val TAG = "FCM: " + DSFirebaseInstanceIdService::class.java.simpleName
    }

    @Throws(ChainLoaderException::class)
    override fun onTokenRefresh() {
        val instanceId = FirebaseInstanceId.getInstance()
        val deviceToken = instanceId.token
        DSLog.info(TAG, "FCM onRefresh")
        val application = DSApplication.getInstance()
        val user: User? = application.currentUser
        // With no current user, or with an unchanged token, the method only logs.
        if (user != null && deviceToken != user.messagingId) {
            user.messagingId = deviceToken
            // The updated user is assigned back through the application's currentUser setter. This
            // happens even when notifications are disabled.
            DSApplication.getInstance().currentUser = user
            if (PreferencesStore.getInstance(DSApplication.getInstance()).isNotificationsEnabled) {
                val registerMobileNotifier = DataAccessFactory.getFactory()
                    .accountManager(false).registerMobileNotifier(user,
                    deviceToken
                )
                // sync() runs the registration on the calling thread, and a ChainLoaderException
                // propagates as declared by @Throws.
                Forklift.run(registerMobileNotifier).sync()
            }
        }
    }
}
