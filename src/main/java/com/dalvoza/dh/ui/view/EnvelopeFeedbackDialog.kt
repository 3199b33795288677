/*
 * Collects speed, accuracy and usefulness star ratings in a full-screen dialog and reports them as
 * one analytics event. Submit sends the ratings, marks the highlight feature used for the current
 * envelope, and closes. Cancel marks it used with no envelope id and closes without sending
 * anything. Both paths build a new HighlightManager from the application context. The event also
 * carries values read from HighlightManager's shared static fields.
 */
package com.dalvoza.dh.ui.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.resources5.LayoutRes
import app.resources5.StyleIds
import app.resources5.ViewIds
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import envelope.EnvelopeSupplier
import highlight.HighlightManager
import app.analytics.DsAnalytics

class EnvelopeFeedbackDialog(context: Context,
                             private val dsAnalytics : DsAnalytics,
                             private val envelopeInfo : EnvelopeSupplier) :
    AlertDialog(context, StyleIds.roundCornerDialogTransparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.dh_rewrite_dialog_feedback)
        // Not cancelable, so only the submit and cancel buttons close the dialog.
        setCancelable(false)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The window fills the screen, and its transparent background is inset by 20 on every
        // side.
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT),20)
        window?.setBackgroundDrawable(insetDrawable)

        val submit = findViewById<Button>(ViewIds.btn_feedback_submit)
        // Ratings are sent before the dialog is dismissed, while their views can still be read. If
        // the envelope or its id is null, the feature is not marked on this path.
        submit.setOnClickListener {
            submitRatings()
            val info = envelopeInfo.envelope
            info?.envelopeIdString?.let {
                val envelopeId = it
                HighlightManager(context.applicationContext).markFeatureUsed(false, envelopeId)
            }
            dismiss()
        }
        val cancel = findViewById<ImageButton>(ViewIds.dh_feedback_cancel)
        cancel.setOnClickListener {
            // Cancel sends no ratings but still marks the feature used, with a null envelope id.
            HighlightManager(context.applicationContext).markFeatureUsed(false, null)
            dismiss()
        }
    }

    /**
     * Helper to convert integer rating to string, returns empty string for invalid ratings
     */
    private fun formatRating(rating: Int): String {
        // For example, 4 gives "4", while 0, meaning no star was picked, gives an empty value.
        return if (rating > 0) rating.toString() else ""
    }

    /**
     * Helper for submitting ratings.
     */
    private fun submitRatings(){
        // Ratings are truncated to whole stars, so 3.5 is sent as 3.
        val speed = findViewById<SimpleRatingBar>(ViewIds.rating_speed).rating.toInt()
        val accuracy =  findViewById<SimpleRatingBar>(ViewIds.rating_accuracy).rating.toInt()
        val useful =  findViewById<SimpleRatingBar>(ViewIds.rating_useful).rating.toInt()

        val properties: MutableMap<AnalyticsProperty, String> = HashMap()
        properties[AnalyticsProperty.Highlight_Mode] = "Key Terms"
        // What search term was used, if there was one.
        properties[AnalyticsProperty.Highlight_Search_Term] = HighlightManager.currentEnvelopeId ?: "NO_TERM"
        properties[AnalyticsProperty.Speed] = formatRating(speed)
        properties[AnalyticsProperty.Accuracy] = formatRating(accuracy)
        properties[AnalyticsProperty.Usefulness] = formatRating(useful)
        // Added only when an id was recorded. Otherwise the key is absent from the event.
        HighlightManager.usedFeatureEnvelopeId?.let {
            properties[AnalyticsProperty.Envelope_Id] = it
        }
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Document_Analysis_Rating,
                FeatureArea.Manage,
                properties
            )
        )
    }


}
