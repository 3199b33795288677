package signing.viewmodel

import app.analytics.DsAnalytics
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvoza.signing.domain.models.CCRecipient
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import app.config3.DsConfig
import analytics.events.AnalyticsData
import analytics.events.OptimizelyData
import com.dalvoza.common.DSUtil
import app.prefs2.SharedPrefsFactory
import app.model.provider.UserProvider
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import java.util.ArrayList
import java.util.HashMap

class CcRecipientsViewModel(
    private val application: Application,
    private val dsConfig: DsConfig,
    private val dsAnalytics: DsAnalytics
) : ViewModel() {
    lateinit var userInfo: UserProvider
    private var sendCopy = false
    private var subjectChanged = false
    private var messageEdited = false
    private var ccEnabled = false
    private var recipients: MutableList<CCRecipient> = ArrayList<CCRecipient>()
    var selectedIndex = -1
    private val _recipientsLiveData = MutableLiveData<List<CCRecipient>>().apply { value = ArrayList() }
    val recipientsLiveData: LiveData<List<CCRecipient>> get() = _recipientsLiveData
    var lastRecipients: SigningApiCCRecipients? = null
    
    fun addRecipient(name: String?, email: String) {
        // validate email
        if (!DSUtil.isValidEmail(email)) return
        
        // default name if not exist
        val recipientName = name ?: DSUtil.getNameFromEmail(email)
        
        recipients = _recipientsLiveData.value as MutableList<CCRecipient>
        
        val exist = recipients.filter { it.email.equals(email, ignoreCase = true) }
        
        if (exist.isEmpty()) {
            recipients.add(0, CCRecipient(recipientName, email))
            _recipientsLiveData.value = recipients
        }
    }

    fun trackSend(sendCopy: Boolean, subject: String) {
        dsAnalytics.trackOptimizelyEvent(OptimizelyData("tap_sign_and_return_email_send"))

        val map = HashMap<AnalyticsProperty, String>()
        map[AnalyticsProperty.Variant] = "variant_1"
        map[AnalyticsProperty.Recipients_Count] = recipients.size.toString()
        map[AnalyticsProperty.Send_Copy] = if (sendCopy) "Yes" else "No"
        map[AnalyticsProperty.isSvl] = if (SharedPrefsFactory
                .svlStore(application).isSvl()
        ) "Yes" else "No"
        val original = lastRecipients?.subject?.let {
            it.trim()
        }
        map[AnalyticsProperty.Changed_Subject] = if (subject == original) "No" else "Yes"

        dsAnalytics.trackEvent(AnalyticsData(
                AnalyticsEvent.Sign_and_Return_Email_Send,
                FeatureArea.Signing,
                map
            )
        )
    }
    
    fun isSendCopy(): Boolean {
        return sendCopy
    }
    
    fun setSendCopy(sendCopy: Boolean) {
        this.sendCopy = sendCopy
    }
    
    fun isSubjectChanged(): Boolean {
        return subjectChanged
    }
    
    fun setSubjectChanged(subjectChanged: Boolean) {
        this.subjectChanged = subjectChanged
    }
    
    fun isMessageEdited(): Boolean {
        return messageEdited
    }
    
    fun setMessageEdited(messageEdited: Boolean) {
        this.messageEdited = messageEdited
    }
    
    fun isCcEnabled(): Boolean {
        return ccEnabled
    }
    
    fun setCcEnabled(ccEnabled: Boolean) {
        this.ccEnabled = ccEnabled
    }
    
    fun buildRecipients(includeUser: Boolean, subject: String, msg: String): SigningApiCCRecipients {
        val user = userInfo.user
        val list = ArrayList(recipients)
        if (includeUser && user?.email != null) {
            list.add(CCRecipient(user.userName, user.email.toString()))
        }
        
        return SigningApiCCRecipients(list, subject.trim(), msg.trim())
    }
}
