/*
 * Contract for two independent flags, permission granted and permission denied, which can be
 * cleared together.
 */
package app.prefs2

interface PermissionFlags : ClearableStore {
    var isPermissionGranted: Boolean
    var isPermissionDenied: Boolean
}
