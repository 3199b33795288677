/*
 * Handles drag-to-reorder for a list whose adapter implements INewSendingItemTouchHelperAdapter.
 * During a drag, each onMove step passes through to onItemMove for live reordering. startPosition
 * keeps the first source and endPosition the latest target. When the gesture ends, clearView sends
 * one onItemDrop if the two differ and then resets both to the sentinel. View holders that
 * implement INewSendingItemTouchHelperViewHolder receive drag, select and clear callbacks.
 */
package com.dalvoza.ink.newsending

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class NewSendingListItemTouchHelperCallback(val adapter: INewSendingItemTouchHelperAdapter) :
    ItemTouchHelper.Callback() {

    /**
     * Sentinel meaning no drag is in progress.
     */
    private val DEFAULT_INDEX = -1

    private var startPosition = DEFAULT_INDEX
    private var endPosition = DEFAULT_INDEX

    override fun isLongPressDragEnabled(): Boolean {
        // Long-press drag is on only when the adapter is a RecyclerView.Adapter holding more than
        // one item; otherwise it is false.
        return (adapter as? RecyclerView.Adapter<*>)?.itemCount?.let { itemCount ->
            itemCount > 1
        } ?: false
    }

    /**
     * No swipe can start from a touch gesture.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder):
            Int {
        // Drag up and down, swipe towards start and end
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        sourceViewHolder: RecyclerView.ViewHolder,
        targetViewHolder: RecyclerView.ViewHolder
    ): Boolean {

        // Ensure the source and target are of the same type
        if (sourceViewHolder.itemViewType != targetViewHolder.itemViewType) {
            return false
        }

        // Only the first move of a drag sets the start. Example: a drag from 2 through 3 to 4
        // leaves start 2 and end 4.
        if (startPosition == DEFAULT_INDEX) {
            startPosition = sourceViewHolder.adapterPosition
        }
        endPosition = targetViewHolder.adapterPosition

        adapter.onItemMove(sourceViewHolder.adapterPosition, targetViewHolder.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // No need to implement onSwiped for this functionality
    }

    /**
     * Any non-idle state notifies the holder: a drag calls onItemDragged, and any other active
     * state calls onItemSelected.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            val itemViewHolder = viewHolder as?
                    INewSendingItemTouchHelperViewHolder

            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                itemViewHolder?.onItemDragged()
            } else {
                // Swipe state
                itemViewHolder?.onItemSelected()
            }
        }

        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * Runs when the gesture finishes, after the last onMove.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        val itemViewHolder = viewHolder as?
                INewSendingItemTouchHelperViewHolder

        itemViewHolder?.onItemClear()

        // A drag that ends where it began, for example 2 to 3 and back to 2, sends no drop.
        if (startPosition != DEFAULT_INDEX &&
            endPosition != DEFAULT_INDEX &&
            startPosition != endPosition) {
            // Only notify the data source of the final outcome
            adapter.onItemDrop(startPosition, endPosition)
        }

        // Both are reset so the next drag starts fresh.
        endPosition = DEFAULT_INDEX
        startPosition = DEFAULT_INDEX
    }
}
