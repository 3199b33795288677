package com.dalvoza.core.ui.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Base of the app's activities: Hilt injection (through {@link Hilt_BaseActivity}), the runtime
 * permission requests of the screens and their fragments, each answered to the listener that asked,
 * and one modal progress indicator.
 */
@AndroidEntryPoint
public abstract class BaseActivity extends Hilt_BaseActivity {
    private static final int REQUEST_CAMERA = 7001;
    private static final int REQUEST_CONTACTS = 7002;
    private static final int REQUEST_LOCATION = 7003;
    private static final int REQUEST_STORAGE = 7004;
    private static final int REQUEST_WRITE_STORAGE = 7005;
    private static final int REQUEST_NOTIFICATIONS = 7006;

    /** Hears the answer to {@link #requestCameraAccess(ICameraAccess)}. */
    public interface ICameraAccess {
        void cameraAccessGranted(boolean granted);
    }

    /** Hears the answer to {@link #requestContactsAccess(IContactsAccess)}. */
    public interface IContactsAccess {
        void contactsAccessGranted(boolean granted);
    }

    /** Hears the answer to {@link #requestLocationAccess(ILocationAccess)}. */
    public interface ILocationAccess {
        void locationAccessGranted(boolean granted);
    }

    /** Hears the answer to {@link #requestStorageAccess(IStorageAccess)}. */
    public interface IStorageAccess {
        void storageAccessGranted(boolean granted);
    }

    /** Hears the answer to {@link #requestWriteToStorageAccess(IWriteStorageAccess)}. */
    public interface IWriteStorageAccess {
        void writeStorageAccessGranted(boolean granted);
    }

    /** What a fragment hosted by a BaseActivity answers to the activity's requests. */
    public interface BaseActivityCallbacks extends ILocationAccess {
    }

    private ICameraAccess mCameraListener;
    private IContactsAccess mContactsListener;
    private ILocationAccess mLocationListener;
    private IStorageAccess mStorageListener;
    private IWriteStorageAccess mWriteStorageListener;
    private ProgressDialog mProgressDialog;

    public BaseActivity() {
        super();
    }

    // ---- permissions ----

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public boolean isCameraPermissionAlreadyGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean isContactsPermissionAlreadyGranted() {
        return isGranted(Manifest.permission.READ_CONTACTS);
    }

    /** Either location grant (precise or approximate) will do. */
    public boolean isLocationPermissionAlreadyGranted() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isStoragePermissionAlreadyGranted() {
        return isGranted(storagePermission());
    }

    /** Writing to shared storage needs a grant only before scoped storage (Android 10). */
    private boolean isWriteStoragePermissionAlreadyGranted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Before Android 13 notifications need no grant; the user may still have turned them off. */
    public boolean isNotificationPermissionAlreadyGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isGranted(Manifest.permission.POST_NOTIFICATIONS);
        }
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    public void requestCameraAccess(ICameraAccess listener) {
        if (isCameraPermissionAlreadyGranted()) {
            listener.cameraAccessGranted(true);
            return;
        }
        mCameraListener = listener;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public void requestContactsAccess(IContactsAccess listener) {
        if (isContactsPermissionAlreadyGranted()) {
            listener.contactsAccessGranted(true);
            return;
        }
        mContactsListener = listener;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }

    public void requestLocationAccess(ILocationAccess listener) {
        if (isLocationPermissionAlreadyGranted()) {
            listener.locationAccessGranted(true);
            return;
        }
        mLocationListener = listener;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    public void requestStorageAccess(IStorageAccess listener) {
        if (isStoragePermissionAlreadyGranted()) {
            listener.storageAccessGranted(true);
            return;
        }
        mStorageListener = listener;
        ActivityCompat.requestPermissions(this, new String[]{storagePermission()}, REQUEST_STORAGE);
    }

    public void requestWriteToStorageAccess(IWriteStorageAccess listener) {
        if (isWriteStoragePermissionAlreadyGranted()) {
            listener.writeStorageAccessGranted(true);
            return;
        }
        mWriteStorageListener = listener;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }

    /** Hands the user's answer to the listener that asked, once. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (mCameraListener != null) {
                    ICameraAccess listener = mCameraListener;
                    mCameraListener = null;
                    listener.cameraAccessGranted(granted);
                }
                break;
            case REQUEST_CONTACTS:
                if (mContactsListener != null) {
                    IContactsAccess listener = mContactsListener;
                    mContactsListener = null;
                    listener.contactsAccessGranted(granted);
                }
                break;
            case REQUEST_LOCATION:
                if (mLocationListener != null) {
                    ILocationAccess listener = mLocationListener;
                    mLocationListener = null;
                    listener.locationAccessGranted(granted);
                }
                break;
            case REQUEST_STORAGE:
                if (mStorageListener != null) {
                    IStorageAccess listener = mStorageListener;
                    mStorageListener = null;
                    listener.storageAccessGranted(granted);
                }
                break;
            case REQUEST_WRITE_STORAGE:
                if (mWriteStorageListener != null) {
                    IWriteStorageAccess listener = mWriteStorageListener;
                    mWriteStorageListener = null;
                    listener.writeStorageAccessGranted(granted);
                }
                break;
            case REQUEST_NOTIFICATIONS:
                receivedNotificationPermissionResult(grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the notification permission where Android 13 and later need a grant; the answer
     * comes to {@link #receivedNotificationPermissionResult(int[])}. Where no request is needed,
     * the current state answers at once.
     */
    public void setupNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isNotificationPermissionAlreadyGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
        } else {
            receivedNotificationPermissionResult(new int[]{isNotificationPermissionAlreadyGranted()
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
    }

    /**
     * The notification permission's answer: true when it was granted. Screens that asked through
     * {@link #setupNotifications()} override it to go on from the answer.
     */
    public boolean receivedNotificationPermissionResult(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    // ---- progress ----

    /** Shows the modal progress indicator with no message. */
    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(@StringRes int messageRes) {
        showProgress(getString(messageRes));
    }

    /** One indicator shows at a time: a second call only changes its message. */
    private void showProgress(CharSequence message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
