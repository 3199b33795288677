/*
 * Callback through which a suggested-term row hands its term string to the implementer.
 */
package com.dalvoza.ink.documenthighlighting

interface OnSuggestedTermClickListener {
    fun onItemClicked(term: String)
}
