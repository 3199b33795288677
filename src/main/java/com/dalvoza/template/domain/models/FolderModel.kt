/*
 * Mutable folder record that nests child folders of its own type, forming a tree that points back
 * to parents by id and URI.
 */
package com.dalvoza.template.domain.models

import java.util.UUID

data class FolderModel(

   var name: String? = null,
   var type: String? = null,
   var owner: OwnerModel? = null,
   var folders: List<FolderModel>? = null,
   var folderId: UUID? = null,
   var uri: String? = null,
   var hasSubFolders: Boolean = false,
   var parentFolderId: UUID? = null,
   var parentFolderUri: String? = null

)
