/*
 * Assembles the web sign-up query from the user's name, email and country plus fixed distributor,
 * OAuth and referrer values. It reads environment, host, feature-flag, session and settings state
 * from global singletons. Names, email and the fixed values are URL-encoded as UTF-8, while the
 * country code, subscribed flag and region are appended as given. The result is returned as a
 * StringBuilder, so a caller can keep appending to it.
 */
package com.dalvoza.onboarding

import android.text.TextUtils
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.billing.BillingConfig
import com.google.gson.JsonObject
import app.config.AppSettings
import app.config.FeatureFlag
import app.session2.SessionState
import storage.prefs.UserSessions
import app.envelope.CountryUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Helper class to build the signup url
 *
 */
object SignUpUrlBuilder {

    /**
     * Build the query part of the signup url.
     *
     * @param firstName   user first name
     * @param lastName    user last name
     * @param email       user email
     * @param countryCode country code
     * @param subscribed  whether the user subscribes
     *
     * @return Formatted query StringBuilder.
     */
    @Throws(UnsupportedEncodingException::class)
    fun buildSignUpQuery(
        firstName: String,
        lastName: String,
        email: String,
        countryCode: String,
        subscribed: Boolean
    ): StringBuilder {
        val builder = StringBuilder()
        builder.append("signup.forename=")
        // URLEncoder uses form encoding, so "a b" becomes a+b and an @ in the email becomes %40.
        builder.append(URLEncoder.encode(firstName, "utf-8"))
        builder.append("&signup.surname=")
        builder.append(URLEncoder.encode(lastName, "utf-8"))
        builder.append("&signup.email=")
        builder.append(URLEncoder.encode(email, "utf-8"))

        builder.append("&signup.billing_address.country=")
        // Appended unencoded, so the code must already be URL-safe.
        builder.append(countryCode)

        // empty billing address fields
        builder.append("&signup.billing_address.address_1=")
        // Each billing field is sent with an empty value, for example
        // &signup.billing_address.city= with nothing after it.
        builder.append("")
        builder.append("&signup.billing_address.city=")
        builder.append("")
        builder.append("&signup.billing_address.state_province=")
        builder.append("")
        builder.append("&signup.billing_address.postal_code=")
        builder.append("")

        val json = JsonObject()
        json.addProperty("country", countryCode)

        builder.append(URLEncoder.encode(json.toString(), "utf-8"))

        builder.append("&signup.subscribed=")
        builder.append(subscribed)
        builder.append("&region=")
        // The DEMO and STAGE environments always send NA; elsewhere the region comes from the
        // country code and must be non-null.
        val region: String = if (DSUtil.getEnvironment() == "DEMO" ||
            DSUtil.getEnvironment() == "STAGE"
        ) "NA" else CountryUtils.getRegionCode(countryCode)!!

        builder.append(region)
        builder.append("&distributor.code=")
        builder.append(URLEncoder.encode("DocuSignIt", "utf-8"))
        builder.append("&distributor.plan_id=")
        // The plan id is the default plan of the rest host saved in the host store.
        builder.append(URLEncoder.encode(BillingConfig.getPlanId(UserSessions.getHostStore(DSApplication.getInstance()).getRestHost()), "utf-8"))
        builder.append("&client_id=")
        builder.append(URLEncoder.encode("YOUR_OAUTH_CLIENT_ID", "utf-8"))
        builder.append("&redirect_uri=")
        builder.append(URLEncoder.encode("https://www.app.example/applanding/account-activated", "utf-8"))
        builder.append("&scope=")
        builder.append(URLEncoder.encode("signature extended dtr models_read public_dms_document_read user_read service_protection_api", "utf-8"))

        //signup parameters
        builder.append("&signup_redirect_uri=")
        builder.append(URLEncoder.encode("docusign://oauth/signup", "utf-8"))

        // A fixed value that is already URL-safe, so it is not encoded.
        builder.append("&response_type=code")
        builder.append("&referrer.code=")
        builder.append(URLEncoder.encode("Android", "utf-8"))

        // service protection token, if enabled
        if (DSApplication.getInstance().dsFeature.isValid(FeatureFlag.ENABLE_SIGNUP_SP_TOKEN)) {
            val sessionState = SessionState
            // Appended only when the flag is valid and the session's userId is non-empty, and it
            // is not URL-encoded.
            if (sessionState.userId.isNotEmpty()) {
                builder.append("&service_protection_token=")
                builder.append(sessionState.userId)
            }
        }

        val settings = AppSettings
        // isEmpty covers both null and "", so the referrer name is sent only when an advertising
        // id exists.
        if (!TextUtils.isEmpty(settings.advertisingId)) {
            builder.append("&referrer.name=")
            builder.append(URLEncoder.encode(settings.advertisingId, "utf-8"))
        }
        return builder
    }
}
