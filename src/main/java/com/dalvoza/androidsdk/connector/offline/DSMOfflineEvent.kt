/*
 * Events that carry details are data classes, which compare by value. Events with nothing to carry
 * are objects, each a single instance. Because the class is sealed, a when over it can cover every
 * event without an else branch.
 */
package com.dalvoza.androidsdk.connector.offline

import com.dalvoza.androidsdk.connector.data.SigningInfo

/** What happens during offline signing and sync, as the SDK reports it to the host app. */
sealed class DSMOfflineEvent {
    data class OnStartSigning(val signingInfo: SigningInfo) : DSMOfflineEvent()

    data class OnFinishSigning(val signingInfo: SigningInfo) : DSMOfflineEvent()

    data class OnExitAfterCompletion(val envelopeId: String) : DSMOfflineEvent()

    data class OnAllSignersFinishedSigning(val envelopeId: String) : DSMOfflineEvent()

    object OnShowDisclosure : DSMOfflineEvent()

    object OnSignWithPhotoLaunched : DSMOfflineEvent()

    object OnPhotoCaptured : DSMOfflineEvent()

    /**
     * The error text is nullable, as is the message of OnSyncFailed.
     */
    data class OnPhotoCaptureError(val error: String?) : DSMOfflineEvent()

    data class OnSyncComplete(val envelopeId: String) : DSMOfflineEvent()

    data class OnSyncFailed(val envelopeId: String, val errorMessage: String?) : DSMOfflineEvent()
}
