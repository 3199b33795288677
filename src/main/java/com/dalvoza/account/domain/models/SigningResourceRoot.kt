/*
 * Collects repeated PropertyMap entries written directly under root, with no wrapping list
 * element.
 */
package com.dalvoza.account.domain.models

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "root", strict = false)
class SigningResourceRoot(
    @field:ElementList(inline = true)
    var itemList: List<PropertyMap>? = null
)
