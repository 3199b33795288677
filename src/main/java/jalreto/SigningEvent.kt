/*
 * Defines a closed set of login, download, signing, photo-capture and sync outcomes, so a when
 * over SigningEvent can be checked for completeness without an else branch. Cases that carry no
 * data are singleton objects, while the rest are data classes compared by their field values. Most
 * envelope and template cases carry an OfflineInfo.
 */
package jalreto

sealed class SigningEvent {

    object OnLoginToSDKSucceeded : SigningEvent()
    data class OnLoginToSDKFailed(val error: String): SigningEvent()
    object OnLoginRequired : SigningEvent()
    /**
     * Envelope and template outcomes are separate subclasses, so a handler must match both to
     * cover either kind.
     */
    data class OnDownloadFinished(val info: OfflineInfo) : SigningEvent()
    data class OnTemplateDownloaded(val info: OfflineInfo): SigningEvent()
    data class OnDownloadFailed(val info: OfflineInfo) : SigningEvent()
    data class OnTemplateDownloadFailed(val info: OfflineInfo): SigningEvent()
    data class OnDocumentDeleted(val info: OfflineInfo) : SigningEvent()
    data class OnReadyToSync(val info: OfflineInfo) : SigningEvent()
    object OnDownloadCancelled : SigningEvent()
    object OnTemplateSyncStarted: SigningEvent()
    data class OnStartSigning(val info: OfflineInfo) : SigningEvent()
    data class OnStartSigningTemplate(val info: OfflineInfo): SigningEvent()
    data class OnFinishSigning(val info: OfflineInfo) : SigningEvent()
    data class OnFinishSigningTemplate(val info: OfflineInfo): SigningEvent()
    data class OnSigningCancelled(val info: OfflineInfo) : SigningEvent()
    data class OnEnvelopeSigningError(val info: OfflineInfo): SigningEvent()
    data class OnTemplateSigningCancelled(val info: OfflineInfo): SigningEvent()
    data class OnTemplateSigningError(val info: OfflineInfo): SigningEvent()
    object OnPhotoCaptured : SigningEvent()
    /**
     * Unlike OnLoginToSDKFailed, this error text may be null.
     */
    data class OnPhotoCaptureError(val error: String?): SigningEvent()
    object OnSyncStarted : SigningEvent()
    data class OnSyncFailure(val info : OfflineInfo): SigningEvent()
    /**
     * Among the sync results, only this case adds a flag beyond its OfflineInfo.
     */
    data class OnSyncSuccess(val info : OfflineInfo, val isSDK: Boolean): SigningEvent()
    object OnSyncCancelled : SigningEvent()
}
