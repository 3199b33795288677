/*
 * Loads three pieces of account data for a settings screen: the account, its billing plan and a
 * list of plan ID strings. It exposes each through LiveData, and stateLiveData holds a flag triple
 * recording which loads have finished. Each load method first stops early for an unusable account
 * ID, then reuses the value cached on the application instance if there is one. Otherwise it runs
 * a blocking data-access call inside a Single on the IO scheduler and handles the result on the
 * main thread. Failures are logged, reported as billing events and still mark that load finished.
 * scheduleNotification separately sets an alarm that broadcasts to a notification receiver.
 */
package account.settings

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.billing.BillingConfig
import com.dalvoza.core.data.billing.BillingPlan
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.upgrade.view.NotificationBroadcastReceiver
import app.envelope.AppLog
import app.envelope.BillingPlanUtils
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AccountSettingsViewModel : ViewModel() {

    private val TAG = AccountSettingsViewModel::class.java.simpleName
    /**
     * Only getAccount creates this field, and loadAccount writes it directly, so getAccount must
     * be called before loadAccount. The two fields below follow the same rule with their own
     * getters.
     */
    private lateinit var accountLiveData: MutableLiveData<Account>
    private lateinit var billingPlanLiveData: MutableLiveData<BillingPlan>
    private lateinit var billingPlansListLiveData: MutableLiveData<ArrayList<String>>

    // Loaded flags: billing plan, account, billing plans list
    val stateLiveData: MutableLiveData<Triple<Boolean, Boolean, Boolean>> = MutableLiveData()

    private val isReadyLiveData: LiveData<Boolean>

    /**
     * Wraps the blocking lookup in a deferred Single, so nothing runs until subscribe. Inside the
     * lambda, this is the view model, passed on only for its TAG.
     */
    private fun fetchAccount(user: User): Single<Account> {
        return Single.create<Account> { subscriber -> subscribeAccount(user, this, subscriber) }
    }

    private fun subscribeAccount(user: User, viewModel: AccountSettingsViewModel, subscriber: SingleSubscriber<in Account>) {
        try {
            // getResult is cast to Account. Only DataProviderException becomes onError here; any
            // other throwable leaves this method.
            val accountDao = ForkliftResults.from(DataAccessFactory.getFactory().accountManager(false)
                    .getAccount(user)).getResult() as Account
            subscriber.onSuccess(accountDao)
        } catch (e: DataProviderException) {
            AppLog.logErrorThrowable(viewModel.TAG, "Error retrieving Account", e)
            subscriber.onError(e)
        }

    }

    private fun fetchBillingPlan(user: User): Single<BillingPlan> {
        return Single.create<BillingPlan> { subscriber -> subscribeBillingPlan(user, this, subscriber) }
    }

    private fun subscribeBillingPlan(user: User, viewModel: AccountSettingsViewModel,
                                     subscriber: SingleSubscriber<in BillingPlan>) {
        try {
            // Same pattern as the account lookup. A fixed plan string and the key from
            // BillingPlanUtils.decryptBillingKey are passed through to the data layer.
            val billingPlanDao = ForkliftResults.from(DataAccessFactory.getFactory().accountManager(false)
                    .getBillingPlan(user, "2016-DocuSign-Mobile", BillingPlanUtils.decryptBillingKey())).getResult() as BillingPlan
            subscriber.onSuccess(billingPlanDao)
        } catch (e: DataProviderException) {
            AppLog.logErrorThrowable(viewModel.TAG, "Error retrieving BillingPlan", e)
            subscriber.onError(e)
        }

    }

    private fun fetchBillingPlansList(user: User): Single<ArrayList<String>> {
        return Single.create<java.util.ArrayList<String>> { subscriber -> subscribeBillingPlansList(user, this, subscriber) }
    }

    private fun subscribeBillingPlansList(user: User, viewModel: AccountSettingsViewModel,
                                          subscriber: SingleSubscriber<in java.util.ArrayList<String>>) {
        try {
            // The cast checks only that the result is an ArrayList; the String element type is not
            // verified at runtime.
            val subscriptionPlansIdsList = ForkliftResults.from(DataAccessFactory.getFactory().accountManager(false)
                    .getPlayStoreBillingPlansList(user, "2016-DocuSign-Mobile",
                            BillingPlanUtils.decryptBillingKey())).getResult() as ArrayList<String>
            subscriber.onSuccess(subscriptionPlansIdsList)
        } catch (e: DataProviderException) {
            AppLog.logErrorThrowable(viewModel.TAG, "Error retrieving BillingPlan", e)
            subscriber.onError(e)
        }

    }

    /**
     * Example: (true, true, false) gives false until the billing plans list load also finishes.
     */
    private fun allFlagsTrue(flags: Triple<Boolean, Boolean, Boolean>) = flags.first && flags.second && flags.third

    /**
     * Starts with every flag false, so each load's Triple rebuild reads a defined value. The ?:
     * false fallbacks cover a null value anyway.
     */
    init {
        stateLiveData.value = Triple(false, false, false)
        isReadyLiveData = stateLiveData.map { allFlagsTrue(it) }
    }

    fun loadAccount(user: User) {
        // A null account ID, or one equal to the fixed ID string compared here, skips the fetch.
        // It posts a null account but still marks the account load finished.
        if (user.accountID == null || user.accountID.toString() == "00000000-0000-0000-0000-000000000000") {
            accountLiveData.value = null
            // Only the second flag is set. The other two are copied from the current value, so
            // progress from the other loads is kept; for example, (true, false, false) becomes
            // (true, true, false).
            stateLiveData.value = Triple(stateLiveData.value?.first ?: false, true,
                    stateLiveData.value?.third ?: false)
            return
        }

        // An account already cached on the application instance is reused without any fetch.
        var account = DSApplication.getInstance().account
        if (account != null) {
            accountLiveData.value = account
            stateLiveData.value = Triple(stateLiveData.value?.first ?: false, true, stateLiveData.value?.third
                    ?: false)
        } else {
            fetchAccount(user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleSubscriber<Account>() {
                        override fun onSuccess(account: Account) {
                            // Caches the fetched account application-wide, so later loads take the
                            // cached branch.
                            DSApplication.getInstance().account = account
                            accountLiveData.value = account
                            stateLiveData.value = Triple(stateLiveData.value?.first
                                    ?: false, true, stateLiveData.value?.third ?: false)
                        }

                        // A failed fetch still sets the account flag, so the flags mean finished
                        // rather than succeeded. Observers then see a null account.
                        override fun onError(e: Throwable?) {
                            val detailsMap = HashMap<String, String>()
                            detailsMap.put("response_code", "GETAccount Failure")
                            e?.message?.let {
                                detailsMap.put("error", it)
                            }
                            // The failure, with the throwable's message when it has one, is
                            // reported under the settings_account_screen event name.
                            BillingPlanUtils.sendBillingApiEvent("settings_account_screen", detailsMap)
                            stateLiveData.value = Triple(stateLiveData.value?.first
                                    ?: false, true, stateLiveData.value?.third ?: false)
                            accountLiveData.value = null
                        }
                    })
        }
    }

    fun getAccount(): LiveData<Account> {
        if (!::accountLiveData.isInitialized)
            accountLiveData = MutableLiveData()
        return accountLiveData
    }

    fun loadBillingPlan(user: User) {
        if (user.accountID == null || user.accountID.toString() == "00000000-0000-0000-0000-000000000000") {
            // Same early stop as loadAccount, but this sets the first flag, which belongs to the
            // billing plan.
            billingPlanLiveData.value = null
            stateLiveData.value = Triple(true, stateLiveData.value?.second ?: false,
                    stateLiveData.value?.third ?: false)
            return
        }

        // A billing plan cached on the application instance skips the fetch.
        var billingPlan = DSApplication.getInstance().billingPlan
        if (billingPlan != null) {
            billingPlanLiveData.value = billingPlan
            stateLiveData.value = Triple(true, stateLiveData.value?.second
                    ?: false, stateLiveData.value?.third ?: false)
        } else {
            fetchBillingPlan(user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleSubscriber<BillingPlan>() {
                        override fun onSuccess(billingPlan: BillingPlan) {
                            // Caching the plan here lets later calls take the cached branch.
                            DSApplication.getInstance().billingPlan = billingPlan
                            billingPlanLiveData.value = billingPlan
                            stateLiveData.value = Triple(true, stateLiveData.value?.second
                                    ?: false, stateLiveData.value?.third ?: false)
                        }

                        override fun onError(e: Throwable?) {
                            val detailsMap = HashMap<String, String>()
                            detailsMap.put("response_code", "GETBilling Failure")
                            e?.message?.let {
                                detailsMap.put("error", it)
                            }
                            BillingPlanUtils.sendBillingApiEvent("settings_account_screen", detailsMap)
                            // On failure the plan is posted as null, and the first flag is still
                            // set to true.
                            billingPlanLiveData.value = null
                            stateLiveData.value = Triple(true, stateLiveData.value?.second
                                    ?: false, stateLiveData.value?.third ?: false)
                        }
                    })
        }
    }

    fun getBillingPlan(): LiveData<BillingPlan> {
        if (!::billingPlanLiveData.isInitialized)
            billingPlanLiveData = MutableLiveData()
        return billingPlanLiveData
    }

    fun loadBillingPlansList(user: User) {
        if (user.accountID == null || user.accountID.toString() == "00000000-0000-0000-0000-000000000000") {
            billingPlansListLiveData.value = null
            stateLiveData.value = Triple(stateLiveData.value?.first
                    ?: false, stateLiveData.value?.second ?: false, true)
            return
        }

        // Unlike the other two loads, an empty cached list counts as not cached and leads to a
        // fetch.
        var billingPlansList = DSApplication.getInstance().billingPlansList

        if (billingPlansList!!.isNotEmpty()) {
            stateLiveData.value = Triple(stateLiveData.value?.first ?: false,
                    stateLiveData.value?.second ?: false, true)
            billingPlansListLiveData.value = billingPlansList
        } else {
            fetchBillingPlansList(user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleSubscriber<ArrayList<String>>() {
                        override fun onSuccess(subscriptionPlansIdsList: ArrayList<String>) {
                            billingPlansListLiveData.value = subscriptionPlansIdsList
                            stateLiveData.value = Triple(stateLiveData.value?.first ?: false,
                                    stateLiveData.value?.second ?: false, true)
                        }

                        override fun onError(e: Throwable?) {
                            // Fall back to the locally known successor plans
                            var subscriptionPlansList = ArrayList<String>()
                            // The fallback holds the planName of every
                            // BillingConfig.SuccessorPlans value, in enum order. It is cached
                            // application-wide, so later loads see a non-empty list and use it
                            // instead of fetching.
                            for (subscriptions in BillingConfig.SuccessorPlans.values()) {
                                subscriptionPlansList.add(subscriptions.planName)
                            }
                            DSApplication.getInstance().billingPlansList = subscriptionPlansList
                            billingPlansListLiveData.value = subscriptionPlansList
                            val detailsMap = HashMap<String, String>()
                            detailsMap.put("response_code", "GETBillingPlansList Failure")
                            e?.message?.let {
                                detailsMap.put("error", it)
                            }
                            BillingPlanUtils.sendBillingApiEvent("settings_account_screen", detailsMap)
                            stateLiveData.value = Triple(stateLiveData.value?.first ?: false,
                                    stateLiveData.value?.second ?: false, true)
                        }
                    })
        }
    }

    fun getBillingPlansList(): LiveData<ArrayList<String>> {
        if (!::billingPlansListLiveData.isInitialized)
            billingPlansListLiveData = MutableLiveData()
        return billingPlansListLiveData
    }

    /**
     * time is an absolute wall-clock time in milliseconds since the epoch, as AlarmManager.RTC
     * expects. An RTC alarm does not wake a sleeping device.
     */
    fun scheduleNotification(time: Long) {
        val alarmManager = DSApplication.getInstance().applicationContext
                .getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val receiverInent = Intent(DSApplication.getInstance().applicationContext, NotificationBroadcastReceiver::class.java)
        // Request code 0 and an equal intent give the same PendingIntent on every call. Setting an
        // alarm with it therefore replaces any earlier alarm scheduled here.
        val pendingIntent = PendingIntent.getBroadcast(DSApplication.getInstance().applicationContext,
                0,
                receiverInent,
                PendingIntent.FLAG_IMMUTABLE)
        var detailsMap = HashMap<String, String>()
        detailsMap.put("BillingStatus", "Scheduled Notification")
        detailsMap.put("BillingStatusDescription", "$time")
        // The scheduled time is reported as a screen event before the alarm is set.
        BillingPlanUtils.sendBillingScreenEvent("settings_account_screen", detailsMap)
        AppLog.logDebug(TAG, "Scheduling notification at $time")
        alarmManager.set(AlarmManager.RTC, time, pendingIntent)
    }
}
