/*
 * Scores a candidate text against a reference by word and word-pair overlap, and returns
 * precision, recall and F1 rounded to two decimals. Each reference token can be matched at most as
 * often as it occurs, so repeats in the candidate are not over-credited.
 */
package app.util2

import app.util4.splitWordsLowercase
import app.util4.toPairs
import app.util4.roundToTwoDecimals
import com.dalvoza.core.data.editDistance.RougeScore

object RougeScorer {
    /**
     * Compute ROUGE-1 (word-level) using clipped counts (standard).
     * candidate: generated summary (predicted)
     * reference: reference summary (truth)
     * Returns RougeScore(precision, recall, f1) rounded to 2 decimals.
     */
    fun scoreUnigrams(candidate: String, reference: String): RougeScore {
        val candTokens = candidate.splitWordsLowercase()
        val refTokens = reference.splitWordsLowercase()

        // Build reference frequency map
        val refCounts = refTokens.groupingBy { it }.eachCount().toMutableMap()

        // Each match spends one reference occurrence. For tokens the the the cat against the cat
        // sat, overlap is 2, precision 2/4 = 0.5, recall 2/3 and F1 ≈ 0.57.
        var overlap = 0
        for (token in candTokens) {
            val refCount = refCounts[token] ?: 0
            if (refCount > 0) {
                overlap++
                refCounts[token] = refCount - 1
            }
        }

        val precision = if (candTokens.isNotEmpty()) overlap.toDouble() / candTokens.size.toDouble() else 0.0
        val recall = if (refTokens.isNotEmpty()) overlap.toDouble() / refTokens.size.toDouble() else 0.0

        // Guarded so that no overlap gives 0.0 instead of dividing by zero.
        val f1 = if ((precision + recall) > 0.0) (2 * (precision * recall) / (precision + recall)) else 0.0

        return RougeScore(
                precision.roundToTwoDecimals(),
                recall.roundToTwoDecimals(),
                f1.roundToTwoDecimals()
                )
    }

    /**
     * Compute ROUGE-2 (bigram overlap) using clipped counts (standard).
     */
    fun scoreBigrams(candidate: String, reference: String): RougeScore {
        // These words are only trimmed and split on whitespace, not lowercased, so bigram matching
        // is case-sensitive.
        val candWords = candidate.trim().split(Regex("\\s+"))
        val refWords = reference.trim().split(Regex("\\s+"))

        val candBigrams = candWords.toPairs()
        val refBigrams = refWords.toPairs()

        val refCounts = refBigrams.groupingBy { it }.eachCount().toMutableMap()
        var overlap = 0
        // Same clipping as for unigrams, applied to the pairs returned by toPairs.
        for (bg in candBigrams) {
            val refCount = refCounts[bg] ?: 0
            if (refCount > 0) {
                overlap++
                refCounts[bg] = refCount - 1
            }
        }

        val precision = if (candBigrams.isNotEmpty()) overlap.toDouble() / candBigrams.size.toDouble() else 0.0
        val recall = if (refBigrams.isNotEmpty()) overlap.toDouble() / refBigrams.size.toDouble() else 0.0
        val f1 = if ((precision + recall) > 0.0) (2 * precision * recall / (precision + recall)) else 0.0

        return RougeScore(
                precision.roundToTwoDecimals(),
                recall.roundToTwoDecimals(),
                f1.roundToTwoDecimals())
    }
}
