/*
 * Mutable document record in which only id is required; name defaults to null and pageCount to
 * zero.
 */
package com.dalvoza.dh.domain.models

data class DocumentData(
        var id: Int,
        var name: String? = null,
        var pageCount: Int = 0,
)
