/*
 * Shows a drawing surface in a dialog where the user draws a signature or initials, picks one of
 * three ink colours, clears, adopts or cancels. On adopt, the fragment crops the view's bitmap to
 * the corners the view reports and checks a minimum size for the type. It then reports the result
 * to the domain's draw listener and to a hosting DrawSignatureActivity, and dismisses itself. The
 * host's requested orientation is recorded in onCreate and put back on adopt, cancel, error and
 * destroy, since fullscreen mode forces landscape. Across recreation, the bitmap lives in the view
 * model while crop corners and colour go into the saved-state bundle.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.DrawSignatureActivity
import com.dalvoza.androidsdk.ui.util.UIUtils
import com.dalvoza.androidsdk.ui.viewmodels.DrawSignatureFragmentViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.dalvoza.androidsdk.ui.views.DrawSignatureInitalsView
import com.dalvoza.androidsdk.ui.views.Point

/**
 * Dialog fragment used to draw a signature or initials
 */
class DrawSignatureFragment : DSMIDialogFragment() {

    companion object {

        /**
         * The saved-state keys below are prefixed with this simple class name.
         */
        val TAG = DrawSignatureFragment::class.java.simpleName
        private val STATE_CROP_TOP_LEFT = "$TAG.cropTopLeft"
        private val STATE_CROP_BOT_RIGHT = "$TAG.cropBotRight"
        private val STATE_COLOR = "$TAG.color"
        const val PARAM_TYPE = "type"

        /**
         * The type travels as a Serializable argument; onCreate reads it back and falls back to
         * SIGNATURE when it is absent or of another type.
         */
        fun newInstance(signatureType: DSSignatureType): DrawSignatureFragment {
            val bundle = Bundle()
            bundle.putSerializable(PARAM_TYPE, signatureType)
            val drawSignatureFragment = DrawSignatureFragment()
            drawSignatureFragment.arguments = bundle
            return drawSignatureFragment
        }
    }

    /**
     * Taken from the DSMDomain singleton in onCreate; when it is null, only a
     * DrawSignatureActivity host hears about the result.
     */
    private var drawListener: DSDrawListener? = null
    private var signatureType = DSSignatureType.SIGNATURE
    private lateinit var drawSignatureInitalsView: DrawSignatureInitalsView
    private lateinit var adoptSignatureView: View
    private lateinit var cancelSignatureView: View
    private lateinit var adoptDisclosure: TextView
    /**
     * Stays 0 until onCreateView sets black; it is written to saved state so the chosen colour
     * survives recreation.
     */
    private var selectedColor: Int = 0
    /**
     * The orientation every exit path restores; it must be captured before the fullscreen branch
     * overwrites the activity's value.
     */
    private var screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    private lateinit var viewModel: DrawSignatureFragmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(DrawSignatureFragmentViewModel::class.java)
        // With no activity attached, the portrait default remains the value later restored.
        activity?.let { screenOrientation = it.requestedOrientation }
        // Full screen drawing is locked to landscape
        if (resources.getBoolean(R.bool.draw_fullscreen)) {
            val theme = R.style.Theme_DocuSign_Dialog_Large_NoActionBar
            setStyle(DialogFragment.STYLE_NORMAL, theme)
            activity?.apply {
                screenOrientation = requestedOrientation
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        } else {
            // Here theme is the DialogFragment's current theme property, not the local value from
            // the fullscreen branch.
            setStyle(DialogFragment.STYLE_NO_TITLE, theme)
        }
        // Needed so onCreateOptionsMenu runs; that callback is used only to push a title to the
        // host.
        setHasOptionsMenu(true)
        val instance = DSMDomain.getInstance()
        drawListener = instance.drawListener
        arguments?.run {
            // Without arguments, signatureType keeps its SIGNATURE default.
            signatureType = getSerializable(PARAM_TYPE) as? DSSignatureType ?: DSSignatureType.SIGNATURE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val title: String = if (signatureType === DSSignatureType.SIGNATURE) {
            resources.getString(R.string.ds_draw_signature)
        } else {
            resources.getString(R.string.ds_draw_initials)
        }
        (activity as? IDrawSignatureFragment)?.setTitle(title)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ds_draw_signature_fragment, container, false)
        drawSignatureInitalsView = view.findViewById(R.id.draw_signature_view)
        adoptSignatureView = view.findViewById(R.id.adopt_signature_view)
        cancelSignatureView = view.findViewById(R.id.cancel_signature_view)
        adoptDisclosure = view.findViewById(R.id.adopt_signature_disclosure)
        adoptDisclosure.text = if (signatureType === DSSignatureType.SIGNATURE) {
            getString(R.string.ds_adopt_signature_disclosure_statement)
        } else {
            getString(R.string.ds_adopt_initials_disclosure_statement)
        }
        // Adopt starts disabled; only the change listener registered below or a restored bitmap
        // enables it.
        adoptSignatureView.isEnabled = false
        // Adopt path: crop, validate, restore orientation, notify both receivers, dismiss. An
        // undersized drawing keeps the dialog open instead.
        adoptSignatureView.setOnClickListener {
            try {
                val signatureBitmap = generateSignatureBitmap()
                if (validateBitmap(signatureBitmap)) {
                    // Orientation is restored before the callbacks run, so the receivers see the
                    // host back in its own orientation.
                    activity?.requestedOrientation = screenOrientation
                    drawListener?.onFinishedDrawing(signatureBitmap, signatureType)
                    (activity as? DrawSignatureActivity)?.run {
                        onFinishedDrawing(signatureBitmap, signatureType)
                    }
                    dismissAllowingStateLoss()
                } else {
                    // The drawing is kept but adopt is disabled, so the user must draw more (which
                    // fires the change listener) or clear and redraw.
                    Toast.makeText(context, resources.getText(R.string.ds_offline_signing_invalid_signature), Toast.LENGTH_LONG).show()
                    adoptSignatureView.isEnabled = false
                }
            } catch (e: DSSigningException) {
                activity?.requestedOrientation = screenOrientation
                drawListener?.onError(e.message)
                (activity as? DrawSignatureActivity)?.run {
                    onError(e.message)
                }
                dismissAllowingStateLoss()
            }
        }
        // Cancel restores orientation, notifies both receivers and closes without producing a
        // bitmap.
        cancelSignatureView.setOnClickListener {
            activity?.requestedOrientation = screenOrientation
            drawListener?.onDrawCanceled()
            (activity as? DrawSignatureActivity)?.run {
                onDrawCanceled()
            }
            dismissAllowingStateLoss()
        }
        val clearSignatureButton = view.findViewById<TextView>(R.id.clear_signature_btn)
        clearSignatureButton.setOnClickListener {
            // After clearing, adopt stays disabled until the next stroke triggers the change
            // listener.
            drawSignatureInitalsView.clear()
            adoptSignatureView.isEnabled = false
        }
        val redColor = view.findViewById<ImageView>(R.id.red_button)
        val blueColor = view.findViewById<ImageView>(R.id.blue_button)
        val blackColor = view.findViewById<ImageView>(R.id.black_button)
        // Each colour button consumes ACTION_DOWN so that it receives the matching ACTION_UP. The
        // colour changes on release, even if the finger has moved off the button. Any other action
        // returns false.
        redColor.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                when {
                    event?.action == MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    event?.action == MotionEvent.ACTION_UP -> {
                        selectedColor = Color.RED
                        drawSignatureInitalsView.setColor(selectedColor)
                        // The three listeners together keep exactly one button selected, matching
                        // selectedColor.
                        redColor.isSelected = true
                        blackColor.isSelected = false
                        blueColor.isSelected = false
                        return true
                    }
                    else -> return false
                }
            }
        })
        blueColor.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                when {
                    event?.action == MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    event?.action == MotionEvent.ACTION_UP -> {
                        selectedColor = Color.BLUE
                        drawSignatureInitalsView.setColor(selectedColor)
                        blueColor.isSelected = true
                        redColor.isSelected = false
                        blackColor.isSelected = false
                        return true
                    }
                    else -> return false
                }
            }
        })
        blackColor.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                when {
                    event?.action == MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    event?.action == MotionEvent.ACTION_UP -> {
                        selectedColor = Color.BLACK
                        drawSignatureInitalsView.setColor(selectedColor)
                        blueColor.isSelected = false
                        redColor.isSelected = false
                        blackColor.isSelected = true
                        return true
                    }
                    else -> return false
                }
            }
        })
        //Setting the default color
        selectedColor = Color.BLACK
        // A fresh dialog starts in black; the restore block below overrides this after recreation.
        blackColor.isSelected = true
        drawSignatureInitalsView.setColor(selectedColor)
        //Restore view state
        savedInstanceState?.run {
            viewModel.signatureBitmap?.run {
                drawSignatureInitalsView.bitmap = this
                val cropTopLeft = getFloatArray(STATE_CROP_TOP_LEFT)
                val cropBotRight = getFloatArray(STATE_CROP_BOT_RIGHT)
                // A missing array gives a corner at (0, 0); for example, with no saved top-left
                // the crop starts at the bitmap origin.
                drawSignatureInitalsView.cropTopLeft = Point(cropTopLeft?.get(0) ?: 0f, cropTopLeft?.get(1) ?: 0f)
                drawSignatureInitalsView.cropBottomRight = Point(cropBotRight?.get(0) ?: 0f, cropBotRight?.get(1) ?: 0f)
                // A restored drawing can be adopted right away without a new stroke.
                adoptSignatureView.isEnabled = true
            }
            // Falls back to black when no colour was saved.
            selectedColor = getInt(STATE_COLOR, Color.BLACK)
            blackColor.isSelected = selectedColor == Color.BLACK
            blueColor.isSelected = selectedColor == Color.BLUE
            redColor.isSelected = selectedColor == Color.RED
            drawSignatureInitalsView.setColor(selectedColor)
        }
        // Any change to the drawing re-enables adopt, including after an invalid-size rejection.
        drawSignatureInitalsView.addChangeListener {
            adoptSignatureView.isEnabled = true
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // An empty view saves no crop corners and clears the view model's bitmap.
        if (!drawSignatureInitalsView.isEmpty) {
            viewModel.signatureBitmap = drawSignatureInitalsView.bitmap
            val cropTopLeft = drawSignatureInitalsView.cropTopLeft
            val cropBottomRight = drawSignatureInitalsView.cropBottomRight
            outState.putFloatArray(STATE_CROP_TOP_LEFT, floatArrayOf(cropTopLeft.x, cropTopLeft.y))
            outState.putFloatArray(STATE_CROP_BOT_RIGHT, floatArrayOf(cropBottomRight.x, cropBottomRight.y))
        } else {
            viewModel.signatureBitmap = null
        }
        // The colour is saved whether or not anything was drawn.
        outState.putInt(STATE_COLOR, selectedColor)
        super.onSaveInstanceState(outState)
    }

    /**
     * Dialog size depends on screen size, so the limits are reapplied after a configuration
     * change; the guard skips this when the fragment is detached or has no dialog.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (activity == null || dialog == null) {
            return
        }
        UIUtils.setDialogDimensions(
            requireActivity(),
            dialog!!,
            resources.getDimensionPixelSize(R.dimen.draw_dialog_max_width),
            resources.getDimensionPixelSize(R.dimen.draw_dialog_max_height)
        )
    }

    /**
     * Last-chance restore for exits that bypass the button handlers, such as a dialog dismissed by
     * the system.
     */
    override fun onDestroy() {
        activity?.requestedOrientation = screenOrientation
        super.onDestroy()
    }

    /**
     * Applies the max width and height limits once the dialog window exists; before onStart there
     * is nothing to size.
     */
    override fun onStart() {
        super.onStart()
        if (activity == null || dialog == null) {
            return
        }
        UIUtils.setDialogDimensions(
            requireActivity(),
            dialog!!,
            resources.getDimensionPixelSize(R.dimen.draw_dialog_max_width),
            resources.getDimensionPixelSize(R.dimen.draw_dialog_max_height)
        )
    }

    /**
     * Overrides the base-class hook with no work.
     */
    override fun initialize() {
    }

    // Crops the drawn bitmap to the drawn area
    @Throws(DSSigningException::class)
    private fun generateSignatureBitmap(): Bitmap {
        // A view with no bitmap produces a DSSigningException before any cropping.
        val signatureBitmap =
            drawSignatureInitalsView.bitmap ?: throw DSSigningException("Unable to get Bitmap")
        try {
            // Crop corners are floats and are rounded to whole pixels; for example, 12.4 becomes
            // 12 and 80.6 becomes 81, giving a width of 69.
            val x1: Int = Math.round(drawSignatureInitalsView.cropTopLeft.x)
            val x2: Int = Math.round(drawSignatureInitalsView.cropBottomRight.x)
            val y1: Int = Math.round(drawSignatureInitalsView.cropTopLeft.y)
            val y2: Int = Math.round(drawSignatureInitalsView.cropBottomRight.y)
            // Size rule: when both corners are positive but their difference is below 1 (x1 = x2 =
            // 10), the size becomes 1. When either is 0 or less (x1 = x2 = 0), the raw difference
            // of 0 is passed, which Bitmap.createBitmap rejects.
            return Bitmap.createBitmap(
                signatureBitmap,
                x1,
                y1,
                if (x2 <= 0 || x1 <= 0 || (x2 - x1) >= 1) x2 - x1 else 1,
                if (y2 <= 0 || y1 <= 0 || (y2 - y1) >= 1) y2 - y1 else 1
            )
        } catch (ex: Exception) {
            // Any failure, including an out-of-range crop, is logged and rethrown as
            // DSSigningException, so the adopt handler takes its error path.
            DSMLog.e(TAG, "Error generating bitmap", ex)
            throw DSSigningException(ex.message)
        }
    }

    /**
     * Minimum pixel sizes per type: signatures need at least 52 by 35 and initials at least 35 by
     * 38. For example, a 60 by 30 signature fails on height. Integer sizes are compared against
     * float literals, and null fails.
     */
    private fun validateBitmap(bitmap: Bitmap?): Boolean {
        return if (bitmap != null) {
            if (signatureType === DSSignatureType.SIGNATURE) {
                bitmap.width >= 52.0f && bitmap.height >= 35.0f
            } else {
                bitmap.width >= 35.0f && bitmap.height >= 38.0f
            }
        } else {
            false
        }
    }

    /**
     * Contract for hosting activities. The fragment casts to this interface only for setTitle; the
     * finish, cancel and error calls go through a DrawSignatureActivity cast instead.
     */
    interface IDrawSignatureFragment : DSMIDialogFragment.IDSMIDialogFragment, DSIFragment.IDSIFragment {
        /**
         * Receives the cropped, size-checked bitmap together with the type it was drawn for.
         */
        fun onFinishedDrawing(signatureBitmap: Bitmap, signatureType: DSSignatureType)

        fun onDrawCanceled()

        /**
         * The message comes from the DSSigningException and may be null.
         */
        fun onError(message: String?)
    }
}
