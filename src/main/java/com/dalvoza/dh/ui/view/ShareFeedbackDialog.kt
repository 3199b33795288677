/*
 * Asks for three star ratings (speed, accuracy, usefulness) in a non-cancelable dialog and passes
 * them to a listener as one string. Each bar's change listener shows a label for the chosen star
 * count and hides that bar's required marker. Submit flags every unrated bar in error color and
 * forwards the ratings only when all three are set. Text for the feedback view may be given before
 * the dialog is created: setHint keeps it and onCreate applies it. Neither cancel nor submit
 * closes the dialog; both only call the listener.
 */
package com.dalvoza.dh.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.resources5.ColorRes
import app.resources5.LayoutRes
import app.resources5.StringIds
import app.resources5.StyleIds
import app.resources5.ViewIds
import app.ui2.hide
import app.ui2.show
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import highlight.HighlightManager

class ShareFeedbackDialog(context: Context, private val listener: FeedbackListener) :
    AlertDialog(context, StyleIds.roundCornerDialog) {

    /**
     * Kept as fields so the submit handler reads each bar's rating at tap time.
     */
    private var speedBar : SimpleRatingBar? = null
    private var usefulBar : SimpleRatingBar? = null
    private var accuracyBar : SimpleRatingBar? = null
    private var feedbackText : TextView? = null
    /**
     * Holds text passed to setHint before onCreate, while feedbackText is still null.
     */
    private var hint : String? = null

    /**
     * Before onCreate binds feedbackText this call has no effect, and the text is not kept.
     */
    fun setFeedbackText(text : String) {
        feedbackText?.text = text
    }

    /**
     * Kept until onCreate when set before the dialog is shown, then written into the feedback
     * text view.
     */
    fun setHint(text : String) {
        hint = text
        feedbackText?.text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.dh_share_feedback_tablet)
        setCancelable(false)
        val speedRateText = findViewById<TextView>(ViewIds.rating_speed_text)
        val speedNeeded = findViewById<TextView>(ViewIds.speed_needed)
        val accuracyRateText = findViewById<TextView>(ViewIds.rating_accuracy_text)
        val accuracyNeeded = findViewById<TextView>(ViewIds.accuracy_needed)
        val usefulRateText = findViewById<TextView>(ViewIds.rating_useful_text)
        val usefulNeeded = findViewById<TextView>(ViewIds.useful_needed)
        feedbackText = findViewById(ViewIds.tv_feedback_speed)
        // Applies a hint that was set before the dialog was created.
        hint?.let { feedbackText?.text = it }

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.CENTER)
        val cancel = findViewById<Button>(ViewIds.btn_feedback_cancel)
        // Only notifies the listener. Closing the dialog is left to it.
        cancel?.setOnClickListener {
            listener.onCancel()
        }

        speedBar =
            findViewById<SimpleRatingBar>(ViewIds.rating_speed)
        // A nonzero rating shows the label HighlightManager gives for that star count, in normal
        // text color, and hides the required marker. A zero rating clears the label but leaves the
        // marker as it was. The two bars below follow the same pattern.
        speedBar?.apply {
            setOnRatingBarChangeListener { ratingBar, newRating, fromUser ->
                val stars = newRating.toInt()
                if (stars != 0) {
                    // A fraction is dropped first, so 2.5 stars is labeled as 2.
                    speedRateText?.text = HighlightManager(this@ShareFeedbackDialog.context).getRatingLabel(stars)
                    speedRateText?.setTextColor(ContextCompat.getColor(this@ShareFeedbackDialog.context, ColorRes.ds_text_lighter_black))
                    speedNeeded?.let { it.hide() }
                } else{
                    speedRateText?.text = ""
                }
            }
        }

        accuracyBar = findViewById<SimpleRatingBar>(ViewIds.rating_accuracy)
        accuracyBar?.apply {
            setOnRatingBarChangeListener { ratingBar, newRating, fromUser ->
                val stars = newRating.toInt()
                if (stars != 0) {
                    accuracyRateText?.text = HighlightManager(this@ShareFeedbackDialog.context).getRatingLabel(stars)
                    accuracyRateText?.setTextColor(ContextCompat.getColor(this@ShareFeedbackDialog.context, ColorRes.ds_text_lighter_black))
                    accuracyNeeded?.let { it.hide() }
                } else{
                    accuracyRateText?.text = ""
                }
            }
        }

        usefulBar = findViewById<SimpleRatingBar>(ViewIds.rating_useful)
        usefulBar?.apply {
            setOnRatingBarChangeListener { ratingBar, newRating, fromUser ->
                val stars = newRating.toInt()
                if (stars != 0) {
                    usefulRateText?.text = HighlightManager(this@ShareFeedbackDialog.context).getRatingLabel(stars)
                    usefulRateText?.setTextColor(ContextCompat.getColor(this@ShareFeedbackDialog.context, ColorRes.ds_text_lighter_black))
                    usefulNeeded?.let { it.hide() }
                } else{
                    usefulRateText?.text = ""
                }
            }
        }

        val submit = findViewById<Button>(ViewIds.btn_feedback_submit)
        submit?.setOnClickListener {
            // Truncated to whole stars before checking, so any fraction below one counts as
            // unrated.
            val speedRating = speedBar?.rating?.toInt()
            val accuracyRating = accuracyBar?.rating?.toInt()
            val usefulRating = usefulBar?.rating?.toInt()

            // Each check runs on its own, so every missing rating is flagged at once. The prompt
            // names the category in lowercase, the text turns error-colored and the required
            // marker is shown.
            if (speedRating == 0){
                speedRateText?.text = context.getString(StringIds.tap_to_rate, context.getString(StringIds.speed).lowercase())
                speedRateText?.setTextColor(ContextCompat.getColor(context, ColorRes.dh_error))
                speedNeeded?.let { it.show() }
            }
            if (accuracyRating == 0){
                accuracyRateText?.text = context.getString(StringIds.tap_to_rate, context.getString(StringIds.accuracy).lowercase())
                accuracyRateText?.setTextColor(ContextCompat.getColor(context, ColorRes.dh_error))
                accuracyNeeded?.let { it.show() }
            }
            if(usefulRating == 0){
                usefulRateText?.text = context.getString(StringIds.tap_to_rate, context.getString(StringIds.usefulness).lowercase())
                usefulRateText?.setTextColor(ContextCompat.getColor(context, ColorRes.dh_error))
                usefulNeeded?.let { it.show() }
            }
            // Sent only when all three are rated, joined with semicolons in speed, accuracy,
            // usefulness order. For example, 4, 5 and 2 give "4;5;2". Otherwise nothing is sent
            // and the dialog stays open.
            if (speedRating != 0 && accuracyRating != 0 && usefulRating != 0) {
                val rating =
                    speedRating.toString() + ";" + accuracyRating
                        .toString() + ";" + usefulRating.toString()
                listener.submitFeedback(rating)
            }
        }
    }

}
