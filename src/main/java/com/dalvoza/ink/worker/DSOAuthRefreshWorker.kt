/*
 * Refreshes an expired OAuth access token and swaps the app's session to the result, either at
 * once through startTokenRefresh or later as a WorkManager job set up by scheduleTokenRefresh and
 * run by doWork. Both paths wrap exchangeRefreshToken in the Completable from
 * refreshTokenObservable. That method calls the account server synchronously, rewrites the stored
 * session, then logs out (and back in on success) through SessionBridge, and signals completion or
 * error only from that bridge's callback. The shared tokenRefreshing flag lets startTokenRefresh's
 * subscriber tell whether the exchange it started has finished. On failure, an expired token is
 * replaced by an AccessToken carrying an error, and a relogin broadcast is sent when an activity
 * is showing.
 */
package com.dalvoza.ink.worker

import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.Constraints
import app.analytics.AnalyticsEvent
import app.analytics.FeatureArea
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import app.session.SessionBridge
import storage.prefs.UserSessions
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.AccessToken
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.R
import com.dalvoza.restapi.models.AccountServerException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import rx.Completable
import rx.CompletableSubscriber
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * WorkManager entry point; the companion holds the refresh logic, which startTokenRefresh also
 * uses without going through WorkManager.
 */
@Deprecated(message = "")
class DSOAuthRefreshWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    companion object {
        private val TAG: String = DSOAuthRefreshWorker::class.java.simpleName

        /**
         * Exposed as a plain static field, so Java code can read and write it directly. In this
         * file it goes to true in startTokenRefresh, to false when exchangeRefreshToken finishes
         * while it is non-null, and back to null in startTokenRefresh's subscriber.
         */
        @JvmField
        var tokenRefreshing: Boolean? = null

        @JvmStatic
        fun refreshTokenObservable(
            context: Context,
            user: User,
            oAuthToken: AccessToken?
        ): Completable {
            // The blocking exchange runs on whatever thread subscribes, so callers pick the thread
            // with subscribeOn; doWork adds none and so runs it on the worker's own thread.
            return Completable.create { emitter ->
                emitter.let { exchangeRefreshToken(oAuthToken, user, context, it) }
            }
        }

        /**
         * Request new [AccessToken] for oAuth. This is a sync request, should always be called from a worker thread.
         * If token exchange fails, the user's expired token is replaced by one carrying the error.
         */
        private fun exchangeRefreshToken(
            token: AccessToken?,
            user: User,
            context: Context,
            completableEmitter: CompletableSubscriber
        ) {
            // A var captured by the SessionBridge callbacks; each branch reassigns it before
            // calling the bridge, so onComplete installs the refreshed or error-marked user rather
            // than the original argument.
            var currentUserHolder = user
            if (token != null) {
                // Read from the old token before the call and copied onto the new or error token
                // afterwards, so the replacement keeps the same authenticator.
                val authenticator = token.authenticator
                try {
                    // get() blocks until the server answers; an AccountServerException goes to the
                    // first catch, and any other Exception goes to the generic one.
                    val currentUser = ForkliftResults.from(
                        DataAccessFactory
                            .getFactory()
                            .accountServerManager(false)
                            .refreshAccessToken(
                                currentUserHolder,
                                token
                            )
                    ).get()
                    FirebaseCrashlytics.getInstance().log("${TAG}Refresh token is success")

                    currentUserHolder = currentUser
                    currentUser.oAuthToken?.authenticator = authenticator
                    // The session store is touched only when the app already has a current user,
                    // and the old entry is removed before the new one is saved; without a current
                    // user the login below still runs.
                    DSApplication.getInstance().currentUser?.let {
                        UserSessions.removeUser(context, it)
                        UserSessions.saveUserSession(context, currentUser)
                    }
                    // Completion is signalled only from onComplete, so a subscriber sees success
                    // only after the logout and login have finished.
                    SessionBridge.logOutThenLogin(
                        context,
                        currentUser,
                        loginCallback = object : SessionBridge.LoginCallback {
                            override fun onComplete() {
                                DSApplication.getInstance().setCurrentUser(currentUserHolder)
                                // The disclosure fetch runs on the io scheduler and nothing waits
                                // for it; onCompleted below fires without waiting for its result.
                                if (!DSUtil.isOfflineModeActive(context)) {
                                    DSUtil.userHasDownloadedTemplatesSingle()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(Schedulers.io())
                                        .subscribe(object : SingleSubscriber<Boolean>() {
                                            override fun onSuccess(hasOfflineTemplates: Boolean?) {
                                                // A null or false result skips the fetch.
                                                if (hasOfflineTemplates != null && hasOfflineTemplates) {
                                                    try {
                                                        FirebaseCrashlytics.getInstance().log(
                                                            "${TAG}Found Offline Templates and getting latest Consumer Disclosure"
                                                        )
                                                        // The result is discarded, and the request is made
                                                        // with the user argument rather than the refreshed
                                                        // user object.
                                                        ForkliftResults.from(
                                                            DataAccessFactory
                                                                .getFactory()
                                                                .accountManager(false)
                                                                .getUserConsumerDisclosure(user)
                                                        )
                                                            .get()
                                                    } catch (e: Exception) {
                                                        // A failed fetch is only logged; it does not affect
                                                        // the refresh outcome already being signalled.
                                                        FirebaseCrashlytics.getInstance().log(TAG +
                                                                "Exception in getConsumerDisclosures API call"
                                                        )
                                                    }
                                                }
                                            }

                                            override fun onError(e: Throwable) {
                                                FirebaseCrashlytics.getInstance().log(
                                                    TAG + "DBException, Could not check for downloaded templates"
                                                )
                                            }
                                        })
                                }
                                // The flag is reset only when non-null, so a refresh started from
                                // doWork while the flag is null leaves it null.
                                if (tokenRefreshing != null) {
                                    tokenRefreshing = false
                                }
                                completableEmitter.onCompleted()
                            }
                        })
                } catch (e: AccountServerException) {
                    // Anything thrown inside this block is only logged by onFailure below; the
                    // emitter is signalled solely from the logout callback inside it.
                    runCatching {
                        // A null error becomes the unrecoverable constant's name, and other errors
                        // are lowercased before lookup. For example, "LOGIN_REQUIRED" becomes
                        // "login_required" and resolves to AccessToken.Error.login_required, while
                        // "foo" fails valueOf and falls back to unrecoverable.
                        val strError = if (e.error == null) {
                            AccessToken.Error.unrecoverable.toString()
                        } else {
                            e.error.lowercase()
                        }
                        // An error string that matches no constant counts as unrecoverable too.
                        val error = runCatching { AccessToken.Error.valueOf(strError) }
                            .getOrDefault(AccessToken.Error.unrecoverable)
                        AppLog.logErrorAtThrowable(
                            101, TAG, "ASE in oauth refresh service", e
                        )
                        AppLog.logError(
                            TAG, "AccountServerException in DSOAuthRefreshWorker " +
                                    "exchangeRefreshTokenCompletable: $strError" +
                                    " with message ${e.message}"
                        )
                        // applyTokenError changes the same user instance in place, and only if its
                        // token has expired; the error token carries the server's errorMessage.
                        val currentUser = applyTokenError(
                            user,
                            AccessToken(error, e.errorMessage)
                        )
                        currentUserHolder = currentUser
                        currentUser.oAuthToken?.authenticator = authenticator
                        DSApplication.getInstance().currentUser?.let {
                            UserSessions.removeUser(context, it)
                            UserSessions.saveUserSession(context, currentUser)
                        }
                        // Unlike the success path, this only logs out; onError is delivered with
                        // the original AccountServerException once the logout completes.
                        SessionBridge.logOutWithListener(
                            context,
                            object : SessionBridge.LogoutCallback {
                                override fun onComplete() {
                                    DSApplication.getInstance().setCurrentUser(currentUserHolder)
                                    if (tokenRefreshing != null) {
                                        tokenRefreshing = false
                                    }
                                    completableEmitter.onError(e)
                                }
                            })
                    }
                        .onFailure { throwable: Throwable ->
                            AppLog.logError(
                                TAG,
                                "Exception: ${throwable.message}"
                            )
                        }
                } catch (e: Exception) {
                    var currentUser: User
                    // A timeout maps to login_required with the re-login message. Every other
                    // exception maps to unrecoverable with the logged-out message.
                    if (EnvelopeUtils2.isTimeoutError(e)) {
                        AppLog.logErrorAtThrowable(
                            101, TAG, "Exception: TimeoutException/" +
                                    "Unable to communicate with server", e
                        )
                        AppLog.logError(
                            TAG, "Exception: TimeoutException/" +
                                    "Unable to communicate with server ${e.message}"
                        )
                        currentUser = applyTokenError(
                            user,
                            AccessToken(
                                AccessToken.Error.login_required,
                                context.getString(R.string.Oauth_Error_ReLoginForSecurityPurposes)
                            )
                        )
                    } else {
                        AppLog.logErrorAtThrowable(
                            101, TAG, "Exception in oauth refresh service", e
                        )
                        AppLog.logError(
                            TAG, "Exception in DSOAuthRefreshWorker " +
                                    "exchangeRefreshTokenCompletable with message: ${e.message}"
                        )
                        currentUser = applyTokenError(
                            user,
                            AccessToken(
                                AccessToken.Error.unrecoverable,
                                context.getString(R.string.Oauth_Error_LoggedOutForSecurityPurposes)
                            )
                        )
                    }
                    // Same sequence as the AccountServerException path: copy the authenticator,
                    // replace the stored session, log out, then report the original exception from
                    // the callback.
                    currentUserHolder = currentUser
                    currentUser.oAuthToken?.authenticator = authenticator
                    DSApplication.getInstance().currentUser?.let {
                        UserSessions.removeUser(context, it)
                        UserSessions.saveUserSession(context, currentUser)
                    }
                    SessionBridge.logOutWithListener(
                        context,
                        object : SessionBridge.LogoutCallback {
                            override fun onComplete() {
                                DSApplication.getInstance().setCurrentUser(currentUserHolder)
                                if (tokenRefreshing != null) {
                                    tokenRefreshing = false
                                }
                                completableEmitter.onError(e)
                            }
                        })
                }
            } else {
                // With no token there is no network call and no session change; the error is
                // reported at once.
                if (tokenRefreshing != null) {
                    tokenRefreshing = false
                }
                completableEmitter.onError(IllegalStateException("No access token to refresh"))
            }
        }

        /**
         * Blocks on the WorkManager query, so callers wait for it. Only the ENQUEUED state counts,
         * so a job that is already running or finished gives false. An ExecutionException or
         * InterruptedException also gives false.
         */
        private fun isRefreshEnqueued(): Boolean {
            val workManager = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
            val listenableFuture = workManager.getWorkInfosByTag("DSOAuthRefreshWorker")
            try {
                val workInfos = listenableFuture.get()
                // Any returned work info that is still enqueued makes the result true
                var enqueued = false
                // For example, states [RUNNING, ENQUEUED] give true, and [SUCCEEDED] gives false.
                for (workInfo in workInfos) {
                    enqueued = enqueued || workInfo.state == WorkInfo.State.ENQUEUED
                }
                return enqueued
            } catch (e: ExecutionException) {
            } catch (e: InterruptedException) {
            }
            return false
        }

        /**
         * Returns the same instance it was given. A null token or one that has not expired leaves
         * the user unchanged, so the error token is applied only over an expired token.
         */
        fun applyTokenError(user: User, accessTokenWithError: AccessToken): User {
            user.oAuthToken?.let {
                if (it.hasExpired()) {
                    user.oAuthToken = accessTokenWithError
                }
            }
            return user
        }

        @JvmStatic
        fun startTokenRefresh() {
            // Set before the checks below, so the flag stays true when there is no user or no
            // network and nothing is subscribed.
            tokenRefreshing = true
            FirebaseCrashlytics.getInstance().log(TAG + "starting token refresh after token expiration")
            val user: User? = DSApplication.getInstance().currentUser
            if (user != null && DSApplication.getInstance().hasNetworkAvailable()) {
                refreshTokenObservable(
                    DSApplication.getInstance(),
                    user,
                    user.oAuthToken
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : CompletableSubscriber {
                        override fun onError(e: Throwable) {
                            // Cleared on every failure. The relogin broadcast and analytics event
                            // happen only while an activity is current.
                            tokenRefreshing = null
                            if (DSApplication.getInstance().currentActivity != null) {
                                FirebaseCrashlytics.getInstance().log(
                                    "${TAG}Refresh Token failed. Launching Login screen"
                                )
                                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                    .track(
                                        AnalyticsEvent.Refresh_Token_Failed,
                                        FeatureArea.Authentication
                                    )
                                // A local broadcast reaches only receivers registered in this
                                // process for this action.
                                LocalBroadcasts.getInstance(DSApplication.getInstance()).sendBroadcast(
                                    Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN")
                                )
                            }
                        }

                        override fun onSubscribe(d: Subscription) {
                            // do nothing
                        }

                        override fun onCompleted() {
                            // Copied to a local so the null check and the value test read one
                            // value. False means exchangeRefreshToken reset the flag this method
                            // set, so the home broadcast follows. The success event is tracked
                            // either way.
                            val refreshing = tokenRefreshing
                            if (refreshing != null && !refreshing) {
                                tokenRefreshing = null
                                if (DSApplication.getInstance().currentActivity != null) {
                                    FirebaseCrashlytics.getInstance().log(TAG + "Redirecting to HomeScreen")
                                    LocalBroadcasts.getInstance(DSApplication.getInstance()).sendBroadcast(
                                        Intent().setAction("com.dalvoza.ink.ACTION_LOAD_HOME")
                                    )
                                }
                            }
                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                .track(
                                    AnalyticsEvent.Access_Token_Retry_Success,
                                    FeatureArea.Authentication
                                )
                        }
                    })
            }
        }

        @JvmStatic
        fun scheduleTokenRefresh(oAuthToken: AccessToken) {
            // The job waits for any connected network before it runs.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The delay equals the token's lifetime. For example, a durationInSeconds of 3600
            // makes the job run no sooner than an hour later, and then only once a network is
            // connected.
            val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(DSOAuthRefreshWorker::class.java)
                .setInitialDelay(oAuthToken.durationInSeconds, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .addTag("DSOAuthRefreshWorker")
                .build()
            // KEEP leaves an already-enqueued job and its original delay in place. Otherwise
            // REPLACE swaps in this request under the unique name, while isRefreshEnqueued looks
            // the work up by the tag added above.
            val workPolicy = if (isRefreshEnqueued()) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.REPLACE
            WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                .enqueueUniqueWork("AUTH TOKEN REFRESH", workPolicy, workRequest)
        }
    }

    /**
     * Does nothing when there is no current user. This path does not set tokenRefreshing, so the
     * exchange only resets the flag if another caller set it.
     */
    override fun doWork(): Result {
        DSApplication.getInstance().currentUser?.let { user ->
            val token = user.oAuthToken
            refreshTokenObservable(DSApplication.getInstance(), user, token).subscribe(
                object : CompletableSubscriber {
                    override fun onCompleted() {
                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                            AnalyticsEvent.Access_Token_Retry_Success, FeatureArea.Authentication)
                    }

                    override fun onError(e: Throwable) {
                        FirebaseCrashlytics.getInstance().log("${TAG}Refresh Token failed.")
                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                            AnalyticsEvent.Refresh_Token_Failed,
                            FeatureArea.Authentication)
                    }

                    override fun onSubscribe(d: Subscription) {
                        //do nothing
                    }
                })
        }
        // Success is returned whatever the refresh outcome, so WorkManager does not retry this job
        // itself.
        return Result.success()
    }
}
