/*
 * Callback with one method, through which a done action is reported.
 */
package com.dalvoza.dh.ui.view

interface DoneClickListener {
    fun onDoneClick()
}
