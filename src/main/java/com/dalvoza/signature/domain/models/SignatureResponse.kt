/*
 * One stored signature from the API; only signatureId, signatureName and signatureImageUri are
 * required.
 */
package com.dalvoza.signature.domain.models

data class SignatureResponse(
  val signatureId: String,
  val signatureName: String,
  val signatureInitials: String?,
  val signatureImageUri: String,
  val initialsImageUri: String?,
  val signature150ImageId: String?,
  val initials150ImageId: String?,
  val status: String?,
  val isDefault: String?
)
