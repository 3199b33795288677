/*
 * Turns each offline signing event into logging calls. Some events send a product analytics record
 * through dsAnalytics and then a telemetry record through dsTelemetry; others send telemetry only.
 * Every telemetry record uses the SCREEN event type with a fresh attribute map. In that map
 * Feature is always Offline, OfflineEvent names what happened, and Screen, EnvelopeId and error
 * are added per event. Event kinds without a branch reach the empty else and are dropped. The
 * class holds no state, so events may arrive in any order.
 */
package app.offline2

import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import jalreto.SigningEvent
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import usecase.OfflineAnalyticsUseCase

/**
 * Tracks analytics and telemetry events related to SDK offline signing.
 */
class OfflineAnalyticsTracker(
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry
) : OfflineAnalyticsUseCase {

    /**
     * Handles one event synchronously: a matched event produces at most one analytics record and
     * exactly one telemetry record, and an unmatched event produces neither.
     */
    override fun onOfflineEvent(event: SigningEvent) {
        // The when is used as a statement, so SigningEvent subtypes without a branch still compile
        // and fall to else; a newly added event type logs nothing until it gets a branch here.
        when (event) {
            is SigningEvent.OnStartSigning -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Start_Signing,
                        category = FeatureArea.Signing,
                        properties = hashMapOf(
                            AnalyticsProperty.Offline to "Yes",
                            AnalyticsProperty.Signing to event.info.signerType,
                            AnalyticsProperty.IsSDK to "Yes"
                        )
                    )
                )

                // 2. Log Telemetry (Screen View)
                val attributes = HashMap<String, String>()
                // The attributes are a plain HashMap, so the order of the put calls has no effect,
                // and it differs between branches without changing the record.
                attributes.put("Feature", "Offline")
                attributes.put("OfflineEvent", "StartedSigning")
                // Screen and OfflineEvent are separate keys; a telemetry query can group by screen
                // or by event name independently.
                attributes.put("Screen", "OfflineStartSigning")

                // Runs after dsAnalytics.track, so if tracking throws, this telemetry record is
                // never sent.
                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnSyncCancelled -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Disclosure_Signing,
                        category = FeatureArea.Signing,
                        properties = hashMapOf(
                            AnalyticsProperty.Offline to "Yes",
                            AnalyticsProperty.IsSDK to "Yes"
                        )
                    )
                )

                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineDisclosure")
                attributes.put("OfflineEvent", "DisclosureViewed")

                // This record carries no EnvelopeId, unlike the sync success and failure branches,
                // so it cannot be tied to a particular document.
                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnSigningCancelled -> {
                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                // Telemetry only; no analytics record is sent for this cancellation.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "SdkSigningCancelled")
                attributes.put("OfflineEvent", "SdkSigningCancelled")
                // The map holds non-null String values, so a missing id falls back to an empty
                // string; for example, a null envelopeOrTemplateId still writes the EnvelopeId
                // key, with an empty value.
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnFinishSigning -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Finish_Signing,
                        category = FeatureArea.Signing,
                        properties = hashMapOf(
                            AnalyticsProperty.Offline to "Yes",
                            AnalyticsProperty.Signing to event.info.signerType,
                            AnalyticsProperty.IsSDK to "Yes"
                        )
                    )
                )

                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                // As with OnStartSigning, the signer type reaches analytics only, through the
                // Signing property; telemetry for finishing holds just the three fixed attributes.
                attributes.put("Feature", "Offline")
                attributes.put("OfflineEvent", "FinishedSigning")
                attributes.put("Screen", "OfflineFinishSigning")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnReadyToSync -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Ready_To_Sync,
                        category = FeatureArea.Signing,
                        properties = hashMapOf(
                            AnalyticsProperty.IsSDK to "Yes"
                        )
                    )
                )

                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                // Analytics for this event sends IsSDK alone, without the Offline property that
                // the signing branches add.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineConfirmation")
                attributes.put("OfflineEvent", "ConfirmationScreenViewed")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                // This is one of the screen records that includes EnvelopeId, so the confirmation
                // view can be matched to the document involved.
                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnDownloadFinished -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Download_Envelope_Offline,
                        category = FeatureArea.Manage,
                        properties = hashMapOf(
                            AnalyticsProperty.IsSDK to "Yes"
                        )
                    )
                )

                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                // Analytics for this event uses FeatureArea.Manage rather than Signing, so
                // downloads are counted under a different area than the signing events above.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineDownload")
                // The OfflineDownload screen value is shared with the document deletion and
                // template download branches, so OfflineEvent is the only attribute that tells
                // those records apart.
                attributes.put("OfflineEvent", "DocumentDownloaded")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnEnvelopeSigningError -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Offline_Signing_Error,
                        category = FeatureArea.Manage,
                        properties = hashMapOf(
                            AnalyticsProperty.IsSDK to "Yes",
                            AnalyticsProperty.Reason to event.info.reason
                        )
                    )
                )

                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")
                // The error key is lowercase while the other keys are capitalised; keys are
                // matched as exact strings, so telemetry queries must use this casing.
                attributes.put("OfflineEvent", "SdkSigningFailed")
                // A null error becomes "" in telemetry, while the analytics Reason above receives
                // event.info.reason unchanged.
                attributes.put("error", event.info.reason ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnDownloadFailed -> {
                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                // Telemetry only, with no Screen key; OfflineReloginHandler also reacts to
                // OnDownloadFailed, reading the same reason text.
                attributes.put("Feature", "Offline")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")
                attributes.put("OfflineEvent", "SdkDownloadFailed")
                // A null reason is logged as an empty error value rather than leaving the key out.
                attributes.put("error", event.info.reason ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnSyncSuccess -> {
                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")
                attributes.put("OfflineEvent", "SdkSyncSuccessful")
                // Converts the event's Boolean to text, so the value is true or false, whereas the
                // analytics properties use the fixed value Yes; for isSDK = true the attribute is
                // the string true.
                attributes.put("IsSDK", event.isSDK.toString())

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnSyncFailure -> {
                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                // No Screen key is set here; the failure is identified by OfflineEvent, with the
                // reason under error and the id under EnvelopeId.
                attributes.put("Feature", "Offline")
                attributes.put("OfflineEvent", "SdkSyncFailed")
                attributes.put("error", event.info.reason ?: "")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            // ===========================================================================
            // OFFLINE PHOTO SIGNING
            // ===========================================================================

            is SigningEvent.OnTemplateSyncStarted -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Sign_With_Photo_Launched,
                        category = FeatureArea.Offline_Signing,
                        properties = hashMapOf(
                            AnalyticsProperty.Offline to "Yes",
                            AnalyticsProperty.IsSDK to "Yes"
                        )
                    )
                )

                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                // The three photo signing branches share the OfflineSignWithPhoto screen, and the
                // two that send analytics use FeatureArea.Offline_Signing, so the event names are
                // what separate the records.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineSignWithPhoto")
                attributes.put("OfflineEvent", "SignWithPhotoLaunched")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnSyncStarted -> {
                // 1. Log User Action
                dsAnalytics.track(
                    AnalyticsData(
                        event = AnalyticsEvent.Photo_Captured,
                        category = FeatureArea.Offline_Signing,
                        properties = hashMapOf(
                            AnalyticsProperty.Offline to "Yes",
                            AnalyticsProperty.IsSDK to "Yes"
                        )
                    )
                )

                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineSignWithPhoto")
                attributes.put("OfflineEvent", "PhotoCaptured")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnPhotoCaptureError -> {
                // 2. Log Telemetry
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineSignWithPhoto")
                attributes.put("OfflineEvent", "PhotoCaptureFailed")
                // The text comes from event.error rather than event.info.reason, as in the other
                // failure branches, with the same empty-string fallback for null.
                attributes.put("error", event.error ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnDocumentDeleted -> {
                // 2. Log Telemetry only
                val attributes = HashMap<String, String>()
                // Telemetry only, under the shared OfflineDownload screen, with the id of the
                // removed document.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineDownload")
                attributes.put("OfflineEvent", "DocumentDeleted")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            // LoggedInToSDK - Telemetry only
            is SigningEvent.OnPhotoCaptured -> {
                val attributes = HashMap<String, String>()
                // This branch and the next three set only Feature and OfflineEvent, with error
                // added for the login failure; none of them sets Screen or EnvelopeId.
                attributes.put("Feature", "Offline")
                attributes.put("OfflineEvent", "LoggedInToSDK")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnDownloadCancelled -> {
                // LoggedOutOfSDK - Telemetry only
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("OfflineEvent", "LoggedOutOfSDK")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnLoginRequired -> {
                // CacheClearedOnSDK - Telemetry only
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("OfflineEvent", "CacheClearedOnSDK")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnLoginToSDKFailed -> {
                // ErrorInLoginToSDK - Telemetry only
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("OfflineEvent", "ErrorInLoginToSDK")
                // Unlike the other error branches, this value has no empty-string fallback;
                // event.error is put in as it is.
                attributes.put("error", event.error)

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            // ===========================================================================
            // SUCCESS/ERROR STATES
            // ===========================================================================

            is SigningEvent.OnTemplateDownloaded -> {
                // TemplateDownloaded - Telemetry only
                val attributes = HashMap<String, String>()
                // Template records reuse the EnvelopeId key for the id read from
                // envelopeOrTemplateId, so envelope and template ids share one attribute.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineDownload")
                attributes.put("OfflineEvent", "TemplateDownloaded")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnTemplateDownloadFailed -> {
                // TemplateDownloadFailed - Telemetry only
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "OfflineDownload")
                attributes.put("OfflineEvent", "TemplateDownloadFailed")
                // Download failures of templates log no error text, only the id, unlike the
                // envelope download failure branch.
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            // ===========================================================================
            // SIGNING FLOW
            // ===========================================================================

            is SigningEvent.OnStartSigningTemplate -> {
                // TemplateStartSigning - Telemetry only
                val attributes = HashMap<String, String>()
                // Each of the four template signing branches uses the same text for Screen and
                // OfflineEvent and adds the id under EnvelopeId, falling back to an empty string.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "TemplateStartSigning")
                attributes.put("OfflineEvent", "TemplateStartSigning")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnFinishSigningTemplate -> {
                // TemplateFinishSigning - Telemetry only
                val attributes = HashMap<String, String>()
                // Template signing sends no analytics record; start, finish, cancel and error go
                // to telemetry only.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "TemplateFinishSigning")
                attributes.put("OfflineEvent", "TemplateFinishSigning")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnTemplateSigningCancelled -> {
                // TemplateSigningCancelled - Telemetry only
                val attributes = HashMap<String, String>()
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "TemplateSigningCancelled")
                attributes.put("OfflineEvent", "TemplateSigningCancelled")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            is SigningEvent.OnTemplateSigningError -> {
                // TemplateSigningError - Telemetry only
                val attributes = HashMap<String, String>()
                // No error text is logged for template signing errors, unlike
                // OnEnvelopeSigningError, so only the id and the event name are recorded.
                attributes.put("Feature", "Offline")
                attributes.put("Screen", "TemplateSigningError")
                attributes.put("OfflineEvent", "TemplateSigningError")
                attributes.put("EnvelopeId", event.info.envelopeOrTemplateId ?: "")

                // As in every branch, the record is logged under the SCREEN event type even when
                // no Screen attribute is set.
                dsTelemetry.logEvent(EventType.SCREEN.category, EventType.SCREEN.eventName, attributes)
            }

            else -> {}
        }
    }
}
