package com.dalvoza.onboarding

import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R

/**
 * The legal texts of the sign-up and e-mail verification screens. OnboardingSignUp sets the
 * country chosen on its form before it builds its links: the terms and privacy labels are the
 * titles of the pages those links open (UrlHelper), and the format strings hold them where the
 * screen makes them clickable. Where the form asks for no marketing opt-in (no country, US or MX,
 * as OnboardingSignUp decides), the terms text also tells of the marketing e-mails.
 */
object LegalLinks {

    private var countryCode: String = ""

    @JvmStatic
    fun setCountryCode(countryCode: String) {
        this.countryCode = countryCode
    }

    @JvmStatic
    fun getTermsText(): String =
        DSApplication.getInstance().getString(R.string.terms_and_conditions_activity_label)

    @JvmStatic
    fun getPrivacyText(): String =
        DSApplication.getInstance().getString(R.string.General_PrivacyPolicy)

    /** Takes the create-account button's label, the terms label and the privacy label. */
    @JvmStatic
    fun getTermsFormatRes(): Int =
        if (countryCode.isEmpty() || countryCode.equals("US", ignoreCase = true) ||
            countryCode.equals("MX", ignoreCase = true)
        ) {
            R.string.onboarding_terms_format_marketing
        } else {
            R.string.onboarding_terms_format
        }

    @JvmStatic
    fun getGdprText(): String =
        DSApplication.getInstance().getString(R.string.onboarding_gdpr_preferences)

    /** Takes the preference-centre label that getGdprText gives. */
    @JvmStatic
    fun getOptInFormatRes(): Int = R.string.onboarding_opt_in_format

    /** The e-mail verification screen's line holding its resend and change-email links. */
    @JvmStatic
    fun text(): String {
        val context = DSApplication.getInstance()
        return context.getString(
            R.string.onboarding_resend_or_change_email,
            context.getString(R.string.resend_email),
            context.getString(R.string.change_email)
        )
    }
}
