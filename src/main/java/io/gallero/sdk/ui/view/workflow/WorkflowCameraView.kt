/*
 * Runs the camera screen of a multi-step capture workflow. It inflates a layout with the preview,
 * two overlays, hint text and buttons, ties a frame detector and an autosnap controller to the
 * preview, and passes user actions and camera events to a CameraView.Listener. The caller hands in
 * a CameraView.State through setState, and its observables drive the UI: the current step sets up
 * the overlays and turns detection on, the processing and error flags lock the controls, and pause
 * requests stop the camera. Focus, flash and the processing, error and flash subscriptions start
 * only 300 ms after the camera reports that it opened.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import cameraview.CameraView
import detection.AutosnapController
import detection.FrameDetection
import detection.FrameDetectionFactory
import event.Event
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import java.util.concurrent.atomic.AtomicBoolean
import net.syvodor.snap.camera.CameraOpenCallback
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.PictureCallback
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.lib.detector.DetectionResult
import orientation.CameraOrientationMode
import resources.AttrResources
import resources.IdResources
import resources.LayoutResources
import resources.StyleResources
import workflow.Message
import workflow.WorkflowScannersFactory

/**
 * Plays three roles: the CameraView that callers drive, the PictureCallback registered on the
 * GalleroCameraView, and the listener that the detector calls for each analysed frame.
 */
class WorkflowCameraView : FrameLayout, CameraView, PictureCallback, FrameDetection.FrameDetectionListener {

    companion object {
    }

    /**
     * A non-null factory is passed on to the detector. Assigning null only clears the stored field
     * and leaves the detector's factory as it was.
     */
    var workflowScannersFactory: WorkflowScannersFactory? = null
        set(value) {
            field = value
            value?.let {
                detector.setScannersFactory(it)
            }
        }

    /**
     * Frame data whose hint is showing now. showDetectionHint compares against it to skip equal
     * repeats, and HideHintAction clears it.
     */
    private var detectedFrameData: FrameDetection.DetectedFrameData? = null
    /**
     * When true, a bad-aspect-ratio result shows the don't-move hint instead of the aspect-ratio
     * hint.
     */
    private var ignoreBadAspectRatio = false
    /**
     * Replaced by setState. The delayed post-open block reads this field when it runs, so it uses
     * whichever state was set last.
     */
    private var state: CameraView.State = CameraView.State.initial()
    /**
     * Starts as CameraView.Listener.empty(). Button clicks and callbacks read the field when they
     * fire, so setListener takes effect even after construction.
     */
    private var listener: CameraView.Listener = CameraView.Listener.empty()
    /**
     * Set to true in onCameraOpened and to false in pauseCamera. It is atomic because camera
     * callbacks and UI code both touch it.
     */
    private val cameraOpened = AtomicBoolean(false)
    /**
     * Per-result hint texts, set through the hint properties near the end of the class. All of
     * them start empty.
     */
    private var tooDarkHint = ""
    private var tooNoisyHint = ""
    private var nothingDetectedHint = ""
    private var badAspectRatioHint = ""
    private var badAnglesHint = ""
    private var offCenterHint = ""
    private var tooSmallHint = ""
    private var dontMoveHint = ""

    /**
     * Inflation must come first, because every findViewById below relies on the inflated children.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        LayoutInflater.from(context).inflate(LayoutResources.workflow_camera_view, this, true)

        // Frame processing setup:
        detector = FrameDetectionFactory.instance.create(findViewById<GalleroCameraView>(IdResources.galleroCameraView))
        // Detection stays off until updateStepUi turns it on for a step.
        detector.setDetectionEnabled(false)
        // The finder overlay is attached once here. The polygon view is attached per step, and
        // only when the step asks for no aspect ratios.
        detector.attachOverlay(findViewById<WorkflowFinderOverlayView>(IdResources.finder_overlay))
        detector.addListener(this@WorkflowCameraView)

        // Drives the same preview and detector. It stays disabled until a step with
        // wantsCapturedPage is applied.
        autosnapController = AutosnapController.factory.create(findViewById<GalleroCameraView>(IdResources.galleroCameraView), detector)
        autosnapController.setEnabled(false)

        // Button setup:
        findViewById<TextView>(IdResources.cancelBtn).setOnClickListener { listener.onCancel() }
        // Only notifies the listener. The button's checked state and the real flash follow
        // state.flash through updateFlash.
        findViewById<CheckableFrameLayout>(IdResources.flashBtn).setOnClickListener { listener.onFlashClick() }
        // The shutter disables itself before the capture starts, so a second tap cannot start
        // another one. resetControls re-enables it when the next step is applied.
        findViewById<ShutterButton>(IdResources.shutterBtn).setOnClickListener { 
            (findViewById<ShutterButton>(IdResources.shutterBtn)).setEnabled(false)
            findViewById<GalleroCameraView>(IdResources.galleroCameraView).takePicture(false)
        }
        findViewById<Button>(IdResources.enableCameraBtn).setOnClickListener { listener.onEnableCameraClick() }

        // Camera callbacks:
        setupCamera()
    }

    /**
     * Runs 5 s after a hint appears. Clearing detectedFrameData lets the same frame data show its
     * hint again later.
     */
    private inner class HideHintAction : () -> Unit {
        override fun invoke() {
            findViewById<TextView>(IdResources.hint).visibility = View.GONE
            detectedFrameData = null
        }
    }

    /**
     * A single instance, reused by each delayed hide posted in showDetectionHint.
     */
    private val hideHintRunnable = HideHintAction()

    /**
     * Holds every state subscription. pauseCamera clears all of them at once.
     */
    private val disposables = CompositeDisposable()
    private val autosnapController: AutosnapController
    private val detector: FrameDetection

    /**
     * Used only for the hint timeout, so removeCallbacksAndMessages(null) in showDetectionHint
     * cancels nothing except pending hides.
     */
    private var handler = Handler()

    /**
     * When show is true, it turns off the controls, detection and autosnap and hides the polygon,
     * shutter and hint. When show is false, it only restarts the preview with flash and focus; the
     * controls come back through applyStep once the combined step stream in subscribe emits again.
     */
    private fun updateProgress(show: Boolean) {
        findViewById<ProgressBar>(IdResources.progressView).visibility = if (show) View.VISIBLE else View.GONE

        if (show) {
            findViewById<CheckableFrameLayout>(IdResources.flashBtn).isEnabled = false
            findViewById<ShutterButton>(IdResources.shutterBtn).isEnabled = false
            detector.setDetectionEnabled(false)
            autosnapController.setEnabled(false)
            findViewById<WorkflowPolygonView>(IdResources.polygonView).visibility = View.GONE
            findViewById<ShutterButton>(IdResources.shutterBtn).visibility = View.GONE
            findViewById<TextView>(IdResources.hint).visibility = View.GONE
        } else {
            findViewById<GalleroCameraView>(IdResources.galleroCameraView).useFlash(state.flash.value)
            findViewById<GalleroCameraView>(IdResources.galleroCameraView).continuousFocus()
            findViewById<GalleroCameraView>(IdResources.galleroCameraView).startPreview()
        }
    }

    /**
     * Resets first so the previous step's polygon overlay is detached and both overlays are hidden
     * before the new step sets them up.
     */
    private fun applyStep(step: WorkflowStep) {
        resetControls()

        // Update controls:
        updateStepUi(step)
    }

    /**
     * After the clear, no state stream is observed any more. Subscriptions return only through a
     * new setState, and through the post-open block when the camera opens again.
     */
    private fun pauseCamera() {
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(IdResources.galleroCameraView).onPause()
        disposables.clear()
    }

    /**
     * Leaves detection and autosnap off and both overlays hidden. updateStepUi then turns on only
     * what the new step needs.
     */
    private fun resetControls() {
        findViewById<CheckableFrameLayout>(IdResources.flashBtn).isEnabled = true
        findViewById<ShutterButton>(IdResources.shutterBtn).isEnabled = true
        findViewById<ShutterButton>(IdResources.shutterBtn).visibility = View.VISIBLE
        detector.setDetectionEnabled(false)
        detector.detachOverlay(findViewById<WorkflowPolygonView>(IdResources.polygonView))
        autosnapController.setEnabled(false)
        findViewById<WorkflowFinderOverlayView>(IdResources.finder_overlay).visibility = View.GONE
        findViewById<WorkflowFinderOverlayView>(IdResources.finder_overlay).requiredAspectRatios = emptyList()
        findViewById<WorkflowPolygonView>(IdResources.polygonView).visibility = View.GONE
    }

    /**
     * FILL_IN is the default preview mode; setCameraPreviewMode can override it later.
     */
    private fun setupCamera() {
        findViewById<GalleroCameraView>(IdResources.galleroCameraView).setPreviewMode(CameraPreviewMode.FILL_IN)

        findViewById<GalleroCameraView>(IdResources.galleroCameraView).setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // Set before the delay, so flash changes are already accepted during the 300 ms
                // wait.
                cameraOpened.set(true)

                // Focus, flash and state subscriptions are applied shortly after the camera has opened:
                findViewById<GalleroCameraView>(IdResources.galleroCameraView).postDelayed({

                    findViewById<GalleroCameraView>(IdResources.galleroCameraView).run {
                        continuousFocus()
                        useFlash(this@WorkflowCameraView.state.flash.value)
                    }

                    listener.onCameraOpened()

                    // Added on each camera open and removed by pauseCamera. A true value locks the
                    // UI for picture processing; false restarts the preview.
                    disposables.add(state.pictureProcessing
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { processing -> updateProgress(processing) })

                    disposables.add(state.errorProcessing
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { b -> updateErrorState(b) })

                    disposables.add(state.flash
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { b -> updateFlash(b) })
                }, 300)
            }
        })

        // Registers this view so onPictureTaken receives captured images.
        findViewById<GalleroCameraView>(IdResources.galleroCameraView).addPictureCallback(this)
    }

    /**
     * Runs on the UI thread through the post in onDetectedFrame. Example: ERROR_TOO_DARK with
     * hintTooDark set to "Too dark" shows that text, makes the hint visible and schedules its hide
     * 5000 ms later; a later different result cancels that hide and starts a new 5 s window.
     */
    private fun showDetectionHint(frameData: FrameDetection.DetectedFrameData) {
        if (detectedFrameData == frameData) {
            return
        }

        // Cancels the pending hide so the new hint gets its full 5 seconds on screen.
        handler.removeCallbacksAndMessages(null)

        // Without a custom hint the text is taken from the theme attribute:
        when (frameData.result) {
            DetectionResult.OK -> {
                if (dontMoveHint == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(AttrResources.dont_move_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    findViewById<TextView>(IdResources.hint).setText(resourceId)
                } else {
                    findViewById<TextView>(IdResources.hint).text = dontMoveHint
                }
            }
            DetectionResult.OK_BUT_TOO_SMALL -> {
                if (tooSmallHint == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(AttrResources.too_small_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    findViewById<TextView>(IdResources.hint).setText(resourceId)
                } else {
                    findViewById<TextView>(IdResources.hint).text = tooSmallHint
                }
            }
            DetectionResult.OK_BUT_BAD_ANGLES -> {
                if (badAnglesHint == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(AttrResources.bad_angles_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    findViewById<TextView>(IdResources.hint).setText(resourceId)
                } else {
                    findViewById<TextView>(IdResources.hint).text = badAnglesHint
                }
            }
            // If ignoreBadAspectRatio is set, this result shows the same text as OK.
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                if (ignoreBadAspectRatio) {
                    if (dontMoveHint == "") {
                        val array = context.obtainStyledAttributes(intArrayOf(AttrResources.dont_move_hint))
                        val resourceId = try {
                            array.getResourceId(0, 0)
                        } finally {
                            array.recycle()
                        }
                        findViewById<TextView>(IdResources.hint).setText(resourceId)
                    } else {
                        findViewById<TextView>(IdResources.hint).text = dontMoveHint
                    }
                } else {
                    if (badAspectRatioHint == "") {
                        val array = context.obtainStyledAttributes(intArrayOf(AttrResources.bad_aspect_ratio_hint))
                        val resourceId = try {
                            array.getResourceId(0, 0)
                        } finally {
                            array.recycle()
                        }
                        findViewById<TextView>(IdResources.hint).setText(resourceId)
                    } else {
                        findViewById<TextView>(IdResources.hint).text = badAspectRatioHint
                    }
                }
            }
            DetectionResult.OK_OFF_CENTER -> {
                if (offCenterHint == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(AttrResources.off_center_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    findViewById<TextView>(IdResources.hint).setText(resourceId)
                } else {
                    findViewById<TextView>(IdResources.hint).text = offCenterHint
                }
            }
            DetectionResult.ERROR_NOTHING_DETECTED -> {
                if (nothingDetectedHint == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(AttrResources.nothing_detected_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    findViewById<TextView>(IdResources.hint).setText(resourceId)
                } else {
                    findViewById<TextView>(IdResources.hint).text = nothingDetectedHint
                }
            }
            DetectionResult.ERROR_TOO_NOISY -> {
                if (tooNoisyHint == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(AttrResources.too_noisy_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    findViewById<TextView>(IdResources.hint).setText(resourceId)
                } else {
                    findViewById<TextView>(IdResources.hint).text = tooNoisyHint
                }
            }
            DetectionResult.ERROR_TOO_DARK -> {
                if (tooDarkHint == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(AttrResources.too_dark_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    findViewById<TextView>(IdResources.hint).setText(resourceId)
                } else {
                    findViewById<TextView>(IdResources.hint).text = tooDarkHint
                }
            }
            else -> {
                // Other results hide the hint and return early. detectedFrameData keeps its old
                // value and no hide is scheduled.
                findViewById<TextView>(IdResources.hint).visibility = View.GONE
                return
            }
        }

        findViewById<TextView>(IdResources.hint).visibility = View.VISIBLE
        handler.postDelayed({ hideHintRunnable() }, 5000)
        // Stored last, so identical frame data returns early until HideHintAction clears it.
        detectedFrameData = frameData
    }

    /**
     * Cancelling from the OK button fires the dialog's cancel listener. So
     * listener.onDialogDismissed runs for both the OK button and other cancels.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    /**
     * Message types other than DIALOG and TOAST are ignored.
     */
    private fun showMessage(message: Message) {
        when (message.type) {
            Message.Type.DIALOG -> AlertDialog.Builder(context, StyleResources.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(message.text)
                    .setPositiveButton(android.R.string.ok, CancelClickListener)
                    .setOnCancelListener { listener.onDialogDismissed() }
                    .create()
                    .show()
            Message.Type.TOAST -> Toast.makeText(context, message.text, Toast.LENGTH_SHORT).show()
            else -> {
            }
        }
    }

    /**
     * Adds subscriptions for the current state on each call. A granted permission resumes the
     * camera, which leads to onCameraOpened and the post-open subscriptions.
     */
    private fun subscribe() {
        disposables.add(state.permissionGranted
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { granted ->
                if (granted) {
                    findViewById<GalleroCameraView>(IdResources.galleroCameraView).onResume()
                }
                updatePermissionView(granted)
            })
        // Any emission pauses the camera; the emitted value is not used.
        disposables.add(state.pauseRequests
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pauseCamera() })
        // A step is applied only while neither a picture nor an error is being processed:
        disposables.add(Observable.combineLatest(state.currentStep, state.pictureProcessing, state.errorProcessing,
            Function3<WorkflowStep, Boolean, Boolean, Any> { currentStep, pictureProcessing, errorProcessing ->
                if (pictureProcessing || errorProcessing) {
                    // This non-step value falls into the empty else branch below, so the controls
                    // stay as updateProgress or updateErrorState left them. Example: step A is
                    // shown, processing turns true and Event is emitted, then processing turns
                    // false and step A is applied again, which re-enables the shutter.
                    Event.get()
                } else currentStep
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    is WorkflowStep -> applyStep(it)
                    else -> {
                    }
                }
            })
        disposables.add(state.messages
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { c -> showMessage(c) })
    }

    /**
     * A null or empty aspect-ratio list shows and attaches the polygon view; otherwise the finder
     * overlay shows the required ratios. Detection is enabled for every step, and autosnap only
     * for steps that want a captured page. A title or message that is empty is hidden.
     */
    private fun updateStepUi(step: WorkflowStep) {
        if (step.requiredAspectRatios.isNullOrEmpty()) {
            findViewById<WorkflowPolygonView>(IdResources.polygonView).visibility = View.VISIBLE
            detector.attachOverlay(findViewById<WorkflowPolygonView>(IdResources.polygonView))
        } else {
            findViewById<WorkflowFinderOverlayView>(IdResources.finder_overlay).requiredAspectRatios = step.requiredAspectRatios
            findViewById<WorkflowFinderOverlayView>(IdResources.finder_overlay).visibility = View.VISIBLE
        }
        detector.setStep(step)
        detector.setDetectionEnabled(true)
        if (step.wantsCapturedPage) {
            autosnapController.setEnabled(true)
        }
        findViewById<TextView>(IdResources.finder_title).visibility = if (step.title.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(IdResources.finder_title).text = step.title
        findViewById<TextView>(IdResources.finder_message).visibility = if (step.message.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(IdResources.finder_message).text = step.message
    }

    /**
     * If the permission is denied and no rationale should be shown, the permission view keeps
     * whatever visibility it already had.
     */
    private fun updatePermissionView(granted: Boolean) {
        if (granted) {
            findViewById<LinearLayout>(IdResources.cameraPermissionView).visibility = View.GONE
        } else
            if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.CAMERA)) {
                findViewById<LinearLayout>(IdResources.cameraPermissionView).visibility = View.VISIBLE
            }
    }

    /**
     * Acts only on true. A false value unlocks nothing here; the controls return when the combined
     * step stream re-applies the step.
     */
    private fun updateErrorState(enabled: Boolean) {
        if (enabled) {
            findViewById<CheckableFrameLayout>(IdResources.flashBtn).isEnabled = false
            findViewById<ShutterButton>(IdResources.shutterBtn).isEnabled = false
            detector.setDetectionEnabled(false)
            autosnapController.setEnabled(false)
            findViewById<WorkflowPolygonView>(IdResources.polygonView).visibility = View.GONE
            findViewById<TextView>(IdResources.hint).visibility = View.GONE
        }
    }

    /**
     * Ignored while the camera is not open. The post-open block applies state.flash.value
     * directly, so an early value is still used.
     */
    private fun updateFlash(enabled: Boolean) {
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(IdResources.flashBtn).isChecked = enabled
            findViewById<GalleroCameraView>(IdResources.galleroCameraView).useFlash(enabled)
        }
    }

    /**
     * The view observes nothing until this is called.
     */
    override fun setState(newState: CameraView.State) {
        state = newState
        subscribe()
    }

    /**
     * Always returns false. When pageInfo is null, the listener is not told about the frame. Hints
     * appear only for steps that want a captured page and only while no picture is being
     * processed, and they are posted to the hint view so the UI change runs on the main thread.
     */
    override fun onDetectedFrame(detectedFrameData: FrameDetection.DetectedFrameData): Boolean {
        if (detectedFrameData.status == 1) {
            listener.onNoFrame()
        } else if (detectedFrameData.pageInfo == null) {
            return false
        } else {
            if (detectedFrameData.pageInfo.step.wantsCapturedPage && !state.pictureProcessing.value) {
                findViewById<TextView>(IdResources.hint).post { showDetectionHint(detectedFrameData) }
            }
            listener.onFrameDetected(detectedFrameData)
        }

        return false
    }

    /**
     * The hint properties below only store text. A new value shows up on the next distinct
     * detection result.
     */
    var hintBadAngles: String
        get() {
            return badAnglesHint
        }
        set(value) {
            badAnglesHint = value
        }

    var hintBadAspectRatio: String
        get() {
            return badAspectRatioHint
        }
        set(value) {
            badAspectRatioHint = value
        }

    var hintDontMove: String
        get() {
            return dontMoveHint
        }
        set(value) {
            dontMoveHint = value
        }

    var hintNothingDetected: String
        get() {
            return nothingDetectedHint
        }
        set(value) {
            nothingDetectedHint = value
        }

    var hintOffCenter: String
        get() {
            return offCenterHint
        }
        set(value) {
            offCenterHint = value
        }

    var hintTooDark: String
        get() {
            return tooDarkHint
        }
        set(value) {
            tooDarkHint = value
        }

    var hintTooNoisy: String
        get() {
            return tooNoisyHint
        }
        set(value) {
            tooNoisyHint = value
        }

    var hintTooSmall: String
        get() {
            return tooSmallHint
        }
        set(value) {
            tooSmallHint = value
        }

    /**
     * Leaving the window pauses the camera and drops all state subscriptions.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        pauseCamera()
    }

    /**
     * Flash, detection and autosnap are turned off before the image reaches the listener. They
     * stay off until the next applyStep.
     */
    override fun onPictureTaken(image: ByteArray, orientation: Int) {
        findViewById<GalleroCameraView>(IdResources.galleroCameraView).useFlash(false)
        detector.setDetectionEnabled(false)
        autosnapController.setEnabled(false)
        listener.onPictureReceived(image, orientation)
    }

    /**
     * Passed straight to the autosnap controller.
     */
    fun setAutosnappingSensitivity(sensitivity: Float) {
        autosnapController.setSensitivity(sensitivity)
    }

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Modes other than PORTRAIT and LANDSCAPE leave the current lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(IdResources.galleroCameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(IdResources.galleroCameraView).lockToLandscape(true)
            else -> {
            }
        }
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        findViewById<GalleroCameraView>(IdResources.galleroCameraView).setPreviewMode(cameraPreviewMode)
    }

    /**
     * Sets the hint behaviour here and passes the same flag to the autosnap controller.
     */
    fun setIgnoreBadAspectRatio(enabled: Boolean) {
        ignoreBadAspectRatio = enabled
        autosnapController.setIgnoreBadAspectRatio(enabled)
    }

    override fun setListener(listener: CameraView.Listener) {
        this.listener = listener
    }
}
