package com.dalvoza.ink.sending.home

/**
 * The state of the AI-drafted envelope summary on the review screen.
 */
sealed class SummaryState {
    /** A summary is being written. */
    object Loading : SummaryState()

    /** A drafted summary stands in the message field. */
    object SummaryAvailable : SummaryState()

    /** No summary was drafted; the draft button is offered. */
    object NoSummaryAvailable : SummaryState()

    /** The drafted summary was undone; the draft button is offered again. */
    object Undo : SummaryState()
}
