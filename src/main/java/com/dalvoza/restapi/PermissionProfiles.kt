/*
 * Fetches a user's settings for their account from the REST host and reports them through
 * IResponse. isDocumentUploadDisabled builds a service from the Retrofit instance made at
 * construction and adds headers built from the user's token. It then subscribes on an IO thread
 * and delivers success or error on the main thread.
 */
package com.dalvoza.restapi

import android.content.Context
import android.content.Intent

import com.dalvoza.core.data.user.User
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.network.client.ApiClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import storage.prefs.UserSessions

import java.util.HashMap

class PermissionProfiles(val context: Context) {

    /**
     * The host is read only once, here, so a later host change needs a new instance.
     */
    private val retrofit = ApiClient(UserSessions.getHostStore(context).getRestHost()).retrofit

    fun isDocumentUploadDisabled(user: User, callback: IResponse) {
        listSettings(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.success(it!!) }, { callback.error(it.message) })

    }

    private fun listSettings(user: User): Single<PermissionProfilesResp> {
        return createService()
                .getSettings(getHeaders(user), user.accountID.toString(), user.userID.toString())
    }

    private fun createService(): PermissionProfilesApi {
        return retrofit.create(PermissionProfilesApi::class.java)
    }

    private fun getHeaders(user: User): Map<String, String> {

        val headers = HashMap<String, String>()

        val authToken = user.oAuthToken

        // Without a usable token, ask the app to launch re-login
        if (authToken == null || authToken.mToken == null) {
            FirebaseCrashlytics.getInstance().log("${TAG}User AuthToken is null hence trying to launch Re-Login")
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN"))
        } else {
            // A token type of Bearer and a token of abc give the value Bearer abc.
            headers["Authorization"] = authToken.mTokenType + " " + authToken.mToken
        }

        // These are added on both paths, so a missing token still sends a request, with only these
        // two headers.
        headers["X-DocuSign-PrettyPrint"] = "false"
        headers["Accept"] = "application/json"

        return headers
    }

    /**
     * Callback pair for isDocumentUploadDisabled. One of the two runs per call, on the main
     * thread.
     */
    interface IResponse {
        fun error(errorResponse: String?)
        fun success(success: PermissionProfilesResp)
    }

    companion object {
        private val TAG = PermissionProfiles::class.java.simpleName
    }

}
