/*
 * Holds the account for the account settings screen. loadAccountViaApi fetches it through the use
 * case on viewModelScope and publishes it to the account LiveData, posting null on any result that
 * is not a success. A separate accountLoaded flag records a successful load; only a success or
 * setAccountLoaded changes it, and a failed load leaves it unchanged. The view model also sends
 * telemetry click events tagged with the current user and account IDs, and reports the billing
 * settings feature flag.
 */
package app.settings3

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.AccountUseCase
import app.analytics.EventType
import app.config.FeatureFlag
import app.config3.EventHandler
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.result.Result2
import app.telemetry.DsTelemetry
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.user.User
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.HashMap

/**
 * ViewModel class for the account settings container screen
 */
class AccountSettingsContainerViewModel(
    private val application: Application,
    private val accountUseCase: AccountUseCase,
    private val userInfo: UserProvider,
    private val accountInfo: AccountProvider,
    private val dsTelemetry: DsTelemetry,
    private val dsFeature: EventHandler
) : ViewModel() {
    /**
     * Mutable backing store, exposed read-only through account so that only this view model posts
     * values.
     */
    private val accountLiveData = MutableLiveData<Account?>()
    /**
     * Starts false. A later failed load does not reset it, so a true value can outlive a failed
     * reload unless setAccountLoaded clears it.
     */
    private var accountLoaded = false
    fun trackEvent(event: String) {
        val properties = HashMap<String, String>()
        properties["Feature"] = "settings_feature"
        properties["Screen"] = "account_settings_container"
        // Stores the text of Date.toString() for the current time, not a numeric millisecond
        // count.
        properties["event_time_millis"] = Calendar.getInstance().time.toString()
        // With no current user, the safe call yields null and Kotlin's toString turns it into the
        // text "null", so the key is always present.
        properties["UserID"] = userInfo.getUser()?.userID.toString()
        properties["AccountID"] = accountInfo.getAccount()?.accountId.toString()
        properties["event_clicked"] = event
        dsTelemetry.sendEvent(
            EventType.SCREEN.category, EventType.SCREEN.eventName, properties
        )
    }

    val account: LiveData<Account?>
        get() = accountLiveData

    fun loadAccountViaApi() {
        viewModelScope.launch {
            when (val response = accountUseCase.getAccount()) {
                is Result2.Success -> {
                    // The flag is set before the value is posted, so an observer that checks
                    // isAccountLoaded when the account arrives already sees true.
                    accountLoaded = true
                    accountLiveData.postValue(response.data)
                }
                else -> accountLiveData.postValue(null)
            }
        }
    }

    fun isAccountLoaded(): Boolean {
        return accountLoaded
    }

    val user: User?
        get() = userInfo.getUser()

    fun isBillingSettingsEnabled(): Boolean {
        return dsFeature.isValid(FeatureFlag.ENABLE_BILLING_SETTINGS_MODULE)
    }

    fun setAccountLoaded(isAccountLoaded: Boolean) {
        this.accountLoaded = isAccountLoaded
    }

    init {
        // Gives observers an explicit null start value; postValue delivers it on the main thread
        // later, not during construction.
        accountLiveData.postValue(null)
    }
}
