package app.config4

/**
 * Reads 0 once the iterator is exhausted.
 */
internal fun Iterator<Int>.nextIntOrZero(): Int = if (hasNext()) next() else 0

/**
 * Parses runs of decimal digits into a sequence of integers. Every other character ends the
 * current number (yielding 0 when no digit preceded it), and the last number is yielded at the end.
 */
internal fun String.toIntSequence(): Sequence<Int> = sequence {
    var accumulatedValue = 0
    for (index in 0 until length) {
        val ch = get(index)
        if (ch in '0'..'9') {
            // Example: "1.23" yields 1 then 23; an empty string yields a single 0.
            accumulatedValue = accumulatedValue * 10 + (ch - '0')
        } else {
            yield(accumulatedValue)
            accumulatedValue = 0
        }
    }
    yield(accumulatedValue)
}
