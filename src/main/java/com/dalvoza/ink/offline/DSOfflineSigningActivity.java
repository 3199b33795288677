/*
 * Runs offline signing of one envelope stored on the device. onCreate reads the envelope id,
 * bgGetData loads the envelope into the view model, and uiDraw shows it in the
 * OfflineTaggingFragment attached by setupSigningFragment. Tapping a signer goes through
 * onRecipientSelected and an optional disclosure fetch to showConfirmSigner; the confirmation
 * result hands the recipient to the fragment. After signing, PostSigningActivity returns a
 * NextState that handleNextState turns into the signer list, a what's-next dialog or a closing
 * screen. The inherited signingAction, saved across recreation and also set by a local broadcast,
 * decides which taps and signer-list requests are ignored.
 */
package com.dalvoza.ink.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import app.analytics.DsAnalytics;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.RecipientUtils2;
import app.envelope.TemplateUtils2;

import analytics.events.AnalyticsData;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.bizobj.UserConsumerDisclosure;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.ConfirmSignerActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SigningActivity;
import com.dalvoza.ink.signing.DSSigningApiConsumerDisclosure;
import com.dalvoza.ink.signing.DSSigningApiFragment;
import com.dalvoza.ink.signing.PostSigningActivity;
import com.dalvoza.ink.signing.PostSigningActivity.NextState;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import signing.SigningFlowTelemetryViewModel;
import tabimage.TabBitmapFactory;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import upgrade.UpgradeFlowState;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts offline signing of one stored envelope. signingAction gates what user actions may do:
 * SHOWING_DISCLOSURE and SHOWING_CONFIRMATION ignore taps on another recipient, while
 * CLOSE_OFFLINE and SHOWING_WHATS_NEXT block the signer list.
 */
public class DSOfflineSigningActivity extends OfflineSigningActivityBase implements OfflineTaggingFragment.OfflineFragmentHost, BaseActivity.ILocationAccess
{
    public static final String TAG = DSOfflineSigningActivity.class.getSimpleName();
    /**
     * Key of the Uri extra in the photo-signing result that onActivityResult reads for request 14.
     */
    public static final String SIGN_WITH_PHOTO_EXTRA = DSOfflineSigningActivity.class.getSimpleName() + ".signWithPhoto";

    /**
     * Set only by setupSigningFragment. Some methods null-check it, but startSigning, the dialog
     * handlers and the result handlers call it directly, so they rely on setup having run first.
     */
    private OfflineTaggingFragment signingFragment;
    /**
     * Captured once in onCreate. isCurrentUser, bgGetData and hasSameRoutingOrderRecipient read
     * the user from DSApplication again on each call instead.
     */
    private User currentUser;
    private ParcelUuid envelopeId;
    /**
     * Set from TemplateUtils2.isTemplateType on each new selection while an envelope is loaded,
     * and passed to ConfirmSignerActivity as the "isTemplateCloned" extra. It keeps the value from
     * the last selection.
     */
    private boolean templateCloned;
    /**
     * Holds the envelope, the current recipient and the next recipient that most methods here
     * share. Because it comes from ViewModelProviders, it outlives configuration changes while the
     * activity fields do not.
     */
    private SigningFlowTelemetryViewModel viewModel;
    DsAnalytics analyticsTracker;

    /**
     * Exposes the same inherited signingAction that showSignerSelection and onRecipientSelected
     * check before acting.
     */
    public SigningActivity.SigningAction getSigningState()
    {
        return signingAction;
    }

    /**
     * Any broadcast on the state-change action, whatever its extras, moves the session to
     * CLOSE_OFFLINE. From then on showSignerSelection returns early until something resets
     * signingAction.
     */
    private final BroadcastReceiver stateChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // CLOSE_OFFLINE is not one of the two states onRecipientSelected checks, so this
            // broadcast blocks only the signer list, not taps on another recipient.
            signingAction = SigningActivity.SigningAction.CLOSE_OFFLINE;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        currentUser = DSApplication.getInstance().getCurrentUser();

        if (savedInstanceState != null)
        {
            // Restores the value that onSaveInstanceState wrote under the same key, so a state
            // such as SHOWING_DISCLOSURE survives recreation while ConfirmSignerActivity is open.
            // A saved null restores null, which means no gating.
            signingAction = (SigningActivity.SigningAction) savedInstanceState.getSerializable(".stateFinishAnd");
        }

        // Subscribe to state change broadcasts
        LocalBroadcastManager.getInstance(this).registerReceiver(stateChangeReceiver, new IntentFilter("com.dalvoza.ink.EXTRA_STATE_CHANGE"));

        // get envelope id
        envelopeId = getIntent().getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Written under the key that onCreate reads back. The SigningAction enum value is stored
        // as a Serializable.
        outState.putSerializable(".stateFinishAnd", signingAction);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        // Back never closes the screen directly. Finishing happens only through the discard
        // dialog's negative button.
        showDiscardDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);

            // A missing envelope, a null subject or an empty subject all fall back to the
            // Documents_NoSubject string. This runs again on each supportInvalidateOptionsMenu,
            // which uiDraw and onRecipientSelected call, so the title and subtitle follow the
            // loaded envelope and the chosen recipient.
            String subject = viewModel.getEnvelope() != null ? viewModel.getEnvelope().getSubject() : null;
            actionBar.setTitle(subject == null || subject.isEmpty() ? getString(R.string.Documents_NoSubject) : subject);

            if(viewModel.getCurrentRecipient() != null)
            {
                // A recipient with at least one signing group user is shown by group name. With no
                // group users, or a null list, the recipient's own name is shown.
                if (viewModel.getCurrentRecipient().getSigningGroupUsers() != null && viewModel.getCurrentRecipient().getSigningGroupUsers().size() > 0)
                {
                    actionBar.setSubtitle(getString(R.string.Signing_activity_now_signing, viewModel.getCurrentRecipient().getSigningGroupName()));
                }
                else
                {
                    actionBar.setSubtitle(getString(R.string.Signing_activity_now_signing, viewModel.getCurrentRecipient().getName()));
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up arrow takes the same discard-dialog path as the back button.
        if (item.getItemId() == android.R.id.home)
        {
            showDiscardDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        if (signingFragment != null)
        {
            // Tagging is turned off whenever the activity pauses. Nothing in this class sets it
            // back to true.
            signingFragment.setTaggingEnabled(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (signingFragment != null)
        {
            // Location updates started in locationAccessGranted are stopped only here, not on
            // pause.
            signingFragment.stopLocationUpdates();
        }
        TabBitmapFactory.clearCache();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateChangeReceiver);

        // Clears the app-wide current envelope on every destroy, including recreation. The discard
        // path also clears it just before finishing.
        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(null);
        super.onDestroy();
    }

    @Override
    protected void initViewModels()
    {
        super.initViewModels();
        // Runs after the base view models are set up. viewModel must exist before bgGetData,
        // uiDraw or onCreateOptionsMenu read it.
        viewModel = ViewModelProviders.of(this).get(SigningFlowTelemetryViewModel.class);
    }


    /**
     * Loads the envelope from the database if it has not been loaded yet.
     */
    @Override
    public void bgGetData()
    {
        // Loads only when the view model has no envelope yet. After recreation, the in-memory
        // envelope, including recipient changes merged by updateRecipient, is kept instead of
        // being read again from the database.
        if (viewModel.getEnvelope() == null)
        {
            viewModel.setEnvelope(EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), envelopeId));
        }
    }

    @Override
    protected void prepareSigning()
    {
        // Show the appropriate page offset
        updateRecipientCounts();

        // The flag is set before the base call, so repeated prepareSigning calls skip the base
        // until something sets the fragment's flag back to false.
        if (signingFragment != null && !signingFragment.getNoTagsShown())
        {
            signingFragment.setNoTagsShown(true);
            super.prepareSigning();
        }
    }

    /**
     * The base starts the one signer now in its web signing fragment. Offline, the tagging
     * fragment signs, and only after the signer is chosen and confirmed here
     * (onRecipientSelected); until then it shows the signer choice.
     */
    @Override
    public void startSigning(Recipient recipient)
    {
        // The recipient argument is ignored. Signing starts only after onRecipientSelected and the
        // confirmation flow.
        signingFragment.resetForSignerSelection();
    }

    @Override
    public void uiDraw()
    {
        // The envelope is null when bgGetData found nothing for envelopeId. In that case nothing
        // is drawn and the menu is not refreshed.
        if (viewModel.getEnvelope() == null)
        {
            AppLog.logWarn(TAG, "uiDraw: db envelope is null");
            return;
        }

        viewModel.getEnvelope().setEnvelopeTemplateDefinition(null);

        showEnvelope(viewModel.getEnvelope());

        refreshViews();

        // Rebuilds the menu so onCreateOptionsMenu picks up the subject of the newly loaded
        // envelope.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean shouldInterceptBack()
    {
        return true;
    }

    /**
     * The envelope is the stored copy: SigningActivity prepares signing from it instead of
     * reloading it from the server.
     */
    @Override
    protected boolean isOfflineMode()
    {
        return true;
    }
    
    /**
     * Has two routes. If the current user is both this signer and the envelope's sender,
     * confirmation is skipped: location access is requested and the view model's current recipient
     * goes straight to the fragment. In every other case ConfirmSignerActivity opens as request
     * 21. SHOWING_DISCLOSURE is set first, so onRecipientSelected ignores other taps until
     * onActivityResult clears it. The sender name falls back to the current user's name.
     */
    private void showConfirmSigner(Recipient currentRecipient, DSSigningApiConsumerDisclosure consumerDisclosure)
    {
        if (viewModel.getEnvelope() != null && isRecipientSigner(currentRecipient, viewModel.getEnvelope()))
        {
            if (viewModel.getEnvelope().isSignerAlsoSender(currentRecipient))
            {
                this.requestLocationAccess(this);
                signingFragment.setRecipientAndNotify(viewModel.getCurrentRecipient());
            }
            else
            {
                String senderName = viewModel.getEnvelope().getSenderName() != null ? viewModel.getEnvelope().getSenderName() : currentUser.getUserName();

                Intent intent = ConfirmSignerActivity.createIntent(this, viewModel.getEnvelope().getParcelableEnvelopeId(), currentRecipient.getRecipientId(), consumerDisclosure, null, senderName, true, true);

                intent.putExtra("isTemplateCloned", templateCloned);

                signingAction = SigningActivity.SigningAction.SHOWING_DISCLOSURE;
                startActivityForResult(intent, 21);
            }
        }
        else
        {
            // Same launch as the branch above, but here the envelope may be null, in which case a
            // null envelope id and sender name are passed and the user's name is used.
            ParcelUuid envelopeParcelUUID = null;
            String senderName = null;
            if (viewModel.getEnvelope() != null)
            {
                envelopeParcelUUID = viewModel.getEnvelope().getParcelableEnvelopeId();
                senderName = viewModel.getEnvelope().getSenderName();
            }

            Intent intent = ConfirmSignerActivity.createIntent(this, envelopeParcelUUID, currentRecipient.getRecipientId(), consumerDisclosure, null, senderName != null ? senderName : currentUser.getUserName(), true, true);

            intent.putExtra("isTemplateCloned", templateCloned);

            signingAction = SigningActivity.SigningAction.SHOWING_DISCLOSURE;
            startActivityForResult(intent, 21);
        }
    }

    /**
     * True only when all of these hold: the recipient's email matches the signed-in user's email
     * ignoring letter case, the envelope has a recipient list (even an empty one), and the type is
     * Signer or InPersonSigner. A user signing as a CarbonCopy-type recipient, for example, gets
     * false.
     */
    public static boolean isRecipientSigner(Recipient currentRecipient, Envelope envelope)
    {
        return isCurrentUser(currentRecipient) && envelope.getRecipients() != null && (currentRecipient.getType() == Recipient.Type.Signer || currentRecipient.getType() == Recipient.Type.InPersonSigner);
    }

    private static boolean isCurrentUser(Recipient currentRecipient)
    {
        return currentRecipient.getEmail().equalsIgnoreCase(DSApplication.getInstance().getCurrentUser().getEmail());
    }


    public void showSigningComplete(Recipient nextRecipient)
    {
        // Set before the dialog opens, so taps on other recipients are ignored while the
        // completion dialog is up.
        signingAction = SigningActivity.SigningAction.SHOWING_CONFIRMATION;
        viewModel.setNextRecipient(nextRecipient);

        // Merges the next recipient's values into the envelope's matching entry. The dialog's
        // positive action computes the next state from this updated envelope.
        updateRecipient(viewModel.getNextRecipient());

        // The "DialogSigningComplete" tag is routed in genericConfirmationPositiveAction and
        // genericConfirmationBackPressed.
        showDialog("DialogSigningComplete", getString(R.string.SigningFinish_signing_complete_title), getString(R.string.Envelopes_send_documents_offline_pending_sync_message), getString(R.string.done), null, null);
    }
    
    /**
     * Finds the envelope entry with the same recipient id and copies the given recipient's values
     * into that existing object instead of replacing it in the list. Only the first match is
     * updated. A null envelope, a null recipient list, a null argument or no matching id leaves
     * the envelope unchanged.
     */
    private void updateRecipient(Recipient recipient)
    {
        if (null == viewModel.getEnvelope() || null == viewModel.getEnvelope().getRecipients() || recipient == null)
        {
            return;
        }

        for (Recipient r : viewModel.getEnvelope().getRecipients())
        {
            if (!r.getRecipientId().equals(recipient.getRecipientId()))
            {
                continue;
            }

            // Found the indicated signer
            r.setDeliveryMethod(recipient.getDeliveryMethod());
            r.setSigned(recipient.getSigned());
            r.setStatus(recipient.getStatus());
            r.setCanSignOffline(recipient.canSignOffline());
            r.setOfflineAttributes(recipient.getOfflineAttributes());
            r.setSignatureImage(recipient.getSignatureImage());
            r.setInitialsImage(recipient.getInitialsImage());
            r.setEmail(recipient.getEmail());
            r.setHostEmail(recipient.getHostEmail());
            r.setHostName(recipient.getHostName());
            r.setRoleName(recipient.getRoleName());
            r.setDeclined(recipient.getDeclined());
            r.setClientUserId(recipient.getClientUserId());
            r.setTabs(recipient.getTabs());
            r.setType(recipient.getType());
            r.setAccessCode(recipient.getAccessCode());
            r.setSignedOffline(recipient.hasSignedOffline());
            r.setRoutingOrderDisplay(recipient.getRoutingOrderDisplay());
            r.setSignWithPhotoImage(recipient.getSignWithPhotoImage());
            r.setSignedOffline(recipient.hasSignedOffline());
            // Routing order and signed-offline state are copied too, so a later updateCanSync
            // counts this recipient with its new values.
            r.setRoutingOrder(recipient.getRoutingOrder());
            return;
        }
    }

    /**
     * The result is only set on the in-memory envelope. It is persisted when loadEnvelope's save
     * runs in the discard or finish paths.
     */
    private void updateCanSync()
    {
        if (viewModel.getEnvelope() != null)
        {
            // The envelope can sync when, in the current routing order, someone has signed offline
            // while an in-person signer or the current user as remote signer has not signed yet.
            int currentRoutingOrder = viewModel.getEnvelope().getCurrentRoutingOrder();
            int signedOfflineCount = 0;
            int notSignedOfflineCount = 0;
            
            for (Recipient recipient : viewModel.getEnvelope().getRecipients())
            {
                if (recipient.getRoutingOrder() == currentRoutingOrder)
                {
                    if (recipient.hasSignedOffline())
                    {
                        ++signedOfflineCount;
                    }
                    else if (recipient.isIPS() || (recipient.isRemote() && recipient.getEmail().equalsIgnoreCase(currentUser.getEmail())))
                    {
                        ++notSignedOfflineCount;
                    }
                }
            }
            
            // Example: in routing order 2, A has signed offline and in-person signer B has not,
            // giving counts 1 and 1, so canSync is true. Once B signs, the counts become 2 and 0,
            // so canSync is false. If nobody has signed, the counts are 0 and 1, also false.
            boolean oneInPersonSignerIsSignedAndOneHasNot = signedOfflineCount > 0 && notSignedOfflineCount > 0;
            
            viewModel.getEnvelope().setCanSync(oneInPersonSignerIsSignedAndOneHasNot);
        }
    }

    /**
     * Uses the size of the CURRENT section as the page number and the size of the WAITING section
     * as the page offset. For example, 2 current and 3 waiting recipients give setPageNumber(2)
     * and setPageOffset(3). Both section lists are dereferenced, so the map must contain both
     * keys.
     */
    private void updateRecipientCounts()
    {
        if (signingFragment != null)
        {
            EnumMap<Envelope.RecipientSection, List<Recipient>> recipientSections = viewModel.getEnvelope().getSortedRecipientsForUser(currentUser, false);
            List<Recipient> currentRecipients = recipientSections.get(Envelope.RecipientSection.CURRENT);
            List<Recipient> waitingRecipients = recipientSections.get(Envelope.RecipientSection.WAITING);
            signingFragment.setPageNumber(currentRecipients.size());
            signingFragment.setPageOffset(waitingRecipients.size());
        }
    }

    /**
     * True as soon as any recipient in the CURRENT section shares the given recipient's routing
     * order. For example, with a routing order of 1 and any CURRENT recipient at order 1,
     * BACK_TO_SIGNERS shows the what's-next dialog instead of going straight to signer selection.
     */
    private boolean hasSameRoutingOrderRecipient(Recipient nextRecipient)
    {
        EnumMap<Envelope.RecipientSection, List<Recipient>> sortedRecipientsMap = viewModel.getEnvelope().getSortedRecipientsForUser(DSApplication.getInstance().getCurrentUser(), true);

        for (Recipient recipient : sortedRecipientsMap.get(Envelope.RecipientSection.CURRENT))
        {
            if (recipient.getRoutingOrder() == nextRecipient.getRoutingOrder())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Tagging is disabled while the dialog is up. The positive button, "continue signing", does
     * nothing in genericConfirmationPositiveAction. The negative button saves the envelope and
     * finishes.
     */
    private void showDiscardDialog()
    {
        if (signingFragment != null)
        {
            signingFragment.setTaggingEnabled(false);
        }

        showDialog("DialogDiscardEnvelope", getString(R.string.SigningOffline_cancel_signing_question), null, getString(R.string.SigningOffline_continue_signing), getString(android.R.string.cancel), null);
    }

    
    /**
     * Finishes with RESULT_CANCELED whether the save succeeds or fails, so an error never keeps
     * the user on this screen. The save is subscribed here and has no other observer.
     */
    private void updateEnvelopeAndFinish()
    {
        loadEnvelope().subscribe(new SingleSubscriber<Envelope>()
        {
            @Override
            public void onError(Throwable e)
            {
                AppLog.logErrorThrowable(TAG, "Error updating envelope", e);
                finishWithResult();
            }

            @Override
            public void onSuccess(Envelope envelope)
            {
                finishWithResult();
            }

            private void finishWithResult()
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private Single<Envelope> loadEnvelope()
    {
        // The save runs on the io scheduler and its result is delivered on the main thread, so
        // subscribers may call finish and touch views directly.
        return EnvelopeUtils2.saveIfExists(currentUser, viewModel.getEnvelope()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Single<UserConsumerDisclosure> loadConsumerDisclosure()
    {
        // Single.create runs the fetch only on subscribe. The caller's
        // subscribeOn(Schedulers.io()) keeps this blocking load off the main thread.
        return Single.create(subscriber -> fetchConsumerDisclosure(subscriber));
    }

    private void fetchConsumerDisclosure(SingleSubscriber<? super UserConsumerDisclosure> subscriber)
    {
        try
        {
            // The loaded disclosure may be null. The caller's onSuccess checks for that and then
            // builds a disclosure without the agreement fields.
            subscriber.onSuccess(ForkliftResults.load(DataAccessFactory.getFactory().accountManager(true).getUserConsumerDisclosure(currentUser)).getResult());
        }
        catch (ChainLoaderException e)
        {
            // A ChainLoaderException becomes a plain Exception. The caller's onError then
            // continues to confirmation with a null disclosure.
            subscriber.onError(new Exception("Error in getting Consumer Disclosure"));
        }
    }

    @Override
    protected void setupSigningFragment()
    {
        // After recreation the fragment manager already holds the fragment under this tag. Reusing
        // it keeps its state, while replace with the same tag keeps a single instance in
        // signing_content.
        final OfflineTaggingFragment existingFragment = (OfflineTaggingFragment) getSupportFragmentManager().findFragmentByTag(OfflineTaggingFragment.OFFLINE_TAGGING_FRAGMENT_TAG);

        if (existingFragment != null)
        {
            signingFragment = existingFragment;
        }
        else
        {
            signingFragment = OfflineTaggingFragment.newInstance(envelopeId);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.signing_content, signingFragment, OfflineTaggingFragment.OFFLINE_TAGGING_FRAGMENT_TAG).commit();

        attachSigningFragment(signingFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Request 21 is the confirmation that showConfirmSigner starts. signingAction is
            // cleared whatever the result, so taps work again. On a non-cancelled result, data
            // must carry the recipient id, because it is read without a null check.
            case 21:
                signingAction = null;
                if (resultCode != RESULT_CANCELED)
                {
                    // we should request location access and show location from fragment
                    requestLocationAccess(this);

                    String recipientId = data.getStringExtra("com.dalvoza.ink.EXTRA_RECIPIENT_ID");
                    // Load the confirmed recipient from the database
                    toggleBusy(true);
                    // The confirmed recipient is read from the database off the main thread. The
                    // busy indicator is turned off on both the success and error paths.
                    RecipientUtils2.loadRecipient(currentUser, recipientId, viewModel.getEnvelope().getParcelableEnvelopeId(), 2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<Recipient>()
                    {
                        @Override
                        public void onSuccess(Recipient recipient)
                        {
                            toggleBusy(false);
                            signingFragment.setRecipientAndNotify(new TempRecipient(recipient));
                        }


                        @Override
                        public void onError(Throwable e)
                        {
                            toggleBusy(false);
                            AppLog.logErrorThrowable(TAG, "Error getting recipient from db", e);
                            showErrorDialog(getResources().getString(R.string.SigningOffline_error_not_eligible),null);
                        }
                    });

                }
                else
                {
                    // Cancelling the confirmation ends the whole offline session. The sync flag is
                    // recomputed and the envelope saved before finishing.
                    updateCanSync();
                    updateEnvelopeAndFinish();

                }
                break;

            // Any non-OK result saves and finishes the same way as a cancelled confirmation. An OK
            // result is left to the base.
            case 15:
                if (resultCode != RESULT_OK)
                {
                    updateCanSync();
                    updateEnvelopeAndFinish();

                    break;
                }

                super.onActivityResult(requestCode, resultCode, data);
                break;

            // Request 14 is the photo-signing activity that signingSignWithPhoto starts. A
            // cancelled result, or one with no data, does nothing here.
            case 14:
                if (resultCode == RESULT_OK && data != null)
                {
                    Uri swpUri = data.getParcelableExtra(SIGN_WITH_PHOTO_EXTRA);
                    if (swpUri != null)
                    {
                        try
                        {
                            // The compressed photo is attached to the fragment's current
                            // recipient, and tagging is then submitted. An exception from
                            // compressing or submitting shows the unable-to-open error.
                            byte[] compressedImage = OfflineSigningHelper.compressImage(getApplicationContext(), swpUri);

                            Recipient recipient = signingFragment.getCurrentRecipient();
                            if (recipient == null)
                            {
                                AppLog.logError(TAG, "No current signer object found");
                                viewModel.trackPhotoSigningCallback(null,"No current signer object found");
                                showErrorDialog(getResources().getString(R.string.SigningOffline_swp_unable_to_save_file),null);
                                return;
                            }
                            else
                            {
                                viewModel.trackPhotoSigningCallback(recipient,null);
                            }

                            recipient.setSignWithPhotoImage(compressedImage);

                            signingFragment.submitTagging();
                        }
                        catch (Exception exception)
                        {
                            AppLog.logErrorThrowable(TAG, "Error in compressing or saving SWP photo", exception);
                            viewModel.trackPhotoSigningCallback(signingFragment.getCurrentRecipient(),"Error in compressing or saving SWP photo " + exception.getMessage());
                            showErrorDialog(getResources().getString(R.string.SigningOffline_swp_unable_to_open_file),null);
                        }
                    }
                    else
                    {
                        AppLog.logError(TAG, "Somehow swpUri is null. Should never get here.");
                        viewModel.trackPhotoSigningCallback(signingFragment.getCurrentRecipient(),"Somehow swpUri is null. Should never get here.");
                        showErrorDialog(getResources().getString(R.string.SigningOffline_swp_unable_to_open_file),null);
                    }
                }
                break;

            // Request 25 comes from startPostSigning. With no data the state defaults to
            // BACK_TO_DOC_LIST. If data exists but has no extra, nextState becomes null and
            // handleNextState takes its null path.
            case 25:
                if (resultCode == RESULT_OK)
                {
                    NextState nextState = NextState.BACK_TO_DOC_LIST;
                    if (data != null)
                    {
                        // From Android 13 (TIRAMISU) the typed getSerializableExtra overload is
                        // used, and the older cast form on earlier versions.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            nextState = data.getSerializableExtra("com.dalvoza.ink.signing.EXTRA_NEXT_STATE", NextState.class);
                        } else {
                            //noinspection deprecation
                            nextState = (NextState) data.getSerializableExtra("com.dalvoza.ink.signing.EXTRA_NEXT_STATE");
                        }
                    }
                    handleNextState(nextState, viewModel.getCurrentRecipient());
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * A null state only puts the recipient back in the fragment, with no analytics and no upgrade
     * reset. Otherwise a Finish_Signing event is tracked with Offline "Yes" and Result set to the
     * lowercase state name (BACK_TO_SIGNERS gives "back_to_signers"). UpgradeFlowState is then
     * reset before the switch.
     */
    private void handleNextState(NextState nextState, Recipient currentRecipient)
    {
        viewModel.trackNextSigningStep(currentRecipient,nextState);

        if (nextState == null)
        {
            signingFragment.setRecipient(currentRecipient);
            return;
        }

        Map<AnalyticsProperty,String> properties = new HashMap<>();
        properties.put(AnalyticsProperty.Offline, "Yes");
        properties.put(AnalyticsProperty.Result,nextState.name().toLowerCase());
        DSAnalyticsUtil.getTrackerInstance(this).track(AnalyticsEvent.Finish_Signing, FeatureArea.Signing,properties);

        UpgradeFlowState.reset();

        switch (nextState)
        {
            // Gating is cleared first so that showSignerSelection is not blocked.
            // SHOWING_WHATS_NEXT then blocks the signer list until the what's-next dialog is
            // answered or dismissed.
            case BACK_TO_SIGNERS:
                signingAction = null;
                signingFragment.clearNoTagsAndRefresh();
                if(currentRecipient != null && hasSameRoutingOrderRecipient(currentRecipient))
                {
                    signingAction = SigningActivity.SigningAction.SHOWING_WHATS_NEXT;
                    showDialog("DialogWhatsNext", getString(R.string.SigningOffline_whats_next), getString(R.string.SigningOffline_end_session_or_continue_now_with_next_signer), getString(R.string.General_Continue), getString(R.string.General_End), null);
                }
                else
                {
                    showSignerSelection();
                }
                break;

            case BACK_TO_DOC_LIST:
                signingAction = null;
                signingFragment.setRecipient(currentRecipient);
                break;

            case ALL_SIGNERS_FINISHED_CONFIRMATION:
                // signingAction is left to startPostSigning, which sets it to SHOWING_CONFIRMATION
                // for this state.
                startPostSigning(PostSigningActivity.CurrentState.ALL_SIGNERS_FINISHED,currentRecipient);
                break;

            // startPostSigning sets signingAction again. SAME_HOST stays CLOSE_OFFLINE; every other
            // state becomes SHOWING_CONFIRMATION.
            case SHOW_RECONNECT_SCREEN_SAME_HOST:
                signingAction = SigningActivity.SigningAction.CLOSE_OFFLINE;
                startPostSigning(PostSigningActivity.CurrentState.RECONNECT_SCREEN_SAME_HOST,currentRecipient);
                break;

            case SHOW_RECONNECT_SCREEN_DIFF_HOST:
                signingAction = SigningActivity.SigningAction.CLOSE_OFFLINE;
                startPostSigning(PostSigningActivity.CurrentState.RECONNECT_SCREEN_DIFF_HOST,currentRecipient);
                break;

            default:
                // Any other NextState value ends after the analytics event and the upgrade reset,
                // with nothing else changed.
                break;
        }
    }


    @Override
    public void trackTappingFinishSigning(Recipient recipient)
    {
        viewModel.trackFinishSigning(recipient);
    }


    @Override
    public void onRequestTagging()
    {
        // The fragment's tagging request goes through the same gating as every other signer-list
        // request.
        showSignerSelection();
    }

    @Override
    public void showSignerSelection()
    {
        // Offline session is closing or the "what's next" dialog is up
        if (signingAction != null && (signingAction == SigningActivity.SigningAction.CLOSE_OFFLINE || signingAction == SigningActivity.SigningAction.SHOWING_WHATS_NEXT))
        {
            return;
        }

        // The fragment is reset before the base shows the signer list, so the fragment's view
        // matches the new selection.
        if (signingFragment != null)
        {
            signingFragment.resetForSignerSelection();
        }
        super.showSignerSelection();
    }



    /**
     * Sets the gating state, merges the recipient into the envelope, then opens
     * PostSigningActivity as request 25, whose result returns through handleNextState. A null
     * recipient is allowed: updateRecipient ignores it and the email passed is null.
     */
    public void startPostSigning(PostSigningActivity.CurrentState currentState, Recipient currentRecipient)
    {
        String signerEmailAddress = null;

        if (currentState == PostSigningActivity.CurrentState.RECONNECT_SCREEN_SAME_HOST)
        {
            signingAction = SigningActivity.SigningAction.CLOSE_OFFLINE;
        }
        else
        {
            signingAction = SigningActivity.SigningAction.SHOWING_CONFIRMATION;
        }

        updateRecipient(currentRecipient);

        if (currentRecipient != null)
        {
            signerEmailAddress = currentRecipient.getEmail();
        }

        // signingAction is never null here, because both branches above assign it.
        viewModel.trackPostSigningScreen(currentRecipient,currentState,signingAction.name());

        startActivityForResult(PostSigningActivity.getPostSigningActivityIntent(this, viewModel.getEnvelope(), currentRecipient, signerEmailAddress, null, currentState), 25);
    }

    /**
     * The photo comes back as request 14 in onActivityResult, which attaches it to the current
     * recipient and submits tagging.
     */
    @Override
    public void signingSignWithPhoto(DSSigningApiFragment fragment)
    {
        Map<AnalyticsProperty,String> properties = null;

        analyticsTracker.track(new AnalyticsData(AnalyticsEvent.Sign_With_Photo_Launched,FeatureArea.Offline_Signing, properties));

        viewModel.trackPhotoSigningOpened(signingFragment.getCurrentRecipient());

        startActivityForResult(new Intent(this, SignWithPhotoActivity.class), 14, false);
    }

    @Override
    public void locationAccessGranted(boolean success)
    {
        AppLog.logError(TAG, "locationAccessGranted: granted:" + success);

        if (success && signingFragment != null)
        {
            // get last known location
            LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

            if (locManager != null)
            {
                try
                {
                    // The passive provider's last known location, which may be null, is passed to
                    // the fragment at once, before any live update arrives. Updates start after
                    // the try block even when this read throws; onDestroy stops them.
                    Location loc = locManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    signingFragment.onLocationChanged(loc);
                }
                catch (SecurityException se)
                {
                    AppLog.logErrorThrowable(TAG, "Got location permission but could not call getLastKnownLocation", se);
                }
            }
            signingFragment.startLocationUpdates();
        }
    }

    /**
     * Every non-null tap updates the view model's current recipient and the menu, even when later
     * gating ignores it. Re-tapping the recipient the fragment already holds does nothing more. A
     * new recipient gets a local disclosure when it must agree to e-sign, using sender email and
     * name with the host's values as fallback.
     */
    @Override
    public void onRecipientSelected(Recipient recipient)
    {
        if (recipient == null)
        {
            return;
        }
        
        if (signingFragment == null)
        {
            return;
        }

        viewModel.setCurrentRecipient(recipient);

        supportInvalidateOptionsMenu();

        Recipient oldRecipient = signingFragment.getCurrentRecipient();
        if (oldRecipient == null || !oldRecipient.getRecipientId().equals(recipient.getRecipientId()))
        {
            // Only these two states block a tap here. CLOSE_OFFLINE and SHOWING_WHATS_NEXT do not.
            if (signingAction == SigningActivity.SigningAction.SHOWING_CONFIRMATION || signingAction == SigningActivity.SigningAction.SHOWING_DISCLOSURE)
            {
                // Something is already being shown - ignore further taps
                return;
            }

            DSSigningApiConsumerDisclosure consumerDisclosure = null;

            // Get the appropriate disclosure for the clicked recipient
            try
            {
                if(viewModel.getCurrentRecipient().mustAgreeToEsign())
                {
                    consumerDisclosure = new DSSigningApiConsumerDisclosure();
                    consumerDisclosure.senderCompany = viewModel.getEnvelope().getSenderEmail() != null ? viewModel.getEnvelope().getSenderEmail() : recipient.getHostEmail();
                    consumerDisclosure.senderName = viewModel.getEnvelope().getSenderName() != null ? viewModel.getEnvelope().getSenderName() : recipient.getHostName();
                }
            }
            catch (Exception exception)
            {
                AppLog.logErrorThrowable(TAG, "error reading cached value RecipientConsumerDisclosure", exception);
            }

            if (viewModel.getEnvelope() != null)
            {
                // If the envelope is null, templateCloned keeps the value from an earlier
                // selection.
                templateCloned = TemplateUtils2.isTemplateType(viewModel.getEnvelope());
            }

            if(templateCloned)
            {
                // For template envelopes the local disclosure is discarded. A fresh one is built
                // from the fetched user disclosure, or passed as null when the fetch fails.
                loadConsumerDisclosure().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<UserConsumerDisclosure>()
                {
                    @Override
                    public void onSuccess(UserConsumerDisclosure userConsumerDisclosure)
                    {
                        DSSigningApiConsumerDisclosure signingApiConsumerDisclosure = new DSSigningApiConsumerDisclosure();
                        signingApiConsumerDisclosure.senderCompany = viewModel.getEnvelope().getSenderEmail() != null ? viewModel.getEnvelope().getSenderEmail() : viewModel.getCurrentRecipient().getHostEmail();
                        signingApiConsumerDisclosure.senderName = viewModel.getEnvelope().getSenderName() != null ? viewModel.getEnvelope().getSenderName() : viewModel.getCurrentRecipient().getHostName();

                        if(userConsumerDisclosure != null)
                        {
                            signingApiConsumerDisclosure.esignAgreement = userConsumerDisclosure.getESignAgreement();
                            signingApiConsumerDisclosure.accountEsignId = userConsumerDisclosure.getAccountEsignId();
                        }

                        showConfirmSigner(viewModel.getCurrentRecipient(), signingApiConsumerDisclosure);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        AppLog.logErrorThrowable(TAG, "error reading cached value UserConsumerDisclosure", e);
                        showConfirmSigner(viewModel.getCurrentRecipient(), null);
                    }
                });
                // Returns so that confirmation runs once, from the async callback, and not also
                // through the synchronous call below.
                return;
            }

            showConfirmSigner(recipient, consumerDisclosure);
        }
    }


    @Override
    public void genericConfirmationPositiveAction(String tag)
    {
        switch (tag)
        {
            case "DialogSigningComplete":
                // Uses the next recipient that showSigningComplete stored, together with the
                // RS_FINISHED state, to choose where signing goes next.
                NextState nextState = PostSigningActivity.getNextState(this, viewModel.getEnvelope(), viewModel.getNextRecipient(), PostSigningActivity.CurrentState.RS_FINISHED);
                handleNextState(nextState, viewModel.getNextRecipient());
                break;

            case "DialogWhatsNext":
                // SHOWING_WHATS_NEXT must be cleared first, or showSignerSelection would return
                // without doing anything.
                signingAction = null;
                showSignerSelection();
                break;

            case "DialogDiscardEnvelope":
                // The positive button here means "continue signing", so the dialog just closes.
                // This class does not re-enable tagging at this point.
                break;

            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag)
    {
        switch (tag)
        {
            case "DialogDiscardEnvelope":
                // Recomputes the sync flag, saves the envelope, clears the app-wide current
                // envelope and finishes with RESULT_CANCELED, even when the save fails.
                updateCanSync();
                loadEnvelope().subscribe(new SingleSubscriber<Envelope>()
                {
                    @Override
                    public void onError(Throwable e)
                    {
                        AppLog.logErrorThrowable(TAG, "Error updating sync flag on envelope", e);
                        finishWithResult();
                    }

                    @Override
                    public void onSuccess(Envelope envelope)
                    {
                        finishWithResult();
                    }

                    private void finishWithResult()
                    {
                        DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(null);

                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                break;

            case "DialogWhatsNext":
                // Ends the multi-signer session for now. Gating is cleared, the sync flag
                // recomputed, and the signer list refreshed with whether the envelope can sync.
                signingAction = null;
                updateCanSync();
                signingFragment.refreshSignerList(viewModel.getEnvelope() != null && viewModel.getEnvelope().canSync());
                break;

            default:
                super.genericConfirmationNegativeAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag)
    {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationBackPressed(String tag)
    {
        switch (tag)
        {
            case "DialogSigningComplete":
                // Puts the next recipient into the fragment without computing a next state, so no
                // post-signing screen opens.
                signingFragment.setRecipient(viewModel.getNextRecipient());
                break;

            case "DialogWhatsNext":
                signingAction = null;
                // Same as choosing End, except that the sync flag is not recomputed; the
                // envelope's current canSync value is used.
                signingFragment.refreshSignerList(viewModel.getEnvelope() != null && viewModel.getEnvelope().canSync());
                break;

            default:
                super.genericConfirmationBackPressed(tag);
                break;
        }
    }

    public static Intent createIntent(Context context, ParcelUuid envelopeId)
    {
        // Sets the same extra key that onCreate reads the envelope id from.
        return new Intent(context, DSOfflineSigningActivity.class)
            .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
    }

}
