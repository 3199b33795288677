/*
 * Shows a non-cancelable, untitled confirmation dialog after remote signing, and on resume may
 * play a branded sound tied to its Lottie animation view. Playback needs three checks to pass in
 * order: the fragment has a view, the general settings store allows sign sounds, and
 * SonicBrandingPlayer.isSonicBrandingAllowed accepts the application's feature, version and
 * account objects.
 */
package com.dalvoza.ink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs2.SharedPrefsFactory
import app.ui3.SonicBrandingPlayer
import com.airbnb.lottie.LottieAnimationView
import com.dalvoza.common.DSApplication
import com.dalvoza.core.ui.rewrite.SizedDialogFragment

class RemoteSigningSuccessDialog : SizedDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.Theme_DocuSign_Light_Dialog)
        // Back presses and taps outside the dialog do not dismiss it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.remote_signing_success_confirmation_dialog, container, false)
    }

    /**
     * This runs on every resume, so the sound can play again each time the dialog returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()

        val view = view

        if (view != null) {
            val currentUserId = DSApplication.getInstance()
            if (SharedPrefsFactory.generalSettingsStore(currentUserId).getIsSignSoundAllowed()) {
                if (SonicBrandingPlayer.isSonicBrandingAllowed(DSApplication.getInstance().dsFeature, DSApplication.getInstance().dsVersion, DSApplication.getInstance().account)) {
                    // A detached fragment has no context, and then nothing plays.
                    context?.let {
                        val animationView: LottieAnimationView = view.findViewById(R.id.sign_success_confirmation_animationView)
                        SonicBrandingPlayer.playRawSound(it, animationView, "2131951639")
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = RemoteSigningSuccessDialog::class.java.simpleName

        @JvmStatic
        fun newInstance(): RemoteSigningSuccessDialog {
            return RemoteSigningSuccessDialog()
        }
    }
}
