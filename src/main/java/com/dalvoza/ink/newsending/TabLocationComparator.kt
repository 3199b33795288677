/*
 * Orders tabs by the y coordinate of their location. A null location or y sorts first.
 */
package com.dalvoza.ink.newsending

import com.dalvoza.bizobj.Tab

import java.util.Comparator

class TabLocationComparator : Comparator<Tab> {
    override fun compare(a: Tab, b: Tab): Int = compareValues(a.location?.y, b.location?.y)
}
