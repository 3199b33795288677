/*
 * Fills and shows the activity's full-screen data view for one term, then wires its close and vote
 * buttons. showTerm reads the saved feedback for the term's document, page, one-based item number
 * and lower-cased topic. It selects the matching button, writes that label back and installs the
 * click handlers. Each vote handler toggles its own button, clears the opposite one, stores its
 * label with the new selected state, and sends an analytics event only when HighlightManager
 * reports opt-in. Closing hides the view and restores the toolbar that showTerm hid.
 */
package com.dalvoza.dh.ui.view

import analytics.events.OptimizelyData as AnalyticsEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.resources5.StringIds
import app.resources5.ViewIds
import app.zalleren.TermViewPager as TermViewPagerItem
import app.ui2.hide
import app.ui2.show
import highlight.HighlightManager
import java.util.Locale

/**
 * Shows the full-screen detail of a suggested term, with its close button and
 * the thumbs up/thumbs down feedback.
 */
class TermDetailController(private val fragment: DHViewFragment) : DHViewFragment.TermListener {

    override fun showTerm(termObject: TermViewPagerItem) {
        // The topic is read once and captured by the click handlers, so a vote is stored under the
        // topic that was current when the term opened.
        val currentTopic = fragment.viewModel.currentTopic
        fragment.resetTermState()
        // The view is found in the activity, not the fragment, and is kept on both objects.
        fragment.fullDataView = fragment.currentActivity.findViewById(ViewIds.full_data_view)
        fragment.currentActivity.fullDataView = fragment.fullDataView
        fragment.fullDataView?.show()
        fragment.fullDataView?.findViewById<TextView>(ViewIds.head_text)?.text =
            termObject.docName
        fragment.fullDataView?.findViewById<TextView>(ViewIds.sub_head_text)?.text =
            String.format(
                fragment.getString(StringIds.page_number),
                termObject.pageNumber
            )
        fragment.fullDataView?.findViewById<TextView>(ViewIds.data_text)?.text =
            termObject.text
        fragment.fullDataView?.findViewById<ImageButton>(ViewIds.close_full_screen)
            ?.setOnClickListener { v: View ->
                onCloseClick(v)
            }
        // Feedback is keyed by itemIndex + 1, so item 0 is stored as 1. Every setFeedback call in
        // this class uses the same key.
        val selection =
            fragment.viewModel.getFeedback(termObject.docId, termObject.pageNumber,
                termObject.itemIndex + 1, currentTopic.lowercase(Locale.ROOT)
            )
        val thumbsUp = fragment.fullDataView?.findViewById<ImageButton>(ViewIds.thumbs_up)
        val thumbsDown = fragment.fullDataView?.findViewById<ImageButton>(ViewIds.thumbs_down)
        if (selection == fragment.viewModel.upLabel) {
            thumbsUp?.isSelected = true
            thumbsDown?.isSelected = false
            // Writing the label back with true means that opening a term re-saves its current
            // vote.
            fragment.viewModel.setFeedback(
                termObject.docId,
                termObject.pageNumber,
                termObject.itemIndex + 1,
                currentTopic.lowercase(Locale.ROOT),
                fragment.viewModel.upLabel,
                true
            )
        } else if (selection == fragment.viewModel.downLabel) {
            thumbsUp?.isSelected = false
            thumbsDown?.isSelected = true
            fragment.viewModel.setFeedback(
                termObject.docId,
                termObject.pageNumber,
                termObject.itemIndex + 1,
                currentTopic.lowercase(Locale.ROOT),
                fragment.viewModel.downLabel,
                true
            )
        } else {
            // Any stored value other than the up or down label clears both buttons and saves
            // defaultLabelValue.
            thumbsUp?.isSelected = false
            thumbsDown?.isSelected = false
            fragment.viewModel.setFeedback(
                termObject.docId,
                termObject.pageNumber,
                termObject.itemIndex + 1,
                currentTopic.lowercase(Locale.ROOT),
                fragment.viewModel.defaultLabelValue,
                true
            )
        }
        // Each handler receives the opposite button found here, so it can clear that button.
        thumbsDown?.setOnClickListener { v -> onThumbsDownClick(thumbsUp, termObject, currentTopic, v) }
        thumbsUp?.setOnClickListener { v -> onThumbsUpClick(thumbsDown, termObject, currentTopic, v) }
        fragment.currentActivity.setToolbarVisible(false)
    }

    private fun onCloseClick(v: View) {
        // This only hides the view; the button listeners stay attached until the next showTerm
        // replaces them.
        fragment.fullDataView?.hide()
        fragment.currentActivity.setToolbarVisible(true)
    }

    private fun onThumbsDownClick(
        thumbsUp: ImageButton?,
        termObject: TermViewPagerItem,
        currentTopic: String,
        v: View
    ) {
        // Toggling first means that a second tap on a selected button unselects it and saves the
        // down label with false.
        v.isSelected = !v.isSelected
        val usUp = fragment.fullDataView?.findViewById<ImageButton>(ViewIds.thumbs_up)?.isSelected
        if (usUp == true) {
            thumbsUp?.isSelected = false
        }
        fragment.viewModel.setFeedback(
            termObject.docId,
            termObject.pageNumber,
            termObject.itemIndex + 1,
            currentTopic.lowercase(Locale.ROOT),
            fragment.viewModel.downLabel,
            v.isSelected
        )
        // The event is sent on both select and unselect, and only when the user has opted in.
        if (HighlightManager(fragment.currentActivity.applicationContext)
                .isOptedIn()
        ) {
            fragment.tracker.track(AnalyticsEvent("downvote_suggested_term"))
        }
    }

    private fun onThumbsUpClick(
        thumbsDown: ImageButton?,
        termObject: TermViewPagerItem,
        currentTopic: String,
        v: View
    ) {
        v.isSelected = !v.isSelected
        // Clearing down here changes only the button; the call below stores the up label alone.
        if (thumbsDown?.isSelected == true) {
            thumbsDown.isSelected = false
        }
        fragment.viewModel.setFeedback(
            termObject.docId,
            termObject.pageNumber,
            termObject.itemIndex + 1,
            currentTopic.lowercase(Locale.ROOT),
            fragment.viewModel.upLabel,
            v.isSelected
        )
        if (HighlightManager(fragment.currentActivity.applicationContext)
                .isOptedIn()
        ) {
            fragment.tracker.track(AnalyticsEvent("upvote_suggested_term"))
        }
    }
}
