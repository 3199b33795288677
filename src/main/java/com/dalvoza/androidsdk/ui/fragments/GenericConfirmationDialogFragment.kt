/*
 * Builds a confirmation alert dialog whose title, message, button labels, tag and cancel behaviour
 * all come from the arguments Bundle, keyed by the companion's PARAM_ constants. Callers fill the
 * Bundle, pass it to newInstance and then call show, which registers the fragment under TAG.
 * onCreateDialog reads the Bundle once, colours the text with spans and the buttons with the
 * shared appearance, and wires each button, the cancel listener and the back key to the hosting
 * activity, which is told only if it implements IGenericConfirmationDialogInterface.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager

import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.ui.R

/**
 * Generic dialog fragment that we can reuse for actions that may require confirmation. Arguments
 * are Bundled. These constants are used as keys where applicable in the bundle:
 * PARAM_TITLE
 * PARAM_MESSAGE
 * PARAM_POSITIVE_CTA
 * PARAM_NEUTRAL_CTA
 * PARAM_NEGATIVE_CTA
 * PARAM_SPECIFIC_TAG
 * PARAM_CANCELLABLE
 */
class GenericConfirmationDialogFragment : DSIDialogFragment() {
    /**
     * Implemented by the hosting activity, since every callback checks activity; button callbacks
     * get the specificTag value, so one activity can tell several dialogs apart.
     */
    interface IGenericConfirmationDialogInterface {
        fun genericConfirmationPositiveAction(specificTag: String?)
        fun genericConfirmationNeutralAction(specificTag: String?)
        fun genericConfirmationNegativeAction(specificTag: String?)
        /**
         * When user presses the back button.
         *
         * @param genericTag a tag may be provided to identify the source
         */
        fun genericConfirmationBackPressed(genericTag: String?)

    }

    /**
     * PARAM_TITLE selects the title colour, while PARAM_MESSAGE or any other key gets the message
     * text colour.
     */
    private fun getTextSpan(text: String, type: String): SpannableStringBuilder {
        activity?.window?.setBackgroundDrawableResource(R.color.ds_off_white)
        val color = when (type) {
            PARAM_TITLE -> R.color.ds_dialog_message_title
            PARAM_MESSAGE -> R.color.ds_dialog_message_text
            else -> R.color.ds_dialog_message_text
        }
        val colorSpan = ForegroundColorSpan(
            ResourcesCompat.getColor(
                resources,
                color,
                null
            )
        )
        val spannable = SpannableStringBuilder(text)
        // The span covers the whole string, so "Delete?" is coloured from index 0 to 7; exclusive
        // bounds keep text later inserted at either edge uncoloured.
        spannable.setSpan(colorSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an activity the builder cannot be created, so the base class supplies a dialog
        // with none of the configured text or buttons.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val appearance = DSMDomain.instance.appearance
        val builder = AlertDialog.Builder(requireActivity(), R.style.Theme_DocuSign_AlertDialog);

        val arguments = arguments
        if (arguments != null) {
            // Falls back to TAG when no specific tag was stored, so the button callbacks below
            // never receive null.
            val specificTag = arguments.getString(PARAM_SPECIFIC_TAG, TAG)

            arguments.getString(PARAM_TITLE)?.let {
                builder.setTitle(getTextSpan(it, PARAM_TITLE))
            }
            arguments.getString(PARAM_MESSAGE)?.let {
                builder.setMessage(getTextSpan(it, PARAM_MESSAGE))
            }

            // The positive button is added whenever arguments exist, labelled with the platform OK
            // string if PARAM_POSITIVE_CTA is absent.
            builder.setPositiveButton(
                arguments.getString(PARAM_POSITIVE_CTA, getString(android.R.string.ok)),
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // The dialog is dismissed first and only then is the activity notified; the
                    // neutral and negative buttons keep the same order.
                    if (activity is IGenericConfirmationDialogInterface) {
                        (activity as IGenericConfirmationDialogInterface).genericConfirmationPositiveAction(
                            specificTag
                        )
                    }
                })

            // Neutral and negative buttons appear only when their labels are present, so a Bundle
            // with just a positive label gives a single-button dialog.
            arguments.getString(PARAM_NEUTRAL_CTA)?.let {
                builder.setNeutralButton(
                    it
                ) { dialog, which ->
                    dialog.dismiss()
                    if (activity is IGenericConfirmationDialogInterface) {
                        (activity as IGenericConfirmationDialogInterface).genericConfirmationNeutralAction(specificTag)
                    }
                }
            }

            arguments.getString(PARAM_NEGATIVE_CTA)?.let {
                builder.setNegativeButton(
                    it
                ) { dialog, which ->
                    dialog.dismiss()
                    if (activity is IGenericConfirmationDialogInterface) {
                        (activity as IGenericConfirmationDialogInterface).genericConfirmationNegativeAction(specificTag)
                    }
                }
            }

        }

        // Reports the fragment's own tag, which show sets to TAG, rather than specificTag.
        builder.setOnCancelListener {
            if (activity is IGenericConfirmationDialogInterface) {
                (activity as IGenericConfirmationDialogInterface).genericConfirmationBackPressed(
                    tag
                )
            }
        }

        // Returning true for every back key event consumes both the down and the up event, so the
        // dialog's default back-cancel never runs; other keys return false and keep their default
        // handling.
        builder.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acting only on ACTION_DOWN makes one back press notify the activity once, not
                // twice.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val arguments = this.arguments
                    // Here a missing PARAM_CANCELLABLE counts as false, so back dismisses only
                    // when the key was stored as true; the activity is notified either way.
                    val cancellable =
                        arguments != null && arguments.getBoolean(PARAM_CANCELLABLE, false)
                    if (cancellable) {
                        dialog.dismiss()
                    }
                    if (activity is IGenericConfirmationDialogInterface) {
                        (activity as IGenericConfirmationDialogInterface).genericConfirmationBackPressed(
                            tag
                        )
                    }
                }
                true
            } else {
                false
            }
        })

        val dialog = builder.create()
        // Touches outside never cancel the dialog, whatever PARAM_CANCELLABLE holds.
        dialog.setCanceledOnTouchOutside(false)

        // A missing key or missing arguments both give true; for example, displayDialog with
        // cancellable left null stores no key, so this call gets true while the back-key path
        // above reads false.
        dialog.setCancelable(arguments?.getBoolean(PARAM_CANCELLABLE, true) ?: true)

        dialog.setOnShowListener {
            // The listener may run after the fragment is detached, so the isAdded check and the
            // null context check skip the styling instead of failing.
            if (isAdded) {
                val context = context
                if (context != null) {
                    // Falls back to the default button color when no action bar color is set
                    var color: Number = ContextCompat.getColor(context, R.color.ds_light_blue)
                    // The appearance's action bar colour, when set, replaces the default; the
                    // positive, negative and neutral buttons all share this colour and drop all
                    // caps.
                    appearance?.actionBarColor?.let { color = it.color }
                    val positive = color.toInt()
                    val negative = positive
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positive)
                    dialog
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setAllCaps(false)
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negative)
                    dialog
                        .getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setAllCaps(false)
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(negative)
                    dialog
                        .getButton(AlertDialog.BUTTON_NEUTRAL)
                        .setAllCaps(false)
                }
            }
        }
        return dialog
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    companion object {
        val TAG = GenericConfirmationDialogFragment::class.java.simpleName
        /**
         * Keys are prefixed with TAG, so PARAM_TITLE is TAG followed by ".title".
         */
        val PARAM_MESSAGE = "$TAG.message"
        val PARAM_POSITIVE_CTA = "$TAG.positiveCTA"
        val PARAM_NEUTRAL_CTA = "$TAG.neutralCTA"
        val PARAM_NEGATIVE_CTA = "$TAG.negativeCTA"
        val PARAM_SPECIFIC_TAG = "$TAG.specificTag"
        val PARAM_TITLE = "$TAG.title"
        val PARAM_CANCELLABLE = "$TAG.cancellable"

        /**
         * Storing the Bundle as arguments lets the framework restore it when the fragment is
         * recreated, and onCreateDialog reads it from there.
         */
        fun newInstance(params: Bundle): GenericConfirmationDialogFragment {
            val frag = GenericConfirmationDialogFragment()
            frag.arguments = params
            return frag
        }
    }
}
