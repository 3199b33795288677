/*
 * On a true value, shows a long toast saying the draft was saved, returns the save-envelope
 * result, finishes, and slides out to the right.
 */
package com.dalvoza.ink.sending.tagging

import android.widget.Toast
import com.dalvoza.ink.R
import com.dalvoza.ink.sending.home.SendingActivity
import kotlinx.coroutines.flow.FlowCollector

class ShouldFinishCollector(private val activity: SendingTaggingActivity) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            Toast.makeText(
                activity,
                activity.getString(R.string.NewSending_draft_saved_successfully),
                Toast.LENGTH_LONG
            ).show()
            // The result is set before finish() so the calling activity receives it.
            activity.setResult(SendingActivity.RESULT_SAVE_ENVELOPE)
            activity.finish()
            activity.overridePendingTransition(
                R.anim.slide_in_left_full,
                R.anim.slide_out_right_full
            )
        }
    }
}
