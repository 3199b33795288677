/*
 * Decides whether sonic branding may play for an account from the SONIC_BRANDING flag, and plays a
 * raw sound resource looked up by name.
 */
package app.ui3

import android.content.Context
import android.media.MediaPlayer
import com.airbnb.lottie.LottieAnimationView
import com.dalvoza.config.models.SonicBranding
import com.dalvoza.core.data.account.Account
import app.config.AppSettings
import app.config.FeatureFlag2
import app.config3.EventHandler
import app.config3.Matcher2
import app.util4.containsIgnoreCase

object SonicBrandingPlayer {

    @JvmStatic
    fun isSonicBrandingAllowed(dsFeature: EventHandler, dsVersion: Matcher2, account: Account?): Boolean {
        val sonicBrandingValue = dsFeature.parse(FeatureFlag2.SONIC_BRANDING, SonicBranding::class.java)
        return sonicBrandingValue?.run {
            // All five conditions must hold; a null account is checked with an empty distributor
            // code and with the text null as its plan id.
            isEnabled && isSoundsEnabled && dsVersion.matches(AppSettings.appVersion, minAppVersion) && distributorCodesAllowed.containsIgnoreCase(
                account?.distributorCode ?: ""
            ) && !planIdsNotAllowed.contains(account?.run {
                currentBillingPlanId
            }.toString())
        } ?: false
    }

    @JvmStatic
    fun playRawSound(context: Context, animationView: LottieAnimationView, raw: String?) {
        // A null name or one with no raw resource (id 0) returns without playing; each player
        // releases itself when playback completes.
        val resourceId = context.resources.getIdentifier(raw ?: return, "raw", context.packageName)
        if (resourceId == 0) return
        MediaPlayer.create(animationView.context, resourceId)?.apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }
}
