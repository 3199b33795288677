/*
 * Declares one readable and writable enabled flag on a clearable store.
 */
package app.prefs2

interface BooleanSettings : ClearableStore {
    var isEnabled: Boolean
}
