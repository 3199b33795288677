/*
 * Supplies ViewPager2 a PurchaseUpgradeFragment per page, for a page count fixed at construction.
 */
package plan.upgrade.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.account.plan.AccountPlanType
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity
import com.dalvoza.ink.upgrade.view.PurchaseUpgradeFragment

class PlanPagerAdapter(
  private val activity: AppCompatActivity,
  private val itemCount: Int
) : FragmentStateAdapter(activity) {
  override fun createFragment(position: Int): Fragment {
    return PurchaseUpgradeFragment.newInstance(planTypeAt(position))
  }

  override fun getItemCount() = itemCount

  /**
   * A PlanUpgradeActivity host asks its view model; any other host indexes the enum by declaration
   * order, so position must stay below its value count.
   */
  private fun planTypeAt(position: Int) = when (activity) {
    is PlanUpgradeActivity -> {
      activity.viewModel.getPlanAt(position)
    }

    else -> {
      // Fall back to the declared plan order
      AccountPlanType.values()[position]
    }
  }
}
