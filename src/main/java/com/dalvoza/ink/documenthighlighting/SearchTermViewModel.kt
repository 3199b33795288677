/*
 * Exposes DHUtil's search-term list to the UI, delegating each call to DHUtil.
 */
package com.dalvoza.ink.documenthighlighting

import androidx.lifecycle.ViewModel

class SearchTermViewModel : ViewModel() {
    fun getSearchTermList(): List<String> = DHUtil.getSearchTermList()
}
