/*
 * Shows the details of one offline template: its title, owner, description, subject, email
 * message, recipients and download status. The envelope and user come from the application in
 * onCreate, and the fragment is retained so they survive view re-creation. When online,
 * onCreateView refreshes the template through a loader, which can mark the stored copy stale,
 * discard it, or download a new copy into the local database. Each refresh or download ends by
 * broadcasting the new download state, and the fragment's own receiver rebuilds the envelope from
 * the database and repopulates the views. The preview activity is started with request code 100,
 * and an access-denied result from it, or from the matching confirmation dialog, finishes the host
 * activity.
 */
package com.dalvoza.ink.offline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.loader.content.Loader;
import androidx.work.WorkManager;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.db.TemplateModel;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.GenericConfirmationDSDialogFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.worker.OfflineDownloadWorker;

import app.analytics.AnalyticsEvent;
import app.analytics.FeatureArea;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.TemplateStatusUtils;
import app.envelope.TemplateUtils2;
import app.offline4.TemplateCacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OfflineTemplateDetailsFragment extends DSFragment<OfflineTemplateDetailsFragment.OfflineTemplateDetailsTag> implements GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {
    /**
     * Refreshed from the envelope by populateDetails and then read by showEmailBlurb, so
     * populateDetails must run first.
     */
    private List<? extends Recipient> recipients;
    private TextView descriptionView;
    private View messageContainer;
    private View messageDivider;
    private TextView messageTitleView;
    private TextView messageView;
    private TextView ownerView;
    private LinearLayout recipientList;
    private TextView subjectView;
    private TextView title;
    private User user;
    private DSOfflineTemplatesDownloadView downloadStatusView;
    private TextView readMoreView;
    private Envelope envelope;
    private TemplateDefinition templateDefinition;
    private ProgressBar progressBar;

    /**
     * Listens for download-state broadcasts, including those this fragment sends after a refresh
     * or download. When connected, this is the path that first fills the views, because
     * onCreateView does not call populateDetails then.
     */
    private final BroadcastReceiver templateDownloadReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            try {
                // All three are needed: the status view exists only after onCreateView, and the
                // envelope may be absent if the application cache held none.
                if (downloadStatusView != null && intent != null && envelope != null) {
                    // A missing state extra reads as 0.
                    int downloadStatus = intent.getIntExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", 0);

                    // State 108 only adds a low-storage toast; the state is still applied below
                    // like any other.
                    if (downloadStatus == 108) {
                        Toast.makeText(DSApplication.getInstance(), R.string.Storage_low_internal_storage_message, Toast.LENGTH_SHORT).show();
                    }

                    ParcelUuid parcelUuid = intent.getParcelableExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID");
                    UUID uuid = null;
                    if (parcelUuid != null) {
                        uuid = parcelUuid.getUuid();
                    }

                    // Without an ID, or with another template's, the envelope is left unchanged,
                    // but the details are still repopulated below.
                    if (uuid != null && uuid.equals(envelope.getID())) {
                        // Looks the template up by the broadcast ID, which equals the current
                        // envelope's ID at this point.
                        UserDB db = UserDB.INSTANCE;
                        TemplateModel templateModel = TemplateModel.lookup(uuid, db.getDBSession(user));
                        // A stored template replaces the envelope. With no stored row, the shown
                        // envelope's document list is emptied instead.
                        if (templateModel != null &&
                                templateModel.getTemplate() != null &&
                                templateModel.getTemplate().getID() != null &&
                                templateModel.getTemplate().getID().equals(envelope.getID())) {
                            // Rebuilding from the stored row picks up whatever a download just
                            // inserted, replacing the shown envelope object.
                            envelope = TemplateModel.buildEnvelope(templateModel, db.getDBSession(user));
                        } else {
                            envelope.setDocuments(new ArrayList<>());
                        }
                        // The broadcast state and the current template definition are applied to
                        // whichever envelope was chosen above, since a rebuilt envelope does not
                        // carry them here.
                        envelope.setDownloadStatus(downloadStatus);
                        envelope.setEnvelopeTemplateDefinition(templateDefinition);
                        downloadStatusView.setEnvelope(envelope);
                        downloadStatusView.setActivity((DSActivity) getActivity());
                        downloadStatusView.setDownloadStatusView();
                    }
                }
                // Runs for every broadcast that arrives without an exception, even one for another
                // template, so the views are redrawn each time.
                populateDetails();
            } catch (Exception ex) {
                // Any failure is only logged, and the rest of the update is skipped.
                AppLog.logDebug("com.dalvoza.ink.ManageOfflineTemplatesDetailsFragment", "mTemplateDownloadReceiver error: " + ex.getMessage());
            }
        }
    };

    public OfflineTemplateDetailsFragment() {
        super(OfflineTemplateDetailsTag.class);
    }

    /**
     * Puts the current envelope into the application's envelope cache, the same cache onCreate
     * reads from, before starting the preview.
     */
    private void openPreview() {
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelope);

        DSAnalyticsUtil.getTrackerInstance(getActivity())
                .track(AnalyticsEvent.Preview_Template_Details, FeatureArea.Offline_Templates);

        Intent intent = new Intent(getActivity(), ManageOfflineTemplatesPreviewActivity.class);
        // Request code 100 is the one onActivityResult checks for an access-denied result.
        startActivityForResult(intent, 100);
    }

    /**
     * Observes, but does not enqueue, the work tagged "CacheTemplateWorker". Each list of work
     * infos is forwarded to TemplateCacheManager, and observation stops with this fragment's
     * lifecycle.
     */
    private void enqueueCacheWorker() {
        Context appContext = DSApplication.getInstance();
        WorkManager.getInstance(appContext)
                .getWorkInfosByTagLiveData("CacheTemplateWorker")
                .observe(this, TemplateCacheManager.INSTANCE::onWorkInfoUpdated);
    }

    /**
     * Switches between the collapsed view of 2 lines and the expanded view of 50 lines by reading
     * the label's current text. If the label shows neither string, only the invalidate runs.
     */
    private void toggleReadMore(View view) {
        if (view != null &&  view instanceof  TextView) {
            TextView textView = (TextView) view;
            if (textView.getText() != null && descriptionView != null) {
                if (textView.getText().toString().equals(getString(R.string.General_ReadMore))) {
                    textView.setText(getString(R.string.General_ReadLess));
                    descriptionView.setMaxLines(50);
                } else if (textView.getText().equals(getString(R.string.General_ReadLess))) {
                    textView.setText(getString(R.string.General_ReadMore));
                    descriptionView.setMaxLines(2);
                }
                descriptionView.invalidate();
            }
        }
    }

    /**
     * Arguments are an empty bundle. All state comes from the application in onCreate, not from
     * arguments.
     */
    public static OfflineTemplateDetailsFragment newInstance() {
        OfflineTemplateDetailsFragment fragment = new OfflineTemplateDetailsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private void onReadMoreClick(View view) {
        toggleReadMore(view);
    }

    private void onDescriptionLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (descriptionView != null) {
            if (descriptionView.getText() != null && isNotBlank(descriptionView.getText().toString())) {
                Layout l = descriptionView.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0) {
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            if (readMoreView != null) {
                                readMoreView.setVisibility(View.VISIBLE);
                                readMoreView.setText(getString(R.string.General_ReadMore));
                            }
                        }
                    }
                }
            } else {
                // A blank description hides the label outright.
                readMoreView.setVisibility(View.GONE);
            }
        }
    }

    private void onViewTemplateClick(View v) {
        openPreviewIfAttached();
    }

    /**
     * Opening the preview needs an activity for the Intent and the analytics tracker, so a
     * detached fragment ignores the click.
     */
    private void openPreviewIfAttached() {
        if (getActivity() == null) {
            return;
        }
        openPreview();
    }

    /**
     * Whitespace-only strings count as blank, so "  " gives false, as does null.
     */
    private boolean isNotBlank(String value) {
        return value != null && !value.trim().equals("");
    }

    /**
     * Does nothing until an envelope exists. The title, owner and description come from the
     * template definition, while the subject, message and recipients come from the envelope.
     */
    private void populateDetails() {
        if (envelope == null) {
            return;
        }
        String subject = envelope.getSubject();
        recipients = envelope.getRecipients();

        if (templateDefinition != null) {
            title.setText(templateDefinition.getName());
            // The owner line is hidden when there is no owner or the owner's user name is empty.
            // Otherwise it is formatted into the owner string.
            if (templateDefinition.getOwner() == null || TextUtils.isEmpty(templateDefinition.getOwner().getUserName())) {
                ownerView.setVisibility(View.GONE);
            } else {
                ownerView.setText(getString(R.string.Templates_owner_name, templateDefinition.getOwner().getUserName()));
            }

            if (isNotBlank(templateDefinition.getDescription())) {
                descriptionView.setText(templateDefinition.getDescription());
                // The label starts hidden and is revealed by onDescriptionLayoutChange once layout
                // shows the text was cut.
                readMoreView.setVisibility(View.GONE);
            }  else {
                descriptionView.setVisibility(View.GONE);
                readMoreView.setVisibility(View.GONE);
            }
        } else {
            descriptionView.setVisibility(View.GONE);
            readMoreView.setVisibility(View.GONE);
        }

        subjectView.setText(subject);

        // Must follow the assignment of recipients above, because showEmailBlurb reads that field.
        showEmailBlurb();

        if (recipients != null && recipientList != null) {
            // The list is rebuilt from scratch on each call, so repeated broadcasts do not
            // duplicate rows.
            recipientList.removeAllViews();
            for (int i = 0; (recipients.size() > 0) && (i < recipients.size()); i++) {
                // Inflated with attachToRoot false so the row gets the list's layout params, and
                // it is added explicitly at the end of the loop.
                View recipientView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.manage_templates_details_recipient_list_item, recipientList, false);
                TextView name = recipientView.findViewById(R.id.template_details_recipient_list_item_name);
                TextView email = recipientView.findViewById(R.id.template_details_recipient_list_item_email);
                TextView role = recipientView.findViewById(R.id.template_details_recipient_list_item_roleName);
                ImageView imageView = recipientView.findViewById(R.id.template_details_recipient_list_item_icon);

                Recipient r = recipients.get(i);
                // The name is picked in order of precedence: the signing group name when the group
                // has users, then the recipient name, then the role name. Example: a blank name
                // with role "Approver" shows "Approver" as the name.
                if (r.getSigningGroupUsers() != null && r.getSigningGroupUsers().size() > 0 && isNotBlank(r.getSigningGroupName())) {
                    name.setText(r.getSigningGroupName());
                } else if (isNotBlank(r.getName())) {
                    name.setText(r.getName());
                } else if (isNotBlank(r.getRoleName())) {
                    name.setText(r.getRoleName());
                }

                // The role appears in parentheses only beside a real name. When the role itself
                // served as the name, it is not repeated.
                if (isNotBlank(r.getName()) && isNotBlank(r.getRoleName())) {
                    role.setText("(" + r.getRoleName() + ")");
                }

                // The email line shows the group email IDs for a signing group, then "hosted by"
                // for an in-person signer with a host, and otherwise the recipient's own email.
                if (r.getSigningGroupUsers() != null && r.getSigningGroupUsers().size() > 0 && isNotBlank(r.getSigningGroupEmailIds())) {
                    email.setText(r.getSigningGroupEmailIds());
                } else if (r.getType() == Recipient.Type.InPersonSigner && isNotBlank(r.getHostName())) {
                    email.setText(String.format(getString(R.string.Recipients_hosted_by), r.getHostName()));
                } else {
                    String recipientEmail = r.getEmail() != null ? r.getEmail().trim() : null;
                    String userEmail = user != null && user.getEmail() != null ? user.getEmail().trim() : null;
                    email.setText(recipientEmail);

                    // The comparison is exact after trimming, and case matters. Only a recipient
                    // whose email matches the current user's gets the cached profile image, when
                    // one exists.
                    if(imageView != null && recipientEmail != null && recipientEmail.equals(userEmail)) {
                        Bitmap imageBitmap = DSApplication.getInstance().getProfileImage();
                        if(imageBitmap != null) {
                            imageView.setImageBitmap(imageBitmap);
                        }
                    }
                }

                // Any of the three fields left blank by the rules above is hidden rather than
                // shown empty.
                if (name.getText() == null || !isNotBlank(name.getText().toString())) {
                    name.setVisibility(View.GONE);
                }

                if (email.getText() == null || !isNotBlank(email.getText().toString())) {
                    email.setVisibility(View.GONE);
                }

                if (role.getText() == null || !isNotBlank(role.getText().toString())) {
                    role.setVisibility(View.GONE);
                }

                recipientList.addView(recipientView);
            }
        }
        // Runs after the views are filled, so the status view reflects the envelope just shown.
        updateDownloadStatusView();
    }

    private void updateDownloadStatusView() {
        if (downloadStatusView != null) {
            // The user, envelope and activity are all set before setDownloadStatusView, which
            // presumably reads them.
            downloadStatusView.setUser(user);
            downloadStatusView.setEnvelope(envelope);
            downloadStatusView.setActivity((DSActivity) getActivity());
            downloadStatusView.setDownloadStatusView();
        }
    }

    /**
     * The blurb parts are only ever made visible here, never hidden.
     */
    private void showEmailBlurb() {
        if (envelope != null && isNotBlank(envelope.getEmailBlurb())) {
            if (messageView != null) {
                messageView.setText(envelope.getEmailBlurb());
                messageView.setVisibility(View.VISIBLE);
            }

            if (messageTitleView != null) {
                messageTitleView.setVisibility(View.VISIBLE);
            }

            if (messageDivider != null) {
                messageDivider.setVisibility(View.VISIBLE);
            }
        }

        // Any recipient with its own email notification hides the whole message container. Because
        // this runs after the blurb step, it overrides the visibility set above.
        if (recipients != null) for (Recipient r : recipients) {
            if (r.getEmailNotification() != null) {
                messageContainer.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Passes the access-denied result up so the host activity's caller sees it.
     */
    private void finishWithAccessDenied() {
        Activity activity = getActivity();
        activity.setResult(ManageOfflineTemplatesPreviewActivity.RESULT_TEMPLATE_ACCESS_DENIED);
        activity.finish();
    }

    @Override public void genericConfirmationBackPressed(String tag) {
        // The same tag leads to the same exit whether the dialog is dismissed with back or
        // confirmed.
        if (tag.equals("TemplateAccessDenied")) {
            finishWithAccessDenied();
        }
    }

    @Override public void genericConfirmationPositiveAction(String tag) {
        if (tag.equals("TemplateAccessDenied")) {
            finishWithAccessDenied();
        }
    }

    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reloads the template from the server and compares it with the stored copy. The only call
     * here passes false, so a refresh never opens the preview by itself.
     */
    private void refreshTemplate(final boolean openPreviewOnFinish) {
        if (getActivity() == null || templateDefinition == null) {
            return;
        }
        setProgressVisible(true);
        // Loader ID 0 keeps this load separate from the download loader (ID 1), which may be
        // started from inside this callback before loader 0 is destroyed.
        getActivity().getSupportLoaderManager().restartLoader(0, null, new TemplateManager.LoadTemplate(templateDefinition, user,false, true) {
            @Override
            public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> data) {
                // Stays true unless a branch below marks the copy stale, starts a download, or
                // fails.
                boolean openPreview = true;
                // State 103 is broadcast when no branch changes it. Example: a template that is
                // not yet downloaded and whose folder is unchanged skips both branches and sends
                // 103.
                int downloadState = 103;

                try {
                    // This local envelope is the freshly loaded copy and shadows the field. The
                    // field is reached through OfflineTemplateDetailsFragment.this.envelope.
                    Envelope envelope = data.get();
                    // The loaded copy takes the stored envelope's ID so that status checks,
                    // downloads and the broadcast all refer to the same template.
                    envelope.setID(OfflineTemplateDetailsFragment.this.envelope.getID());
                    // A folder change marks the stored copy with state 110 and discards it, and
                    // the preview is not opened.
                    if (TemplateStatusUtils.hasFolderChanged(envelope, templateDefinition)) {
                        openPreview = false;
                        downloadState = 110;
                        applyEnvelopeStatus(OfflineTemplateDetailsFragment.this.envelope, 110);
                    } else if (TemplateStatusUtils.isTemplateDownloaded(user, envelope)) {
                        if (TemplateStatusUtils.isTemplateValid(getActivity().getApplicationContext(), envelope)) {
                            downloadState = 100;
                            // a modified template is downloaded again only over Wi-Fi
                            if (TemplateStatusUtils.isTemplateModified(envelope, templateDefinition)
                                    && DSApplication.getInstance().isOnWifi()) {
                                openPreview = false;
                                // The download sends its own broadcast when it finishes. This
                                // callback still broadcasts state 100 first in its finally block.
                                downloadTemplate(envelope, openPreviewOnFinish);
                            }
                        } else {
                            openPreview = false;
                            downloadState = 110;
                            applyEnvelopeStatus(OfflineTemplateDetailsFragment.this.envelope, 110);
                        }
                    }
                } catch (Exception ex) {
                    // A failed load keeps state 103, shows a toast and skips the preview.
                    AppLog.logDebug("com.dalvoza.ink.ManageOfflineTemplatesDetailsFragment", "error loading template: " + ex.getMessage());
                    openPreview = false;
                    Toast.makeText(
                            getActivity().getApplicationContext(),
                            getString(R.string.Templates_failed_refresh), Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on success and failure alike, so the spinner always stops, loader 0 is
                    // released, and the receiver always gets a broadcast.
                    setProgressVisible(false);
                    getActivity().getSupportLoaderManager().destroyLoader(0);
                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                            .sendBroadcast(new Intent()
                                    .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
                                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", downloadState)
                                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID",
                                            OfflineTemplateDetailsFragment.this.envelope != null
                                                    ? OfflineTemplateDetailsFragment.this.envelope.getParcelableEnvelopeId() : null));

                    if (openPreview && openPreviewOnFinish) {
                        openPreview();
                    }
                }
            }
        });
    }

    /**
     * Both callers here pass the field itself. The state is set, the host activity is told the
     * template changed, the stored copy is discarded, the status view is shown as deleted, and the
     * template definition is re-read from the envelope.
     */
    private void applyEnvelopeStatus(Envelope envelope, int downloadState) {
        envelope.setDownloadStatus(downloadState);
        ((ManageOfflineTemplatesDetailsActivity) getActivity()).setTemplateChanged(true);
        // The discard takes this.envelope, the field, before it is reassigned on the next lines.
        TemplateUtils2.discardTemplate(this.envelope, user);
        if (downloadStatusView != null) {
            downloadStatusView.setDeletedState(true);
        }
        this.envelope = envelope;
        templateDefinition = this.envelope.getEnvelopeTemplateDefinition();
    }

    /**
     * Downloads the full template on loader 1 and replaces the stored copy with it. The outcome
     * state is broadcast so the receiver rebuilds the envelope from the new database row.
     */
    private void downloadTemplate(final Envelope envelope, final boolean openPreviewOnFinish) {
        setProgressVisible(true);
        getActivity().getSupportLoaderManager().restartLoader(1, null, new TemplateManager.DownloadTemplate(
                envelope, user,true, true, false) {

            @Override
            public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> data) {
                Envelope newEnvelope;
                boolean openPreview = false;
                int downloadState = 103;
                try {
                    // Set true as soon as the try starts. Any exception below resets it, so only a
                    // fully stored download can open the preview.
                    openPreview = true;
                    newEnvelope = data.get();
                    // The download keeps the stored envelope's ID so that the later database
                    // lookup by that ID finds the new row.
                    newEnvelope.setID(envelope.getID());
                    newEnvelope.setStatus(Envelope.Status.TEMPLATE);
                    downloadState = 100;

                    // The checks run in this order and each later match overwrites the state.
                    // Example: unsupported tabs together with free-form signing end at 112, and a
                    // template with mobile signing disabled ends at 113 whatever matched before.
                    // Each match also removes the documents.
                    if (OfflineDownloadWorker.hasUnsupportedTabs(newEnvelope)) {
                        OfflineDownloadWorker.removeDocuments(newEnvelope);
                        downloadState = 109;
                    }
                    if (OfflineDownloadWorker.hasFreeFormSigning(newEnvelope)) {
                        OfflineDownloadWorker.removeDocuments(newEnvelope);
                        downloadState = 112;
                    }
                    if (DSUtil.isMobileSigningDisabled(getActivity(), newEnvelope)) {
                        OfflineDownloadWorker.removeDocuments(newEnvelope);
                        downloadState = 113;
                    }

                    newEnvelope.setDownloadStatus(downloadState);
                    // The owner and the template definition come from the existing definition, and
                    // the created date is set to today, before the envelope is stored.
                    TemplateStatusUtils.syncOwner(newEnvelope, templateDefinition);
                    newEnvelope.setCreated(DSUtil.getTodaysDate());
                    newEnvelope.setEnvelopeTemplateDefinition(templateDefinition);

                    // The old stored copy is discarded before the new one is inserted under the
                    // same ID.
                    TemplateUtils2.discardTemplate(OfflineTemplateDetailsFragment.this.envelope, user);
                    TemplateModel.createAndInsert(newEnvelope, UserDB.INSTANCE.getDBSession(user));

                    // The field is replaced only after the insert succeeds. A failure leaves the
                    // previous envelope in place.
                    OfflineTemplateDetailsFragment.this.envelope = newEnvelope;
                    ((ManageOfflineTemplatesDetailsActivity) getActivity()).setTemplateChanged(true);

                } catch(Exception ex) {
                    AppLog.logDebug("com.dalvoza.ink.ManageOfflineTemplatesDetailsFragment", "error downloading template: " + ex.getMessage());
                    openPreview = false;
                    Toast.makeText(DSApplication.getInstance(), getString(R.string.Templates_failed_refresh), Toast.LENGTH_LONG).show();
                } finally {
                    // Always releases loader 1 and broadcasts, even on failure, in which case the
                    // last state reached is sent.
                    setProgressVisible(false);
                    getActivity().getSupportLoaderManager().destroyLoader(1);

                    LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                            .sendBroadcast(new Intent()
                                    .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
                                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", downloadState)
                                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID",
                                            OfflineTemplateDetailsFragment.this.envelope != null
                                                    ? OfflineTemplateDetailsFragment.this.envelope.getParcelableEnvelopeId() : null));

                    if (openPreview && openPreviewOnFinish) {
                        openPreview();
                    }
                }

            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 matches the request started by openPreview. The access-denied result is passed
        // on and the host activity finishes.
        if ((requestCode == 100)
                && (resultCode  == ManageOfflineTemplatesPreviewActivity.RESULT_TEMPLATE_ACCESS_DENIED)) {
            Activity activity = getActivity();
            activity.setResult(ManageOfflineTemplatesPreviewActivity.RESULT_TEMPLATE_ACCESS_DENIED);
            activity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so the envelope, user and
        // template definition survive while the views are rebuilt in onCreateView.
        setRetainInstance(true);
        user = DSApplication.getInstance().getCurrentUser();
        // The envelope comes from the same application cache that openPreview writes to.
        envelope = DSApplication.getInstance().getEnvelopeCache().getEnvelope();
        if (envelope != null) {
            templateDefinition = envelope.getEnvelopeTemplateDefinition();
        }
        setHasOptionsMenu(true);
        // The cache work is observed only when the offline signing SDK feature flag is enabled.
        if(DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)){
            enqueueCacheWorker();
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        DSActivity activity = (DSActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            // The title is enabled but set to null, so the action bar shows no text alongside the
            // up arrow.
            ab.setTitle(null);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manage_offline_templates_details,
                container, false);

        title = rootView.findViewById(R.id.template_title);
        descriptionView = rootView.findViewById(R.id.template_description);
        ownerView = rootView.findViewById(R.id.template_owner);
        readMoreView = rootView.findViewById(R.id.template_desc_read_more_or_less);
        subjectView = rootView.findViewById(R.id.template_details_subject);
        messageView = rootView.findViewById(R.id.template_details_message);
        messageDivider = rootView.findViewById(R.id.template_details_divider);
        messageTitleView = rootView.findViewById(R.id.template_details_message_title);
        messageContainer = rootView.findViewById(R.id.template_message_container);
        downloadStatusView = rootView.findViewById(R.id.templates_status_container);
        recipientList = rootView.findViewById(R.id.template_details_recipient_list);
        progressBar = rootView.findViewById(R.id.update_template_progress);

        rootView.findViewById(R.id.view_template).setOnClickListener(this::onViewTemplateClick);
        readMoreView.setOnClickListener(this::onReadMoreClick);
        descriptionView.addOnLayoutChangeListener(this::onDescriptionLayoutChange);

        // Registered with each new view and unregistered in onDestroyView, so a retained fragment
        // whose view is recreated holds only one registration.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(templateDownloadReceiver, new IntentFilter("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE"));

        // Online, the refresh's broadcast triggers populateDetails through the receiver. Offline,
        // the stored envelope is shown directly.
        if(DSApplication.getInstance().isConnected()) {
            refreshTemplate(false);
        } else {
            populateDetails();
        }

        // Shows the current status at once, before any refresh broadcast arrives.
        updateDownloadStatusView();

        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // Paired with the registration in onCreateView, so the receiver never touches views that
        // have been destroyed.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(templateDownloadReceiver);
    }

    @Override public void onResume() {
        super.onResume();

        if (downloadStatusView != null) {
            // Redraws the status on return, since a download may have changed it while the
            // fragment was paused.
            downloadStatusView.setDownloadStatusView();
        }
    }

    /**
     * A marker type passed to the superclass constructor. It declares no members.
     */
    public interface OfflineTemplateDetailsTag {}
}
