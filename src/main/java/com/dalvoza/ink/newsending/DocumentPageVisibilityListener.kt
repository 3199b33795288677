/*
 * Relays each visibility change reported by the two-way layout manager to the fragment, which
 * refreshes the tiled image for that item.
 */
package com.dalvoza.ink.newsending

import android.view.View

import com.dalvoza.bizobj.Page
import com.dalvoza.ink.tagging.TwoWayLayoutManager

class DocumentPageVisibilityListener(
    private val documentAdapter: NewSendingTaggingDocumentAdapter,
    private val fragment: NewSendingTaggingFragment,
    private val pages: List<Page>) : TwoWayLayoutManager.ItemVisibilityListener {

    override fun itemVisibilityChanged(item: TwoWayLayoutManager.LayoutItem) {
        fragment.updateTilingImage(item)
        // The progress bar is hidden on every change, after the tiling update.
        fragment.mProgressBar.visibility = View.GONE
    }
}
