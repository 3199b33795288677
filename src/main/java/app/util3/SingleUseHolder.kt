package app.util3

/**
 * peekValue never sets consumed, so peeking does not use up the single getValue.
 */
class SingleUseHolder<T>(private val value: T) {
    private var consumed = false

    // Returns the value only on the first call, null afterwards
    fun getValue(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            value
        }
    }

    fun peekValue(): T {
        return value
    }
}
