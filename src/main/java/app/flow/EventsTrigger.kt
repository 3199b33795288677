package app.flow

/**
 * An event of the sending flow that a tracker (MelviRexTracker) reports; [SendFlowEvent] is the
 * sealed root of the kinds it tells apart.
 */
interface EventsTrigger
