/*
 * Asks the user for three star ratings (speed, accuracy and usefulness) in a bottom sheet that
 * back presses and outside taps cannot dismiss, and hands the result to a FeedbackListener.
 * onCreate inflates the layout, sizes the window and attaches one change listener per rating bar.
 * Each of these shows a label for a non-zero rating and hides that bar's warning. Submitting
 * re-reads all three bars and marks every unrated one in the error color. Only when none is zero
 * does it pass the ratings to the listener as one semicolon-joined string. The cancel icon just
 * notifies the listener.
 */
package com.dalvoza.dh.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import highlight.HighlightManager
import com.dalvoza.ink.R
import app.ui2.hide
import app.ui2.show

class FeedbackBottomSheet(context: Context, private val listener: FeedbackListener) :
    BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {
    /**
     * These are kept as fields so onSubmitClick can read the current values. They are set in
     * onCreate and are null before then or when the layout lacks the view.
     */
    private var speedRating: SimpleRatingBar? = null
    private var accuracyRating: SimpleRatingBar? = null
    private var usefulnessRating: SimpleRatingBar? = null
    /**
     * This is the target of showMessage and is found in onCreate.
     */
    private var speedFeedbackView: TextView? = null

    /**
     * Only notifies the listener; this method does not dismiss the sheet, so closing it is left to
     * the listener.
     */
    private fun onCancelClick(view: View) {
        listener.onCancel()
    }

    private fun onSpeedRatingChanged(
        ratingText: TextView?,
        speedNeeded: TextView?,
        ratingBar: SimpleRatingBar,
        rating: Float,
        fromUser: Boolean
    ) {
        // The conversion truncates toward zero, so a value of 0.5 counts as 0 and clears the
        // label, while 3.5 is labelled as 3.
        val rating = rating.toInt()

        if (rating != 0) {
            ratingText?.text = HighlightManager(context).getRatingLabel(rating)
            ratingText?.setTextColor(ContextCompat.getColor(context, R.color.ds_text_lighter_black))
            speedNeeded?.hide()
        } else {
            ratingText?.text = ""
        }
    }

    private fun onAccuracyRatingChanged(
        ratingText: TextView?,
        accuracyNeeded: TextView?,
        ratingBar: SimpleRatingBar,
        rating: Float,
        fromUser: Boolean
    ) {
        val rating = rating.toInt()

        if (rating != 0) {
            ratingText?.text = HighlightManager(context).getRatingLabel(rating)
            ratingText?.setTextColor(ContextCompat.getColor(context, R.color.ds_text_lighter_black))
            accuracyNeeded?.hide()
        } else {
            ratingText?.text = ""
        }
    }

    /**
     * Handles the usefulness bar the same way the speed and accuracy handlers handle theirs.
     */
    private fun onUsefulnessRatingChanged(
        ratingText: TextView?,
        neededView: TextView?,
        ratingBar: SimpleRatingBar,
        rating: Float,
        fromUser: Boolean
    ) {
        val rating = rating.toInt()

        if (rating != 0) {
            ratingText?.text = HighlightManager(context).getRatingLabel(rating)
            ratingText?.setTextColor(ContextCompat.getColor(context, R.color.ds_text_lighter_black))
            neededView?.hide()
        } else {
            ratingText?.text = ""
        }
    }

    private fun onSubmitClick(
        speedText: TextView?,
        speedNeeded: TextView?,
        accuracyText: TextView?,
        accuracyNeeded: TextView?,
        usefulnessText: TextView?,
        usefulnessNeeded: TextView?,
        v: View
    ) {
        // Ratings are truncated to whole stars here too, so a bar at 0.5 is treated as unrated.
        val speedRate = speedRating?.rating?.toInt()
        val accuracyRate = accuracyRating?.rating?.toInt()
        val usefulnessRate = usefulnessRating?.rating?.toInt()

        // The three checks are independent, so one tap flags every unrated bar, not just the
        // first.
        if (speedRate == 0) {
            speedText?.text =
                context.getString(
                    R.string.tap_to_rate,
                    context.getString(R.string.speed).lowercase()
                )
            speedText?.setTextColor(ContextCompat.getColor(context, R.color.dh_error))
            speedNeeded?.show()
        }

        if (accuracyRate == 0) {
            accuracyText?.text =
                context.getString(
                    R.string.tap_to_rate,
                    context.getString(R.string.accuracy).lowercase()
                )
            accuracyText?.setTextColor(ContextCompat.getColor(context, R.color.dh_error))
            accuracyNeeded?.show()
        }

        if (usefulnessRate == 0) {
            usefulnessText?.text =
                context.getString(
                    R.string.tap_to_rate,
                    context.getString(R.string.usefulness).lowercase()
                )
            usefulnessText?.setTextColor(ContextCompat.getColor(context, R.color.dh_error))
            usefulnessNeeded?.show()
        }

        // This is the case where all the rating > 0 and user clicked on the submit button
        if ((speedRate != 0) && (accuracyRate != 0) && (usefulnessRate != 0)) {
            // For speed 4, accuracy 5 and usefulness 3, this sends "4;5;3" to the listener.
            val feedback = "$speedRate;$accuracyRate;$usefulnessRate"
            listener.submitFeedback(feedback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dh_share_feedback)
        // Back presses and outside taps no longer dismiss the sheet, so the cancel icon and the
        // listener are the only way out.
        setCancelable(false)

        val ratingSpeedText = findViewById<TextView>(R.id.rating_speed_text)
        val speedNeeded = findViewById<TextView>(R.id.speed_needed)
        val ratingAccuracyText = findViewById<TextView>(R.id.rating_accuracy_text)
        val accuracyNeeded = findViewById<TextView>(R.id.accuracy_needed)
        val ratingUsefulText = findViewById<TextView>(R.id.rating_useful_text)
        val usefulNeeded = findViewById<TextView>(R.id.useful_needed)
        speedFeedbackView = findViewById(R.id.tv_feedback_speed)

        // A dimension that resolves to zero or less falls back to full width. Height always fills
        // the parent, and the window is centered on a transparent background so the layout's own
        // shape shows.
        val width = context.resources.getDimensionPixelSize(R.dimen.new_sending_bottom_sheet_width)
        window?.setLayout(
            if (width > 0) width else FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.CENTER)

        val btnCancel = findViewById<ImageView>(R.id.dh_feedback_image_bottom_cancel)
        btnCancel?.setOnClickListener { view: View ->
            this.onCancelClick(view)
        }

        speedRating = findViewById(R.id.rating_speed)
        // Each rating listener closes over its own label and warning views found above, so those
        // views need not be stored as fields.
        speedRating?.setOnRatingBarChangeListener { ratingBar: SimpleRatingBar, rating: Float, fromUser: Boolean ->
                this.onSpeedRatingChanged(
                    ratingSpeedText,
                    speedNeeded,
                    ratingBar,
                    rating,
                    fromUser
                )
            }

        accuracyRating = findViewById(R.id.rating_accuracy)
        accuracyRating?.setOnRatingBarChangeListener { ratingBar: SimpleRatingBar, rating: Float, fromUser: Boolean ->
                this.onAccuracyRatingChanged(
                    ratingAccuracyText,
                    accuracyNeeded,
                    ratingBar,
                    rating,
                    fromUser
                )
            }

        usefulnessRating = findViewById(R.id.rating_useful)
        usefulnessRating?.setOnRatingBarChangeListener { ratingBar: SimpleRatingBar, rating: Float, fromUser: Boolean ->
                this.onUsefulnessRatingChanged(
                    ratingUsefulText,
                    usefulNeeded,
                    ratingBar,
                    rating,
                    fromUser
                )
            }

        findViewById<Button>(R.id.btn_feedback_submit)?.setOnClickListener { view: View ->
            this.onSubmitClick(
                ratingSpeedText,
                speedNeeded,
                ratingAccuracyText,
                accuracyNeeded,
                ratingUsefulText,
                usefulNeeded,
                view
            )
        }
    }

    /**
     * Replaces the text of the speed feedback view; before onCreate has run, or if that view is
     * absent, the call does nothing.
     */
    fun showMessage(text: String) {
        speedFeedbackView?.text = text
    }
}
