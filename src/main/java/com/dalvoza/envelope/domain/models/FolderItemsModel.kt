/*
 * Carries one page of folder envelopes along with its position range.
 */
package com.dalvoza.envelope.domain.models

data class FolderItemsModel(
    val nextUri: String,
    val startPosition: Int,
    val endPosition: Int,
    val totalSetSize: Int,
    val envelopes: List<FolderItemModel>
)
