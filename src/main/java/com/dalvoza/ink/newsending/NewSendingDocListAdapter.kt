/*
 * Holds the ordered documents of a new sending and binds each one to a card row showing a type
 * icon, the name without its extension and a size text. Drag reordering arrives through
 * INewSendingItemTouchHelperAdapter: onItemMove shifts the list by adjacent swaps while the user
 * drags, and onItemDrop hands the final order to DocItemListener. View holders react to select,
 * drag and clear by tinting their card and forwarding the document at their current position. Taps
 * on the overflow icon go to DocOverflowClickedListener along with the row's adapter position, and
 * taps on the row go to DocItemListener.
 */
package com.dalvoza.ink.newsending

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Document
import com.dalvoza.ink.R
import org.apache.commons.io.FilenameUtils
import java.util.Collections

/**
 * This class provides a list of documents added by the user for a new sending flow
 */

class NewSendingDocListAdapter(private val overflowClickListener: DocOverflowClickedListener,
                               private val itemListener: DocItemListener) : RecyclerView.Adapter<NewSendingDocListAdapter.NewSendingDocListViewHolder>(), INewSendingItemTouchHelperAdapter {

    /**
     * The adapter owns this list, and each mutation below is paired with a notify call so the
     * RecyclerView stays in step with it.
     */
    private val documentList = mutableListOf<Document>()

    /**
     * Appends after any documents already present, then rebinds every row.
     */
    fun addAll(documents: ArrayList<Document>) {
        documentList.addAll(documents)
        notifyDataSetChanged()
    }

    fun addDocument(document: Document) {
        documentList.add(document)
        notifyItemInserted(documentList.size - 1)
    }

    /**
     * position must lie between 0 and the current size, as MutableList.add with an index throws
     * IndexOutOfBoundsException otherwise.
     */
    fun addDocumentAtPosition(document: Document, position: Int) {
        documentList.add(position, document)
        notifyItemInserted(position)
    }

    override fun getItemCount(): Int {
        return documentList.size
    }

    /**
     * Both positions go unused; the listener receives this same list object in its reordered
     * state, and then every row is rebound.
     */
    override fun onItemDrop(fromPosition: Int, toPosition: Int) {
        itemListener.onItemDropped(documentList)
        notifyDataSetChanged()
    }

    /**
     * Moves the item by adjacent swaps so the others keep their order; e.g. from 1 to 3 on
     * [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B], and from 3 to 1 gives [A,D,B,C]. A
     * target at or past the end returns false and changes nothing.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (toPosition < documentList.size) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(documentList, i, i + 1)
                }
            } else if (fromPosition >= toPosition + 1) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(documentList, i, i - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)
            return true
        }
        return false
    }

    /**
     * Removes by equality, not by index; position only tells the RecyclerView which row to animate
     * out. Returns true when the list is left empty.
     */
    fun removeDocument(document: Document, position: Int): Boolean {
        documentList.remove(document)
        notifyItemRemoved(position)
        return documentList.size == 0;
    }


    override fun onBindViewHolder(holder: NewSendingDocListViewHolder, position: Int) {
        holder.bind(documentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewSendingDocListViewHolder {
        return NewSendingDocListViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.fragment_new_sending_document_list_row,
                        parent, false), overflowClickListener, itemListener)
    }

    interface DocOverflowClickedListener {
        fun onOverflowClicked(document: Document?, position: Int)
    }

    interface DocItemListener {
        fun onItemClicked(document: Document?)
        fun onItemDragged(document: Document)
        fun onItemDropped(documentList: List<Document>)
        fun onItemCleared(document: Document)
    }

    inner class NewSendingDocListViewHolder(itemView: View,
                                            private val overflowClickListener: DocOverflowClickedListener,
                                            private val itemListener: DocItemListener) : RecyclerView.ViewHolder(itemView), INewSendingItemTouchHelperViewHolder {

        private val mDocumentTypeIcon: ImageView? = itemView.findViewById<ImageView>(R.id.document_icon)
        private val mDocumentTitle: TextView? = itemView.findViewById<TextView>(R.id.document_title)
        private val mDocumentSize: TextView? = itemView.findViewById<TextView>(R.id.document_size)
        private val mDocumentOverflowIcon: ImageView? = itemView.findViewById<ImageView>(R.id.document_overflow_icon)

        /**
         * The mime type is lower-cased and matched against fixed groups, each group mapping to one
         * drawable id; a null document, a null mime type or any other type falls back to
         * ic_default_doc.
         */
        fun bind(document: Document?) {
            // populate icon
            mDocumentTypeIcon?.setImageResource(when (document?.mimeType?.lowercase()) {
                "application/vnd.ms-word",
                "application/rtf",
                "text/html",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "text/htm",
                "text/rtf",
                "text/plain",
                "application/msword",
                "application/vnd.msword" -> 2131231445
                "image/jpeg",
                "image/tiff",
                "image/bmp",
                "image/gif",
                "image/jpg",
                "image/png",
                "image/tif",
                "image/x-windows-bmp",
                "image/x-ms-bmp",
                "image/*" -> 2131231441
                "application/x-pdf",
                "application/pdf" -> 2131231442
                "application/csv",
                "text/csv",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> 2131231444
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-powerpoint" -> 2131231443
                else -> R.drawable.ic_default_doc
            })

            // populate text
            mDocumentTitle?.text = FilenameUtils.removeExtension(document?.name)
            // A null document or null data size is shown as a size of 0.
            mDocumentSize?.text = Document.describeSize(document?.dataSize ?: 0L)

            // populate overflow icon
            mDocumentOverflowIcon?.setOnClickListener(object : View.OnClickListener {
                // adapterPosition is read at click time, so it reflects moves made since this row
                // was bound.
                override fun onClick(view: View) {
                    overflowClickListener.onOverflowClicked(document, adapterPosition)
                }
            })

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemListener.onItemClicked(document)
                }

            })
        }

        /**
         * Only a CardView root is tinted; any other root view is left as it is.
         */
        override fun onItemSelected() {
            (itemView as? CardView)?.setCardBackgroundColor(Color.LTGRAY)
        }

        override fun onItemClear() {
            (itemView as? CardView)?.setCardBackgroundColor(Color.WHITE)
            // Indexes documentList by the current adapter position, so the holder must still be
            // bound to a row when this runs.
            itemListener.onItemCleared(documentList[adapterPosition])
        }

        override fun onItemDragged() {
            (itemView as? CardView)?.setCardBackgroundColor(Color.LTGRAY)
            // Like onItemClear, this looks up the document by the holder's current position, which
            // during a drag is where the item now sits.
            itemListener.onItemDragged(documentList[adapterPosition])
        }
    }

    companion object {
        const val DEFAULT_POSITION = -1
    }
}
