package app.rentemex

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dalvoza.dh.ui.view.TermViewPagerFragment

import app.resources5.R

import app.zalleren.TermViewPager

/**
 * The superclass is constructed with the user-visible-hint lifecycle behavior.
 */
class ClausePagerAdapter(
        fm: FragmentManager, val data: ArrayList<TermViewPager>, private val context: Context
) :
        FragmentStatePagerAdapter(
                fm, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT
        ) {
    override fun getCount(): Int = data.size

    // On large screens the page width shrinks with the number of pages; otherwise every page is full width.
    override fun getPageWidth(singleVisibleFragmentCount: Int): Float =
            when (context.resources.getBoolean(R.bool.isLarge)) {
                // With three or more pages, each takes 0.3339 of the width, about three per
                // screen.
                true -> when (getCount()) {
                    1 -> 1f
                    2 -> 0.5f
                    else -> 0.3339f
                }
                false -> 1f
            }


    /**
     * Builds a new fragment on every call, carrying the item and that item's own listener.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = TermViewPagerFragment()
        fragment.setTermObject(data[position])
        fragment.setListener(data[position].listener)
        return fragment
    }
}
