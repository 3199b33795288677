/*
 * Null-safe check that is true only for a non-null InPersonSigner recipient.
 */
@file:JvmName("RecipientKt")

package com.dalvoza.envelope.domain.bizobj

fun Recipient?.isIPS(): Boolean = this?.type == Recipient.Type.InPersonSigner
