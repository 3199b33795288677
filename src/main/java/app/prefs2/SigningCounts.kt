/*
 * Contract for three stored envelope counts: awaiting me, waiting for others and complete.
 */
package app.prefs2

interface SigningCounts : ClearableStore {
    fun setAwaitingMyCount(value: Int)
    fun getAwaitingMyCount(): Int
    fun setWaitingForOthersCount(value: Int)
    fun getWaitingForOthersCount(): Int
    fun setCompleteCount(value: Int)
    fun getCompleteCount(): Int
}
