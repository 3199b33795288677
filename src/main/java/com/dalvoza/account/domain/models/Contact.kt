/*
 * Pairs a reassignable name with an email list that can be edited in place.
 */
package com.dalvoza.account.domain.models

data class Contact(
        var name: String,
        var emails: MutableList<String>
)
