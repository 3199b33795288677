/*
 * Handles a view intent whose path starts with "/signing/emails/" and carries a signing token, and
 * sends the recipient either into in-app signing or to the browser. startAuthentication, entered
 * from continueWithoutBiometrics, checks the token and the session, then loader 1 fetches the
 * email-sign record and processDeepLink compares its signer user and account with the signed-in
 * user. A match loads the envelope through loader 2 and opens signing. A mismatch shows a dialog
 * whose buttons come back through the genericConfirmation callbacks by tag, or loads the user's
 * accounts through loader 3, or runs the account switcher and login activities. The record, the
 * chosen user and the account list live in EmailSignViewModel, and hasProcessed is saved with the
 * instance so a recreated screen does not act on the same link twice.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.bizobj.EmailSign;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.worker.DSOAuthRefreshWorker;
import com.dalvoza.restapi.RESTException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import storage.prefs.UserSessions;
import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import accounts.SwitchAccountsDialogFragment;
import app.config.FeatureFlag;
import app.prefs2.SharedPrefsFactory;
import app.session.SessionBridge;
import signing.EmailSignViewModel;
import com.dalvoza.ink.utils.DSLog;
import app.envelope.UrlHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This class handles incoming deep links with a path of "/signing/emails/:emailSignToken" and
 * opens signing directly through the app.
 */
public class DeepLinkEmailSignActivity extends InjectableDeepLinkActivity
        implements ConfirmationDialogFragment.ConfirmationListener, SwitchAccountsDialogFragment.SwitchAccountsListener  {

    /**
     * Set to true once processDeepLink has shown a dialog or loader 2 has delivered.
     * startAuthentication reruns processDeepLink only while this is false and the record is
     * already loaded.
     */
    private boolean hasProcessed;
    public static final String TAG = "DeepLinkEmailSignActivity";
    /**
     * Key is the class simple name plus ".hasProcessed", so it cannot collide with keys the base
     * class writes into the same bundle.
     */
    private static final String HAS_PROCESSED_KEY = DeepLinkEmailSignActivity.class.getSimpleName() + ".hasProcessed";
    private String baseUrl;
    /**
     * Holds only a token that passed the v1/v2 format check in extractEnvelopeToken; an empty
     * value makes startAuthentication finish.
     */
    private String envelopeToken;
    /**
     * Placeholder whose only use is to carry the envelope ID into loader 2. It is rebuilt by
     * processDeepLink or startSigningWithUser before each envelope load.
     */
    private Envelope tempEnvelope;
    @Inject
    EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager;

    /**
     * Null unless the link has a tabId or tabid query value. When set, loader 2 skips its status
     * checks and goes straight to app signing or the browser.
     */
    private UUID tabId;
    /**
     * Taken from ViewModelProvider, so emailSign, currentUser, selectedUser and users outlive a
     * configuration change while the plain fields here do not.
     */
    private EmailSignViewModel viewModel;

    /**
     * A fresh start runs checkAndDisplayReLoginScreen. A recreated screen only restores
     * hasProcessed and relies on the view model for the loaded record.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any other step, because every callback below reads viewModel and would
        // fail on null.
        viewModel = new ViewModelProvider(this).get(EmailSignViewModel.class);
        if (savedInstanceState != null) {
            hasProcessed = savedInstanceState.getBoolean(HAS_PROCESSED_KEY, false);
        } else {
            checkAndDisplayReLoginScreen();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Persists the flag so a rotation after a dialog or after signing launched does not run
        // processDeepLink again.
        savedInstanceState.putBoolean(HAS_PROCESSED_KEY, hasProcessed);
    }

    /**
     * Dispatches the positive button of every dialog this screen shows, keyed by the tag passed to
     * showDialog. Unknown tags go to the base class.
     */
    @Override
    public void genericConfirmationPositiveAction(String dialogTag) {
        switch (dialogTag) {
            case "DialogLoginConfirmAccountSwitch": {

                // Telemetry records a REST host change from the current user's base URL to the
                // link's host; empty strings stand in when no user is signed in.
                String serverUrl = buildBaseUrl(deepLinkUri, false);
                User user = DSApplication.getInstance().getCurrentUser();
                UrlHelper.sendRestHostChangeTelemetry(user != null ? user.getBaseURL() : "",
                        serverUrl,
                        user != null && user.getAccountID() != null ? user.getAccountID().toString() : "",
                        "", "DeepLinkEmailSignActivity logoutUser");

                // Switching to another user who signs in through the external browser: mark the
                // signing session as expired.
                if (viewModel.currentUser != null
                        && viewModel.currentUser.getUserID() != null
                        && !Objects.equals(viewModel.currentUser.getUserID().toString(),
                        viewModel.emailSign != null ? viewModel.emailSign.getUserId() : null)
                        && viewModel.currentUser.getOAuthToken() != null
                        && viewModel.currentUser.getOAuthToken().getAuthenticator() == 1) {
                    // Runs only when the signed-in user's ID differs from the signer's user ID and
                    // that user's token has authenticator 1; the account's own user skips this
                    // flag.
                    SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).setPermissionGranted(true);
                }

                // Completes the switch to viewModel.selectedUser, which chooseUserChosen set
                // before showing this dialog.
                switchAccounts();
                break;
            }
            case "confirm.logout":
                openInBrowser();
                break;
            case "confirm.signingErrorNoBrowser":
                openDocList(Folder.SearchType.ALL);
                break;
            case ".confirm.deleteLibrary":
                logoutUser();
                break;
            case "confirm.signInWeb":
                openInBrowser();
                break;
            // Passes false so loadAllUserInfo leaves the signed-in user out of the switcher; the
            // signer is a different stored user here.
            case "confirm.switchUser": {
                switchUserFlow(false);
                break;
            }
            case "confirm.switchLoggedInAccount": {

                // With adding users enabled, the same user may pick another of its own accounts,
                // so the signed-in user is kept in the list (true). Without it, signing moves to
                // the browser.
                if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                    switchUserFlow(true);
                } else {
                    openInBrowser();
                }
                break;
            }
            case "confirm.addUser": {

                // Marks OAuth as in progress; onActivityResult for request 3 clears it whatever
                // the result.
                DSApplication.getInstance().setOAuthInProgress(true);

                // If any stored user logged in with a token of authenticator 1, the embedded
                // AuthenticationActivity is used and the method returns at once; the custom tab
                // choice below applies only when none do.
                for (String userId : DSApplication.getInstance().getAllUserIds()) {
                    User user = DSApplication.getInstance().getSelectedUser(userId);
                    if (user != null) {
                        AccessToken accessToken = user.getOAuthToken();
                        if (accessToken != null &&
                                accessToken.getAuthenticator() == 1) {
                            startActivityForResult(new Intent(this, AuthenticationActivity.class)
                                    .putExtra("AuthType", 0)
                                    .putExtra("leaveAccountChoiceToParent", true)
                                    .putExtra("AddUser", true),
                                3);
                            return;
                        }
                    }
                }

                // Every launch here uses request code 3 and the extra
                // "leaveAccountChoiceToParent", so the picked user comes back to onActivityResult
                // and then chooseUserChosen instead of being applied by the login screen.
                if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)) {
                    startActivityForResult(
                            new Intent(this, CustomTabsAuthenticationActivity.class)
                                    .putExtra("AuthType", 0)
                                    .putExtra("leaveAccountChoiceToParent", true)
                                    .putExtra("AddUser", true),
                            3);
                } else {
                    startActivityForResult(
                            new Intent(this, AuthenticationActivity.class)
                                    .putExtra("AuthType", 0)
                                    .putExtra("leaveAccountChoiceToParent", true)
                                    .putExtra("AddUser", true),
                            3);
                }

                break;
            }
            case "confirm.CorrectEnvelope":

                // Corrections are sent only if the envelope lock is still valid; otherwise the
                // email-sign load starts as if there were no corrections.
                openCorrectionFlow();
                break;

            default:
                super.genericConfirmationPositiveAction(dialogTag);
                break;
        }
    }

    /**
     * Only these three tags close the screen on the third button; for other tags that button
     * leaves the screen as it is.
     */
    @Override
    public void genericConfirmationNeutralAction(String dialogTag) {
        switch (dialogTag) {
            case "confirm.logout":
            case "confirm.switchLoggedInAccount":
            case "confirm.CorrectEnvelope":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String dialogTag) {
        // Negative buttons end most flows. The exceptions: logout signs the user out,
        // CorrectEnvelope drops the pending corrections, and switchLoggedInAccount without the
        // adding-users flag tries to move the same login to the signer's account.
        switch (dialogTag) {
            case "confirm.signInWeb":
                finish();
                startActivity(DSUtil.createHomeActivityIntent(this));
                break;
            case "DialogLoginConfirmAccountSwitch":
                // The view model switcher state is cleared before finishing, so a recreated or
                // reused model holds no stale selection.
                wrapSwitchAccounts();
                finish();
                break;
            case "confirm.logout": {
                logoutUser();
                break;
            }
            case "confirm.switchLoggedInAccount": {

                if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                    finish();
                } else {
                    // With no active user there are no accounts to search, so a fresh login
                    // starts. Otherwise loader 3 lists the accounts behind the active user's
                    // token.
                    if (activeUser == null) {
                        loginUser();
                    } else {
                        // Load the accounts of the logged in user
                        startOrResumeLoader(3);
                    }
                }
                break;
            }
            case "confirm.addUser": {
                finish();
                break;
            }
            case "confirm.CorrectEnvelope": {
                discardCorrections();
                break;
            }
            case "confirm.switchUser": {
                finish();
                break;
            }
            default:
                finish();
                break;
        }
    }

    /**
     * The no-browser dialog is shown after openInBrowser already called finish, so back still
     * opens the document list; any other dialog just finishes.
     */
    @Override
    public void genericConfirmationBackPressed(String dialogTag) {
        switch (dialogTag) {
            case "confirm.signingErrorNoBrowser":
                openDocList(Folder.SearchType.ALL);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void continueWithoutBiometrics() {
        // Entry point of the whole flow once the biometric step is skipped.
        startAuthentication();
    }

    @Override
    public void userChoiceCancelled() {
        finish();
    }

    /**
     * The account switcher is shown here without its logout choice, so no account is logged out
     * from this screen.
     */
    @Override
    public void logoutUserChosen(User logoutUser, User currentUser) {
    }

    /**
     * Request 3 is the add-user login from the "confirm.addUser" branch. REQUEST_LOGIN is the
     * login from startOrResumeLoginFlow, and switchToUser also feeds it in directly with
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 3: {
                DSApplication.getInstance().setOAuthInProgress(false);
                // A successful add-user login is checked by chooseUserChosen against the signer
                // before anything is switched; a result without data does nothing further.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        chooseUserChosen(data.getParcelableExtra("User"));
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Custom tab login reports a missing browser this way. The same add-user login
                    // is retried once through AuthenticationActivity, which returns here under
                    // request 3 again.
                    if (data != null && data.getBooleanExtra("browserNotFound", false)) {
                        startActivityForResult(
                                new Intent(this, AuthenticationActivity.class)
                                        .putExtra("AuthType", 0)
                                        .putExtra("leaveAccountChoiceToParent", true)
                                        .putExtra("AddUser", true),
                                3);
                    } else {
                        userChoiceCancelled();
                    }
                }
                break;
            }
            case REQUEST_LOGIN: {
                if (resultCode == RESULT_CANCELED) {
                    if (data != null && data.getBooleanExtra("browserNotFound", false)) {
                        // Same fallback for the normal login. The recipient email is carried over
                        // again when known, so the retried form is prefilled like the first one.
                        Intent intent = new Intent(this, AuthenticationActivity.class)
                                .putExtra("AuthType", 0);
                        if (viewModel.emailSign != null && !TextUtils.isEmpty(viewModel.emailSign.getEmail())) {
                            intent.putExtra("RecipientEmail", viewModel.emailSign.getEmail());
                        }
                        startActivityForResult(intent, REQUEST_LOGIN);
                    } else {
                        super.onActivityResult(requestCode, resultCode, data);
                    }

                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Also stores the link in deepLinkUri, which the rest of the class reads. For path
     * "/signing/emails/T" the segments are signing, emails, T, so at least three are needed and
     * index 2 must be non-empty. "/signing/emails/" alone yields two segments and fails.
     */
    @Override
    public boolean isValidDeepLink() {
        Intent intent = getIntent();
        String action = intent.getAction();
        deepLinkUri = intent.getData();

        if (deepLinkUri == null) {
            return false;
        }

        String path = deepLinkUri.getPath();
        List<String> params = deepLinkUri.getPathSegments();

        if (params.size() < 3) {
            return false;
        }

        return action != null &&
                action.equals(Intent.ACTION_VIEW) &&
                path != null &&
                path.startsWith("/signing/emails/") &&
                !TextUtils.isEmpty(params.get(2));
    }

    @Override
    void onUserLoggedOut() {
        // A signer with an account is sent to log in again. A signer without one can only sign on
        // the web, so the sign-in-web dialog is offered.
        if (viewModel.emailSign != null && viewModel.emailSign.signerHasAccount()) {
            loginUser();
        } else {
            showSignInWebDialog();
        }
    }

    /**
     * Needs viewModel.emailSign loaded by loader 1. Ends in one of three outcomes: the envelope
     * load, a dialog, or the sign-in-web dialog; each dialog path sets hasProcessed.
     */
    @Override
    public void processDeepLink() {
        if (viewModel.emailSign != null && viewModel.emailSign.signerHasAccount()) {
            if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                // currentUser is refreshed from the application only if loader 1 already filled
                // it. The fallback chain below then picks the first non-null of currentUser,
                // activeUser and the application's current user.
                if (viewModel.currentUser != null) {
                    viewModel.currentUser = DSApplication.getInstance().getCurrentUser();
                }
                User user = viewModel.currentUser;
                if (user == null) {
                    user = activeUser;
                    if (user == null) {
                        user = DSApplication.getInstance().getCurrentUser();
                    }
                }

                // IDs are compared as strings against the record. Same user and account starts
                // signing at once; same user but another account offers an account switch.
                if (Objects.equals(user.getUserID().toString(), viewModel.emailSign.getUserId())) {
                    if (Objects.equals(user.getAccountID().toString(), viewModel.emailSign.getAccountId())) {
                        startSigningWithUser(user);
                    } else {
                        showDialog("confirm.switchLoggedInAccount",
                                getString(R.string.SigningDeepLink_same_user_different_account_title),
                                getString(R.string.SigningDeepLink_same_user_different_account_message),
                                getString(R.string.switch_accounts_action),
                                getString(android.R.string.cancel), null);
                        hasProcessed = true;
                    }
                } else {
                    // Example: stored user IDs A and B, signer B, signed in as A, gives
                    // "confirm.switchUser". With only A stored, or when the signer is not among
                    // the stored IDs, the add-user login is offered instead.
                    List<String> allUserIds = DSApplication.getInstance().getAllUserIds();
                    // Offer switching only when the signer is one of several stored users
                    boolean signerIsStored = false;
                    if (allUserIds.size() > 1) {
                        String signerUserId = viewModel.emailSign.getUserId();
                        for (String userId : allUserIds) {
                            if (userId.equals(signerUserId)) {
                                signerIsStored = true;
                                break;
                            }
                        }
                    }

                    if (signerIsStored) {
                        showDialog("confirm.switchUser",
                                getString(R.string.SigningDeepLink_switch_user_title),
                                getString(R.string.SigningDeepLink_switch_user_message, viewModel.emailSign.getEmail()),
                                getString(R.string.SigningDeepLink_switch_user_option_1),
                                getString(android.R.string.cancel), null);
                    } else {
                        showDialog("confirm.addUser",
                                getString(R.string.SigningDeepLink_add_user_title),
                                getString(R.string.SigningDeepLink_add_user_message),
                                getString(R.string.Login_action),
                                getString(android.R.string.cancel), null);
                    }
                    hasProcessed = true;
                }
            } else if (!Objects.equals(DSApplication.getInstance().getCurrentUser().getAccountID(),
                    UUID.fromString(viewModel.emailSign.getAccountId()))) {
                // Runs only when the current account differs from the signer's account. The same
                // email, compared ignoring case, plus the same user ID means the user is right and
                // only the account is wrong. Any other mismatch needs a logout first.
                if (viewModel.emailSign.getEmail().equalsIgnoreCase(activeUser.getEmail())
                        && Objects.equals(DSApplication.getInstance().getCurrentUser().getUserID(),
                        UUID.fromString(viewModel.emailSign.getUserId()))) {
                    showDialog("confirm.switchLoggedInAccount",
                            getString(R.string.SigningDeepLink_error_wrong_active_account_title),
                            getString(R.string.SigningDeepLink_error_wrong_account_explanation),
                            getString(R.string.SigningDeepLink_sign_in_web_cta_verbose),
                            getString(R.string.SigningDeepLink_logout_to_sign_cta_users_verbose),
                            getString(android.R.string.cancel));
                } else {
                    showDialog("confirm.logout",
                            getString(R.string.SigningDeepLink_error_wrong_account_title),
                            getString(R.string.SigningDeepLink_error_wrong_account_explanation),
                            getString(R.string.SigningDeepLink_sign_in_web_cta_verbose),
                            getString(R.string.SigningDeepLink_logout_to_sign_cta_verbose),
                            getString(android.R.string.cancel));
                }
                hasProcessed = true;
            } else {
                // The signer's account matches the current one. UUID.fromString throws on a
                // malformed envelope ID. Whether activeUser may sign is decided when loader 2
                // delivers.
                tempEnvelope = new TempEnvelope();
                tempEnvelope.setID(UUID.fromString(viewModel.emailSign.getEnvelopeId()));
                // Load the envelope
                startOrResumeLoader(2);
            }
        } else {
            // No signer account in the record, so in-app login cannot help and only web signing is
            // offered.
            showSignInWebDialog();
            hasProcessed = true;
        }
    }

    /**
     * Chooses the login screen and starts it under REQUEST_LOGIN. With adding users enabled and a
     * known current user, that user's token decides: authenticator 1 uses the custom tab, anything
     * else the embedded screen. Without a current user, or without the flag,
     * isChromeCustomTabLogin decides.
     */
    void startOrResumeLoginFlow() {

        Class<?> authType = AuthenticationActivity.class;
        if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
            if (viewModel.currentUser != null) {
                if (viewModel.currentUser.getOAuthToken() != null &&
                        viewModel.currentUser.getOAuthToken().getAuthenticator() == 1) {
                    authType = CustomTabsAuthenticationActivity.class;
                }
            } else if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)) {
                authType = CustomTabsAuthenticationActivity.class;
            }
        } else if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)) {
            authType = CustomTabsAuthenticationActivity.class;
        }

        Intent intent = new Intent(this, authType)
                .putExtra("AuthType", 0);

        // Passing the recipient email lets the login screen start with the signer's address filled
        // in.
        if (viewModel.emailSign != null &&
                !TextUtils.isEmpty(viewModel.emailSign.getEmail())) {
            intent.putExtra("RecipientEmail", viewModel.emailSign.getEmail());
        }

        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Builds callbacks for loader 1 (email-sign record), 2 (envelope) and 3 (accounts of the
     * active user); other IDs go to the base class.
     */
    @Override
    public LoaderManager.LoaderCallbacks<?> getLoaderCallbacks(int id) {
        switch (id) {
            // Load the email sign
            case 1: {
                URL url;
                if (baseUrl != null) {
                    String serverUrl = baseUrl.replace("restapi/", "");
                    try {
                        url = new URL(serverUrl);
                    } catch (Exception e) {
                        DSLog.logMessage(TAG, "Error in converting to URL");
                        FirebaseCrashlytics.getInstance().log(TAG + "Error in converting to URL " + e.getMessage());
                        url = null;
                    }
                } else {
                    url = null;
                }

                // With no connection, or while finishing, no loader is created and null is
                // returned below.
                if (DSApplication.getInstance().isConnectedThrowToast() && !isFinishing()) {
                    return wrapLoaderDialog(
                            1,
                            getString(R.string.Documents_LoadingDocument),
                            DeepLinkEmailSignActivity.this::onLoadDialogCancelled, new EnvelopeManager.GetEmailSign(
                                    url,
                                    baseUrl,
                                    envelopeToken) {
                                @Override
                                public void onLoadFinished(Loader<ChainResult<EmailSign>> loader, ChainResult<EmailSign> listChainResult) {
                                    try {
                                        viewModel.emailSign = listChainResult.get();

                                        // Refreshed here because processDeepLink compares the
                                        // signer against currentUser; without the flag the field
                                        // is left untouched.
                                        if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS)) {
                                            viewModel.currentUser = DSApplication.getInstance().getCurrentUser();
                                        }

                                        // Order matters: an unsupported record goes to the
                                        // document list before the session timeout check, and
                                        // processDeepLink runs only when checkUserLoggedIn is
                                        // true. When it is false, nothing more happens in this
                                        // callback.
                                        if (viewModel.emailSign != null && viewModel.emailSign.hasMinimumRequiredData()) {
                                            if (!viewModel.emailSign.getSupported()) {
                                                FirebaseCrashlytics.getInstance().log(TAG + "Not supported email Sign. Opening DocList");
                                                openDocList(Folder.SearchType.ALL);
                                            } else if (featureFlags.isValid(FeatureFlag.ENABLE_ADDING_USERS) &&
                                                    isTimedOut()) {
                                                FirebaseCrashlytics.getInstance().log(TAG + "Email Sign - mobile session timedOut");
                                                handleSessionTimeout();
                                            } else if (checkUserLoggedIn()) {
                                                processDeepLink();
                                            }
                                        } else {
                                            FirebaseCrashlytics.getInstance().log(TAG + "Either email Sign is null or does not have required Data. Opening DocList");
                                            Toast.makeText(getApplicationContext(), R.string.Error_SorryDocumentFailedToLoadTryAgain, Toast.LENGTH_LONG).show();
                                            openDocList(Folder.SearchType.AWAITING_MY_SIGNATURE);
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), R.string.Error_SorryDocumentFailedToLoadTryAgain, Toast.LENGTH_LONG).show();
                                        FirebaseCrashlytics.getInstance().log(TAG + "Email Sign Exception " + e.getMessage());

                                        // A DataProviderException is only tracked and the screen
                                        // stays open. Every other failure also opens the documents
                                        // awaiting signature.
                                        if (e instanceof DataProviderException) {
                                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Access_Token_Failed_Or_Expired,
                                                    FeatureArea.Authentication, AnalyticsProperty.Deeplink_Value, "Get Email Sign");
                                        } else {
                                            openDocList(Folder.SearchType.AWAITING_MY_SIGNATURE);
                                        }
                                    } finally {
                                        // Destroying loader 1 on every outcome keeps this result
                                        // from being delivered to the callback again. A later
                                        // loadEmailSign then starts a new request.
                                        getSupportLoaderManager().destroyLoader(loader.getId());
                                    }

                                }
                            });
                }
                return null;
            }

            // Load the accounts of the logged in user
            case 3:

                // The accounts can only be listed online with the active user's token string.
                // Without either, the base class callbacks for ID 3 are returned.
                if (!DSApplication.getInstance().isConnectedThrowToast()
                        || activeUser.getOAuthToken() == null
                        || activeUser.getOAuthToken().getMToken() == null) {
                    return super.getLoaderCallbacks(id);
                }

                // Both paths of case 3 return, so control never falls through into case 2 below.
                return wrapLoaderDialog(
                        3,
                        getString(R.string.SigningDeepLink_switching_users),
                        DeepLinkEmailSignActivity.this::onSwitchDialogCancelled,
                        new AccountManager.LoginAccount(activeUser.getOAuthToken().getMToken()) {

                            @Override
                            public void onLoadFinished(Loader<ChainResult<List<User>>> loader, ChainResult<List<User>> listChainResult) {
                                try {
                                    List<User> users = listChainResult.get();

                                    // Takes the first account of the active user whose account ID,
                                    // as a string, equals the signer's account ID. No match, a
                                    // missing record or any failure falls back to
                                    // showAutoSwitchError and a fresh login.
                                    if (viewModel.emailSign != null) {
                                        for (User user : users) {
                                            if (user.getAccountID().toString().equals(viewModel.emailSign.getAccountId())) {
                                                switchToUser(user);
                                                return;
                                            }
                                        }
                                    }

                                    showAutoSwitchError();

                                } catch (Exception e) {
                                    showAutoSwitchError();
                                }
                            }
                        });

            // Load the envelope
            case 2:
                // tempEnvelope must already hold the envelope ID; processDeepLink and
                // startSigningWithUser set it just before starting loader 2.
                if (DSApplication.getInstance().isConnectedThrowToast()) {
                    return wrapLoaderDialog(
                            2,
                            getString(R.string.ManageDocuments_opening_draft),
                            DeepLinkEmailSignActivity.this::onDraftDialogCancelled,
                            new EnvelopeManager.LoadEnvelope(tempEnvelope.getID(), activeUser, null, true, false, false, false, false, envelopeCustomFieldsManager) {
                                @Override
                                public void onLoadFinished(Loader<ChainResult<Envelope>> loader, ChainResult<Envelope> listChainResult) {
                                    try {
                                        Envelope envelope = listChainResult.get();

                                        // A tabId link skips every status check and only asks
                                        // whether the app can sign. Otherwise a COMPLETED or
                                        // SIGNED envelope is shown as finished. The next test
                                        // groups as (not SENT and not DELIVERED) or not signable
                                        // by activeUser. Example: DELIVERED but not signable leads
                                        // to the error and document list; SENT, not signable but
                                        // viewable still opens signing.
                                        if (tabId != null) {
                                            if (!envelope.canSignWithApp()) {
                                                openInBrowser();
                                            } else {
                                                launchSigning(envelope);
                                            }
                                        } else if (envelope.getStatus().equals(Envelope.Status.COMPLETED) || envelope.getStatus().equals(Envelope.Status.SIGNED)) {

                                            Toast.makeText(getApplicationContext(), R.string.SigningDeepLink_error_already_completed_message, Toast.LENGTH_LONG).show();
                                            openCompletedEnvelope(envelope);
                                        } else if (!envelope.getStatus().equals(Envelope.Status.SENT) && !envelope.getStatus().equals(Envelope.Status.DELIVERED) || !envelope.canSignWithUser(activeUser)) {
                                            if (envelope.getStatus().equals(Envelope.Status.SENT) && envelope.canViewWithUser(activeUser)) {
                                                launchSigning(envelope);
                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.Error_SorryDocumentCannotBeSigned, Toast.LENGTH_LONG).show();
                                                openDocList(Folder.SearchType.ALL);
                                            }
                                        } else if (!envelope.canSignWithApp()) {

                                            openInBrowser();
                                        } else {
                                            launchSigning(envelope);
                                        }
                                    } catch (Exception e) {

                                        Toast.makeText(getApplicationContext(), R.string.Error_SorryDocumentFailedToLoadTryAgain, Toast.LENGTH_LONG).show();

                                        // An invalid-token error broadcasts the relogin action. A
                                        // DataProviderException whose message contains the app's
                                        // own server-communication string is only logged and
                                        // tracked. Anything else opens all documents.
                                        if (e instanceof RESTException && ((RESTException) e).getErrorCode() == RESTException.ErrorCode.AUTHORIZATION_INVALID_TOKEN) {
                                            FirebaseCrashlytics.getInstance().log(TAG + "Loader Open Envelope - calling Action ReLogin");
                                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Access_Token_Failed_Or_Expired,
                                                    FeatureArea.Authentication, AnalyticsProperty.Deeplink_Value, "Load Envelope AUTHORIZATION_INVALID_TOKEN");
                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN"));
                                        } else if (e instanceof DataProviderException &&
                                                e.getMessage() != null &&
                                                e.getMessage().contains(getApplicationContext().getString(R.string.Network_ErrorCommunicatingWithServer))
                                        ) {
                                            FirebaseCrashlytics.getInstance().log(TAG + "Loader Open Envelope - DataProviderException " + e.getMessage());
                                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Access_Token_Failed_Or_Expired,
                                                    FeatureArea.Authentication, AnalyticsProperty.Deeplink_Value, "Load Envelope DataProviderException RESTBASE");
                                        } else {
                                            FirebaseCrashlytics.getInstance().log(TAG + "Loader Open Envelope - calling DocList with Search ALL " + e.getMessage());
                                            openDocList(Folder.SearchType.ALL);
                                        }
                                    } finally {
                                        // Runs on every outcome: the envelope loader is destroyed
                                        // so it cannot deliver again, and hasProcessed is set so
                                        // recreation does not repeat the flow.
                                        getSupportLoaderManager().destroyLoader(loader.getId());
                                        hasProcessed = true;
                                    }
                                }
                            });
                }
                return null;

            default:
                return super.getLoaderCallbacks(id);
        }
    }

    /**
     * The online-signing flag chooses between the two signing screens; both open with the
     * awaiting-signature filter. This screen finishes afterwards, so back does not return to the
     * link handler.
     */
    private void launchSigning(Envelope envelope) {
        if (DSApplication.getInstance().getDsFeature()
                .isValid(FeatureFlag.ONLINE_SIGNING)) {

            startActivity(com.dalvoza.signing.ui.SigningActivity.createIntent(this,
                    envelope.getParcelableEnvelopeId(),
                    false, true, false,
                    false, null,
                    Folder.SearchType.AWAITING_MY_SIGNATURE, null));
        } else {
            startActivity(
                    SigningActivity.createIntentWithSearch(this, envelope.getParcelableEnvelopeId(),
                            Folder.SearchType.AWAITING_MY_SIGNATURE, false, true));
        }

        finish();
    }

    /**
     * Analytics counts a new account when the selected user keeps the current user ID, otherwise a
     * new user. The current user is then cleared and the database reset for the selected user
     * before the session restarts. Signing begins only in the restart callback.
     */
    private void switchAccounts() {

        User user = DSApplication.getInstance().getCurrentUser();
        if (user != null &&
                user.getUserID() != null &&
                viewModel.selectedUser != null &&
                user.getUserID().equals(viewModel.selectedUser.getUserID())) {

            DSAnalyticsUtil.getTrackerInstance(DeepLinkEmailSignActivity.this).track(AnalyticsEvent.Loaded_New_Account,
                    FeatureArea.Settings,
                    AnalyticsProperty.Account_Count, viewModel.users == null ? "" : Integer.toString(viewModel.users.size()));
        } else {
            DSAnalyticsUtil.getTrackerInstance(DeepLinkEmailSignActivity.this).track(AnalyticsEvent.Loaded_New_User, FeatureArea.Settings,
                    AnalyticsProperty.User_Count, Integer.toString(DSApplication.getInstance().getAllUserIds().size()));
        }

        DSApplication.getInstance().setCurrentUser(null);

        if (viewModel.selectedUser != null) {
            DSApplication.getInstance().clearDBToLogInNewUser(viewModel.selectedUser);
        }

        // The lambda calls back through this reference once SessionBridge has restarted the
        // session for viewModel.selectedUser.
        DeepLinkEmailSignActivity self = this;

        SessionBridge.INSTANCE
                .restartSessionWithCallback(DeepLinkEmailSignActivity.this, viewModel.selectedUser, null,
                        () -> self.switchAccountsAndStart());
    }

    /**
     * Order matters: startSigningWithUser reads viewModel.selectedUser, and wrapSwitchAccounts
     * sets it to null. In the other order the envelope load would get a null user.
     */
    private void switchAccountsAndStart() {
        startSigningWithUser(viewModel.selectedUser);
        wrapSwitchAccounts();
    }

    /**
     * Clears only the switcher state; viewModel.emailSign is kept so the signer data is still
     * there for later steps.
     */
    private void wrapSwitchAccounts() {
        viewModel.users = null;
        viewModel.currentUser = null;
        viewModel.selectedUser = null;
    }

    private void openCorrectionFlow() {
        // With a valid lock, the correction sending flow opens with this screen's own intent as
        // EXTRA_INTENT, and this screen finishes. Without one, the link is processed as if there
        // were nothing to correct.
        if (DSApplication.getInstance().isEnvelopeLockValid()) {
            Intent intent = DSUtil.getSendingFlowCorrectIntent(this)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(Intent.EXTRA_INTENT, this.getIntent());
            startActivity(intent);
            finish();
        } else {
            loadEmailSign();
        }
    }

    /**
     * loadAllUserInfo makes a blocking user-info request per stored user, so it runs on the IO
     * scheduler. startSigning true keeps the signed-in user in the list, false drops it.
     */
    @SuppressLint("CheckResult")
    private void switchUserFlow(final boolean startSigning) {

        DeepLinkEmailSignActivity self = this;
        Completable.create(subscriber -> self.loadAllUserInfo(startSigning, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void loginUser() {
        // Repeated calls while a login is running return at once, so only one login screen is
        // launched; loginInProgress is not cleared in this class.
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        SharedPrefsFactory.loginStore(this.getApplication()).setSessionToken("");

        String serverUrl = buildBaseUrl(deepLinkUri, false);
        User user = DSApplication.getInstance().getCurrentUser();
        UrlHelper.sendRestHostChangeTelemetry(user != null ? user.getBaseURL() : "",
                serverUrl,
                user != null && user.getAccountID() != null ? user.getAccountID().toString() : "",
                "", "DeepLinkEmailSignActivity loginUser");

        UserSessions.getHostStore(getApplication()).setRestHost(serverUrl);

        startOrResumeLoginFlow();
    }

    /**
     * Clears the current user and sets the OAuth logout flag first. A signer with an account then
     * has the link's host stored as REST host and goes on to onUserLoggedOut, which here starts
     * loginUser.
     */
    private void logoutUser() {
        DSApplication.getInstance().setCurrentUser(null);

        SharedPrefsFactory.oauthLogoutStore(getApplicationContext()).setPermissionGranted(true);

        if (viewModel.emailSign != null && viewModel.emailSign.signerHasAccount()) {
            String serverUrl = buildBaseUrl(deepLinkUri, false);
            User user = DSApplication.getInstance().getCurrentUser();
            UrlHelper.sendRestHostChangeTelemetry(user != null ? user.getBaseURL() : "",
                    serverUrl,
                    user != null && user.getAccountID() != null ? user.getAccountID().toString() : "",
                    "", "DeepLinkEmailSignActivity logoutUser");
            UserSessions.getHostStore(getApplication()).setRestHost(serverUrl);
            onUserLoggedOut();
        } else {
            showSignInWebDialog();
        }
    }

    private void showSignInWebDialog() {
        String title = getString(R.string.SigningDeepLink_sign_in_web_title);
        // The signer's email goes into the message text; null is passed when the record has not
        // loaded.
        String message = getString(R.string.SigningDeepLink_sign_in_web_description, viewModel.emailSign == null ? null : viewModel.emailSign.getEmail());
        String positive = getString(R.string.SigningDeepLink_sign_in_web_cta);
        String neutral = getString(android.R.string.cancel);

        showDialog("confirm.signInWeb", title, message, positive, neutral, null);
    }

    /**
     * Runs on an IO thread. For each stored user ID it skips the signed-in user when startSigning
     * is false, skips unknown users and users with no token, and fetches account info from that
     * user's base URL. Example: IDs A, B, C with A signed in and false passed, where C's URL is
     * malformed, leaves only B's accounts in the switcher.
     */
    private void loadAllUserInfo(final boolean startSigning, CompletableSubscriber subscriber) {
        viewModel.users = new ArrayList<>();

        for (String userId : DSApplication.getInstance().getAllUserIds()) {
            // Reads viewModel.currentUser without a null check, so that field must be set before a
            // false value is passed here.
            if (!startSigning && userId.equals(viewModel.currentUser.getUserID().toString())) {
                continue;
            }

            User user = DSApplication.getInstance().getSelectedUser(userId);

            if (user == null) {
                continue;
            }

            AccessToken oAuthToken = user.getOAuthToken();
            if (oAuthToken != null) {

                try {
                    List<User> userInfo = ForkliftResults
                            .load(DataAccessFactory.getFactory()
                                    .accountServerManager(
                                            false,
                                            new URL(user.getBaseURL()))
                                    .getUserInfo(oAuthToken)).get();
                    for (User temp : userInfo) {
                        // Keep the stored login time on each fetched account
                        temp.setMLoginTime(user.getMLoginTime());
                    }

                    viewModel.users.addAll(userInfo);

                } catch (MalformedURLException e) {
                    // A failure for one user is logged and that user's accounts are left out; the
                    // loop goes on with the rest.
                    DSLog.logExceptionAtLevel(101, TAG, "User baseURL could not be converted", e, 1);
                } catch (ChainLoaderException e) {
                    DSLog.logExceptionAtLevel(101, TAG, "Error in retrieving user info", e, 1);
                }
            }
        }
        // Fragments must be shown on the main thread, so the switcher is posted there, given
        // display mode 0 and shown with state loss allowed.
        runOnUiThread(() -> SwitchAccountsDialogFragment.newInstanceWithDisplayMode(viewModel.users, 0).showAllowingStateLoss(getSupportFragmentManager(), null));
    }

    /**
     * Moves the active user to another account of the same login. The old database and temp files
     * are removed when a database name exists, login prefs are cleared and initial sync is marked
     * undone. The account fields are copied onto activeUser, keeping its user ID and token.
     */
    private synchronized void switchToUser(User user) {
        String mdbName = activeUser.getMDBName();

        if (!TextUtils.isEmpty(mdbName)) {
            DSApplication.getInstance()
                    .removeDB(mdbName);
            DSApplication.getInstance()
                    .clearTempFiles();
        }

        SharedPrefsFactory.loginStore(getApplicationContext()).clear();
        SharedPrefsFactory.generalSettingsStore(this).setInitialSyncComplete(false);
        UserDB.INSTANCE.initializeNewDB(activeUser, TAG);

        activeUser.setAccountID(user.getAccountID());
        activeUser.setAccountName(user.getAccountName());
        activeUser.setUserName(user.getUserName());
        activeUser.setAccountIDInt(user.getAccountIDInt());
        DSApplication.getInstance().setBillingPlan(null);

        // The result is fed back as a successful REQUEST_LOGIN carrying activeUser.
        // onActivityResult passes that case straight to the base class.
        onActivityResult(REQUEST_LOGIN, RESULT_OK, new Intent()
                .putExtra("User", (Parcelable) activeUser));
    }

    private void showAutoSwitchError() {
        Toast.makeText(
                DeepLinkEmailSignActivity.this,
                R.string.SigningDeepLink_error_could_not_auto_switch,
                Toast.LENGTH_SHORT
        ).show();

        // After the error toast, the user logs in afresh through loginUser.
        loginUser();
    }

    /**
     * activeUser is set before loader 2 starts because that loader loads the envelope with
     * activeUser and checks its sign and view rights. A malformed envelope ID makes
     * UUID.fromString throw.
     */
    private void startSigningWithUser(User user) {
        tempEnvelope = new TempEnvelope();
        tempEnvelope.setID(UUID.fromString(viewModel.emailSign.getEnvelopeId()));
        activeUser = user;
        // Load the envelope
        startOrResumeLoader(2);
    }

    private void discardCorrections() {
        DSApplication dsApplication = DSApplication.getInstance();
        // Only a cached envelope has a lock to release. The delete runs in the background, while
        // the cache is cleared at once, so a later correction flow does not pick up the old
        // envelope.
        Envelope envelope = dsApplication.getEnvelopeCache().getEnvelope();

        if (envelope != null) {
            deleteLockObservable(activeUser, envelope)
                    .subscribeOn(Schedulers.io())
                    .subscribe();

            dsApplication.getEnvelopeCache().setEnvelope(null);
            dsApplication.getEnvelopeCache().setCorrectedEnvelope(null);
        }

        // Whether or not there were corrections, the email-sign record is then loaded again from
        // the link.
        loadEmailSign();
    }

    /**
     * Nothing runs until something subscribes; discardCorrections subscribes on the IO scheduler.
     */
    private Completable deleteLockObservable(User user, Envelope envelope) {

        return Completable.create(
                (CompletableSubscriber subscriber) ->
                        DeepLinkEmailSignActivity.this.deleteEnvelopeLockAndNotify(envelope, user, subscriber));
    }

    /**
     * Makes a blocking call to delete the envelope lock. A failed delete is only logged, and the
     * upload notification broadcast is sent in finally either way.
     */
    private void deleteEnvelopeLockAndNotify(Envelope envelope, User user, CompletableSubscriber subscriber) {
        try {
            ForkliftResults.load(DataAccessFactory.getFactory()
                    .envelopeLockManager(false)
                    .deleteEnvelopeLock(
                            envelope.getID(),
                            user,
                            envelope.getEnvelopeLock(),
                            false))
                    .get();
        } catch (ChainLoaderException e) {
            DSLog.logException(101, TAG, "Unable to delete lock", e);
        } finally {
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("UploadTask.uploadNotification"));
        }
    }

    /**
     * Cancelling any of the three loading dialogs closes this screen; the three handlers are kept
     * separate only to match the three loaders.
     */
    private void onLoadDialogCancelled(DialogInterface dialog) {
        finish();
    }

    private void onDraftDialogCancelled(DialogInterface dialog) {
        finish();
    }

    private void onSwitchDialogCancelled(DialogInterface dialog) {
        finish();
    }

    private void openInBrowser() {
        // finish comes first, so this screen closes whether or not a browser is found. A null
        // intent means no browser, shown as the "confirm.signingErrorNoBrowser" dialog whose
        // confirm and back both open the document list.
        finish();
        Intent intent = getNonDsUrlIntent(null);

        if (intent != null) {
            startActivity(intent);
        } else {
            showDialog(
                    "confirm.signingErrorNoBrowser",
                    getString(R.string.Signing_activity_Browser_not_installed),
                    getString(R.string.Signing_activity_Browser_not_installed_message),
                    getString(android.R.string.ok),
                    null,
                    null
            );
        }
    }

    /**
     * Opens the home screen with the envelope ID extra so the completed envelope is shown there,
     * and closes this screen.
     */
    private void openCompletedEnvelope(Envelope envelope) {
        finish();
        startActivity(
                DSUtil.createHomeActivityIntent(this)
                        .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId())
        );
    }

    /**
     * Opens the home screen with the given folder filter and closes this screen.
     */
    private void openDocList(Folder.SearchType filter) {
        finish();
        startActivity(
                DSUtil.createHomeActivityIntent(this)
                        .putExtra("DocumentsFilter", filter)
        );
    }

    private void loadEmailSign() {
        // tabId is read before loader 1 starts, so it is set by the time loader 2 chooses between
        // the tab path and the status checks. A tab value that is not a UUID makes UUID.fromString
        // throw.
        parseTabId(deepLinkUri);
        // Load the email sign
        startOrResumeLoader(1);
    }

    private void showCorrectEnvelopeDialog() {
        // Asks about unsent corrections only while the envelope lock is valid; otherwise it goes
        // straight to loading the email-sign record.
        if (DSApplication.getInstance().isEnvelopeLockValid()) {
            showDialog(
                    "confirm.CorrectEnvelope",
                    getString(R.string.SigningDeepLink_what_to_do_with_corrections),
                    getString(R.string.SigningDeepLink_what_to_do_with_corrections_message),
                    getString(R.string.Correct_Save_And_Resend),
                    getString(R.string.discard),
                    getString(R.string.Correct_Continue_Correcting),
                    false
            );
        } else {
            loadEmailSign();
        }
    }

    private void startAuthentication() {
        // A finishing screen does nothing. The first call, with no record loaded, parses the link;
        // later calls only resume processing.
        if (isFinishing()) {
            return;
        }

        if (viewModel.emailSign == null) {

            DSAnalyticsUtil.getTrackerInstance(DeepLinkEmailSignActivity.this).track(AnalyticsEvent.Deeplink_Signing, FeatureArea.Signing);
            // The REST base keeps only scheme and authority from the link, plus "/restapi/". An
            // empty or badly formed token finishes the screen before any network call.
            baseUrl = buildBaseUrl(deepLinkUri, true);
            envelopeToken = extractEnvelopeToken(deepLinkUri);

            if (TextUtils.isEmpty(envelopeToken)) {
                finish();
                return;
            }

            // A timed-out session is handled first. An expired access token is refreshed before
            // continuing; otherwise the correction check runs at once.
            if (isTimedOut()) {
                handleSessionTimeout();
            } else {
                if (isAccessTokenExpired()) {
                    User user = DSApplication.getInstance().getCurrentUser();
                    // The refresh is attempted only with a current user and a network. On error it
                    // only logs and tracks, and the next step runs only in onCompleted.
                    if ((user != null) && DSApplication.getInstance().hasNetworkAvailable()) {
                        DSOAuthRefreshWorker.refreshTokenObservable(DSApplication.getInstance(), user, user.getOAuthToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CompletableSubscriber() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        FirebaseCrashlytics.getInstance().log(TAG + "Refresh Token" + " failed.");
                                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Refresh_Token_Failed,
                                                FeatureArea.Authentication, AnalyticsProperty.Deeplink_Value, "Yes");
                                    }

                                    @Override
                                    public void onCompleted() {
                                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Access_Token_Retry_Success,
                                                FeatureArea.Authentication, AnalyticsProperty.Deeplink_Value, "Yes");

                                        // The refresh finishes asynchronously, so the screen may
                                        // have closed in the meantime. In that case no dialog is
                                        // shown.
                                        if (!isFinishing()) {
                                            showCorrectEnvelopeDialog();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Subscription d) {

                                    }
                                });
                    }


                } else {
                    showCorrectEnvelopeDialog();
                }
            }
        } else if (!hasProcessed) {
            // The record is already loaded, for example after recreation, so loader 1 is not
            // rerun. The flow resumes only if nothing has been processed yet.
            if (isTimedOut()) {
                handleSessionTimeout();
            } else if (checkUserLoggedIn()) {
                processDeepLink();
            }
        }
    }

    /**
     * Takes path segment 2, cuts it at the first "&", and accepts only "v1-" plus 64 hex digits or
     * "v2-" plus 96 hex digits. Example: "v1-" plus 64 hex digits followed by "&x=1" yields the
     * part before "&". Anything else, including a missing segment, returns an empty string.
     */
    private String extractEnvelopeToken(Uri data) {
        String token = "";

        if (data != null && data.getPathSegments().size() >= 3) {
            token = data.getPathSegments().get(2);
        }

        if (!TextUtils.isEmpty(token)) {
            String candidate = token.split("&")[0];
            if (candidate.matches("^v1-[a-fA-F0-9]{64}$") || candidate.matches("^v2-[a-fA-F0-9]{96}$")) {
                return candidate;
            }
        }

        return "";
    }

    /**
     * Tries the "tabId" parameter and then "tabid"; if both are empty, tabId keeps its current
     * value.
     */
    private void parseTabId(Uri data) {

        if (data != null) {
            String tabIdString = data.getQueryParameter("tabId");

            if (TextUtils.isEmpty(tabIdString)) {
                tabIdString = data.getQueryParameter("tabid");
            }

            if (!TextUtils.isEmpty(tabIdString)) {
                this.tabId = UUID.fromString(tabIdString);
            }
        }
    }

    private String buildBaseUrl(Uri data, boolean appendRestApi) {
        if (data == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        builder.append(data.getScheme())
                .append("://")
                .append(data.getEncodedAuthority());

        if (appendRestApi) {

            builder.append("/restapi/");
        } else {
            builder.append("/");
        }

        return builder.toString();
    }

    @Override
    public void chooseUserChosen(User user) {
        // The new login is accepted only if both its user ID and its account ID, compared as
        // strings, match the signer. It is then kept as selectedUser and confirmed by the
        // "DialogLoginConfirmAccountSwitch" dialog; any other user gets a wrong-account toast and
        // the screen closes.
        if (user != null && user.getUserID() != null
                && viewModel.emailSign != null &&
                Objects.equals(user.getUserID().toString(), viewModel.emailSign.getUserId())
                && user.getAccountID() != null
                && Objects.equals(user.getAccountID().toString(), viewModel.emailSign.getAccountId())) {
            viewModel.selectedUser = user;

            showDialog("DialogLoginConfirmAccountSwitch",
                    getString(R.string.switch_accounts_title_and_prompt),
                    getString(R.string.Authentication_confirm_login_desc),
                    getString(R.string.General_Continue),
                    getString(android.R.string.cancel), null, false);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.switch_user_wrong_account),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Reports that a logout should not finish this screen; logoutUser carries the flow on here
     * through onUserLoggedOut or the sign-in-web dialog.
     */
    @Override
    protected boolean shouldFinishOnLogout() {
        return false;
    }

    private boolean isAccessTokenExpired() {
        User user = DSApplication.getInstance().getCurrentUser();
        if (user != null) {
            AccessToken token = user.getOAuthToken();
            // A token counts as expired only if it has a token string and no error code. A missing
            // user, missing token or errored token returns false and skips the refresh in
            // startAuthentication.
            if (token != null && token.getMToken() != null && token.getErrorCode() == null) {
                return token.hasExpired();
            }
        }

        return false;
    }
}
