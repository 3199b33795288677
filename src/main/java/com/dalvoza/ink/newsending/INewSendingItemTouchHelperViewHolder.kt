package com.dalvoza.ink.newsending

/**
 * The touch helper calls onItemSelected once, then onItemDragged while moving, then onItemClear at
 * the end.
 */
interface INewSendingItemTouchHelperViewHolder {

  /**
   * Called when the [ItemTouchHelper] first registers an item as being moved or swiped.
   * Implementations should update the item view to indicate it's active state.
   */
  fun onItemSelected()

  /**
   * Called when the [ItemTouchHelper] is dragging a swiped/moved item.
   */
  fun onItemDragged()

  /**
   * Called when the [ItemTouchHelper] has completed the move or swipe, and the view has been
   * returned to its normal state.
   */
  fun onItemClear()
}
