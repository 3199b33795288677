package com.dalvoza.ink.newsending

/**
 * Interface to notify an item ViewHolder of relevant callbacks from [ItemTouchHelper.Callback].
 */
interface INewSendingItemTouchHelperAdapter {

  /**
   * Called when an item has been dragged far enough to trigger a move. This is called every time
   * an item is shifted, and **not** at the end of a "drop" event.<br></br>
   *
   *
   * Implementations should call [RecyclerView.Adapter.notifyItemMoved] after
   * adjusting the underlying data to reflect this move.
   *
   * @param fromPosition The start position of the moved item.
   * @param toPosition Then resolved position of the moved item.
   *
   * @return True if the item was moved to the new adapter position.
   *
   * @see RecyclerView.ViewHolder.getAdapterPosition
   */
  fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

  /**
   * Called when an item has been dropped after a move operation. This is called when a
   * gesture or (MotionEvent.ACTION_UP or MotionEvent.ACTION_CANCEL) has been received.
   *
   * @param fromPosition The start position of the moved item.
   * @param toPosition Then resolved position of the moved item.
   */
  fun onItemDrop(fromPosition: Int, toPosition: Int)
}
