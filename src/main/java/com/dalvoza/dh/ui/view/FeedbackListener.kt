/*
 * Receives the sheet's outcome: either the semicolon-joined ratings string or a cancel.
 */
package com.dalvoza.dh.ui.view

interface FeedbackListener {
    fun submitFeedback(feedback: String)

    fun onCancel()
}
