package com.dalvoza.androidsdk.ui.fragments

import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions

/**
 * Base for web view fragments that run online signing. Host callbacks go through
 * IOnlineSigningApiFragment.
 */
internal abstract class OnlineSigningApiFragment : WebViewFragment() {

    /**
     * Contract the host implements. It extends IDSMIFragment, so any host that implements it also
     * meets the core fragment contract.
     */
    internal interface IOnlineSigningApiFragment : DSMIFragment.IDSMIFragment {

        fun cacheSigningRenderTelemetryEvent(renderStartTimeMillis: Long)
        fun signingFinished()
        fun signingDeclined()
        fun signingCanceled()
        fun signingFailedAccessCode()
        fun signingSignatureOrInitialsAdopted()
        fun signingCanDeclineChanged(canDecline: Boolean)
        fun updateMenuOptions()
        fun restartSigning(fragment: OnlineSigningFragment)
        fun signingDeclineRequested(declineOptions: SigningApiDeclineOptions?)
        fun signingFoundFormFields(fragment: OnlineSigningFragment)
        fun signingAdoptSignatureOrInitials(fragment: OnlineSigningFragment, signingApiAdoptSignatureTabDetails: AdoptSignatureTabDetails?)
        /**
         * Present the consumer disclosure review screen, so the signer can read the disclosure
         * and decide if they want to consent.
         *
         * @param fragment OnlineSigningFragment
         * @param consumerDisclosure SigningApiConsumerDisclosure consumer disclosure to present to signer
         */
        fun signingConsumerDisclosureConsentRequested(fragment: OnlineSigningFragment, consumerDisclosure: SigningApiConsumerDisclosure?)

        /**
         * Ask the signer to enter his email for in-person signing.
         *
         * @param fragment OnlineSigningFragment
         */
        fun signingInPersonSignerEmailRequested(fragment: OnlineSigningFragment)

        /**
         * Finish the signing process.
         *
         * @param errorMessage String or `null` if we want to finish signing without any errors
         */
        fun finishSigningWithError(errorMessage: String?)
    }

    /**
     * Tab kinds the signing API can report. NONE is declared first, so its ordinal is 0 and it
     * sorts before every other kind.
     */
    enum class DSSigningApiTabType {
        NONE,
        SIGN_HERE,
        INITIAL_HERE,
        FULL_NAME,
        DATE_SIGNED,
        TEXT_MULTILINE,
        CHECKBOX,
        COMPANY,
        TITLE
    }
}
