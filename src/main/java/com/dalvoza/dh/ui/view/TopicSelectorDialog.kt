/*
 * Shows a bottom sheet that lists the given topics in a vertical RecyclerView on a transparent
 * window. The window width comes from the new_sending_bottom_sheet_width dimension, and a value of
 * 0 or less falls back to MATCH_PARENT; for example, 600 px gives a 600 px wide, full-height
 * sheet. HighlightManager's highlightId, the topics and the change callback all go to
 * TopicsAdapter.
 */
package com.dalvoza.dh.ui.view

import android.content.Context
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.resources5.DimenIds
import app.resources5.LayoutRes
import app.resources5.StyleIds
import app.resources5.ViewIds
import highlight.HighlightManager

/**
 * Topic Selector dialog
 */
class TopicSelectorDialog(
    context: Context,
    private val topics: List<String>,
    private val changeListener: TextCallback
) :
    BottomSheetDialog(context, StyleIds.BottomSheetDialogTheme)
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.dh_specific_selector)

        // Use "new_sending_bottom_sheet_width" param to make
        //   a selector's container keep given width
        context.resources.getDimensionPixelSize(DimenIds.new_sending_bottom_sheet_width)
            .let { width -> window?.setLayout(if (width>0) width else MATCH_PARENT, MATCH_PARENT) }
        // With a transparent window background, only the content layout's own background is drawn.
        window?.setBackgroundDrawable(ColorDrawable(TRANSPARENT))

        // This value is read once, when the dialog is created, and handed to the adapter.
        val topicId = HighlightManager.highlightId

        // Setup Topics recycler view
        val llm = LinearLayoutManager(context)
        val recyclerView = findViewById<RecyclerView>(ViewIds.dh_topics_selector_rv)
        recyclerView?.apply {
                    setLayoutManager(llm)
                    // Fixed size tells RecyclerView that changes to the adapter's contents do not
                    // change the list's own size.
                    setHasFixedSize(true)
            }
        val adapter = TopicsAdapter(topicId, topics, changeListener)
        recyclerView?.setAdapter(adapter)
    }
}
