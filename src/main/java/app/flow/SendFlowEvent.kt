package app.flow

/**
 * Send flow events.
 */
sealed class SendFlowEvent : EventsTrigger
