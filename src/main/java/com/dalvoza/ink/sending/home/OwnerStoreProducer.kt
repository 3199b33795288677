/*
 * Function object that calls the wrapped producer each time and returns whatever
 * ViewModelStoreOwner it yields.
 */
package com.dalvoza.ink.sending.home

import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
