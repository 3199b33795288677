package com.dalvoza.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.commenting.CommentingAuthorization;
import com.dalvoza.commenting.DSCommentingAuthorizationCallback;
import com.dalvoza.commenting.DSCommentingHelper;
import com.dalvoza.commenting.DSCommentingUserSubscribeCallback;
import com.dalvoza.commenting.DSPubnub;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.framework.uicomponent.PopoverView;
import com.dalvoza.ink.DSOAuthActivity;
import com.dalvoza.ink.GenericConfirmationDSDialogFragment;
import com.dalvoza.ink.IPurchaseHelper;
import com.dalvoza.ink.PurchaseProductHelper;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SigningActivity;
import com.dalvoza.ink.biometrics.BiometricAuthActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import app.config.AppSettings;
import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;

import app.analytics.DsAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Base of the app's screens. On top of {@link com.dalvoza.core.ui.base.BaseActivity} (injection,
 * permissions, progress) it keeps the app's session rules: it closes on logout, asks for a new
 * login when the session's token failed, gates a launch behind biometrics, shows the offline bar,
 * confirmation and error dialogs, runs loaders by id and keeps the commenting connection.
 */
public abstract class DSActivity extends Hilt_DSActivity implements GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface, GetDataTask.IGetData, ResumableLoader {
    private static final String TAG = DSActivity.class.getSimpleName();
    /** Request code of the re-login screen opened by {@link #checkAndDisplayReLoginScreen()}. */
    private static final int REQUEST_RELOGIN = 9001;

    /** A launch may show the biometric prompt until a launcher has routed once. */
    protected static boolean sCanShowBiometricsAuthLaunch = true;
    /** Raised when the user backs out of the welcome screen: the launcher then closes the app. */
    protected static boolean shouldCloseApp = false;

    @Inject
    protected DsAnalytics dsAnalytics;

    /** Runs bgGetData off the main thread and then uiDraw on it, on every resume. */
    protected GetDataTask mGetDataTask;

    /** True while a login screen that this activity opened is showing. */
    protected boolean mIsLoginDialogShown = false;

    protected boolean mIsErrorDialogShown = false;

    protected DSApplication mDSApplication;
    /** The user whose login the multi-user re-login screen opens (set before showReLoginScreenForMultiUser). */
    protected User mMultiUserCurrentHandle;
    /** Set while a re-login opened at the app's launch is showing: its success then opens home. */
    private boolean mReLoginFromAppLaunch = false;
    /** Set while a login that this screen started after a logout is under way; a finished login clears it. */
    protected boolean logoutClicked = false;
    /** The commenting connection, once a subclass authorized commenting. */
    protected DSPubnub mPubnub;
    protected Snackbar mSnackbar;

    private String mStartingActivityName;
    private DSChildStartedReceiver mChildStartedReceiver;
    private boolean mOfflineBarEnabled = true;
    private PopoverView mPopoverView;
    private View mPopoverOverlay;
    private IPurchaseHelper mPurchaseHelper;
    private final List<ProgressDialog> mProgressDialogs = new ArrayList<>();
    private boolean mReLoginPending;

    private final BroadcastReceiver mSessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DSApplication.ACTION_LOGOUT.equals(action)) {
                if (shouldFinishOnLogout()) {
                    finish();
                }
            } else if (DSApplication.ACTION_OAUTH.equals(action)) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    showReLoginIfTokenFailed();
                } else {
                    mReLoginPending = true;
                }
            } else if (DSApplication.ACTION_NETWORK_STATUS_CHANGE.equals(action)
                    || DSApplication.ACTION_SOFT_NETWORK_STATUS_CHANGE.equals(action)) {
                updateOfflineBar();
            } else if (DSApplication.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE.equals(action)
                    || DSApplication.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE.equals(action)) {
                String error = intent.getStringExtra(DSApplication.EXTRA_ENVELOPE_DOWNLOAD_ERROR_MESSAGE);
                if (intent.getBooleanExtra(DSApplication.EXTRA_ENVELOPE_DOWNLOAD_SHOW_SNACKBAR, false)
                        && error != null && !error.isEmpty()) {
                    showSnackbar(error);
                }
            } else if (DSApplication.ACTION_UNABLE_TO_LOAD_DOCUMENTS_PROGRESS_CHANGE.equals(action)
                    && intent.getBooleanExtra(DSApplication.EXTRA_UNABLE_TO_LOAD_DOCUMENTS_SNACKBAR, false)) {
                showSnackbar(getString(R.string.Signing_UnableToLoadDocument));
            }
        }
    };

    public static boolean shouldCloseApp() {
        return shouldCloseApp;
    }

    public static void setShouldCloseApp(boolean close) {
        shouldCloseApp = close;
    }

    /**
     * Shows a confirmation dialog in the given fragment manager. Its buttons report to the host
     * through {@link GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface}
     * with the given tag. Empty texts leave their button out.
     */
    public static void showDialogHelper(FragmentManager fragmentManager, String tag, String title, String message,
                                        String positiveActionText, String neutralActionText, String negativeActionText,
                                        boolean cancelable, int requestCode, boolean dismissOnOutsideTouch) {
        Bundle params = new Bundle();
        params.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG, tag);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, title);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, message);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA, positiveActionText);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_NEUTRAL_CTA, neutralActionText);
        params.putString(GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA, negativeActionText);
        GenericConfirmationDSDialogFragment dialog = GenericConfirmationDSDialogFragment.newInstance(params);
        dialog.setCancelable(cancelable || dismissOnOutsideTouch);
        dialog.showAllowingStateLoss(fragmentManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDSApplication = DSApplication.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DSApplication.ACTION_LOGOUT);
        filter.addAction(DSApplication.ACTION_OAUTH);
        filter.addAction(DSApplication.ACTION_NETWORK_STATUS_CHANGE);
        filter.addAction(DSApplication.ACTION_SOFT_NETWORK_STATUS_CHANGE);
        filter.addAction(DSApplication.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE);
        filter.addAction(DSApplication.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE);
        filter.addAction(DSApplication.ACTION_UNABLE_TO_LOAD_DOCUMENTS_PROGRESS_CHANGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mSessionReceiver, filter);
        mChildStartedReceiver = new DSChildStartedReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChildStartedReceiver,
                new IntentFilter(DSApplication.ACTION_ACTIVITY_STARTED));
        mGetDataTask = new GetDataTask(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DSApplication.getInstance().setCurrentActivity(this);
        // Tells the activity that started this one that the start is done.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DSApplication.ACTION_ACTIVITY_STARTED)
                .putExtra(DSChildStartedReceiver.EXTRA_CHILD, getClass().getName()));
        updateOfflineBar();
        if (mReLoginPending) {
            mReLoginPending = false;
            showReLoginIfTokenFailed();
        }
        // Every resume fetches the data again and redraws, as the fragments do.
        if (mGetDataTask != null) {
            mGetDataTask.getDataAndDrawUi();
        }
    }

    @Override
    protected void onStop() {
        // A load still in flight must not draw into a stopped activity.
        if (mGetDataTask != null) {
            mGetDataTask.cancelGetData();
        }
        super.onStop();
    }

    /** Loads what the screen shows; runs off the main thread. */
    @Override
    public void bgGetData() {
    }

    /** Shows what bgGetData loaded; runs on the main thread after it. */
    @Override
    public void uiDraw() {
    }

    /**
     * Opens the envelope on the signing screen for the given signing recipient. Screens that
     * offer correcting the envelope instead override this.
     */
    protected void openSigning(Envelope envelope, UUID signingRecipientId, boolean shouldCorrectEnvelope) {
        startActivity(SigningActivity.createIntent(this, envelope.getParcelableEnvelopeId(), null, false, signingRecipientId, false));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSessionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChildStartedReceiver);
        removePopoverView();
        dismissAllProgressDialogs();
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null) {
            mStartingActivityName = intent.getComponent().getClassName();
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /** With trackStartingActivity false, back presses are not held while the child starts. */
    public void startActivityForResult(Intent intent, int requestCode, boolean trackStartingActivity) {
        startActivityForResult(intent, requestCode, (Bundle) null);
        if (!trackStartingActivity) {
            clearStartingActivity();
        }
    }

    public DSActivity getThisActivity() {
        return this;
    }

    /** While a child activity is still starting, back presses are dropped. */
    @Override
    public void onBackPressed() {
        if (mStartingActivityName != null) {
            return;
        }
        super.onBackPressed();
    }

    public String getStartingActivityName() {
        return mStartingActivityName;
    }

    public void clearStartingActivity() {
        mStartingActivityName = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RELOGIN) {
            mIsLoginDialogShown = false;
            boolean fromAppLaunch = mReLoginFromAppLaunch;
            mReLoginFromAppLaunch = false;
            if (resultCode == RESULT_OK && data != null && data.getParcelableExtra(DSOAuthActivity.EXTRA_USER) != null) {
                DSApplication.getInstance().setCurrentUser((User) data.getParcelableExtra(DSOAuthActivity.EXTRA_USER));
                if (fromAppLaunch) {
                    startActivity(DSUtil.createHomeActivityIntent(this));
                    finish();
                } else {
                    continueWithoutBiometrics();
                }
            }
            return;
        }
        if (requestCode == getRequestCodeForBiometric()) {
            if (resultCode == RESULT_OK || resultCode == BiometricAuthActivity.RESULT_BIOMETRIC_SUCCESSFUL) {
                continueWithoutBiometrics();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ---- session ----

    /** Screens that need a signed-in user close on logout; pre-login screens answer false. */
    protected boolean shouldFinishOnLogout() {
        return true;
    }

    /**
     * Routes a screen that the user opened from outside (a link, a notification, a shared file):
     * when the session's token came back with an error, the login of that user opens first; then
     * the biometric check where it is due; then {@link #continueWithoutBiometrics()}.
     */
    public void setLogoutClicked(boolean clicked) {
        this.logoutClicked = clicked;
    }

    public void checkAndDisplayReLoginScreen() {
        if (showReLoginIfTokenFailed()) {
            return;
        }
        if (isBiometricsNeeded()) {
            startBiometricActivity();
        } else {
            continueWithoutBiometrics();
        }
    }

    /**
     * Opens the login of the current user when the session's token came back with an error.
     * Returns whether a login is showing.
     */
    private boolean showReLoginIfTokenFailed() {
        if (mIsLoginDialogShown) {
            return true;
        }
        User user = DSApplication.getInstance().getCurrentUser();
        AccessToken token = user != null ? user.getOAuthToken() : null;
        if (token == null || token.getErrorCode() == null) {
            return false;
        }
        mIsLoginDialogShown = true;
        startActivityForResult(DSOAuthActivity.createIntent(this, user.getEmail(), true, false)
                .putExtra(DSOAuthActivity.EXTRA_ERROR, (Parcelable) token), REQUEST_RELOGIN);
        return true;
    }

    /**
     * Whether the app holds a single signed-in user, or only users whose tokens have expired: then
     * a failed biometric check goes straight to that user's login rather than to the choice of
     * users.
     */
    public boolean allTokensExpiredOrSingleUser() {
        DSApplication app = DSApplication.getInstance();
        List<String> userIds = app.getAllUserIds();
        if (userIds.size() <= 1) {
            return true;
        }
        for (String userId : userIds) {
            User user = app.getSelectedUser(userId);
            AccessToken token = user != null ? user.getOAuthToken() : null;
            if (token != null && !token.hasExpired()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the login of the current user for a new token. Opened at the app's launch, a
     * successful login then opens home; otherwise the screen goes on as after biometrics.
     */
    public void showReLoginScreen(boolean fromAppLaunch) {
        showReLoginScreenFor(DSApplication.getInstance().getCurrentUser(), fromAppLaunch);
    }

    /**
     * With several users signed in, opens the login for the user held in
     * {@link #mMultiUserCurrentHandle}, from which another account can be chosen as well.
     */
    public void showReLoginScreenForMultiUser() {
        User user = mMultiUserCurrentHandle != null ? mMultiUserCurrentHandle : DSApplication.getInstance().getCurrentUser();
        showReLoginScreenFor(user, true);
    }

    private void showReLoginScreenFor(User user, boolean fromAppLaunch) {
        if (mIsLoginDialogShown) {
            return;
        }
        mIsLoginDialogShown = true;
        mReLoginFromAppLaunch = fromAppLaunch;
        startActivityForResult(DSOAuthActivity.createIntent(this, user != null ? user.getEmail() : null, true, false),
                REQUEST_RELOGIN);
    }

    /**
     * Biometrics guard the launch, and every return from the background, of a signed-in user who
     * turned them on.
     */
    public boolean isBiometricsNeeded() {
        DSApplication app = DSApplication.getInstance();
        return app.getCurrentUser() != null
                && SharedPrefsFactory.generalSettingsStore(this).getEnableFingerprint()
                && DSUtil.areBiometricsAvailable(this)
                && !BiometricAuthActivity.isBiometricAuthInProgress()
                && (sCanShowBiometricsAuthLaunch || app.isBackgrounded());
    }

    /** Opens the biometric prompt; its success comes back to {@link #continueWithoutBiometrics()}. */
    public void startBiometricActivity() {
        startActivityForResult(BiometricAuthActivity.getStartIntent(this, false, false, true),
                getRequestCodeForBiometric());
    }

    /**
     * Goes on with what the screen was opened for, once no biometric check stands in the way.
     * Screens that route somewhere override it; the others just stay.
     */
    public void continueWithoutBiometrics() {
        AppLog.logDebug(TAG, getClass().getSimpleName() + " continues without biometrics");
    }

    /** The request code of the biometric prompt; -1 (the default) asks no result back. */
    public int getRequestCodeForBiometric() {
        return -1;
    }

    public boolean isConnectedThrowToast() {
        return DSApplication.getInstance().isConnectedThrowToast();
    }

    // ---- offline bar, snackbar, popover ----

    /** Lets the activity's offline bar show while offline; a fragment with its own bar turns it off. */
    public void toggleOfflineBarEnabled(boolean enabled) {
        mOfflineBarEnabled = enabled;
        updateOfflineBar();
    }

    public boolean isOfflineBarVisible() {
        View offlineBar = findViewById(R.id.offline_mode_bar);
        return offlineBar != null && offlineBar.getVisibility() == View.VISIBLE;
    }

    private void updateOfflineBar() {
        View offlineBar = findViewById(R.id.offline_mode_bar);
        if (offlineBar != null) {
            offlineBar.setVisibility(mOfflineBarEnabled && !DSApplication.getInstance().isConnected() ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the message in a snackbar over the content, replacing the one showing. */
    protected void showSnackbar(CharSequence message) {
        View content = findViewById(android.R.id.content);
        if (content == null || isFinishing()) {
            return;
        }
        dismissSnackbar();
        mSnackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);
        mSnackbar.show();
    }

    public void dismissSnackbar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    /**
     * Shows the popover at the point over a clear overlay; a tap on the overlay closes both. One
     * popover shows at a time.
     */
    public void showPopoverViewWithOverlay(PopoverView popoverView, Point point) {
        removePopoverView();
        ViewGroup root = findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        View overlay = new View(this);
        overlay.setOnClickListener(v -> removePopoverView());
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPopoverOverlay = overlay;
        mPopoverView = popoverView;
        popoverView.showAt(point);
    }

    public void removePopoverView() {
        if (mPopoverView != null) {
            mPopoverView.dismiss();
            mPopoverView = null;
        }
        if (mPopoverOverlay != null && mPopoverOverlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) mPopoverOverlay.getParent()).removeView(mPopoverOverlay);
        }
        mPopoverOverlay = null;
    }

    // ---- dialogs ----

    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText) {
        showDialog(tag, title, message, positiveActionText, neutralActionText, negativeActionText, true);
    }

    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable) {
        showDialog(tag, title, message, positiveActionText, neutralActionText, negativeActionText, cancelable, false);
    }

    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable, int requestCode) {
        showDialogHelper(getSupportFragmentManager(), tag, title, message, positiveActionText, neutralActionText,
                negativeActionText, cancelable, requestCode, false);
    }

    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable, boolean dismissOnOutsideTouch) {
        showDialogHelper(getSupportFragmentManager(), tag, title, message, positiveActionText, neutralActionText,
                negativeActionText, cancelable, 0, dismissOnOutsideTouch);
    }

    /**
     * Tag of the dialog that displayAppleUpgrade shows; its positive action comes back to
     * genericConfirmationPositiveAction with this tag.
     */
    public static final String TAG_DIALOG_UPGRADE_APPLE = ".upgradeApple";

    /**
     * A plan bought through Apple's App Store can only be changed there: tells the user so, with
     * a button that leads to Apple's help on managing subscriptions.
     */
    public void displayAppleUpgrade() {
        showDialog(TAG_DIALOG_UPGRADE_APPLE, getString(R.string.Upgrade_AppleTitle), getString(R.string.Upgrade_AppleMessage),
                getString(R.string.Upgrade_AppleLearnMore), null, getString(android.R.string.cancel));
    }

    public void showErrorDialog(CharSequence title, CharSequence message) {
        showErrorDialog(title, message, true);
    }

    public void showErrorDialog(CharSequence title, CharSequence message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the failure message with an action that opens the store page of Google Play services,
     * once at a time: nothing is shown without a message or while an error dialog is up.
     */
    public void showAlertIfRequired(String message, String title, String positiveActionText) {
        if (message == null || mIsErrorDialogShown || isFinishing()) {
            return;
        }
        mIsErrorDialogShown = true;
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveActionText, (dialog, which) -> {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE)));
                    } catch (ActivityNotFoundException e) {
                        AppLog.logDebug(TAG, "No store app for Google Play services: " + e.getMessage());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> mIsErrorDialogShown = false)
                .show();
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        AppLog.logDebug(TAG, "Dialog " + tag + " confirmed");
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        AppLog.logDebug(TAG, "Dialog " + tag + " declined");
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
        AppLog.logDebug(TAG, "Dialog " + tag + " neutral action");
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        AppLog.logDebug(TAG, "Dialog " + tag + " backed out");
    }

    // ---- loaders ----

    /** The callbacks of the loader with that id; null (the default) for an unknown id. */
    protected LoaderManager.LoaderCallbacks getLoaderCallbacks(int loaderId) {
        return null;
    }

    /** Reconnects to a running loader of that id, or starts it anew. */
    private DSLoaderManager mDSLoaderManager;

    /**
     * The activity's loader manager, wrapped (as DSFragment's is) so that the ids of the loaders
     * started through it are known.
     */
    @Override
    public DSLoaderManager getSupportLoaderManager() {
        if (mDSLoaderManager == null) {
            mDSLoaderManager = new DSLoaderManager(super.getSupportLoaderManager());
        }
        return mDSLoaderManager;
    }

    public void startOrResumeLoader(int loaderId) {
        LoaderManager.LoaderCallbacks callbacks = getLoaderCallbacks(loaderId);
        if (callbacks == null) {
            return;
        }
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Loader<?> loader = loaderManager.getLoader(loaderId);
        if (loader != null && loader.isStarted()) {
            loaderManager.initLoader(loaderId, null, callbacks);
        } else {
            loaderManager.restartLoader(loaderId, null, callbacks);
        }
    }

    /** Wraps the loader callbacks to show a progress dialog with that message while it loads. */
    public <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialog(final int loaderId, String message,
                                                                 final LoaderManager.LoaderCallbacks<D> callthru) {
        return wrapLoaderDialog(loaderId, message, null, callthru);
    }

    /**
     * Wraps the loader callbacks to show a progress dialog while the data loads. The dialog shows
     * at once; back cancels it, which destroys the loader and then runs the given listener (which
     * may be null). A finished or reset load dismisses it before the callbacks run.
     */
    public <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialog(final int loaderId, @Nullable String message,
                                                                 @Nullable final DialogInterface.OnCancelListener onCancelListener,
                                                                 final LoaderManager.LoaderCallbacks<D> callthru) {
        final ProgressDialog progress = ProgressDialog.show(this, null, message);
        mProgressDialogs.add(progress);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(true);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoaderManager.getInstance(DSActivity.this).destroyLoader(loaderId);
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialog);
                }
            }
        });
        progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ds_progress));

        return new LoaderManager.LoaderCallbacks<D>() {
            @Override
            public Loader<D> onCreateLoader(int id, Bundle args) {
                return callthru.onCreateLoader(id, args);
            }

            @Override
            public void onLoadFinished(Loader<D> loader, D data) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                callthru.onLoadFinished(loader, data);
            }

            @Override
            public void onLoaderReset(Loader<D> loader) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                callthru.onLoaderReset(loader);
            }
        };
    }

    /** What the activity keeps across a configuration change; nothing by default. */
    /** Dismisses every loader progress dialog that this screen has shown. */
    public void dismissAllProgressDialogs() {
        for (ProgressDialog progress : mProgressDialogs) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        mProgressDialogs.clear();
    }

    protected Object onRetainDSNonConfigurationInstance() {
        return null;
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        return onRetainDSNonConfigurationInstance();
    }

    public Object getLastRetainedDSNonConfigurationInstance() {
        return getLastCustomNonConfigurationInstance();
    }

    // ---- account helpers ----

    /** The advertising id fetched at start, or null before it arrived. */
    public String getAdvertisingId() {
        String advertisingId = AppSettings.INSTANCE.getAdvertisingId();
        return advertisingId == null || advertisingId.isEmpty() ? null : advertisingId;
    }

    /** The package of the camera app that takes photos, or null with none. */
    public String getCameraPackageName() {
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
        return resolveInfo != null && resolveInfo.activityInfo != null ? resolveInfo.activityInfo.packageName : null;
    }

    public IPurchaseHelper getPurchaseHelper() {
        if (mPurchaseHelper == null) {
            mPurchaseHelper = new PurchaseProductHelper(this);
        }
        return mPurchaseHelper;
    }

    /** Offers the platform's share sheet with the app's invitation text. */
    public void shareDocuSign() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
        startActivity(Intent.createChooser(shareIntent, null));
    }

    // ---- storage and camera ----

    /** Asks for storage access, then for the camera; the listener hears both answers. */
    public <T extends ICameraAccess & IStorageAccess> void requestStorageAndCameraAccess(final T listener) {
        requestStorageAccess(granted -> {
            listener.storageAccessGranted(granted);
            if (granted) {
                requestCameraAccess(listener);
            }
        });
    }

    // ---- commenting ----

    /** Whether this screen listens to the user's comment channel; none does by default. */
    protected boolean canSubscribeToComments() {
        return false;
    }

    /** Fetches the commenting keys of the current user, optionally for one envelope, off the UI thread. */
    public void getCommentingAuthorization(final DSCommentingAuthorizationCallback callback, final UUID envelopeId) {
        final User user = DSApplication.getInstance().getCurrentUser();
        if (user == null) {
            callback.commentingAuthorizationFailed();
            return;
        }
        new Thread(() -> {
            CommentingAuthorization authorization = null;
            try {
                authorization = ForkliftResults.from(DataAccessFactory.getFactory().extensionsManager(false)
                        .getCommentingAuthorization(user, envelopeId)).get();
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "Commenting authorization failed", e);
            }
            final CommentingAuthorization result = authorization;
            runOnUiThread(() -> {
                if (result != null) {
                    callback.commentingAuthorized(result);
                } else {
                    callback.commentingAuthorizationFailed();
                }
            });
        }, "commenting-auth").start();
    }

    protected void subscribeUserToComments() {
        User user = DSApplication.getInstance().getCurrentUser();
        if (mPubnub != null && user != null && canSubscribeToComments()) {
            mPubnub.subscribeUser(user.getUserID(), user.getAccountID(), DSCommentingHelper.getHashChannelIfExists(user),
                    new DSCommentingUserSubscribeCallback(this));
        }
    }

    protected void unsubscribeUserFromComments() {
        User user = DSApplication.getInstance().getCurrentUser();
        if (mPubnub != null && user != null) {
            mPubnub.unsubscribeUser(user.getUserID(), user.getAccountID(), DSCommentingHelper.getHashChannelIfExists(user));
        }
    }

    /** The comment channel dropped: tries to reconnect. */
    public void lostCommentConnection() {
        AppLog.logDebug(TAG, "Lost the commenting connection");
        if (mPubnub != null) {
            mPubnub.reconnect();
        }
    }

    public void regainedCommentConnection() {
        AppLog.logDebug(TAG, "Regained the commenting connection");
    }

    /** A comment arrived on the user's channel; screens that show comments override this. */
    public void newCommentReceived(PNMessageResult message) {
        AppLog.logDebug(TAG, "Comment received on " + message.getChannel());
    }
}
