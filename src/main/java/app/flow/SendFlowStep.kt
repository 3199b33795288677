/*
 * Closed set of send-flow steps: resume and retry carry the sending-flow string, and every other
 * step is a stateless singleton.
 */
package app.flow

sealed class SendFlowStep : SendFlowEvent() {

    object StartStep : SendFlowStep()

    class ResumeStep(val sendingFlow: String) : SendFlowStep()

    object CancelStep : SendFlowStep()

    class RetryStep(val sendingFlow: String) : SendFlowStep()

    object FinishStep : SendFlowStep()

    object PauseStep : SendFlowStep()

    object SkipStep : SendFlowStep()

    object ReviewStep : SendFlowStep()

    object SignStep : SendFlowStep()

    object CloseStep : SendFlowStep()
}
