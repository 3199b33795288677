/*
 * Builds a themed AlertDialog inside a DialogFragment whose title, message, button labels,
 * cancellability and callback tag all come from the arguments Bundle, keyed by the companion's
 * PARAM_ constants. A button click dismisses the dialog and then calls the matching method of
 * IDSMGenericConfirmationDialogInterface, but only when the host activity implements it. Cancel
 * and the back key report back presses the same way. Button colors are set in the show listener,
 * because getButton returns the buttons only once the dialog is shown. Callers build the Bundle,
 * pass it to newInstance, then call show.
 */
package com.dalvoza.androidsdk.core.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.R
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance

class DSMGenericConfirmationDialogFragment : DSMIDialogFragment() {
    /**
     * Host activities implement this to get results: button methods receive the specificTag
     * argument, while back-press calls receive the fragment's own tag.
     */
    interface IDSMGenericConfirmationDialogInterface {
        fun genericConfirmationPositiveAction(tag: String?)
        fun genericConfirmationNeutralAction(tag: String?)
        fun genericConfirmationNegativeAction(tag: String?)
        fun genericConfirmationBackPressed(tag: String?)
    }

    /**
     * Wraps the whole text in one foreground color span: the title color for PARAM_TITLE and the
     * message text color for any other key. It also sets the host activity's window background on
     * every call, as a side effect.
     */
    private fun getTextSpan(text: String, key: String): SpannableStringBuilder? {
        if (activity?.window != null) {
            activity?.window?.setBackgroundDrawableResource(com.dalvoza.androidsdk.core.R.color.ds_off_white)
        }
        val textColor = when (key){
            PARAM_TITLE -> com.dalvoza.androidsdk.core.R.color.ds_dialog_message_title
            PARAM_MESSAGE -> com.dalvoza.androidsdk.core.R.color.ds_dialog_message_text
            else -> com.dalvoza.androidsdk.core.R.color.ds_dialog_message_text
        }
        val foregroundColorSpan =
            ForegroundColorSpan(ResourcesCompat.getColor(resources, textColor, null))
        val message = SpannableStringBuilder(text)
        // Exclusive at both ends, so text later inserted at either edge of the span is not
        // colored.
        message.setSpan(foregroundColorSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden while this dialog is up.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no activity, the base dialog is returned and none of the arguments are applied.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val appearance: DSAppearance? = DSMCore.getInstance().appearance
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.Theme_DocuSign_AlertDialog)
        val arguments = this.arguments
        if (arguments != null) {
            // Falls back to TAG when no specific tag was given, so button callbacks always receive
            // a non-null tag when arguments exist.
            val specificTag = arguments.getString(PARAM_SPECIFIC_TAG, TAG)
            arguments.getString(PARAM_TITLE)?.let { builder.setTitle(getTextSpan(it, PARAM_TITLE)) }
            arguments.getString(PARAM_MESSAGE)?.let { builder.setMessage(getTextSpan(it, PARAM_MESSAGE)) }
            // The positive button is always added, labelled with the platform OK string when
            // PARAM_POSITIVE_CTA is absent.
            builder.setPositiveButton(
                arguments.getString(PARAM_POSITIVE_CTA,
                    getString(android.R.string.ok))
            ) { dialog, _ ->
                dialog.dismiss()
                if (this@DSMGenericConfirmationDialogFragment.activity is IDSMGenericConfirmationDialogInterface) {
                    (this@DSMGenericConfirmationDialogFragment.activity as IDSMGenericConfirmationDialogInterface).genericConfirmationPositiveAction(
                        specificTag
                    )
                }
            }

            // Neutral and negative buttons appear only when their labels are present in the
            // arguments.
            arguments.getString(PARAM_NEUTRAL_CTA)?.let {
                builder.setNeutralButton(it) { dialog, _ ->
                    dialog.dismiss()
                    if (this@DSMGenericConfirmationDialogFragment.activity is IDSMGenericConfirmationDialogInterface) {
                        (this@DSMGenericConfirmationDialogFragment.activity as IDSMGenericConfirmationDialogInterface).genericConfirmationNeutralAction(
                            specificTag
                        )
                    }
                }
            }

            arguments.getString(PARAM_NEGATIVE_CTA)?.let {
                builder.setNegativeButton(it) { dialog, _ ->
                    dialog.dismiss()
                    if (this@DSMGenericConfirmationDialogFragment.activity is IDSMGenericConfirmationDialogInterface) {
                        (this@DSMGenericConfirmationDialogFragment.activity as IDSMGenericConfirmationDialogInterface).genericConfirmationNegativeAction(
                            specificTag
                        )
                    }
                }
            }
        }
        // Reports the fragment tag, not specificTag; after show(manager) that tag is TAG.
        builder.setOnCancelListener {
            if (this@DSMGenericConfirmationDialogFragment.activity is IDSMGenericConfirmationDialogInterface) {
                (this@DSMGenericConfirmationDialogFragment.activity as IDSMGenericConfirmationDialogInterface).genericConfirmationBackPressed(
                    this@DSMGenericConfirmationDialogFragment.tag
                )
            }
        }

        // The back key is always consumed; the dialog is only cancelled when marked cancellable
        builder.setOnKeyListener { dialog, keyCode, event ->
            var handled = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // The default here is false while setCancelable below defaults to true, so
                    // with no PARAM_CANCELLABLE the back key neither dismisses nor cancels the
                    // dialog, yet still reports a back press.
                    if (this@DSMGenericConfirmationDialogFragment.arguments?.getBoolean(PARAM_CANCELLABLE, false) == true) {
                        dialog.dismiss()
                    }
                    if (this@DSMGenericConfirmationDialogFragment.activity is IDSMGenericConfirmationDialogInterface) {
                        (this@DSMGenericConfirmationDialogFragment.activity as IDSMGenericConfirmationDialogInterface).genericConfirmationBackPressed(
                            tag
                        )
                    }
                }
                // Set for both key down and key up, so the dialog's own back handling never runs
                // and the cancel listener is not also triggered by the back key.
                handled = true
            }
            handled
        }

        val alertDialog = builder.create()
        // Taps outside the dialog never close it, whatever PARAM_CANCELLABLE says.
        alertDialog.setCanceledOnTouchOutside(false)
        // Defaults to true when the flag or the arguments are missing.
        alertDialog.setCancelable(this.arguments?.getBoolean(PARAM_CANCELLABLE,
                true) ?: true)
        alertDialog.setOnShowListener { _ ->
            if (isAdded) {
                // Styling is skipped if the fragment has lost its context by the time the dialog
                // shows.
                context?.let { ctx ->
                    var buttonColor: Int = ContextCompat.getColor(ctx,
                        com.dalvoza.androidsdk.core.R.color.ds_light_blue)
                    // The appearance's action bar color, when set, replaces the default light blue
                    // for every button.
                    appearance?.actionBarColor?.let { buttonColor = it.color }

                    val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    positiveButton.setTextColor(buttonColor)
                    positiveButton.isAllCaps = false

                    val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    negativeButton.setTextColor(buttonColor)
                    negativeButton.isAllCaps = false

                    val neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    neutralButton.setTextColor(buttonColor)
                    neutralButton.isAllCaps = false
                }
            }
        }

        return alertDialog
    }

    fun show(manager: FragmentManager) {
        // Always uses TAG as the fragment tag, which is the value the back-press callbacks then
        // receive.
        super.show(manager, TAG)
    }

    companion object {
        /**
         * Class simple name; it prefixes every argument key below.
         */
        val TAG: String = DSMGenericConfirmationDialogFragment::class.java.simpleName
        val PARAM_MESSAGE: String = TAG + ".message"
        val PARAM_POSITIVE_CTA: String = TAG + ".positiveCTA"
        val PARAM_NEUTRAL_CTA: String = TAG + ".neutralCTA"
        val PARAM_NEGATIVE_CTA: String = TAG + ".negativeCTA"
        val PARAM_SPECIFIC_TAG: String = TAG + ".specificTag"
        val PARAM_TITLE: String = TAG + ".title"
        val PARAM_CANCELLABLE: String = TAG + ".cancellable"
        /**
         * Stores the bundle as the fragment's arguments, so the same parameters are read again if
         * the dialog is recreated.
         */
        fun newInstance(params: Bundle): DSMGenericConfirmationDialogFragment {
            val dialog = DSMGenericConfirmationDialogFragment()
            dialog.arguments = params
            return dialog
        }
    }
}
