/*
 * Pairs two Int values, navActionImage and affirmActionText, with data-class value equality.
 */
package com.dalvoza.ink.sending.home

data class PhoneActionUI(val navActionImage: Int, val affirmActionText: Int)
