/*
 * Keeps the listener list for one view; adding allows duplicates, and removing drops only the
 * first equal entry.
 */
package app.view.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

internal class ListenerHolder {
    private val listeners = mutableListOf<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }
    fun removeListener(listener: PoolingContainerListener) {
        listeners -= listener
    }
}
