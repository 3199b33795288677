package app.ui5

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.resources7.AppResourceIds
import com.dalvoza.core.ui.base.BaseDialogFragment

/**
 * A host for activity dialogs. This class is responsible for displaying a dialog based on the info
 * set on this object's components via the Arguments Bundle.
 */
class ActivityDialogHost : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this.activity
        if (activity != null) {
            // Without arguments the status bar is left alone, but the soft-input mode below is
            // still applied.
            val arguments = this@ActivityDialogHost.arguments
            if (arguments != null) {
                if (arguments.getBoolean(HIDE_STATUS_BAR_KEY, false)) {
                    // API 30 and above hide the status bar through the insets controller. Older
                    // versions fall back to FLAG_FULLSCREEN.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // This changes the host activity's window, not the dialog's window.
                        activity.window.decorView.windowInsetsController?.hide(
                            WindowInsets.Type.statusBars(),
                        )
                    } else {
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        )
                    }
                }
            }
            // Applies to the activity window whenever an activity is attached, whatever the
            // arguments say.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    /**
     * Builds the alert dialog from the arguments bundle.
     *
     * @param savedInstanceState Same as what would be passed in onCreate
     * @return A Dialog instance.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertBuilder: AlertDialog.Builder = AlertDialog.Builder(
            requireContext(),
            AppResourceIds.Widget_DocuSign_Dialog_Alert,
        )
        val bundle: Bundle? = arguments

        // With no arguments the dialog gets no title, message, buttons or listeners, and stays
        // cancelable.
        if (bundle != null) {
            // The parent Fragment or the Activity may implement the [GenericConfirmationDialogListener]
            // interface in order to be notified on relative button presses.
            // A parent Fragment implementing it takes precedence over the Activity.
            val activity: GenericConfirmationDialogListener? = when {
                this.parentFragment is GenericConfirmationDialogListener ->
                    this.parentFragment as GenericConfirmationDialogListener
                this.activity is GenericConfirmationDialogListener ->
                    this.activity as GenericConfirmationDialogListener
                else -> null
            }

            // Clients can supply a [SPECIFIC_TAG_KEY] argument that can make their callbacks more
            // easily specified.
            // This is useful for apps that may launch many ActivityDialogHost fragments or dialogs.
            val tag = bundle.getString(SPECIFIC_TAG_KEY, TAG)

            // -1 is the sentinel for "no custom view". Any other value is inflated as a layout
            // resource with no parent.
            if (bundle.getInt(VIEW_KEY, -1) != -1) {
                alertBuilder.setView(
                    LayoutInflater.from(alertBuilder.context)
                        .inflate(bundle.getInt(VIEW_KEY), null),
                )
            }
            // getString with a default returns "" when the key is absent or maps to null, so the
            // !! cannot fail.
            val message = bundle.getString(MESSAGE_KEY, "")!!
            // A message that is empty or only whitespace is not set.
            if (message.trim() != "") {
                alertBuilder.setMessage(message)
            }
            val title = bundle.getString(TITLE_KEY, "")!!
            if (title.trim() != "") {
                alertBuilder.setTitle(title)
            }

            // The positive button is always added. Its label defaults to the platform "OK" string.
            alertBuilder.setPositiveButton(
                bundle.getString(
                    POSITIVE_KEY,
                    getString(android.R.string.ok),
                ),
            ) { dialog, which -> onPositiveClicked(activity, tag, dialog, which) }

            // The neutral button is added only when a non-empty label is supplied.
            if (bundle.getString(NEUTRAL_KEY, "") != "") {
                alertBuilder.setNeutralButton(
                    bundle.getString(
                        NEUTRAL_KEY,
                        getString(android.R.string.ok),
                    ),
                ) { dialog, which -> onNeutralClicked(activity, tag, dialog, which) }
            }
            // The negative button is added only when a non-empty label is supplied.
            if (bundle.getString(NEGATIVE_KEY, "") != "") {
                alertBuilder.setNegativeButton(
                    bundle.getString(
                        NEGATIVE_KEY,
                        getString(android.R.string.cancel),
                    ),
                ) { dialog, which -> onNegativeClicked(activity, tag, dialog, which) }
            }

            // Runs on every cancel of the dialog, whatever triggered it.
            alertBuilder.setOnCancelListener { dialog ->
                onBackPressed(
                    activity,
                    tag,
                    dialog,
                )
            }

            // The back key is routed through handleBackKey, so the bundle's CANCELLABLE_KEY value
            // decides whether back closes the dialog.
            alertBuilder.setOnKeyListener { dialog, keyCode, event ->
                handleBackKey(bundle, activity, tag, dialog, keyCode, event)
            }
        }
        val alert = alertBuilder.create()
        // Touching outside never closes the dialog.
        alert.setCanceledOnTouchOutside(false)
        // The dialog is cancelable when CANCELLABLE_KEY is absent or when there are no arguments.
        alert.setCancelable(arguments?.getBoolean(CANCELLABLE_KEY, true) != false)
        return alert
    }

    /**
     * Shows this dialog tagged with [TAG].
     *
     * @param manager FragmentManager to show this fragment
     */
    fun show(manager: FragmentManager) {
        // A fixed tag means manager.findFragmentByTag(TAG) finds this dialog.
        super.show(manager, TAG)
    }

    /**
     * Interface for listener that can be implemented to alert clients of each event type.
     * The parent Fragment or the Activity hosting the dialog may implement this.
     * Specific Tag may be supplied optionally to the fragment (under [SPECIFIC_TAG_KEY])
     * to help when one fragment may have multiple callbacks.
     *
     */
    interface GenericConfirmationDialogListener {
        /**
         * Called when the dialog is cancelled or the back key is pressed.
         * @param specificTag custom passed argument
         */
        fun genericConfirmationBackPressed(specificTag: String)

        /**
         * Called when the neutral button is clicked.
         * @param specificTag custom passed argument
         */
        fun genericConfirmationNeutralAction(specificTag: String)

        /**
         * Called when the positive button is clicked.
         * @param specificTag custom passed argument
         */
        fun genericConfirmationPositiveAction(specificTag: String)

        /**
         * Called when the negative button is clicked.
         * @param specificTag custom passed argument
         */
        fun genericConfirmationNegativeAction(specificTag: String)
    }

    /**
     * Static members of the ActivityDialogHost.
     */
    companion object Properties {
        /**
         * All argument keys derive from this name. For example, MESSAGE_KEY becomes
         * "ActivityDialogHost.message".
         */
        val TAG: String = ActivityDialogHost::class.java.simpleName

        val VIEW_KEY: String = "$TAG.view"

        val MESSAGE_KEY: String = "$TAG.message"

        val POSITIVE_KEY: String = "$TAG.positiveCTA"

        val NEUTRAL_KEY: String = "$TAG.neutralCTA"

        val NEGATIVE_KEY: String = "$TAG.negativeCTA"

        val SPECIFIC_TAG_KEY: String = "$TAG.specificTag"

        val TITLE_KEY: String = "$TAG.title"

        val CANCELLABLE_KEY: String = "$TAG.cancellable"

        private val USE_ACTION_BUTTON_COLOR_KEY: String = "$TAG.useActionButtonColor"

        private val SET_ALL_CAPS_KEY: String = "$TAG.setAllCapsForButtons"

        private val HIDE_STATUS_BAR_KEY: String = "$TAG.hideStatusBar"

        /**
         * This returns a new instance of this fragment for the creator activity to call it.
         *
         * @param params arguments from the previous fragment
         * @return fragment instance
         */
        fun newInstance(params: Bundle): ActivityDialogHost {
            val fragment = ActivityDialogHost()

            // The copy means later changes to the caller's bundle do not reach this fragment's
            // arguments.
            val args = Bundle(params)
            fragment.arguments = args

            return fragment
        }

        /**
         * OnClickListener for positive button.
         *
         */
        private fun onPositiveClicked(
            listener: GenericConfirmationDialogListener?,
            tag: String,
            dialog: DialogInterface,
            which: Int,
        ) {
            dialog.dismiss()
            listener?.genericConfirmationPositiveAction(tag)
        }

        /**
         * OnClickListener for neutral button.
         *
         */
        private fun onNeutralClicked(
            listener: GenericConfirmationDialogListener?,
            tag: String,
            dialog: DialogInterface,
            which: Int,
        ) {
            dialog.dismiss()
            listener?.genericConfirmationNeutralAction(tag)
        }

        /**
         * OnClickListener for Negative button.
         *
         */
        private fun onNegativeClicked(
            listener: GenericConfirmationDialogListener?,
            tag: String,
            dialog: DialogInterface,
            which: Int,
        ) {
            dialog.dismiss()
            listener?.genericConfirmationNegativeAction(tag)
        }

        /**
         * OnCancelListener for back press key press.
         *
         */
        private fun onBackPressed(
            listener: GenericConfirmationDialogListener?,
            tag: String,
            dialog: DialogInterface,
        ) {
            listener?.genericConfirmationBackPressed(tag)
        }

        /**
         * OnKeyListener for easy propagation of back key presses.
         *
         */
        private fun handleBackKey(
            bundle: Bundle,
            listener: GenericConfirmationDialogListener?,
            tag: String,
            dialog: DialogInterface,
            keyCode: Int,
            event: KeyEvent,
        ): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // The default here is false, so back cancels the dialog only if
                    // CANCELLABLE_KEY was explicitly put as true; the cancel listener then tells
                    // the listener.
                    if (bundle.getBoolean(
                            CANCELLABLE_KEY,
                        )
                    ) {
                        dialog.cancel()
                    } else {
                        // The listener is told on ACTION_DOWN even when the dialog stays open.
                        listener?.genericConfirmationBackPressed(tag)
                    }
                }
                // Back is consumed on both ACTION_DOWN and ACTION_UP, so the dialog's own back
                // handling never runs.
                return true
            }
            // Other keys fall through to the dialog's default handling.
            return false
        }
    }
}
