/*
 * Turns the auto-tagging states that a view model publishes, each a Boolean labeled by a key, into
 * screen and analytics effects. A "loading" value opens or closes the progress dialog. An "error"
 * value closes it, shows the failure dialog and logs a failed run. A "success" value calls
 * onAutoTagSuccess, stamps the finish time and logs one event per auto-placed tag. The
 * autoTagProgressShown flag on the shared view model keeps repeated loading values from stacking
 * dialogs.
 */
package com.dalvoza.ink.newsending;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSAnalyticsUtil.Category;
import com.dalvoza.common.DSAnalyticsUtil.Event;
import com.dalvoza.common.DSAnalyticsUtil.Property;
import com.dalvoza.ink.LabeledValue;

import app.resources3.MelviRexProgressDialogFragmentV2;
import app.sending.viewmodel.NewSendingTaggingViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AutoTagLiveDataObserver implements Observer<LabeledValue<Boolean>> {

	final TaggingCommonInterface commonInterface;
	final NewSendingTaggingViewModel viewModel;
	final FragmentManager childFragmentManager;

	AutoTagLiveDataObserver(TaggingCommonInterface commonInterface, NewSendingTaggingViewModel viewModel, FragmentManager childFragmentManager) {
		this.commonInterface = commonInterface;
		this.viewModel = viewModel;
		this.childFragmentManager = childFragmentManager;
	}

	@Override
	public void onChanged(LabeledValue<Boolean> melviRexWrapper) {
		// Values with no payload are dropped before the switch, so unboxing the loading flag below
		// cannot meet null.
		if (melviRexWrapper == null || melviRexWrapper.getValue() == null) {
			return;
		}
		switch (melviRexWrapper.getKey()) {
			case "loading":
				Boolean melviRexIsLoading = melviRexWrapper.getValue();
				if (melviRexIsLoading) {
					// Show the progress dialog only once per loading phase
					if (!viewModel.autoTagProgressShown) {
						new MelviRexProgressDialogFragmentV2().show(childFragmentManager, MelviRexProgressDialogFragmentV2.TAG);
					}
					// This is set on every true value, not just the first; the default
					// dismissAutoTagProgressDialog clears it again, so a true that follows a false
					// shows a fresh dialog.
					viewModel.autoTagProgressShown = true;
				} else {
					commonInterface.dismissAutoTagProgressDialog(viewModel, childFragmentManager);
				}
				break;
			case "error":
				commonInterface.dismissAutoTagProgressDialog(viewModel, childFragmentManager);
				commonInterface.displayMelviRexFailedDialog();
				commonInterface.trackAnalyticsEvent(
						Event.finished_auto_tagging,
						Category.Sending,
						Property.result,
						"Failed");
				break;
			case "success":
				commonInterface.onAutoTagSuccess();
				// Wall-clock milliseconds, kept on the view model next to the progress flag.
				viewModel.autoTagFinishedTime = System.currentTimeMillis();
				commonInterface.trackAnalyticsEvent(
						Event.finished_auto_tagging,
						Category.Sending,
						Property.result,
						"Succeeded");
				if (viewModel.envelope != null
						&& viewModel.envelope.getRecipients() != null
						&& viewModel.envelope.getRecipients().size() > 0) {
					// Only the first recipient's tabs are reported, one added_tag_while_tagging
					// event each. For example, three auto-placed tabs of two types yield three
					// events, each marked Auto and carrying its type's enum name.
					List<? extends Tab> autoTabs = ((Recipient) viewModel.envelope.getRecipients().get(0)).getTabs();
					for (Tab tab : autoTabs) {
						Map<Property, String> properties = new HashMap<>();
						properties.put(Property.tag_method, "Auto");
						properties.put(Property.tag_type, tab.getType().name());
						commonInterface.trackAnalyticsEvent(
								Event.added_tag_while_tagging,
								Category.Sending,
								properties);
					}
				}
				break;
			default:
				// Keys other than the three above are ignored.
				break;
		}
	}

}
