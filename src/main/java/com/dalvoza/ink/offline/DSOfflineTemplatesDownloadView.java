/*
 * Shows and drives the offline-download state of one template inside an inflated row: status text,
 * a last-synced line, an action icon, a progress bar, a state icon and a warning area. Callers set
 * the envelope, user and activity, then call setDownloadStatusView, which reads the stored
 * template record on an io thread and maps its status code to one of the display states on the
 * main thread. A click on the action icon is debounced, optionally refreshes account settings, and
 * then downloadOrRemoveTemplate picks download or remove from how the icon currently looks. That
 * mode is set by the show methods, so the icon's look is the shared state. Results of downloads
 * and removals reach other screens as local broadcasts.
 */
package com.dalvoza.ink.offline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Setting;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.db.TemplateModel;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.R;
import com.dalvoza.ink.worker.TemplateDownloadWorker;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.offline4.TemplateCacheManager;
import app.config3.EventHandler;
import app.config.FeatureFlag;
import usecase.CacheTemplateUseCase;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.prefs2.SharedPrefsFactory;
import app.envelope.TemplateStatusUtils;
import app.envelope.TemplateUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/** View to allow download of a Template. */
public class DSOfflineTemplatesDownloadView extends InjectableTemplatesDownloadView {
  /**
   * Log tag passed to every AppLog call in this class.
   */
  private static final String TAG = "DSOfflineTemplatesDownloadView";

  /**
   * Set by every constructor before initViews runs, and used for strings, drawables, analytics and
   * the application context for broadcasts.
   */
  private Context context;
  /**
   * Used for the per-user DB session and the template loader; downloadOrRemoveTemplate returns
   * early while it is null.
   */
  private User user;
  /**
   * The template shown by this view; its ID keys the DB lookup, so setDownloadStatusView and a
   * click do nothing until it is set with an ID.
   */
  private Envelope envelope;
  /**
   * Needed for analytics on download, the access-denied dialog and the loader manager;
   * loadTemplateDefinition returns early while it is null.
   */
  private DSActivity activity;
  /**
   * Shared by setDownloadStatusView and downloadOrRemoveTemplate; each cancels the previous lookup
   * before starting its own, so only the latest lookup's result reaches the UI.
   */
  private Subscription lookupSubscription;
  private View statusSubContainer;
  private LinearLayout warningContainer;
  private TextView statusText;
  private TextView lastSyncedText;
  private TextView actionIcon;
  private ProgressBar progressBar;
  private ImageView downloadStateIcon;
  /**
   * Loaded on first use by showDefaultIcon, showSuccessIcon and showErrorIcon, then reused.
   */
  private Drawable defaultDownloadDrawable;
  private Drawable successDrawable;
  private Drawable errorDrawable;
  /**
   * Set in fetchAccountSettings and cancelled as soon as downloadOrRemoveTemplate runs.
   */
  private Subscription accountSettingsSubscription;
  /**
   * Time of the last accepted click, from SystemClock.elapsedRealtime; the first click passes once
   * the device has been up for at least a second.
   */
  private long lastClickTime = 0;
  /**
   * Each of these is cancelled before a new create or delete request replaces it.
   */
  private Subscription createSubscription;
  private Subscription deleteSubscription;

  /**
   * Neither field is assigned in this class; both must be set before a click reaches the create or
   * remove callbacks, which call them.
   */
  CacheTemplateUseCase downloadManager;
  EventHandler featureFlags;

  /**
   * Each constructor stores the context and inflates the layout into this view, so the child views
   * exist right after construction.
   */
  public DSOfflineTemplatesDownloadView(Context context) {
    super(context);
    this.context = context;
    initViews(context);
  }

  public DSOfflineTemplatesDownloadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews(context);
  }

  public DSOfflineTemplatesDownloadView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initViews(context);
  }

  /**
   * Swaps the status area and the warning area. The deleted warning text is written whatever the
   * flag is, but it is only visible when the flag is true.
   */
  public void setDeletedState(boolean isTemplateDeleted) {
    if (statusSubContainer != null) {
      statusSubContainer.setVisibility(
          isTemplateDeleted ? View.INVISIBLE : View.VISIBLE);
    }
    if (warningContainer != null) {
      warningContainer.setVisibility(isTemplateDeleted ? View.VISIBLE : View.INVISIBLE);
      String deletedWarning = context.getString(R.string.Templates_deleted_warning);
      setWarningText(deletedWarning);
    }
  }

  public DSActivity getActivity() {
    return activity;
  }

  /**
   * setDeletedState runs first because it writes the deleted warning. The unsupported-tabs text
   * then overwrites it; in the other order the deleted text would remain.
   */
  public void showUnsupportedTabsError(boolean isTemplateDeleted) {
    setDeletedState(isTemplateDeleted);
    String unsupportedTabs =
        context.getString(R.string.Templates_ErrorTemplateWithUnsupportedTabs);
    setWarningText(unsupportedTabs);
  }

  public void setActivity(DSActivity activity) {
    this.activity = activity;
  }

  /**
   * Does nothing without an envelope ID. The lookup runs on an io thread, and the display is
   * updated on the main thread.
   */
  public void setDownloadStatusView() {
    if(envelope != null && envelope.getID() != null) {
      try {
        if (this.lookupSubscription != null) {
          this.lookupSubscription.unsubscribe();
        }

        this.lookupSubscription = lookupTemplateObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new SingleSubscriber<TemplateModel>() {
                  @Override
                  public void onSuccess(final TemplateModel templateModel) {
                    AppLog.logDebug(TAG, "setDownloadStatusView: lookupTemplateFromDB completed successfully");

                    if (templateModel != null) {
                      // Stored status codes are mapped to display states. Any code not listed,
                      // such as 107, falls to the not-downloaded display.
                      switch (templateModel.getDownloadStatus()) {
                        case 100:
                          showDownloadedState();
                          break;
                        case 101:
                        case 102:
                          showDownloadingState();
                          break;
                        case 103:
                        case 104:
                        case 106:
                          showDownloadErrorState();
                          break;
                        case 105:
                          showDefaultState();
                          break;
                        case 109:
                        case 112:
                        case 113:
                          showUnsupportedTabsError(true);
                          break;
                        case 110:
                          setDeletedState(true);
                          break;
                        default:
                          showNotDownloadedState();
                          break;
                      }
                    } else {
                      // With no stored record, the envelope's own status decides: only 110 gives
                      // the deleted warning, and anything else shows not downloaded.
                      if (EnvelopeUtils2.downloadStatusOf(envelope).intValue() != 110) {
                        showNotDownloadedState();
                      } else {
                        setDeletedState(true);
                      }
                    }
                  }

                  @Override
                  public void onError(Throwable throwable) {
                    AppLog.logErrorThrowable(
                        TAG, "setDownloadStatusView: error in lookupTemplateFromDB", throwable);
                    showDownloadErrorState();
                  }
                });
      } catch (Exception exception) {
        // Catches exceptions thrown while building the subscription chain, as opposed to errors
        // delivered to onError.
        AppLog.logErrorThrowable(TAG, "error setting download view: ", exception);
        showDownloadErrorState();
      }
    }
  }
  public void setEnvelope(Envelope envelope) {
    this.envelope = envelope;
  }

  public void setUser(User user) {
    this.user = user;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Only the lookup, whose result drives this view, is dropped. The create, delete and settings
    // requests carry on, so a download or removal already under way still completes.
    if (lookupSubscription != null) {
      lookupSubscription.unsubscribe();
    }
  }

  /**
   * When online, refreshes account settings first, then continues on completion or on error alike,
   * so a failed refresh never blocks the action. onNext values are ignored. When offline, it goes
   * straight on.
   */
  private void fetchAccountSettings() {
    if (DSApplication.getInstance().isConnected()) {
      accountSettingsSubscription =
          Setting.getAccountSettingsObservable()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                      downloadOrRemoveTemplate();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                      downloadOrRemoveTemplate();
                    }

                    @Override
                    public void onNext(Object o) {}
                  });
    } else {
      downloadOrRemoveTemplate();
    }
  }

  /**
   * Returns silently unless envelope ID, user and context are all present.
   */
  private void downloadOrRemoveTemplate() {
    if (this.envelope == null
        || this.envelope.getID() == null
        || this.user == null
        || this.context == null) {
      return;
    }

    // By now the settings request has finished or was never made; cancelling it releases the
    // subscription.
    if (this.accountSettingsSubscription != null) {
      this.accountSettingsSubscription.unsubscribe();
    }

    // The access check comes before any DB work. The dialog flag is whether offline signing is
    // enabled.
    if (!SharedPrefsFactory.manageTemplatesStore(context).hasTemplateAccess()) {
      // The flag passed to the dialog is true exactly when offline signing is enabled.
      if (EnvelopeUtils2.isOfflineSigningEnabled()) {
        showAccessRevokeDialog(true);
      } else {
        showAccessRevokeDialog(false);
      }

      return;
    }

    try {
      // check whether template is already in DB
      if (this.lookupSubscription != null) {
        this.lookupSubscription.unsubscribe();
      }

      // A fresh lookup decides whether an existing record is reused for a download or deleted for
      // a removal.
      this.lookupSubscription =
          lookupTemplateObservable()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                  new SingleSubscriber<TemplateModel>() {
                    @Override
                    public void onSuccess(final TemplateModel templateModel) {
                      AppLog.logDebug(TAG, "downloadOrRemoveTemplate: lookupTemplateFromDB completed successfully");

                      // The mode comes from the icon's current look. Empty text with a left
                      // drawable means download, and the remove text with no drawable means
                      // remove. If neither matches, the lookup result is ignored.
                      if (isDownloadActionShown()) {
                        // Returns without changing the display when there is no connection.
                        if (!DSApplication.getInstance().isConnectedThrowToast()) {
                          return;
                        }

                        DSAnalyticsUtil.getTrackerInstance(getActivity())
                            .track(
                                AnalyticsEvent.Download_Template,
                                FeatureArea.Offline_Templates,
                                AnalyticsProperty.Source,
                                "Details");

                        // The downloading display is shown before the DB write, so the UI changes
                        // at once rather than after the io work.
                        showDownloadingState();

                        Envelope template = null;

                        // An existing record is reused, set to status 102 (shown as downloading by
                        // setDownloadStatusView) and given the current envelope's definition.
                        // Otherwise a new template envelope is built from the shown envelope and
                        // its ID.
                        if (templateModel != null) {
                          template = templateModel.getTemplate();
                          template.setDownloadStatus(102);
                          template.setEnvelopeTemplateDefinition(envelope.getEnvelopeTemplateDefinition());
                        } else {
                          template = DownloadedTemplatesFragment.createTemplateEnvelope(envelope, envelope.getID());
                        }

                        if (createSubscription != null) {
                          createSubscription.unsubscribe();
                        }

                        // template is assigned more than once, so it is not effectively final; the
                        // anonymous subscriber below can only capture this final alias.
                        Envelope envelopeCopy = template;
                        createSubscription = createTemplateInDbObservable(template)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Envelope>() {
                              @Override
                              public void onSuccess(Envelope createdTemplate) {
                                // The feature flag chooses the path. With the flag, the use case
                                // is run with the alias's parcelable ID. Without it, the worker
                                // request is enqueued with the created template's ID, or with null
                                // when it has none.
                                if (featureFlags.isValid(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
                                  downloadManager.execute(envelopeCopy.getParcelableEnvelopeId().toString());
                                } else {
                                  TemplateDownloadWorker.enqueueDownloadRequest(1, createdTemplate.getParcelableEnvelopeId() != null? createdTemplate.getParcelableEnvelopeId().toString() : null);
                                }
                              }

                              @Override
                              public void onError(Throwable throwable) {
                                handleError("downloadOrRemoveTemplate: error in createTemplateInDB", throwable);
                              }
                            });
                      } else if (isRemoveActionShown()) {

                        // Removal happens only when a stored template exists; otherwise the click
                        // has no effect.
                        if (templateModel != null && templateModel.getTemplate() != null) {

                          if (featureFlags.isValid(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
                            TemplateCacheManager.INSTANCE.fetchCachedTemplate(
                                templateModel.getTemplate().getID().toString());
                          }

                          if (deleteSubscription != null) {
                            deleteSubscription.unsubscribe();
                          }

                          deleteSubscription = deleteTemplateFromDbObservable(templateModel.getTemplate())
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new SingleSubscriber<Envelope>() {
                                @Override
                                public void onSuccess(Envelope updatedTemplate) {
                                  // When online, the definition is reloaded and
                                  // loadTemplateDefinition sends the broadcast. When offline,
                                  // status 0 is broadcast directly with the deleted flag set.
                                  // Analytics are tracked in both cases.
                                  if (DSApplication.getInstance().isConnected()) {
                                    loadTemplateDefinition();
                                  } else {
                                    sendStatusBroadcast(
                                        context.getApplicationContext(),
                                        0,
                                        updatedTemplate,
                                        true);
                                  }
                                  DSAnalyticsUtil.getTrackerInstance(context)
                                      .track(
                                          AnalyticsEvent.Remove_Downloaded_Template_Details,
                                          FeatureArea.Offline_Templates);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                  handleError("downloadOrRemoveTemplate: error in deleteTemplateFromDB", throwable);
                                }
                              });
                        }
                      }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                      // Lookup failures and exceptions raised while building the chain both end in
                      // handleError, which shows the error display and broadcasts status 106.
                      handleError("downloadOrRemoveTemplate: error downloading or removing template: ", throwable);
                    }
                  });
    } catch (Exception exception) {
      handleError("downloadOrRemoveTemplate: error downloading or removing template: ", exception);
    }
  }

  /**
   * Clears the drawable's invalidation callback before it is cached and shared across icon
   * updates.
   */
  private Drawable loadDrawable(int drawableId) {
    Drawable drawable =
        ContextCompat.getDrawable(context, drawableId);

    drawable.setCallback(null);
    return drawable;
  }

  private void hideDownloadIcon() {
    if (downloadStateIcon != null) {
      downloadStateIcon.setVisibility(GONE);
    }
  }

  /**
   * Inflates with this view as the root, so the layout's children attach here. The click listener
   * is added only if the action icon exists in the layout.
   */
  private void initViews(Context context) {
    View view =
        LayoutInflater.from(context).inflate(R.layout.offline_templates_custom_download_view, this);
    statusSubContainer = view.findViewById(R.id.templates_status_sub_container);
    warningContainer = view.findViewById(R.id.templates_warning_container);
    statusText = view.findViewById(R.id.template_status);
    lastSyncedText = view.findViewById(R.id.template_last_synced_time);
    actionIcon = view.findViewById(R.id.templates_list_item_action_icon);
    if (actionIcon != null) {
      actionIcon.setOnClickListener(v -> DSOfflineTemplatesDownloadView.this.onActionIconClicked(v));
    }
    progressBar = view.findViewById(R.id.template_download_progressbar);
    downloadStateIcon = view.findViewById(R.id.templates_state_icon);
  }

  /**
   * Matches the look set by showDownloadActionIcon: index 0 of getCompoundDrawables is the left
   * drawable, and the text is null. Whitespace-only text also counts as empty.
   */
  private boolean isDownloadActionShown() {
    return (actionIcon != null)
        && (actionIcon.getText() == null || actionIcon.getText().toString().trim().equals(""))
        && (actionIcon.getCompoundDrawables()[0] != null);
  }

  /**
   * Matches the look set by showRemoveActionIcon: the trimmed text equals the current locale's
   * remove string and there is no left drawable. If either show method changes, the matching check
   * must change with it.
   */
  private boolean isRemoveActionShown() {
    return (actionIcon != null)
        && (actionIcon.getText() != null )
        && (actionIcon.getText().toString().trim().equals(context.getString(R.string.Templates_remove_msg)))
        && (actionIcon.getCompoundDrawables()[0] == null);
  }

  /**
   *
   * @param envelope the template to be inserted in db
   * @param subscriber the subscriber on which onSuccess or onError is invoked after the operation has completed
   */
  private void createTemplateInDb(Envelope envelope, SingleSubscriber subscriber) {
    // Runs on the thread chosen by subscribeOn. Any exception goes to onError, so the Single
    // reports failure instead of throwing. On success it emits the same envelope that was
    // inserted.
    try {
      TemplateModel.createAndInsert(
          envelope, UserDB.INSTANCE.getDBSession(user));
      subscriber.onSuccess(envelope);
    } catch (Exception exception) {
      subscriber.onError(exception);
    }
  }

  /**
   *
   * @param envelope the template to be deleted from db
   * @param subscriber the subscriber on which onSuccess or onError is invoked after the operation has completed
   */
  private void deleteTemplateFromDb(Envelope envelope, SingleSubscriber subscriber) {
    // Emits the envelope that was passed in, not a fresh copy, after discardTemplate returns.
    try {
      TemplateUtils2.discardTemplate(
          envelope, user);
      subscriber.onSuccess(envelope);
    } catch (Exception exception) {
      subscriber.onError(exception);
    }
  }

  private void onActionIconClicked(View view) {
    // ignore clicks that come within a second of the previous one
    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
    lastClickTime = SystemClock.elapsedRealtime();
    fetchAccountSettings();
  }

  /**
   *
   * @param subscriber subscriber to be invoked when lookup has finished after success/error etc
   */
  private void lookupTemplateFromDb(SingleSubscriber subscriber) {
    // Callers treat a null result as meaning no stored record exists for the envelope's ID.
    try {
      subscriber.onSuccess(
          TemplateModel.lookup(
              envelope.getID(),
              UserDB.INSTANCE.getDBSession(user)));
    } catch (Exception exception) {
      subscriber.onError(exception);
    }
  }

  private Single<TemplateModel> lookupTemplateObservable() {
    // Single.create defers the lookup until subscription, so the DB work runs on the scheduler
    // given to subscribeOn and not on the caller's thread.
    return Single.create(suscriber -> lookupTemplateFromDb(suscriber));
  }

  /**
   *
   * @param envelope the template that should be created in db
   * @return the single that calls onSuccess or onError after the operation has completed
   */
  private Single<Envelope> createTemplateInDbObservable(Envelope envelope) {
    return Single.create(suscriber -> createTemplateInDb(envelope, suscriber));
  }

  /**
   *
   * @param envelope the template that is to be deleted from db
   * @return the single that calls onSuccess or onError after the operation has completed
   */
  private Single<Envelope> deleteTemplateFromDbObservable(Envelope envelope) {
    return Single.create(suscriber -> deleteTemplateFromDb(envelope, suscriber));
  }

  /**
   * Only forwards to broadcastDownloadStatus.
   */
  private static void sendStatusBroadcast(
      Context context, int status, Envelope template, boolean isDeletedState) {
    broadcastDownloadStatus(context, status, template, isDeletedState);
  }

  private static void broadcastDownloadStatus(
      Context context, int status, Envelope template, boolean isDeletedState) {
    // The broadcast is silently dropped unless context, template and template ID are all present.
    // For example, loadTemplateDefinition passes a null template when result.get() throws, and
    // then nothing is sent.
    if (context != null && template != null && template.getID() != null) {
      Intent statusIntent =
          new Intent()
              .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
              .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", status)
              .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID", template.getParcelableEnvelopeId())
              .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DELETED", isDeletedState);

      // LocalBroadcastManager delivers the intent only to receivers registered in this app
      // process.
      LocalBroadcastManager.getInstance(context).sendBroadcast(statusIntent);
    }
  }

  /**
   * Sets exactly the combination that isDownloadActionShown tests: a left download drawable and
   * null text.
   */
  private void showDownloadActionIcon() {
    if (actionIcon != null) {
      actionIcon.setVisibility(VISIBLE);
      actionIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0);
      actionIcon.setText(null);
      actionIcon.invalidate();
    }
  }

  /**
   * Sets exactly the combination that isRemoveActionShown tests: no drawables and the remove
   * string as text.
   */
  private void showRemoveActionIcon() {
    if ((actionIcon != null) && (context != null)) {
      actionIcon.setVisibility(VISIBLE);
      actionIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      actionIcon.setText(context.getString(R.string.Templates_remove_msg));
      actionIcon.invalidate();
    }
  }

  private void hideActionIcon() {
    if (actionIcon != null) {
      actionIcon.setVisibility(GONE);
    }
  }

  /**
   * Show default state when template is not downloadedd
   */
  private void showNotDownloadedState() {
    // Unlike showDownloadErrorState, this hides the state icon instead of showing the error icon.
    setNotDownloadedStatusText();
    setTemplateStatusSubTextState(GONE);
    setProgressBarState(GONE);
    showDownloadActionIcon();
    hideDownloadIcon();
  }

  /**
   * Leaves the status text and the last-synced line as they were; only the progress bar, action
   * icon and state icon change.
   */
  private void showDefaultState() {
    setProgressBarState(GONE);
    showDownloadActionIcon();
    showDefaultIcon();
  }

  /**
   * Show downloaded state
   */
  private void showDownloadedState() {
    // Showing the remove icon makes the next click take the remove branch in
    // downloadOrRemoveTemplate.
    setDownloadedStatusText();
    setTemplateStatusSubTextState(VISIBLE);
    updateLastSyncedText();
    setProgressBarState(GONE);
    showRemoveActionIcon();
    showSuccessIcon();
  }

  private void showSuccessIcon() {
    if (successDrawable == null) {
      successDrawable = loadDrawable(R.drawable.ic_download_success);
    }
    setDownloadTagState(successDrawable);
  }

  private void showDownloadErrorState() {
    setNotDownloadedStatusText();
    setTemplateStatusSubTextState(GONE);
    setProgressBarState(GONE);
    showDownloadActionIcon();
    showErrorIcon();
  }

  private void showDownloadingState() {
    setDownloadingStatusText();
    setTemplateStatusSubTextState(GONE);
    // The progress bar appears only while connected.
    setProgressBarState(
        DSApplication.getInstance().isConnected() ? VISIBLE : GONE);
    // A GONE view receives no clicks, so no download or remove can start until another state shows
    // the icon again.
    hideActionIcon();
    showDefaultIcon();
  }

  private void showErrorIcon() {
    if (errorDrawable == null) {
      errorDrawable = loadDrawable(R.drawable.ic_download_error);
    }
    setDownloadTagState(errorDrawable);
  }

  private void showDefaultIcon() {
    if (defaultDownloadDrawable == null) {
      defaultDownloadDrawable = loadDrawable(R.drawable.ic_download_default);
    }
    setDownloadTagState(defaultDownloadDrawable);
  }

  /**
   * The broadcast carries the shown envelope, not the template being created or deleted. Status
   * 106 is one of the codes that setDownloadStatusView maps to the error display.
   */
  private void handleError(String message, Throwable throwable) {
    AppLog.logErrorThrowable(TAG, message, throwable);
    showDownloadErrorState();
    sendStatusBroadcast(
        context.getApplicationContext(), 106, envelope, false);
  }

  /** Set not downloaded status text on TextView */
  private void setNotDownloadedStatusText() {
    if (statusText != null && context != null) {
      statusText.setText(context.getString(R.string.Templates_downloaded_default_status_msg));
    }
  }


  /**
   * Gets the created date from the envelope object and sets the last synced text, using the
   * "today" form with only the time if the template was synced today, else with date and time.
   */
  private void updateLastSyncedText() {
    String itemLastSynced;
    String hoursTextToday;
    String hoursText;
    String dateText;
    try {
      // The created time is formatted and parsed again with minute precision, then year and
      // day-of-year are compared. Example: created at 23:50 and checked at 00:10 the next day
      // gives different days, so the date-and-time form is used.
      if (lastSyncedText != null && envelope != null && envelope.getCreated() != null) {
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm", Locale.getDefault());
        DateFormat hoursFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());

        String dateTimeNow = dateTimeFormat.format(new Date());
        String dateTimeCreated = dateTimeFormat.format(envelope.getCreated());
        hoursText = hoursFormat.format(envelope.getCreated());
        dateText = dateFormat.format(envelope.getCreated());

        Date dateNow = dateTimeFormat.parse(dateTimeNow);
        Date dateCreated = dateTimeFormat.parse(dateTimeCreated);

        Calendar calendarCreated = Calendar.getInstance();
        calendarCreated.setTime(dateCreated);

        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(dateNow);

        boolean isCreatedToday =
            (calendarToday.get(Calendar.YEAR) == calendarCreated.get(Calendar.YEAR))
                && (calendarToday.get(Calendar.DAY_OF_YEAR) == calendarCreated.get(Calendar.DAY_OF_YEAR));

        if (isCreatedToday) {
          hoursTextToday = hoursText;
          itemLastSynced =
              context.getString(R.string.Templates_last_synced_today_at, hoursTextToday);
        } else {
          itemLastSynced = context.getString(R.string.Templates_last_synced, dateText, hoursText);
        }
        lastSyncedText.setText(itemLastSynced);
      }

    } catch (Exception e) {
      // Any formatting or parsing failure is logged, and the last-synced text keeps its previous
      // value.
      AppLog.logErrorThrowable(TAG, "error parsing date information: ", e);
    }
  }

  /**
   * Set downloaded status text on TextView
   */
  private void setDownloadedStatusText() {
    if (statusText != null && context != null) {
      statusText.setText(context.getString(R.string.Templates_downloaded_success_status_msg));
    }
  }

  /**
   * Set downloading status text on TextView
   */
  private void setDownloadingStatusText() {
    if (statusText != null && context != null) {
      statusText.setText((context.getString(R.string.Templates_downloading_status_msg)));
    }
  }

  private void showAccessRevokeDialog(boolean isRevoked) {
    try {
      // A ClassCastException from showing the dialog is routed to handleError, which shows the
      // error display and broadcasts status 106.
      TemplateUtils2.showTemplateAccessDenied(getActivity(), isRevoked);
    } catch (ClassCastException e) {
      handleError("error in showing access revoke dialog ", e);
    }
  }

  private void setDownloadTagState(Drawable drawable) {
    // Makes the state icon visible again, undoing hideDownloadIcon.
    if (downloadStateIcon != null) {
      downloadStateIcon.setVisibility(VISIBLE);
      downloadStateIcon.setImageDrawable(drawable);
    }
  }

  private void setProgressBarState(int visibility) {
    if (progressBar != null) {
      progressBar.setVisibility(visibility);
    }
  }

  private void setTemplateStatusSubTextState(int visibility) {
    if (lastSyncedText != null) {
      lastSyncedText.setVisibility(visibility);
    }
  }

  private void setWarningText(String warning) {
    if (warningContainer != null) {
      ((TextView) warningContainer.findViewById(R.id.templates_warning_textview)).setText(warning);
    }
  }

  /**
   * Find the template definition from its ID and fetch that template in a background thread.
   */
  private void loadTemplateDefinition() {
    // Returns without any broadcast if the activity, envelope or template definition is missing.
    if (getActivity() == null || envelope == null || envelope.getEnvelopeTemplateDefinition() == null) {
      return;
    }

    TemplateManager.LoadTemplate loader =
        new TemplateManager.LoadTemplate(
            envelope.getEnvelopeTemplateDefinition(), user, false, true) {
          @Override
          public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> result) {
            Envelope template = null;
            int downloadStatus = 0;

            try {
              template = result.get();
              // The loaded template takes the shown envelope's ID, so the broadcast carries that
              // ID.
              template.setID(DSOfflineTemplatesDownloadView.this.envelope.getID());
              // If the folder changed, the status becomes 110 and the deleted warning is shown;
              // otherwise the status stays 0.
              boolean isTemplateDeleted =
                  TemplateStatusUtils.hasFolderChanged(
                      template, DSOfflineTemplatesDownloadView.this.envelope.getEnvelopeTemplateDefinition());

              if (isTemplateDeleted) {
                downloadStatus = 110;
                DSOfflineTemplatesDownloadView.this.setDeletedState(true);
              }
            } catch (Exception e) {
              AppLog.logErrorThrowable(TAG, "error loading template definition: ", e);
            } finally {
              // Runs whether or not loading failed. It destroys loader 0 and broadcasts the
              // status, which is dropped when template is still null.
              DSOfflineTemplatesDownloadView.this.getActivity().getSupportLoaderManager().destroyLoader(0);
              sendStatusBroadcast(
                  DSOfflineTemplatesDownloadView.this.context.getApplicationContext(),
                  downloadStatus, template, false);
            }
          }
        };

    // Loader ID 0 matches the ID destroyed in onLoadFinished. restartLoader replaces any existing
    // loader with that ID, so repeated removals start a new load each time.
    getActivity().getSupportLoaderManager().restartLoader(0, null, loader);
  }

}
