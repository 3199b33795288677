/*
 * Holds a user's name parts and email, plus a required user name.
 */
package com.dalvoza.profile.domain.models

data class UserDetailsModel(var firstName: String?, var middleName: String?, var lastName: String?, var email: String?, var userName: String)
