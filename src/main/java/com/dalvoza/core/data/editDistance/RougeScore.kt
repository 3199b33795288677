package com.dalvoza.core.data.editDistance

/**
 * One ROUGE comparison of a generated text with its reference: precision, recall and their F1,
 * each between 0 and 1 (RougeScorer rounds them to two decimals).
 */
data class RougeScore(
    val precision: Double,
    val recall: Double,
    val f1Score: Double
)
