/*
 * Two signature kinds: a full signature or initials.
 */
package com.dalvoza.androidsdk.dsmodels

/**
 * Signature types
 */
enum class DSSignatureType {
    SIGNATURE,
    INITIALS
}
