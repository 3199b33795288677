package com.dalvoza.common;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;

import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.ink.R;

import app.envelope.AppLog;
import app.envelope.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.prefs2.SharedPrefsFactory;

/**
 * A helper class holding the common logic of fragments such as DSListFragment
 */
public class DSFragmentHelper<T> {
    /**
     * Package-private so that DSListFragment.genericConfirmationPositiveAction can match the tag
     * of the go-online confirmation raised by the offline bar listener.
     */
    static final String DIALOG_DISABLE_SOFT_OFFLINE_TAG = "DSFragmentHelper.disableSoftOffline";

    /**
     * The fragment that this DSFragmentHelper is helping with its common logic
     */
    private final Fragment mOwnerFragment;

    /**
     * A list of the ProgressDialogs presented
     */
    private final ArrayList<ProgressDialog> mProgressDialogs;

    /**
     * The identifer used for saving the loader ids
     */
    private final String mStateLoaderIds;

    /**
     * A receiver that will listen for logout requests
     */
    private final BroadcastReceiver mLogoutReceiver;

    /**
     * The interface that the owner fragment implements
     */
    private final Class<T> mInterface;

    /**
     * Instantiates a new instance.
     * @param owner The owner fragment this helper is helping with common logic
     * @param stateIdentifier The identifier to use for saving Loader IDs (unique per class)
     */
    DSFragmentHelper(@NonNull final Fragment owner, Class<T> interf, @NonNull String stateIdentifier) {
        mProgressDialogs = new ArrayList<>();
        mOwnerFragment = owner;
        mInterface = interf;

        // Created once per helper, so onAttachHelper and onDestroyHelper hand over the same
        // receiver instance. On receipt it destroys every loader of the owner fragment.
        mLogoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getLoaderManagerOf(DSFragmentHelper.this).destroyAllLoaders();
            }
        };

        mStateLoaderIds = stateIdentifier;
    }

    /**
     * Gets the owner fragment
     * @param helper The instance of the DSFragmentHelper
     * @return The fragment that this helper is helping with its common logic
     */
    static Fragment getOwnerFragment(DSFragmentHelper helper) { return helper.mOwnerFragment; }

    /**
     * Gets the list of progress dialogs
     * @param helper The instance of the DSFragmentHelper
     * @return the progress dialog list
     */
    static ArrayList getProgressDialogList(DSFragmentHelper helper) { return helper.mProgressDialogs; }

    /**
     * Gets the loader manager for the owner fragment
     * @param helper The instance of the DSFragmentHelper
     */
    static DSLoaderManager getLoaderManagerOf(DSFragmentHelper helper) { return helper.getLoaderManager(); }

    /**
     * Ensures that the Loader is cleaned up correctly. <b>If</b> the fragment is <em>not</em>
     * retaining its instance, it is also safe to use.
     */
    void clearLoaders() {
        // A retained instance keeps its loaders across the stop, so by this point they must
        // already be destroyed. Without retention this method does nothing, and the dialogs are
        // left for onDestroyViewHelper to handle.
        if (mOwnerFragment.getRetainInstance()) {
            if (getLoaderManager().hasRunningLoaders())
                throw new IllegalStateException("With setRetainInstance() you must destroy all loaders before super.onStop()!");

            // dismiss any outstanding progress dialogs to prevent window leaks
            Iterator<ProgressDialog> iterator = mProgressDialogs.iterator();
            while (iterator.hasNext()) {
                ProgressDialog dialog = iterator.next();
                dialog.dismiss();
                // Removing through the iterator avoids a ConcurrentModificationException. Unlike
                // onDestroyViewHelper, this drops the dialogs for good, so onActivityCreatedHelper
                // will not show them again.
                iterator.remove();
            }
        }
    }

    /**
     * Gets the casted implemented fragment.
     * @return The implemented fragment
     */
    T getInterfaceHelper() {
        // A parent fragment takes precedence over the activity as the host that implements T.
        Object context = mOwnerFragment.getParentFragment();
        if (context == null)
            context = mOwnerFragment.getActivity();

        // Throws ClassCastException if the host does not implement T. Returns null when the
        // fragment has neither a parent nor an activity.
        return mInterface.cast(context);
    }

    /**
     * Gets the loader callbacks for a specific loader.
     * @param loaderId The loader id to get the callbacks for
     * @return The loader callbacks for the loaderId
     */
    LoaderManager.LoaderCallbacks getLoaderCallbacksHelper(int loaderId) { return null; }

    /**
     * The default listener for the offline bar that when clicked will attempt to disable offline
     * mode.
     * @return The default listener for the offline bar.
     */
    View.OnClickListener getOfflineBarClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSApplication app = DSApplication.getInstance();

                boolean hasConnection = app.hasNetworkAvailable();
                // Offline mode cannot be left without a network, so only a toast appears. With a
                // network but offline mode already off, a click does nothing.
                if (!hasConnection) {
                    Toast toast = Toast.makeText(getOwnerFragment(DSFragmentHelper.this).getActivity(), R.string.Offline_HardCantBeDisabled, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {
                    boolean isOfflineEnabled = SharedPrefsFactory.generalSettingsStore(getOwnerFragment(DSFragmentHelper.this).getActivity()).getSoftOfflineMode();

                    if (isOfflineEnabled) {
                        ViewUtils.hideSoftKeyboard(getOwnerFragment(DSFragmentHelper.this).getActivity());
                        // Positive is the go-online label, neutral is cancel, and there is no
                        // negative button. Choosing go-online reaches the owner's positive
                        // confirmation handler with this tag.
                        showDialogHelper(DIALOG_DISABLE_SOFT_OFFLINE_TAG
                                , getOwnerFragment(DSFragmentHelper.this).getString(R.string.Offline_DisableConfirmTitle)
                                , getOwnerFragment(DSFragmentHelper.this).getString(R.string.Offline_DisableConfirmBody)
                                , getOwnerFragment(DSFragmentHelper.this).getString(R.string.Offline_ActionGoOnline)
                                , getOwnerFragment(DSFragmentHelper.this).getString(android.R.string.cancel)
                                , null);
                    }
                }
            }
        };
    }

    /**
     * Gets the progress dialog list for the DSFragmentHelper.
     * @return The list of progress dialogs.
     */
    ArrayList<ProgressDialog> getProgressDialogs() {
        // Returns the live list, not a copy. Changing it changes which dialogs get re-shown and
        // dismissed.
        return mProgressDialogs;
    }

    /**
     * Gets the loader callbacks that the owner fragment provides for a loader.
     * @param loaderId The loader id to get the callbacks for.
     * @return The loader callbacks for the loaderId.
     */
    private LoaderManager.LoaderCallbacks getLoaderCallbacks(int loaderId) {
        // The owner fragment must implement IDSFragmentHelper, or this cast throws
        // ClassCastException. The same holds for the other private forwarding methods below.
        return ((IDSFragmentHelper)mOwnerFragment).getLoaderCallbacks(loaderId);
    }

    /**
     * Gets the loader manager for the owner fragment.
     * @return The loader manager for the owner fragment.
     */
    private DSLoaderManager getLoaderManager() {
        // Only valid after the owner has attached. DSListFragment returns its DSLoaderManager
        // wrapper here, and returns null before onAttach.
        return (DSLoaderManager) mOwnerFragment.getLoaderManager();
    }

    /**
     * Gets whether the implemented fragment provides an offline bar.
     * @return Whether the implemented fragment provides an offline bar.
     */
    private boolean hasOfflineBarImplementation() {
        return ((IDSFragmentHelper)mOwnerFragment).hasOfflineBarImplementation();
    }

    /**
     * Toggles whether the offline bar for the implemented fragment is visible.
     * @param visible Whether the bar is visible.
     */
    private void toggleOfflineBarVisibility(boolean visible) {
        ((IDSFragmentHelper)mOwnerFragment).toggleOfflineBarVisibility(visible);
    }

    /**
     * Returns a value indicating whether the implemented fragment provides an offline bar.
     * @return Whether the implemented fragment provides an offline bar.
     */
    boolean hasOfflineBarImplementationHelper() {
        // Default for owners that keep the base hasOfflineBarImplementation. With false, the
        // offline bar listener, the start-time toggle and the visibility change in this helper are
        // all skipped.
        return false;
    }

    /**
     * Returns a value indicating whether the fragment has a valid activity that is not in the process of being finished.
     * @return Whether the fragment has a valid activity.
     */
    boolean isValidActivityHelper() {
        Activity activity = mOwnerFragment.getActivity();
        // A finishing activity counts as invalid even though the fragment is still attached to it.
        return activity != null && !activity.isFinishing();
    }

    /**
     * Performs the common logic when the activity has been created.
     * @param offlineBarView The offline bar view to setup its OnClickListener()
     * @param clickListener THe click listener to use for the offline bar view
     */
    @SuppressLint("MissingSuperCall")
    void onActivityCreatedHelper(TextView offlineBarView, View.OnClickListener clickListener) {
        // Needs both an owner that reports an offline bar and a non-null view. With the null view
        // DSListFragment passes, no listener is attached.
        if (hasOfflineBarImplementation() && offlineBarView != null) {
            offlineBarView.setOnClickListener(clickListener);
        }

        // re-show progress dialogs after an orientation change
        for (ProgressDialog dialog : mProgressDialogs) {
            // Pairs with onDestroyViewHelper, which dismisses dialogs without removing them.
            // Dialogs removed by clearLoaders or by a finished or reset load are not shown again.
            dialog.show();
        }
    }

    /**
     * Performs the common logic when a result is being returned to the fragment.
     * @param requestCode The request code that was passed to startActivityForResult()
     * @param resultCode The result code that was returned from the started activity
     * @param data The data result that was now returned from the activity that was started.
     */
    @SuppressWarnings("RestrictedApi")
    void onActivityResultHelper(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = mOwnerFragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    // Undoes the left shift in startActivityForResultHelper: a child's code 13 is
                    // sent as 26 and arrives here as 13. Every non-null child receives the result,
                    // not only the one that started the activity.
                    fragment.onActivityResult(requestCode >> 1, resultCode, data);
                }
            }
        }
    }

    /**
     * Performs the common logic when the view is attaching to the Activity.
     */
    void onAttachHelper() {
        IntentFilter logoutFilter = new IntentFilter("com.dalvoza.ink.ACTION_LOGOUT");
        logoutFilter.setPriority(1);
        // onDestroyHelper hands this same mLogoutReceiver instance to f, so both calls must use
        // the one receiver object.
        LocalBroadcastManager.getInstance(mOwnerFragment.getActivity()).registerReceiver(mLogoutReceiver, logoutFilter);
    }

    /**
     * Performs the common logic when the fragment is being destroyed.
     */
    void onDestroyHelper() {
        LocalBroadcastManager.getInstance(mOwnerFragment.getActivity()).unregisterReceiver(mLogoutReceiver);
    }

    /**
     * Performs the common logic when the view is being destroyed.
     */
    void onDestroyViewHelper() {
        // dismiss any outstanding progress dialogs to prevent window leaks
        for (ProgressDialog dialog : mProgressDialogs) {
            // Dismissed but kept in the list, so onActivityCreatedHelper can show them again on
            // the next view.
            dialog.dismiss();
        }
    }

    /**
     * Performs the common logic when the fragment is saving its instance.
     * @param outState The Bundle that will be saved.
     */
    void onSaveInstanceStateHelper(@NonNull Bundle outState) {
        // Only handle loaders if the loaders are NOT being retained
        if (!mOwnerFragment.getRetainInstance()) {
            // A retained fragment keeps its loaders, so IDs are saved only otherwise. They go
            // under the per-class key and are read back in onViewCreatedHelper.
            outState.putIntegerArrayList(mStateLoaderIds, DSUtil.newArrayList(getLoaderManager().getLoaderIds()));
        }
    }

    /**
     * Performs the common logic when the view is starting.
     * @param connectionChangedReceiver The connection changed receiver to use when watching for
     *                                  network changes
     */
    void onStartHelper(BroadcastReceiver connectionChangedReceiver) {
        LocalBroadcastManager.getInstance(mOwnerFragment.getActivity()).registerReceiver(connectionChangedReceiver, new IntentFilter("com.dalvoza.ink.ACTION_NETWORK_STATUS_CHANGE"));

        // The bar is set from the current connection state on every start, not only when a network
        // broadcast arrives.
        if (hasOfflineBarImplementation())
            toggleOfflineBarVisibility(!DSApplication.getInstance().isConnected());
    }

    /**
     * Performs the common logic when the view is stopping.
     * @param connectionChangedReceiver The connection changed receiver to remove the listener for
     */
    void onStopHelper(BroadcastReceiver connectionChangedReceiver) {
        LocalBroadcastManager.getInstance(mOwnerFragment.getActivity()).unregisterReceiver(connectionChangedReceiver);
    }

    /**
     * Performs the common logic when the view has been created.
     * @param savedInstanceState The saved instance bundle.
     */
    void onViewCreatedHelper(Bundle savedInstanceState) {
        // if we have some saved loaders and the fragment is not retaining instance restore the loaders
        if (savedInstanceState != null && !mOwnerFragment.getRetainInstance()) {
            ArrayList<Integer> loaderIds = savedInstanceState.getIntegerArrayList(mStateLoaderIds);
            if (loaderIds != null)
            {
                for (Integer loaderId : loaderIds) {
                    LoaderManager.LoaderCallbacks callbacks = getLoaderCallbacks(loaderId);

                    // IDs whose owner returns no callbacks are dropped. DSListFragment's default
                    // returns null, so nothing is restored unless a subclass overrides
                    // getLoaderCallbacks. With null args, initLoader reconnects to an existing
                    // loader of that ID.
                    if (callbacks != null)
                        getLoaderManager().initLoader(loaderId, null, callbacks);
                }
            }
            else AppLog.logDebug(mOwnerFragment.getClass().getSimpleName(), "Loader IDs are null");
        }
    }

    /**
     * Requests the ability to access the camera.
     * @param activity The activity to start the request from.
     * @param listener The listener for when the request has been granted.
     */
    void requestCameraAccess(Activity activity, BaseActivity.ICameraAccess listener) {
        // Here and in the contacts and location variants, a null activity or one that is not a
        // DSActivity makes the call do nothing, and the listener is never invoked.
        if (activity instanceof DSActivity) {
            ((DSActivity) activity).requestCameraAccess(listener);
        }
    }

    /**
     * Requests the ability to access the contacts.
     * @param activity The activity to start the request from.
     * @param listener The listener for when the request has been granted.
     */
    void requestContactsAccess(Activity activity, BaseActivity.IContactsAccess listener) {
        if (activity instanceof DSActivity) {
            ((DSActivity) activity).requestContactsAccess(listener);
        }
    }

    /**
     * Requests the ability to access the location service.
     * @param activity The activity to start the request from.
     * @param listener The listener for when the request has been granted.
     */
    void requestLocationAccess(Activity activity, BaseActivity.ILocationAccess listener) {
        if (activity instanceof DSActivity) {
            ((DSActivity) activity).requestLocationAccess(listener);
        }
    }

    /**
     * Creates and shows a error dialog.
     * @param title The title of the error dialog.
     * @param message The message of the error dialog.
     */
    void showErrorDialogHelper(CharSequence title, CharSequence message) {
        ((DSActivity) mOwnerFragment.getActivity()).showErrorDialog(title, message);
    }

    /**
     * Creates and shows a error dialog.
     * @param title The title of the error dialog.
     * @param message The message of the error dialog.
     * @param cancelable {@value true} to allow the dialog to be cancelled; {@value false} otherwise
     */
    void showErrorDialogHelper(CharSequence title, CharSequence message, boolean cancelable) {
        ((DSActivity) mOwnerFragment.getActivity()).showErrorDialog(title, message, cancelable);
    }

    /**
     * Creates and shows a dialog with a set of actions.
     * @param tag The tag used to identify the dialog.
     * @param title The title for the dialog.
     * @param message The message that the dialog is displaying.
     * @param positiveActionText The text for the positive responce.
     * @param neutralActionText The text for the neutral action.
     * @param negativeActionText The text for the negative action.
     */
    void showDialogHelper(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText) {
        // Defaults: cancelable, request code -1, and no dismissal on outside touch.
        showDialogHelper(tag, title, message, positiveActionText, neutralActionText, negativeActionText, true, -1);
    }

    /**
     * Creates and shows a dialog with a set of actions.
     * @param tag The tag used to identify the dialog.
     * @param title The title for the dialog.
     * @param message The message that the dialog is displaying.
     * @param positiveActionText The text for the positive responce.
     * @param neutralActionText The text for the neutral action.
     * @param negativeActionText The text for the negative action.
     * @param cancelable Whether the dialog should be cancelable.
     */
    void showDialogHelper(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable) {
        showDialogHelper(tag, title, message, positiveActionText, neutralActionText, negativeActionText, cancelable, -1);
    }

    /**
     * Creates and shows a dialog with a set of actions.
     * @param tag The tag used to identify the dialog.
     * @param title The title for the dialog.
     * @param message The message that the dialog is displaying.
     * @param positiveActionText The text for the positive responce.
     * @param neutralActionText The text for the neutral action.
     * @param negativeActionText The text for the negative action.
     * @param cancelable Whether the dialog should be cancelable.
     * @param requestCode The request code for the dialog.
     */
    void showDialogHelper(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable, int requestCode) {
        showDialog(tag, title, message, positiveActionText, neutralActionText, negativeActionText, cancelable, requestCode, false);
    }

    /**
     * Creates and shows a dialog with a set of actions.
     * @param tag The tag used to identify the dialog.
     * @param title The title for the dialog.
     * @param message The message that the dialog is displaying.
     * @param positiveActionText The text for the positive responce.
     * @param neutralActionText The text for the neutral action.
     * @param negativeActionText The text for the negative action.
     * @param cancelable Whether the dialog should be cancelable.
     * @param requestCode The request code for the dialog.
     * @param dismissOnOutsideTouch If the dialog should dismiss when touching outside the dialog.
     */
    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable, int requestCode, boolean dismissOnOutsideTouch) {
        DSActivity.showDialogHelper(mOwnerFragment.getChildFragmentManager(), tag, title, message, positiveActionText, neutralActionText, negativeActionText, cancelable, requestCode, dismissOnOutsideTouch);
    }

    /**
     * Displays the confirmation dialog for a delete.
     */
    void showDeleteDialogHelper(String tag) {
        // No title and no negative button. Cancel is passed as the neutral action, so declining is
        // reported as neutral.
        showDialogHelper(tag
                          , null
                          , mOwnerFragment.getString(R.string.BuildEnvelopeDocuments_delete_confirm)
                          , mOwnerFragment.getString(R.string.General_Delete)
                          , mOwnerFragment.getString(android.R.string.cancel)
                          , null);
    }

    /**
     * Invokes the start activity method of the parent fragment.
     * @param intent The intent to run.
     * @param requestCode The request code to start the activity with.
     */
    void startActivityForResultHelper(@NonNull Intent intent, int requestCode) {
        // Only valid with a parent fragment, which DSListFragment checks first. The shift doubles
        // the code (13 becomes 26) and onActivityResultHelper halves it. A code with its top bit
        // set does not come back unchanged.
        mOwnerFragment.getParentFragment().startActivityForResult(intent, requestCode << 1);
    }

    /**
     * Creates or reuses and existing loader with the specified id.
     * @param loaderId The specified loader id to handle the creation or reuse of.
     * @param args The bundle with data to be used to create the loader.
     */
    void startOrResumeLoaderHelper(int loaderId, Bundle args) {
        Loader loader = getLoaderManager().getLoader(loaderId);
        LoaderManager.LoaderCallbacks callback = getLoaderCallbacks(loaderId);

        // Without callbacks from the owner, nothing is started.
        if (callback != null) {
            // A started loader is reconnected with initLoader, which ignores args for an existing
            // loader. An absent or stopped loader is rebuilt with restartLoader using args.
            if (loader != null && loader.isStarted()) {
                // Reuses created loader.
                getLoaderManager().initLoader(loaderId, args, callback);
            } else {
                // Creates a new loader
                getLoaderManager().restartLoader(loaderId, args, callback);
            }
        }
    }

    /**
     * Toggles whether the offline bar is being shown or hidden.
     * @param show {@value true} to show the offline bar; {@value false} otherwise.
     * @param offlineBarLayout The offline bar layout.
     */
    void toggleOfflineBarVisibilityHelper(boolean show, FrameLayout offlineBarLayout) {
        if (hasOfflineBarImplementation() && offlineBarLayout != null) {
            // GONE rather than INVISIBLE, so a hidden bar takes no layout space. Nothing changes
            // without an owner bar or a layout, as with DSListFragment's null.
            offlineBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Track an analytics event
     * @param event the event to track
     * @param area indicates which ui area this event is for
     */
    void trackEvent(AnalyticsEvent event, FeatureArea area) {
        trackEvent(event, area, null, null);
    }

    /**
     * Track an analytics event with one value
     * @param event the event to track
     * @param area indicates which ui area this event is for
     * @param property the property of the value
     * @param value value to be associate with property
     */
    void trackEvent(AnalyticsEvent event, FeatureArea area, AnalyticsProperty property, String value) {
        Context context = mOwnerFragment.getContext();
        // A detached fragment has no context; the event is then dropped without error. The map
        // variant below behaves the same way.
        if (context != null)
            DSAnalyticsUtil.getTrackerInstance(context).track(event, area, property, value);
    }

    /**
     * Track an analytics event with multiple values
     * @param event the event to track
     * @param area indicates which ui area this event is for
     * @param properties map of properties to their values
     */
    void trackEvent(AnalyticsEvent event, FeatureArea area, Map<AnalyticsProperty, String> properties) {
        Context context = mOwnerFragment.getContext();
        if (context != null)
            DSAnalyticsUtil.getTrackerInstance(context).track(event, area, properties);
    }

    /**
     * Wraps the loader to show a dialog while the data is being loaded.
     * @param loaderId The loader id of the loader to run the processes on.
     * @param message The message in the loader dialog.
     * @param callthru The callbacks to be appended to to the dialogs functionality.
     * @param <D>The return type of the callbacks.
     * @return The dialog wrapper callbacks.
     */
    <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialogHelper(final int loaderId, String message, final LoaderManager.LoaderCallbacks<D> callthru) {
        return wrapLoaderDialogHelper(loaderId, message, null, callthru);
    }

    /**
     * Wraps the loader to show a dialog while the data is being loaded.
     * @param loaderId The loader id of the loader to run the processes on.
     * @param message The message in the loader dialog.
     * @param onCancelListener An on cancel listener for when the loading was cancelled.
     * @param callthru The callbacks to be appended to to the dialogs functionality.
     * @param <D>The return type of the callbacks.
     * @return The dialog wrapper callbacks.
     */
    @SuppressWarnings("unchecked")
    <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialogHelper(final int loaderId
            , @Nullable String message
            , @Nullable final DialogInterface.OnCancelListener onCancelListener
            , final LoaderManager.LoaderCallbacks<D> callthru) {
        // Shown at once, before the loader exists, using the owner's activity, so the fragment
        // must be attached when this is called.
        final ProgressDialog mProgress = ProgressDialog.show(mOwnerFragment.getActivity(), null, message);
        mProgress.setCanceledOnTouchOutside(false);
        // Back cancels the dialog but an outside touch does not. A cancel destroys the loader
        // first, then runs the caller's listener, which may be null.
        mProgress.setCancelable(true);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getLoaderManagerOf(DSFragmentHelper.this).destroyLoader(loaderId);
                getProgressDialogList(DSFragmentHelper.this).remove(mProgress);

                if (onCancelListener != null)
                    onCancelListener.onCancel(dialog);
            }
        });

        mProgress.setIndeterminateDrawable(mOwnerFragment.getResources().getDrawable(R.drawable.ds_progress));
        // Tracked so that view destruction dismisses it and the next onActivityCreatedHelper shows
        // it again, until the load finishes or resets.
        mProgressDialogs.add(mProgress);

        return new LoaderManager.LoaderCallbacks<D>() {

            @Override
            public Loader<D> onCreateLoader(int id, Bundle args) {
                return callthru.onCreateLoader(id, args);
            }

            @Override
            public void onLoadFinished(Loader<D> loader, D data) {
                // Dismissed and untracked before delegating, so a finished load is never re-shown
                // on a later view.
                mProgress.dismiss();
                getProgressDialogList(DSFragmentHelper.this).remove(mProgress);
                callthru.onLoadFinished(loader, data);
            }

            @Override
            public void onLoaderReset(Loader<D> loader) {
                // A reset ends the dialog the same way as a finished load.
                mProgress.dismiss();
                getProgressDialogList(DSFragmentHelper.this).remove(mProgress);
                callthru.onLoaderReset(loader);
            }
        };
    }

    /**
     * Allows interacting with the implemented DSFragmentHelper as when it is implemented by a fragment.
     */
    @SuppressWarnings("EmptyMethod")
    interface IDSFragmentHelper<T> {
        /**
         * Implemented by the owner fragment itself; the helper casts mOwnerFragment to this
         * interface.
         */
        LoaderManager.LoaderCallbacks getLoaderCallbacks(int loaderId);
        boolean hasOfflineBarImplementation();
        void toggleOfflineBarVisibility(boolean visible);
    }
}
