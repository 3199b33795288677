/*
 * Mutable data holder for one member of a signing group: email, user name and id, each of which
 * may be null.
 */
package com.dalvoza.envelope.domain.bizobj

data class SigningGroupUser(
    public var email: String?,
    public var userName: String?,
    public var userId: String?
)
