package com.dalvoza.account.domain.models

import dp.d_2
import dp.n_2

/**
 * root is nullable with a null default, so SigningResource() with no arguments is valid and
 * readers must check root.
 */
@n_2(name = "SigningResource", strict = false)
class SigningResource(
    @field:d_2
    var root: SigningResourceRoot? = null
)
