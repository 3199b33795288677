package com.dalvoza.ink.signing

class DSSigningApiResponsiveChanged {
    /**
     * Null means no value was reported, which callers must treat differently from false.
     */
    var isResponsive: Boolean? = null // May be NULL
}
