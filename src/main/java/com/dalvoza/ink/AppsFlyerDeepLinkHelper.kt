package com.dalvoza.ink

import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult

/**
 * The AppsFlyer deep link that opened the app: its deep link value goes to the callback, and a
 * link that was not found or failed to resolve is reported as failed.
 */
object AppsFlyerDeepLinkHelper {

    interface AppsFlyerDeepLinkCallback {
        fun onDeepLinkValueFound(deepLinkValue: String)

        fun onDeepLinkFailed()
    }
}

/**
 * Subscribes the callback to AppsFlyer's deep link result of this launch.
 */
fun subscribeToAppsFlyerDeepLink(callback: AppsFlyerDeepLinkHelper.AppsFlyerDeepLinkCallback) {
    AppsFlyerLib.getInstance().subscribeForDeepLink { result ->
        val deepLinkValue = result.deepLink?.deepLinkValue
        if (result.status == DeepLinkResult.Status.FOUND && deepLinkValue != null) {
            callback.onDeepLinkValueFound(deepLinkValue)
        } else {
            callback.onDeepLinkFailed()
        }
    }
}
