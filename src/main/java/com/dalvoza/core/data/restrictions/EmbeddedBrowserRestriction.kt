package com.dalvoza.core.data.restrictions

/**
 * The "EmbeddedBrowserLogin" app restriction, read from its JSON: whether login may run in the
 * embedded browser, and the domains that browser may open.
 */
class EmbeddedBrowserRestriction(
    val enableEmbeddedBrowserLogin: Boolean? = null,
    val allowListDomains: Array<String>? = null,
)
