/*
 * Pairs two Int values, cancelText and affirmActionText, with data-class value equality.
 */
package com.dalvoza.ink.sending.home

data class LargeScreenActionUI(val cancelText: Int, val affirmActionText: Int)
