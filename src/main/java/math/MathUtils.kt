package math

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Rounding of prices (in cents) and envelope quantities for the product models.
 */
object MathUtils {

    /** Rounds half up, e.g. 999.5 gives 1000.0. */
    @JvmStatic
    fun roundHalfUp(value: Double): Double = floor(value + 0.5)

    /** Rounds up to the next whole number, e.g. 999.1 gives 1000.0. */
    @JvmStatic
    fun roundUp(value: Double): Double = ceil(value)

    /** Rounds up to the next whole number as an Int, e.g. 5.04 gives 6. */
    @JvmStatic
    fun ceilToInt(value: Float): Int = ceil(value).toInt()

    /** A monthly price in cents, rounded half up. */
    @JvmStatic
    fun roundMonthlyPrice(value: Double): Double = roundHalfUp(value)

    /** A price in cents, rounded up to the next cent. */
    @JvmStatic
    fun roundPrice(value: Double): Double = roundUp(value)

    /** A quantity rounded to the nearest whole number, e.g. 10.0001 gives 10. */
    @JvmStatic
    fun roundQuantity(value: Float): Int = value.roundToInt()
}
