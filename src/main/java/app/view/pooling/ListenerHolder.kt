package app.view.pooling

/**
 * Keeps listeners in insertion order and allows duplicates; removing drops only the first equal
 * entry.
 */
internal class ListenerHolder {
    private val listeners = mutableListOf<OnPoolingContainerListener>()

    fun addListener(listener: OnPoolingContainerListener) {
        listeners.add(listener)
    }
    fun removeListener(listener: OnPoolingContainerListener) {
        listeners -= listener
    }
}
