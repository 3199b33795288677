/*
 * Gives AbstractRandom the calling thread's ThreadLocalRandom, fetched again on every read.
 */
package app.random

import random.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : AbstractRandom() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}
