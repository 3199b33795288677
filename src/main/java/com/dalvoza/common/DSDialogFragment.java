package com.dalvoza.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.dalvoza.core.ui.base.BaseActivity;
import com.dalvoza.ink.R;

import app.envelope.AppLog;

/**
 * Extended DialogFragment to support Docusign application
 */
public abstract class DSDialogFragment<T> extends DialogFragment implements ResumableLoader, GetDataTask.IGetData, DSFragmentHelper.IDSFragmentHelper<T> {

    protected static final int REQUEST_FIRST_USER = 13;
    public static final String TAG = "DSDialogFragment";

    /**
     * getSimpleName() is taken on DSDialogFragment.class, not getClass(), so every subclass saves
     * under the same key, "DSDialogFragment.loaderIds".
     */
    private static final String STATE_LOADER_IDS = DSDialogFragment.class.getSimpleName() + ".loaderIds";
    private DSLoaderManager mLoaderManager;
    /**
     * GetData task for get data methods
     */
    protected GetDataTask mGetDataTask;

    /**
     * Offline bar text view
     */
    protected TextView mOfflineBarTv;

    /**
     * Offline bar text view container
     */
    protected FrameLayout mOfflineBarContainer;

    protected final DSFragmentHelper<T> mHelper;

    /**
     * Broadcast receiver to listen for connection changes
     */
    protected final BroadcastReceiver mConnectionChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bar is told it is disabled when the application reports no connection. Both
            // calls read connectivity at broadcast time.
            toggleOfflineBarVisibility(!DSApplication.getInstance().isConnected());

            handleNetworkChanged(DSApplication.getInstance().isConnected());
        }
    };

    /**
     * The helper is built here, before onAttach, because every lifecycle callback below delegates
     * to it.
     */
    public DSDialogFragment(Class<T> interfaceClass) {
        mHelper = new DSFragmentHelper<T>(this, interfaceClass, STATE_LOADER_IDS);
    }

    public T getInterface() {
        return mHelper.getInterfaceHelper();
    }

    /**
     * Handle soft offline. Empty implementation here. Use it from {@value mOfflineBarTv}
     */
    protected void disableSoftOfflineTapped() {
    }

    // region Lifecycle event handler methods

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This wraps super.getLoaderManager() because getLoaderManager() is overridden to return
        // this field, and calling the override here would read the still-null field. Before
        // onAttach, getLoaderManager() returns null.
        mLoaderManager = new DSLoaderManager(super.getLoaderManager());
        mHelper.onAttachHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGetDataTask = new GetDataTask(this);
        setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Light_Dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set only when the subclass reports an offline bar and has assigned
        // mOfflineBarTv by this point. A null bar is skipped.
        if (hasOfflineBarImplementation() && mOfflineBarTv != null) {
            mOfflineBarTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disableSoftOfflineTapped();
                }
            });
        }

        mHelper.onActivityCreatedHelper(mOfflineBarTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableSoftOfflineTapped();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHelper.onViewCreatedHelper(savedInstanceState);
        if (getActivity().getResources().getBoolean(R.bool.draw_fullscreen)) {
            // Keep the dialog clear of the window insets, extending the bottom padding while the extra inset is shown
            ViewCompat.setOnApplyWindowInsetsListener(view, (insetView, windowInsets) -> {
                // Left, bottom and right go to the margins, and the same values plus top go to the
                // padding. The extra inset adds to the bottom padding only while visible: with
                // insets.bottom 48 and an extra bottom of 300, padding is 348 when shown and 48
                // when hidden.
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                boolean isExtraInsetVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime());
                int extraInsetBottom = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) insetView.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.bottomMargin = insets.bottom;
                layoutParams.rightMargin = insets.right;
                insetView.setLayoutParams(layoutParams);
                int bottomPadding = isExtraInsetVisible ? insets.bottom + extraInsetBottom : insets.bottom;
                insetView.setPadding(insets.left, insets.top, insets.right, bottomPadding);
                // Returning CONSUMED stops the insets from reaching child views, so they are not
                // applied twice.
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart because the dialog window exists by then.
        // onConfigurationChanged repeats this so the width follows the new dimension resource.
        setWindowAttributes();

        // getDialog() is null when this fragment is not shown as a dialog, so the background is
        // set only when there is a window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_dialog_background, null));
        }

        mHelper.onStartHelper(mConnectionChangedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mGetDataTask is created in onCreate. A null here is only logged, and no data is fetched.
        if (mGetDataTask != null) {
            mGetDataTask.getDataAndDrawUi();
        } else {
            AppLog.logError(TAG, "GetDataTask null!");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // A nested fragment routes the request through the helper; otherwise the framework call is
        // used.
        if (getParentFragment() != null) {
            mHelper.startActivityForResultHelper(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mHelper.onActivityResultHelper(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setWindowAttributes();
    }

    @Override
    public void onStop() {
        // Unregistering and cancelling come before super.onStop, so no connectivity broadcast is
        // handled and the data fetch is cancelled before the fragment stops.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mHelper.onSaveInstanceStateHelper(outState);
    }

    // endregion

    // region DS app methods

    /**
     * Wrap loader callbacks argument into a new callbacks instance which will
     * show a progress dialog or error dialog based on current loader state.
     *
     * @param loaderId Loader id
     * @param message  Message to display in progress dialog
     * @param originalCallback  Callbacks instance to wrap (it will receive all original callbacks except
     *                  for startLoading which is instead used to show a progress dialog)
     * @param <D> Loader data type
     * @return  New callbacks object which wraps given original callbacks
     */
    public <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialog(int loaderId, String message, LoaderManager.LoaderCallbacks<D> originalCallback) {
        return mHelper.wrapLoaderDialogHelper(loaderId, message, originalCallback);
    }

    /**
     * Wrap loader callbacks argument into a new callbacks instance which will
     * show a progress dialog or error dialog based on current loader state.
     *
     * @param loaderId Loader id
     * @param message  Message to display in progress dialog
     * @param onCancelListener OnCancelListener to be called when dialog is canceled
     * @param originalCallback  Callbacks instance to wrap (it will receive all original callbacks except
     *                  for startLoading which is instead used to show a progress dialog)
     * @param <D> Loader data type
     * @return  New callbacks object which wraps given original callbacks
     */
    public <D> LoaderManager.LoaderCallbacks<D> wrapLoaderDialog(int loaderId, String message, DialogInterface.OnCancelListener onCancelListener, LoaderManager.LoaderCallbacks<D> originalCallback) {
        return mHelper.wrapLoaderDialogHelper(loaderId, message, onCancelListener, originalCallback);
    }

    /**
     * Show an ErrorDialog which the default values set for title, implying this dialog was triggered by an error.
     * @param message Error message
     * @param buttonLabel Custom label set for the button that will show at bottom of the dialog
     */
    public void showErrorDialog(CharSequence message, CharSequence buttonLabel) {
        mHelper.showErrorDialogHelper(message, buttonLabel);
    }

    public void showErrorDialog(CharSequence message, CharSequence buttonLabel, boolean canceledOnTouchOutside) {
        mHelper.showErrorDialogHelper(message, buttonLabel, canceledOnTouchOutside);
    }

    public void showDialog(String requestId, String title, String message,
                           String positiveButtonLabel, String negativeButtonLabel, String neutralButtonLabel) {
        mHelper.showDialogHelper(requestId, title, message, positiveButtonLabel, negativeButtonLabel, neutralButtonLabel);
    }

    public void showDialog(String requestId, String title, String message,
                           String positiveButtonLabel, String negativeButtonLabel, String neutralButtonLabel, boolean canceledOnTouchOutside) {
        mHelper.showDialogHelper(requestId, title, message, positiveButtonLabel, negativeButtonLabel, neutralButtonLabel, canceledOnTouchOutside);
    }

    public void showDialog(String requestId, String title, String message,
                           String positiveButtonLabel, String negativeButtonLabel, String neutralButtonLabel, boolean canceledOnTouchOutside, int maxWidth) {
        mHelper.showDialogHelper(requestId, title, message, positiveButtonLabel, negativeButtonLabel, neutralButtonLabel, canceledOnTouchOutside, maxWidth);
    }

    /**
     * Starts a loader if it does not exist or resumes it if it was previously stopped.
     *
     * @param loaderId Loader id
     */
    @Override
    public void startOrResumeLoader(int loaderId) {
        // No arguments bundle is passed to the loader.
        mHelper.startOrResumeLoaderHelper(loaderId, null);
    }

    @Override
    public LoaderManager.LoaderCallbacks<?> getLoaderCallbacks(int loaderId) {
        return mHelper.getLoaderCallbacksHelper(loaderId);
    }

    @Override
    public LoaderManager getLoaderManager() {
        return mLoaderManager;
    }

    public void requestLocationAccess(Activity activity, BaseActivity.ILocationAccess locationAccess) {
        mHelper.requestLocationAccess(activity, locationAccess);
    }

    public void requestCameraAccess(Activity activity, BaseActivity.ICameraAccess cameraAccess) {
        mHelper.requestCameraAccess(activity, cameraAccess);
    }

    public void requestContactsAccess(Activity activity, BaseActivity.IContactsAccess contactsAccess) {
        mHelper.requestContactsAccess(activity, contactsAccess);
    }

    public boolean hasOfflineBarImplementation() {
        return mHelper.hasOfflineBarImplementationHelper();
    }

    /**
     * This empty hook is called on every connectivity broadcast with the connection state at that
     * moment.
     */
    protected void handleNetworkChanged(boolean isConnected) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggleOfflineBarVisibility(boolean isDisabled) {
        mHelper.toggleOfflineBarVisibilityHelper(isDisabled, mOfflineBarContainer);
    }

    // endregion

    protected int getWindowWidth() {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 480.75
        // becomes 480. Subclasses may override this for another width.
        return (int) (getResources().getDimension(R.dimen.config_dialogMaxWidth));
    }

    private void setWindowAttributes() {
        // This runs from onStart and on configuration change, and returns early when there is no
        // dialog.
        if (getDialog() == null) {
            return;
        }

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getWindowWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

        // When no view matches titleDivider, divider is null and nothing is hidden.
        final int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
        final View divider = getDialog().findViewById(dividerId);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Use setLandScapeWidth in case when we want particular width to use and which can not be deduced from window width.
     *
     * @param dialog The dialog on which width set should be applied on top of.
     */
    public void setLandscapeWidth(Dialog dialog) {
        // This applies only on non-large screens in landscape. The width is three quarters of the
        // screen in whole pixels, multiplied before dividing: 1001 wide gives 3003 / 4 = 750.
        if (dialog != null && dialog.getWindow() != null && !getResources().getBoolean(R.bool.isLarge) &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int width = getResources().getDisplayMetrics().widthPixels;
            params.width = (width * 3 / 4);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * This opens a new transaction on the manager and shows through it, so the commit goes through
     * the same wrapper.
     */
    /** Shows the dialog under its class's simple name as tag. */
    public void showAllowingStateLoss(FragmentManager manager) {
        showAllowingStateLoss(manager, getClass().getSimpleName());
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        final FragmentTransaction fragmentTransaction = manager.beginTransaction();
        showAllowingStateLoss(fragmentTransaction, tag);
    }

    public void showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        // show() commits the transaction it is given, so wrapping it lets
        // StateLossFragmentTransaction decide how that commit is made.
        StateLossFragmentTransaction fragmentTransaction = new StateLossFragmentTransaction(transaction);
        show(fragmentTransaction, tag);
    }

    @Override
    public void bgGetData() {

    }

    @Override
    public void uiDraw() {

    }
}
