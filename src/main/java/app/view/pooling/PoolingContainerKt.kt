/*
 * Attaches pooling-container listeners to a view through a ListenerHolder kept in a view tag. It
 * also reports whether a view, or any of its ancestors, is tagged as a pooling container. Nothing
 * here invokes the listeners.
 */
package app.view.pooling

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.ancestors
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.customview.poolingcontainer.R

private val listenerHolderTagKey = R.id.pooling_container_listener_holder_tag

private val isPoolingContainerTagKey = R.id.is_pooling_container_tag

@SuppressLint("ExecutorRegistration")
public fun View.addListener(listener: PoolingContainerListener) {
    getListenerHolder().addListener(listener)
}

/**
 * Creates and tags a holder on first use, so calling removeListener on a fresh view also leaves an
 * empty holder.
 */
private fun View.getListenerHolder(): ListenerHolder {
    var holder = getTag(listenerHolderTagKey) as ListenerHolder?
    if (holder == null) {
        // Create a new one
        holder = ListenerHolder()
        setTag(listenerHolderTagKey, holder)
    }

    return holder
}


@get:JvmName("isPoolingContainer")
public val View.isPoolingContainer: Boolean
    get() = (getTag(isPoolingContainerTagKey) as? Boolean) ?: false

public fun View.isWithinPoolingContainer(): Boolean {
    // ancestors starts at the parent, so the view itself is not checked; non-View parents are
    // filtered out.
    return ancestors
        .filterIsInstance<View>()
        .any { it.isPoolingContainer }
}

@SuppressLint("ExecutorRegistration")
public fun View.removeListener(listener: PoolingContainerListener) {
    getListenerHolder().removeListener(listener)
}
