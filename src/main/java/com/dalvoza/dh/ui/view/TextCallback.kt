/*
 * A single-method callback that receives a string; because it is a fun interface, it accepts a
 * Kotlin lambda.
 */
package com.dalvoza.dh.ui.view

fun interface TextCallback {
    fun accept(text: String)
}
