/*
 * Top-level XML wrapper holding a single root element; unmatched content is skipped.
 */
package com.dalvoza.account.domain.models

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SigningResource", strict = false)
class SigningResource(
    @field:Element
    var root: SigningResourceRoot? = null
)
