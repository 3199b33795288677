/*
 * Watches offline signing events and, when a download fails with an invalid access token reason,
 * sends an in-process local broadcast with the re-login action; every other event is ignored.
 */
package app.offline2

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jalreto.SigningEvent
import usecase.PublishEventUseCase

/**
 * Broadcasts a re-login request when an offline download fails because of an invalid access token.
 */
class OfflineReloginHandler(
    private val application: Context,
) : PublishEventUseCase {

    override fun onOfflineEvent(offlineEvent: SigningEvent) {
        when (offlineEvent) {
            is SigningEvent.OnDownloadFailed -> {
                // A null reason makes the safe call yield null, so the comparison with true is
                // false and nothing is sent; the match is a case-sensitive substring test.
                if (offlineEvent.info.reason?.contains("Invalid access token") == true) {
                    LocalBroadcastManager.getInstance(application)
                        .sendBroadcast(Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN"))
                }
            }
            else -> {}
        }
    }
}
