package com.dalvoza.ink.signing

/**
 * Holds mutable responsive-view flags; the initial-view flag can remain null.
 */
class DSSigningApiCanSetResponsiveChanged {
    var canSetResponsive = false
    var isInitialViewResponsive: Boolean? = null // May be NULL
}
