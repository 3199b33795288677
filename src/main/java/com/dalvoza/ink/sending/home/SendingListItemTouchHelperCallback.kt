/*
 * Handles long-press drag-and-drop reordering for a RecyclerView whose adapter implements
 * ISendingItemTouchHelperAdapter. Each onMove forwards the live swap to the adapter and records
 * where the drag started and where it currently is. When the drag ends, clearView reports one
 * onItemDrop with the overall start and end positions and then resets both. Dragging is refused,
 * with a toast, once a signer has signed, and it needs at least two items.
 */
package com.dalvoza.ink.sending.home

import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.tagging.ISendingItemTouchHelperAdapter
import com.dalvoza.ink.sending.tagging.ISendingItemTouchHelperViewHolder
import app.envelope.ViewUtils

/**
* The callback to listen for item touch for drag and drop.
*
* @property adapter The [ISendingItemTouchHelperAdapter] implementation.
 * Expected to call the listener once a drag has been dropped after some drag
 * actions.
*/
class SendingListItemTouchHelperCallback(val adapter: ISendingItemTouchHelperAdapter, private val hasAtleastOneSignerSigned: Boolean = false) : ItemTouchHelper.Callback() {

    /**
     * Sentinel meaning no drag is in progress.
     */
    private val DEFAULT_INDEX = -1
    /**
     * Set only on the first onMove of a drag, while endPosition updates on every move.
     */
    private var startPosition: Int = DEFAULT_INDEX
    private var endPosition: Int = DEFAULT_INDEX

    override fun isLongPressDragEnabled(): Boolean {
        if (hasAtleastOneSignerSigned) {
            ViewUtils.showResToastWithDuration(
                DSApplication.getInstance(), R.string.Correct_Document_Not_Editable_Toast,
                Toast.LENGTH_LONG
            )
            return false
        }
        // An adapter that is not a RecyclerView.Adapter counts as zero items, so dragging needs
        // two or more items.
        return ((adapter as? RecyclerView.Adapter<*>)?.itemCount ?: 0) > 1
    }

    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, sourceHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
        // Moving onto a row of another view type is refused, so the dragged row keeps its place.
        if (sourceHolder.itemViewType != targetHolder.itemViewType) {
            return false
        }

        // Dragging from 2 past 3 to 4 calls onMove(2,3), setting start 2 and end 3, then
        // onMove(3,4), setting end 4.
        if (startPosition == DEFAULT_INDEX) {
            startPosition = sourceHolder.bindingAdapterPosition
        }
        endPosition = targetHolder.bindingAdapterPosition
        adapter.onItemMove(sourceHolder.bindingAdapterPosition, targetHolder.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is ISendingItemTouchHelperViewHolder) {
            viewHolder.onItemClear()
        }
        // With start 2 and end 4, this reports onItemDrop(2,4); a row dropped back where it
        // started reports nothing.
        if (startPosition != DEFAULT_INDEX && endPosition != DEFAULT_INDEX && startPosition != endPosition) {
            adapter.onItemDrop(startPosition, endPosition)
        }
        // Both positions return to -1 so the next drag starts fresh.
        endPosition = DEFAULT_INDEX
        startPosition = endPosition
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // We only want the active item, so no-op when the state is idle.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Holders that do not implement the interface get no selection or drag callbacks.
            if (viewHolder is ISendingItemTouchHelperViewHolder) {
                val itemViewHolder = viewHolder as ISendingItemTouchHelperViewHolder?
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    itemViewHolder!!.onItemDragged()
                } else {
                    itemViewHolder!!.onItemSelected()
                }
            }
        }

        super.onSelectedChanged(viewHolder, actionState)
    }
}
