/*
 * Keeps the clause text next to its count, which is stored as a String.
 */
package app.zalleren

data class SpecificClauseData(
        val clauseText: String,
        val clauseCount: String
        )
