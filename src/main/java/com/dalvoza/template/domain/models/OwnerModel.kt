/*
 * Immutable user identity whose name, id and email may each be null.
 */
package com.dalvoza.template.domain.models

data class OwnerModel(
  val userName: String?,
  val userId: String?,
  val email: String?
)
