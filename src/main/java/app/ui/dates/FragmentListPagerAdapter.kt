package app.ui.dates

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages over a fixed list of fragments. Positions 0 and 1 return their own fragment, and any other
 * position returns the first one, so a list longer than two repeats it.
 */
class FragmentListPagerAdapter(fragment: Fragment, private val fragments: List<Fragment>) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                fragments[position]
            }

            1 -> {
                fragments[position]
            }

            else -> {
                fragments[0]
            }

        }
    }
}
