/*
 * Send-flow events carrying a step index and time in milliseconds.
 */
package app.flow

sealed class FlowEvent : SendFlowEvent() {

    class Progress(val index: Int, val timeMillis: Long) : FlowEvent()
    class Completion(val index: Int, val timeMillis: Long) : FlowEvent()
}
