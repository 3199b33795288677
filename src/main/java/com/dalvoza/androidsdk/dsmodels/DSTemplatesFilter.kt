/*
 * Groups a count, start position, folder name and folder UUID list.
 */
package com.dalvoza.androidsdk.dsmodels

import java.util.UUID

data class DSTemplatesFilter(
    val count: Int,
    val folder: String?,
    val folder_ids: List<UUID>?,
    val start_position: Int
)
