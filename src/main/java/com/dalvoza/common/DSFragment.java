/*
 * An abstract base fragment that hands nearly every lifecycle step, dialog, permission request,
 * analytics call and loader request to a DSFragmentHelper built in the constructor. On attach it
 * wraps the framework loader manager in a DSLoaderManager, and getLoaderManager returns that
 * wrapper. onCreate builds a GetDataTask with this fragment as its IGetData. onResume asks the
 * task to get data and draw the UI, and onStop cancels it. A connectivity receiver is passed to
 * the helper in onStart and onStop, and each broadcast toggles the offline bar and calls the
 * handleNetworkChanged hook.
 */
package com.dalvoza.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;

import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.ink.GenericConfirmationDSDialogFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.offline.OfflineSigningHelper;

import app.envelope.AppLog;

import java.util.ArrayList;
import java.util.Map;

import app.prefs2.SharedPrefsFactory;

/**
 * T is the interface class given to the constructor; getInterface returns whatever the helper
 * resolves for it.
 */
public abstract class DSFragment<T> extends Fragment implements ResumableLoader, GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface, GetDataTask.IGetData, DSFragmentHelper.IDSFragmentHelper<T> {
    public static final String TAG = DSFragment.class.getSimpleName();

    /**
     * Key passed to the helper for saving and restoring loader ids, prefixed with TAG so it stays
     * distinct within the saved Bundle.
     */
    private static final String STATE_LOADER_IDS = TAG + ".loaderIds";

    /**
     * Assigned only in onAttach, so getLoaderManager returns null until the fragment is attached.
     */
    private DSLoaderManager mLoaderManager;

    protected final DSFragmentHelper<T> mHelper;

    protected static final int REQUEST_FIRST_USER = 13;
    protected GetDataTask mGetDataTask;

    protected TextView mOfflineBarTv;
    protected FrameLayout mOfflineBarContainer;
    /**
     * Set once in the constructor from the helper's getProgressDialogs, so it holds the reference
     * the helper returns rather than a list made here.
     */
    protected final ArrayList<ProgressDialog> mProgressDialogs;
    public static final String CONFIRM_DIALOG_TAG_DELETE_LIBRARY = "logoutDeleteLibraryConfirmation";

    /**
     * Listens for network availability changes and displays a message to the user in the
     * soft offline bar view.
     */
    protected final BroadcastReceiver mConnectionChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bar is shown when not connected; isConnected is read again on the next line, so
            // both calls reflect the state at the moment each runs.
            toggleOfflineBarVisibility(!DSApplication.getInstance().isConnected());
            handleNetworkChanged(DSApplication.getInstance().isConnected());
        }
    };

    /**
     * The helper must exist before mProgressDialogs is read from it, so these two assignments
     * cannot be swapped.
     */
    public DSFragment(Class<T> interfaceClass) {
        super();
        mHelper = new DSFragmentHelper<T>(this, interfaceClass, STATE_LOADER_IDS);
        mProgressDialogs = mHelper.getProgressDialogs();
    }

    public T getInterface() {
        return mHelper.getInterfaceHelper();
    }

    @Override
    public void startOrResumeLoader(int id) {
        // The single-argument form forwards a null bundle to the helper.
        mHelper.startOrResumeLoaderHelper(id, null);
    }

    public void startOrResumeLoader(int id, Bundle bundle) {
        mHelper.startOrResumeLoaderHelper(id, bundle);
    }

    /**
     * No-op default for the IGetData callback given to GetDataTask; subclasses override it to load
     * their data.
     */
    @Override
    public void bgGetData() {
    }

    /**
     * No-op default for the drawing half of IGetData; subclasses override it to render what
     * bgGetData produced.
     */
    @Override
    public void uiDraw() {
    }

    @Override
    public LoaderManager getLoaderManager() {
        // Returns the DSLoaderManager wrapper, not the framework manager, so loaders started
        // through this fragment go through the wrapper.
        return mLoaderManager;
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(final int id) {
        return mHelper.getLoaderCallbacksHelper(id);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A new wrapper is built on every attach and is in place before the helper's attach step
        // runs.
        mLoaderManager = new DSLoaderManager(super.getLoaderManager());
        mHelper.onAttachHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHelper.onActivityResultHelper(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHelper.onViewCreatedHelper(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whatever mOfflineBarTv holds at this point is passed on, so a subclass that wants the
        // offline bar must assign it while creating its view.
        mHelper.onActivityCreatedHelper(mOfflineBarTv, mHelper.getOfflineBarClickListener());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume and onStop depend on this task; it is rebuilt each time the fragment is
        // created.
        mGetDataTask = new GetDataTask(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHelper.onSaveInstanceStateHelper(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mHelper.onStartHelper(mConnectionChangedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing task is logged instead of throwing, so the resume still completes without
        // loading data.
        if (mGetDataTask != null) {
            mGetDataTask.getDataAndDrawUi();
        } else {
            AppLog.logError(TAG, "GetDataTask null!");
        }
    }

    @Override
    public void onStop() {
        // The helper releases the receiver and the task is cancelled before super.onStop runs.
        mHelper.onStopHelper(mConnectionChangedReceiver);
        if (mGetDataTask != null) {
            mGetDataTask.cancelGetData();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mHelper.onDestroyViewHelper();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mHelper.onDestroyHelper();
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Nested fragments route the request through the helper
        if (getParentFragment() != null) {
            // A fragment with a parent sends the request through the helper; a top-level fragment
            // uses the platform call directly.
            mHelper.startActivityForResultHelper(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void genericConfirmationPositiveAction(String resultTag) {
        // Switching on a String throws NullPointerException for a null tag; any tag not listed
        // falls through and does nothing.
        switch (resultTag) {
            case CONFIRM_DIALOG_TAG_DELETE_LIBRARY:
                logout();
                break;
            // This tag is matched as a literal string, so the dialog that raises it must use
            // exactly this text.
            case "DSFragmentHelper.disableSoftOffline":
                OfflineSigningHelper.setOfflineMode(getActivity(), false);
                break;
        }
    }

    /**
     * The current user is cleared first, then the login store marks the session inactive;
     * getActivity() is dereferenced, so the fragment must be attached.
     */
    protected void logout() {
        DSApplication.getInstance().setCurrentUser(null);
        SharedPrefsFactory.loginStore(getActivity().getApplicationContext()).setSessionActive(false);
    }

    /**
     * Called from the connectivity receiver after the offline bar is toggled, with the
     * connectivity value read at that moment.
     */
    protected void handleNetworkChanged(boolean isConnected) {
        // Subclasses should override and implement if needed
    }

    @Override
    public void genericConfirmationNegativeAction(String resultTag) {
    }

    @Override
    public void genericConfirmationNeutralAction(String resultTag) {
    }

    @Override
    public void genericConfirmationBackPressed(String resultTag) {
    }

    @Override
    public void toggleOfflineBarVisibility(final boolean isVisible) {
        // mOfflineBarContainer is passed as it stands, so it is whatever the subclass assigned, or
        // null.
        mHelper.toggleOfflineBarVisibilityHelper(isVisible, mOfflineBarContainer);
    }

    public void showErrorDialog(CharSequence title,
                                CharSequence message) {
        mHelper.showErrorDialogHelper(title, message);
    }

    /**
     * Shows a delete dialog with the given message.
     *
     * @param message message of the dialog
     */
    public void showDeleteDialog(String message) {
        mHelper.showDeleteDialogHelper(message);
    }

    public void showDeleteDialog(String title, int messageStringResID, int positiveStringResId, int negativeStringResID, int neutralStringResID) {
        // Shares the plain dialog path; nothing here specific to deletion, and no checkbox is
        // shown.
        showDialog(title, messageStringResID, positiveStringResId, negativeStringResID, neutralStringResID);
    }

    public void showDialog(String title, int messageStringResID, int positiveStringResID, int negativeStringResID, int neutralStringResID) {
        // A checkbox resource id of 0 is the marker for no checkbox.
        showDialog(title, messageStringResID, positiveStringResID, negativeStringResID, neutralStringResID, 0);
    }

    public void showDialog(String title, int messageStringResID, int positiveStringResID, int negativeStringResID, int neutralStringResID, int checkboxStringResID) {
        // Each resource id of 0 becomes a null text. For example, negative 0 and neutral 0 give a
        // dialog with only the message and positive button texts passed on.
        showDialog(title, messageStringResID != 0 ? getString(messageStringResID) : null,
                positiveStringResID != 0 ? getString(positiveStringResID) : null,
                negativeStringResID != 0 ? getString(negativeStringResID) : null,
                neutralStringResID != 0 ? getString(neutralStringResID) : null,
                checkboxStringResID != 0 ? getString(checkboxStringResID) : null);
    }

    public void showDialog(String title, String message, String positiveText,
                           String negativeText, String neutralText, String checkboxText) {
        mHelper.showDialogHelper(title, message, positiveText, negativeText, neutralText, checkboxText);
    }

    public void showDialog(String title, String message, String positiveText,
                           String negativeText, String neutralText, String checkboxText, boolean finishActivity) {
        mHelper.showDialogHelper(title, message, positiveText, negativeText, neutralText, checkboxText, finishActivity);
    }

    public void showDialog(String title, String message, String positiveText,
                           String negativeText, String neutralText, String checkboxText, boolean finishActivity, int dialogType) {
        mHelper.showDialogHelper(title, message, positiveText, negativeText, neutralText, checkboxText, finishActivity, dialogType);
    }

    /**
     * Wraps the given loader callbacks through the fragment helper.
     *
     * @param <D>              the data type of the loader
     * @param loaderID         : the id of the loader
     * @param progressText     : text to display on the progress dialog
     * @param loaderCallbacks: the loaderCallbacks which determine the behavior of the loader
     * @return : the wrapped loaderCallbacks
     */
    protected <D> LoaderManager.LoaderCallbacks<D>
    wrapLoaderDialog(final int loaderID, final String progressText, final LoaderManager.LoaderCallbacks<D> loaderCallbacks) {
        // The returned callbacks, not the originals, should be handed to the loader manager so the
        // helper's progress handling takes effect.
        return mHelper.wrapLoaderDialogHelper(loaderID, progressText, loaderCallbacks);
    }

    public <D> LoaderManager.LoaderCallbacks<D>
    wrapLoaderDialog(final int loaderID, final String progressText,
                     final DialogInterface.OnCancelListener onCancelListener,
                     final LoaderManager.LoaderCallbacks<D> loaderCallbacks) {
        // Same as the overload above, but with a listener the helper receives for cancellation of
        // the progress dialog.
        return mHelper.wrapLoaderDialogHelper(loaderID, progressText, onCancelListener, loaderCallbacks);
    }

    public void requestCameraAccess(final Activity activity, final BaseActivity.ICameraAccess iCameraAccess) {
        mHelper.requestCameraAccess(activity, iCameraAccess);
    }

    public void requestContactsAccess(final Activity activity, final BaseActivity.IContactsAccess iContactsAccess) {
        mHelper.requestContactsAccess(activity, iContactsAccess);
    }

    public void requestLocationAccess(final Activity activity, final BaseActivity.ILocationAccess iLocationAccess) {
        mHelper.requestLocationAccess(activity, iLocationAccess);
    }

    public void requestWriteToStorageAccess(final Activity activity, final BaseActivity.IWriteStorageAccess iWriteStorageAccess) {
        // Only a DSActivity can serve this request; for any other activity the call does nothing
        // and the callback is never reached from here.
        if (activity instanceof DSActivity) {
            final DSActivity dsActivity = (DSActivity) activity;
            dsActivity.requestWriteToStorageAccess(iWriteStorageAccess);
        }

    }

    protected boolean isValidActivity() {
        return mHelper.isValidActivityHelper();
    }

    @Override
    public boolean hasOfflineBarImplementation() {
        return mHelper.hasOfflineBarImplementationHelper();
    }

    protected void trackEvent(AnalyticsEvent event, FeatureArea area, Map<AnalyticsProperty, String> eventProperties) {
        mHelper.trackEvent(event, area, eventProperties);
    }

    protected void trackEvent(AnalyticsEvent event, FeatureArea area, AnalyticsProperty key, String desiredValue) {
        mHelper.trackEvent(event, area, key, desiredValue);
    }

    protected void trackEvent(AnalyticsEvent event, FeatureArea area) {
        mHelper.trackEvent(event, area);
    }

    /** The older screens' events, by DSAnalyticsUtil's event, category and property names. */
    protected void trackEvent(DSAnalyticsUtil.Event event, DSAnalyticsUtil.Category category) {
        // With no context, as when the fragment is detached, the event is silently dropped.
        Context context = getContext();
        if (context != null)
            DSAnalyticsUtil.getTrackerInstance(context).track(event, category);
    }

    /**
     * When property is null, value is ignored.
     */
    protected void trackEvent(DSAnalyticsUtil.Event event, DSAnalyticsUtil.Category category,
                              DSAnalyticsUtil.Property property, String value) {
        Context context = getContext();
        if (context == null)
            return;
        // Without a property the event goes alone.
        if (property == null)
            DSAnalyticsUtil.getTrackerInstance(context).track(event, category);
        else
            DSAnalyticsUtil.getTrackerInstance(context).track(event, category, property, value);
    }

    protected void trackEvent(DSAnalyticsUtil.Event event, DSAnalyticsUtil.Category category,
                              Map<DSAnalyticsUtil.Property, String> properties) {
        Context context = getContext();
        // Same null-context rule as the other legacy overloads; the whole map goes to the tracker
        // in one call.
        if (context != null)
            DSAnalyticsUtil.getTrackerInstance(context).track(event, category, properties);
    }

    /**
     * Sets the screen orientation to the previous one if the device is not a large screen.
     *
     * @param activity          activity from which the orientation will be reset
     * @param prevOrientationId previous orientation
     */
    public void setPreviousOrientation(Activity activity, int prevOrientationId) {
        // Nothing is changed for a null activity or when the resources mark the screen as large.
        if (activity == null || getResources().getBoolean(R.bool.isLarge)) {
            return;
        }

        // If the activity already has the wanted orientation, no request is made.
        if (activity.getResources().getConfiguration().orientation == prevOrientationId) {
            return;
        }

        // Only portrait and landscape are forced; any other value skips straight to the
        // unspecified request below.
        switch (prevOrientationId) {
            case Configuration.ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        // The forced request is replaced right away by UNSPECIFIED. For example, with the previous
        // orientation portrait and the device in landscape, portrait is requested and then
        // released, so later rotations are not locked.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
