package plan.upgrade.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.account.plan.PlanDetailViewState
import app.account.plan.PlanHeaderViewState
import app.account.plan.PlanItem
import app.binding.PlanUpgradeDetailBinding
import app.binding.PlanUpgradeHeaderBinding
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R

/**
 * Internal Adapter class for the plan details [RecyclerView]
 */
internal class PlanDetailsAdapter(
  // Set of ViewState items to display
  private var data: List<PlanItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Diffs the current list against newData, dispatches the move, insert, remove and change events,
   * then keeps newData as the current list.
   */
  fun updateItems(newData: List<PlanItem>) {
    DiffUtil.calculateDiff(PlanDiffCallback(data, newData)).dispatchUpdatesTo(this)
    data = newData
  }

  override fun getItemCount() = data.size

  /**
   * Position 0 is always the header type, so data[0] must be a PlanHeaderViewState and every later
   * item a PlanDetailViewState, or onBindViewHolder throws on its cast.
   */
  override fun getItemViewType(position: Int): Int {
    return when (position) {
      // We'll display the Header row at the top of the plan
      0 -> VIEW_TYPE_HEADER
      else -> VIEW_TYPE_ITEM
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Each holder type casts its own item, so a mismatched item type throws ClassCastException.
    when (holder) {
      is DetailViewHolder -> {
        holder.bind(data[position] as PlanDetailViewState)
      }
    }
    when (holder) {
      is HeaderViewHolder -> {
        holder.bind(data[position] as PlanHeaderViewState)
      }
    }
  }

  /**
   * The bindings are inflated without a parent.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return if (viewType == VIEW_TYPE_HEADER) {
      val headerView = PlanUpgradeHeaderBinding.inflate(inflater)
      HeaderViewHolder(headerView)
    } else {
      val view = PlanUpgradeDetailBinding.inflate(inflater)

      DetailViewHolder(view)
    }
  }

  /**
   * Defines how each row of the [PlanUpgradeHeaderBinding] is presented
   */
  internal class HeaderViewHolder(
    private val binding: PlanUpgradeHeaderBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(viewState: PlanHeaderViewState) {
      binding.setViewModel(viewState)
    }
  }

  /**
   * Defines how each row of the [PlanUpgradeDetailBinding] is presented
   */
  internal class DetailViewHolder(
    private val binding: PlanUpgradeDetailBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    private val defaultSubtitleColors = binding.subtitleView.textColors

    fun bind(viewState: PlanDetailViewState) {
      binding.setViewModel(viewState)
      // The subtle colour is applied only when the item is not visible, and the inflated colour
      // is restored for a visible item.
      if (!viewState.visibility) binding.subtitleView.setTextColor(
        ContextCompat.getColor(
          DSApplication.getInstance(),
          R.color.font_color_subtle
        )
      )
      else binding.subtitleView.setTextColor(defaultSubtitleColors)
    }
  }

  companion object {
    /**
     * Any two distinct values work, as long as getItemViewType and onCreateViewHolder agree on
     * them.
     */
    private const val VIEW_TYPE_HEADER = 101
    private const val VIEW_TYPE_ITEM = 102
  }
}
