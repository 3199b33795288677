package app.sending.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.envelope.AppLog
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.LabeledValue
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * State of the new sending flow's tagging screen that outlives the fragment: the envelope being
 * tagged, the single and bulk tab selections, the auto-tagging (MelviRex) run and the dialogs it
 * has shown, and the times the tagging analytics measure from.
 *
 * melviRexProgress publishes the auto-tagging run: "loading" with true when it starts and with
 * false when it ends without fields (or is cancelled), "success" once the found fields are added
 * to the envelope, "error" with the message when a request fails.
 */
class NewSendingTaggingViewModel : ViewModel() {

    @JvmField
    var envelope: Envelope? = null
    var useMelviRex = false
    var documentsModified = false
    var taggingStartTime = 0L
    var totalPagesInEnvelope = 0

    var bulkEditMode = false
    var exitingBulkMode = false
    var selectedTab: Tab? = null
    var selectedTabsCount = 0
    val selectedTabsMap: MutableMap<Tab, Recipient> = LinkedHashMap()
    val selectedTabsList: MutableList<Tab> = ArrayList()

    var melviRexDialogShown = false
    var melviRexFailedDialogShown = false
    @JvmField
    var autoTagProgressShown = false
    @JvmField
    var autoTagFinishedTime = 0L

    val melviRexProgress = MutableLiveData<LabeledValue<Boolean>>()

    private var tabTouched = false
    private var tabSelected = false
    private var autoTagDisposable: Disposable? = null

    fun setTabTouched(touched: Boolean) {
        tabTouched = touched
    }

    fun setTabSelected(selected: Boolean) {
        tabSelected = selected
    }

    /**
     * Removes every tab of the bulk selection from the envelope and empties the selection.
     */
    fun deleteSelectedTabs() {
        for (tab in selectedTabsMap.keys) {
            envelope?.removeTab(tab)
        }
        selectedTabsMap.clear()
        selectedTabsList.clear()
        selectedTabsCount = 0
        selectedTab = null
    }

    /**
     * Asks the server for suggested fields on each document of the envelope, one document after
     * the other on an IO thread, and adds all found fields to the envelope's first recipient.
     */
    fun startMelviRex(user: User) {
        val env = envelope ?: return
        autoTagDisposable?.dispose()
        melviRexProgress.value = LabeledValue(STATUS_LOADING, true, null)
        autoTagDisposable = Single.fromCallable {
            val found = ArrayList<Tab>()
            for (document in env.documents) {
                val tabs = ForkliftResults.from(
                    DataAccessFactory.getFactory().documentManager(false)
                        .getSuggestTabsForDocument(user, env, document.id, SUGGESTED_TABS_PAGE)
                ).get()
                if (tabs != null) {
                    found.addAll(tabs)
                }
            }
            found as List<Tab>
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tabs ->
                if (tabs.isEmpty()) {
                    AppLog.logDebug(TAG, "No fields found for the envelope's documents")
                    melviRexProgress.value = LabeledValue(STATUS_LOADING, false, null)
                } else {
                    val recipient = env.recipients?.firstOrNull()
                    for (tab in tabs) {
                        env.addTab(tab, recipient)
                    }
                    env.setIsAutoTagged(true)
                    DSApplication.getInstance().envelopeCache.setEnvelope(env)
                    melviRexProgress.value = LabeledValue(STATUS_SUCCESS, true, null)
                }
            }, { throwable ->
                AppLog.logErrorThrowable(TAG, "Error while auto tagging the envelope", throwable)
                env.setIsAutoTagged(false)
                melviRexProgress.value = LabeledValue(STATUS_ERROR, true, throwable.message)
            })
    }

    fun retryMelviRex(user: User, envelope: Envelope) {
        this.envelope = envelope
        startMelviRex(user)
    }

    /**
     * Stops a running auto-tagging request; the user tags by hand from now on.
     */
    fun cancelMelviRex() {
        autoTagDisposable?.dispose()
        autoTagDisposable = null
        melviRexProgress.value = LabeledValue(STATUS_LOADING, false, null)
        taggingStartTime = System.currentTimeMillis()
    }

    /**
     * The user declined to try auto tagging again after it failed; tagging by hand starts now.
     */
    fun onMelviRexRetryDeclined() {
        taggingStartTime = System.currentTimeMillis()
    }

    override fun onCleared() {
        autoTagDisposable?.dispose()
        super.onCleared()
    }

    private companion object {
        val TAG: String = NewSendingTaggingViewModel::class.java.simpleName
        const val STATUS_LOADING = "loading"
        const val STATUS_SUCCESS = "success"
        const val STATUS_ERROR = "error"

        /** The last argument of the suggested-fields request, the value the sending flow's tagging model passes. */
        const val SUGGESTED_TABS_PAGE = 72
    }
}
