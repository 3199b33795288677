/*
 * Distinguishes the two image kinds: a full signature or initials.
 */
package com.dalvoza.signature.domain.models

enum class SignType {
    SIGNATURE, INITIALS
}
