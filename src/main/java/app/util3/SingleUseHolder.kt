package app.util3

/**
 * peekContent never sets consumed, so peeking does not use up the single getContentIfNotHandled.
 */
class SingleUseHolder<T>(private val value: T) {
    private var consumed = false

    // Returns the value only on the first call, null afterwards
    fun getContentIfNotHandled(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            value
        }
    }

    fun peekContent(): T {
        return value
    }
}
