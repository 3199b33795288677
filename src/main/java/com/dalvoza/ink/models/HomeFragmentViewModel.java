/*
 * Drives the home screen: it loads the recent envelopes and the dashboard counts, saves a drawn
 * signature or initials, deletes and shares selected envelopes, and reacts to sync and push
 * broadcasts, publishing each outcome on a BehaviorSubject that the view subscribes to. Work
 * starts with startOrResumeLoader(id); getLoaderCallbacks maps each id to a loader whose
 * onLoadFinished pushes the result to a subject and destroys the loader, so the next start runs
 * fresh. Long-lived state (the recents TempFolder, pending envelopes, the bitmap and the saved
 * signature) lives in the shared EnvelopeFolderViewModel, while the signature type and image Uri
 * go through the Bundle. init registers the sync receiver and starts loading, destroy unregisters
 * it, and the push receiver has its own registerReceiver/unregisterReceiver pair.
 */
package com.dalvoza.ink.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Signature;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.ResumableLoader;
import com.dalvoza.common.Triplet;
import com.dalvoza.common.Tuple;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.db.FolderModel;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.ViewSubscriptions;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SignatureType;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;

import signing.EnvelopeFolderViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.Completable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import app.prefs2.SharedPrefsFactory;
import app.prefs2.SigningCounts;

/**
 * View model for the home fragment.
 */
public class HomeFragmentViewModel extends UpgradableViewModel {

    /**
     * This is a loader that fetches recent documents
     */
    public static final int LOADER_RECENT_DOCUMENTS = 0;

    /**
     * This is a loader that saves created signature or initials.
     */
    private static final int LOADER_SAVE_SIGNATURE = 1;

    /**
     * This is a loader that fetches dashboard values.
     */
    public static final int LOADER_DASHBOARD = 2;

    /**
     * This is a loader that deletes selected envelopes.
     */
    private static final int LOADER_DELETE_ENVELOPE = 3;

    /**
     * This is a loader that fetches the combined document for
     * each envelope selected.
     */
    private static final int LOADER_GET_ENVELOPES_COMBINED_DOCUMENT = 4;

    /**
     * This is the loader that gets the recent docs again from the server.
     */
    private static final int LOADER_RECENT_DOCUMENTS_FROM_SERVER = 5;

    private final static String TAG = HomeFragmentViewModel.class.getSimpleName();
    /**
     * Bundle keys are prefixed with the class's simple name so they stay distinct from other keys
     * written into the same Bundle by saveTo.
     */
    private final static String STATE_SIGNATURE_TYPE =
            HomeFragmentViewModel.class.getSimpleName() + ".signatureType";
    private final static String STATE_SIGNATURE_IMAGE_URI =
            HomeFragmentViewModel.class.getSimpleName() + ".signatureImageUri";

    /**
     * Chooses between signature and initials for the save loader's progress text, the reuse of an
     * existing id, and the toasts; kept across recreation through saveTo and restoreFrom.
     */
    private SignatureType mSignatureType;

    /**
     * Only stored, saved and restored here; no loader in this class reads it.
     */
    private Uri mSignatureImageUri;
    /**
     * Set by createSignatureFinished; when false the signature save runs without publishing a busy
     * LoadingState, though the empty state is still published when it finishes.
     */
    private boolean mShowLoader = false;

    /**
     * Holds the last LoadingState passed to setAdoptingProgress; field initializers run in order,
     * so it is already set when it seeds mShouldShowAdoptingSubject below.
     */
    private ViewSubscriptions.LoadingState mAdoptingProgress = ViewSubscriptions.LoadingState.empty();

    /**
     * Emits the saved type after every successful save, whether signature or initials.
     */
    private final BehaviorSubject<SignatureType> mLoadSignatureSubject = BehaviorSubject.create();

    /**
     * Emits the saved Signature only when a SIGNATURE (not INITIALS) save succeeds.
     */
    private final BehaviorSubject<Signature> mGetSignatureSubject = BehaviorSubject.create();

    /**
     * Emits the same TempFolder instance each time; its items are replaced in place before each
     * emission.
     */
    private final BehaviorSubject<TempFolder> mRecentDocumentsFolderSubject =
            BehaviorSubject.create();

    /**
     * Starts with the empty state, so a subscriber always receives a state immediately.
     */
    private final BehaviorSubject<ViewSubscriptions.LoadingState> mShouldShowAdoptingSubject =
            BehaviorSubject.create(mAdoptingProgress);

    /**
     * Carries the awaiting-me, waiting-for-others and complete counts, plus a flag that is true
     * only for the emission made from cached prefs while a refresh is still running.
     */
    private final BehaviorSubject<Tuple<Triplet<Integer, Integer, Integer>, Boolean>>
            mDocumentsAwaitingSignatureSubject = BehaviorSubject.create();

    /**
     * Carries the envelopes asked for deletion and the exception, which is null on success.
     */
    private final BehaviorSubject<Tuple<List<Envelope>, Exception>> mDeleteEnvelopeSubject =
            BehaviorSubject.create();

    /**
     * Carries the envelope-to-document map or the exception; each result is followed by a (null,
     * null) pair.
     */
    private final BehaviorSubject<Tuple<Map<Envelope, Document>, Exception>> mGetCombinedEnvelopesSubject =
            BehaviorSubject.create();

    /**
     * Shared state holding the recents folder, the pending envelopes and the signature.
     */
    private final EnvelopeFolderViewModel mArchViewModel;

    /**
     * This broadcast receiver is responsible for handling the sync service result.
     * It updates tempFolder in mArchViewModel with new envelope and reload mRecentDocumentsFolder.
     */
    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppLog.logDebug(TAG, "handleEnvelopeBroadcastReceived");

            // Absent id extras read as null, which makes handleEnvelopeBroadcastReceived return
            // early; absent status extras default to 0.
            if (intent != null) {
                // Fetch new envelope id from intent
                ParcelUuid newEnvId =
                        intent.getParcelableExtra("extra_sync_envelope_id");
                // Fetch prev envelope id from intent
                ParcelUuid prevEnvId =
                        intent.getParcelableExtra("extra_sync_prev_envelope_id");
                int syncStatus = intent.getIntExtra("extra_sync_status", 0);
                int prevEnvDownloadStatus = intent.getIntExtra(
                        "extra_sync_prev_envelope_download_status", 0);
                // Loading the envelope happens asynchronously inside the handler, so the receiver
                // returns at once.
                handleEnvelopeBroadcastReceived(newEnvId, syncStatus, prevEnvId, prevEnvDownloadStatus);
            }
        }
    };

    /**
     * This broadcast receiver is responsible for dealing with the result of
     * processed push notifications.
     */
    private final BroadcastReceiver mPushProcessedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The id is passed on as read, with no check of the intent or the extra.
            ParcelUuid envelopeId =
                    intent.getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");

            // Despite the name, the envelope is loaded on the io scheduler and the result is
            // handled on the main thread.
            handleEnvelopeBroadcastReceivedOnNonUiThread(envelopeId);
        }
    };

    /**
     * This constructor is to initialize the viewModel and architecture viewModel. It's also
     * responsible for instantiating the recents tempFolder if the architecture viewModel
     * doesn't have one yet.
     */
    public HomeFragmentViewModel(Context applicationContext,
                                 ResumableLoader resumableLoader,
                                 Bundle savedState,
                                 User user,
                                 BillingPlan billingPlan,
                                 Account account,
                                 EnvelopeFolderViewModel archViewModel) {
        // The superclass keeps the user in mUser, which getLoaderCallbacks reads and may replace.
        super(applicationContext, resumableLoader, savedState, user);
        mArchViewModel = archViewModel;
        setBillingPlan(billingPlan);
        setAccount(account);

        // Only the first view model to see the shared holder creates the recents folder; later
        // ones reuse it, so a recreated screen keeps the items already loaded.
        if (mArchViewModel.tempFolder == null) {
            mArchViewModel.tempFolder = new TempFolder();
            mArchViewModel.tempFolder.setSearchType(Folder.SearchType.RECENTS);
        }
    }

    /**
     * Records and emits the state; since the subject is a BehaviorSubject, a late subscriber still
     * sees whether a busy indicator is due.
     */
    private void setAdoptingProgress(ViewSubscriptions.LoadingState loadingState){
        mAdoptingProgress = loadingState;
        mShouldShowAdoptingSubject.onNext(loadingState);
    }

    /**
     * A mechanism that allows an observer to know the current signing statistics.
     * @return an Observable list of signing statistics.
     */
    public Observable<Tuple<Triplet<Integer, Integer, Integer>, Boolean>>awaitingSignatureObservable(){
        // Replays the last count tuple to new subscribers.
        return mDocumentsAwaitingSignatureSubject;
    }

    /**
     * Starts or resumes loading the recent documents.
     */
    public void loadRecentDocuments(){
        // Resumes the loader if it is still alive instead of starting a new request, so repeated
        // calls do not stack fetches.
        startOrResumeLoader(LOADER_RECENT_DOCUMENTS);
    }

    /**
     * This method adds the envelopes to the pending list and starts deleting them.
     * The result is published on {@link #deleteEnvelopeObservable()}.
     * @param pendingEnvelopes the envelopes to delete
     */
    public void checkAndDeleteEnvelopes(List<Envelope> pendingEnvelopes){
        // The pending list is created lazily in the shared holder, so it survives this view model.
        if(mArchViewModel.pendingEnvelopes == null){
            mArchViewModel.pendingEnvelopes = new ArrayList<>();
        }

        // Envelopes are appended; nothing in this class clears the list, so envelopes from an
        // earlier call are still in it when the loader snapshots it.
        mArchViewModel.pendingEnvelopes.addAll(pendingEnvelopes);
        startOrResumeLoader(LOADER_DELETE_ENVELOPE);
    }

    /**
     * This method stores the created signature and starts saving it.
     * @param signatureType
     * @param bitmap
     */
    public void createSignatureFinished(final SignatureType signatureType, Bitmap bitmap, boolean showLoader) {
        // The bitmap goes into the shared holder, because the save loader reads it from there when
        // the callbacks are created.
        mSignatureType = signatureType;
        mArchViewModel.bitmap = bitmap;
        mShowLoader = showLoader;

        // The type, bitmap and loader flag must be set first, since getLoaderCallbacks reads them
        // when building the save loader.
        startOrResumeLoader(LOADER_SAVE_SIGNATURE);
    }

    /**
     * Changes only the type used by a later save; it starts nothing.
     */
    public void setSignatureType(SignatureType signatureType) {
        mSignatureType = signatureType;
    }

    /**
     * A mechanism that allows an observer to know the current deleted envelopes list.
     * @return an Observable list of deleted envelopes.
     */
    public Observable<Tuple<List<Envelope>, Exception>> deleteEnvelopeObservable(){
        // Replays the last deletion result to new subscribers.
        return mDeleteEnvelopeSubject;
    }

    @Override
    public void destroy() {
        // Only the sync receiver is removed here; the push receiver needs unregisterReceiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSyncReceiver);
        super.destroy();
    }

    /**
     * This method publishes the combined document of each selected envelope.
     * @return an observable pair grouping the envelope with its combined document.
     */
    public Observable<Tuple<Map<Envelope, Document>, Exception>>getCombinedDocumentsForAllEnvelopes(){
        // Each result is followed by a (null, null) pair, so subscribers must skip pairs where
        // both values are null.
        return mGetCombinedEnvelopesSubject;
    }

    /**
     * Creates the loader callbacks for the given loader id.
     *
     * @param id the identifier of the loader we're trying to fetch
     *
     * @return a loader callback for the corresponding id or null if there isn't one
     */
    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id,
                                                            final LoaderManager loaderManager) {
        // mUser falls back to the application's current user; if there is still none, no callbacks
        // are built and null is returned for every id.
        if (mUser == null){
            mUser = DSApplication.getInstance().getCurrentUser();
            if (mUser == null){
                return null;
            }
        }

        // Cases that build a loader return from inside the switch; the dashboard case and an empty
        // delete request break out and reach the final return null.
        switch (id){
            case LOADER_DASHBOARD:
                // The dashboard counts are cached in shared preferences so the screen can show
                // them before the server answers.
                final SigningCounts signingCounts =
                        SharedPrefsFactory
                                .dashboardStore(getContext().getApplicationContext());

                final Triplet<Integer, Integer, Integer> counts = Triplet.make(
                        signingCounts.getAwaitingMyCount(),
                        signingCounts.getWaitingForOthersCount(),
                        signingCounts.getCompleteCount());

                // The cached counts are emitted at once with the flag set to true, marking them as
                // provisional.
                mDocumentsAwaitingSignatureSubject.onNext(Tuple.make(counts, true));

                // The dashboard uses no Loader: a Completable does the blocking fetch on the io
                // scheduler and reports to the main thread.
                Completable.create(emitter -> {
                    try {
                        // Asks the server for the dashboard over the last six months; get() blocks
                        // the io thread until the result arrives or throws.
                        Triplet<Integer, Integer, Integer> updatedCounts = ForkliftResults.from(
                                DataAccessFactory
                                        .getFactory()
                                        .envelopeManager(false)
                                        .getDashboard(mUser,
                                                DSUtil.getTimeMonthsAgo(6))).get();
                        // The fresh counts are written back to the prefs cache so the next cached
                        // emission starts from them.
                        signingCounts.setAwaitingMyCount(updatedCounts.a);
                        signingCounts.setWaitingForOthersCount(updatedCounts.b);
                        signingCounts.setCompleteCount(updatedCounts.c);

                        // The fresh counts go out with the flag false, ending the provisional
                        // state.
                        mDocumentsAwaitingSignatureSubject.onNext(Tuple.make(updatedCounts, false));
                    } catch (Exception ex) {
                        // On any failure the cached counts are re-emitted with the flag false, so
                        // observers stop waiting even though nothing changed.
                        mDocumentsAwaitingSignatureSubject.onNext(Tuple.make(counts, false));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions inside the block are caught there, so this only logs what
                        // escapes that handling.
                        AppLog.logErrorThrowable(TAG, "Throwable while loading the dashboard", e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
                // Falls to the final return null, since the work above runs outside the
                // LoaderManager.
                break;

            case LOADER_DELETE_ENVELOPE:
                // A delete loader is built only when something is pending; otherwise the case
                // breaks and null is returned.
                if(mArchViewModel.pendingEnvelopes != null && mArchViewModel.pendingEnvelopes.size() > 0){
                    String progressMessage;
                    // The progress text follows the count: one envelope gives the singular
                    // message, three give the plural one.
                    if (mArchViewModel.pendingEnvelopes.size() == 1){
                        progressMessage = getContext().getString(R.string.ManageDocuments_deleting_one);
                    } else {
                        progressMessage = getContext().getString(R.string.ManageDocuments_deleting_multiple);
                    }

                    setAdoptingProgress(new ViewSubscriptions.LoadingState(true, progressMessage));

                    // The loader gets a snapshot, so envelopes added to the pending list
                    // afterwards do not change what this run deletes.
                    final ArrayList<Envelope> envelopesToDelete = new ArrayList<>(mArchViewModel.pendingEnvelopes);
                    // The user comes from the application's current user, not from mUser.
                    return new EnvelopeManager.VoidAndDeleteEnvelopes(envelopesToDelete,
                            DSApplication.getInstance().getCurrentUser()) {

                        @Override
                        public void onLoadFinished(Loader<ChainResult<Void>> loader,
                                                   ChainResult<Void> result) {
                            try {
                                // get() throws ChainLoaderException when the chain failed, which
                                // sends control to the catch block.
                                result.get();
                                // The published list is the shared pending list, not the snapshot
                                // handed to the loader.
                                mDeleteEnvelopeSubject.onNext(Tuple.make(mArchViewModel.pendingEnvelopes, null));
                                DSAnalyticsUtil.getTrackerInstance(HomeFragmentViewModel.this.getContext()).track(AnalyticsEvent.Delete_Envelope,
                                        FeatureArea.Manage,
                                        AnalyticsProperty.Source,
                                        "HomeScreen");
                                loaderManager.destroyLoader(id);
                            } catch (ChainLoaderException ex) {
                                mDeleteEnvelopeSubject.onNext(Tuple.make(mArchViewModel.pendingEnvelopes, ex));
                                loaderManager.destroyLoader(id);
                            } finally {
                                // The finally block runs on success and failure alike, so the
                                // loader is always destroyed and the busy state cleared.
                                loaderManager.destroyLoader(LOADER_DELETE_ENVELOPE);
                                setAdoptingProgress(ViewSubscriptions.LoadingState.empty());
                            }
                        }
                    };
                }
                else{
                    break;
                }

            // Builds the loader that saves the signature or initials image drawn in
            // createSignatureFinished.
            case LOADER_SAVE_SIGNATURE:
                String progressMsg;

                // Any type other than SIGNATURE gets the initials progress text.
                if (mSignatureType == SignatureType.SIGNATURE) {
                    progressMsg = getContext().getString(R.string.Identity_SavingSignature);
                } else {
                    progressMsg = getContext().getString(R.string.Identity_SavingInitials);
                }

                // The busy state is published only when the caller asked for a loader.
                if (mShowLoader){
                    setAdoptingProgress(new ViewSubscriptions.LoadingState(true, progressMsg));
                }

                // An existing id is reused only when saving INITIALS and a signature with an id is
                // already held; for example, after a signature is saved, new initials go under
                // that signature's id, while a new signature is sent with null.
                String existingId = null;
                if (mArchViewModel.signature != null
                        && mArchViewModel.signature.getSignatureID() != null
                        && mSignatureType == SignatureType.INITIALS) {
                    existingId = mArchViewModel.signature.getSignatureID().toString();
                }

                // The save reads the bitmap and type from the fields as they are when the
                // callbacks are created.
                return new SignatureManager.SetUserSignatureImage(existingId,
                        mArchViewModel.bitmap,
                        mSignatureType,
                        mUser,
                        false) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Signature>> loader, ChainResult<Signature> result) {

                        try {
                            // The returned Signature replaces the one in the shared holder, so a
                            // later initials save reuses its id.
                            mArchViewModel.signature = result.get();
                            DSAnalyticsUtil.getTrackerInstance(HomeFragmentViewModel.this.getContext()).sendAdoptSignatureEvent();

                            // Emitted before the toasts, for both types.
                            mLoadSignatureSubject.onNext(mSignatureType);

                            if (mSignatureType == SignatureType.SIGNATURE) {
                                Toast.makeText(HomeFragmentViewModel.this.getContext(), R.string.Identity_SavedSignature, Toast.LENGTH_SHORT).show();
                                mGetSignatureSubject.onNext(mArchViewModel.signature);
                            } else if (mSignatureType == SignatureType.INITIALS) {
                                Toast.makeText(HomeFragmentViewModel.this.getContext(), R.string.Identity_SavedInitials, Toast.LENGTH_SHORT).show();
                            }
                        } catch (ChainLoaderException e) {
                            // errorMessage stays null when the type is neither SIGNATURE nor
                            // INITIALS.
                            String errorMessage = null;
                            if (mSignatureType == SignatureType.SIGNATURE){
                                // The localized word for signature or initials is put into the
                                // shared failure format string.
                                errorMessage =  String.format(HomeFragmentViewModel.this.getContext().getString(R.string.unable_to_adopt_signature),
                                        HomeFragmentViewModel.this.getContext().getString(R.string.Signing_Signature));
                            }
                            else if (mSignatureType == SignatureType.INITIALS) {
                                errorMessage = String.format(HomeFragmentViewModel.this.getContext().getString(R.string.unable_to_adopt_signature),
                                        HomeFragmentViewModel.this.getContext().getString(R.string.Identity_initials));
                            }

                            Toast.makeText(HomeFragmentViewModel.this.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                            AppLog.logError(TAG, e.getMessage());
                        } finally {
                            // The loader is destroyed and the busy state cleared whatever the
                            // outcome.
                            loaderManager.destroyLoader(id);
                            setAdoptingProgress(ViewSubscriptions.LoadingState.empty());
                        }
                    }
                };

            case LOADER_GET_ENVELOPES_COMBINED_DOCUMENT:
                 // The busy state is published as soon as the callbacks are created.
                 String documentProgressMsg = getContext().getString(R.string.ManageDocuments_retrieving);
                 setAdoptingProgress(new ViewSubscriptions.LoadingState(true, documentProgressMsg));

                // The envelopes to combine are read from the selection held in the shared holder.
                return new DocumentManager.GetCombinedDocumentForEach(mArchViewModel.getSelectedEnvelopes(),
                        mUser, false) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Map<Envelope, Document>>> loader,
                                               ChainResult<Map<Envelope, Document>> chainResult) {
                        try {
                          Map<Envelope, Document> documents = chainResult.get();
                          mGetCombinedEnvelopesSubject.onNext(Tuple.make(documents, null));
                        } catch (ChainLoaderException ex) {
                            // On failure the map is null and the exception carries the cause.
                            mGetCombinedEnvelopesSubject.onNext(Tuple.make(null, ex));
                        } finally {
                            loaderManager.destroyLoader(LOADER_GET_ENVELOPES_COMBINED_DOCUMENT);
                            setAdoptingProgress(ViewSubscriptions.LoadingState.empty());
                            // Publishing (null, null) last makes it the value the BehaviorSubject
                            // replays, so a new subscriber does not receive the old documents or
                            // error again.
                            mGetCombinedEnvelopesSubject.onNext(Tuple.make(null, null));
                        }
                    }
                };

            // Refreshes the recents folder through the search-folder call, with the arguments
            // shown, instead of the recent-items call used by LOADER_RECENT_DOCUMENTS.
            case LOADER_RECENT_DOCUMENTS_FROM_SERVER:
                return new FolderManager.GetSearchFolderItems(mUser, mArchViewModel.tempFolder,
                        false, true,
                        0, 5, null, Long.MAX_VALUE) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<FolderManager.EnvelopeList>> loader,
                                               ChainResult<FolderManager.EnvelopeList> result) {
                        try {
                            // Replaces the folder's items with each delivered list.
                            mArchViewModel.tempFolder.safeSetItems(result.get());

                            // Every delivery is published, including partial ones.
                            mRecentDocumentsFolderSubject.onNext(mArchViewModel.tempFolder);

                            // if the list came completely from the server, save it to db
                            if (result.getSource() == ChainResult.ChainLoaderResultSource.COMPLETE) {
                                FolderModel.createAndInsert(mArchViewModel.tempFolder,
                                        UserDB.INSTANCE.getDBSession(HomeFragmentViewModel.this.mUser),
                                        0);
                                loaderManager.destroyLoader(id);
                            }
                        }
                        catch (ChainLoaderException ex) {
                            // On failure the loader is destroyed and nothing is published, so
                            // observers keep the last folder.
                            loaderManager.destroyLoader(id);
                        }
                    }
                };

            case LOADER_RECENT_DOCUMENTS:
                // A one-element array lets the anonymous callback flip this flag, because a
                // captured local must be effectively final.
                final boolean[] isCachedResult = new boolean[] { true };
                return new FolderManager.GetRecentItems(mUser, mArchViewModel.tempFolder,
                        true) {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<FolderManager.EnvelopeList>> loader,
                                               ChainResult<FolderManager.EnvelopeList> result) {
                        try {
                            // get() throws ChainLoaderException on failure, which sends control to
                            // the catch block.
                            final FolderManager.EnvelopeList envelopes = result.get();
                            // The items are updated on every delivery, including the first one,
                            // which is not published.
                            mArchViewModel.tempFolder.safeSetItems(envelopes);

                            // The first delivery is treated as cached and only fills the folder; a
                            // later delivery is published only if COMPLETE. For example, the first
                            // call sets the items and clears the flag, and a second COMPLETE call
                            // publishes and destroys the loader.
                            if (!isCachedResult[0]) {
                                // publish only once the non-cached result is complete
                                if (result.getSource() == ChainResult.ChainLoaderResultSource.COMPLETE) {
                                    mRecentDocumentsFolderSubject.onNext(mArchViewModel.tempFolder);

                                    loaderManager.destroyLoader(id);
                                    loaderManager.destroyLoader(LOADER_RECENT_DOCUMENTS);
                                }
                            }
                            // Cleared after the first delivery, so every following delivery counts
                            // as non-cached.
                            isCachedResult[0] = false;
                        } catch (ChainLoaderException ex) {
                            // On failure the current items are still published when there are any,
                            // so the screen can show the list it already has.
                            if (mArchViewModel.tempFolder != null &&
                                    !mArchViewModel.tempFolder.getItems().isEmpty()) {
                                mRecentDocumentsFolderSubject.onNext(mArchViewModel.tempFolder);
                            }

                            // The loader is destroyed on failure, so the next load starts a new
                            // request.
                            loaderManager.destroyLoader(id);
                            loaderManager.destroyLoader(LOADER_RECENT_DOCUMENTS);
                        }
                    }
                };
            // Ids not handled here go to the superclass.
            default:
                return super.getLoaderCallbacks(id, loaderManager);
        }
        // Reached only through a break: the dashboard case or a delete request with nothing
        // pending.
        return null;
    }

    /**
     * A mechanism that allows an observer to know the current signature.
     * @return an Observable of the saved signature.
     */
    public Observable<Signature> loadGetSignatureObservable(){
        // Emits only after SIGNATURE saves.
        return mGetSignatureSubject;
    }

    /**
     * A mechanism that allows an observer to know the current type created.
     * @return an Observable signature type.
     */
    public Observable<SignatureType> loadSignatureObservable(){
        // Emits after both signature and initials saves.
        return mLoadSignatureSubject;
    }

    /**
     * A mechanism that allows an observer to know the current recent documents folder.
     * @return an Observable recent docs folder.
     */
    public Observable<TempFolder> recentDocumentsFolderObservable(){
        // The same TempFolder instance is emitted each time, with its items replaced in place.
        return mRecentDocumentsFolderSubject;
    }

    /**
     * This method registers the mSyncReceiver listener and then calls loadContent.
     */
    @Override
    public void init() {
        // The superclass is initialized before the receiver is registered and loading starts.
        super.init();

        // Register the sync receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSyncReceiver,
                new IntentFilter("com.dalvoza.ink.ACTION_SYNC_STATUS_CHANGE"));

        // Kick off loading initially
        loadContent();
    }

    /**
     * May be null until getLoaderCallbacks fills it from the application's current user.
     */
    public User getUser() {
        return mUser;
    }

    /**
     * This method loads the recent documents and the dashboard.
     */
    public void loadContent() {
        // For recent documents folder
        startOrResumeLoader(LOADER_RECENT_DOCUMENTS);

        // For dashboard
        startOrResumeLoader(LOADER_DASHBOARD);
    }

    /**
     * This method reloads the recent documents from the server and the dashboard.
     */
    public void loadContentFromServer() {
        // Uses the search-folder loader, whose COMPLETE result is also stored in the database,
        // instead of the recent-items loader.
        startOrResumeLoader(LOADER_RECENT_DOCUMENTS_FROM_SERVER);
        // The dashboard always shows the cached counts first, then refreshes them.
        startOrResumeLoader(LOADER_DASHBOARD);
    }

    /**
     * This method starts loading the combined documents of the selected envelopes.
     * The result is published on {@link #getCombinedDocumentsForAllEnvelopes()}.
     */
    public void shareEnvelopes(){
        // Uses the envelopes currently selected in the shared holder.
        startOrResumeLoader(LOADER_GET_ENVELOPES_COMBINED_DOCUMENT);
    }

    /**
     * destroy does not remove this receiver, so each call here needs a matching
     * unregisterReceiver.
     */
    public void registerReceiver(){
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPushProcessedReceiver,
                new IntentFilter("DSNotification.action.PROCESSED_PUSH"));
    }

    /**
     * This method restores bundle elements.
     */
    @Override
    public void restoreFrom(Bundle savedState) {
        super.restoreFrom(savedState);

        // getSerializable returns null when the key is absent, so mSignatureType may come back
        // null.
        mSignatureType = (SignatureType) savedState.getSerializable(STATE_SIGNATURE_TYPE);
        mSignatureImageUri = savedState.getParcelable(STATE_SIGNATURE_IMAGE_URI);
    }

    /**
     * This method introduces values to save.
     */
    @Override
    public void saveTo(Bundle outState) {
        super.saveTo(outState);

        // Both values may be null; they are written as they are.
        outState.putSerializable(STATE_SIGNATURE_TYPE, mSignatureType);
        outState.putParcelable(STATE_SIGNATURE_IMAGE_URI, mSignatureImageUri);
    }

    /**
     * Replaces the user that getLoaderCallbacks passes to the loaders it builds afterwards.
     */
    public void setUser(User user) {
        mUser = user;
    }

    public Uri getSignatureImageUri() {
        return mSignatureImageUri;
    }

    public void setSignatureImageUri(Uri signatureImageUri) {
        mSignatureImageUri = signatureImageUri;
    }

    /**
     * Replays the current state to new subscribers because the subject was seeded with it.
     */
    public Observable<ViewSubscriptions.LoadingState> shouldShowAdoptingObservable() {
        return mShouldShowAdoptingSubject;
    }

    /**
     * Unregisters the push processed receiver.
     */
    public void unregisterReceiver(){
        // Must follow registerReceiver, since destroy leaves this receiver registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPushProcessedReceiver);
    }

    /**
     * Marks the fab animation as stopped by a click.
     */
    public void userClickedFab() {
        // The flag is kept on the application singleton, so it outlives this view model.
        DSApplication.getInstance().stopFabAnimationClicked = true;
    }

    /**
     * Handles the result returned from the SyncService. If the sync status is 4 and the
     * envelope id is unchanged, the envelope in the list gets that sync status. Otherwise
     * the previous envelope is replaced by the new one, or the new one is appended.
     */
    private void handleEnvelopeBroadcastReceived(ParcelUuid newEnvId, int syncStatus,
                                                 ParcelUuid prevEnvId,
                                                 int prevEnvDownloadStatus) {
        // Both ids are needed, because the new envelope is loaded and the previous one is looked
        // up in the list.
        if ((newEnvId == null || prevEnvId == null)) {
            AppLog.logDebug(TAG, "handleEnvelopeBroadcastReceived, newEnv or prevEnv is null, returning...");
            return;
        }

        AppLog.logDebug(TAG, "handleEnvelopeBroadcastReceived, newEnv: " + newEnvId + ", prevEnv: " + prevEnvId);

        // The envelope is loaded on the io scheduler and handled on the main thread, where the
        // folder and its subject are updated.
        EnvelopeUtils2.loadEnvelopeSingle(mUser, newEnvId)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new SingleSubscriber<Envelope>() {

            @Override
            public void onError(Throwable e) {
                AppLog.logErrorThrowable(TAG, "error in handleEnvelopeBroadcastReceived", e);
            }

            @Override
            public void onSuccess(Envelope newEnv) {

                // A null result stops here, so neither the notifications nor the dashboard are
                // refreshed.
                if (newEnv == null) {
                    AppLog.logError(TAG, "handleEnvelopeBroadcastReceived: newEnv is null, returning...");
                    return;
                }

                AppLog.logDebug(TAG, "handleEnvelopeBroadcastReceived successful");

                try {
                    // With no folder the list update is skipped, but notifications and the
                    // dashboard are still refreshed.
                    if (mArchViewModel.tempFolder != null) {

                        // copy based on how it was displayed
                        List<Envelope> newEnvelopes = new ArrayList<>(mArchViewModel.tempFolder.getItems());

                        // With status 4 and an unchanged id, only that envelope's status is
                        // changed in place; the freshly loaded envelope is not used in this
                        // branch.
                        if (syncStatus == 4 &&
                                newEnvId.equals(prevEnvId)) {
                            // find the same object in the list based on envelope id
                            for (Envelope env : newEnvelopes) {
                                if (env.getID().equals(newEnvId.getUuid())) {
                                    // set new syncState to the found envelope
                                    env.setSyncStatus(4);
                                    break;
                                }
                            }
                        } else {
                            // find index of the envelope in the list
                            int prevEnvIndex = EnvelopeUtils2.indexOfEnvelope(newEnvelopes, prevEnvId.getUuid());
                            if (prevEnvIndex != -1) {
                                newEnvelopes.set(prevEnvIndex, newEnv);
                            } else {
                                // not found
                                newEnvelopes.add(newEnv);
                            }
                        }

                        // The edited list goes back into the folder before it is published.
                        mArchViewModel.tempFolder.setItems(newEnvelopes);
                        mRecentDocumentsFolderSubject.onNext(mArchViewModel.tempFolder);

                        // These values are logged at error level.
                        AppLog.logError(TAG, "prevEnvDownloadStatus:" + prevEnvDownloadStatus);
                        AppLog.logError(TAG, "sync status:" + syncStatus);

                        // Only for status 2 with a previous download status of 111 is the previous
                        // envelope removed from folders on the io scheduler, without waiting for
                        // it to finish.
                        if (syncStatus == 2
                                && prevEnvDownloadStatus == 111) {
                            Completable.create(e -> {
                                        EnvelopeUtils2.removeFromFolders(prevEnvId, mUser, TAG);
                                    }
                            ).subscribeOn(Schedulers.io()).subscribe();
                        }
                    }

                    // refresh notifications
                    DSApplication.getInstance().getDSNotificationManager().refreshNotifications();
                } catch (Exception e) {
                    // Any failure while updating the list is logged, and the dashboard reload
                    // below still runs.
                    AppLog.logErrorThrowable(TAG, "error updating mRecentDocumentsFolder", e);
                }

                // Reloaded after every non-null result, whether or not the list update succeeded.
                startOrResumeLoader(LOADER_DASHBOARD);
            }
        });
    }

    /**
     * This method loads the envelope of a processed push in the background
     * and hands it to {@link #handleIgnoredEnvelopeBroadcastReceived(Envelope)}.
     * @param envelopeId
     */
    private void handleEnvelopeBroadcastReceivedOnNonUiThread(ParcelUuid envelopeId){

        // The envelope is loaded on the io scheduler and handled on the main thread.
        EnvelopeUtils2.loadEnvelopeSingle(mUser, envelopeId)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new SingleSubscriber<Envelope>() {

            @Override
            public void onError(Throwable e) {
                AppLog.logErrorThrowable(TAG, "error in handleEnvelopeBroadcastReceivedOnNonUiThread", e);
            }

            @Override
            public void onSuccess(Envelope newEnv) {

                AppLog.logDebug(TAG, "handleEnvelopeBroadcastReceivedOnNonUiThread successful");

                // A null envelope is ignored, so nothing is removed and notifications are not
                // refreshed.
                if (newEnv != null) {
                    handleIgnoredEnvelopeBroadcastReceived(newEnv);
                }
            }
        });
    }

    /**
     * This method removes the envelope from the folders and deletes it from the
     * local DB in the background, then refreshes notifications.
     * @param newEnv is the envelope that we are expecting to delete in this function
     */
    private void handleIgnoredEnvelopeBroadcastReceived(Envelope newEnv) {
        // Removes the envelope from folders, then deletes it from the user's database, all on the
        // io scheduler.
        Completable.create(emitter -> {
            EnvelopeUtils2.removeFromFolders(new ParcelUuid(newEnv.getID()), mUser, TAG);
            try {
                EnvelopeUtils2.deleteEnvelope(UserDB.INSTANCE.getDBSession(mUser), newEnv);
            } catch (DataProviderException e) {
                // A database failure is only logged; the notification refresh below still runs.
                AppLog.logErrorThrowable(TAG, "Error deleting ignored envelopes", e);
            }
            // Completing the emitter is what triggers the notification refresh on the main thread.
            emitter.onCompleted();
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> DSApplication.getInstance().getDSNotificationManager().refreshNotifications());
    }

}
