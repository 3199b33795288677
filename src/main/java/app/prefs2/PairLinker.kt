/*
 * Declares linking and checking pairs of UUIDs, plus an integer mode.
 */
package app.prefs2

import java.util.UUID

interface PairLinker {
    fun areLinked(first: UUID, second: UUID): Boolean

    fun link(first: UUID, second: UUID)

    fun setMode(value: Int)

    fun getMode(): Int
}
