/*
 * Shows a consent dialog that lists envelope recipients with their formatted phone numbers and
 * offers close, decline and agree actions. The listener comes from newInstance or, failing that,
 * from a host context that implements DeliveryConsentListener in onAttach. onCreateView inflates
 * the binding and fills in the recipient text and the underlined link title. onViewCreated then
 * wires the three buttons, and each tap closes the dialog, calls the matching listener method and
 * logs an analytics button tap. On foldable or large screens the dialog window drops its title and
 * gets a rounded white background.
 */
package com.dalvoza.ink.sending.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.binding.MultiChannelDeliveryConsentBinding
import app.ui3.DeviceCapabilities
import app.util.RecipientPhoneUtils
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.ui.rewrite.AdaptiveDialogFragment
import com.dalvoza.core.ui.rewrite.BottomSheetOrPopUpDialogProperties
import com.dalvoza.core.ui.rewrite.ComponentVisibility
import com.dalvoza.ink.R

class MultiChannelDeliveryConsentFragment : AdaptiveDialogFragment() {
    private lateinit var binding: MultiChannelDeliveryConsentBinding

    /**
     * Set by newInstance or onAttach, but it can stay uninitialized, so every use first checks
     * isInitialized.
     */
    private lateinit var listener: DeliveryConsentListener

    /**
     * Callbacks for the three buttons, each called after the dialog has already been closed.
     */
    interface DeliveryConsentListener {
        fun agreeMultiChannelDeliveryConsentTapped()
        fun declineMultiChannelDeliveryConsentTapped()
        fun closeMultiChannelDeliveryConsentTapped()
    }

    companion object {
        @JvmField
        val TAG: String = MultiChannelDeliveryConsentFragment::class.java.simpleName

        /**
         * Sets the listener directly on the instance rather than passing it through fragment
         * arguments.
         */
        @JvmStatic
        fun newInstance(selectionListener: DeliveryConsentListener): MultiChannelDeliveryConsentFragment {
            val fragment = MultiChannelDeliveryConsentFragment()
            // An instance the system recreates gets its listener back from the host in onAttach.
            fragment.listener = selectionListener
            return fragment
        }
    }

    /**
     * Builds one line per recipient reachable by phone. For example, a recipient named Ann with a
     * WhatsApp number yields "Ann (formatted number)" followed by a newline. Recipients with no
     * usable number are left out, and a non-empty result always ends with a newline.
     */
    private fun createRecipientsList(): String {
        // With no cached envelope, the message text is empty.
        val envelope = DSApplication.getInstance().envelopeCache.getEnvelope() ?: return ""
        val recipientsList = StringBuilder()

        for (recipient in envelope.recipients) {
            if (recipient.isDeliveryMethodWhatsApp || recipient.isDeliveryMethodSMS) {
                // A WhatsApp or SMS recipient without a primary phone number is skipped, even if
                // it has a secondary SMS number, because the else branch is never reached.
                recipient.phoneNumber?.let {
                    val phoneNumber = with(RecipientPhoneUtils) {
                        it.formatPhoneNumber(requireContext())
                    }
                    recipientsList.append("${recipient.name} ($phoneNumber)\n")
                }
            } else if (recipient.secondaryDeliveryMethodSMSPhoneNumber != null || recipient.phoneNumber != null) {
                // Prefer the secondary SMS number, fall back to the primary phone number
                val phoneNumber = with(RecipientPhoneUtils) {
                    (recipient.secondaryDeliveryMethodSMSPhoneNumber ?: recipient.phoneNumber).formatPhoneNumber(
                        requireContext()
                    )
                }
                recipientsList.append("${recipient.name} ($phoneNumber)\n")
            }
        }

        return recipientsList.toString()
    }

    /**
     * Logs a tap under the Sending area with a fixed page name, so the three buttons differ only
     * in buttonName.
     */
    private fun trackButtonTapMixPanelEvents(buttonName: String) {
        DSAnalyticsUtil.getTrackerInstance(context).track(
            AnalyticsEvent.Mobile_Button_Tap,
            FeatureArea.Sending,
            linkedMapOf(
                AnalyticsProperty.Page_Name to "Delivery Consent Modal",
                AnalyticsProperty.Button_Name to buttonName
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener already set through newInstance is kept, and the host context is used only
        // when none was set.
        if (!::listener.isInitialized && context is DeliveryConsentListener) listener = context
    }

    override val viewProperties: BottomSheetOrPopUpDialogProperties
        get() = BottomSheetOrPopUpDialogProperties(R.dimen.normal440)

    /**
     * requestFeature has to run before the window receives its content, so the large-screen
     * styling is applied here, before onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (DeviceCapabilities.isFoldableOrLargeScreen(requireContext())) {
            dialog.window?.apply {
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawableResource(R.drawable.bg_rounded_rectangle_white_color)
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = MultiChannelDeliveryConsentBinding.inflate(layoutInflater, container, false)
        // Makes this fragment the lifecycle owner so that LiveData used in the layout bindings can
        // update the views.
        binding.lifecycleOwner = this

        // LinkMovementMethod lets clickable spans in the message text respond to taps.
        binding.messageText.movementMethod = LinkMovementMethod.getInstance()
        binding.messageText.text = createRecipientsList()

        val optStartBtnText = SpannableString(getString(R.string.multi_channel_deliver_consent_link))
        // The underline covers the whole string, from index 0 to its length.
        optStartBtnText.setSpan(UnderlineSpan(), 0, optStartBtnText.length, 0)
        binding.titleText.text = optStartBtnText

        // Tapping the underlined title opens the help page in an app that handles ACTION_VIEW for
        // that URI.
        binding.titleText.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://support.vendor.example/s/document-item?language=en_US&bundleId=gav1643676262430&topicId=dnj1652393341742.html")
            startActivity(intent)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button closes the dialog first, then notifies the listener when one is set, then
        // logs the tap.
        binding.icon.setOnClickListener {
            close()
            // Without a listener, the dialog still closes and the tap is still logged.
            if (::listener.isInitialized) listener.closeMultiChannelDeliveryConsentTapped()
            trackButtonTapMixPanelEvents("Close")
        }
        binding.closeButton.setOnClickListener {
            close()
            if (::listener.isInitialized) listener.declineMultiChannelDeliveryConsentTapped()
            trackButtonTapMixPanelEvents("Decline")
        }
        binding.acceptButton.setOnClickListener {
            close()
            if (::listener.isInitialized) listener.agreeMultiChannelDeliveryConsentTapped()
            trackButtonTapMixPanelEvents("Agree")
        }
    }

    /**
     * Hands the visibilities to the binding as its view model. Because binding is lateinit, this
     * must only be called after onCreateView has inflated it.
     */
    override fun updateActionComponentVisibilities(componentsVisibility: ComponentVisibility) {
        binding.setViewModel(componentsVisibility)
    }
}
