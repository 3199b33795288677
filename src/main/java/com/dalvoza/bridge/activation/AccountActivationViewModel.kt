/*
 * Creates the local record for a newly activated account and reports the creation to analytics.
 * createAccount builds a new-user User that holds the temporary code, initializes the user
 * database under activationTag and records accepted terms version 1.0. It then calls
 * trackAccountCreated, which sends one event each to the general, Firebase, AppsFlyer and
 * Optimizely trackers.
 */
package com.dalvoza.bridge.activation

import app.analytics.DsAnalytics
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.User
import dagger.hilt.android.lifecycle.HiltViewModel
import analytics.events.AnalyticsData
import analytics.events.AppsFlyerData
import analytics.events.FirebaseData
import analytics.events.OptimizelyData
import app.prefs2.SharedPrefsFactory
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import java.util.Date
import java.util.UUID
import javax.inject.Inject

@HiltViewModel
class AccountActivationViewModel @Inject constructor(
    private val analytics: DsAnalytics
) : ViewModel() {

    private fun trackAccountCreated(user: User) {
        val map = hashMapOf<AnalyticsProperty, String>()
        // Account_Id is left out of the map when accountIDInt is null.
        user.accountIDInt?.let { accountId ->
            map[AnalyticsProperty.Account_Id] = accountId
        }

        // Source is the ChromeOS device string on Chromebooks and "WebView" everywhere else.
        if (DSUtil.isChromeOS()) {
            map[AnalyticsProperty.Source] = DSUtil.getChromeBookString()
        } else {
            map[AnalyticsProperty.Source] = "WebView"
        }

        // This bundle only feeds the Firebase event; the general event uses the property map
        // instead.
        val bundle = Bundle()
        bundle.putString("Category", "Account_Creation")
        analytics.trackEvent(AnalyticsData(AnalyticsEvent.Account_Created, FeatureArea.Account_Creation, map))
        analytics.trackFirebaseEvent(FirebaseData("Account_Created", bundle))
        analytics.trackAppsFlyerEvent(AppsFlyerData("Account Created"))
        analytics.trackOptimizelyEvent(OptimizelyData("account_created"))
    }

    /**
     * Runs synchronously on the caller's thread, database initialization included, and returns the
     * same User instance it tracked.
     */
    fun createAccount(code: String): User {
        val newUser = User(null, null, null, UUID.fromString("00000000-0000-0000-0000-000000000000"), null, UUID.fromString("00000000-0000-0000-0000-000000000000"), true, Date(), null)
        newUser.mTemporaryCode = code
        newUser.m_IsNewUser = true

        UserDB.initializeNewDB(newUser, activationTag)

        val context = DSApplication.getInstance()
        SharedPrefsFactory.generalSettingsStore(context)
            .setCurrentAcceptedTermsVersion(1.0f)

        trackAccountCreated(newUser)

        return newUser
    }

}
