/*
 * Hosts the template list fragment and, when a template is picked, prepares it on an IO thread and
 * then starts offline signing through the SDK, opens the template builder, or shows an
 * access-denied dialog. List data lives in a FolderListViewModel, and the four get/set methods
 * pick its envelope or folder list by which child fragment is asking. mTemplateClickInProgress is
 * set before a selection starts and cleared in both outcomes, so a second tap is ignored
 * meanwhile. When offline signing completes, the envelope is stored under the SDK's signed id and
 * marked for sync, and the activity hands over to the home screen.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.androidsdk.exceptions.DSTemplateException;
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.db.EnvelopeModel;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.TemplateStatusUtils;
import app.envelope.TemplateUtils2;

import app.offline4.OfflineBridge;
import app.offline4.TemplateCacheManager;

import androidx.core.util.Pair;

import app.prefs2.SharedPrefsFactory;

import jalreto.OfflineInfo;
import jalreto.SigningEvent;

import usecase.OfflineAnalyticsUseCase;

import rx.Completable;
import rx.Single;
import rx.SingleSubscriber;

import signing.FolderListViewModel;

import java.util.ArrayList;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ManageTemplatesActivity extends BaseInjectedActivity implements ManageTemplatesFragment.TemplatesInterface, ConfirmationDialogFragment.ConfirmationListener {

  /**
   * Tag passed to every AppLog call in this class.
   */
  public static final String logTag = "ManageTemplatesActivity";

  /**
   * Receives the offline signing events; it is dereferenced without a null check, so it must be
   * set before startOfflineTemplateSigning or its listener callbacks run.
   */
  OfflineAnalyticsUseCase eventBus;

  // private data
  private Fragment mCurrentFragment;
  private User mCurrentUser;
  /**
   * True only when onCreate received a saved state; onStart reads it once and then clears it.
   */
  private boolean savedStateExists;
  private FolderListViewModel mTemplateViewModel;
  /**
   * Double-tap guard for onEnvelopeSelected: true from the moment a clone is started until its
   * subscriber gets onSuccess or onError.
   */
  private boolean mTemplateClickInProgress;

  @Override
  public void onBackPressed() {
    // The fragment gets the first chance: if it navigates up out of a folder, the back press is
    // consumed and the activity stays open.
    if (!isFragmentHandlingBack()) {
      setResult(Activity.RESULT_CANCELED);
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mCurrentUser = DSApplication.getInstance().getCurrentUser();
    setContentView(R.layout.activity_manage_template);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayShowCustomEnabled(true);
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeAsUpIndicator(R.drawable.ic_close_dark);
    }
    // Scoping the view model to this activity keeps the envelope and folder lists across
    // configuration changes, so the list fragments can read them back after recreation.
    mTemplateViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(FolderListViewModel.class);
    savedStateExists = savedInstanceState != null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    switch (requestCode)
    {
      // Request code 1 is the rc value passed to startActivityForResult when the clone path
      // returned 1; a cancelled builder then cancels this screen too, while other codes, including
      // 2, go to the superclass.
      case 1:
        if (resultCode == RESULT_CANCELED) {
          finishWithResult(RESULT_CANCELED);
        }
        break;

      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * Finishes the activity
   * @param resultCode The result code with which to finish
   */
  private void finishWithResult(int resultCode)
  {
    setResult(resultCode);
    finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
    FragmentManager fm = getSupportFragmentManager();
    String fragmentTag = ManageTemplatesFragment.TAG;
    // Reuses the fragment the FragmentManager already holds under the tag, creating one only on
    // the first start.
    mCurrentFragment = fm.findFragmentByTag(fragmentTag);
    if (mCurrentFragment == null)
    {
      mCurrentFragment = ManageTemplatesFragment.newInstance();
    }
    ((ManageTemplatesFragment)mCurrentFragment).setSwipeEnabled(savedStateExists);
    savedStateExists = false;

    FragmentTransaction ft = fm.beginTransaction();
    // replace keeps exactly one fragment in R.id.content even though this runs on every onStart.
    ft.replace(R.id.content, mCurrentFragment, fragmentTag);
    ft.commit();
  }

  @Override
  public void onUserLeaveHint() 
  {
    // Lets the fragment ready itself for the next resume when the user leaves via home or recents.
    if (mCurrentFragment != null)
    {
      ((ManageTemplatesFragment)mCurrentFragment).prepareForResume();
    }
  }

  @Override
  public void setLoadingState(boolean isLoading) {
    View toolbarLogo = findViewById(R.id.toolbar_logo);
    if (toolbarLogo != null) {
      toolbarLogo.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void setEnvelopesFor(Fragment templatesInterface, ArrayList<Envelope> envelopes) 
  {
    // Envelope lists are routed by fragment type: TemplatesListFragment maps to the view model's
    // envelopes and PendingTemplatesListFragment to its pending envelopes; any other fragment, or
    // a missing view model, is ignored.
    if (mCurrentFragment instanceof ManageTemplatesFragment && mTemplateViewModel != null) 
    {
      if (templatesInterface instanceof TemplatesListFragment)
      {
        mTemplateViewModel.setEnvelopes(envelopes);
      }
      else if (templatesInterface instanceof PendingTemplatesListFragment)
      {
        mTemplateViewModel.setPendingEnvelopes(envelopes);
      }
    }
  }
  
  @Override
  public ArrayList<Envelope> getEnvelopesFor(Fragment templatesInterface) 
  {
    if (mCurrentFragment instanceof ManageTemplatesFragment && mTemplateViewModel != null) 
    {
      if (templatesInterface instanceof TemplatesListFragment)
      {
        return mTemplateViewModel.getEnvelopes();
      }
      else if (templatesInterface instanceof PendingTemplatesListFragment)
      {
        return mTemplateViewModel.getPendingEnvelopes();
      } 
    }
    // Null means the caller is neither list fragment type, or the host fragment or view model is
    // not ready.
    return null;
  }

  @Override
  public ArrayList<Folder> getFoldersFor(Fragment templatesInterface) 
  {
    if (mCurrentFragment instanceof ManageTemplatesFragment && mTemplateViewModel != null) 
    {
      if (templatesInterface instanceof TemplatesListFragment)
      { 
        // For folders the mapping differs: TemplatesListFragment uses the archived folders and
        // PendingTemplatesListFragment uses the plain folders, mirrored by setFoldersFor.
        return mTemplateViewModel.getArchivedFolders();
      }
      else if (templatesInterface instanceof PendingTemplatesListFragment)
      {
        return mTemplateViewModel.getFolders();
      }
    }
    return null;
  }

  @Override
  public void setFoldersFor(Fragment templatesInterface, ArrayList<Folder> folders) 
  {
    if (mCurrentFragment instanceof ManageTemplatesFragment && mTemplateViewModel != null) 
    {
      if (templatesInterface instanceof TemplatesListFragment)
      {
        mTemplateViewModel.setArchivedFolders(folders);
      }
      else if (templatesInterface instanceof PendingTemplatesListFragment)
      {
        mTemplateViewModel.setFolders(folders);
      }
    }
  }

  @Override
  public void openEnvelope(Envelope envelope, View view) { }

  @Override
  public void onEnvelopeSelected(Envelope envelope) {
    if (mTemplateClickInProgress) {
      AppLog.logDebug(logTag, "double tap detected, mTemplateClickInProgress: " + mTemplateClickInProgress);
      return;
    }

    // When offline, the downloaded template ids are reloaded first; the success path later asks
    // the same TemplateCacheManager whether the cloned template is available offline.
    if (!DSApplication.getInstance().isConnected()) {
      TemplateCacheManager.INSTANCE.loadDownloadedTemplateIds();
    }

    // Set before subscribing so that a tap arriving while the clone runs on the IO thread hits the
    // guard above.
    mTemplateClickInProgress = true;

    // clone the template
    cloneTemplateObservable(envelope)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new SingleSubscriber<Pair>() {
        @Override
        public void onSuccess(Pair cloneTemplate) {
          mTemplateClickInProgress = false;
          // The Pair's first value is the response code from cloneTemplate: 1 after a clone was
          // inserted locally, 2 for the original envelope while online, 3 when offline signing is
          // disabled.
          if (cloneTemplate != null && cloneTemplate.first instanceof Integer) {
            int rc = (Integer) cloneTemplate.first;
            Activity currentActivity = DSApplication.getInstance().getCurrentActivity();
            // Nothing is shown when no activity is current, even though the guard was already
            // cleared.
            if (currentActivity != null) {
              // use the response code
              switch (rc) {
                case 1:
                case 2:
                  Intent intent;
                  // Codes 1 and 2 act only when the second value is an Envelope; it is put in the
                  // envelope cache before either the SDK or BuildTemplateActivity takes over.
                  if (cloneTemplate.second instanceof Envelope) {
                    Envelope envelopeClone = (Envelope) cloneTemplate.second;
                    DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelopeClone);

                    // Offline signing is chosen only when the template definition id exists and
                    // TemplateCacheManager reports that id as downloaded; otherwise the builder
                    // opens with the response code as request code.
                    if (envelopeClone.getEnvelopeTemplateDefinition() != null
                      && envelopeClone.getEnvelopeTemplateDefinition().getID() != null
                      && TemplateCacheManager.INSTANCE.isAvailableOffline(envelopeClone.getEnvelopeTemplateDefinition().getID().toString())) {
                      startOfflineTemplateSigning(envelopeClone);
                    } else {
                      intent = new Intent(currentActivity, BuildTemplateActivity.class);
                      startActivityForResult(intent, rc);
                    }
                  }
                  break;
                case 3:
                  TemplateUtils2.showTemplateAccessDenied(currentActivity, false);
                  break;
              }
            }
          }
        }

        @Override
        public void onError(Throwable e) {
          AppLog.logErrorThrowable(logTag, "error cloning template: ", e);
          mTemplateClickInProgress = false;
          // The toast shows only for the cannot-connect DataProviderException that cloneTemplate
          // raises when offline; other errors are only logged.
          if (e instanceof DataProviderException && e.getMessage() != null && e.getMessage().equals(getString(R.string.dsapplication_cannot_connect))) {
            Toast.makeText(getApplication(), getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
          }
        }
      });
  }

  private void startOfflineTemplateSigning(Envelope envelope) {

    // The photo-signing preference is pushed to OfflineBridge before the null checks, so it is
    // applied even when signing does not start.
    OfflineBridge.INSTANCE.enablePhotoSigning(SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getSignWithPhoto());

    if (envelope == null
      || envelope.getEnvelopeTemplateDefinition() == null
      || envelope.getEnvelopeTemplateDefinition().getID() == null) {
      return;
    }

    try {
      DSAnalyticsUtil
        .getTrackerInstance(this)
        .track(AnalyticsEvent.Start_Sign_Or_Send_Templates, FeatureArea.Offline_Templates);
      eventBus.track(new SigningEvent.OnStartSigningTemplate(new OfflineInfo(envelope.getID().toString(), null, null)));

      // The listener outcomes differ: cancel returns to the documents list, complete saves the
      // signed envelope and goes home, and an error is only tracked and logged, leaving this
      // screen open.
      DocuSign.getInstance().getTemplateDelegate().useTemplateOffline(this, envelope.getEnvelopeTemplateDefinition().getID().toString(), null, new DSOfflineUseTemplateListener() {
        @Override
        public void onCancel(String templateId, String envelopeId) {
          // handle cancel from sdk
          eventBus.track(new SigningEvent.OnTemplateSigningCancelled(new OfflineInfo(envelope.getEnvelopeTemplateDefinition().getID().toString(), null, null)));
          finishAndOpenDocuments();
        }

        @Override
        public void onComplete(String signedEnvelopeId) {
          // handle complete from sdk, save envelope locally
          AppLog.logDebug(logTag, "Signed envelope id from SDK: " + signedEnvelopeId);
          AppLog.logDebug(logTag, "envelope id on the app: " + envelope.getID());
          AppLog.logDebug(logTag, "template definition id on the app: " + envelope.getEnvelopeTemplateDefinition().getID());

          eventBus.track(new SigningEvent.OnFinishSigningTemplate(new OfflineInfo(signedEnvelopeId, null, null)));

          saveAndSignTemplate(envelope, signedEnvelopeId);
        }

        @Override
        public void onError(DSTemplateException e) {
          // handle error from sdk
          AppLog.logError(logTag, "Error in signing template: " + e.getMessage());
          eventBus.track(new SigningEvent.OnTemplateSigningError(new OfflineInfo(envelope.getEnvelopeTemplateDefinition().getID().toString(), null, e.getMessage())));
        }
      });
    } catch (Exception e) {
      // Catches exceptions thrown synchronously while tracking or starting the SDK flow; the
      // template id dereference here is covered by the null checks above.
      eventBus.track(new SigningEvent.OnTemplateSigningError(new OfflineInfo(envelope.getEnvelopeTemplateDefinition().getID().toString(), null, e.getMessage())));
      AppLog.logError(logTag, "Error in signing template: " + e.getMessage());
    }
  }

  private void saveAndSignTemplate(Envelope envelope, String signedEnvelopeId) {
    // The database work runs on an IO thread without being awaited: openHomeWithPendingSync below
    // starts and finishes the activity straight away.
    Completable.create(subscriber -> {
      try {
        // clear the cached envelope, the signed envelope from the sdk is used from here on
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(null);

        // delete the envelope from the db
        EnvelopeUtils2.deleteEnvelope(UserDB.INSTANCE.getDBSession(this.mCurrentUser), envelope);

        // The original row is deleted before the id is replaced, so the delete targets the cloned
        // envelope's record and markForSync then saves it under the signed id; signedEnvelopeId
        // must be in UUID form.
        envelope.setID(UUID.fromString(signedEnvelopeId));
        envelope.setDownloadStatus(111);
        envelope.setLastUpdated(DSUtil.getTodaysDateWithUTCTimeZone());

        // save the envelope
        EnvelopeUtils2.markForSync(this.mCurrentUser, envelope);

        // set properties used to keep track of signing in progress
        OfflineBridge.INSTANCE.setEnvelopeId(signedEnvelopeId);
        // These OfflineBridge values record that signing of this envelope is in progress; the
        // database failure caught below is only logged and does not stop the home screen from
        // opening.
        OfflineBridge.INSTANCE.setSigningInProgress(true);
      } catch (DataProviderException e) {
        AppLog.logError(logTag, "error modifying envelope or updating the db: " + e.getMessage());
      }
    })
      .subscribeOn(Schedulers.io())
      .subscribe();

    DSAnalyticsUtil
      .getTrackerInstance(this)
      .track(AnalyticsEvent.Start_Sign_Or_Send_Templates, FeatureArea.Offline_Templates);

    openHomeWithPendingSync();
  }

  private void openHomeWithPendingSync() {
    // Extras ask the home screen for the ALL documents filter and for its pending-sync dialog.
    startActivity(
      DSUtil.createHomeActivityIntent(this)
        .putExtra("DocumentsFilter", Folder.SearchType.ALL)
        .putExtra("DocPendingSyncDialog", true)
    );
    finish();
  }

  private void finishAndOpenDocuments() {
    // Clears the envelope cached in onEnvelopeSelected before leaving.
    DSApplication.getInstance().getEnvelopeCache().setEnvelope(null);
    startActivity(DSUtil.createHomeActivityIntent(this).putExtra("DocumentsFilter", Folder.SearchType.ALL));
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        closeIfNoFragmentHandles();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private boolean isFragmentHandlingBack() {
    // Has a side effect: navigateUpIfInFolder performs the navigation when it returns true, so
    // call this only when a back action is really wanted.
    return mCurrentFragment instanceof ManageTemplatesFragment && ((ManageTemplatesFragment) mCurrentFragment).navigateUpIfInFolder();
  }

  private void closeIfNoFragmentHandles() {
    //In case current fragment manages folder and is on root send back result CANCELLED
    boolean isFragmentHandlingBack = isFragmentHandlingBack();

    // Order matters: first the fragment navigates up, then the back stack is popped, and only when
    // both did nothing does the activity finish with RESULT_CANCELED.
    if (!isFragmentHandlingBack && !this.getSupportFragmentManager().popBackStackImmediate()) {
      this.finishWithResult(RESULT_CANCELED);
    }
  }

  @Override
  public void genericConfirmationPositiveAction(String dialogType)
  {
    // Dialog types are compared ignoring case; other positive actions fall through to the
    // superclass.
    if (dialogType.equalsIgnoreCase("TemplateAccessDenied"))
    {
      closeIfNoFragmentHandles();
    }
    else
      super.genericConfirmationPositiveAction(dialogType);
  }

  @Override
  public void genericConfirmationNegativeAction(String dialogType) 
  {
  }

  @Override
  public void genericConfirmationNeutralAction(String dialogType) 
  {
  }

  @Override
  public void genericConfirmationBackPressed(String dialogType) 
  {
    // Backing out of a TemplateAccessDenied dialog closes the same way as confirming it.
    if (dialogType.equalsIgnoreCase("TemplateAccessDenied"))
    {
      closeIfNoFragmentHandles();
    }
  }
  
  private Single<Pair> cloneTemplateObservable(final Envelope envelope) {
    // Single.create defers the work until subscription, so cloneTemplate runs on the scheduler
    // chosen by subscribeOn, here Schedulers.io().
    return Single.create(new Single.OnSubscribe<Pair>() {
      @Override
      public void call(SingleSubscriber<? super Pair> subscriber) {
        cloneTemplate(envelope, subscriber);
      }
    });
  }

  private void cloneTemplate(Envelope envelope, SingleSubscriber<? super Pair> subscriber) {
    try {
      // Exactly one terminal call is made on each branch: (3, null) when offline signing is
      // disabled, (1, inserted clone) when isStatus100 holds, a cannot-connect error when offline,
      // otherwise (2, original envelope).
      if (EnvelopeUtils2.isOfflineSigningEnabled()) {

        // offline signing enabled

        if (TemplateStatusUtils.isStatus100(envelope)) {
          // clone template & insert into local db
          try {
            // The local clone replaces the parameter, so the Pair carries the inserted copy rather
            // than the tapped template.
            envelope = EnvelopeModel.cloneAndInsert(envelope, mCurrentUser);
            subscriber.onSuccess(Pair.create(1, envelope));
          } catch (Exception e) {
            subscriber.onError(e);
          }
        } else if (!DSApplication.getInstance().isConnected()) {
          subscriber.onError(new DataProviderException(getString(R.string.dsapplication_cannot_connect)));
        } else {
          subscriber.onSuccess(Pair.create(2, envelope));
        }
      } else {

        // offline signing disabled

        subscriber.onSuccess(Pair.create(3, null));
      }
    } catch (Exception e) {
      // Covers exceptions from the checks themselves, such as isOfflineSigningEnabled or
      // isStatus100.
      subscriber.onError(e);
    }
  }
}
