/*
 * Signals through a non-null flag whether finishing is allowed.
 */
package com.dalvoza.signing.domain.models

data class SigningApiCanFinishChanged(
    val canFinish: Boolean
)
