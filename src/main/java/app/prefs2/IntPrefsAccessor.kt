/*
 * Declares clearable integer counters, each with a setter and a read-only property.
 */
package app.prefs2

interface IntPrefsAccessor : ClearableStore {
    fun setTimesShared(count: Int)

    val timesShared: Int

    val shareCount: Int

    val rateCount: Int

    fun setShareCount(count: Int)

    fun setRateCount(count: Int)
}
