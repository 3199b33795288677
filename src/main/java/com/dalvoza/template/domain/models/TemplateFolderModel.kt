/*
 * Pairs a mutable integer count, defaulting to zero, with a nullable, initially null list of
 * folder models.
 */
package com.dalvoza.template.domain.models

data class TemplateFolderModel(
    var totalSetSize: Int = 0,
    var folders: List<FolderModel>? = null
)
