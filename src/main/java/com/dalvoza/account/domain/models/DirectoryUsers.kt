/*
 * Holds one directory user's name parts and email, all as non-null strings.
 */
package com.dalvoza.account.domain.models

data class DirectoryUsers(
    val userName: String,
    val email: String,
    val firstName: String,
    val middleName: String,
    val lastName: String
)
