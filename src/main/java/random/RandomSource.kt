/*
 * Declares the two nextInt operations. The companion Default is itself a RandomSource, so
 * RandomSource.nextInt() can be called directly. It forwards to one shared DefaultRandom, which
 * uses a per-thread Random.
 */
package random

import java.io.Serializable

public abstract class RandomSource {
    public abstract fun nextInt(): Int

    public abstract fun nextInt(range: Int): Int

    public companion object Default : RandomSource(), Serializable {

        private val implementation: RandomSource = DefaultRandom()

        override fun nextInt(): Int = implementation.nextInt()

        override fun nextInt(range: Int): Int = implementation.nextInt(range)
    }
}
