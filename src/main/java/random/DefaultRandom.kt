/*
 * Gives each thread its own lazily created java.util.Random, so concurrent callers never share one
 * instance.
 */
package random

import java.util.Random

public class DefaultRandom : AbstractRandom() {

    // one Random instance per thread
    private val randomHolder = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val random: Random get() = randomHolder.get()
}
