/*
 * Walks the user through adopting a signature or initials, either drawn in AdoptSignatureDialog or
 * photographed and cropped, and hands the finished bitmap to SignatureViewModel to save. The
 * camera path runs captureSignature, camera permission, triggerCaptureSig, startCapture, the
 * camera result in onActivityResult, performCrop, the crop result, then
 * onSignatureOrInitialsCropped and captureFinished. Both paths meet in checkAndAdoptSignature.
 * State that has to outlast the external camera and crop screens (signatureType, imageUri,
 * imageVersion) lives in the view model, not in fields. Observers set up in subscribeViewModel
 * show saving progress and call the subclass's signatureChecked when the view model sends a close
 * event.
 */
package com.dalvoza.ink

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.ui.base.BaseActivity
import com.dalvoza.ink.SignatureType.INITIALS
import com.dalvoza.ink.SignatureType.SIGNATURE
import app.envelope.CropHelper
import java.io.FileNotFoundException
import java.io.IOException
import java.util.EnumMap
import signing.SignatureViewModel

abstract class SignaturePromptingActivity : DSActivity(), BaseActivity.ICameraAccess,
    AdoptSignatureDialog.AdoptSignatureListener, ChooseSignatureTypeDialog.Listener {
    /**
     * Set in onCreate before the observers are registered; the closeEvents observer reads
     * isConnected from it.
     */
    protected lateinit var mDSApplication: DSApplication

    /**
     * A viewModels-scoped model survives configuration changes, so the type, URI and orientation
     * stored here are still there when results come back after a rotation.
     */
    private val viewModel by viewModels<SignatureViewModel>()
    /**
     * Holds the saving dialog while savingState is true; null when no save is shown.
     */
    private var progress: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDSApplication = DSApplication.getInstance()

        // Must come after mDSApplication is assigned, because the closeEvents observer uses it.
        subscribeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismisses any saving dialog still showing so it does not outlive the activity.
        dismissAdoptProgress()
    }

    override fun setChaining(chaining: Boolean) {
        // No implementation
    }

    protected abstract fun signatureChecked()

    override fun drawSignature(type: SignatureType?) {
        // Records the orientation at the start of drawing so setPreviousOrientation can later
        // compare the current orientation against it.
        viewModel.imageVersion = resources.configuration.orientation
        viewModel.signatureType = type
        AdoptSignatureDialog.newInstance(type)
            .showAllowingStateLoss(supportFragmentManager, null)
    }

    override fun captureSignature(type: SignatureType) {
        // Stored before the permission request so cameraAccessGranted can read the type once
        // access is granted.
        viewModel.signatureType = type
        requestCameraAccess()
    }

    protected fun checkUserSignature() {
        viewModel.loadSignature()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // imageUri was stored by startCapture before the camera launched. A photo is cropped
            // only if orientation fixing succeeds; otherwise a read error toast is shown.
            REQUEST_CAPTURE_SIGNATURE -> {
                if (Activity.RESULT_OK == resultCode) {
                    val imageUri = viewModel.imageUri
                    if (imageUri != null && CropHelper.fixOrientation(imageUri, this)) {
                        performCrop(imageUri, REQUEST_SIGNATURE_CROP)
                    } else {
                        Toast.makeText(this, R.string.Error_UnableToReadData, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                // Runs for any result code, including cancel, to withdraw the read/write grant
                // given to the camera package in startCapture.
                viewModel.imageUri?.let {
                    revokeUriPermission(
                        it,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
            REQUEST_CAPTURE_INITIALS -> {
                if (Activity.RESULT_OK == resultCode) {
                    val imageUri = viewModel.imageUri
                    if (imageUri != null && CropHelper.fixOrientation(imageUri, this)) {
                        performCrop(imageUri, REQUEST_INITIALS_CROP)
                    } else {
                        Toast.makeText(this, R.string.Error_UnableToReadData, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                viewModel.imageUri?.let {
                    revokeUriPermission(
                        it,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
            // The crop result carries the output URI as the intent's action string. A result
            // without one is ignored.
            REQUEST_SIGNATURE_CROP -> if (Activity.RESULT_OK == resultCode && data?.action != null) {
                onSignatureOrInitialsCropped(data, SIGNATURE)
            }
            REQUEST_INITIALS_CROP -> if (Activity.RESULT_OK == resultCode && data?.action != null) {
                onSignatureOrInitialsCropped(data, INITIALS)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clears both needed flags and hands control to the subclass. showErrorMessage also goes
     * through here.
     */
    override fun adoptCanceled() {
        setPreviousOrientation()
        viewModel.isSignatureNeeded = false
        viewModel.isInitialsNeeded = false
        signatureChecked()
    }

    /**
     * Logs the drawn adoption, with the type name lowercased (INITIALS becomes "initials"), before
     * saving.
     */
    override fun finishedDrawingSignature(sigImage: Bitmap?, type: SignatureType) {
        val properties: MutableMap<AnalyticsProperty, String> =
            EnumMap(AnalyticsProperty::class.java)
        properties[AnalyticsProperty.Signature_Type] =
            type.name.lowercase()
        properties[AnalyticsProperty.Adoption_Method] = "Draw"
        DSAnalyticsUtil.getTrackerInstance(this)
            .track(AnalyticsEvent.Finish_Signature_Creation, FeatureArea.Signing, properties)

        checkAndAdoptSignature(sigImage, type)
    }

    /**
     * Same as finishedDrawingSignature except the adoption method is reported as "Photo".
     */
    private fun captureFinished(sigImage: Bitmap?, type: SignatureType) {
        val properties: MutableMap<AnalyticsProperty, String> =
            EnumMap(AnalyticsProperty::class.java)
        properties[AnalyticsProperty.Signature_Type] =
            type.name.lowercase()
        properties[AnalyticsProperty.Adoption_Method] = "Photo"
        DSAnalyticsUtil.getTrackerInstance(this)
            .track(AnalyticsEvent.Finish_Signature_Creation, FeatureArea.Signing, properties)

        checkAndAdoptSignature(sigImage, type)
    }

    /**
     * A null bitmap, for example from a failed decode, goes to the error path, which also cancels
     * adoption.
     */
    private fun checkAndAdoptSignature(sigImage: Bitmap?, type: SignatureType) {
        if (sigImage != null) {
            setPreviousOrientation()
            viewModel.saveSignature(sigImage, type)
        } else {
            showErrorMessage(type)
        }
    }

    private fun dismissAdoptProgress() {
        progress?.dismiss()
        progress = null
    }

    /**
     * Parses the action back into a URI and stores it in the view model. It then opens the file
     * read-only and decodes it; use closes the descriptor after the decode. If the file cannot be
     * opened, the exception is caught and nothing further happens.
     */
    private fun onSignatureOrInitialsCropped(data: Intent, signatureType: SignatureType) {
        try {
            val action = data.action
            viewModel.imageUri = if (action != null) Uri.parse(action) else null
            val imageUri = viewModel.imageUri
            if (imageUri != null) {
                val pfd = contentResolver.openFileDescriptor(imageUri, "r")
                pfd?.use {
                    val bitmap = BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor)
                    captureFinished(bitmap, signatureType)
                }
            }
        } catch (ignored: FileNotFoundException) {
        }
    }

    private fun performCrop(uri: Uri, requestCode: Int) {
        // Both crop codes build the same 256x140 crop. The photo URI is used as both source and
        // output, so the cropped image replaces the photo. An unknown code, or a null intent from
        // CropHelper, falls through to the unsupported toast.
        val intent = when (requestCode) {
            REQUEST_SIGNATURE_CROP -> CropHelper.createCropIntentWithSize(
                this, uri, uri,
                256, 140
            )
            REQUEST_INITIALS_CROP -> CropHelper.createCropIntentWithSize(
                this, uri, uri,
                256, 140
            )
            else -> null
        }
        if (intent != null) {
            startActivityForResult(intent, requestCode)
        } else {
            CropHelper.showCropUnsupportedToast(this)
        }
    }

    override fun cameraAccessGranted(granted: Boolean) {
        // A denial does nothing; the user stays where they were.
        if (granted) {
            triggerCaptureSig(viewModel.signatureType)
        }
    }

    private fun requestCameraAccess() {
        requestCameraAccess(this)
    }

    private fun setPreviousOrientation() {
        // Applies only on devices where isLarge is false. Example: drawing began in portrait and
        // the screen is now landscape, so portrait is requested, imageVersion is cleared to
        // undefined and the lock is set back to unspecified. If the orientation has not changed,
        // nothing is touched.
        if (!resources.getBoolean(R.bool.isLarge)) {
            if (resources.configuration.orientation != viewModel.imageVersion) {
                when (viewModel.imageVersion) {
                    Configuration.ORIENTATION_PORTRAIT -> requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                    Configuration.ORIENTATION_LANDSCAPE -> requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                viewModel.imageVersion = Configuration.ORIENTATION_UNDEFINED
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    private fun showErrorMessage(type: SignatureType?) {
        // Cancels adoption first, then builds the message from the type's label. A null type
        // leaves msgText null.
        adoptCanceled()
        var msgText: String? = null
        when (type) {
            SIGNATURE -> {
                msgText = String.format(
                    getString(R.string.unable_to_adopt_signature),
                    getString(R.string.Signing_Signature)
                )
            }
            INITIALS -> {
                msgText = String.format(
                    getString(R.string.unable_to_adopt_signature),
                    getString(R.string.Identity_initials)
                )
            }
            else -> {
            }
        }
        showErrorDialog(msgText, null)
    }

    private fun subscribeViewModel() {
        viewModel.navigationEvents.observe(this) {
            // The event is handled once, so a re-delivered event does not show the dialog again.
            val holder = it.getContentIfNotHandled()
            // A null result from getContentIfNotHandled shows no dialog.
            if (holder != null) {
                val signatureType = holder
                val fragmentManager = supportFragmentManager
                // Offers the type chooser for the type carried by the event, with the continue
                // flag set to true.
                ChooseSignatureTypeDialog
                    .newInstanceWithContinue(signatureType, true)
                    .showAllowingStateLoss(fragmentManager, null)
            }
        }

        viewModel.savingState.observe(this) {
            // True creates and shows a new dialog; false dismisses and clears it.
            if (it) {
                progress = ProgressDialog(this)
                progress?.show()
            } else {
                dismissAdoptProgress()
            }
        }

        viewModel.selectedTypeLiveData.observe(this) {
            // Changes the text only if a saving dialog exists. Any type other than SIGNATURE gets
            // the initials message.
            progress?.setMessage(
                if (SIGNATURE == it) getString(
                    R.string.Identity_SavingSignature
                ) else getString(
                    R.string.Identity_SavingInitials
                )
            )
        }
        viewModel.closeEvents.observe(this) {
            val closeEvent = it.getContentIfNotHandled()
            // Notifies the subclass only for a true event while the application reports a
            // connection.
            if (closeEvent == true && mDSApplication.isConnected) {
                signatureChecked()
            }
        }
    }

    private fun startCapture(fileUri: Uri, signatureType: SignatureType?) {
        // Without a camera package the capture stops with a toast and no URI is stored.
        if (getCameraPackageName() == null) {
            Toast.makeText(
                this, getString(R.string.Restrictions_cannot_find_Camera),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // Stored so onActivityResult can find the photo once the camera returns.
            viewModel.imageUri = fileUri
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The explicit read/write grant to the camera package is later withdrawn in
            // onActivityResult.
            grantUriPermission(
                getCameraPackageName(),
                fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            // Any type other than SIGNATURE, including null, uses the initials request code.
            if (signatureType == SIGNATURE) {
                startActivityForResult(cameraIntent, REQUEST_CAPTURE_SIGNATURE)
            } else {
                startActivityForResult(cameraIntent, REQUEST_CAPTURE_INITIALS)
            }
        }
    }

    private fun triggerCaptureSig(type: SignatureType?) {
        viewModel.signatureType = type
        try {
            // The FileProvider authority must match a provider declared for the app, or
            // getUriForFile throws.
            val tempSignatureFile = mDSApplication.createTempFile("DSI", ".jpg")
            val tempSignatureUri = FileProvider.getUriForFile(
                this,
                "com.dalvoza.ink.fileprovider", tempSignatureFile
            )
            if (tempSignatureUri != null) {
                startCapture(tempSignatureUri, type)
            } else {
                Toast.makeText(
                    this,
                    R.string.camera_signature_capture_activity_unable_to_create_temp_file,
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: IOException) {
            // Shown when creating the temp file fails with an IOException.
            Toast.makeText(
                this,
                R.string.camera_signature_capture_activity_unable_to_create_temp_file,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    companion object {
        private const val REQUEST_CAPTURE_SIGNATURE = 14
        private const val REQUEST_CAPTURE_INITIALS = 15
        private const val REQUEST_SIGNATURE_CROP = 16
        private const val REQUEST_INITIALS_CROP = 17

        /**
         * Exposes the highest code used here so subclasses can choose request codes above it
         * without clashing.
         */
        protected const val REQUEST_SIGNATURE_PROMPTING_LAST_CODE = REQUEST_INITIALS_CROP
    }
}
