/*
 * Lists topic strings as bound rows and marks every row equal to the selected topic. A tap writes
 * that topic to HighlightManager.highlightId and then passes it to changeListener.
 */
package com.dalvoza.dh.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bindings.TopicItemBinding
import highlight.HighlightManager
import resources.BR
import app.zalleren.BottomSheetItem

class TopicsAdapter(
    private val selected: String,
    private val topics: List<String>,
    private val changeListener: TextCallback
) : RecyclerView.Adapter<TopicsAdapter.TopicViewHolder>() {

    override fun getItemCount(): Int =
        topics.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder =
        TopicViewHolder(
            TopicItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    /**
     * Each row gets its text, a selected flag and a click lambda that captures the position. With
     * selected "B" and topics [A, B, B], rows 1 and 2 are both marked.
     */
    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(
            BottomSheetItem(
                topics[position],
                topics[position] == selected,
                { onTopicClick(position, it) },
            )
        )
    }

    /**
     * highlightId is set before the callback, so code inside accept already sees the new topic.
     */
    private fun onTopicClick(position: Int, view: View) {
        HighlightManager.highlightId = topics[position]
        changeListener.accept(topics[position])
    }

    inner class TopicViewHolder(private val binding: TopicItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The item is bound to the layout's topic variable, which supplies the text, the selection
         * and the click action.
         */
        fun bind(item: BottomSheetItem) {
            binding.setVariable(BR.topic, item)
        }
    }
}
