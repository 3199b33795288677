package com.dalvoza.account.domain.models

import dp.h_2
import dp.n_2

/**
 * dataMap defaults to null, so an instance can hold no map at all; readers must handle null, not
 * just empty.
 */
@n_2(name = "language", strict = false)

    class PropertyMap  constructor(
        @field:h_2(inline = true)
        @param:h_2(inline = true)
        val dataMap : Map<String,String>? = null)
