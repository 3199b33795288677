/*
 * Carries a documents list that is always an empty, read-only list.
 */
package com.dalvoza.ink.signing

class DSSigningApiAttachmentChanged {
    val documents = emptyList<String>()
}
