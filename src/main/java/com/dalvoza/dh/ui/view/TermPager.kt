package com.dalvoza.dh.ui.view

import app.zalleren.TermViewPager as TermViewPagerItem

/**
 * The pager of highlighted terms on the result screen (ClausePagerAdapter's pages): each page is a
 * TermViewPagerFragment that hands a tap on it to its TermListener.
 */
interface TermPager {

    interface TermListener {
        fun onTermClick(termObject: TermViewPagerItem)
    }
}
