/*
 * Compares two plan item lists for DiffUtil, treating equal items as the same row.
 */
package plan.upgrade.ui

import androidx.recyclerview.widget.DiffUtil
import app.account.plan.PlanItem

internal class PlanDiffCallback(
  private val old: List<PlanItem>,
  private val new: List<PlanItem>
) : DiffUtil.Callback() {

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return old[oldItemPosition] == new[newItemPosition]
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    // Contents are compared by hashCode only; DiffUtil calls this only for pairs that
    // areItemsTheSame already found equal.
    return old[oldItemPosition].hashCode() == new[newItemPosition].hashCode()
  }

  override fun getNewListSize(): Int {
    return new.size
  }

  override fun getOldListSize(): Int {
    return old.size
  }
}
