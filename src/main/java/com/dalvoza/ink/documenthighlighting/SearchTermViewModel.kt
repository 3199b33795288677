package com.dalvoza.ink.documenthighlighting

import androidx.lifecycle.s0

class SearchTermViewModel : s0() {
    /**
     * This reads from DHUtil on each call and keeps no copy.
     */
    fun getSearchTermList(): List<String> = DHUtil.getSearchTermList()
}
