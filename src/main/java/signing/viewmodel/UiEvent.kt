/*
 * Closed set of UI events; Dismiss and Reset are singletons, compared by identity.
 */
package signing.viewmodel

sealed class UiEvent {
    class Generic protected constructor() : UiEvent()
    object Dismiss : UiEvent()
    object Reset : UiEvent()
}
