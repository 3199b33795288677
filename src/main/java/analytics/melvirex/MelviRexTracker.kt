/*
 * Turns flow, navigation and send-step triggers into analytics or telemetry records. trackEvent
 * switches on the trigger's type. Most branches build an AnalyticsData from an event, a feature
 * area and optional string properties, and pass it to DsAnalytics. The back-navigation branch
 * instead sends a string metadata map through DsTelemetry. Each call sends at most one record, and
 * the class keeps no state between calls, so triggers can arrive in any order.
 */
package analytics.melvirex

import app.flow.EventsTrigger
import app.flow.FlowEvent
import app.flow.NavigationEvent
import app.flow.SendFlowStep
import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import java.util.Calendar
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry

/**
 * Holds no mutable state; both sinks are supplied by the caller and are used only inside
 * trackEvent.
 */
class MelviRexTracker(private val dsAnalytics: DsAnalytics,
                         private val dsTelemetry: DsTelemetry) {
    /**
     * The first branch that matches the trigger's runtime type sends exactly one record; a trigger
     * that matches no branch is dropped without any call.
     */
    fun trackEvent(eventsTrigger: EventsTrigger) {
        when (eventsTrigger) {
            is FlowEvent.Completion -> {
                // A completion reports the Succeeded result with its index as the page count and
                // timeMillis as the duration, both as decimal strings; index 3 and 1250 ms give
                // "3" and "1250".
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Auto_Tagging_Api_Network_Call,
                        FeatureArea.Signing,
                        hashMapOf(
                            AnalyticsProperty.Result to SUCCEEDED_RESULT,
                            AnalyticsProperty.Page_Count to eventsTrigger.index.toString(),
                            AnalyticsProperty.Duration to eventsTrigger.timeMillis.toString()
                        )
                    )
                )
            }
            is FlowEvent.Progress -> {
                // Progress sends the same event and properties as Completion and differs only in
                // the Failed result value.
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Auto_Tagging_Api_Network_Call,
                        FeatureArea.Signing,
                        hashMapOf(
                            AnalyticsProperty.Result to FAILED_RESULT,
                            AnalyticsProperty.Page_Count to eventsTrigger.index.toString(),
                            AnalyticsProperty.Duration to eventsTrigger.timeMillis.toString()
                        )
                    )
                )
            }
            is NavigationEvent.BackEvent -> {
                // Telemetry record of the auto-tagging API call
                val metadata = HashMap<String, String>()
                metadata["Feature"] = "Auto_Tagging"
                // Stores the current time as Date.toString() text in the device's default time
                // zone.
                metadata["event_time_millis"] = Calendar.getInstance().time.toString()

                // Passes the same category and event name strings as TrackedEvent.API, written
                // here as literals rather than taken from the enum.
                dsTelemetry.sendEvent("Android APP REST API", "API.Called", metadata)
            }
            is SendFlowStep.StartStep -> {
                // StartStep is the only branch that sends Finished_Auto_Tagging, and it always
                // carries the Aborted result.
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Finished_Auto_Tagging,
                        FeatureArea.Signing,
                        hashMapOf(
                            AnalyticsProperty.Result to ABORTED_RESULT
                        )
                    )
                )
            }
            is SendFlowStep.SignStep -> {
                // SignStep and ReviewStep send the same event and differ only in feature area.
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Auto_Tagging_Privacy_Policy_Tapped,
                        FeatureArea.Signing
                    )
                )
            }
            is SendFlowStep.ReviewStep -> {
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Auto_Tagging_Privacy_Policy_Tapped,
                        FeatureArea.Sending
                    )
                )
            }
            is SendFlowStep.ResumeStep -> {
                // ResumeStep and RetryStep are the only branches that pass the step's sendingFlow
                // on as the Source property.
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Accepted_Auto_Tagging,
                        FeatureArea.Sending,
                        hashMapOf(
                            AnalyticsProperty.Source to eventsTrigger.sendingFlow
                        )
                    )
                )
            }
            is SendFlowStep.RetryStep -> {
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Declined_Auto_Tagging,
                        FeatureArea.Sending,
                        hashMapOf(
                            AnalyticsProperty.Source to eventsTrigger.sendingFlow
                        )
                    )
                )
            }
            is SendFlowStep.CloseStep -> {
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Undo_Auto_Tagging,
                        FeatureArea.Signing,
                    )
                )
            }
            is SendFlowStep.PauseStep -> {
                // PauseStep, FinishStep and SkipStep all send Declined_Auto_Tagging with no
                // properties; PauseStep reports Sending, while FinishStep and SkipStep send
                // identical Signing records.
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Declined_Auto_Tagging,
                        FeatureArea.Sending,
                    )
                )
            }
            is SendFlowStep.FinishStep -> {
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Declined_Auto_Tagging,
                        FeatureArea.Signing,
                    )
                )
            }
            is SendFlowStep.CancelStep -> {
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Accepted_Auto_Tagging,
                        FeatureArea.Signing,
                    )
                )
            }
            is SendFlowStep.SkipStep -> {
                dsAnalytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Declined_Auto_Tagging,
                        FeatureArea.Signing,
                    )
                )
            }
        }
    }

    /**
     * Result property values shared by the Completion, Progress and StartStep branches.
     */
    companion object {
        private val SUCCEEDED_RESULT = "Succeeded"
        private val ABORTED_RESULT = "Aborted"
        private val FAILED_RESULT = "Failed"
    }
}
