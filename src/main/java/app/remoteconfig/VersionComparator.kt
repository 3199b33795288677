/*
 * Decides whether the current app version is at least a minimum version by comparing integer parts
 * from left to right, where the first unequal part decides. Only the current version has the text
 * after a hyphen stripped.
 */
package app.remoteconfig

import app.config3.Matcher2
import app.config4.nextIntOrZero
import app.config4.toIntSequence

public class VersionComparator : Matcher2 {
    private fun compareVersions(version1: String, version2: String): Int {
        val v1 = version1.substringBefore('-')

        val sequence1 = v1.toIntSequence().iterator()
        val sequence2 = version2.toIntSequence().iterator()

        while (sequence1.hasNext() || sequence2.hasNext()) {
            val part1 = sequence1.nextIntOrZero()
            val part2 = sequence2.nextIntOrZero()

            val comparison = part1.compareTo(part2)
            if (comparison != 0) return comparison
        }

        return 0
    }

    override fun matches(currentVersion: String, minVersion: String): Boolean =
        compareVersions(currentVersion, minVersion) >= 0
}
