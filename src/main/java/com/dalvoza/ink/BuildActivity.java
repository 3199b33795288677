/*
 * Base screen for building an envelope. It holds the draft in m_Envelope, which it shares with the
 * application's envelope cache, and leaves sending, back navigation and the sending flow to
 * subclasses. onCreate turns away a missing or not-yet-activated user, takes the cached envelope,
 * and creates an empty one when the cache has none. Deleting a draft can run two loaders in a
 * chain: the lock loader starts the envelope loader when it ends, and the envelope loader closes
 * the screen through finishDiscardDraft. handleException sends each upload failure to the upgrade
 * screen or to a dialog, and the shown error is saved so it appears again after the screen is
 * recreated.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.EnvelopeAllowanceException;
import com.dalvoza.dataaccess.EnvelopeLockManager;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.sending.BuildEnvelopeCommonInterface;
import com.dalvoza.ink.sending.home.SendingActivity;
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity;
import com.dalvoza.restapi.RESTException;

import java.util.Calendar;
import java.util.Collections;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BuildActivity extends SignaturePromptingActivity implements ConfirmationDialogFragment.ConfirmationListener, BuildEnvelopeCommonInterface
{
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate to show the last error
     * again.
     */
    private static final String KEY_ERROR_DIALOG = "BuildActivity.ErrorDialog";
    private static final String KEY_EXCEPTION_DATA = "BuildActivity.ExceptionData";

    // Constants
    static final int LOADER_DELETE_ENVELOPE_LOCK = 1;
    /**
     * Loader ids that getLoaderCallbacks recognizes; any other id is passed to the base class.
     */
    static final int LOADER_DELETE_ENVELOPE = 2;
    private static final String EXTRA_PARAM_BUILD_TEMPLATE = "buildTemplate";
    private static final String EXTRA_PARAM_BUILD_ENVELOPE = "buildEnvelope";
    public static final int REQUEST_UPLOAD = 18;
    public static final String TAG_DIALOG_SAVE_DRAFT = ".saveDraft";
    public static final String TAG_DIALOG_CFR_11_ERROR = ".cfr11Error";


    protected User mUser;
    /**
     * Last exception given to handleException; it is saved with the instance state, so it must
     * stay Serializable.
     */
    protected Exception mExceptionData;
    /** An error is being shown; saved under KEY_ERROR_DIALOG so a recreated screen shows it again. */
    private boolean mIsErrorDialogShown;
    protected Envelope mOriginalEnvelope;

    protected Envelope m_Envelope;

    public static final String ACTION_LOAD_CORRECT_ENVELOPE = "BuildEnvelopeActivity.LoadEnvelope";

    public static final String EXTRA_LOAD_ORIGINAL_ENVELOPE = "LoadOriginalEnvelope";

    public abstract void sendClicked();

    public abstract void sendClicked(boolean skipSendReviewPage);

    protected abstract boolean isSendable();

    protected abstract void backOut();

    protected abstract String getSendingFlow();

    /**
     * The base refresh only invalidates the options menu so the send item is rebuilt;
     * onActivityResult calls this after reloading the envelope from the cache.
     */
    protected void updateView()
    {
        supportInvalidateOptionsMenu();
    }

    /**
     * Does nothing unless the in-app upgrade flag is on and the plan can be upgraded. It reads
     * m_Envelope, so that must be non-null here.
     */
    private void navigateToUpgrade()
    {
        if (FeatureFlag.IN_APP_UPGRADE.on() && DSApplication.getInstance().isUpgradablePlan())
        {
            String source;
            // The KEY_SOURCE extra tells the upgrade screen whether a template or an envelope was
            // being built.
            if (m_Envelope.isTemplate())
            {
                source = EXTRA_PARAM_BUILD_TEMPLATE;
            }
            else
            {
                source = EXTRA_PARAM_BUILD_ENVELOPE;
            }

            startActivity(new Intent(this,
                    PlanUpgradeActivity.class)
                    .putExtra("KEY_SOURCE", source));
        }
    }

    /**
     * Builds a signer for the current user with routing order 1 and auto-navigation on. Its
     * recipient id is the current recipient count plus one; for example, an envelope with 2
     * recipients gives the id "3".
     */
    protected Recipient buildSelfSignRecipient()
    {
        User user = mDSApplication.getCurrentUser();

        TempRecipient recipient = new TempRecipient();
        recipient.setType(Recipient.Type.Signer);
        recipient.setRoutingOrder(1);
        recipient.setEmail(user.getEmail());
        recipient.setName(user.getUserName());
        recipient.setAutoNavigation(true);
        recipient.setUserId(user.getUserID().toString());

        int recipientCount = m_Envelope.getRecipients().size() + 1;

        recipient.setRecipientId(Integer.toString(recipientCount));

        return recipient;
    }

    /**
     * Runs only while a connection exists; otherwise isConnectedThrowToast returns false and
     * nothing changes.
     */
    public void chooseSelfSign()
    {
        // only proceed when there is a connection
        if (DSApplication.getInstance().isConnectedThrowToast())
        {
            DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendSignAndReturnEvent();

            Recipient recipient = buildSelfSignRecipient();
            // All existing recipients are replaced by the self-signer.
            m_Envelope.setRecipients(Collections.singletonList(recipient));
            m_Envelope.setStatus(Envelope.Status.SENT);

            // An empty or null subject falls back to the name of the first document.
            if (m_Envelope.getSubject() == null || m_Envelope.getSubject().length() == 0)
            {
                m_Envelope.setSubject(m_Envelope.getFirstDocName());
            }

            m_Envelope.setSent(Calendar.getInstance().getTime());


            // Inherited check. signatureChecked below is the override this class supplies, and it
            // uploads the envelope.
            checkUserSignature();


        }
    }

    /**
     * No-op when a draft already exists. Otherwise it creates one, applies the responsive-signing
     * settings, and stores it in the envelope cache so later cache reads return the same object.
     */
    protected void createEmptyEnvelopeIfNeeded()
    {
        if (m_Envelope == null)
        {
            m_Envelope = createEnvelope();

            // The stored setting is an enable flag, so it is negated here to give the envelope's
            // disable flag.
            m_Envelope.setDisableResponsiveDocument(!SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getEnableResponsiveSigning());
            m_Envelope.setDefaultSigningResponsiveView(SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getDefaultSigningResponsiveView());
            DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(m_Envelope);
        }
    }

    /**
     * Subclasses may override this to start from a different envelope; the default is a
     * TempEnvelope with an empty email blurb.
     */
    protected Envelope createEnvelope()
    {
        Envelope envelope = new TempEnvelope();
        envelope.setEmailBlurb("");
        return envelope;
    }

    @Override
    public void deleteEnvelope()
    {
        startOrResumeLoader(LOADER_DELETE_ENVELOPE);
    }

    /**
     * Starts the lock-delete loader, whose completion always goes on to delete the envelope
     * itself.
     */
    @Override
    public void deleteEnvelopeLock()
    {
        startOrResumeLoader(LOADER_DELETE_ENVELOPE_LOCK);
    }

    // =====================
    // Overrides / callbacks
    // =====================

    @Override
    public void genericConfirmationPositiveAction(String tag)
    {
        // The save-draft confirmation uploads the draft with the subclass's sending flow. The
        // domain-restriction dialog from handleException leads to the upgrade screen, but only
        // while a connection exists.
        switch (tag)
        {
            case TAG_DIALOG_SAVE_DRAFT:
                validateAndUploadEnvelope(m_Envelope, true, getSendingFlow());
                break;
            case TAG_DIALOG_CFR_11_ERROR:
                if (DSApplication.getInstance().isConnectedThrowToast())
                {
                    navigateToUpgrade();
                }
                break;
            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag)
    {

    }

    @Override
    public void genericConfirmationNeutralAction(String tag)
    {

    }

    @Override
    public void genericConfirmationBackPressed(String tag)
    {
        // Dismisses the confirmation dialog only if one is attached under its shared tag.
        ConfirmationDialogFragment fragment = (ConfirmationDialogFragment) getSupportFragmentManager().findFragmentByTag(ConfirmationDialogFragment.TAG);
        if (fragment != null)
        {
            fragment.dismiss();
        }
    }

    @Override
    public void onBackPressed()
    {
        backOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buildenvelope);

        mUser = DSApplication.getInstance().getCurrentUser();
        // A missing user or one still awaiting activation cannot build envelopes, so the screen
        // closes before any layout state is used.
        if (mUser == null || mUser.getM_IsAwaitingActivation())
        {
            Toast.makeText(getApplicationContext(),
                    R.string.BuildEnvelope_activity_please_login,
                    Toast.LENGTH_LONG).show();

            finish();

            return;
        }

        if ((getIntent() != null) && (savedInstanceState == null))
        {
            // On a fresh start an envelope is made here, but the cache value read below replaces
            // it.
            if (m_Envelope == null)
            {
                m_Envelope = createEnvelope();
            }

        }
        else if (savedInstanceState != null)
        {
            mIsErrorDialogShown = savedInstanceState.getBoolean(KEY_ERROR_DIALOG);
            mExceptionData = (Exception) savedInstanceState.getSerializable(KEY_EXCEPTION_DATA);

            // Re-runs handleException so the dialog that was open before recreation is shown
            // again.
            if (mIsErrorDialogShown && mExceptionData != null)
            {
                handleException(mExceptionData);
            }
        }
        // The cache is the source of truth for the draft, which can be null here and is then
        // filled in below.
        m_Envelope = DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope();

        // On Android 12 and later, when this is SendingActivity and HomeActivity is both the top
        // and the base of the task, an empty envelope is created only on a fresh start, not on
        // restore. In every other case one is created whenever none exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && getClass().getName().equals(SendingActivity.class.getName())
                && DSUtil.isActivityOnTop(this, HomeActivity.class.getName())
                && DSUtil.isActivityAtBase(this, HomeActivity.class.getName()))
        {
            if (savedInstanceState == null)
            {
                createEmptyEnvelopeIfNeeded();
            }
        }
        else
        {
            createEmptyEnvelopeIfNeeded();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            backOut();

            return true;
        } else if (id == R.id.draft_menu_discard)
        {
            // Discard deletes the draft (its lock first, if any), or only its temp files when it
            // was never saved, before the screen closes.
            discardDraft(mUser, m_Envelope, false);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Rebuilds the menu so the send item matches any change made to the cached envelope while
        // this screen was hidden.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_UPLOAD)
        {
            // OK and cancel close the screen. RESULT_FIRST_USER reloads the draft from the cache
            // and refreshes the view, and RESULT_FIRST_USER + 1 does the same and then opens the
            // upgrade screen. Other codes are ignored.
            switch (resultCode)
            {
                case Activity.RESULT_OK:
                    finish();
                    break;

                case Activity.RESULT_FIRST_USER:
                    m_Envelope = DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope();

                    updateView();
                    break;

                case RESULT_CANCELED:
                    // this is cancel case, so finish.
                    finish();
                    break;

                case Activity.RESULT_FIRST_USER + 1:
                    m_Envelope = DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope();

                    updateView();
                    navigateToUpgrade();
                    break;

                default:
                    break;
            }
        }

        // The base class always receives the result, including for request codes handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_ERROR_DIALOG, mIsErrorDialogShown);
        outState.putSerializable(KEY_EXCEPTION_DATA, mExceptionData);
    }

    protected void handleException(Exception exception)
    {
        // The exception is reported to analytics before any branch, and it is stored with the
        // shown flag so onSaveInstanceState keeps it.
        DSAnalyticsUtil.getTrackerInstance(this).sendException(exception);

        mExceptionData = exception;
        mIsErrorDialogShown = true;
        if (exception instanceof EnvelopeAllowanceException)
        {
            // An allowance failure goes straight to the upgrade screen when the plan allows it;
            // otherwise it is shown as a plain upload error.
            if (FeatureFlag.IN_APP_UPGRADE.on() && DSApplication.getInstance().isUpgradablePlan())
            {
                navigateToUpgrade();
            }
            else
            {
                showErrorDialog(getString(R.string.General_Error_DocumentFailedToUpload), exception.getMessage(), false);
            }
        }
        else if (exception instanceof RESTException && ((RESTException) exception).getErrorCode().equals(RESTException.ErrorCode.CFR_Account_Lacks_Mobile_Send_Permissions))
        {
            // This account error shows only a message, with no detail text.
            showErrorDialog(getString(R.string.CFRPart11_sending_error_message), null, false);
        }
        else if (exception instanceof RESTException && ((RESTException) exception).getErrorCode().equals(RESTException.ErrorCode.Recipient_Domain_Send_Not_Allowed))
        {
            // A recipient-domain restriction opens a confirmation tagged TAG_DIALOG_CFR_11_ERROR;
            // its positive button returns through genericConfirmationPositiveAction to
            // navigateToUpgrade.
            Bundle fragmentArgs = new Bundle();

            fragmentArgs.putString(ConfirmationDialogFragment.specificTagArgKey, TAG_DIALOG_CFR_11_ERROR);
            fragmentArgs.putString(ConfirmationDialogFragment.messageArgKey, getString(R.string.DocusignAccess_sending_error_message));
            fragmentArgs.putString(ConfirmationDialogFragment.positiveArgKey, getString(R.string.Upgrade_Upgrade));
            fragmentArgs.putString(ConfirmationDialogFragment.negativeArgKey, getString(android.R.string.cancel));
            fragmentArgs.putString(ConfirmationDialogFragment.titleArgKey, getString(R.string.Account_UpgradeYourAccount));

            (ConfirmationDialogFragment.newInstance(fragmentArgs)).show(getSupportFragmentManager());
        }
        else
        {
            // Any other failure is shown as a generic upload error, with the exception message as
            // the detail.
            showErrorDialog(getString(R.string.General_Error_DocumentFailedToUpload), exception.getMessage(), false);
        }
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id)
    {
        switch (id)
        {
            case LOADER_DELETE_ENVELOPE_LOCK:
                // Deleting the lock is best effort: a failure is only logged. The finally block
                // destroys this loader and always starts envelope deletion, so the draft is
                // deleted whether or not the lock was removed.
                return wrapLoaderDialog(LOADER_DELETE_ENVELOPE_LOCK, getString(R.string.ManageDocuments_deleting_one), new EnvelopeLockManager.DeleteEnvelopeLock(m_Envelope, mUser, false)
                {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result)
                    {
                        try
                        {
                            result.get();
                        } catch (ChainLoaderException e)
                        {
                            AppLog.logErrorThrowable(BuildEnvelopeCommonInterface.TAG, "Error failed deleting the envelope lock", e);
                        } finally
                        {
                            getSupportLoaderManager().destroyLoader(id);

                            startOrResumeLoader(LOADER_DELETE_ENVELOPE);
                        }

                    }
                });
            case LOADER_DELETE_ENVELOPE:
                // Voids and deletes m_Envelope for mUser. Both the success path and the temp-file
                // failure path end the same way.
                return wrapLoaderDialog(LOADER_DELETE_ENVELOPE, getString(R.string.ManageDocuments_deleting_one), new EnvelopeManager.VoidAndDeleteEnvelopes(m_Envelope, mUser)
                {
                    // Clears the draft before finishDiscardDraft(true) so nothing refers to the
                    // deleted envelope afterwards.
                    private void onEnvelopeDeleted() {
                        AppLog.logDebug(BuildEnvelopeCommonInterface.TAG, "deleted envelope & temp files");
                        BuildActivity.this.m_Envelope = null;
                        finishDiscardDraft(true);
                    }

                    @Override
                    public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result)
                    {
                        try
                        {
                            result.get();// Normal flow to delete envelope
                            // Temp files are removed on the IO scheduler and the result is
                            // observed on the main thread. A failure here is only logged, because
                            // the envelope itself is already gone.
                            BuildActivity.this.getDeleteEnvelopeAndRelatedTempFilesCompletable(BuildActivity.this.mUser, BuildActivity.this.m_Envelope, true)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> {
                                        onEnvelopeDeleted();
                                    }, throwable -> {
                                        AppLog.logErrorThrowable(BuildEnvelopeCommonInterface.TAG, "Error failed deleting temp files", throwable);
                                        onEnvelopeDeleted();
                                    });
                        } catch (ChainLoaderException e)
                        {
                            // If the server delete fails, an error dialog is shown and the draft
                            // and the screen are kept.
                            BuildActivity.this.showErrorDialog(
                                    BuildActivity.this.getString(R.string.Documents_Error_FailedToDeleteEnvelope),
                                    e.getMessage());

                        } finally
                        {
                            // Destroying the loader in finally, on both paths, stops a finished
                            // result from being delivered again when the loader manager is reused.
                            BuildActivity.this.getSupportLoaderManager().destroyLoader(id);
                        }

                        return;
                    }
                });
            default:
                return super.getLoaderCallbacks(id);
        }
    }

    @Override
    protected void signatureChecked()
    {
        uploadEnvelope(m_Envelope,
                false);
    }

    /**
     * The menu item must have an action view that contains actionbar_text_button. The item is
     * hidden when there is no draft or no recipient.
     */
    protected void setSendState(MenuItem sendItem)
    {
        View sendView = sendItem.getActionView();
        Button sendButton = sendView.findViewById(R.id.actionbar_text_button);
        if (m_Envelope != null)
        {
            if (m_Envelope.getRecipients().isEmpty())
            {
                sendItem.setVisible(false);
            }
            else
            {
                sendItem.setVisible(true);

                // Set next state for sendActivity.
                if (!m_Envelope.canSign())
                {
                    sendButton.setText(R.string.General_Next);
                }
                else if (m_Envelope.canSignAsUser(mUser, true))
                {
                    sendButton.setText(R.string.Common_Action_Sign);
                }
                else if (m_Envelope.canSignWithUser(mUser, true))
                {
                    sendButton.setText(R.string.Documents_HostSigning);
                }
                else
                {
                    sendButton.setText(R.string.Common_Action_Sign);
                }
            }
        }
        else
        {
            sendItem.setVisible(false);
        }
    }


}
