/*
 * Immutable user record whose name, id, email and URI must all be non-null.
 */
package com.dalvoza.template.domain.models

data class LastModifierModel(
        val userName: String,
        val userId: String,
        val email: String,
        val uri: String
)
