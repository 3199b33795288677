package com.dalvoza.ink.sending.tagging

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.dalvoza.ink.Resource
import com.dalvoza.bizobj.Document
import melvirex.MelviRexProgressDialog
import signing.TaggingViewModel

/**
 * The auto-tagging outcomes that the tagging screen handles and the analytics it sends for them,
 * with one property or with several at once.
 */
interface TaggingCommonInterface {
    fun onAutoTagSuccess()

    fun displayMelviRexFailedDialog()

    /**
     * Follows the auto-tagging run of [viewModel]: while it loads, the progress dialog shows (once
     * per run); an error closes it, tells the user and records the failed run; success hands over
     * to [onAutoTagSuccess] and records the run and each tab it placed for the first recipient.
     * Updates without data are ignored. The sending flow is not needed for these events.
     */
    fun initLiveDataObservers(
        viewModel: TaggingViewModel,
        owner: LifecycleOwner,
        fragmentManager: FragmentManager,
        sendingFlow: String? = null,
    ) {
        viewModel.getMelviRexProgress().observe(owner) { progress: Resource<Boolean>? ->
            val running = progress?.data ?: return@observe
            when (progress.key) {
                "loading" -> if (running) {
                    if (!viewModel.isMelviRexInProgress()) {
                        MelviRexProgressDialog.newInstance()
                            .show(fragmentManager, MelviRexProgressDialog.TAG)
                    }
                    viewModel.setMelviRexInProgress(true)
                } else {
                    dismissAutoTagProgressDialog(viewModel, fragmentManager)
                }
                "error" -> {
                    dismissAutoTagProgressDialog(viewModel, fragmentManager)
                    displayMelviRexFailedDialog()
                    trackAnalyticsEvent(
                        AnalyticsEvent.Finished_Auto_Tagging,
                        FeatureArea.Sending,
                        AnalyticsProperty.Result,
                        "Failed",
                    )
                }
                "success" -> {
                    onAutoTagSuccess()
                    viewModel.autoTagFinishedTime = System.currentTimeMillis()
                    trackAnalyticsEvent(
                        AnalyticsEvent.Finished_Auto_Tagging,
                        FeatureArea.Sending,
                        AnalyticsProperty.Result,
                        "Succeeded",
                    )
                    // One event per tab placed for the first recipient, each with its own type.
                    viewModel.envelope?.recipients?.firstOrNull()?.tabs?.forEach { tab ->
                        trackAnalyticsEvent(
                            AnalyticsEvent.Added_Tag_While_Tagging,
                            FeatureArea.Sending,
                            mapOf(
                                AnalyticsProperty.Tag_Method to "Auto",
                                AnalyticsProperty.Tag_Type to tab.type.name,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Closes the auto-tagging progress dialog if it is showing, and marks the run as no longer in
     * progress, so that the next run may show the dialog again.
     */
    fun dismissAutoTagProgressDialog(viewModel: TaggingViewModel, fragmentManager: FragmentManager) {
        (fragmentManager.findFragmentByTag(MelviRexProgressDialog.TAG) as? DialogFragment)
            ?.dismissAllowingStateLoss()
        viewModel.setMelviRexInProgress(false)
    }

    /**
     * Counts the envelope's pages into the view model, where they decide whether auto tagging is
     * offered. Callers may pass their sending flow; the count does not depend on it.
     */
    fun calculatePageCount(viewModel: TaggingViewModel, documents: List<Document>?, sendingFlow: String? = null) {
        viewModel.totalPages = documents?.sumOf { it.pageCount } ?: 0
    }

    fun trackAnalyticsEvent(
        event: AnalyticsEvent,
        category: FeatureArea,
        property: AnalyticsProperty?,
        value: String?,
    )

    fun trackAnalyticsEvent(
        event: AnalyticsEvent,
        category: FeatureArea,
        properties: Map<AnalyticsProperty, String>,
    )
}
