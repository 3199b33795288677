package com.dalvoza.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.envelope.AppLog;

import com.dalvoza.ink.offline.OfflineSigningHelper;
import com.dalvoza.ink.ConfirmationDialogFragment;

/**
 * Base class for creating consistent fragment behavior throughout the app
 */
public abstract class DSListFragment<T> extends ListFragment implements ResumableLoader
        , ConfirmationDialogFragment.ConfirmationListener
        , GetDataTask.IGetData
        , DSFragmentHelper.IDSFragmentHelper<T> {
    /**
     * Used to identify the Loader IDs when saving state
     */
    private final static String STATE_LOADER_IDS = DSListFragment.class.getSimpleName() + ".loaderIds";
    private final static String TAG = "DSListFragment";
    protected final static int REQUEST_FIRST_USER = 13;

    /**
     * Instantiates a new instance.
     */
    public DSListFragment(Class<T> interf) {
        // Built in the constructor with this fragment as owner and the per-class key for saved
        // loader IDs. T is the interface the parent fragment or activity must implement.
        mHelper = new DSFragmentHelper<T>(this, interf, STATE_LOADER_IDS);
    }

    // region BaseFragment

    /**
     * Fires whenever the network changes. Cases:
     * - Connection is gained
     * - Connection is lost
     * - Connection (still) exists but different type
     * Override this to add custom sub-class specific behavior
     *
     * @param isNetworkAvailable The current status of the network.
     */
    protected void handleNetworkChanged(boolean isNetworkAvailable) {
        // Override
    }

    /**
     * Handles the changes in network status.
     * Override to add custom behavior.
     */
    private final BroadcastReceiver mConnectionChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current state on each broadcast. The offline bar is updated before the
            // subclass hook runs.
            DSApplication app = DSApplication.getInstance();
            boolean isNetworkAvailable = app.isConnected();
            toggleOfflineBarVisibility(!isNetworkAvailable);

            handleNetworkChanged(isNetworkAvailable);
        }
    };

    /**
     * The helper holding the common fragment logic.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final DSFragmentHelper<T> mHelper;

    // endregion

    // region DSListFragment

    private DSLoaderManager mLoaderManager;
    /**
     * Created in onCreate and null before that; onResume and onStop both check for null.
     */
    private GetDataTask mGetDataTask;

    /**
     * Checks whether list view can scroll up.
     *
     * @param listView list view to be checked whether it can be scrolled up.
     * @return True if list view can scrolls up, false otherwise.
     */
    static boolean canListScrollUp(ListView listView) {
        return canListViewScrollUp(listView);
    }

    /**
     * Determines whether the provided ListView can scroll up.
     *
     * @param listView - provided ListView
     * @return - true if it can scroll up, false otherwise.
     */
    private static boolean canListViewScrollUp(ListView listView) {
        return ViewCompat.canScrollVertically(listView, -1);
    }

    @Override
    public void bgGetData() {
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        // Only the go-online confirmation is handled here. Other tags are ignored unless a
        // subclass overrides this method.
        switch (tag) {
            case DSFragmentHelper.DIALOG_DISABLE_SOFT_OFFLINE_TAG:
                OfflineSigningHelper.setOfflineMode(getActivity(), false);
                break;
        }
    }

    /**
     * Gets the interface of the dialog for ease of access.
     */
    @SuppressWarnings("ConstantConditions")
    public T getInterface() {
        // Resolves to the parent fragment when nested, otherwise the activity. Returns null when
        // detached.
        return mHelper.getInterfaceHelper();
    }

    @Override
    public ListView getListView() {
        ListView listView = super.getListView();
        // Set on every call, so the list draws its selector on top however it is obtained.
        listView.setDrawSelectorOnTop(true);
        return listView;
    }

    /**
     * Default implementation that returns null.
     * <p>Can be overridden by sub-classes to return existing loader callbacks for any given loader id.
     * Note that this method is called every time
     * {@link DSListFragment#onViewCreated(android.view.View, android.os.Bundle)} restores saved loaders.
     *
     * @param id - loader id
     * @return LoaderCallbacks instance or null
     * @see LoaderManager
     */
    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id) {
        // Returns null by default, so saved loader IDs are not restored unless a subclass supplies
        // callbacks.
        return mHelper.getLoaderCallbacksHelper(id);
    }

    /**
     * Gets a reference to the loader manager instance.
     *
     * @return The loader manager instance.
     */
    @Override
    public LoaderManager getLoaderManager() {
        // Null until onAttach. The helper casts this to DSLoaderManager, so loader work must wait
        // until the fragment is attached.
        return mLoaderManager;
    }

    /**
     * Returns a value indicating whether the fragment is going to provide an Offline bar.
     *
     * @return true if the fragment must provide an Offline bar, false otherwise.
     */
    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean hasOfflineBarImplementation() {
        // False by default, which turns off every offline bar step in the helper.
        return mHelper.hasOfflineBarImplementationHelper();
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With a null bar view no click listener is attached, but tracked progress dialogs are
        // still shown again.
        mHelper.onActivityCreatedHelper(null, mHelper.getOfflineBarClickListener());
    }

    /**
     * Used to handle the results that return from any activities started from this fragment's
     * startActivity() or startActivityForResult() methods by directing the values to any
     * nested child fragments if there are any.
     *
     * @param requestCode The request code that was passed to the startActivityForResult method.
     * @param resultCode  The result code returned by the started activity.
     * @param data        The data from the previous activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs after super. Child fragments receive the code halved back to the value they passed.
        mHelper.onActivityResultHelper(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // wrap the loader manager object with DSLoaderManager
        mLoaderManager = new DSLoaderManager(super.getLoaderManager());

        // The wrapper is rebuilt on every attach around the current loader manager. It must exist
        // before any helper call that touches loaders.
        mHelper.onAttachHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGetDataTask = new GetDataTask(this);
    }

    @Override
    public void onDestroy() {
        // Runs before super, while getActivity() still returns the host the helper attached with.
        mHelper.onDestroyHelper();

        super.onDestroy();
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public void onDestroyView() {
        // Dialogs are dismissed before super tears down the view. They stay in the list for the
        // next view.
        mHelper.onDestroyViewHelper();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // get the data in the background, then call uiDraw()
        if (mGetDataTask != null) {
            // Runs on every resume, so bgGetData and uiDraw repeat each time the fragment returns
            // to the foreground.
            mGetDataTask.getDataAndDrawUi();
        } else {
            AppLog.logError(TAG, "GetDataTask null!");
        }
    }

    @SuppressWarnings("RestrictedApi")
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

    /**
     * Cancels the running data task, checks that no loaders are running when the instance is
     * retained and dismisses the outstanding progress dialogs.
     */
    @Override
    public void onStop() {
        if (mGetDataTask != null) {
            // Cancelled before super.onStop, so the latest run's uiDraw is not delivered to a
            // stopped fragment.
            mGetDataTask.cancelGetData();
        }
        super.onStop();

        // With a retained instance this throws if any loader is still running, so subclasses must
        // destroy loaders before this point. It also dismisses and forgets the progress dialogs.
        mHelper.clearLoaders();
        mHelper.onStopHelper(mConnectionChangedReceiver);
    }

    @SuppressWarnings("RestrictedApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved loaders are restored only once the view exists.
        mHelper.onViewCreatedHelper(savedInstanceState);
    }

    /**
     * Creates and shows a dialog with confirmation to delete.
     *
     * @param dialogTag The tag to associate with the dialog.
     */
    public void showDeleteDialog(String dialogTag) {
        mHelper.showDeleteDialogHelper(dialogTag);
    }

    /**
     * Creates and shows a dialog with a set of actions.
     *
     * @param tag                The tag used to identify the dialog.
     * @param title              The title for the dialog.
     * @param message            The message that the dialog is displaying.
     * @param positiveActionText The text for the positive responce.
     * @param neutralActionText  The text for the neutral action.
     * @param negativeActionText The text for the negative action.
     */
    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText) {
        mHelper.showDialogHelper(tag, title, message, positiveActionText, neutralActionText, negativeActionText);
    }

    /**
     * Creates and shows a error dialog.
     *
     * @param title   The title of the error dialog.
     * @param message The message of the error dialog.
     */
    public void showErrorDialog(CharSequence title, CharSequence message) {
        mHelper.showErrorDialogHelper(title, message);
    }

    /**
     * Invokes the start activity method associated with this fragment.
     * Nested fragments go through the parent fragment, with the request code shifted to the left
     * to make room for the nested fragment's request code.
     *
     * @param intent      The intent to run.
     * @param requestCode The request code to start the activity with.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Nested fragments route through the parent with the code doubled, so 5 is sent as 10.
        // onActivityResult halves it again for child fragments.
        if (getParentFragment() != null)
            mHelper.startActivityForResultHelper(intent, requestCode);
        else super.startActivityForResult(intent, requestCode);
    }

    /**
     * Override the method to start a loader with the specific id.
     *
     * @param id - load id
     */
    @Override
    public void startOrResumeLoader(int id) {
        // With null args, a newly built loader receives no arguments.
        mHelper.startOrResumeLoaderHelper(id, null);
    }

    /**
     * Toggles whether the offline bar is being shown or hidden.
     *
     * @param show {@value true} to show the offline bar; {@value false} otherwise.
     */
    @Override
    public void toggleOfflineBarVisibility(boolean show) {
        // Passes no layout, so this default changes nothing on screen.
        mHelper.toggleOfflineBarVisibilityHelper(show, null);
    }

    @Override
    public void uiDraw() {
    }

    /**
     * Wraps the loader to show a dialog while the data is being loaded.
     *
     * @param loaderId  The loader id of the loader to run the processes on.
     * @param message   The message in the loader dialog.
     * @param callthru  The callbacks to be appended to to the dialogs functionality.
     * @param <D>The    return type of the callbacks.
     * @return The dialog wrapper callbacks.
     */
    @SuppressWarnings("unchecked")
    protected <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialog(final int loaderId, String message, final LoaderManager.LoaderCallbacks<D> callthru) {
        // The progress dialog appears as soon as this is called, not when the loader starts.
        return mHelper.wrapLoaderDialogHelper(loaderId, message, callthru);
    }

    /**
     * Creates and shows a dialog with a set of actions.
     *
     * @param tag                The tag used to identify the dialog.
     * @param title              The title for the dialog.
     * @param message            The message that the dialog is displaying.
     * @param positiveActionText The text for the positive responce.
     * @param neutralActionText  The text for the neutral action.
     * @param negativeActionText The text for the negative action.
     * @param cancelable         Whether the dialog should be cancelable.
     */
    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable) {
        mHelper.showDialogHelper(tag, title, message, positiveActionText, neutralActionText, negativeActionText, cancelable);
    }

    /**
     * Creates and shows a error dialog.
     *
     * @param title      The title of the error dialog.
     * @param message    The message of the error dialog.
     * @param cancelable {@value true} to allow the dialog to be cancelled; {@value false} otherwise
     */
    public void showErrorDialog(CharSequence title, CharSequence message, boolean cancelable) {
        mHelper.showErrorDialogHelper(title, message, cancelable);
    }

    /**
     * Wraps the loader to show a dialog while the data is being loaded.
     *
     * @param loaderId          The loader id of the loader to run the processes on.
     * @param message           The message in the loader dialog.
     * @param cancelListener    An on cancel listener for when the user attempts to cancel the dialog.
     * @param callthru          The callbacks to be appended to to the dialogs functionality.
     * @param <D>The            return type of the callbacks.
     * @return The dialog wrapper callbacks.
     */
    public <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialog(final int loaderId
            , final String message
            , final DialogInterface.OnCancelListener cancelListener
            , final LoaderManager.LoaderCallbacks<D> callthru) {
        return mHelper.wrapLoaderDialogHelper(loaderId, message, cancelListener, callthru);
    }

    /**
     * Creates and shows a dialog with a set of actions.
     *
     * @param tag                The tag used to identify the dialog.
     * @param title              The title for the dialog.
     * @param message            The message that the dialog is displaying.
     * @param positiveActionText The text for the positive responce.
     * @param neutralActionText  The text for the neutral action.
     * @param negativeActionText The text for the negative action.
     * @param cancelable         Whether the dialog should be cancelable.
     * @param requestCode        The request code for the dialog to start on.
     */
    public void showDialog(String tag, String title, String message, String positiveActionText, String neutralActionText, String negativeActionText, boolean cancelable, int requestCode) {
        mHelper.showDialogHelper(tag, title, message, positiveActionText, neutralActionText, negativeActionText, cancelable, requestCode);
    }

    public class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canChildScrollUp() {
            ListView listView = getListView();
            // A hidden list counts as not scrollable, so the refresh gesture is allowed whenever
            // the list is not visible.
            return listView.getVisibility() == View.VISIBLE && canListScrollUp(listView);
        }
    }
}
