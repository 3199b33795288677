/*
 * Runs the offline sign-with-photo flow. A tap on the floating button checks camera permission and
 * launches an external camera app that writes into a FileProvider temp file. That file is then
 * sent to DSCropImageActivity, and the cropped image's URI is returned to the caller. photoUri is
 * the state shared across the whole round trip: it is set before the camera launches, read by both
 * result callbacks and the crop step, saved across recreation, and reset to null on cancel or
 * failure. Image work after each result runs on the io scheduler and is delivered on the main
 * thread, with every subscription held so back navigation and onDestroy can drop pending
 * callbacks.
 */
package com.dalvoza.androidsdk.offline.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.dalvoza.androidsdk.ui.util.UIUtils
import com.android.camera.CropImageIntentBuilder
import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.offline.ui.util.BitmapUtils
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.ui.activities.DSIActivity
import com.dalvoza.androidsdk.ui.views.SquareImageView
import com.dalvoza.androidsdk.util.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.IOException

/**
 * Implements ICameraAccess to receive the permission answer, OnClickListener for the capture
 * button, the dialog interface for the error dialog's buttons, and IDisposableHandler by
 * delegating to its own composite.
 */
class SignWithPhotoActivity : DSIActivity(),
    DSIActivity.ICameraAccess,
    View.OnClickListener,
    DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface,
    IDisposableHandler {
    companion object {
        private val TAG = SignWithPhotoActivity::class.java.simpleName
        private const val REQUEST_IMAGE_CAPTURE = 100
        private const val REQUEST_TAKE_PHOTO = 101
        private const val REQUEST_IMAGE_CROP = 102
        /**
         * Bundle key under which photoUri survives recreation, e.g.
         * "SignWithPhotoActivity.imageUri" when TAG is the simple class name.
         */
        private val PARAM_IMAGE_URI = "$TAG.imageUri"
        /**
         * Passed to the error dialog as its specific tag; the dialog callbacks at the end of this
         * class do not check it.
         */
        private const val DIALOG_CAMERA_ERROR_TAG = "CameraErrorDialog"
    }

    /**
     * Serves as the camera output, the crop source and the crop output at once, so the crop
     * overwrites the captured file in place.
     */
    private var photoUri: Uri? = null
    private var toolbarTitleTv: TextView? = null
    private var toolbarSubTitleTv: TextView? = null
    private var bottomContainer: View? = null
    private var photoView: SquareImageView? = null
    /**
     * Owns every subscription started by the two result callbacks; the IDisposableHandler methods
     * delegate here.
     */
    private val compositeDisposableHandler = CompositeDisposableHandler()

    /**
     * Starts the camera directly when permission is already held; otherwise
     * requestCameraAccess(this) asks for it, and the answer arrives in onCameraAccessGranted.
     */
    private fun capturePhoto() {
        if (isCameraPermissionAlreadyGranted()) {
            startCameraIntent()
        } else {
            requestCameraAccess(this)
        }
    }

    /**
     * Passes photoUri as both source (uri) and output, so DSCropImageActivity writes its result
     * back into the same temp file that requestImageCropStartForResult then hands to the caller.
     */
    private fun performCrop(uri: Uri) {
        val cropIntent: Intent? = getCropIntent(this, uri, photoUri)
        if (cropIntent != null) {
            // The crop screen's cancel button is labelled as retake; the crop callback handles
            // DSCropImageActivity.RESULT_RETAKE by starting the camera again.
            cropIntent.putExtra(
                DSCropImageActivity.CANCEL_BUTTON_LABEL,
                this.getString(com.dalvoza.androidsdk.ui.R.string.ds_signing_offline_swp_take_retake),
            )
            cropIntent.putExtra(
                DSCropImageActivity.ACTION_BUTTON_LABEL,
                this.getString(com.dalvoza.androidsdk.ui.R.string.ds_confirm_signing),
            )
            cropIntent.putExtra(
                DSCropImageActivity.WINDOW_TITLE,
                this.getString(com.dalvoza.androidsdk.ui.R.string.ds_confirm_signing),
            )
            requestImageCropStartForResult.launch(cropIntent)
        } else {
            // A null intent means getCropIntent caught ActivityNotFoundException; the user then
            // gets the error dialog, whose OK button reopens the camera.
            DSMLog.e(TAG, "Could not open file at URI $photoUri")
            val title: String =
                this.resources.getString(com.dalvoza.androidsdk.ui.R.string.ds_signing_offline_swp_unable_to_open_camera)
            showErrorDialog(title, null)
        }
    }

    private fun showErrorDialog(title: String, message: String?) {
        // Reports the error to the offline connector first, if one is registered; message may be
        // null, as performCrop passes it.
        DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnPhotoCaptureError(message))
        val fragmentArguments: Bundle = Bundle()
        fragmentArguments.putString(
            DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG,
            DIALOG_CAMERA_ERROR_TAG,
        )
        fragmentArguments.putString(DSMGenericConfirmationDialogFragment.PARAM_TITLE, title)
        fragmentArguments.putString(DSMGenericConfirmationDialogFragment.PARAM_MESSAGE, message)
        fragmentArguments.putString(
            DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
            this.getString(com.dalvoza.androidsdk.ui.R.string.ds_ok),
        )
        val dialog: DSMGenericConfirmationDialogFragment =
            DSMGenericConfirmationDialogFragment.newInstance(fragmentArguments)
        dialog.show(supportFragmentManager)
    }

    /**
     * Permission callback from requestCameraAccess; a denial only shows a toast explaining how to
     * turn the permission on, and the flow stays on this screen.
     */
    override fun onCameraAccessGranted(isGranted: Boolean) {
        if (isGranted) {
            startCameraIntent()
        } else {
            Toast.makeText(
                this@SignWithPhotoActivity,
                com.dalvoza.androidsdk.ui.R.string.ds_camera_access_denied_permission_how_to_turn_on_permission,
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    override fun onClick(view: View?) {
        if (view != null) {
            // Only the floating button starts a capture; clicks on any other view are ignored.
            if (view.id == R.id.sign_with_photo_fab) {
                capturePhoto()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_sign_with_photo_activity)
        // Small screens are locked to portrait; large screens keep the default requested
        // orientation.
        if (!resources.getBoolean(com.dalvoza.androidsdk.ui.R.bool.isLargeScreen)) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setSupportActionBar(findViewById(com.dalvoza.androidsdk.ui.R.id.toolbar) as Toolbar)
        toolbarTitleTv = findViewById(com.dalvoza.androidsdk.ui.R.id.toolbar_title) as TextView
        toolbarSubTitleTv = findViewById(com.dalvoza.androidsdk.ui.R.id.toolbar_sub_title) as TextView
        toolbarTitleTv?.text = resources.getString(com.dalvoza.androidsdk.ui.R.string.ds_confirm_signing)
        photoView = findViewById(R.id.sign_with_photo_image) as SquareImageView?
        bottomContainer = findViewById(R.id.sign_with_photo_bottom_view) as View?
        if (savedInstanceState != null) {
            // Restores the URI saved in onSaveInstanceState, so a camera or crop result that
            // arrives after the activity was recreated still finds its file.
            photoUri = savedInstanceState.getParcelable(PARAM_IMAGE_URI)
        }
        (findViewById(R.id.sign_with_photo_fab) as FloatingActionButton).setOnClickListener(this)
        DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnSignWithPhotoLaunched)
    }

    override fun onBackPressed() {
        // Disposing first stops a pending callback from cropping or finishing with RESULT_OK after
        // the user has cancelled.
        clearAllDisposables()
        this.setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves exactly like back: it cancels and finishes.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires. With EXTRA_OUTPUT set, the camera writes into photoUri
     * and the result intent's data is not read.
     */
    val requestTakePhotoStartForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                addDisposableToCompositeDisposable(
                    Single.fromCallable {
                        // Runs on the io thread; its Boolean result decides between cropping and
                        // the error toast below.
                        BitmapUtils.rotateBitmapOrientation(
                            this@SignWithPhotoActivity,
                            photoUri,
                        )
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { b ->
                                if (b) {
                                    photoUri?.let {
                                        performCrop(it)
                                    } ?: run {
                                        Toast.makeText(
                                            this@SignWithPhotoActivity,
                                            "Photo Uri is null",
                                            Toast.LENGTH_SHORT,
                                        ).show()
                                    }
                                } else {
                                    // Clearing the URI on any failure means the next capture works
                                    // from a fresh temp file.
                                    photoUri = null
                                    Toast.makeText(
                                        this@SignWithPhotoActivity,
                                        getString(com.dalvoza.androidsdk.ui.R.string.ds_error_unable_to_read_data_from_camera),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                }
                            },
                            {
                                photoUri = null
                                Toast.makeText(
                                    this@SignWithPhotoActivity,
                                    getString(com.dalvoza.androidsdk.ui.R.string.ds_error_unable_to_read_data_from_camera),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            },
                        ),
                )
            } else {
                // Camera cancelled: the URI is dropped and nothing else happens.
                photoUri = null
            }
        }

    @Suppress("ExceptionRaisedInUnexpectedLocation")
    override fun onStart() {
        super.onStart()
        // The space left for the square photo is screen height minus action bar, status bar and
        // the bottom container's minimum height, and the photo side is the smaller of that and the
        // screen width. Example: height 2000, bars 150 and 50, and min height 600 leave 1200; a
        // 1080-wide screen gives side 1080 bounded by WIDTH, a 1440-wide one side 1200 bounded by
        // HEIGHT.
        val desiredHeight: Int? = bottomContainer?.minimumHeight
        val metrics: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height: Int = metrics.heightPixels
        val usableHeight: Int = height -
            OfflineUtils.getActionBarHeight(this) -
            OfflineUtils.getStatusBarHeightInPixels(this@SignWithPhotoActivity)
        val width: Int = metrics.widthPixels
        // When bottomContainer was not found, desiredHeight is null and the image view keeps its
        // own sizing.
        desiredHeight?.let {
            if (width > usableHeight - it) {
                photoView?.sideDimension = usableHeight - it
                photoView?.boundedBy = SquareImageView.BoundedBy.HEIGHT
            } else {
                photoView?.sideDimension = width
                photoView?.boundedBy = SquareImageView.BoundedBy.WIDTH
            }
        }
    }

    private fun startCameraIntent() {
        try {
            // Clears earlier temp files before creating the new one this capture writes into.
            Utils.clearTempFiles(this@SignWithPhotoActivity)
            val takePictureIntent: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE, which leads
            // to the toast in the else branch rather than a failure at launch.
            val resolvedActivity: ComponentName? = takePictureIntent.resolveActivity(packageManager)
            if (resolvedActivity != null) {
                val photoFile: File = Utils.createTempFile(
                    this@SignWithPhotoActivity,
                    "DS_SDK_SWP",
                    ".jpg",
                )
                // Wraps the file in a FileProvider content URI so it can be handed to the camera
                // app.
                photoUri = FileProvider.getUriForFile(
                    applicationContext,
                    UIUtils.getFileProviderAuthority(applicationContext),
                    photoFile,
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Grants the resolved camera package read and write access to the URI explicitly,
                // on top of the intent flag, so it can write the picture there.
                grantUriPermission(
                    resolvedActivity.packageName,
                    photoUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )
                // Asks the camera app to open the front lens; an app that does not read this extra
                // uses its own default.
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                requestTakePhotoStartForResult.launch(takePictureIntent)
            } else {
                Toast.makeText(
                    this@SignWithPhotoActivity,
                    getString(com.dalvoza.androidsdk.ui.R.string.ds_restrictions_cannot_find_Camera),
                    Toast.LENGTH_LONG,
                ).show()
            }
        } catch (e: IOException) {
            // IOException is caught before Exception so file-creation failures get the IO error
            // title. Both paths show the dialog whose OK button calls this method again.
            DSMLog.e(TAG, "IO exception in getting Sign With Photo picture", e)
            val title: String =
                this.resources.getString(com.dalvoza.androidsdk.ui.R.string.ds_error_io_exception)
            showErrorDialog(title, e.message)
        } catch (e: Exception) {
            DSMLog.e(TAG, "Exception in getting Sign With Photo picture", e)
            val title: String =
                this.resources.getString(com.dalvoza.androidsdk.ui.R.string.ds_error_unable_to_open_file)
            showErrorDialog(title, e.message)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the in-flight URI because the activity can be destroyed while the camera or crop
        // screen is in front.
        outState.putParcelable(PARAM_IMAGE_URI, photoUri)
    }

    override fun onDestroy() {
        // Disposes pending subscriptions so no callback touches views or calls finish after
        // destruction.
        clearAllDisposables()
        super.onDestroy()
    }

    /**
     * Handles DSCropImageActivity's result; on RESULT_OK it runs
     * BitmapUtils.rotateBitmapOrientation again, this time on the cropped file, before reporting
     * success.
     */
    val requestImageCropStartForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                addDisposableToCompositeDisposable(
                    Single.fromCallable {
                        BitmapUtils.rotateBitmapOrientation(
                            this@SignWithPhotoActivity,
                            photoUri,
                        )
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { b ->
                                if (b) {
                                    // On success, records the PhotoCaptured preference flag,
                                    // notifies the connector, and returns the URI to the caller
                                    // under the SignWithPhotoUri extra.
                                    DSISharedPreferences(this@SignWithPhotoActivity).putBoolean("PhotoCaptured", true)
                                    DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnPhotoCaptured)
                                    this.setResult(RESULT_OK, Intent().putExtra("SignWithPhotoUri", photoUri))
                                    finish()
                                } else {
                                    photoUri = null
                                    Toast.makeText(
                                        this@SignWithPhotoActivity,
                                        getString(com.dalvoza.androidsdk.ui.R.string.ds_error_unable_to_read_data_from_camera),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                }
                            },
                            {
                                photoUri = null
                                Toast.makeText(
                                    this@SignWithPhotoActivity,
                                    getString(com.dalvoza.androidsdk.ui.R.string.ds_error_unable_to_read_data_from_camera),
                                    Toast.LENGTH_SHORT,
                                ).show()
                            },
                        ),
                )
            } else if (result.resultCode == DSCropImageActivity.RESULT_RETAKE) {
                // Retake: the old URI is dropped and startCameraIntent creates a fresh temp file.
                photoUri = null
                startCameraIntent()
            } else {
                // Any other result code, such as a plain cancel, just drops the URI and leaves the
                // user on this screen.
                photoUri = null
            }
        }

    /**
     * Get the intent to open the image cropper with an aspect ratio of 1x1.
     * @param context The context.
     * @param sourceUri The source uri of the image to be cropped.
     * @param outputUri The output uri.
     * @return The intent to use to crop the image.
     */
    fun getCropIntent(context: Context, sourceUri: Uri?, outputUri: Uri?): Intent? {
        // A square 256 by 256 request, so the equal-dimensions branch of the overload below is
        // taken.
        return getCropIntent(context, sourceUri, outputUri, 256, 256)
    }

    /**
     * Get the intent to open the image cropper.
     * @param context The context.
     * @param sourceUri The source uri of the image to be cropped.
     * @param outputUri The output uri.
     * @param requestWidth The requested width of the image crop.
     * @param requestHeight The requested height of the image crop.
     * @return The intent to use to crop the image, or null if no activity resolves it.
     */
    fun getCropIntent(
        context: Context,
        sourceUri: Uri?,
        outputUri: Uri?,
        requestWidth: Int,
        requestHeight: Int,
    ): Intent? {
        val builder: CropImageIntentBuilder

        // Equal dimensions use the builder form without an aspect pair, e.g. 256 x 256 asks for a
        // 256 x 256 crop; any unequal pair uses the fixed 2:1 aspect arguments.
        if (requestWidth == requestHeight) {
            builder = CropImageIntentBuilder(requestWidth, requestHeight, outputUri)
        } else {
            // Make larger dimension be 2x of the smaller dimension
            builder = CropImageIntentBuilder(2, 1, requestWidth, requestHeight, outputUri)
        }
        builder.setOutlineColor(ContextCompat.getColor(context, com.dalvoza.androidsdk.ui.R.color.crop_outline_color))
        builder.setSourceImage(sourceUri)
        var intent: Intent? = null
        try {
            // builder.getIntent may throw ActivityNotFoundException, leaving intent null for the
            // caller to handle; otherwise the intent is pinned by class name to
            // DSCropImageActivity inside this app.
            intent = builder.getIntent(context)
            intent.setClassName(
                context.applicationContext,
                DSCropImageActivity::class.java.canonicalName,
            )
        } catch (e: ActivityNotFoundException) {
            DSMLog.e(TAG, "No Activity found to resolve crop intent", e)
        }
        return intent
    }

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    override fun genericConfirmationNegativeAction(specificTag: String?) {
        // empty
    }

    /**
     * OK on the error dialog retries the camera; because the tag is not checked, any generic
     * confirmation dialog shown from here would do the same.
     */
    override fun genericConfirmationPositiveAction(specificTag: String?) {
        startCameraIntent()
    }

    override fun genericConfirmationNeutralAction(specificTag: String?) {
        // empty
    }

    override fun genericConfirmationBackPressed(specificTag: String?) {
        // empty
    }
}
