/*
 * The only navigation event in the send flow is going back.
 */
package app.flow

sealed class NavigationEvent : SendFlowEvent() {

    object BackEvent : NavigationEvent()
}
