package com.dalvoza.ink.newsending;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.l_2;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSAnalyticsUtil;

import app.sending.viewmodel.NewSendingTaggingViewModel;

import java.util.List;
import java.util.Map;

/**
 * Tagging operations that AutoTagLiveDataObserver calls back into for dialog handling, success
 * handling and analytics.
 */
public interface TaggingCommonInterface {

	void initLiveDataObservers(NewSendingTaggingViewModel viewModel, l_2 owner, FragmentManager fragmentManager);
	void onAutoTagSuccess();
	void displayMelviRexFailedDialog();
	void dismissAutoTagProgressDialog(NewSendingTaggingViewModel viewModel, FragmentManager fragmentManager);
	void displayMelviRexOptInDialog(Activity activity, NewSendingTaggingViewModel viewModel, FragmentManager fragmentManager, Envelope envelope);
	void calculatePageCount(NewSendingTaggingViewModel taggingViewModel, List<? extends Document> documents);
	void trackAnalyticsEvent(DSAnalyticsUtil.Event event, DSAnalyticsUtil.Category category, DSAnalyticsUtil.Property property, String value);
	/**
	 * The map form sends several properties with one event, as the per-tab auto-tag events do.
	 */
	void trackAnalyticsEvent(DSAnalyticsUtil.Event event, DSAnalyticsUtil.Category category, Map<DSAnalyticsUtil.Property,
			String> properties);

}
