/*
 * Wraps the fragment as a function value, so a WelbeTo selection can be passed on to its
 * deliverSelectionChanged.
 */
package com.dalvoza.ink.sending.home

import welbeto.WelbeTo

class DeliverSelectionChangedFunction(private val fragment: SendingAddRecipientsFragment) :
    (WelbeTo) -> Unit {
    override fun invoke(options: WelbeTo) {
        fragment.deliverSelectionChanged(options)
    }
}
