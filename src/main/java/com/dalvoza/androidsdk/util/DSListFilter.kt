package com.dalvoza.androidsdk.util

/** A page of a list: the position of its first item and how many items it holds at most. */
data class DSListFilter(val startPosition: Int, val count: Int)
