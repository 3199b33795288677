/*
 * Declares an enabled flag, read and written as a property, on a clearable store.
 */
package app.prefs2

interface InSessionSettings : ClearableStore {
    var isEnabled: Boolean
}
