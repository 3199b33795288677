/*
 * Implements both nextInt methods on whatever java.util.Random a subclass supplies through random.
 */
package random

import java.util.Random

public abstract class AbstractRandom : RandomSource() {

    override fun nextInt(): Int = random.nextInt()

    /**
     * java.util.Random returns 0 through range minus 1 and throws IllegalArgumentException when
     * range is zero or negative.
     */
    override fun nextInt(range: Int): Int = random.nextInt(range)

    public abstract val random: Random
}
