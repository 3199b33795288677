/*
 * Shows the screen after signing: a title chosen by whether the document was also shared and, when
 * an injected feature flag is on and either stored figure is nonzero, wood and water figures with
 * an info button that opens a dialog or a bottom sheet. Callers build the launch intent through
 * createIntent or newIntent, and onCreate reads those extras back. Done and Back both send an
 * analytics event carrying the launch source, then finish with RESULT_OK.
 */
package com.dalvoza.ink

import app.analytics.FeatureArea as AnalyticsCategory
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui3.SonicBrandingPlayer
import com.airbnb.lottie.LottieAnimationView
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import app.config3.EventHandler
import app.config3.Matcher2
import dagger.hilt.android.AndroidEntryPoint
import app.config.FeatureFlag
import app.signing.ui.ForestsBottomSheet
import app.signing.ui.ForestsDialogFragment
import app.prefs2.SharedPrefsFactory
import java.text.DecimalFormat
import javax.inject.Inject

@AndroidEntryPoint
class SignAndReturnPostSigningActivity : Hilt_SignAndReturnPostSigningActivity() {
    @Inject
    lateinit var dsFeature: EventHandler

    @Inject
    lateinit var dsVersion: Matcher2

    /**
     * Launch source taken from the intent extra and kept so Done and Back can report it; it is
     * empty when the extra is missing.
     */
    private var source = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_and_return_post_signing)
        val activity = this
        (findViewById<View?>(R.id.sign_and_return_post_signing_done) as Button).setOnClickListener(
            View.OnClickListener { onDoneClicked(activity, it) })
        val titleView = findViewById<View?>(R.id.sign_and_return_post_signing_title) as TextView
        val environmentLayout =
            findViewById<View?>(R.id.sign_and_return_post_signing_environment_layout) as ViewGroup
        val subtitleLeft =
            findViewById<View?>(R.id.sign_and_return_post_signing_subtitle_left) as TextView?
        val subtitleRight =
            findViewById<View?>(R.id.sign_and_return_post_signing_subtitle_right) as TextView?
        val environmentInfoImage =
            findViewById<View?>(R.id.sign_and_return_post_signing_environment_info_image) as ImageView
        val woodReport =
            findViewById<View?>(R.id.sign_and_return_post_signing_wood_report) as TextView?
        val waterReport =
            findViewById<View?>(R.id.sign_and_return_post_signing_water_report) as TextView?
        val woodLbs = SharedPrefsFactory.generalSettingsStore(applicationContext).getEnvironmentalWoodTons()
        val waterGallons = SharedPrefsFactory.generalSettingsStore(applicationContext).getEnvironmentalWaterGallons()
        // The IsSignedAndShared extra picks the title; a missing extra counts as false, which
        // gives the plain signed message.
        titleView.text =
            if (intent.getBooleanExtra("IsSignedAndShared", false)) getString(R.string.Signing_you_have_signed_and_shared) else getString(
                R.string.Signing_you_have_signed
            )
        source = intent.getStringExtra("Source") ?: ""
        // The block shows only when the flag is on and at least one figure is nonzero; when both
        // are zero, the layout and the left subtitle are hidden and the right subtitle is shown
        // instead.
        if (dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_ENVIRONMENTAL_DATA) && (woodLbs != 0f || waterGallons != 0f)) {
            environmentLayout.visibility = View.VISIBLE
            subtitleLeft?.visibility = View.VISIBLE
            subtitleRight?.visibility = View.GONE
            environmentInfoImage.setOnClickListener(View.OnClickListener {
                onEnvironmentInfoClicked(
                    activity,
                    it
                )
            })
            // Truncating to Int and integer-dividing by a billion gives zero below one billion.
            // For example, 45000f goes through formatWholeNumber to "45,000", while 2.5e9f
            // saturates toInt at 2147483647, divides to 2, and takes the billion string with 2.5.
            if (woodLbs.toInt() / BILLION == 0) {
                val lbs = formatWholeNumber(woodLbs)
                woodReport?.text = getString(R.string.Signing_metrics_of_wood_lb, lbs)
            } else {
                woodReport?.text =
                    getString(R.string.Signing_metrics_of_wood_billion_lb, woodLbs / BILLION)
            }
            // Same billion split as the wood figure, applied to the water figure.
            if (waterGallons.toInt() / BILLION == 0) {
                val gallons = formatWholeNumber(waterGallons)
                waterReport?.text = getString(R.string.Signing_metrics_of_water_gallons, gallons)
            } else {
                waterReport?.text =
                    getString(R.string.Signing_metrics_of_water_billion_gallons, waterGallons / BILLION)
            }
        } else {
            environmentLayout.visibility = View.GONE
            subtitleLeft?.visibility = View.GONE
            subtitleRight?.visibility = View.VISIBLE
        }
    }

    /**
     * Plays the Lottie sound when sonic branding is enabled and allowed.
     */
    override fun onResume() {
        super.onResume()
        // Both the stored sign-sound setting and the branding check on the injected handlers and
        // current account must pass; because this runs on every resume, the sound can play again
        // each time the screen returns.
        if (SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getIsSignSoundAllowed()
            && SonicBrandingPlayer.isSonicBrandingAllowed(dsFeature, dsVersion, DSApplication.getInstance().account)) {
            val animationView =
                findViewById<View?>(R.id.sign_and_return_post_signing_animationView) as LottieAnimationView
            SonicBrandingPlayer.playRawSound(
                this, animationView, "2131951639"
            )
        }
    }

    /**
     * Back logs "Back" but returns the same RESULT_OK and empty Intent as Done, so the caller
     * cannot tell them apart by result.
     */
    public override fun onBackPressed() {
        trackEvent("Back", source)
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * If DecimalFormat throws, the Float is truncated toward zero with no grouping, so 12345.9f
     * becomes "12345".
     */
    private fun formatWholeNumber(amount: Float): String {
        var formatted: String
        try {
            // DecimalFormat("#,###") drops the fractional digits and groups thousands
            formatted = DecimalFormat("#,###").format(amount)
        } catch (e: Exception) {
            // Fall back to the truncated whole number
            formatted = amount.toInt().toString()
        }
        return formatted
    }

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context, signedAndShared: Boolean,
            source: String
        ): Intent {
            // newIntent only delegates, so both builders produce identical intents.
            return createIntent(context, signedAndShared, source)
        }

        @JvmField
        val TAG: String = SignAndReturnPostSigningActivity::class.java.simpleName
        private const val BILLION = 1000000000

        fun createIntent(
            context: Context, signedAndShared: Boolean,
            source: String
        ): Intent {
            // These extra keys must match the ones onCreate reads; renaming one side silently
            // falls back to false for the title and an empty source.
            val intent = Intent(context, SignAndReturnPostSigningActivity::class.java)
            intent.putExtra("forceOverrideDialogWidth", true)
            intent.putExtra("IsSignedAndShared", signedAndShared)
            intent.putExtra("Source", source)
            return intent
        }

        /**
         * Reports "Done" with the source saved in onCreate, then closes with RESULT_OK.
         */
        private fun onDoneClicked(activity: SignAndReturnPostSigningActivity, v: View?) {
            activity.trackEvent("Done", activity.source)
            activity.setResult(RESULT_OK, Intent())
            activity.finish()
        }

        /**
         * The dialog fragment is used only on large screens whose display height exceeds the
         * normal540 dimension in pixels; everything else, including large screens at or below that
         * height, gets the bottom sheet.
         */
        private fun onEnvironmentInfoClicked(activity: SignAndReturnPostSigningActivity, v: View?) {
            if (DSUtil.isLargeScreen(activity.applicationContext)
                && activity.resources.displayMetrics.heightPixels >
                activity.resources.getDimensionPixelSize(R.dimen.normal540)
            ) {
                activity.showForestsDialog()
            } else {
                activity.showStandardDialog()
            }
        }
    }

    fun showForestsDialog() {
        val dialog = ForestsDialogFragment()
        dialog.show(
            supportFragmentManager,
            "DocuSignForForestsDialogFragment"
        )
    }

    fun showStandardDialog() {
        val dialog = ForestsBottomSheet()
        dialog.show(supportFragmentManager, ForestsBottomSheet.TAG)
    }

    /**
     * Both Done and Back send AnalyticsEvent.Done in the Signing category; only the Action
     * property tells them apart, and the LinkedHashMap keeps Action before Source.
     */
    private fun trackEvent(action: String, source: String) {
        val properties: MutableMap<AnalyticsProperty, String> =
            LinkedHashMap()
        properties[AnalyticsProperty.Action] = action
        properties[AnalyticsProperty.Source] = source
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(AnalyticsEvent.Done, AnalyticsCategory.Signing, properties)
    }
}
