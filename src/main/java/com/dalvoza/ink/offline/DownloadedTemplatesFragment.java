/*
 * Drives the templates screen of the offline area. It chooses titles, empty states and list
 * folders for the two tabs, decides whether a template can be used offline, and starts template
 * downloads and the details screen. A tab counts as the offline/download tab when isOwnedByMe is
 * true for its fragment, and as the downloaded/search-only tab otherwise. downloadTemplate writes
 * a TemplateModel row with status 102 and hands the id to either the cache use case or
 * TemplateDownloadWorker. getDownloadedFolder lists only rows whose status is 100.
 * onTemplateSelected opens the details activity with request code 1, and onActivityResult turns
 * its result into a refresh or a finish.
 */
package com.dalvoza.ink.offline;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;
import app.envelope.TemplateStatusUtils;
import app.envelope.TemplateUtils2;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempTemplateFolder;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSListFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.db.TemplateModel;
import com.dalvoza.ink.ConfirmationDialogFragment;
import com.dalvoza.ink.ManageTemplatesFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.worker.TemplateDownloadWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadedTemplatesFragment extends ManageTemplatesFragment
	implements OfflineTemplateDetailsFragment.OfflineTemplateDetailsTag, ConfirmationDialogFragment.ConfirmationListener {

	/**
	 * Log tag used by every AppLog call in this class.
	 */
	public static final String TAG = "g0";

	/**
	 * Guards onTemplateSelected against a second tap. It is set on the first accepted tap and
	 * cleared only in onResume, so further taps are ignored until the fragment resumes, for
	 * example on return from the details activity.
	 */
	private boolean selectionInProgress = false;
	
	public static DownloadedTemplatesFragment newInstance2() {
		return new DownloadedTemplatesFragment();
	}

	/**
	 * Builds the in-memory folder that holds the downloaded list, titled with getDownloadedTitle
	 * and empty until getDownloadedFolder fills it.
	 */
	private Folder createDownloadedFolder() {
		final Folder folder = new TempTemplateFolder();
		folder.setID(new UUID(0, 0));
		folder.setName(getDownloadedTitle());
		return folder;
	}

	/**
	 * Builds a fresh template envelope under the given id. It copies the template definition,
	 * recipients and custom fields from envelopeItem and sets download status 102, the same status
	 * downloadTemplate writes onto an existing record.
	 */
	public static Envelope createTemplateEnvelope(final Envelope envelopeItem, final UUID uuid) {
		final Envelope templateEnvelope = new TempEnvelope();
		templateEnvelope.setStatus(Envelope.Status.TEMPLATE);
		templateEnvelope.setEnvelopeTemplateDefinition(envelopeItem.getEnvelopeTemplateDefinition());
		templateEnvelope.setDownloadStatus(102);
		templateEnvelope.setID(uuid);
		templateEnvelope.setRecipients(envelopeItem.getRecipients());
		templateEnvelope.setCustomFields(envelopeItem.getCustomFields());
		return templateEnvelope;
	}

	@Override
	protected String getSharedTabTitle() {
		return getString(R.string.Templates_TemplatesDownloaded);
	}

	/**
	 * The four tab checks come in two pairs. Download mode and offline tab are true for a fragment
	 * owned by the user, while search-only and downloaded tab are their negation, so for any one
	 * fragment only one pair holds.
	 */
	@Override
	protected boolean isDownloadMode() {
		return isOwnedByMe(getCurrentFragment());
	}

	@Override
	protected boolean isOfflineTab(final DSListFragment<?> fragment) {
		return isOwnedByMe(fragment);
	}

	@Override
	protected boolean isSearchOnly() {
		return !isOwnedByMe(getCurrentFragment());
	}

	@Override
	protected boolean isDownloadedTab(final DSListFragment<?> fragment) {
		return !isOwnedByMe(fragment);
	}

	@Override
	protected Folder getRootFolder() {
		final Folder folder = new TempTemplateFolder();
		folder.setID(ManageTemplatesFragment.ROOT_FOLDER_ID);
		folder.setName(getAllTemplatesTitle());
		return folder;		
	}

	/**
	 * With includeList false this returns the empty folder without touching the database.
	 * Otherwise it adds every envelope whose template download status is 100. A query failure is
	 * only logged, so callers still get a folder, possibly empty.
	 */
	@Override
	protected Folder getDownloadedFolder(final boolean includeList) {
		final Folder folder = createDownloadedFolder();
		if (!includeList) {
			return folder;
		}
		try {
			final List<Integer> downloadsStatuses = new ArrayList<>();
			/*
			 * Only get the Envelopes with download status 100.
			 */
			downloadsStatuses.add(100);
			final List<Envelope> downloadedEnvelopes = TemplateModel.getEnvelopesGivenTemplateDownloadStatus(UserDB.INSTANCE.getDBSession(user), downloadsStatuses);

			// Skips the add when the query gave null or no rows, which leaves the folder empty.
			if (!ListUtils.isNullOrEmpty(downloadedEnvelopes)) {
				folder.addOrUpdateItems(downloadedEnvelopes);
			}
		}
		catch (final Exception e) {
			AppLog.logErrorThrowable(TAG, "error getting templates download folder", e);
		}
		
		return folder;		
	}

	/**
	 * Only the TemplateAccessDenied dialog is handled, matched ignoring case; back closes the host
	 * activity and other tags are ignored.
	 */
	@Override
	public void genericConfirmationBackPressed(String tag) {
		if (!isValidActivity()) {
			return;
		}

		if (tag.equalsIgnoreCase("TemplateAccessDenied")) {
			getActivity().finish();
		}
	}

	/**
	 * Same outcome as back: an acknowledged access-denied dialog closes the activity.
	 */
	@Override
	public void genericConfirmationPositiveAction(String tag) {
		if (!isValidActivity()) {
			return;
		}

		if (tag.equalsIgnoreCase("TemplateAccessDenied")) {
			getActivity().finish();
		}
	}

	@Override
	protected int getEmptyIconRes() { return R.drawable.no_download_templates; }

	/**
	 * Search-only means the current tab is not owned by the user, so the downloaded-templates
	 * wording is used there and the my-templates wording elsewhere.
	 */
	@Override
	protected String getNoResultsLabel() {
		if(isSearchOnly()){
			return getString(R.string.Templates_downloaded_templates_search_no_result_label);
		} else {
			return getString(R.string.Templates_my_templates_search_no_result_label);
		}
	}

	/**
	 * Keeps any reason the superclass gives. Only when it has none are the offline checks tried in
	 * order, and the first match supplies the text. A blocked mobile-signing account wins over the
	 * tab, phone-field and status checks, which win over recipient types. With no match the
	 * superclass value, null or empty, is returned unchanged.
	 */
	@Override
	protected String getUnsupportedReasonFor(final Context context, final Envelope envelope) {
		String reason = super.getUnsupportedReasonFor(context, envelope);
		if (DSUtil.isNullOrEmpty(reason)) {
			if (DSUtil.isMobileSigningDisabled(getActivity(), envelope)) {
				reason = getString(R.string.Templates_ErrorMobileSigningBlockedAccount);
			}
			else if (envelope.hasOfflineSigningUnsupportedTabs() || (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES) && envelope.doesEnvelopeHasPhoneField())
					|| TemplateStatusUtils.isStatus112(envelope) || TemplateStatusUtils.isStatus109Or112(envelope) ) {
				// A phone field blocks offline use only while the SMS delivery templates feature
				// flag is enabled.
				reason = getString(R.string.Templates_ErrorTemplateWithUnsupportedTabs);
			} else {
				// Stops at the first Editor, Agent, Intermediary or advanced-routing recipient,
				// because one such recipient makes the whole template unsupported. This text comes
				// from the passed context, while the other two reasons come from the fragment.
				for (Recipient recipient : envelope.getRecipients()) {
					if (recipient.getType() == Recipient.Type.Editor || recipient.getType() == Recipient.Type.Agent
							|| recipient.getType() == Recipient.Type.Intermediary
							|| recipient.isAdvancedRoutingRecipient()) {
						reason = context.getString(R.string.Templates_ErrorRecipientsTypeNotSupported);
						break;
					}
				}
			}
		}
		return reason;
	}

	/**
	 * Does nothing while offline. When the offline app is ready and both arguments are non-null,
	 * it records analytics, calls showFailedState on the row, writes or updates the TemplateModel
	 * with status 102 and starts the download. Any exception is logged and the row is switched to
	 * showErrorState. In every other readiness phase the access-denied dialog is shown instead,
	 * even when the arguments are null.
	 */
	public void downloadTemplate(final Envelope envelopeItem, final View view) {

		if(!DSApplication.getInstance().isConnected()){
			return; // dont download if offline.
		}
		
		/*
		 * Download the resources for the selected template according to the
		 * phase of offline readiness.
		 */

		if (EnvelopeUtils2.isOfflineAppReady()) {
			if (envelopeItem == null || view == null) {
				return;
			}
			try {
				DSAnalyticsUtil.getTrackerInstance(getActivity())
						.track(AnalyticsEvent.Download_Template, FeatureArea.Offline_Templates, AnalyticsProperty.Source, "List");
				showFailedState(view);

				/* Logic to create or update the TemplateModel */
				final UUID uuid = getEnvelopeUuid(envelopeItem);
				Envelope templateEnvelope;
				// An existing row is reused, so it keeps its other fields; only the status is
				// reset to 102 and the template definition refreshed from the list item. Without a
				// row, the envelope is built from scratch under the same id.
				final TemplateModel lookup = TemplateModel.lookup(uuid, UserDB.INSTANCE.getDBSession(user));
				if (lookup != null) {
					templateEnvelope = lookup.getTemplate();
					templateEnvelope.setDownloadStatus(102);
					templateEnvelope.setEnvelopeTemplateDefinition(envelopeItem.getEnvelopeTemplateDefinition());
				} else {
					templateEnvelope = createTemplateEnvelope(envelopeItem, uuid);
				}
				TemplateModel.createAndInsert(templateEnvelope, UserDB.INSTANCE.getDBSession(user));

				// With ENABLE_OFFLINE_TEMPLATES on, the cache use case does the download.
				// Otherwise TemplateDownloadWorker is queued, and it receives null as the id when
				// the envelope has no parcelable id.
				if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
					DSApplication.getInstance().getCacheTemplateUseCase().execute(templateEnvelope.getParcelableEnvelopeId().toString());
				}
				else {
					/* Start the worker to handle the actual download. */
					TemplateDownloadWorker.enqueueDownloadRequest(1, templateEnvelope.getParcelableEnvelopeId() != null ? templateEnvelope.getParcelableEnvelopeId().toString() : null);
				}


			} catch (final Exception e) {
				AppLog.logErrorThrowable(TAG, "error downloading template", e);
				showErrorState(view);
			}
		} else {
			/*
			 * All other phases of template offline readiness indicate
			 * that template access is not available.
			 */
			if (EnvelopeUtils2.isOfflineSigningEnabled()) {
				// The dialog variant depends only on whether offline signing is enabled.
				TemplateUtils2.showTemplateAccessDenied(getActivity(), true);
			} else {
				TemplateUtils2.showTemplateAccessDenied(getActivity(), false);
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 1 is the details activity started by onTemplateSelected. An access-denied
		// result closes the host. Any other result refreshes the list, passing the
		// template-refresh extra, or false when no data came back. super is called for every
		// request code.
		if (requestCode == 1) {
			if (resultCode == ManageOfflineTemplatesPreviewActivity.RESULT_TEMPLATE_ACCESS_DENIED) {
				if (isValidActivity()) {
					getActivity().finish();
				}
			} else {
				final boolean fromDeletedTemplate = data != null ? data.getBooleanExtra("com.dalvoza.ink.EXTRA_TEMPLATE_REFRESH", false) : false;
				refreshTemplates(fromDeletedTemplate);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Without an action bar, the title is left as the superclass set it.
		if (((DSActivity) getActivity()).getSupportActionBar() == null) {
			return;
		}
		// Toolbar title should depend on fragment type
		if (getCurrentFragment() == null) {
			// With no current fragment the title is cleared; otherwise the offline templates title
			// is used.
			setActionBarTitle(null);
		}
		else {
			setActionBarTitle(getString(R.string.Templates_Templates_offline));
		}
	}
	
	/**
	 * resetting selection in progress flag
	 */
	@Override
	public void onResume() {
		super.onResume();
		selectionInProgress = false;		
	}
	
	/**
	 * A template with status 100 opens even offline. Any other template needs a connection, and
	 * without one the tap is silently dropped. The envelope travels through the application
	 * envelope cache rather than the intent. The activity is started with request code 1 so that
	 * onActivityResult can react.
	 */
	public void onTemplateSelected(final Envelope envelope) {

		if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
			return;
		}
		
		final boolean isOfflineTemplate = TemplateStatusUtils.isStatus100(envelope);
		if(isOfflineTemplate || DSApplication.getInstance().isConnected()){
			if (selectionInProgress) {
				AppLog.log(TAG, "templateSelected double tap detected returning...");
			}
			else {
				// Set before the readiness check, so an access-denied dialog also blocks further
				// taps until onResume.
				selectionInProgress = true;				
				/*
				 * Start the Activity for the selected template according
				 * to the phase of offline readiness.
				 */
				if (EnvelopeUtils2.isOfflineAppReady()) {
					DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelope);
					DSAnalyticsUtil.getTrackerInstance(getActivity())
							.track(AnalyticsEvent.View_Template_Details, FeatureArea.Offline_Templates);
					startActivityForResult(new Intent(getActivity(), ManageOfflineTemplatesDetailsActivity.class), 1);
				} else {
					/*
					 * All other phases of template offline readiness indicate
					 * that template access is not available.
					 */
					if (EnvelopeUtils2.isOfflineSigningEnabled()) {
						TemplateUtils2.showTemplateAccessDenied(getActivity(), true);
					} else {
						TemplateUtils2.showTemplateAccessDenied(getActivity(), false);
					}
				}
			}
		}

	}

	@Override
	protected int getEmptyMySubtitleRes() {
		int retval = 0;
		// While offline, the empty my-templates state shows offline-specific strings here and in
		// the title method below; online the superclass text is kept.
		if (DSApplication.getInstance().isConnected()) {
			retval = super.getEmptyMySubtitleRes();
		} else {
			retval = R.string.BuildTemplate_empty_my_templates_subtitle_offline;
		}

		return retval;
	}

	@Override
	protected int getEmptyMyTemplatesTitle() {
		int retval = 0;
		if (DSApplication.getInstance().isConnected()) {
			retval = super.getEmptyMyTemplatesTitle();
		} else {
			retval = R.string.BuildTemplate_empty_my_templates_title_offline;
		}

		return retval;
	}

	@Override
	protected String getMyFolderTitle() {
		return this.getString(R.string.Templates_AllTemplates);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.manage_offline_templates_list_item;
	}

	@Override
	protected int getEmptySharedSubtitle() {
		return R.string.Templates_empty_downloaded_sub_title;
	}

	@Override
	protected int getEmptySharedTitle() {
		return R.string.Templates_empty_downloaded_title;
	}
}
