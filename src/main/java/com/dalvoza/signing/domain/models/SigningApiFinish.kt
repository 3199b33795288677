/*
 * Reports completion through a single non-null finished flag.
 */
package com.dalvoza.signing.domain.models

data class SigningApiFinish(
    val finished: Boolean,
)
