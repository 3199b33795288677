/*
 * Holds the editable list of radio-option tabs for one radio group and exposes it and related
 * events as LiveData. The caller sets the document id, recipient, filter and byDocument mode
 * through the setters, then calls loadTabs. loadTabs reads the cached envelope and stores the list
 * numbered by TabManager.numberRadioTabs. Selecting toggles one tab and clears the rest. Deleting
 * replaces the list with a copy missing the tab, records the tab in removedTabs and sends an
 * analytics event. When the list becomes empty, the (remaining, removed) pair is published and the
 * finished event fires.
 */
package app.onboarding

import analytics.events.AnalyticsData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import highlight.toYesNo
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.offline.TabManager

class RadioOptionsViewModel(
    private val logger: DsLogger,
    private val analytics: DsAnalytics
) : ViewModel() {

    /**
     * propertyValue is the text sent as the change value in analytics events.
     */
    enum class RadioAction(val propertyValue: String) {
        CHANGE_BUTTON("change button"),
        EDIT_LABEL("edit label"),
        DELETE("delete")
    }

    private val tabs: MutableLiveData<ArrayList<Tab>> = MutableLiveData()
    private val finishedEvent = MutableLiveData<Boolean>()
    /**
     * First holds the current tab list. Second is the removedTabs list object itself, so it keeps
     * growing if more tabs are removed after publishing.
     */
    private val selectionResult = MutableLiveData<Pair<ArrayList<Tab>, ArrayList<Tab>>>()
    /**
     * Set to true when removeRadioOption refuses to delete the last remaining option. It stays
     * true until clearDeleteEnabled sets it to false.
     */
    private val deleteEnabled  = MutableLiveData<Boolean>()
    private var selectedIndex  = 0
    private var targetIndex    = 0
    private var lastRecipient: Recipient? = null
    private var documentId: Int? = null
    private var matchAll = true
    private var tabFilter: String? = null
    private var byDocument = false
    private val removedTabs = ArrayList<Tab>()
    fun getTabs()           : LiveData<ArrayList<Tab>>  = tabs
     fun getFinishedEvent(): LiveData<Boolean>          = finishedEvent
     fun getDeleteEnabled(): LiveData<Boolean>          = deleteEnabled
     fun getSelectionResult(): LiveData<Pair<ArrayList<Tab>, ArrayList<Tab>>> = selectionResult
     fun isByDocument(): Boolean = byDocument

    fun signalFinished()                             {
        finishedEvent.value = true
    }
     /**
      * Acts only when exactly one tab is left. It removes that tab, records and tracks it, and
      * then finishIfEmpty publishes and signals finish because the list is now empty. With zero or
      * several tabs it does nothing.
      */
     fun removeSelectedTab() {
        with(tabs) {
            value?.let { list ->
                if (list.size == 1) {
                    val tab = getTabs().value?.get(0)

                    if (tab != null) {
                        tabs.value = list.without(tab)
                        removedTabs.add(tab)
                        trackChange(RadioAction.DELETE, tab)
                        finishIfEmpty()
                    }
                }
            }
        }
    }

    /**
     * A null list gives false, because null == 1 is false. deleteEnabled is only ever set to true
     * here, never back to false.
     */
    private fun enableSingleTabDelete(): Boolean {
      val should = tabs.value?.size == 1

      if (should) {
          deleteEnabled.value = true
      }
        return should
    }

    /**
     * A null list does not count as empty, so nothing is published in that case.
     */
    private fun finishIfEmpty() {
      if (tabs.value?.size == 0) {
          publishSelection()
          signalFinished()
      }
    }


    /**
     * Does not check for emptiness itself; removeRadioOption calls finishIfEmpty afterwards.
     */
    private fun removeTab(tab: Tab) {
        tabs.value = tabs.value?.without(tab)
        removedTabs.add(tab)
        trackChange(RadioAction.DELETE, tab)
    }
    /**
     * A RadioGroup type is reported as "Radio", and every other type uses its enum name.
     */
    private fun tagTypeName(tab: Tab): String =
        if (tab.type.name == "RadioGroup") "Radio" else tab.type.name

    /**
     * Deletes send Changed_Tag_While_Tagging with a count of "1". Other actions send
     * Edit_Radio_Values and put the same action text in both Save_Changes and Change_Type.
     */
    private fun trackChange(action: RadioAction, tab: Tab) {
        when (action) {
            RadioAction.DELETE -> {
                analytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Changed_Tag_While_Tagging,
                        FeatureArea.Sending,
                        mutableMapOf(
                            AnalyticsProperty.Tag_Type                 to tagTypeName(tab),
                            AnalyticsProperty.Number_Of_Tags_Changed  to "1",
                            AnalyticsProperty.Change                  to action.propertyValue,
                            AnalyticsProperty.Is_Prefill_Tab          to tab.isPrefilledTab.toYesNo()
                        )
                    )
                )
            }

            else -> {
                analytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Edit_Radio_Values,
                        FeatureArea.Sending,
                        mutableMapOf(
                            AnalyticsProperty.Tag_Type          to tagTypeName(tab),
                            AnalyticsProperty.Save_Changes      to action.propertyValue,
                            AnalyticsProperty.Change_Type       to action.propertyValue,
                            AnalyticsProperty.Is_Prefill_Tab    to tab.isPrefilledTab.toYesNo()
                        )
                    )
                )
            }
        }
    }

    /**
     * Drops only the first element equal to the argument, for example [a, b, a] without a gives
     * [b, a]. It always returns a new list (a plain copy when nothing matches), so assigning it
     * gives LiveData a new instance.
     */
    private fun <T> Iterable<T>.without(elementToRemove: T): ArrayList<T> {
        val result = arrayListOf<T>()
        var hasBeenFiltered = false

        for (state in this) {
            if (!hasBeenFiltered && state == elementToRemove) {
                hasBeenFiltered = true
            } else {
                result.add(state)
            }
        }
        return result
    }


    /**
     * The tab list stays unchanged when no document matches, the document has no tabs, or
     * TabManager returns null. A null documentId is numbered as 0.
     */
    private fun loadDocumentTabs() {
        val document = DSApplication.getInstance().envelopeCache.envelope
            ?.documents?.firstOrNull { it.id == documentId }

        val tabList = document?.tabs

        if (tabList != null && tabList.size > 0) {

            val manager = TabManager.newInstance(tabList)

            manager?.numberRadioTabs(tabFilter, documentId ?: 0)?.let { list ->
                tabs.value = list
            }
        }
    }


    private fun loadRecipientTabs() {
        val recipient = DSApplication.getInstance().envelopeCache.envelope
            ?.recipients
            ?.firstOrNull { it.recipientId == lastRecipient?.recipientId }

        val recipientTabList = recipient?.tabs

        // The recipient is matched by recipientId against lastRecipient. Loading is skipped while
        // documentId is unset.
        if (recipientTabList != null && documentId != null && recipientTabList.size > 0) {

            val manager = TabManager.newInstance(recipientTabList)

            manager?.numberRadioTabs(tabFilter, documentId!!)?.let { list ->
                tabs.value = list
            }
        }
    }

     fun loadTabs() {
        if (byDocument) {
            loadDocumentTabs()
        } else {
            loadRecipientTabs()
        }
    }

     /**
      * Exceptions are logged and swallowed, leaving the list as it was at the point of failure.
      */
     fun removeRadioOption(tab: Tab) {
        try {
            // Do not allow the delete if there is only one radio option left.
            if (enableSingleTabDelete()) {
                return
            }
            removeTab(tab)
            finishIfEmpty()
        } catch (t: Throwable) {
            logger.i(
                "OnboardingSignUpViewModel",
                "Error removing item from radio options: ${t.message}"
            )
        }
    }

     fun clearDeleteEnabled()                         {
        deleteEnabled.value = false
    }

     /**
      * Only the list object is new; the Tab instances are shared, so isSelected is changed in
      * place. Picking an already selected tab deselects it and leaves no tab selected.
      */
     fun selectRadioOption(tab: Tab) {

        try {
            val selected = ArrayList<Tab>()

            tabs.value?.let {
                selected.addAll(it)
            }

            selected.forEach { t ->
                if (t.tabId == tab.tabId) {
                    t.isSelected = !t.isSelected
                } else {
                    t.isSelected = false
                }
            }

            tabs.value = selected

            trackChange(RadioAction.CHANGE_BUTTON, tab)

        } catch (t: Throwable) {
            logger.i(
                "OnboardingSignUpViewModel",
                "Error selecting item from radio options: ${t.message}"
            )

        }

    }

     /**
      * Nothing is published while the tab list is null.
      */
     fun publishSelection() {
         tabs.value?.let { selectionResult.value = Pair(it, removedTabs) }
    }

     fun setSelectedIndex(i: Int)                   { selectedIndex = i }
     fun setTargetIndex(i: Int)                     { targetIndex   = i }
     fun setMatchAll(value: Boolean)                { matchAll      = value }
     fun setDocumentId(id: Int?)                    { documentId    = id }
     fun setLastSelectedRecipient(value: Recipient?) { lastRecipient = value }
     fun setTabFilter(value: String?)               { tabFilter     = value }
     fun setByDocument(value: Boolean)              { byDocument    = value }
     /**
      * With matchAll true, this is always true. Otherwise the two indices must be equal, for
      * example selected 2 and target 2 gives true, while 1 and 2 gives false.
      */
     fun isMatch(): Boolean                         =
        matchAll || selectedIndex == targetIndex
}
