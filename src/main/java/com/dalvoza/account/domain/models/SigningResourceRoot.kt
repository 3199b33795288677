package com.dalvoza.account.domain.models

import dp.f_2
import dp.n_2

/**
 * itemList defaults to null, which is distinct from an empty list; check for null before
 * iterating.
 */
@n_2(name = "root", strict = false)
class SigningResourceRoot(
    @field:f_2(inline = true)
    var itemList: List<PropertyMap>? = null
)
