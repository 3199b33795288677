/*
 * Shows a one-off informational modal with a banner image and two buttons, and picks its window
 * size and banner from the same device check: large or foldable screens first, then devices that
 * always use a portrait layout, then the current orientation. Each button records an analytics
 * event and dismisses the modal. "Learn More" then reads the IAM_MODAL configuration through
 * dsFeature and opens a web view page chosen from the device's default locale country. Because
 * dsFeature is lateinit, the host must assign it before "Learn More" can be tapped.
 */
package com.dalvoza.ink

import app.analytics.FeatureArea as AnalyticsCategory
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.config.models.IAMModal
import com.dalvoza.core.ui.rewrite.WebViewActivity
import app.ui3.DeviceCapabilities
import app.config3.EventHandler
import app.config.FeatureFlag2
import app.ui2.setOnTapListener
import java.util.Locale

class IamDialogFragment: BaseModalDialogFragment() {

    /**
     * Parses the IAM_MODAL feature configuration in openLearnMoreUrl. If it is read before being
     * assigned, Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var dsFeature: EventHandler

    /**
     * Holds one page per region. It is only read by the when in openLearnMoreUrl, where JA is
     * reached from both "JA" and "JP" and UK from both "UK" and "GB".
     */
    private enum class LearnMoreRegion(val learnMoreUrl: String) {
        US("https://www.vendor.example/intelligent-agreement-management"),
        UK("https://www.vendor.example/en-gb/intelligent-agreement-management"),
        AU("https://www.vendor.example/en-au/intelligent-agreement-management"),
        CA("https://www.vendor.example/en-ca/intelligent-agreement-management"),
        FR("https://www.vendor.example/fr-fr/intelligent-agreement-management"),
        DE("https://www.vendor.example/de-de/intelligent-agreement-management"),
        ES("https://www.vendor.example/es-es/intelligent-agreement-management"),
        NL("https://www.vendor.example/nl-nl/intelligent-agreement-management"),
        IT("https://www.vendor.example/it-it/intelligent-agreement-management"),
        MX("https://www.vendor.example/es-mx/intelligent-agreement-management"),
        BR("https://www.vendor.example/pt-br/intelligent-agreement-management"),
        JA("https://www.vendor.example/ja-jp/intelligent-agreement-management"),
        MY("https://www.vendor.example/en-my/intelligent-agreement-management"),
        TW("https://www.vendor.example/en-tw/intelligent-agreement-management"),
        IN("https://www.vendor.example/en-in/intelligent-agreement-management"),
        PH("https://www.vendor.example/en-ph/intelligent-agreement-management"),
        SG("https://www.vendor.example/en-sg/intelligent-agreement-management"),
    }

    /**
     * Records only the action name, unlike Learn More, which also records the country.
     * dismissAllowingStateLoss does not throw if the host has already saved its state.
     */
    private fun onGotItClicked(v: View) {
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.IAM_Modal, AnalyticsCategory.Manage, AnalyticsProperty.Action, "Got It")
        dismissAllowingStateLoss()
    }

    private fun onLearnMoreClicked(v: View) {
        // Uses the same default-locale country that openLearnMoreUrl uses to pick the page, so the
        // event shows which region's page was opened.
        val map = mapOf(
                AnalyticsProperty.Action to "Learn More",
                AnalyticsProperty.Country_Code to Locale.getDefault().country
        )
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.IAM_Modal, AnalyticsCategory.Manage, map)
        // Dismissal is committed asynchronously, so the fragment is still attached and activity
        // and resources are still usable by openLearnMoreUrl on the next line.
        dismissAllowingStateLoss()
        openLearnMoreUrl()

    }

    private fun openLearnMoreUrl() {
        /** Starts from the configured base URL (the US page by default). Outside the US, a country-specific
         * page is used instead when the configuration allows other locale URLs. */
        val iamModal = dsFeature.parse(FeatureFlag2.IAM_MODAL, IAMModal::class.java)
        // JavaScript is turned off for the page, and its height is capped at max_modal_height.
        val intent = Intent(activity, WebViewActivity::class.java)
                .putExtra("WebView.javascript", false)
                .putExtra("forceOverrideHeight", resources.getDimensionPixelSize(R.dimen.max_modal_height))
        // With no parsed configuration, the US page is used and the locale branch below is skipped
        // entirely.
        var learnMoreUrl = iamModal?.iamBaseUrl ?: LearnMoreRegion.US.learnMoreUrl // Default to US level URL
        // This holds the country code, not the language. For example, a locale of fr_CA gives
        // "CA".
        val languageCode = Locale.getDefault().country
        if (!languageCode.equals("US", true)) {  // If the user is not in the US...
            if (iamModal != null && iamModal.allowOtherLocaleUrls) {
                // The code is upper-cased so lowercase codes also match. Example: "gb" becomes
                // "GB" and then the UK page, while "ZA" has no branch and keeps the configured
                // base URL.
                learnMoreUrl = when (languageCode.uppercase(Locale.ENGLISH)) {
                    "AU" -> LearnMoreRegion.AU.learnMoreUrl
                    "BR" -> LearnMoreRegion.BR.learnMoreUrl
                    "CA" -> LearnMoreRegion.CA.learnMoreUrl
                    "DE" -> LearnMoreRegion.DE.learnMoreUrl
                    "ES" -> LearnMoreRegion.ES.learnMoreUrl
                    "FR" -> LearnMoreRegion.FR.learnMoreUrl
                    "IN" -> LearnMoreRegion.IN.learnMoreUrl
                    "IT" -> LearnMoreRegion.IT.learnMoreUrl
                    "JA", "JP" -> LearnMoreRegion.JA.learnMoreUrl
                    "MX" -> LearnMoreRegion.MX.learnMoreUrl
                    "MY" -> LearnMoreRegion.MY.learnMoreUrl
                    "NL" -> LearnMoreRegion.NL.learnMoreUrl
                    "PH" -> LearnMoreRegion.PH.learnMoreUrl
                    "SG" -> LearnMoreRegion.SG.learnMoreUrl
                    "TW" -> LearnMoreRegion.TW.learnMoreUrl
                    "UK", "GB" -> LearnMoreRegion.UK.learnMoreUrl
                    else -> learnMoreUrl
                }
            }
        }
        // Set last so the extra carries whichever URL the branches above left in learnMoreUrl.
        intent.putExtra("WebView.StartURL", learnMoreUrl)
        startActivity(intent)
    }

    /**
     * Without an attached activity, the base class height is used. In landscape on a device that
     * is neither large nor portrait-only, return@let also hands back the base height instead of a
     * dimen. Every other case converts a dialog-height dimen to whole pixels.
     */
    override fun getWindowHeight(): Int {
        return activity?.let {
            val includeMarginsId =
                if (DeviceCapabilities.isFoldableOrLargeScreen(requireActivity())) R.dimen.config_iam_dialogHeight_tablet
                else if (DeviceCapabilities.usesPortraitLayout(requireActivity())) R.dimen.config_iam_dialogHeight
                else when (DeviceCapabilities.getScreenOrientation(requireActivity())) {
                    Configuration.ORIENTATION_PORTRAIT -> R.dimen.config_iam_dialogHeight
                    Configuration.ORIENTATION_LANDSCAPE -> return@let super.getWindowHeight()
                    else -> R.dimen.config_iam_dialogHeight
                }

            // getDimension returns pixels as a float, and toInt truncates it. For example, 512.75
            // becomes 512.
            resources.getDimension(includeMarginsId).toInt()
        } ?: super.getWindowHeight()
    }

    /**
     * Uses the same cascade as getWindowHeight, except that landscape gets its own width dimen
     * instead of the base class value.
     */
    override fun getWindowWidth(): Int {
        return activity?.let {
            val includeMarginsId = if (DeviceCapabilities.isFoldableOrLargeScreen(this.requireActivity()))
                R.dimen.config_iam_dialogWidth_tablet
            else if (DeviceCapabilities.usesPortraitLayout(this.requireActivity()))
                R.dimen.config_iam_dialogWidth
            else when( DeviceCapabilities.getScreenOrientation(this.requireActivity())) {
                Configuration.ORIENTATION_PORTRAIT -> R.dimen.config_iam_dialogWidth
                Configuration.ORIENTATION_LANDSCAPE -> R.dimen.config_iam_dialogWidth_landscape
                else -> R.dimen.config_iam_dialogWidth
            }
            resources.getDimension(includeMarginsId).toInt()
        } ?: super.getWindowWidth()
    }

    /**
     * The title bar is removed at creation, before the fragment's view is set as the window
     * content, which is when a window still accepts feature requests.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView =  inflater.inflate(R.layout.iam_dialog_fragment, container, false)
        val image: ImageView = rootView.findViewById(R.id.iam_modal_image)
        // Uses the same cascade as the window size, so the banner shape matches the window.
        // requireActivity throws if the fragment is not attached.
        val imageToUse =
            if (DeviceCapabilities.isFoldableOrLargeScreen(requireActivity())) R.drawable.banner_iam_tablet
            else if (DeviceCapabilities.usesPortraitLayout(requireActivity())) R.drawable.banner_iam_portrait
            else when (DeviceCapabilities.getScreenOrientation(requireActivity())) {
                Configuration.ORIENTATION_PORTRAIT -> R.drawable.banner_iam_portrait
                Configuration.ORIENTATION_LANDSCAPE -> R.drawable.banner_iam_landscape
                else -> R.drawable.banner_iam_portrait
            }
        // A null theme loads the drawable without theme attributes.
        image.setImageDrawable(resources.getDrawable(imageToUse, null))

        val gotit = rootView.findViewById<View>(R.id.iam_got_it)
        gotit.setOnTapListener { onGotItClicked(it) }

        val learnMore = rootView.findViewById<View>(R.id.iam_learn_more)
        learnMore.setOnTapListener { onLearnMoreClicked(it) }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done once the dialog exists. Touches outside the window no longer close the modal.
        dialog?.setCanceledOnTouchOutside(false)
    }

    companion object {

        @JvmStatic
        fun newInstance(): IamDialogFragment {
            return IamDialogFragment()
        }

    }
}
