/*
 * Parses an element's inline entries into a string map; both annotations are present, so the map
 * can be filled through the constructor.
 */
package com.dalvoza.account.domain.models

import org.simpleframework.xml.ElementMap
import org.simpleframework.xml.Root

@Root(name = "language", strict = false)

    class PropertyMap  constructor(
        @field:ElementMap(inline = true)
        @param:ElementMap(inline = true)
        val dataMap : Map<String,String>? = null)
