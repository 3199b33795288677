/*
 * ViewModel state for the document list screen: the selected document and position, an in-progress
 * rename's text and extension, and which sheets are shown.
 */
package com.dalvoza.ink.newsending

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Document

class NewSendingDocListFragmentVM : ViewModel() {
    var isRenameInProgress: Boolean = false
    var adapterPosition: Int = -1
    var isGrabDocShown: Boolean = false
    var isEditBottomSheetShown: Boolean = false
    var document: Document? = null
    var renameText: String? = null
    var extension: String? = null
}
