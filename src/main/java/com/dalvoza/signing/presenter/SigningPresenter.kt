package com.dalvoza.signing.presenter

import android.view.View
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.signing.ui.view.fragment.SigningView

/**
 * What the signing screen's layouts (fragment_signing and its tool tip) and its host call on the
 * signing fragment: page navigation, responsive view, reload and the pre-finish save.
 */
interface SigningPresenter {
    fun requestAdoptSignatureTabDetails(signatureTabCallback: SigningView.ValueCallback<AdoptSignatureTabDetails?>)

    fun clearResponsiveDefault()

    fun setResponsiveEnabled(enabled: Boolean)

    fun setResponsiveSigning(withResponsive: Boolean)

    fun onNavigateNextRequested()

    fun onNavigatePreviousRequested()

    fun reload()

    fun requestPreFinishSave(view: View)

    fun clearFinishedFlag()

    /** The web view switch of fragment_signing turns the responsive (mobile-friendly) view on or off. */
    fun onWebViewSwitchChanged(checked: Boolean) {
        setResponsiveEnabled(checked)
    }

    /** The tool tip's action button moves the signer on to the next field. */
    fun onActionClicked() {
        onNavigateNextRequested()
    }
}
