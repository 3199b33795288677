/*
 * Shows a full-screen feedback dialog where the user rates the highlighting on three rating bars,
 * then submits or cancels. Submit sends the ratings as one analytics event. Both buttons reset the
 * viewed flag in DHUtil before dismissing.
 */
package com.dalvoza.ink.documenthighlighting

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import java.util.LinkedHashMap

class DHFeedbackDialog(context: Context) :
    AlertDialog(context, R.style.roundCornerDialogTransparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_dh_feedback)
        // Back presses and outside taps do not dismiss the dialog; only the two buttons below do.
        setCancelable(false)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The transparent background is inset by 20 on each side, so the layout sits slightly in
        // from the screen edges.
        window?.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20))

        findViewById<Button>(R.id.btn_feedback_submit).setOnClickListener {
            submitData()
            DHUtil.setDHViewed(false, null)
            dismiss()
        }
        findViewById<ImageButton>(R.id.dh_feedback_cancel).setOnClickListener {
            // Cancel resets the same flag as submit but sends no analytics.
            DHUtil.setDHViewed(false, null)
            dismiss()
        }
    }

    /**
     * Turns an unrated bar into an empty property: 0 becomes "", while 4 becomes "4".
     */
    private fun getString(value: Int): String {
        return if (value > 0) value.toString() else ""
    }

    private fun submitData() {
        // toInt drops any fraction, so a rating of 3.5 is reported as 3.
        val speedRating = findViewById<SimpleRatingBar>(R.id.rating_speed).rating.toInt()
        val accuracyRating = findViewById<SimpleRatingBar>(R.id.rating_accuracy).rating.toInt()
        val usefulRating = findViewById<SimpleRatingBar>(R.id.rating_useful).rating.toInt()

        // LinkedHashMap keeps the properties in the order they are put.
        val properties: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
        properties[AnalyticsProperty.Highlight_Mode] = "Key Terms"
        // "NO_TERM" is sent when DHUtil.getLastSearchedTerm() returns null, so the property is always present.
        properties[AnalyticsProperty.Highlight_Search_Term] = DHUtil.getLastSearchedTerm() ?: "NO_TERM"
        properties[AnalyticsProperty.Speed] = getString(speedRating)
        properties[AnalyticsProperty.Accuracy] = getString(accuracyRating)
        properties[AnalyticsProperty.Usefulness] = getString(usefulRating)
        // The envelope id is added only when set; otherwise the key is absent rather than empty.
        DHUtil.dhEnvelopId?.let {
            properties[AnalyticsProperty.Envelope_Id] = it
        }
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(
                AnalyticsEvent.Document_Analysis_Rating,
                FeatureArea.Manage,
                properties
            )
    }
}
