package com.dalvoza.ink.newsending;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.melvirex.DSMelviRexDialog;

import app.resources3.MelviRexProgressDialogFragmentV2;
import app.sending.viewmodel.NewSendingTaggingViewModel;

import java.util.List;
import java.util.Map;

/**
 * Tagging operations that AutoTagLiveDataObserver calls back into for dialog handling, success
 * handling and analytics.
 */
public interface TaggingCommonInterface {

	/**
	 * Hands the view model's auto-tagging states to an AutoTagLiveDataObserver for as long as the
	 * owner lives.
	 */
	default void initLiveDataObservers(NewSendingTaggingViewModel viewModel, LifecycleOwner owner, FragmentManager fragmentManager) {
		viewModel.getMelviRexProgress().observe(owner, new AutoTagLiveDataObserver(this, viewModel, fragmentManager));
	}
	void onAutoTagSuccess();
	void displayMelviRexFailedDialog();
	/**
	 * Closes the auto-tagging progress dialog if it is showing, so that the next run may show it
	 * again.
	 */
	default void dismissAutoTagProgressDialog(NewSendingTaggingViewModel viewModel, FragmentManager fragmentManager) {
		Fragment progressDialog = fragmentManager.findFragmentByTag(MelviRexProgressDialogFragmentV2.TAG);
		if (progressDialog instanceof DialogFragment) {
			((DialogFragment) progressDialog).dismissAllowingStateLoss();
		}
		viewModel.autoTagProgressShown = false;
	}
	/**
	 * Offers auto tagging once per view model, when it is wanted and the envelope has no fields
	 * yet; never in the correct flow. Adding starts the run, declining starts the tagging time.
	 */
	default void displayMelviRexOptInDialog(Activity activity, NewSendingTaggingViewModel viewModel, FragmentManager fragmentManager, Envelope envelope) {
		if (activity == null || !viewModel.getUseMelviRex() || viewModel.getMelviRexDialogShown()
				|| (envelope != null && (envelope.hasTabs() || envelope.getStatus() == Envelope.Status.CORRECT))) {
			return;
		}
		final DSMelviRexDialog dialog = new DSMelviRexDialog(activity);
		dialog.setListener(new DSMelviRexDialog.MelviRexDialogListener() {
			@Override
			public void onAddButtonClick() {
				dialog.dismiss();
				viewModel.startMelviRex(DSApplication.getInstance().getCurrentUser());
			}

			@Override
			public void onCancelClick() {
				viewModel.setTaggingStartTime(System.currentTimeMillis());
				dialog.cancel();
			}
		});
		dialog.show();
		viewModel.setMelviRexDialogShown(true);
	}
	/**
	 * Counts the pages of all documents into the view model; auto tagging is offered only up to a
	 * page limit.
	 */
	default void calculatePageCount(NewSendingTaggingViewModel taggingViewModel, List<? extends Document> documents) {
		int pages = 0;
		if (documents != null) {
			for (Document document : documents) {
				pages += document.getPageCount();
			}
		}
		taggingViewModel.setTotalPagesInEnvelope(pages);
	}
	void trackAnalyticsEvent(DSAnalyticsUtil.Event event, DSAnalyticsUtil.Category category, DSAnalyticsUtil.Property property, String value);
	/**
	 * The map form sends several properties with one event, as the per-tab auto-tag events do.
	 */
	void trackAnalyticsEvent(DSAnalyticsUtil.Event event, DSAnalyticsUtil.Category category, Map<DSAnalyticsUtil.Property,
			String> properties);

}
