/*
 * Shows the documents chosen for sending as a reorderable RecyclerView list, all held in one
 * mutable list that the adapter changes and the inner row holders read. Each row is inflated from
 * one layout and bound with a file-type icon, a formatted name and a size. Overflow taps go to one
 * listener, and row taps, drags, clears and drops go to the other. During a drag, the touch helper
 * reports moves that shift the item one slot at a time. The drop then hands the reordered list to
 * the item listener. When a signer has already signed, moves are refused.
 */
package com.dalvoza.ink.sending.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.envelope.ViewUtils
import com.dalvoza.bizobj.Document
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.tagging.ISendingItemTouchHelperAdapter
import com.dalvoza.ink.sending.tagging.ISendingItemTouchHelperViewHolder
import text.TextUtil
import java.util.Collections

/**
 * The signed flag is fixed when the adapter is built, so reordering stays locked or unlocked for
 * the adapter's whole life.
 */
class SendingDocListAdapter(private val overflowClickListener: DocOverflowClickedListener,
                            private val itemListener: DocItemListener,
                            private val hasAtleastOneSignerSigned: Boolean) : RecyclerView.Adapter<SendingDocListAdapter.SendingDocListViewHolder>(),
        ISendingItemTouchHelperAdapter {
    /**
     * Item count, binding and the holders' drag callbacks all read this list, so every change to
     * it must be followed by a matching notify call.
     */
    private var documentList: MutableList<Document> = ArrayList()

    fun addAll(documents: ArrayList<Document>) {
        documentList.addAll(documents)
        // The whole list is rebound because the inserted range is not reported.
        this.notifyDataSetChanged()
    }

    /**
     * Append document to the end of the list
     * @param document the document to be appended
     */
    fun addDocument(document: Document) {
        documentList.add(document)
        // The new item's index is size - 1: appending to a list of 3 inserts at index 3.
        notifyItemInserted(documentList.size - 1)
    }

    /**
     * Add document at a specified position
     * @param document the document to be inserted
     * @param index the position to insert the document at.
     *              Documents at that position and all later positions will be pushed back
     */
    fun addDocumentAtPosition(document: Document, index: Int) {
        // The index must lie in 0..size, or ArrayList.add throws IndexOutOfBoundsException.
        documentList.add(index, document)
        notifyItemInserted(index)
    }

    override fun getItemCount() = documentList.size

    override fun onBindViewHolder(holder: SendingDocListViewHolder, position: Int) {
        holder.bind(documentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): SendingDocListViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_new_sending_document_list_row, parent, false)
        return SendingDocListViewHolder(itemView, overflowClickListener, itemListener)
    }

    override fun onItemDrop(fromPosition: Int, toPosition: Int) {
        // The listener gets the live list rather than a copy, and every row is then rebound in its
        // final order.
        itemListener.onItemDropped(documentList)
        notifyDataSetChanged()
    }

    /**
     * This is implemented when the touch helper drag and drop is used for reordering items.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (hasAtleastOneSignerSigned) {
            return false
        }
        // Returning false for a target past the last index tells the touch helper that nothing
        // moved.
        if (toPosition < documentList.size) {
            if (fromPosition < toPosition) {
                // Moving from 1 to 3 swaps (1,2) and then (2,3), so the item lands at 3 and the
                // two items it passed each move up one slot.
                for (i in fromPosition until toPosition) {
                    Collections.swap(documentList, i, i + 1)
                }
            } else {
                // Moving from 3 to 1 swaps (3,2) and then (2,1).
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(documentList, i, i - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)
            return true
        }
        return false
    }

    fun removeDocument(document: Document, adapterPosition: Int): Boolean {
        // This removes the first element equal to the document, but the removal is announced at
        // the caller's adapterPosition. The method returns true when the list is now empty.
        documentList.remove(document)
        notifyItemRemoved(adapterPosition)
        return documentList.size == 0
    }

    inner class SendingDocListViewHolder(itemView: View,
                                         private val overflowClickListener: DocOverflowClickedListener,
                                         private val itemListener: DocItemListener) : RecyclerView.ViewHolder(itemView), ISendingItemTouchHelperViewHolder {
        private var mDocumentTypeIcon: ImageView? = itemView.findViewById(R.id.document_icon)
        private var mDocumentTitle: TextView? = itemView.findViewById(R.id.document_title)
        private var mDocumentSize: TextView? = itemView.findViewById(R.id.document_size)
        private var mDocumentOverflowIcon: ImageView? = itemView.findViewById(R.id.document_overflow_icon)

        fun bind(document: Document?) {
            mDocumentTypeIcon?.setImageResource(ViewUtils.getFileIconResource(document?.mimeType))
            mDocumentTitle?.text = TextUtil.formatName(document?.name)
            mDocumentSize?.text = Document.describeSize(document?.dataSize ?: 0)
            // The position is read when the tap happens, so it follows later moves. It is -1
            // (NO_POSITION) if the row is no longer bound.
            mDocumentOverflowIcon?.setOnClickListener { overflowClickListener.onOverflowClicked(document, bindingAdapterPosition) }
            if (document != null) {
                document.name?.let {
                    // The Sending_More_Options string is used as a format, with the document name
                    // as its argument.
                    mDocumentOverflowIcon?.contentDescription = String.format(
                            DSApplication.getInstance().getString(R.string.Sending_More_Options), it)
                }
            }

            itemView.setOnClickListener { itemListener.onItemClicked(document) }
        }

        override fun onItemDragged() {
            (itemView as? CardView)?.setCardBackgroundColor(Color.LTGRAY)
            // The dragged document is looked up by its current binding position in the adapter's
            // list.
            itemListener.onItemDragged(documentList[bindingAdapterPosition])
        }

        override fun onItemSelected() {
            (itemView as? CardView)?.setCardBackgroundColor(Color.LTGRAY)
        }

        override fun onItemClear() {
            (itemView as? CardView)?.setCardBackgroundColor(Color.WHITE)
            itemListener.onItemCleared(documentList[bindingAdapterPosition])
        }
    }

    interface DocOverflowClickedListener {
        fun onOverflowClicked(document: Document?, position: Int)
    }

    interface DocItemListener {
        fun onItemClicked(document: Document?)
        fun onItemDropped(documentList: List<Document>)
        fun onItemDragged(document: Document)
        fun onItemCleared(document: Document)
    }

    companion object {
        const val DEFAULT_POSITION = -1
    }
}
