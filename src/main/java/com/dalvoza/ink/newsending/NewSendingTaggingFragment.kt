/*
 * Runs the screen where tabs are placed on an envelope's documents. onCreate loads the envelope
 * from the application cache into a view model scoped to the activity. onResume converts any
 * non-paged documents to PDF pages on an IO thread, then builds the page adapter and the zoom and
 * double-tap controllers. Every touch on the overlay container goes through onTouch, which feeds
 * the gesture helpers and hands move and end events to the current PageTouchController; a move,
 * resize or drop controller lifts a tab into the overlay and writes it back through
 * addTabToPageAtPoint. Single-tab edits act on the adapter's selected tab, while bulk edits act on
 * the view model's selectedTabsMap and finish with exitBulkEditMode.
 */
package com.dalvoza.ink.newsending

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.DragEvent
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.PagedDocument
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempTab
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSFragment
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.forklift.Forklift
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.PageTabAdapter
import com.dalvoza.ink.R
import com.dalvoza.ink.TabView
import com.dalvoza.ink.tagging.DocumentDragAutoScrollHelper
import com.dalvoza.ink.tagging.TilingImageView
import com.dalvoza.ink.tagging.TwoWayLayoutManager
import com.dalvoza.ink.utils.DSUiUtils
import com.dalvoza.ink.utils.Logger
import com.dalvoza.melvirex.DSMelviRexDialog as AutoTaggingDialog
import app.resources3.MelviRexProgressDialogFragmentV2 as AutoTaggingProgressDialog
import core.data.persistence.ObjectPersistenceFactory
import core.data.persistence.SendingPersistence
import app.sending.viewmodel.NewSendingTaggingViewModel
import app.envelope.RecyclerViewUtils
import java.util.Collections
import java.util.UUID
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
   A [DSFragment] for placing and editing tabs on the documents of an [Envelope].
 */
class NewSendingTaggingFragment : DSFragment<INewSendingTagging>(INewSendingTagging::class.java), ZoomController.IZoomController, View.OnTouchListener, AutoTaggingProgressDialog.MelviRexProgressListener, ConfirmationDialogFragment.ConfirmationListener, TaggingCommonInterface, NewSendingTagsDragListener.ITaggingTabInterface {
    //Zoom Controllers
    private var mZoomController: ZoomController? = null
    /**
     * Only detects double taps. onTouch passes it every overlay event after the zoom controller.
     * It is created in loadDocument, so it stays null until a document adapter exists.
     */
    private var mDoubleTapController: DoubleTapController? = null
    private var mHasTapped: Boolean = false
    //Drag and drop controllers
    private var mDropTabController: DropTabController? = null
    /**
     * Built once in onViewCreated around the document RecyclerView and shared with the zoom
     * controllers. Move and resize controllers enable it while a tab floats in the overlay, and
     * MoveController.didHandleEnd disables it again.
     */
    private var mDragAutoScrollHelper: DocumentDragAutoScrollHelper? = null
    //Other
    private var mDocumentRecyclerView: RecyclerView? = null
    /**
     * Overlay over the pages. It receives every touch through onTouch and holds the floating
     * TabView while a tab is moved or resized; its children are removed when the gesture ends.
     */
    private lateinit var mDragContainer: FrameLayout
    private lateinit var mRootView: View
    /**
     * Kept as a field so that onDestroyView removes the same listener instance that onViewCreated
     * added.
     */
    private lateinit var mScrollListener: RecyclerView.OnScrollListener
    /**
     * Adapter position of the most visible page, recorded on each scroll-state change. It is saved
     * under LAST_VISIBLE_PAGE and restored by loadDocument. It can be -1 when no visible page is
     * found, and loadDocument skips any value that is not positive.
     */
    private var mCurrentVisiblePageNumber: Int = 0
    /**
     * Read from ViewConfiguration.scaledTouchSlop in onViewCreated and passed to every
     * PageTouchController through the touchSlop property.
     */
    private var mTouchSlop: Int = 0
    /**
     * Starts at 0, the value of RecyclerView.SCROLL_STATE_IDLE. onTouch compares it to decide
     * whether up, cancel and down events reach the current controller.
     */
    private var mRecyclerViewScrollState: Int = 0
    /**
     * Adapter position of the page that holds the last tapped tab, set in mTabTouchListener.
     * deleteSelectedFields and highLightUpdatedTab use it to scroll back to that page. It is null
     * when no document adapter was attached at tap time.
     */
    private var mCurrentPagePosition: Int? = null
    private var mRecipient: Recipient? = null
    /**
     * Document scale captured right after the adapter is built. highLightUpdatedTab scrolls back
     * to mCurrentPagePosition only while getDocumentScale still returns this value, so a zoomed
     * view is not moved.
     */
    private var mInitialDocumentScale: Float? = null
    /**
     * Set when a tab is newly placed or highlighted. The next tabMoveStarted then builds a
     * MoveController that is not selected, so that first drag ignores moves, and the flag is
     * cleared.
     */
    private var mTabAddedForFirstTime: Boolean = false
    /**
     * True when the envelope status is CORRECT. It picks the toolbar titles and draft menu items,
     * and it stops the auto-tagging prompt from showing.
     */
    private var mIsCorrectFlow: Boolean = false
    /**
     * Read by trackChangeTagEvent to report "Auto" or "Manual" as the tag method. onAutoTagSuccess
     * or the public setter sets it.
     */
    private var mDidMelviRexComplete: Boolean = false
    /**
     * Created only in displayMelviRexOptInDialog, so onSaveInstanceState must check isInitialized
     * before it reads isShowing.
     */
    internal lateinit var mDSMelviRexDialog: AutoTaggingDialog
    /**
     * Callbacks from each TabView. A move start or resize start installs a new mController, which
     * onTouch drives on the events that follow. Both are ignored until mTabTouchListener has
     * stored a selected tab in the view model.
     */
    private val mTabChangedListener = object : TabView.TabChangeListener {
        override fun isBulkEditMode(): Boolean = mViewModel.bulkEditMode

        override fun tabMoveStarted(tabView: TabView, tab: Tab, recipient: Recipient,
                                    color: Int, touchOffsetPercentage: PointF, isTabSelected: Boolean) {
            // A drag only starts on a tab that was already selected by a tap.
            if (mViewModel.selectedTab == null) return
            // The recipient and colour are stored on the host first, because the controller reads
            // them back when it draws the floating TabView and when it re-adds the tab.
            getInterface().setTabListenerRecipient(recipient)
            getInterface().setTabListenerRecipientColor(color)
            // The zero point is only a starting value; onTouch's ACTION_DOWN update and the
            // controller's own handlers supply the real touch position. Example: right after
            // setTab placed a tab, mTabAddedForFirstTime is true, so this controller gets false
            // and its didHandleMove returns false even if isTabSelected is true.
            mController = MoveController(mDocumentRecyclerView!!,
                    PointF(0f, 0f), tab, tabView, touchOffsetPercentage,
                    if (mTabAddedForFirstTime) false else isTabSelected)
            // The flag affects only this one drag.
            mTabAddedForFirstTime = false
        }

        override fun tabResizeStarted(tabView: TabView, tab: Tab, recipient: Recipient,
                                      color: Int, type: TabView.ResizeHandle) {
            if (mViewModel.selectedTab == null) return
            // Only the bottom-right handle gets a controller. Any other handle clears mController,
            // so onTouch treats the events that follow as plain list scrolling.
            mController = if (type == TabView.ResizeHandle.BOTTOM_RIGHT) {
                getInterface().setTabListenerRecipient(recipient)
                getInterface().setTabListenerRecipientColor(color)
                ResizeController(mDocumentRecyclerView!!, PointF(0f, 0f),
                        tab, tabView, PointF(tab.width.toFloat() - 1f, tab.width.toFloat() - 1f), type)
            } else {
                null
            }
        }

        override fun tabSelected(tabView: TabView, tab: Tab, recipient: Recipient, color: Int) {
            // Selection goes through the adapter so that the page can redraw the highlight; the
            // recipient and colour are then kept for later palette actions.
            val adapter: NewSendingTaggingDocumentAdapter? = mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter
            adapter?.setSelectedTab(tab)
            getInterface().setTabListenerRecipient(recipient)
            getInterface().setTabListenerRecipientColor(color)
        }

        override fun tabDeleteClicked(tabView: TabView, tab: Tab, recipient: Recipient) {

        }
    }
    /**
     * Handles a tap on a tab. It first clears the adapter's single selection and marks the view
     * model as touched and selected. In bulk edit mode it toggles the tab in selectedTabsMap.
     * Otherwise it selects the tab alone and records the adapter position of its page.
     */
    private val mTabTouchListener = TabView.TabTouchListener { tab, recipient ->
        val tabsModifiedListener: NewSendingTaggingDocumentAdapter? = mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter
        tabsModifiedListener?.setSelectedTab(null)
        mViewModel.setTabTouched(true)
        mViewModel.setTabSelected(true)
        getInterface().setTabListenerRecipient(recipient)

        if (mViewModel.bulkEditMode) {
            var wasAlreadySelected = false
            // Matching uses tabId with case ignored, not object identity, so a different Tab
            // instance with the same id is still found. The iterator's remove is needed because
            // the map is changed during the loop.
            val iterator = mViewModel.selectedTabsMap.keys.iterator()
            while (iterator.hasNext()) {
                val curtab = iterator.next()
                if (curtab.tabId.equals(tab.tabId, ignoreCase = true)) {
                    iterator.remove()
                    wasAlreadySelected = true
                }
            }
            // Example: with two tabs selected, tapping one of them removes it and the count drops
            // to 1; tapping a third tab adds it and the count becomes 3.
            if (wasAlreadySelected) {
                mViewModel.selectedTabsCount = mViewModel.selectedTabsCount - 1
            } else {
                mViewModel.selectedTabsCount = mViewModel.selectedTabsCount + 1
                mViewModel.selectedTabsMap[tab] = recipient
            }
            // Checkbox, Email, Name and DateSigned are treated as fixed-required types. One such
            // tab anywhere in the selection is enough to set the flag that is passed to the field
            // settings palette.
            var containsFixedRequiredTab = false
            for (curtab in mViewModel.selectedTabsMap.keys) {
                if (curtab.type == Tab.Type.Checkbox ||
                        curtab.type == Tab.Type.Email ||
                        curtab.type == Tab.Type.Name ||
                        curtab.type == Tab.Type.DateSigned) {
                    containsFixedRequiredTab = true
                    break
                }
            }
            // The adapter, selectedTabsList and toolbar count are updated before the palette is
            // shown.
            tabSelectedInBulkEdit()
            getInterface().showFieldSettingsPalette(null, null, true, containsFixedRequiredTab, tab.isRequired)
            // Bulk mode ends here, so no single selection or page position is recorded.
            return@TabTouchListener
        }

        val isFixedRequiredTab = tab.type == Tab.Type.Checkbox ||
                tab.type == Tab.Type.Email ||
                tab.type == Tab.Type.Name || tab.type == Tab.Type.DateSigned

        // The !! means the tab must sit on a page of the view model's envelope.
        mCurrentPagePosition = if (tabsModifiedListener != null)
            tabsModifiedListener.getItemPosition(mViewModel.envelope?.getPageForTab(tab)!!)
        else
            null
        tabsModifiedListener?.setSelectedTab(tab)
        // The palette is shown again only when a different tab is tapped; tapping the tab that is
        // already selected leaves the palette as it is.
        if (mViewModel.selectedTab != tab) {
            getInterface().showFieldSettingsPalette(null, null, true, isFixedRequiredTab, tab.isRequired)
            mViewModel.selectedTab = tab
        }
    }
    /**
     * Made visible at the start of every onResume. It is hidden when conversion succeeds, or on
     * error if the fragment is still resumed.
     */
    internal lateinit var mProgressBar: ProgressBar
    private var mRecipientToolTip: View? = null
    private var mNextButtonToolTip: View? = null
    /**
     * Kept so that a later onResume can drop the previous conversion before it starts another, and
     * so that onDestroy can unsubscribe.
     */
    private var mConvertDocumentsSubscription: Subscription? = null
    /**
     * Non-null once the dialog has been opened. onSaveInstanceState stores whether it is showing,
     * so that onCreate can reopen it after re-creation.
     */
    private var mAdvancedOptionsDialog: NewSendingAdvancedOptionsDialog? = null
    /**
     * Restored in onActivityCreated. It lets displayMelviRexOptInDialog show the prompt again
     * after rotation even though the view model already marks it as shown.
     */
    private var mMelviRexDialogShownOnRotation: Boolean = false
    /**
     * While true, onTouch still feeds the gesture helpers but consumes the event before any tab
     * controller or the RecyclerView sees it.
     */
    private var mZoomInProgress: Boolean = false
    /**
     * Set to true by the DoubleTapController's gesture listener on a double tap.
     */
    private var mHasDoubleTapped = false

    /**
     * Obtained from the activity's ViewModelProvider in onCreate. It therefore outlives this
     * fragment's view and keeps the selection, bulk edit and prompt state across re-creation.
     */
    private lateinit var mViewModel: NewSendingTaggingViewModel
    /**
     * The touch controller for the gesture in progress. onTouch passes moves and ends to it and
     * clears it after an end that it does not consume.
     */
    private var mController: PageTouchController? = null

    /**
     * Return `true` if we have completed the auto tagging process; otherwise, `false`.
     */
    fun getMDidMelviRexComplete() : Boolean {
      return mDidMelviRexComplete
    }

    /**
     * Set if we have completed the auto tagging process
     */
    fun setMDidMelviRexComplete(isCompleted: Boolean) {
        mDidMelviRexComplete = isCompleted
    }

    /**
     * Called through ZoomController.IZoomController while a pinch zoom runs; onTouch checks the
     * flag.
     */
    override fun setZoomInProgress(started: Boolean) {
        mZoomInProgress = started
    }

    private val touchSlop: Int
        get() = mTouchSlop

    /**
     * Posted so that it runs after the current layout pass. The container is stretched to fill its
     * parent only once the document adapter is attached, which is why loadDocument calls this
     * again.
     */
    private fun updateDragContainerLayout() {
        mDragContainer.post(Runnable {
            if (this.mDocumentRecyclerView?.adapter is NewSendingTaggingDocumentAdapter) {
                mDragContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
            }
        })
    }

    /**
     * A new dialog is created on every call and replaces the reference that onSaveInstanceState
     * reads.
     */
    private fun openAdvancedOptionsDialog() {
        mAdvancedOptionsDialog = NewSendingAdvancedOptionsDialog(requireContext())
        mAdvancedOptionsDialog!!.show()
    }

    fun setExitingBulkMode(exitingBulkMode: Boolean) {
        mViewModel.exitingBulkMode = exitingBulkMode
    }

    fun getExitingBulkMode() : Boolean {
        return mViewModel.exitingBulkMode
    }

    /**
     * Updates the required option of the selected tabs and displays a tool tip.
     */
    fun requiredOptionsUpdated(required: Boolean, recipient: Recipient) {
        // In single mode the adapter's selected tab gets the new required flag and is removed and
        // re-added under the given recipient, and the tooltip uses quantity 1. In bulk mode the
        // fixed-required types are skipped. Each other tab keeps its current owner when one is
        // found, otherwise it moves to the given recipient, and bulk mode ends afterwards.
        if (!mViewModel.bulkEditMode) {
            val adapter = mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter
            val tab = adapter?.selectedTab

            if (tab != null) {
                tab.setRequired(required)
                val envelope = getInterface().envelope
                // The tab is removed and then added again, so the envelope holds it once more with
                // the changed flag.
                envelope?.removeTab(tab, recipient)
                envelope?.addTab(tab, recipient)
                highLightUpdatedTab(tab, adapter)
            }

            getInterface().displayToolTip(resources.getQuantityString(R.plurals.NewSending_tagging_field_settings_required_option_changed, 1,
                    if (required)
                        getString(R.string.NewSending_tagging_field_settings_required)
                    else
                        getString(R.string.NewSending_tagging_field_settings_optional)))
        } else {
            for (tab in mViewModel.selectedTabsMap.keys) {
                // Checkbox, DateSigned, Name and Email tabs keep their required setting; only the
                // other types change.
                if (tab.type != Tab.Type.Checkbox && tab.type != Tab.Type.DateSigned &&
                        tab.type != Tab.Type.Name && tab.type != Tab.Type.Email) {
                    tab.setRequired(required)
                    // The owner is looked up before removeTab, while the tab is still listed under
                    // a recipient.
                    val tabRecipient = getRecipientForSelectedTab(tab)
                    getInterface().envelope?.removeTab(tab)

                    if (tabRecipient != null) {
                        getInterface().envelope?.addTab(tab, tabRecipient)
                        mViewModel.selectedTabsMap[tab] = tabRecipient
                    } else {
                        getInterface().envelope?.addTab(tab, recipient)
                        mViewModel.selectedTabsMap[tab] = recipient
                    }
                }
            }

            // The plural count is the full selection size, and it includes any fixed-required tabs
            // that the loop skipped.
            getInterface().displayToolTip(resources.getQuantityString(R.plurals.NewSending_tagging_field_settings_required_option_changed,
                    mViewModel.selectedTabsMap.size,
                    if (required)
                        getString(R.string.NewSending_tagging_field_settings_required)
                    else
                        getString(R.string.NewSending_tagging_field_settings_optional)))

            // Must come after the loop and the tooltip, because it clears selectedTabsMap.
            exitBulkEditMode()
        }
    }

    fun getTaggingStartTime() : Long {
        return mViewModel.taggingStartTime
    }

    fun getTotalPagesInEnvelope() : Int {
        return mViewModel.totalPagesInEnvelope
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to the activity, so selection and bulk edit state survive when this fragment is
        // re-created.
        mViewModel = ViewModelProvider(requireActivity()).get(NewSendingTaggingViewModel::class.java)
        // The envelope comes from the application-wide cache. onSuccess in onResume writes it back
        // there after any conversion.
        mViewModel.envelope = DSApplication.getInstance().envelopeCache.currentEnvelope
        arguments?.let {
            mViewModel.useMelviRex = it.getBoolean(PARAM_USE_AUTO_TAGGING, false)
            mViewModel.documentsModified = it.getBoolean(PARAM_DOCUMENTS_MODIFIED, false)
        }
        var hasTabs = false
        mViewModel.envelope?.let { envelope ->
            hasTabs = envelope.hasTabs()
            mIsCorrectFlow = envelope.status == Envelope.Status.CORRECT
        }
        // Timing starts now unless auto tagging was requested for an envelope with no tabs. In
        // that case the prompt's cancel button starts the timer when the user declines.
        if (!mViewModel.useMelviRex || hasTabs) {
            mViewModel.taggingStartTime = System.currentTimeMillis()
        }
        initLiveDataObservers(mViewModel, this, childFragmentManager)
        // These tooltip views are looked up in the activity's layout, not in this fragment's view,
        // so either can be null.
        mRecipientToolTip = activity?.findViewById(R.id.recipient_list_tool_tip)
        mNextButtonToolTip = activity?.findViewById(R.id.next_button_tool_tip)
        // Reopens the advanced options dialog if it was showing when the state was saved.
        if (savedInstanceState != null && savedInstanceState.getBoolean("advancedOptionsDialogState")) {
            openAdvancedOptionsDialog()
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(outState) {
            // Lets the list return to the same page after re-creation.
            putInt(LAST_VISIBLE_PAGE, mCurrentVisiblePageNumber)
            // The prompt's showing state is saved so that it can be shown again after rotation
            // despite the view model's melviRexDialogShown flag.
            if (::mDSMelviRexDialog.isInitialized && mDSMelviRexDialog.isShowing) {
                putBoolean(AUTO_TAGGING_DIALOG_SCREEN_ROTATION, true)
            }
            if (mAdvancedOptionsDialog != null) {
                outState.putBoolean("advancedOptionsDialogState",
                        mAdvancedOptionsDialog!!.isShowing)
            }
        }
    }

    override fun onDestroy() {
        // Stops a running conversion so that its callbacks do not act on a destroyed fragment.
        mConvertDocumentsSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // mScrollListener is lateinit and is set in onViewCreated, so this relies on the view
        // having been created.
        mDocumentRecyclerView?.removeOnScrollListener(mScrollListener)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            mCurrentVisiblePageNumber = savedInstanceState.getInt(LAST_VISIBLE_PAGE)
            // No adapter is attached yet at this point; loadDocument repeats the scroll from
            // mCurrentVisiblePageNumber once the pages are bound.
            mDocumentRecyclerView?.scrollToPosition(savedInstanceState.getInt(LAST_VISIBLE_PAGE))
            mMelviRexDialogShownOnRotation = savedInstanceState.getBoolean(AUTO_TAGGING_DIALOG_SCREEN_ROTATION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title follows the mode that was restored from the view model; in bulk mode it is
        // formatted with selectedTabsCount.
        if (!mViewModel.bulkEditMode) {
            if (mIsCorrectFlow) {
                (getInterface() as INewSending).setToolbarTitle(getString(R.string.NewSending_tagging_correct_fields))
            } else {
                (getInterface() as INewSending).setToolbarTitle(getString(R.string.NewSending_tagging_add_fields))
            }
        } else {
            (getInterface() as INewSending).setToolbarTitle(getString(R.string.NewSending_tagging_field_settings_tab_selected, mViewModel.selectedTabsCount))
        }
        getInterface().setBottomToolbarVisibility(true)
        mRootView = inflater.inflate(R.layout.fragment_new_sending_tagging, container, false)
        return mRootView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Drops from the tag palette go through NewSendingTagsDragListener, with this fragment as
        // its ITaggingTabInterface; setTabDropEvent below handles them.
        mRootView.setOnDragListener(NewSendingTagsDragListener(this))

        // The recipient is read once here. getPages and loadDocument need it, and loadDocument
        // does nothing while it is null.
        getInterface()?.let { mRecipient = it.getRecipient() }

        // Shows or hides the recipient and tag palettes depending on whether the list is at the
        // top, the bottom or in between. On every state change it also refreshes the most visible
        // page and the top page and records the current page.
        mScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.d(TAG, "onScrollStateChanged mScrollState: $newState")
                // Item animations are switched off on every callback.
                mDocumentRecyclerView?.itemAnimator = null
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // canScrollVertically(-1) being false means the list is at the top;
                        // canScrollVertically(1) being false means it is at the bottom.
                        if (mDocumentRecyclerView?.canScrollVertically(-1) == false) {
                            getInterface().showRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.TOP)
                        } else if (mDocumentRecyclerView?.canScrollVertically(1) == false) {
                            getInterface().hideRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.BOTTOM, false)
                        } else {
                            getInterface().hideRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.MIDDLE, false)
                        }
                    }
                    // While the list settles, only reaching the bottom hides the palettes; other
                    // positions leave them as they are.
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (mDocumentRecyclerView?.canScrollVertically(1) == false) {
                            getInterface().hideRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.BOTTOM, false)
                        }
                    }
                    else -> {
                        if (mDocumentRecyclerView?.canScrollVertically(-1) == false) {
                            getInterface().showRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.TOP)
                        } else if (mDocumentRecyclerView?.canScrollVertically(1) == false) {
                            // When the list stops at the bottom, the palettes are hidden in
                            // landscape and shown in portrait.
                            if (mRootView.resources.configuration.orientation ==
                                    Configuration.ORIENTATION_LANDSCAPE) {
                                getInterface().hideRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.BOTTOM,
                                        false)
                            } else {
                                getInterface().showRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.BOTTOM)
                            }
                        } else {
                            getInterface().hideRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.MIDDLE, false)
                        }
                    }
                }

                val adapter = recyclerView.adapter
                if (adapter is NewSendingTaggingDocumentAdapter) {
                    // An empty adapter skips the refresh, so mCurrentVisiblePageNumber keeps its
                    // old value.
                    if (adapter.itemCount > 0) {
                        val previousMostVisibleItem = getMostVisiblePageItem()
                        val topDisplayedPage = getTopDisplayedPage()

                        var previousMostVisibleItemPosition = if (previousMostVisibleItem != null)
                            adapter.getItemPosition(previousMostVisibleItem) else -1
                        var topDisplayedPagePosition =
                            if (topDisplayedPage != null)
                                adapter.getItemPosition(topDisplayedPage)
                            else -1

                        Logger.d(TAG, "onScrollStateChanged, mostVisiblePagePos: $previousMostVisibleItemPosition, topDisplayedPagePos: $topDisplayedPagePosition")
                        //Refresh the most visible and the top displayed pages
                        if (previousMostVisibleItemPosition != -1 && previousMostVisibleItemPosition == topDisplayedPagePosition) {
                            adapter.notifyItemChanged(previousMostVisibleItemPosition)
                        } else {
                            if (previousMostVisibleItemPosition != -1) {
                                adapter.notifyItemChanged(previousMostVisibleItemPosition)
                            }
                            if (topDisplayedPagePosition != -1) {
                                adapter.notifyItemChanged(topDisplayedPagePosition)
                            }
                        }
                        // Stores the most visible position, which can be -1.
                        mCurrentVisiblePageNumber = previousMostVisibleItemPosition
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mDocumentRecyclerView?.itemAnimator = null
                super.onScrolled(recyclerView, dx, dy)
                // isSinglePage counts the pages that the current recipient can see, and it is
                // passed to the hide call.
                val isSinglePage = mViewModel.envelope != null && mRecipient != null && getPages(mViewModel.envelope!!, mRecipient!!).size == 1
                // Only downward scrolling hides the palettes here; upward scrolling is left to
                // onScrollStateChanged.
                if (dy > 0) {
                    getInterface().hideRecipientAndTagPalettes(INewSendingTagging.DocumentScrollState.MIDDLE, isSinglePage)
                }
            }
        }

        val configuration = ViewConfiguration.get(requireActivity())
        mTouchSlop = configuration.scaledTouchSlop

        mDocumentRecyclerView = view.findViewById(R.id.document_recycler_view)
        mDocumentRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = TwoWayLayoutManager()
            recyclerView.addOnScrollListener(mScrollListener)
            recyclerView.itemAnimator = null
            mDragAutoScrollHelper = DocumentDragAutoScrollHelper(recyclerView)
        }

        mDragContainer = view.findViewById(R.id.tagging_image_document_drag)
        // Every touch on the overlay goes to onTouch, which passes it on to the RecyclerView
        // itself.
        mDragContainer.setOnTouchListener(this)

        updateDragContainerLayout()
        mProgressBar = view.findViewById(R.id.tagging_progress_bar)
    }

    override fun onResume() {
        super.onResume()
        mProgressBar.visibility = View.VISIBLE

        // Any earlier conversion is dropped, so only the latest result updates the envelope.
        mConvertDocumentsSubscription?.unsubscribe()

        // The conversion runs on the IO scheduler, and the result is handled on the main thread
        // where views can be touched.
        mConvertDocumentsSubscription = convertDocumentsIfNeededSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleSubscriber<List<PagedDocument>>() {
                    override fun onError(ex: Throwable) {
                        Logger.e(TAG, "Unable to convert docs ", ex)

                        // The error UI is skipped once the fragment is no longer resumed.
                        if (isResumed) {
                            mProgressBar.visibility = View.GONE
                            Toast.makeText(DSApplication.getInstance(), getString(R.string.Tagging_UnableToConvertDocuments), Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onSuccess(pagedDocs: List<PagedDocument>) {
                        mProgressBar.visibility = View.GONE
                        val envelope = mViewModel.envelope
                        if (envelope != null) {
                            // An empty list means nothing needed conversion, so the existing
                            // documents stay.
                            if (!pagedDocs.isEmpty()) {
                                // Replace non-pdf documents with paged documents
                                envelope.deleteDocuments()
                                envelope.setDocuments(pagedDocs)
                            }
                            // The possibly updated envelope is put back into the shared cache
                            // before the page count and the prompt read it.
                            DSApplication.getInstance().envelopeCache.setEnvelope(envelope)

                            //Get total number of pages in envelope
                            calculatePageCount(mViewModel, envelope.documents)

                            //Show Auto-tagging dialog if there is no tab placed on the envelope
                            displayMelviRexOptInDialog(getInterface().envelope)

                            // Runs last because the adapter needs the converted documents.
                            loadDocument()
                        }
                    }
                })

    }

    /**
     * Emits the converted documents, or an empty list when every document is already a
     * PagedDocument. Conversion needs a network connection; when offline it emits a
     * DataProviderException. The whole body runs on the subscribing thread, which onResume sets to
     * Schedulers.io(), so the conversion call does not run on the main thread.
     */
    private fun convertDocumentsIfNeededSingle(): Single<List<PagedDocument>> {
        return Single.create<List<PagedDocument>> { subscriber ->
            try {
                mViewModel.envelope?.documents?.let { docs ->
                    var needToConvertDocs = false
                    // One non-paged document is enough to convert the whole set; the loop stops at
                    // the first one.
                    for (doc in docs) {
                        if (doc !is PagedDocument) {
                            needToConvertDocs = true
                            break
                        }
                    }

                    var pagedDocs: List<PagedDocument> = ArrayList()
                    if (needToConvertDocs) {
                        if (!DSApplication.getInstance().isConnected()) {
                            subscriber.onError(DataProviderException("not connected"))
                            return@create
                        }

                        val documentManager = DataAccessFactory.getFactory().documentManager(true)
                        // Every document, including the ones that are already paged, is passed to
                        // the conversion in a new list.
                        pagedDocs = Forklift.getSync(documentManager.convertDocumentsToPdf(
                                DSApplication.getInstance().currentUser,
                                ArrayList<Document>(docs),
                                true, null, null)).get()
                    }

                    subscriber.onSuccess(pagedDocs)
                }
            } catch (exception: DataProviderException) {
                subscriber.onError(exception)
            }
        }
    }

    private fun loadDocument() {
        // Needs a context, documents and a recipient; otherwise nothing happens and the list keeps
        // its current adapter.
        if (context != null && mViewModel.envelope?.documents != null && mRecipient != null) {
            // The adapter is given the view model's selected tab, selection list and bulk edit
            // flag, so a rebuilt adapter shows the same selection state.
            val pages = getPages(mViewModel.envelope!!, mRecipient!!)

            // Clear the picasso cache for documents.
            DSApplication.clearPicassoCache()

            mDocumentRecyclerView?.let { recyclerView ->
                val adapter = NewSendingTaggingDocumentAdapter.createAdapter(requireContext(),
                        mViewModel.envelope!!, mRecipient!!, pages, mTabChangedListener,
                        mTabTouchListener, mViewModel.selectedTab, mViewModel.selectedTabsList.toMutableList(),
                        mViewModel.bulkEditMode)
                // Stable ids are set before the adapter is attached, because RecyclerView does not
                // allow the change once observers are registered.
                adapter.setHasStableIds(true)
                recyclerView.adapter = adapter
                recyclerView.itemAnimator = null

                // The controllers are rebuilt on every adapter load, so they work on the current
                // list.
                mZoomController = ZoomController(requireContext(), recyclerView, this,
                        mDragAutoScrollHelper, touchSlop)
                mDoubleTapController = DoubleTapController(recyclerView, this)
                // This scale becomes the reference that highLightUpdatedTab compares against.
                mInitialDocumentScale = getDocumentScale()

                val layoutManager = recyclerView.layoutManager
                if (layoutManager is TwoWayLayoutManager) {
                    // Each time the layout manager reports visible items, their tiling images get
                    // updated visible and clip rectangles.
                    layoutManager.setVisibilityListener { layoutItemList ->
                        for (layoutItem in layoutItemList) {
                            updateTilingImage(layoutItem)
                        }
                    }
                    layoutManager.setAdapter(adapter)
                }

                // Position 0 needs no scroll, and a stored -1 is skipped as well.
                if (mCurrentVisiblePageNumber > 0) {
                    mDocumentRecyclerView?.scrollToPosition(mCurrentVisiblePageNumber)
                }

                // Called again now that the adapter exists, so the overlay is stretched to full
                // size.
                updateDragContainerLayout()
            }
        }
    }

    /**
     * Collects the pages of the documents that the recipient can see, in document order. Documents
     * that are not PagedDocument add nothing.
     */
    private fun getPages(envelope: Envelope, recipient: Recipient): List<Page> {
        val pages = ArrayList<Page>()
        for (doc in envelope.getDocumentsForRecipient(recipient)) {
            if (doc is PagedDocument) {
                pages.addAll(doc.pages)
            }
        }

        return pages
    }

    /**
     * Moves the layout item's visible and clip rectangles into the image container's coordinates
     * by subtracting the container's top and left, with a floor of 0, and then hands them to the
     * page's TilingImageView.
     */
    internal fun updateTilingImage(item: TwoWayLayoutManager.LayoutItem) {
        val layoutViewReference = item.viewReference
        if (layoutViewReference != null) {
            val layoutView = layoutViewReference.get()
            if (layoutView != null) {
                val tilingImage = layoutView.findViewById<View>(R.id.new_sending_page_titling_image) as TilingImageView
                val pageImageContainer = layoutView.
                        findViewById<View>(R.id.new_sending_page_image_container) as FrameLayout

                val visibleRect = item.visibleRect
                if (visibleRect != null) {
                    // The rectangles are changed in place on the item. Example: a visible top of
                    // 40 with a container top of 16 gives 24; a top of 10 gives max(0, -6) = 0.
                    visibleRect.top = Math.max(0, visibleRect.top - pageImageContainer.top)
                    visibleRect.left = Math.max(0, visibleRect.left - pageImageContainer.left)
                }
                val clipRect = item.clipRect
                if (clipRect != null) {
                    clipRect.top = Math.max(0, clipRect.top - pageImageContainer.top)
                    clipRect.left = Math.max(0, clipRect.left - pageImageContainer.left)
                }

                // Both rectangles must exist; they already hold the shifted values.
                if (item.visibleRect != null && item.clipRect != null) {
                    tilingImage.setVisibleRect(item.visibleRect!!, item.clipRect!!)
                }

                val imageViewReference = item.viewReference
                imageViewReference?.enqueue()
            }
        }
    }

    /**
     * Returns the page of the child that RecyclerViewUtils.findChildWithVisibleHeight picks using
     * the adapter's page height inset, or null when no child or document adapter matches.
     */
    private fun getTopDisplayedPage(): Page? {
        val view = RecyclerViewUtils.findChildWithVisibleHeight(mDocumentRecyclerView, NewSendingTaggingDocumentAdapter.getPageHeightInset())
        if (view != null) {
            mDocumentRecyclerView?.let { recyclerView ->
                val position = recyclerView.getChildAdapterPosition(view)
                return (mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter)?.getItem(position)
            }
        }
        return null
    }

    /**
     * Returns the adapter item at the position of the child that
     * RecyclerViewUtils.findMostVisibleChild picks, or null when there is no list or no document
     * adapter.
     */
    private fun getMostVisiblePageItem(): Page? {
        return mDocumentRecyclerView?.let { recyclerView ->
            val itemPos = recyclerView.getChildAdapterPosition(RecyclerViewUtils.findMostVisibleChild(recyclerView))

            (mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter)?.getItem(itemPos)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        mHasTapped = true
        // The order matters: the gesture helpers see every event first, then a zoom consumes it,
        // then a MoveController may consume moves, and only after that does the event go to the
        // RecyclerView. On up or cancel the controller can finish the gesture.
        if (event != null) {
            mZoomController?.recordOnTouchEvent(event)
            mDoubleTapController?.recordOnTouchEvent(event)
            mDragAutoScrollHelper?.onTouch(mDocumentRecyclerView, event)
            if (event.action == MotionEvent.ACTION_DOWN) {
                // ACTION_DOWN resets the tab-touched flag; a later tap on a tab sets it again
                // through mTabTouchListener.
                mViewModel.setTabTouched(false)
            }
            // While zooming, the event is consumed without reaching the list or any tab
            // controller.
            if (mZoomInProgress) {
                return true
            }
            val position = PointF(event.x, event.y)

            if (event.action == MotionEvent.ACTION_MOVE) {
                // A consumed move is not passed to the RecyclerView, so the list does not scroll
                // under a dragged tab. ResizeController is a subclass of MoveController, so it
                // passes this check too.
                if (mController != null && mController is MoveController) {
                    val moveController = mController as MoveController?

                    if (moveController!!.didHandleMove(position)) {
                        return true
                    }
                }
            }

            mDocumentRecyclerView?.dispatchTouchEvent(event)
            if (mRecyclerViewScrollState == RecyclerView.SCROLL_STATE_IDLE
                    || mRecyclerViewScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                // When didHandleEnd returns true the controller stays installed; otherwise it is
                // cleared. The move and resize controllers here always return false from it, so
                // each is dropped after its gesture.
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    if (mController != null) {
                        if (mController!!.didHandleEnd(position)) {
                            return true
                        }
                    }
                    mController = null
                }

                // On a new press, an existing controller gets the starting point.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    mController?.update(position)
                }
                // The event counts as consumed whenever the scroll state is idle or settling;
                // other states return false.
                return true
            }
        }
        return false
    }

    /**
     * Drags an existing tab. The first handled move removes the tab from the envelope, clears the
     * adapter selection and puts a new floating TabView into the drag container; later moves only
     * reposition that view. On release the tab is placed on the page under the finger and the
     * overlay is emptied. When it is not selected, every handler returns false.
     */
    private open inner class MoveController(private val mRecyclerView: RecyclerView, initialTouch: PointF,
                                            private var mTab: Tab, private var mTabView: TabView,
                                            private var mTouchOffsetPercent: PointF,
                                            private var mIsTabSelected: Boolean) : PageTouchController(mRecyclerView, initialTouch, touchSlop) {
        /**
         * Whether the floating copy exists. The tab is removed from the envelope when this becomes
         * true and is re-added only in didHandleEnd.
         */
        protected var mAdded: Boolean = false

        /**
         * Returns a tab's view position relative to the drag container. It is taken either from
         * the tab's model location or from the touch with the percentage offset, and then shifted
         * by the page view's left and top plus the page inset.
         */
        protected fun calculateTabViewPosition(pageTabAdapter: PageTabAdapter, tab: Tab, touchOffsetPercentageFromCenter: PointF?, shouldScaleHintLocation: Boolean): PointF {
            val pageHeightInset = NewSendingTaggingDocumentAdapter.getPageHeightInset()

            val tabViewPosition = if (shouldScaleHintLocation) {
                PageTabAdapter.getViewPointFromModelPoint(pageTabAdapter.page, pageTabAdapter.pageViewRect, tab.location)
            } else {
                pageTabAdapter.getViewPointInPageWithPercentOffset(tab, touchOffsetPercentageFromCenter)
            }

            // Example: a page view at left 0 and top 800 with an inset of 16 turns a page point of
            // (50, 30) into (66, 846).
            tabViewPosition.x = tabViewPosition.x + (pageTabAdapter.pageView.left + pageHeightInset)
            tabViewPosition.y = tabViewPosition.y + (pageTabAdapter.pageView.top + pageHeightInset)

            return tabViewPosition
        }

        /**
         * TabView.createTabView takes y before x; the flags mark the view as one that will be
         * added to a page.
         */
        protected fun createTabView(context: Context, page: Page, pageViewRect: Rect, tab: Tab, recipient: Recipient?, drawTabAt: PointF, willAddTabToPage: Boolean, color: Int): TabView {
            return TabView.createTabView(context,
                    null, page, pageViewRect, tab, recipient,
                    drawTabAt.y,
                    drawTabAt.x,
                    willAddTabToPage, false,
                    false, null,
                    false, color)
        }

        override fun didHandleMove(point: PointF): Boolean {
            if (!mIsTabSelected) {
                return false
            }

            update(point)
            updateToClosestPage(null)

            val pageTabAdapter = mPageTabAdapter
            if (pageTabAdapter != null) {
                val drawTabAt = calculateTabViewPosition(pageTabAdapter, mTab, mTouchOffsetPercent, false)

                if (!mAdded) {
                    mAdded = true
                    // The tab leaves the envelope while it floats and returns through
                    // addTabToPageAtPoint when the gesture ends.
                    mViewModel.envelope?.removeTab(mTab)
                    (mRecyclerView.adapter as? NewSendingTaggingDocumentAdapter)?.setSelectedTab(null)
                    mTabView = createTabView(mDragContainer.context,
                            pageTabAdapter.page, pageTabAdapter.pageViewRect,
                            mTab, getInterface().getRecipient(), drawTabAt, true, getInterface().getTabListenerRecipientColor())
                    mTabView.setSelected(true)
                    mTabView.setIsNewSendingFlow(true)
                    mDragContainer.removeAllViews()
                    mDragContainer.addView(mTabView)
                } else {
                    // Later moves reuse the same view and only update its layout and position.
                    mTabView.setChildViewLayoutParams(mTab)
                    mTabView.setRootViewLayoutParams(mTab)
                    mTabView.setPosition(drawTabAt.y, drawTabAt.x, pageTabAdapter.page, pageTabAdapter.pageViewRect)
                    mDragContainer.requestLayout()
                }
                // Auto scrolling is switched on so the list can scroll while the finger is near an
                // edge during the drag.
                mDragAutoScrollHelper?.setEnabled(true)
            }

            // Returning true keeps onTouch from passing the move to the RecyclerView, even when no
            // page lies under the finger.
            return true
        }

        override fun didHandleEnd(point: PointF): Boolean {
            if (!mIsTabSelected) {
                return false
            }

            update(point)
            updateToClosestPage(null)

            val pageTabAdapter = mPageTabAdapter
            if (pageTabAdapter != null) {
                // The drop point is computed in model coordinates with the same percentage offset
                // that the drag used.
                val drawTabAt = pageTabAdapter.getModelPointInPageWithPercentOffset(mTab, mTouchOffsetPercent)
                addTabToPageAtPoint(mTab, pageTabAdapter.page, drawTabAt, getInterface().getTabListenerRecipient())
            }

            mDragContainer.removeAllViews()
            mDragAutoScrollHelper?.setEnabled(false)
            // Returning false lets onTouch clear mController.
            return false
        }
    }

    /**
     * A ZoomController whose touch recording only feeds a GestureDetector; a double tap just sets
     * mHasDoubleTapped.
     */
    private inner class DoubleTapController internal constructor(mListView: RecyclerView, zoomListener: ZoomController.IZoomController) : ZoomController(requireContext(), mListView, zoomListener, mDragAutoScrollHelper, touchSlop) {
        private val gestureDetector: GestureDetector = GestureDetector(requireActivity(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                mHasDoubleTapped = true
                return true
            }
        })

        override fun recordOnTouchEvent(event: MotionEvent) {
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Resizes a tab from its bottom-right handle. It reuses MoveController's overlay setup on the
     * first move. Each later move grows the tab by how far the touch's model point moved since the
     * previous page adapter, within the page bounds. On release the tab is re-added at its
     * unchanged location.
     */
    private inner class ResizeController(private val mListView: RecyclerView, initialTouch: PointF,
                                         private val mCurrentTab: Tab,
                                         private var mTabView: TabView, touchOffset: PointF,
                                         private val mResizeType: TabView.ResizeHandle) : MoveController(mListView, initialTouch, mCurrentTab, mTabView, touchOffset, true) {

        override fun didHandleMove(point: PointF): Boolean {
            if (mResizeType != TabView.ResizeHandle.BOTTOM_RIGHT) {
                return false
            }
            update(point)
            // The current tab is passed here, unlike MoveController, which passes null.
            updateToClosestPage(mCurrentTab)

            val pageTabAdapter = mPageTabAdapter
            if (pageTabAdapter != null) {
                val drawTabAt = calculateTabViewPosition(pageTabAdapter, mCurrentTab, null, true)

                if (!mAdded) {
                    mAdded = true
                    mViewModel.envelope?.removeTab(mCurrentTab)
                    (mListView.adapter as? NewSendingTaggingDocumentAdapter)?.setSelectedTab(null)
                    val context = mDragContainer.context
                    mTabView = createTabView(context, pageTabAdapter.page, pageTabAdapter.pageViewRect, mCurrentTab, getInterface().getRecipient(), drawTabAt, true, getInterface().getTabListenerRecipientColor())
                    mTabView.setSelected(true)
                    mTabView.setIsNewSendingFlow(true)
                    mDragContainer.removeAllViews()
                    mDragContainer.addView(mTabView)
                } else {
                    // Without a previous page adapter there is no delta, and the move is reported
                    // as not handled.
                    if (mLastPageTabAdapter == null) {
                        return false
                    }
                    // Example: the model x goes from 100 to 112 and y from 50 to 47, so an 80 by
                    // 20 tab becomes 92 by 17.
                    val offsetX = pageTabAdapter.modelPointInPage.x - (mLastPageTabAdapter!!.modelPointInPage.x)
                    val offsetY = pageTabAdapter.modelPointInPage.y - (mLastPageTabAdapter!!.modelPointInPage.y)

                    val updatedWidth = mCurrentTab.width + offsetX
                    val updatedHeight = mCurrentTab.height + offsetY

                    val tabLoc = mCurrentTab.location
                    val shouldMaintainAspectRatio = mCurrentTab.type.shouldMaintainAspectRatio()
                    // The size is applied only if the new right edge stays within the page width
                    // and, unless the aspect ratio is kept, the new bottom stays within the page
                    // height; otherwise the move changes nothing.
                    if (tabLoc != null && tabLoc.x + updatedWidth <= pageTabAdapter.page.width &&
                            (shouldMaintainAspectRatio || tabLoc.y + updatedHeight <= pageTabAdapter.page.height)) {
                        // When the aspect ratio is maintained, only the width changes.
                        val deltaX = Math.min(0f, tabLoc.x).toDouble()
                        val deltaY = Math.min(0f, tabLoc.y).toDouble()
                        mCurrentTab.setSize(updatedWidth + deltaX, if (shouldMaintainAspectRatio) 0.0 else updatedHeight + deltaY)
                        mTabView.setChildViewLayoutParams(mCurrentTab)
                        mTabView.setRootViewLayoutParams(mCurrentTab)
                        mTabView.setPosition(drawTabAt.y, drawTabAt.x, pageTabAdapter.page, pageTabAdapter.pageViewRect)
                        mDragContainer.requestLayout()
                    }
                }
            }
            return true
        }

        override fun didHandleEnd(point: PointF): Boolean {
            if (mResizeType != TabView.ResizeHandle.BOTTOM_RIGHT) {
                return false
            }
            update(point)
            updateToClosestPage(mCurrentTab)

            val pageTabAdapter = mPageTabAdapter
            if (pageTabAdapter != null) {
                // The page comes from the envelope lookup, not from the adapter under the finger,
                // and the !! requires that lookup to succeed.
                addTabToPageAtPoint(mCurrentTab, mViewModel.envelope?.getPageForTab(mCurrentTab)!!, mCurrentTab.location, getInterface().getTabListenerRecipient())
            }
            mDragContainer.removeAllViews()
            return false
        }
    }

    override fun genericConfirmationPositiveAction(dialogTag: String?) {
        // Only the auto-tagging failure dialog is handled here. Positive retries with the current
        // user and clears the shown flag, so a later failure can show the dialog again.
        if (dialogTag == DIALOG_AUTO_TAGGING_FAILED) {
            mViewModel.envelope?.let { envelope ->
                mViewModel.retryMelviRex(DSApplication.getInstance().currentUser, envelope)
                mViewModel.melviRexFailedDialogShown = false
            }
        } else {
            super.genericConfirmationPositiveAction(dialogTag)
        }
    }

    override fun genericConfirmationNegativeAction(dialogTag: String?) {
        // Declining tells the view model, and the flag is cleared the same way as in the positive
        // action.
        if (dialogTag == DIALOG_AUTO_TAGGING_FAILED) {
            mViewModel.onMelviRexRetryDeclined()
            mViewModel.melviRexFailedDialogShown = false
        } else {
            super.genericConfirmationNegativeAction(dialogTag)
        }
    }

    override fun displayMelviRexFailedDialog() {
        // The view model flag allows only one failure dialog until one of its buttons clears the
        // flag.
        if (!mViewModel.melviRexFailedDialogShown) {
            showDialog(DIALOG_AUTO_TAGGING_FAILED, R.string.auto_tagging_failed_title,
                    R.string.auto_tagging_failed_message, R.string.General_TryAgain,
                    android.R.string.cancel)
            mViewModel.melviRexFailedDialogShown = true
        }

    }

    override fun melviRexCanceled() {
        // The cancel is reported with the result property set to "Aborted".
        mViewModel.cancelMelviRex()
        DSAnalyticsUtil.getTrackerInstance(requireContext()).track(DSAnalyticsUtil.Event.finished_auto_tagging,
                DSAnalyticsUtil.Category.Sending, DSAnalyticsUtil.Property.result,
                "Aborted")
    }

    fun convertToTabType(newTabType: Tab.Type): Boolean {
        // Returns true when a tab was replaced. In single mode, asking for the same type only
        // highlights the tab and returns false; otherwise the tab is replaced by a copy of the new
        // type under the listener recipient. In bulk mode each selected tab whose owner is found
        // is replaced, tabs without an owner are skipped, and bulk mode ends.
        if (!mViewModel.bulkEditMode) {
            val adapter = mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter
            if (adapter != null) {
                val selectedTab = adapter.selectedTab
                if (selectedTab != null) {
                    if (selectedTab.type == newTabType) {
                        highLightUpdatedTab(selectedTab, adapter)
                        return false
                    }
                    // With no listener recipient or envelope, nothing changes and false is
                    // returned.
                    val tabListenerRecipient = getInterface()?.getTabListenerRecipient() ?: return false
                    val envelope = getInterface().envelope ?: return false
                    val replacementTab = replaceOldTabWithNewTab(envelope, selectedTab, newTabType,
                            tabListenerRecipient)
                    envelope.addTab(replacementTab, tabListenerRecipient)
                    highLightUpdatedTab(replacementTab, adapter)
                    return true
                }
            }
        } else {
            val envelope = getInterface().envelope
            if (envelope != null) {
                for (tab in mViewModel.selectedTabsMap.keys) {
                    // The owner is looked up before replaceOldTabWithNewTab removes the old tab.
                    val tabRecipient = getRecipientForSelectedTab(tab)
                    if (tabRecipient != null) {
                        envelope.addTab(replaceOldTabWithNewTab(envelope, tab, newTabType, tabRecipient),
                                tabRecipient)
                    }
                }
                exitBulkEditMode()
                return true
            }
        }
        return false
    }

    /**
     * Removes the old tab and returns a TempTab copy of it with the new type and a new random
     * UUID, used as both id and label. The copy keeps the document id and is moved back inside the
     * old tab's page. The caller has to add the copy to the envelope.
     */
    private fun replaceOldTabWithNewTab(envelope: Envelope, oldTab: Tab,
                                        type: Tab.Type, recipient: Recipient): Tab {
        envelope.removeTab(oldTab)
        val replacementTab = TempTab(oldTab)
        val tabId = UUID.randomUUID().toString()
        replacementTab.setType(type)
        replacementTab.setTabId(tabId)
        replacementTab.tabLabel = tabId
        replacementTab.setDocumentId(oldTab.documentId)
        val page = envelope.getPageForTab(oldTab)
        val newLoc = replacementTab.location
        replacementTab.setLocation(getNonOverflowingTabPoint(replacementTab, page, newLoc))
        return replacementTab
    }

    /**
     * Moves a point left and up just enough for the tab to fit on the page, then floors it at 0.
     * The overflow is cut to a whole number. Example: page width 600 and a tab 100 wide at x 550
     * give xOver 50 and x 500; a tab wider than the page ends up at x 0.
     */
    private fun getNonOverflowingTabPoint(tab: Tab, page: Page, tabPoint: PointF): PointF {
        val xOver = Math.max(0, (tabPoint.x + tab.width - page.width).toInt())
        val yOver = Math.max(0, (tabPoint.y + tab.height - page.height).toInt())

        return PointF(Math.max(0f, tabPoint.x - xOver),
                Math.max(0f, tabPoint.y - yOver))
    }

    /**
     * When no adapter is passed, the RecyclerView's document adapter is used; the view model's
     * selection is cleared in both cases.
     */
    fun unsetSelectedTab(adapter: NewSendingTaggingDocumentAdapter? = null) {
        mViewModel.setTabSelected(false)
        mViewModel.selectedTab = null
        val selectedAdapter = adapter
                ?: mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter
        selectedAdapter?.setSelectedTab(null)
    }

    fun reassignTabs(recipient: Recipient) {
        // Moves the selected tab, or every bulk-selected tab, to the given recipient by removing
        // it and adding it again. Bulk mode logs the change count first and ends bulk mode
        // afterwards.
        if (!mViewModel.bulkEditMode) {
            val adapter = mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter
            val tab = adapter?.selectedTab
            if (tab != null) {
                // Remove the tab from the envelope and add it to the new Recipient
                getInterface().envelope?.removeTab(tab)
                getInterface().envelope?.addTab(tab, recipient)
                highLightUpdatedTab(tab, adapter)
            }
            getInterface().displayToolTip(resources
                    .getQuantityString(R.plurals.NewSending_MultiSelect_Tag_Reassigned, 1))
        } else {
            // The size is read before exitBulkEditMode clears the map.
            val mTabSize = mViewModel.selectedTabsMap.size
            trackChangeTagEvent(mTabSize, TAGGING_CHANGE_REASSIGN)
            for (tab in mViewModel.selectedTabsMap.keys) {
                val envelope = getInterface().envelope
                envelope?.removeTab(tab)
                getInterface().envelope?.addTab(tab, recipient)
                // The map entry is updated so that it names the new owner until bulk mode ends.
                mViewModel.selectedTabsMap[tab] = recipient
            }
            getInterface().displayToolTip(resources
                    .getQuantityString(R.plurals.NewSending_MultiSelect_Tag_Reassigned, mTabSize, mTabSize))
            exitBulkEditMode()
        }
    }

    fun deleteSelectedFields() {
        if (!mViewModel.bulkEditMode) {
            val adapter = mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter
            val tab = adapter?.selectedTab
            // In single mode, the adapter's selected tab is removed and the selection is cleared.
            if (tab != null) {
                getInterface().envelope?.removeTab(tab)
                unsetSelectedTab(adapter)
                // Scrolls back to the page of the deleted tab, as recorded on its last tap.
                mCurrentPagePosition?.let { mDocumentRecyclerView?.scrollToPosition(it) }
            }
            getInterface().displayToolTip(resources
                    .getQuantityString(R.plurals.NewSending_MultiSelect_Tag_Deleted, 1, 1))
        } else {
            // The size is read before the view model deletes the selection and before the map is
            // cleared.
            val mTabSize = mViewModel.selectedTabsMap.size
            trackChangeTagEvent(mTabSize, TAGGING_CHANGE_DELETE)
            mViewModel.deleteSelectedTabs()
            getInterface().displayToolTip(resources
                    .getQuantityString(R.plurals.NewSending_MultiSelect_Tag_Deleted, mTabSize, mTabSize))
            exitBulkEditMode()
        }
    }

    fun exitBulkEditMode() {
        // Resets the count, flag, map and list in the view model, clears the adapter's
        // multi-selection, refreshes the menu, palettes and title, and marks exitingBulkMode as
        // true.
        mViewModel.selectedTabsCount = 0
        mViewModel.bulkEditMode = false
        mViewModel.selectedTabsMap.clear()
        mViewModel.selectedTabsList.clear()
        if (mDocumentRecyclerView?.adapter is NewSendingTaggingDocumentAdapter) {
            (mDocumentRecyclerView?.adapter as NewSendingTaggingDocumentAdapter).clearMultiSelection()
        }
        if (activity != null) {
            activity?.invalidateOptionsMenu()
        }
        getInterface().exitFieldSettingsEditMode()
        if (mIsCorrectFlow) {
            (getInterface() as INewSending).setToolbarTitle(getString(R.string.NewSending_tagging_correct_fields))
        } else {
            (getInterface() as INewSending).setToolbarTitle(getString(R.string.NewSending_tagging_add_fields))
        }
        setExitingBulkMode(true)
    }

    private fun tabSelectedInBulkEdit() {
        // Copies the map keys into selectedTabsList, which loadDocument passes to a new adapter,
        // so the selection survives an adapter rebuild. The cast below expects the document
        // adapter to be attached.
        val selectedFields = mViewModel.selectedTabsMap
        val tabs = ArrayList(selectedFields.keys)
        mViewModel.selectedTabsList.clear()
        mViewModel.selectedTabsList.addAll(tabs)
        (mDocumentRecyclerView?.adapter as NewSendingTaggingDocumentAdapter).setSelectedTabs(tabs)
        (getInterface() as INewSending).setToolbarTitle(getString(R.string.NewSending_tagging_field_settings_tab_selected, mViewModel.selectedTabsCount))
        activity?.invalidateOptionsMenu()
    }

    fun setBulkEditMode(toEnterBulkEditMode: Boolean) {
        // The view model flag is set first, and the adapter is switched only if the document
        // adapter is attached.
        mViewModel.bulkEditMode = toEnterBulkEditMode
        if (mDocumentRecyclerView?.adapter is NewSendingTaggingDocumentAdapter) {
            (mDocumentRecyclerView?.adapter as NewSendingTaggingDocumentAdapter).enableBulkEditMode(toEnterBulkEditMode)
        }
        if (activity != null) {
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Creates a TempTab of the given type and places it on the page under startPoint. With
     * shouldScaleHintLocation, which centre placement uses, the tab is pushed down past each tab
     * it overlaps. Placement is abandoned with a toast if the tab would leave the visible page or
     * still hit the lowest tab. Drops from a drag skip this check.
     */
    private fun setTab(type: Tab.Type, startPoint: PointF, shouldScaleHintLocation: Boolean) {
        val tab = TempTab()
        tab.setType(type)
        // Half of the new tab's width and height, passed to getModelPointInPage.
        val touchOffsetFromCenter = PointF(tab.width.toFloat() / 2f,
                tab.height.toFloat() / 2f)

        // The drop controller is created once and reused; later calls only update its touch point.
        if (mDropTabController == null) {
            mDocumentRecyclerView?.let { recyclerView ->
                mDropTabController = DropTabController(recyclerView,
                        PointF(startPoint.x, startPoint.y))
            }
        } else {
            mDropTabController?.update(PointF(startPoint.x, startPoint.y))
        }

        val pageTabAdapter = mDropTabController?.getPageTabAdapter()
        // Set before placement, so the next drag starts unselected; it is also set when placement
        // is abandoned.
        mTabAddedForFirstTime = true
        if (pageTabAdapter != null) {
            val position = pageTabAdapter.getModelPointInPage(touchOffsetFromCenter)
            if (shouldScaleHintLocation) {
                var shiftDownBy: Float = startPoint.y

                val page = pageTabAdapter.page

                if (page != null) {
                    var tabs = mViewModel.envelope?.getTabsForPage(page)
                    if (tabs != null) {
                        // Order the tabs on the page from top to bottom
                        val tabComparatorInstance: Comparator<Tab> = compareBy { it.location.y }
                        if (tabs.size > 1) {
                            Collections.sort(tabs, tabComparatorInstance)
                        }
                    }
                    if (tabs != null) {
                        for (addedTab in tabs) {
                            // On overlap, position.y grows by the overlapped tab's height plus
                            // TAG_DISTANCE converted from dp to pixels, and the next tab is tested
                            // against the new position.
                            var doesOverlap = hasOverLap(position, tab, addedTab)

                            if (doesOverlap) {
                                position.y = (position.y + addedTab.height + DSUiUtils.convertDpToPixel(requireContext(), TAG_DISTANCE)).toFloat()
                                val densityDpi = mRootView.context.resources.displayMetrics.densityDpi
                                // shiftDownBy follows the on-screen distance. The tab height is
                                // divided by 72, multiplied by densityDpi and then by the document
                                // scale. Example: height 72, 320 dpi and scale 0.5 give 160 px.
                                // The !! requires a known scale.
                                val heightInPx = getDocumentScale()?.let { scale ->
                                    (scale * (addedTab.height / 72 * densityDpi)).toInt()
                                }!!

                                shiftDownBy += DSUiUtils.convertDpToPixel(requireContext(), TAG_DISTANCE) + heightInPx.toFloat()

                                // Placement gives up if the shifted point goes below the page
                                // view's bottom or past the drag container's height minus the tab
                                // height.
                                if (shiftDownBy > pageTabAdapter.pageViewRect.bottom || shiftDownBy > mDragContainer.height - addedTab.height) {
                                    Toast.makeText(DSApplication.getInstance(), getString(R.string.NewSending_tags_placement), Toast.LENGTH_SHORT).show()
                                    return
                                }
                            }
                        }
                    }

                    tabs?.let {
                        val nonOverflowingPoint = getNonOverflowingTabPoint(tab, page, position)
                        // With more than one tab, the clamped point is also tested against the
                        // lowest tab, and a hit cancels placement.
                        if (it.size > 1) {
                            var lastTab = it[it.size - 1]

                            if (hasOverLap(nonOverflowingPoint, tab, lastTab)) {
                                Toast.makeText(DSApplication.getInstance(), getString(R.string.NewSending_tags_placement), Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                    }
                }
            }
            // shouldRedraw true logs a manual-add analytics event and redraws the new selection.
            addTabToPageAtPoint(tab, pageTabAdapter.page, position, getInterface().getRecipient(), true)
        }
    }

    /**
     * A test on axis-aligned rectangles in which touching edges do not count. Example: a new tab
     * spanning x 0 to 50 and an existing tab spanning 50 to 100 share an edge and do not overlap.
     */
    private fun hasOverLap(position: PointF, tab: Tab, addedTab: Tab): Boolean {
        val leftX = position.x
        val leftY = position.y
        val rightX = leftX + tab.width
        val rightY = leftY + tab.height

        val tabX = addedTab.location.x
        val tabY = addedTab.location.y
        val tabXEnd = tabX + addedTab.width
        val tabYEnd = tabY + addedTab.height

        return !(leftX >= tabXEnd || tabX >= rightX || leftY >= tabYEnd || tabY >= rightY)
    }

    fun placeTagAtCenter(type: Tab.Type, color: Int) {
        // The centre of the root view is used as the drop point, with overlap shifting turned on.
        setTab(type, PointF((mRootView.width / 2).toFloat(), (mRootView.height / 2).toFloat()), true)
        Logger.d(TAG, "item of type $type and $color at location (${mRootView.width / 2}, ${mRootView.height / 2}")
    }

    override fun setTabDropEvent(event: DragEvent) {
        // Placed as a drop on the document, not on the recipient popup or the next button.
        setTabsToDocument(event, false, false, null)

        // The tooltips are shown only when the host activity is a NewSendingTaggingActivity.
        var activity: NewSendingTaggingActivity? = if (activity is NewSendingTaggingActivity) {
            activity as NewSendingTaggingActivity
        } else null

        activity?.showRecipientToolTip()
        activity?.showNextButtonToolTip()
    }

    fun setTabsToDocument(event: DragEvent, wasTappedOnRecipientPopup: Boolean,
                          wasTappedOnNextButton: Boolean, isNextButtonRightBound: Int?) {
        // Get the proper X and Y for placing the tab when it leaves the list into
        // the document view.
        var correctedX: Float
        var correctedY: Float
        // Fixed pixel shifts are chosen by orientation and by where the drag ended: on the
        // recipient popup, on the next button or on the document. In the landscape next-button
        // case the button's right bound is also subtracted. Example: a portrait drop on the
        // document at (300, 900) becomes (300, 650).
        if (wasTappedOnRecipientPopup) {
            if (mRootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                correctedX = event.x + mRootView.width - 200
                correctedY = event.y - 100
            } else {
                correctedX = event.x
                correctedY = event.y + mRootView.height - 250
            }
        } else if (wasTappedOnNextButton) {
            if (mRootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isNextButtonRightBound != null) {
                    correctedX = event.x - isNextButtonRightBound - 200
                    correctedY = event.y + mRootView.height - 100
                } else {
                    correctedX = event.x - 200
                    correctedY = event.y + mRootView.height - 100
                }
            } else {
                correctedX = event.x
                correctedY = event.y - 250
            }
        } else {
            if (mRootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                correctedX = event.x - 200
                correctedY = event.y - 100
            } else {
                correctedX = event.x
                correctedY = event.y - 250
            }
        }

        // Determine the type of tab being added
        val clipdata = event.clipData
        // Only the first clip item is read; its intent extras carry the tab type and colour under
        // DRAG_INTENT_TAB_TYPE and DRAG_INTENT_TAB_COLOR. A missing or wrongly typed type places
        // nothing, and the colour is only logged.
        val dragIntent = clipdata.getItemAt(0).intent
        val dragIntentExtras = dragIntent.extras

        val type = if (dragIntentExtras != null)
            dragIntentExtras.get(DRAG_INTENT_TAB_TYPE) as? Tab.Type
        else
            null

        val color = if (dragIntentExtras != null)
            dragIntentExtras.get(DRAG_INTENT_TAB_COLOR)
        else
            null

        if (type != null) {
            setTab(type, PointF(correctedX, correctedY), false)
            Logger.d(TAG, "item of type $type and $color at location ($correctedX, $correctedY")
        }
    }

    /**
     * Returns the drawn width of the first visible page divided by its width converted as width /
     * 72 * densityDpi. Example: width 720 at 320 dpi gives 3200 px, so a page drawn 1600 px wide
     * gives 0.5. Returns null without a list, a document adapter or a page, and uses position 0
     * without a TwoWayLayoutManager.
     */
    fun getDocumentScale(): Float? {
        mDocumentRecyclerView?.let { recyclerView ->
            val adapter = recyclerView.adapter as? NewSendingTaggingDocumentAdapter
            val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
            val firstVisibleItemPosition = layoutManager?.getFirstVisiblePosition() ?: 0
            if (adapter != null) {
                val page = adapter.getItem(firstVisibleItemPosition)
                if (page != null) {
                    val densityDpi = resources.displayMetrics.densityDpi
                    val pageWidthInPx = page.width.toFloat() / 72 * densityDpi
                    return adapter.getWidthOfPageAtCurrentScale(page) / pageWidthInPx
                }
            }
        }
        return null
    }

    /**
     * Stamps the page number, document id and clamped location on the tab, adds it under the
     * recipient to both the view model's envelope and the host's envelope, and selects it in the
     * adapter. Analytics are logged only when shouldRedraw is true; null skips them.
     */
    private fun addTabToPageAtPoint(tab: Tab, page: Page, point: PointF, tabListenerRecipient: Recipient?, shouldRedraw: Boolean? = null) {
        tab.setPageNumber(page.number)
        tab.setDocumentId(page.documentId)
        tab.setLocation(getNonOverflowingTabPoint(tab, page, point))

        //Track analytics here for tab drag
        shouldRedraw?.let {
            if (it) {
                val metrics = HashMap<DSAnalyticsUtil.Property, String>()
                metrics[DSAnalyticsUtil.Property.tag_method] = "Manual"
                metrics[DSAnalyticsUtil.Property.tag_type] = tab.type.name
                DSAnalyticsUtil.getTrackerInstance(requireContext()).track(DSAnalyticsUtil.Event.added_tag_while_tagging, DSAnalyticsUtil.Category.Sending, metrics)

            }
        }
        mViewModel.envelope?.addTab(tab, tabListenerRecipient)
        getInterface().envelope?.addTab(tab, tabListenerRecipient)
        (mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter)?.setSelectedTab(tab, shouldRedraw)
    }

    /**
     * Returns the first recipient whose tabs include one with the same tabId, or null when no
     * recipient has it.
     */
    private fun getRecipientForSelectedTab(tab: Tab): Recipient? {
        getInterface().envelope?.recipients?.let {
            for (recipient in it) {
                recipient?.tabs?.let { tabs ->
                    for (tabF in tabs) {
                        if (tabF.tabId == tab.tabId)
                            return recipient
                    }
                }
            }
        }
        return null
    }

    private fun trackChangeTagEvent(mTabSize: Int, changeEvent: String) {
        // The tag method is "Auto" once auto tagging has completed and "Manual" before that.
        val metrics = HashMap<DSAnalyticsUtil.Property, String>()
        metrics[DSAnalyticsUtil.Property.tag_method] = if (mDidMelviRexComplete) "Auto" else "Manual"
        metrics[DSAnalyticsUtil.Property.tag_type] = TAG_TYPE_MULTIPLE
        metrics[DSAnalyticsUtil.Property.feature] = FEATURE_BULK_EDIT
        metrics[DSAnalyticsUtil.Property.number_of_tags_changed] = mTabSize.toString()
        metrics[DSAnalyticsUtil.Property.change] = changeEvent
        DSAnalyticsUtil.getTrackerInstance(requireContext()).track(DSAnalyticsUtil.Event.changed_tag_while_tagging, DSAnalyticsUtil.Category.Sending, metrics)
    }

    private fun highLightUpdatedTab(replacementTab: Tab,
                                    tabsModifiedListener: NewSendingTaggingDocumentAdapter? = null) {
        // Clears the view model's selection, selects the tab in the adapter with a redraw, and
        // marks it as newly added so the next drag starts unselected. It scrolls back to the
        // recorded page only while the scale equals the one taken at load time.
        mViewModel.setTabSelected(false)
        mViewModel.selectedTab = null
        mTabAddedForFirstTime = true
        if (tabsModifiedListener == null) {
            (mDocumentRecyclerView?.adapter as? NewSendingTaggingDocumentAdapter)?.setSelectedTab(replacementTab, true)
        } else {
            tabsModifiedListener.setSelectedTab(replacementTab, true)
        }
        if (mInitialDocumentScale != null
                && mInitialDocumentScale == getDocumentScale()) {
            mCurrentPagePosition?.let { mDocumentRecyclerView?.scrollToPosition(it) }
        }
    }

    fun displayMelviRexOptInDialog(envelope: Envelope?) {
        // Shows the prompt only when the activity exists, the page count is within the feature
        // flag limit, auto tagging was requested, the envelope is null or has no tabs, and the
        // envelope is not in the correct flow. Example: with a limit of 20 and 25 pages, nothing
        // is shown.
        if (activity == null) return
        // Enable Auto-tagging only when total pages are less than or equal to defined maximum value of pages
        if (mViewModel.totalPagesInEnvelope <= FeatureFlag.AUTO_TAGGING_PAGE_COUNT.getQuantity()) {
            if (mViewModel.useMelviRex && (envelope == null || !envelope.hasTabs())) {
                if (envelope != null && envelope.status == Envelope.Status.CORRECT) {
                    //Skip the Auto-Tagging Dialog box being shown in Correct Flow
                    return
                }
                // After rotation the prompt is shown again even though melviRexDialogShown is
                // already set.
                if (!mMelviRexDialogShownOnRotation) {
                    // Show the prompt only once unless it is restored after a rotation
                    if (mViewModel.melviRexDialogShown) return
                }
                // A new dialog is built each time. Its window has no dim and a transparent
                // background, inset 20 at the left and right and by the footer height at the
                // bottom.
                mDSMelviRexDialog = AutoTaggingDialog(requireActivity())
                val window = mDSMelviRexDialog.window
                if (window != null) {
                    val back = ColorDrawable(Color.TRANSPARENT)
                    val footerHeight = resources.getDimension(R.dimen.toolbar_footer_height_melvirex_prompt).toInt()
                    window.setDimAmount(0.0f)
                    window.setBackgroundDrawable(InsetDrawable(back, 20, 0, 20, footerHeight))
                }

                //Set the listener for the Dialog
                mDSMelviRexDialog.setListener(object : AutoTaggingDialog.MelviRexDialogListener {
                    override fun onAddButtonClick() {
                        // The prompt closes first. When online, auto tagging starts for the
                        // current user; when offline, the offline dialog is shown instead.
                        if (mDSMelviRexDialog.isShowing) {
                            mDSMelviRexDialog.dismiss()
                        }
                        if (DSApplication.getInstance().isConnected) {
                            mViewModel.startMelviRex(DSApplication.getInstance().currentUser)
                            DSAnalyticsUtil.getTrackerInstance(requireContext()).track(DSAnalyticsUtil.Event.accepted_auto_tagging, DSAnalyticsUtil.Category.Sending)
                        } else {
                            showDialog(DIALOG_AUTO_TAGGING_OFFLINE, R.string.auto_tagging_failed_title, R.string.auto_tagging_failed_offline_message, R.string.General_Continue, 0)
                        }
                    }

                    override fun onCancelClick() {
                        if (mDSMelviRexDialog.isShowing) {
                            DSAnalyticsUtil.getTrackerInstance(requireContext()).track(DSAnalyticsUtil.Event.declined_auto_tagging, DSAnalyticsUtil.Category.Sending)
                            // Declining starts the manual tagging timer, which onCreate skipped
                            // when auto tagging was requested.
                            mViewModel.taggingStartTime = System.currentTimeMillis()
                            mDSMelviRexDialog.cancel()
                        }
                    }
                })
                mDSMelviRexDialog.show()
                // Marked as shown, so later calls return early unless the prompt is restored after
                // rotation.
                mViewModel.melviRexDialogShown = true
            }
        }
    }

    override fun trackAnalyticsEvent(event: DSAnalyticsUtil.Event, category: DSAnalyticsUtil.Category,
                                     property: DSAnalyticsUtil.Property?, value: String?) {
        val tracker = DSAnalyticsUtil.getTrackerInstance(requireContext())
        // Without a property, the event is tracked with its category only and the value is
        // ignored.
        if (property != null) tracker.track(event, category, property, value) else tracker.track(event, category)
    }

    override fun trackAnalyticsEvent(event: DSAnalyticsUtil.Event, category: DSAnalyticsUtil.Category,
                                     properties: Map<DSAnalyticsUtil.Property, String>) {
        DSAnalyticsUtil.getTrackerInstance(requireContext()).track(event, category, properties)
    }

    override fun onAutoTagSuccess() {
        // After auto tagging succeeds, the menu is refreshed and the progress dialog is dismissed,
        // then loadDocument rebuilds the adapter from the envelope with its new tabs.
        mDidMelviRexComplete = true
        requireActivity().invalidateOptionsMenu()
        dismissAutoTagProgressDialog(mViewModel, childFragmentManager)
        loadDocument()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Opens the advanced options dialog; every other item is passed to the superclass.
            R.id.advanced_options -> {
                openAdvancedOptionsDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Advanced options are shown only when the feature flag and the stored setting are both
        // on. The correct flow swaps the save and discard items for the correct-discard item.
        menu.findItem(R.id.menu_edit_fields)?.isVisible = true
        if (FeatureFlag.ENABLE_RESPONSIVE_SENDING.on() &&
                (ObjectPersistenceFactory.create(DSApplication.getInstance()) as SendingPersistence).isResponsiveSendingEnabled()) {
            //show advance options items menu
            menu.findItem(R.id.advanced_options)?.isVisible = true
        }

        if (mIsCorrectFlow) {
            menu.findItem(R.id.draft_menu_save)?.isVisible = false
            menu.findItem(R.id.draft_menu_discard)?.isVisible = false
            menu.findItem(R.id.draft_menu_correct_discard)?.isVisible = true
        } else {
            menu.findItem(R.id.draft_menu_save)?.isVisible = true
            menu.findItem(R.id.draft_menu_discard)?.isVisible = true
            menu.findItem(R.id.draft_menu_correct_discard)?.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Used only to find the page under a point in setTab; both handlers return false, so it never
     * consumes a touch.
     */
    private inner class DropTabController(recyclerview: RecyclerView, initialTouch: PointF) : PageTouchController(recyclerview, initialTouch, touchSlop) {
        override fun didHandleEnd(point: PointF): Boolean = false
        override fun didHandleMove(point: PointF): Boolean = false
    }

    companion object {
        @JvmField
        val TAG: String = NewSendingTaggingFragment::class.java.simpleName
        /**
         * Argument and dialog keys are prefixed with TAG.
         */
        private val PARAM_USE_AUTO_TAGGING = TAG + ".useMelviRex"
        private val PARAM_DOCUMENTS_MODIFIED = TAG + ".documentsModified"
        private val DIALOG_AUTO_TAGGING_FAILED = TAG + ".melviRexFailed"
        private val DIALOG_AUTO_TAGGING_OFFLINE = TAG + ".melviRexOffline"
        /**
         * Keys for the saved instance state bundle.
         */
        private const val LAST_VISIBLE_PAGE = "lastVisiblePage"
        private const val AUTO_TAGGING_DIALOG_SCREEN_ROTATION = "melviRexDialogscreenRotation"
        /**
         * In dp; setTab converts it to pixels before adding it to the shifts.
         */
        const val TAG_DISTANCE = 5f
        const val DEFAULT_ZOOM = 1f
        const val ZOOM_BY = 1f
        /**
         * Extra keys read from the drag intent in setTabsToDocument.
         */
        const val DRAG_INTENT_TAB_TYPE = "DragIntentTabType"
        const val DRAG_INTENT_TAB_COLOR = "DragIntentTabColor"
        private const val FEATURE_BULK_EDIT = "Bulk Edit"
        private const val TAG_TYPE_MULTIPLE = "Multiple"
        private const val TAGGING_CHANGE_REASSIGN = "reassign"
        private const val TAGGING_CHANGE_DELETE = "delete"

        /**
         * Gets a new instance of [NewSendingTaggingFragment].
         *
         * @param shouldUseMelviRex Define whether to use melviRex or not
         * @param documentsModified    true if the external documents were modified
         * @return a new instance of [NewSendingTaggingFragment]
         */
        @JvmStatic
        fun newInstance(shouldUseMelviRex: Boolean, documentsModified: Boolean): NewSendingTaggingFragment {
            val fragment = NewSendingTaggingFragment()
            val bundle = Bundle()
            // onCreate reads both values back and defaults to false when they are missing.
            bundle.putBoolean(PARAM_USE_AUTO_TAGGING, shouldUseMelviRex)
            bundle.putBoolean(PARAM_DOCUMENTS_MODIFIED, documentsModified)
            fragment.arguments = bundle
            return fragment
        }
    }
}
