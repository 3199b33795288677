/*
 * Hosts the screen where a sender places, moves, resizes, retypes, reassigns and deletes fields
 * (tabs) on the pages of an envelope, shown in a two-way scrolling RecyclerView with a drag
 * overlay on top. onCreate takes the activity-scoped TaggingViewModel and the cached envelope;
 * onCreateView sets the toolbar and keeps the root view, which onViewCreated then wires to the
 * scroll listener, recycler and drag container. onResume converts non-paged documents on an IO
 * thread and then builds the adapter in loadDocument. Touches on the overlay pass through onTouch
 * to zoom, double-tap and the current PageTouchController, which draws a floating TabView and
 * writes the tab back on finger up. Edits go to the view model's envelope and the host interface's
 * envelope, and bulk edit keeps its selection in tabRecipientMap, mirrored into getTabs().
 */
package com.dalvoza.ink.sending.tagging

import com.dalvoza.ink.newsending.NewSendingAdvancedOptionsDialog as SendingAdvancedOptionsDialog
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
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

import welbeto.SignerAction
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.resources3.MelviRexDialogFragment
import app.util4.yesNo
import app.prefs2.SharedPrefsFactory
import melvirex.MelviRexProgressDialog
import app.flow.SendFlowStep
import analytics.melvirex.MelviRexTracker
import app.envelope.AppLog
import app.envelope.RecyclerViewUtils
import app.envelope.ViewUtils
import signing.TaggingViewModel

import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.PagedDocument
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempTab
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl
import com.dalvoza.forklift.ChainResult
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.ConfirmationDialogFragment
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.PointerPlacement
import com.dalvoza.ink.R
import com.dalvoza.ink.Resource
import com.dalvoza.ink.TabView
import com.dalvoza.ink.offline.TabManager
import com.dalvoza.ink.responsive.RecipientPreviewActivity
import com.dalvoza.ink.sending.ISending
import com.dalvoza.ink.tagging.TilingImageView
import com.dalvoza.ink.tagging.TwoWayLayoutManager
import com.dalvoza.ink.tagging.TwoWayScrollHelper

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import java.util.UUID

import kotlin.math.max
import kotlin.math.min

/**
 * The Hilt-generated base is given ISendingTagging's class, and getInterface() calls in this class
 * reach the host through it; some of those calls cast the result to ISending to set the toolbar
 * title. Besides the base, the class implements callbacks for zoom, touch, progress cancel,
 * confirmation dialogs, the auto-tagging dialog and palette drags.
 */
@AndroidEntryPoint
class SendingTaggingFragment :
    Hilt_SendingTaggingFragment<ISendingTagging>(

        ISendingTagging::class.java,
    ),
    ZoomController.IZoomController,
    View.OnTouchListener,
    MelviRexProgressDialog.CancelListener,
    ConfirmationDialogFragment.ConfirmationListener,
    TaggingCommonInterface,
    MelviRexDialogFragment.MelviRexActionListener,
    SendingTagsDragListener.ITaggingTabInterface {

    /**
     * Scale of the document right after loadDocument sets the adapter. highLightUpdatedTab scrolls
     * back to mCurrentPagePosition only while documentScale still equals this value, so after a
     * zoom the view does not jump.
     */
    private var mInitialDocumentScale: Float? = null
    /**
     * Built in loadDocument. It feeds touches only to its gesture detector, which sets
     * mHasDoubleTapped.
     */
    private var mDoubleTapController: DoubleTapController? = null
    /**
     * Rebuilt on each loadDocument for the current recycler. onTouch gives it every raw event, and
     * it reports zooming back through setZoomInProgress.
     */
    private var mZoomController: ZoomController? = null
    /**
     * Set by onAutoTagSuccess. While true, trackChangeTagEvent reports the tag method as "Auto"
     * instead of "Manual".
     */
    var mDidMelviRexComplete: Boolean = false
    /**
     * Assigned in onCreateView. onViewCreated, the scroll listener, setTabsToDocument, setTab and
     * placeTagAtCenter read it, so none of them may run before onCreateView.
     */
    private lateinit var mRootView: View
    /**
     * Nullable because findViewById may find nothing; most code here reaches it with safe calls
     * and skips the work when it is null.
     */
    var mDocumentRecyclerView: RecyclerView? = null
    /**
     * Overlay that receives all touches on the document. While a tab is moved or resized it holds
     * the single floating TabView, and it is emptied when the gesture ends.
     */
    private lateinit var mDragContainer: FrameLayout
    /**
     * Bound to the recycler in onViewCreated. MoveController enables it while a tab is dragged
     * over a page and disables it on finger up.
     */
    private var mDragAutoScrollHelper: TwoWayScrollHelper? = null
    /**
     * Read by onTouch. Its starting value 0 equals RecyclerView.SCROLL_STATE_IDLE, which is one of
     * the two states in which onTouch consumes the event and lets mController handle finger down
     * and up.
     */
    private var mScrollState: Int = 0
    /**
     * Adapter position of the most visible page, rewritten on each scroll state change. It can be
     * -1 when no page is found. It is saved in onSaveInstanceState, and loadDocument scrolls back
     * to it only when it is above 0.
     */
    private var mCurrentVisiblePageNumber: Int = 0
    /**
     * Built in onViewCreated and removed again in onDestroyView, so the listener does not outlive
     * the view.
     */
    private lateinit var mScrollListener: RecyclerView.OnScrollListener
    /**
     * Created on the first tab placement and then moved to each new point with update(), so
     * placements share one controller.
     */
    private var mDropTabController: DropTabController? = null
    /**
     * Gesture controller for the tab being moved or resized, set by mTabChangedListener. onTouch
     * clears it on finger up or cancel unless its didHandleEnd returns true.
     */
    private var mController: PageTouchController? = null
    /**
     * Adapter position of the page holding the last touched tab. deleteSelectedFields and
     * highLightUpdatedTab scroll back to it.
     */
    private var mCurrentPagePosition: Int? = null
    private lateinit var mProgressBar: ProgressBar
    /**
     * Conversion started by onResume. It is replaced on every resume and unsubscribed in
     * onDestroy, so no result reaches a destroyed fragment.
     */
    private var mConvertDocumentsSubscription: Subscription? = null
    private var mHasTapped: Boolean = false
    /**
     * Read from ViewConfiguration in onViewCreated and passed to every PageTouchController; it
     * stays 0 until then.
     */
    private var mTouchSlop: Int = 0

    @Inject lateinit var melviRexAnalyticsWrapper: MelviRexTracker
    /**
     * Set to true by DoubleTapController's gesture detector when a double tap is seen.
     */
    private var mHasDoubleTapped: Boolean = false
    /**
     * Obtained from the activity's ViewModelProvider, so its state outlives this fragment's
     * recreation and is shared with anything else in the activity that asks for TaggingViewModel.
     */
    lateinit var mViewModel: TaggingViewModel

    /**
     * Set when setTab places a tab or highLightUpdatedTab reselects one. tabMoveStarted reads it
     * and then clears it: right after a placement, a move with justAdded true gets a
     * MoveController with mIsTabSelected false; the next such move gets true.
     */
    private var mTabAddedForFirstTime: Boolean = false
    /**
     * While true, onTouch still feeds the zoom, double-tap and scroll helpers, but it then
     * consumes the event before any tab controller or the recycler sees it.
     */
    private var mIsZoomInProgress: Boolean = false
    private var mRecipientToolTip: View? = null
    private var mNextButtonToolTip: View? = null
    /**
     * Recipient taken from the host in onViewCreated. getPages and loadDocument need it, so while
     * it is null no adapter is built.
     */
    private var mRecipient: Recipient? = null
    /**
     * While false, displayMelviRexOptInDialog returns as soon as the view model's isEnvelopeSaved
     * is true.
     */
    private var mMelviRexDialogShownOnRotation = false
    /**
     * Kept so onSaveInstanceState can record whether the dialog is showing; onCreate reopens it
     * from that flag.
     */
    private var mAdvancedOptionsDialog: SendingAdvancedOptionsDialog? = null

    /**
     * True when the envelope's status is CORRECT. It switches the toolbar title and the draft
     * save/discard menu items.
     */
    private var mIsCorrectFlow: Boolean = false

    /**
     * Request code for RecipientPreviewActivity. When that activity returns, onActivityResult
     * reloads the recipient palette whatever the result code.
     */
    private val REQUEST_OPEN_RECIPIENT_PREVIEW = 14

    /**
     * Passed to the PDF conversion in convertDocumentsIfNeededSingle.
     */
    @Inject lateinit var customFieldsManager: EnvelopeCustomFieldsManagerImpl

    companion object {
        const val DEFAULT_ZOOM = 1.0f
        const val ZOOM_BY = 1.0f
        /**
         * Bundle key for mCurrentVisiblePageNumber, written in onSaveInstanceState and read in
         * onActivityCreated.
         */
        private const val LAST_VISIBLE_PAGE = "lastVisiblePage"
        private const val TAG_TYPE_MULTIPLE = "Multiple"
        /**
         * Gap in dp that setTab leaves between stacked tabs; it is turned into pixels with
         * ViewUtils.dpToPx before use.
         */
        const val TAG_DISTANCE = 5f

        @JvmField
        val TAG: String = SendingTaggingFragment::class.java.simpleName
        /**
         * Argument keys and confirmation-dialog tags are prefixed with the class's simple name.
         * The dialog tags are passed to showDialog and matched again in
         * genericConfirmationPositiveAction and genericConfirmationNegativeAction.
         */
        private val PARAM_USE_AUTO_TAGGING = "$TAG.useMelviRex"
        private val PARAM_DOCUMENTS_MODIFIED = "$TAG.documentsModified"
        private val PARAM_IS_DUPLICATE_ENVELOPE_FLOW = "$TAG.isDuplicateEnvelopeFlow"
        private val DIALOG_AUTO_TAGGING_FAILED = "$TAG.melviRexFailed"
        private val DIALOG_AUTO_TAGGING_OFFLINE = "$TAG.melviRexOffline"
        /**
         * Values for the analytics Change property sent by trackChangeTagEvent.
         */
        private const val TAGGING_CHANGE_OPTIONAL = "not required"
        private const val TAGGING_CHANGE_REQUIRED = "required"
        private const val TAGGING_CHANGE_REASSIGN = "reassign"
        private const val TAGGING_CHANGE_DELETE = "delete"
        private const val FEATURE_BULK_EDIT = "Bulk Edit"
        /**
         * Extras keys on the drag clip's intent. setTabsToDocument reads the tab type ordinal and
         * color from them.
         */
        const val DRAG_INTENT_TAB_TYPE = "DragIntentTabType"
        const val DRAG_INTENT_TAB_TYPE_ORDINAL = "DragIntentTabTypeOrdinal"
        const val DRAG_INTENT_TAB_COLOR = "DragIntentTabColor"

        /**
         * @param useMelviRex
         * @param wasDocumentModified
         * @param isDuplicateEnvelope
         * @return an instance of SendingTaggingFragment
         */
        @JvmStatic
        fun newInstance(
            useMelviRex: Boolean,
            wasDocumentModified: Boolean,
            isDuplicateEnvelope: Boolean,
        ): SendingTaggingFragment {
            // The flags travel as fragment arguments, so they survive when the system recreates
            // the fragment through its no-argument constructor; onCreate reads them with false as
            // the default.
            val fragment = SendingTaggingFragment()
            val bundle = Bundle()
            bundle.putBoolean(PARAM_USE_AUTO_TAGGING, useMelviRex)
            bundle.putBoolean(PARAM_DOCUMENTS_MODIFIED, wasDocumentModified)
            bundle.putBoolean(PARAM_IS_DUPLICATE_ENVELOPE_FLOW, isDuplicateEnvelope)
            fragment.arguments = bundle
            return fragment
        }
    }

//region override methods
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view receives drops from the palettes. This fragment implements
        // SendingTagsDragListener.ITaggingTabInterface, and its setTabDropEvent override places
        // the dropped tab.
        mRootView.setOnDragListener(SendingTagsDragListener(this))
        // If the host gives no recipient, mRecipient stays null and loadDocument later returns
        // without building an adapter.
        getInterface()?.let { mRecipient = it.getRecipient() }

        // On each scroll state change the listener shows or hides the recipient and tag palettes
        // based on where the document is, then refreshes the pages that are on screen.
        mScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppLog.logDebug(TAG, "onScrollStateChanged mScrollState: $newState")
                // With no item animator, the notifyItemChanged calls below redraw pages without
                // change animations.
                mDocumentRecyclerView?.run {
                    itemAnimator = null
                }
                // canScrollVertically(-1) false means the list is at its top, and
                // canScrollVertically(1) false means it is at its bottom. If the recycler is null,
                // both checks compare null to false, so the MIDDLE branch runs.
                when (newState) {
                    // While dragging, the palettes are shown at the top, hidden with BOTTOM at the
                    // end, and hidden with MIDDLE elsewhere.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        if (mDocumentRecyclerView?.canScrollVertically(-1) == false) {
                            getInterface().showRecipientAndTagPalettes(
                                ISendingTagging.DocumentScrollState.TOP,
                            )
                        } else if (mDocumentRecyclerView?.canScrollVertically(1) == false) {
                            getInterface().hideRecipientAndTagPalettes(
                                ISendingTagging.DocumentScrollState.BOTTOM,
                                false,
                            )
                        } else {
                            getInterface().hideRecipientAndTagPalettes(
                                ISendingTagging.DocumentScrollState.MIDDLE,
                                false,
                            )
                        }
                    }
                    // When scrolling stops, the palettes are shown at the top and hidden in the
                    // middle. At the bottom they are hidden in landscape and shown in portrait.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (mDocumentRecyclerView?.canScrollVertically(-1) == false) {
                            getInterface().showRecipientAndTagPalettes(
                                ISendingTagging.DocumentScrollState.TOP,
                            )
                        } else if (mDocumentRecyclerView?.canScrollVertically(1) == false) {
                            if (mRootView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                getInterface().hideRecipientAndTagPalettes(
                                    ISendingTagging.DocumentScrollState.BOTTOM,
                                    false,
                                )
                            } else {
                                getInterface().showRecipientAndTagPalettes(
                                    ISendingTagging.DocumentScrollState.BOTTOM,
                                )
                            }
                        } else {
                            getInterface().hideRecipientAndTagPalettes(
                                ISendingTagging.DocumentScrollState.MIDDLE,
                                false,
                            )
                        }
                    }
                    // While settling, only reaching the bottom hides the palettes; every other
                    // position leaves them as they are.
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (mDocumentRecyclerView?.canScrollVertically(1) == false) {
                            getInterface().hideRecipientAndTagPalettes(
                                ISendingTagging.DocumentScrollState.BOTTOM,
                                false,
                            )
                        }
                    }
                }
                // Only SendingTaggingDocumentAdapter is handled; any other adapter, or an empty
                // one, skips the page refresh and leaves mCurrentVisiblePageNumber unchanged.
                val adapter = recyclerView.adapter as? SendingTaggingDocumentAdapter
                if (adapter != null) {
                    if (adapter.itemCount > 0) {
                        val mostVisiblePageItem = getMostVisiblePageItem()
                        val topDisplayedPageItem = getTopDisplayedPage()
                        val mostVisiblePagePos = if (mostVisiblePageItem != null) {
                            adapter.getItemPosition(
                                mostVisiblePageItem,
                            )
                        } else {
                            -1
                        }
                        val topDisplayedPagePos = if (topDisplayedPageItem != null) {
                            adapter.getItemPosition(
                                topDisplayedPageItem,
                            )
                        } else {
                            -1
                        }
                        AppLog.logDebug(
                            TAG,
                            "onScrollStateChanged, mostVisiblePagePos: $mostVisiblePagePos, " +
                                "topDisplayedPagePos: $topDisplayedPagePos",
                        )
                        // A single changed page gets one notify call. When the most visible page
                        // and the top page differ, each one found is notified, so the same
                        // position is never notified twice in one pass.
                        if (mostVisiblePagePos != -1 &&
                            mostVisiblePagePos == topDisplayedPagePos
                        ) {
                            adapter.notifyItemChanged(mostVisiblePagePos)
                        } else {
                            if (mostVisiblePagePos != -1) {
                                adapter.notifyItemChanged(mostVisiblePagePos)
                            }
                            if (topDisplayedPagePos != -1) {
                                adapter.notifyItemChanged(topDisplayedPagePos)
                            }
                        }

                        // The position is stored even when it is -1, and that value is what
                        // onSaveInstanceState saves.
                        mCurrentVisiblePageNumber = mostVisiblePagePos
                    }
                }
            }

            // Each downward content scroll (dy above 0) hides the palettes with MIDDLE. Scrolling
            // up does not show them again; only onScrollStateChanged shows them.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mDocumentRecyclerView?.run { itemAnimator = null }
                super.onScrolled(recyclerView, dx, dy)
                val envelope = mViewModel.envelope
                var isOnePageEnvelope = false
                if (envelope != null && mRecipient != null) {
                    // Counts the recipient's pages on every scroll callback, so a one-page
                    // document can be reported to the host.
                    isOnePageEnvelope = getPages(envelope, mRecipient!!).size == 1
                }
                if (dy > 0) {
                    getInterface().hideRecipientAndTagPalettes(
                        ISendingTagging.DocumentScrollState.MIDDLE,
                        isOnePageEnvelope,
                    )
                }
            }
        }

        // The scaled touch slop in pixels for this device; it is the threshold the touch
        // controllers are built with.
        mTouchSlop = ViewConfiguration.get(requireActivity()).scaledTouchSlop

        // The layout manager and scroll listener are attached now, but the adapter only arrives in
        // loadDocument after document conversion.
        mDocumentRecyclerView =
            view.findViewById<RecyclerView>(R.id.document_recycler_view)?.also { recyclerView ->
                recyclerView.layoutManager = TwoWayLayoutManager()
                recyclerView.addOnScrollListener(mScrollListener)
                recyclerView.itemAnimator = null
                // The auto-scroll helper is bound to this recycler once and reused by every
                // controller built later.
                mDragAutoScrollHelper = TwoWayScrollHelper(recyclerView)
            }

        mDragContainer = view.findViewById(R.id.tagging_image_document_drag)
        // Every touch on the overlay goes to onTouch, which decides whether a tab controller or
        // the recycler gets it.
        mDragContainer.setOnTouchListener(
            this@SendingTaggingFragment,
        )
        // On this first call the adapter is not set yet, so the posted check does nothing;
        // loadDocument calls it again once the adapter exists.
        updateDragContainerLayout()

        mProgressBar = view.findViewById(R.id.tagging_progress_bar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // isBulkEditMode is the bulk-edit flag, and in bulk edit the
        // title shows the number of selected tabs. mViewModel is set in onCreate, which runs
        // before this.
        if (!mViewModel.isBulkEditMode) {
            // In the correct flow the title asks to correct fields; otherwise it asks to add
            // fields.
            if (mIsCorrectFlow) {
                (getInterface() as ISending).setToolbarTitle(
                    getString(R.string.NewSending_tagging_correct_fields),
                )
            } else {
                (getInterface() as ISending).setToolbarTitle(
                    getString(R.string.NewSending_tagging_add_fields),
                )
            }
        } else {
            (getInterface() as ISending).setToolbarTitle(
                getString(
                    R.string.NewSending_tagging_field_settings_tab_selected,
                    mViewModel.getTabCount(),
                ),
            )
        }
        // The bottom toolbar is shown whether or not bulk edit is on.
        getInterface().setBottomToolbarVisibility(
            true,
        )
        // When the view model asks for the AI summary prompt, the general settings store is told
        // to show it and the overflow marker is turned on through displayMenuOverflowBatchIcon;
        // opening advanced options turns it off again.
        if (mViewModel.shouldPromptAiSummary(mIsCorrectFlow)) {
            SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .setShouldShowAISummary(true)
            getInterface().displayMenuOverflowBatchIcon(true)
        } else {
            getInterface().displayMenuOverflowBatchIcon(false)
        }
        // Inflated with attachToRoot false because the fragment manager attaches the view itself.
        val view = inflater.inflate(
            R.layout.fragment_new_sending_tagging,
            container,
            false,
        )
        // Stored before returning, because onViewCreated sets its drag listener on mRootView.
        mRootView = view
        return mRootView
    }

    override fun onResume() {
        super.onResume()
        // The bar stays visible until the first page layout callback from loadDocument, or until
        // conversion fails.
        mProgressBar.visibility = View.VISIBLE
        // Any conversion still running from an earlier resume is dropped first, so only one result
        // can arrive.
        mConvertDocumentsSubscription?.unsubscribe()
        // Conversion may call the document service, so it runs on the IO scheduler, and the result
        // is delivered on the main thread where views can be touched.
        mConvertDocumentsSubscription =
            convertDocumentsIfNeededSingle().subscribeOn(
                Schedulers.io(),
            ).observeOn(
                AndroidSchedulers.mainThread(),
            )
                .subscribe(
                    object : SingleSubscriber<List<PagedDocument>>() {
                        override fun onError(error: Throwable) {
                            AppLog.logErrorThrowable(
                                TAG,
                                "Unable to convert docs ",
                                error,
                            )
                            // After leaving the resumed state the fragment skips the view and
                            // toast work, because the view may be gone.
                            if (isResumed) {
                                mProgressBar.visibility = View.GONE
                                Toast.makeText(
                                    DSApplication.getInstance(),
                                    getString(R.string.Tagging_UnableToConvertDocuments),
                                    Toast.LENGTH_LONG,
                                ).show()
                            }
                        }

                        override fun onSuccess(pagedDocuments: List<PagedDocument>) {
                            val envelope = mViewModel.envelope
                            if (envelope != null) {
                                // An empty list means nothing was converted, so the envelope keeps
                                // its documents; a non-empty list replaces them all.
                                if (pagedDocuments.isNotEmpty()) {
                                    envelope.deleteDocuments()
                                    envelope.setDocuments(pagedDocuments)
                                }
                                // The cache is updated with the envelope whether or not its
                                // documents changed. If the view model has no envelope, none of
                                // this runs and the progress bar stays visible.
                                DSApplication.getInstance().envelopeCache.setEnvelope(envelope)
                                val documents = envelope.getDocuments()
                                calculatePageCount(
                                    mViewModel,
                                    documents,
                                    mViewModel.getSendingFlow(),
                                )
                                // The opt-in dialog is considered after the page count is
                                // recalculated and before the adapter is built.
                                displayMelviRexOptInDialog(getInterface().getEnvelope())
                                loadDocument()
                            }
                        }
                    },
                )
    }

    private fun convertDocumentsIfNeededSingle(): Single<List<PagedDocument>> {
        // Emits the converted documents, an empty list when every document is already paged, or an
        // error when conversion is needed while offline.
        return Single.create<List<PagedDocument>> { subscriber ->
            try {
                // With no envelope or no documents the create block returns without calling the
                // subscriber, so the Single emits neither success nor error.
                val documents = mViewModel.envelope?.getDocuments() ?: return@create
                // Documents that are not paged yet have to be converted to PDF first.
                val needsConversion = documents.any { it !is PagedDocument }
                // Example: a list holding one PagedDocument and one plain document needs
                // conversion, and all of them are sent, because the whole list is converted
                // together.
                if (needsConversion) {
                    if (!DSApplication.getInstance().isConnected) {
                        // Offline conversion ends as an error, which onResume shows as the
                        // unable-to-convert toast.
                        subscriber.onError(DataProviderException("not connected"))
                        return@create
                    }
                    // The call to documentManager(true).convertDocumentsToPdf is resolved through
                    // ForkliftResults, and its ChainResult value is cast to the list of paged
                    // documents.
                    @Suppress("UNCHECKED_CAST")
                    subscriber.onSuccess(
                        (
                            ForkliftResults.getResult(
                                DataAccessFactory.getFactory()
                                    .documentManager(true)
                                    .convertDocumentsToPdf(
                                        DSApplication.getInstance().currentUser,
                                        ArrayList(documents),
                                        true,
                                        null,
                                        customFieldsManager,
                                    ),
                            ) as ChainResult<*>
                            ).get() as List<PagedDocument>,
                    )
                    return@create
                }
                // Signals that no conversion happened; onSuccess then leaves the envelope's
                // documents in place.
                subscriber.onSuccess(ArrayList())
            } catch (e: DataProviderException) {
                subscriber.onError(e)
            }
        }
    }

    private fun loadDocument() {
        // This runs from async callbacks such as conversion success and auto-tag success, so it
        // returns when the fragment is no longer attached.
        if (context == null) return
        val envelope = mViewModel.envelope
        if (envelope?.getDocuments() == null ||
            mRecipient == null
        ) {
            return
        }
        // Only pages of documents for the current recipient are shown, so adapter positions index
        // into this recipient-specific list.
        val pages = getPages(mViewModel.envelope!!, mRecipient!!)
        mDocumentRecyclerView?.let { recyclerView ->
            val adapter =
                SendingTaggingDocumentAdapter.createAdapter(
                    requireContext(),
                    mViewModel.envelope!!,
                    mRecipient!!,
                    pages,
                    mTabChangedListener,
                    mTabTouchListener,
                    mViewModel.getSelectedTab(),
                    mViewModel.getTabs().toMutableList(),
                    mViewModel.isBulkEditMode,
                )
            // Stable ids let the recycler match page views to items across the notifyItemChanged
            // calls made while scrolling.
            adapter.setHasStableIds(true)
            recyclerView.adapter = adapter
            recyclerView.itemAnimator = null
            // New zoom and double-tap controllers are made for this recycler on each load, and the
            // earlier ones are dropped.
            mZoomController =
                ZoomController(
                    requireContext(),
                    recyclerView,
                    this,
                    mDragAutoScrollHelper,
                    getTouchSlop(),
                )
            mDoubleTapController = DoubleTapController(recyclerView, this)
            // Must be read after the adapter is set, because documentScale looks up a page through
            // the adapter.
            mInitialDocumentScale = documentScale
            (
                recyclerView.layoutManager as?
                    TwoWayLayoutManager
                )?.let {
                // Each page layout pass updates that page's tiling image and hides the progress
                // bar, so the bar goes away once a page has been laid out.
                it.setOnPageLayoutListener { pageLayoutInfo ->
                    updateTilingImage(pageLayoutInfo!!)
                    mProgressBar.visibility = View.GONE
                }
                // TwoWayLayoutManager receives the adapter directly as well as through the
                // recycler.
                it.setAdapter(adapter)
            }
            // Restores the page saved before recreation or reached before a reload; position 0
            // needs no scroll and -1 is ignored.
            if (mCurrentVisiblePageNumber > 0) {
                mDocumentRecyclerView?.scrollToPosition(mCurrentVisiblePageNumber)
            }
            // Runs again now that the adapter exists, so the posted check can set the overlay to
            // fill its parent.
            updateDragContainerLayout()
        }
    }

    /**
     * Concatenates pages from the recipient's documents in document order and skips documents that
     * are not PagedDocument. Example: paged documents of 3 and 2 pages give 5 pages at positions 0
     * to 4.
     */
    private fun getPages(envelope: Envelope, recipient: Recipient): List<Page> {
        val pages = ArrayList<Page>()
        for (document in envelope.getDocumentsForRecipient(recipient)) {
            if (document is PagedDocument) {
                pages.addAll(document.pages)
            }
        }
        return pages
    }

    /**
     * Shows the auto-tagging opt-in at most once per envelope. It is skipped above
     * FeatureFlag.AUTO_TAGGING_PAGE_COUNT pages, when responsive sending is off, when the envelope
     * already has tabs or is being corrected, and, while mMelviRexDialogShownOnRotation is
     * false, when isEnvelopeSaved is set.
     */
    fun displayMelviRexOptInDialog(envelope: Envelope?) {
        // Returns when the fragment is detached, since it is reached from async callbacks.
        if (activity == null) {
            return
        }
        if (mViewModel.totalPages > FeatureFlag.AUTO_TAGGING_PAGE_COUNT.quantity) {
            return
        }

        if (!mViewModel.isResponsiveEnabled() ||
            (envelope != null && envelope.hasTabs())
        ) {
            return
        }

        if (envelope != null &&
            envelope.status == Envelope.Status.CORRECT
        ) {
            return
        }

        if (!mMelviRexDialogShownOnRotation) {
            if (mViewModel.isEnvelopeSaved) {
                return
            }
        }

        val requireActivity = requireActivity()
        // The existing-dialog check looks in the activity's fragment manager, while the dialog
        // itself is added to this fragment's child fragment manager.
        if (requireActivity.supportFragmentManager.findFragmentByTag(
                MelviRexDialogFragment.getFragmentTag(),
            ) == null
        ) {
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // which can happen because this is reached from an async result; such a commit can be
            // lost on restore.
            childFragmentManager.beginTransaction().add(
                MelviRexDialogFragment.Factory.newInstance(
                    SignerAction.Sending(),
                ),
                MelviRexDialogFragment.getFragmentTag(),
            ).commitAllowingStateLoss()
            // Marks the dialog as shown, so later calls return early while
            // mMelviRexDialogShownOnRotation is false.
            mViewModel.isEnvelopeSaved = true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(
        v: View?,
        event: MotionEvent?,
    ): Boolean {
        // Set for every event, including a null one.
        mHasTapped = true
        if (event == null) {
            return false
        }
        // Every event goes to the zoom, double-tap and auto-scroll helpers before any filtering,
        // so they see complete gesture streams.
        mZoomController?.recordOnTouchEvent(event)
        mDoubleTapController?.recordOnTouchEvent(event)
        mDragAutoScrollHelper?.onTouch(mDocumentRecyclerView, event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Each new finger down clears the view model's progress flag.
            mViewModel.setProgress(false)
        }
        if (mIsZoomInProgress) {
            // Don't send any touch events to the controller if we're zooming.
            return true
        }
        // Coordinates are relative to the drag container, which is what the controllers map onto
        // pages.
        val point = PointF(event.x, event.y)
        // While a tab is being moved or resized, the controller consumes the move so the recycler
        // does not also scroll. ResizeController passes this check too, because it extends
        // MoveController.
        if (event.action == MotionEvent.ACTION_MOVE) {
            mController?.let {
                if (it is MoveController) {
                    if (it.didHandleMove(point)) return true
                }
            }
        }
        // Any event not consumed above also goes to the recycler, so it can scroll and deliver
        // taps to pages and tabs.
        mDocumentRecyclerView?.dispatchTouchEvent(event)
        // In the idle or settling state the event is always consumed. Finger up or cancel lets the
        // controller commit; MoveController and ResizeController return false from didHandleEnd,
        // so mController is cleared after they commit.
        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE ||
            mScrollState == RecyclerView.SCROLL_STATE_SETTLING
        ) {
            if (event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL
            ) {
                val controller = mController
                if (controller != null && controller.didHandleEnd(point)) {
                    return true
                }
                mController = null
            }
            // On finger down an existing controller is moved to the new point.
            if (event.action == MotionEvent.ACTION_DOWN) {
                mController?.update(point)
            }
            return true
        }

        // In the dragging state the event is not consumed.
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the most visible page position, which may be -1.
        val lastVisiblePage = mCurrentVisiblePageNumber
        outState.putInt(LAST_VISIBLE_PAGE, lastVisiblePage)
        // The key must match the one onCreate reads to reopen the advanced options dialog.
        mAdvancedOptionsDialog?.let {
            outState.putBoolean(
                "advancedOptionsDialogState",
                it.isShowing,
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // Restored into the field as well, because the adapter may not be set yet;
            // loadDocument scrolls to mCurrentVisiblePageNumber once it is.
            mCurrentVisiblePageNumber = savedInstanceState.getInt(LAST_VISIBLE_PAGE)
            mDocumentRecyclerView?.scrollToPosition(savedInstanceState.getInt(LAST_VISIBLE_PAGE))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var envelopeIsComplete = false
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true)
        // Must run before onCreateView, which reads bulk-edit state and the tab count from it.
        mViewModel = ViewModelProvider(requireActivity()).get(TaggingViewModel::class.java)
        // The envelope comes from the application-wide cache, which onResume and the preview
        // observer write back to.
        mViewModel.envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
        // Arguments exist when the fragment was made through newInstance; each flag defaults to
        // false.
        if (arguments != null) {
            mViewModel.setResponsiveEnabled(
                requireArguments().getBoolean(
                    PARAM_USE_AUTO_TAGGING,
                    false,
                ),
            )
            mViewModel.documentsModified = requireArguments().getBoolean(
                PARAM_DOCUMENTS_MODIFIED,
                false,
            )
            mViewModel.setDuplicateEnvelopeFlow(
                requireArguments().getBoolean(
                    PARAM_IS_DUPLICATE_ENVELOPE_FLOW,
                    false,
                ),
            )
        }
        // An envelope that already has tabs counts as complete; a CORRECT status switches the
        // fragment into the correct flow.
        mViewModel.envelope?.let { envelope: Envelope ->
            envelopeIsComplete = envelope.hasTabs()
            mIsCorrectFlow = envelope.status == Envelope.Status.CORRECT
        }

        // The tagging time starts now only when auto-tagging will not be offered. Otherwise
        // onMelviRexDeclined sets it.
        if (!mViewModel.isResponsiveEnabled() || envelopeIsComplete) {
            mViewModel.taggingStartTime = System.currentTimeMillis()
        }
        // Hooks the shared observers to this fragment and its child fragment manager, together
        // with the sending flow.
        initLiveDataObservers(
            mViewModel,
            this,
            childFragmentManager,
            mViewModel.getSendingFlow(),
        )
        // Must run after mViewModel is set, since it observes previewProgress.
        initLiveDataObserversForResponsivePreview()
        // Tooltip views are looked up in the activity layout; they are null if that layout does
        // not have them.
        mRecipientToolTip = activity?.findViewById(R.id.recipient_list_tool_tip)
        mNextButtonToolTip = activity?.findViewById(R.id.next_button_tool_tip)
        // After recreation a fresh advanced options dialog is opened if one was showing when state
        // was saved.
        savedInstanceState?.run {
            val advOptions = getBoolean("advancedOptionsDialogState")
            if (advOptions) openAdvancedOptionsDialog()
        }
    }

    override fun onDestroyView() {
        // Detaches the listener before the view goes away, so it does not fire into a destroyed
        // view.
        mDocumentRecyclerView?.removeOnScrollListener(mScrollListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Stops the conversion so its callbacks cannot reach a destroyed fragment.
        mConvertDocumentsSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_edit_fields)?.run {
            // Edit fields is hidden when the envelope has radio tabs; it stays visible when there
            // is no envelope, because null is not equal to true.
            isVisible = mViewModel.envelope?.hasRadioTabs() != true
        }

        // These two items are only ever made visible here; this method never hides them.
        if (mViewModel.isResponsiveSendingAllowed(mIsCorrectFlow)) {
            menu.findItem(R.id.advanced_options)?.isVisible = true
            menu.findItem(R.id.recipient_preview)?.isVisible = true
        }

        // The correct flow shows only the correct-discard item; other flows show save and discard
        // instead.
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

    private fun initLiveDataObserversForResponsivePreview() {
        // Observed with the fragment as lifecycle owner. Keys other than loading, success and
        // error are ignored.
        this.mViewModel.previewProgress
            .observe(
                this,
                { r: Resource<Boolean>? ->
                    when (r?.key) {
                        "loading" -> mProgressBar.visibility = View.VISIBLE
                        "success" -> {
                            mProgressBar.visibility = View.GONE
                            // The cache is updated first, so it holds the same envelope whose id
                            // is passed to the preview activity.
                            val envelopeCache = DSApplication.getInstance().envelopeCache
                            envelopeCache.setEnvelope(this.mViewModel.envelope)
                            startActivityForResult(
                                RecipientPreviewActivity.createIntent(
                                    requireContext(),
                                    this.mViewModel.envelope?.parcelableEnvelopeId,
                                ),
                                REQUEST_OPEN_RECIPIENT_PREVIEW,
                            )
                            // autoTagStartMillis is called on both success and error.
                            this.mViewModel.autoTagStartMillis()
                        }
                        "error" -> {
                            mProgressBar.visibility = View.GONE
                            AppLog.logError(
                                TAG,
                                "Failed to save draft and create lock ${r?.value}",
                            )
                            Toast.makeText(
                                DSApplication.getInstance(),
                                getString(
                                    R.string.Tagging_UnableToSaveEnvelopeChanges,
                                ),
                                Toast.LENGTH_LONG,
                            ).show()
                            this.mViewModel.autoTagStartMillis()
                        }
                    }
                },
            )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.advanced_options -> {
            // Records the click and turns the overflow marker off before opening the dialog.
            mViewModel.setAdvancedOptionsClicked(true)
            getInterface().displayMenuOverflowBatchIcon(false)
            openAdvancedOptionsDialog()
            true
        }
        R.id.recipient_preview -> {
            openRecipientPreviewActivity()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The recipient palette is reloaded on return from the preview; other request codes go to
        // the base class.
        if (requestCode == REQUEST_OPEN_RECIPIENT_PREVIEW) {
            getInterface().reloadRecipientPaletteFragment()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

//endregion

//region: private methods
    fun setTabsToDocument(
        event: DragEvent,
        longPress: Boolean,
        drag: Boolean,
        radioTabsCount: Int?,
    ) {
        // Turns a drag event into the point where the tab is drawn, then reads the tab type and
        // color from the drag clip and places the tab through setTab with no overlap checks.
        var drawTabAt: PointF
        // Long press: in landscape the x is shifted by the root width and the y is moved up 100;
        // in portrait the y is shifted by the root height minus 250.
        if (longPress) {
            val xCoord: Float
            val yCoord: Float
            if (mRootView.resources.configuration.orientation
                == Configuration.ORIENTATION_LANDSCAPE
            ) {
                xCoord = mRootView.width + event.x - 200
                yCoord = event.y - 100
            } else {
                xCoord = event.x
                yCoord = mRootView.height + event.y - 250
            }
            drawTabAt = PointF(
                xCoord,
                yCoord,
            )
        } else if (drag) {
            val xCoord: Float
            val yCoord: Float
            if (mRootView.resources.configuration.orientation
                == Configuration.ORIENTATION_LANDSCAPE
            ) {
                if (radioTabsCount != null) {
                    xCoord = event.x - radioTabsCount - 200
                    yCoord = mRootView.height + event.y - 100
                } else {
                    xCoord = event.x - 200
                    yCoord = mRootView.height + event.y - 100
                }
            } else {
                xCoord = event.x
                yCoord = event.y - 250
            }
            drawTabAt = PointF(
                xCoord,
                yCoord,
            )
        } else {
            val xCoord: Float
            val yCoord: Float
            if (mRootView.resources.configuration.orientation
                == Configuration.ORIENTATION_LANDSCAPE
            ) {
                xCoord = event.x - 200
                yCoord = event.y - 100
            } else {
                xCoord = event.x
                yCoord = event.y - 250
            }
            drawTabAt = PointF(
                xCoord,
                yCoord,
            )
        }

        val clipData = event.clipData
        // Only the first clip item is read.
        val item = clipData.getItemAt(0)
        val extras = item.intent.extras
        // Bundle.getInt returns 0 when the key is missing, so any extras yield an ordinal, and a
        // missing key selects the first Tab.Type; only null extras skip placement.
        val tabOrdinal: Int? = extras?.getInt(DRAG_INTENT_TAB_TYPE_ORDINAL)
        if (tabOrdinal != null) {
            val tabType = Tab.Type.values()[tabOrdinal]
            val intColor = extras?.get(DRAG_INTENT_TAB_COLOR)
            // The color is 0 when the extra is missing or is not an Int.
            val color = (intColor as? Int) ?: 0
            // isDragOrLongPress is false, so setTab skips its overlap stepping for drops.
            setTab(
                tabType = tabType,
                drawTabAt = drawTabAt,
                isDragOrLongPress = false,
                color = color,
                groupName = null,
            )
            AppLog.logDebug(
                TAG,
                "item of type " + tabType + " and " + color +
                    " at location (" + drawTabAt.x + ", " + drawTabAt.y,
            )
        }
    }

    /**
     * The old tab is removed from the envelope and a TempTab copy gets the new type and a fresh
     * UUID used as both id and label. Its location is clamped to its page. The caller must add the
     * returned tab to the envelope.
     */
    private fun replaceOldTabWithNewTab(
        envelope: Envelope,
        tab: Tab,
        type: Tab.Type,
    ): Tab {
        envelope.removeTab(tab)
        val newTab = TempTab(tab)
        val newTabId = UUID.randomUUID().toString()
        newTab.type = type
        newTab.tabId = newTabId
        newTab.tabLabel = newTabId
        newTab.documentId = tab.documentId
        val pageToTab = envelope.getPageForTab(tab)
        newTab.location = getNonOverflowingTabPoint(newTab, pageToTab, newTab.location)

        return newTab
    }

    /**
     * Moves a tab up or left just enough to keep it inside the page, never below 0. Example: page
     * width 612, tab width 100 at x 550 gives overflow 38, so x becomes 512. Overflow is truncated
     * by toInt, so an overflow of 0.7 moves nothing.
     */
    private fun getNonOverflowingTabPoint(
        tab: Tab,
        page: Page,
        proposedTabPoint: PointF,
    ): PointF {
        val tabWidth = tab.width
        val tabHeight = tab.height
        val horizontalOverflow = Math.max(
            0,
            (proposedTabPoint.x + tabWidth - page.width).toInt(),
        )
        val verticalOverflow = Math.max(
            0,
            (proposedTabPoint.y + tabHeight - page.height).toInt(),
        )
        return PointF(
            Math.max(
                0f,
                proposedTabPoint.x - horizontalOverflow,
            ),
            Math.max(
                0f,
                proposedTabPoint.y - verticalOverflow,
            ),
        )
    }

    /**
     * Used by the controller constructors; it is 0 until onViewCreated reads the real value.
     */
    private fun getTouchSlop() = mTouchSlop

    /**
     * Callbacks from tab views inside the adapter; move and resize starts install mController for
     * onTouch to drive.
     */
    private val mTabChangedListener: TabView.TabChangeListener =
        object : TabView.TabChangeListener {
            override fun tabMoveStarted(
                tabView: TabView,
                tab: Tab,
                recipient: Recipient?,
                color: Int,
                touchOffsetPercentage: PointF,
                justAdded: Boolean,
            ) {
                // A tab can be dragged only while the view model holds a selected tab, which
                // mTabTouchListener sets.
                if (mViewModel.getSelectedTab() == null) return

                getInterface().setTabListenerRecipient(recipient)
                getInterface().setTabListenerRecipientColor(color)
                // mIsTabSelected is !mTabAddedForFirstTime && justAdded. Example: right after
                // setTab, a start with justAdded true gives false, so that controller ignores
                // moves; the flag is then cleared, and the next start with justAdded true gives
                // true. justAdded false always gives false.
                mController = MoveController(
                    mDocumentRecyclerView!!,
                    PointF(0f, 0f),
                    tab,
                    tabView,
                    touchOffsetPercentage,
                    !mTabAddedForFirstTime && justAdded,
                )
                mTabAddedForFirstTime = false
            }

            override fun tabDeleteClicked(
                tabView: TabView,
                tab: Tab,
                recipient: Recipient?,
            ) {
            }

            override fun tabResizeStarted(
                tabView: TabView,
                tab: Tab,
                recipient: Recipient?,
                color: Int,
                type: TabView.ResizeHandle,
            ) {
                // Only the bottom-right handle starts a resize; any other handle clears
                // mController, so onTouch passes events to the recycler.
                if (mViewModel.getSelectedTab() == null) return
                mController = if (type === TabView.ResizeHandle.BOTTOM_RIGHT) {
                    getInterface().setTabListenerRecipient(recipient)
                    getInterface().setTabListenerRecipientColor(color)
                    ResizeController(
                        mDocumentRecyclerView!!,
                        PointF(0f, 0f),
                        tab,
                        tabView,
                        PointF(
                            tab.width.toFloat() - 1,
                            tab.width.toFloat() - 1,
                        ),
                        type,
                    )
                } else {
                    null
                }
            }

            override fun tabSelected(
                tabView: TabView,
                tab: Tab,
                recipient: Recipient?,
                color: Int,
            ) {
                // The adapter is changed only when the recycler is idle and not computing layout,
                // since changing its data during layout or scroll is not allowed.
                val adapter = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
                if (mDocumentRecyclerView?.isComputingLayout == false &&
                    mDocumentRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                    adapter != null
                ) {
                    adapter.setSelectedTab(tab)
                }

                getInterface().setTabListenerRecipient(recipient)
                getInterface().setTabListenerRecipientColor(color)
            }

            // Lets tab views read the bulk-edit state from the view model.
            override fun isBulkEditMode(): Boolean {
                return mViewModel.isBulkEditMode
            }
        }

    /**
     * In bulk edit, touching a tab toggles it in tabRecipientMap, matched by tabId ignoring
     * case, and a tab with no recipient cannot be added. Outside bulk edit the tab is selected and
     * its page position is recorded for deleteSelectedFields and highLightUpdatedTab to scroll
     * back to.
     */
    private val mTabTouchListener: TabView.TabTouchListener =
        TabView.TabTouchListener { tab, recipient ->
            val adapter = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
            // Clears the adapter's single selection first, so the touched tab is reselected below
            // or the bulk selection takes over.
            if (mDocumentRecyclerView?.isComputingLayout == false &&
                mDocumentRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                adapter != null
            ) {
                adapter.setSelectedTab(null)
            }
            // Marks progress and auto-tagging as in progress and makes the tab's recipient current
            // for the view model and the host.
            mViewModel.setProgress(true)
            mViewModel.setMelviRexInProgress(true)
            mViewModel.currentRecipient = recipient
            getInterface().setSelectedRecipient(recipient)
            getInterface().setTabListenerRecipient(recipient)
            if (mViewModel.isBulkEditMode) {
                // Toggle the touched tab in the bulk edit selection.
                val iterator = mViewModel.tabRecipientMap.keys.iterator()
                // Every key with a matching tabId is removed, but the count goes down only once.
                // Example: the map holds tab A; touching A removes it and the count drops by 1;
                // touching B with a recipient adds it and the count rises by 1.
                var removed = false
                while (iterator.hasNext()) {
                    if (iterator.next().tabId.equals(tab.tabId, ignoreCase = true)) {
                        iterator.remove()
                        removed = true
                    }
                }
                if (removed) {
                    mViewModel.setTabCount(mViewModel.getTabCount() - 1)
                } else if (recipient != null) {
                    mViewModel.setTabCount(mViewModel.getTabCount() + 1)
                    mViewModel.tabRecipientMap[tab] = recipient
                }
                // Checkbox, Email, Name and DateSigned tabs have no required option, so the
                // palette is told when such a tab is in the selection.
                val hasNonRequirableTab = mViewModel.tabRecipientMap.keys.any {
                    it.type == Tab.Type.Checkbox || it.type == Tab.Type.Email ||
                        it.type == Tab.Type.Name || it.type == Tab.Type.DateSigned
                }
                // Must run after the map changes, because it copies the map's keys into the
                // adapter and the toolbar count.
                tabSelectedInBulkEdit()
                getInterface().showFieldSettingsPalette(null, null, true, hasNonRequirableTab, tab.isRequired)
                return@TabTouchListener
            }
            val isNonRequirableTab = tab.type == Tab.Type.Checkbox || tab.type == Tab.Type.Email ||
                tab.type == Tab.Type.Name || tab.type == Tab.Type.DateSigned
            // Records the page position so later edits can scroll back to this page.
            val pageForTab = mViewModel.envelope?.getPageForTab(tab)
            if (pageForTab != null) {
                mCurrentPagePosition = adapter?.getItemPosition(pageForTab)
            }
            if (mDocumentRecyclerView?.isComputingLayout == false &&
                mDocumentRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                adapter != null
            ) {
                adapter.setSelectedTab(tab)
            }
            // Touching the tab that is already selected does not reopen the field settings
            // palette.
            if (mViewModel.getSelectedTab() != tab) {
                mViewModel.setSelectedTab(tab)
                getInterface().showFieldSettingsPalette(null, null, true, isNonRequirableTab, tab.isRequired)
            }
        }

    /**
     * Adds a new tab of the given type at the touched point of the page.
     *
     * @param isDragOrLongPress Indicates if this is a DragOrLongPress to Add.
     */
    private fun setTab(
        tabType: Tab.Type,
        drawTabAt: PointF,
        isDragOrLongPress: Boolean,
        color: Int,
        groupName: String?,
    ) {
        // The dummy tab supplies the default width and height for the new type.
        val dummyTab = TempTab()
        dummyTab.type = tabType
        if (groupName != null) dummyTab.groupName = groupName
        // Half the default size; PointerPlacement.relativeTo uses it to place the tab around its
        // center point.
        val newTabCenter = PointF(
            dummyTab.width.toFloat() / 2f,
            dummyTab.height.toFloat() / 2f,
        )
        // A missing recycler leaves no controller, and then no tab is placed.
        var myDropTabController = mDropTabController
        if (myDropTabController == null) {
            val recyclerView = mDocumentRecyclerView
            if (recyclerView != null) {
                myDropTabController =
                    DropTabController(
                        recyclerView,
                        PointF(
                            drawTabAt.x,
                            drawTabAt.y,
                        ),
                    )
                mDropTabController = myDropTabController
            }
        } else {
            myDropTabController.update(
                PointF(
                    drawTabAt.x,
                    drawTabAt.y,
                ),
            )
        }

        // When the controller gives no page placement for the point, nothing is added.
        val newTabPageTabAdapter: PointerPlacement? =
            myDropTabController?.pageTabAdapter
        // Set before the checks below, so it stays set even when placement is refused.
        mTabAddedForFirstTime = true
        if (newTabPageTabAdapter != null) {
            val pageTabAdapter =
                newTabPageTabAdapter.relativeTo(newTabCenter)
            // Only placeTagAtCenter passes true. Dropped tabs from setTabsToDocument skip this
            // stepping.
            if (isDragOrLongPress) {
                var adjustedYCoordinate = drawTabAt.y
                val page = newTabPageTabAdapter.page
                if (page != null) {
                    val tabs = mViewModel.envelope?.getTabsForPage(
                        page,
                    )

                    // Existing tabs are sorted top to bottom, so each overlap pushes the new tab
                    // below the next one down.
                    tabs?.sortWith(compareBy<Tab> { it.location?.y })
                    if (tabs != null) {
                        for (existingTab in tabs) {
                            // Each overlap moves the page point down by the tab's height plus the
                            // gap, and moves the screen y by the same amount in pixels. Example:
                            // scale 1, height 72, density 320 dpi gives 320 px, plus 5 dp (10 px
                            // at 2x) for 330.
                            if (hasOverLap(pageTabAdapter, dummyTab, existingTab)) {
                                val emptySpace = ViewUtils.dpToPx(requireContext(), TAG_DISTANCE)
                                pageTabAdapter.y = (pageTabAdapter.y + existingTab.height + emptySpace).toFloat()
                                val densityDpi = mRootView.context.resources.displayMetrics.densityDpi
                                val scale = documentScale
                                val tabHeight: Int? = if (scale != null) {
                                    (scale * (existingTab.height / 72 * densityDpi)).toInt()
                                } else {
                                    null
                                }
                                adjustedYCoordinate += tabHeight!! + ViewUtils.dpToPx(
                                    requireContext(),
                                    TAG_DISTANCE,
                                )
                                // Stops with a toast when the pushed point passes the page's rect
                                // bottom or the overlay height minus the tab height.
                                if (adjustedYCoordinate > newTabPageTabAdapter.rect.bottom ||
                                    adjustedYCoordinate.toDouble() > (mDragContainer.height - existingTab.height)
                                ) {
                                    Toast.makeText(
                                        DSApplication.getInstance(),
                                        getString(R.string.NewSending_tags_placement),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                    return
                                }
                            }
                        }
                    }

                    if (tabs != null) {
                        // Final check on the clamped point: with more than one tab, only the last
                        // tab in the sorted list is tested for overlap.
                        val newTabPosition = getNonOverflowingTabPoint(
                            tab = dummyTab,
                            page = page,
                            proposedTabPoint = pageTabAdapter,
                        )
                        if (tabs.size > 1) {
                            val lastTab = tabs[tabs.size - 1]
                            if (hasOverLap(newTabPosition, dummyTab, lastTab)) {
                                Toast.makeText(
                                    DSApplication.getInstance(),
                                    getString(
                                        R.string.NewSending_tags_placement,
                                    ),
                                    Toast.LENGTH_SHORT,
                                )
                                    .show()
                                return
                            }
                        }
                    }
                }
            }

            // Radio tabs go to the view model's current recipient; every other type goes to the
            // host's recipient. Both are selected after placement.
            if (dummyTab.type != null && dummyTab.type.name == Tab.Type.Radio.name) {
                addTabToPageAtPoint(
                    dummyTab,
                    newTabPageTabAdapter.page,
                    pageTabAdapter,
                    mViewModel.currentRecipient,
                    true,
                )
            } else {
                addTabToPageAtPoint(
                    dummyTab,
                    newTabPageTabAdapter.page,
                    pageTabAdapter,
                    getInterface().getRecipient(),
                    true,
                )
            }
        }
    }

    /**
     * Axis-aligned rectangle test where edges that only touch do not overlap. Example: new tab at
     * x 0 with width 100 against a tab at x 100 gives 100 >= 100, so no overlap.
     */
    private fun hasOverLap(
        tabPoint: PointF,
        dummyTab: Tab,
        tab: Tab,
    ): Boolean {
        val left = tabPoint.x.toDouble()
        val right = left + dummyTab.width
        val otherLeft = tab.location.x.toDouble()
        if (!(left >= otherLeft + tab.width) && !(otherLeft >= right)) {
            val top = tabPoint.y.toDouble()
            val bottom = top + dummyTab.height
            val otherTop = tab.location.y.toDouble()
            if (!(top >= otherTop + tab.height) && !(otherTop >= bottom)) {
                return true
            }
        }
        return false
    }

    /**
     * @param page The page to add the tab to.
     * @param newTabPageAdapter The point on the page to place the tab at.
     * @param selectTab If set to true, also make the tab active.
     */
    private fun addTabToPageAtPoint(
        tab: Tab,
        page: Page,
        newTabPageAdapter: PointF,
        recipient: Recipient?,
        selectTab: Boolean? = null,
    ) {
        // The page fixes the tab's page number and document before the location is clamped.
        tab.pageNumber = page.number
        tab.documentId = page.documentId

        // We need to figure out where to put the tab (since dragging a tab onto the bottom
        // of a document will make the tab overlap into the next page.
        tab.location = getNonOverflowingTabPoint(
            tab,
            page,
            newTabPageAdapter,
        )

        // Only new placements pass selectTab true, so moves and resizes are not counted as added
        // tags.
        if (selectTab != null && selectTab) {
            val propsMap = HashMap<AnalyticsProperty, String>()
            propsMap[AnalyticsProperty.Tag_Method] = "Manual"

            // Radio tabs are reported with the type RadioGroup.
            val typeString =
                if (tab.type?.name == "Radio") "RadioGroup" else tab.type.name
            propsMap[AnalyticsProperty.Tag_Type] =
                typeString

            propsMap[AnalyticsProperty.Source] = mViewModel.getSendingFlow()

            // An empty string is sent when the envelope has no room id.
            propsMap[AnalyticsProperty.Room_Id] = mViewModel.envelope?.roomId ?: ""

            trackEvent(
                AnalyticsEvent.Added_Tag_While_Tagging,
                FeatureArea.Sending,
                propsMap,
            )
        }

        // The tab is written to both the view model's envelope and the host's envelope. Prefilled
        // tabs are added without a recipient.
        if (tab.isPrefilledTab) {
            mViewModel.envelope?.addPrefilledTab(tab)
            getInterface().getEnvelope()?.addPrefilledTab(tab)
        } else {
            mViewModel.envelope?.addTab(tab, recipient)
            getInterface().getEnvelope()?.addTab(tab, recipient)
        }
        // Selecting newly created tab.
        mDocumentRecyclerView?.run {
            if (!isComputingLayout &&
                scrollState == RecyclerView.SCROLL_STATE_IDLE
            ) {
                (adapter as? SendingTaggingDocumentAdapter)?.setSelectedTab(tab, selectTab)
            }
        }
        // Runs after every add, move or resize commit.
        getInterface().updateRadioValues()
    }

    /**
     * Used only to map a drop point onto a page through its pageTabAdapter; it never claims a move
     * or an end.
     */
    private inner class DropTabController
        constructor(
            recyclerView: RecyclerView,
            initialTouch: PointF,
        ) : PageTouchController(
            recyclerView,
            initialTouch,
            getTouchSlop(),
        ) {
        override fun didHandleMove(point: PointF): Boolean = false

        override fun didHandleEnd(point: PointF): Boolean = false
    }

    /**
     * Overrides recordOnTouchEvent without calling the base method, so it only watches for double
     * taps and does no zooming of its own.
     */
    private inner class DoubleTapController constructor(
        recyclerView: RecyclerView,
        zoomListener: ZoomController.IZoomController,
    ) : ZoomController(
        requireContext(),
        recyclerView,
        zoomListener,
        mDragAutoScrollHelper,
        getTouchSlop(),
    ) {
        /**
         * The detector uses requireActivity, so this class must be built while attached;
         * loadDocument checks context first.
         */
        private val gestureDetector: GestureDetector = GestureDetector(
            requireActivity(),
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    mHasDoubleTapped = true
                    return true
                }
            },
        )

        override fun recordOnTouchEvent(event: MotionEvent) {
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * A MoveController that is always treated as selected and changes the tab's size instead of
     * its position.
     */
    private inner class ResizeController constructor(
        private val mListView: RecyclerView,
        mInitialTouchPoint: PointF,
        private val mCurrentTab: Tab,
        private var mTabView: TabView,
        touchOffsetPercent: PointF,
        private val mResizeType: TabView.ResizeHandle,
    ) : MoveController(
        mListView,
        mInitialTouchPoint,
        mCurrentTab,
        mTabView,
        touchOffsetPercent,
        true,
    ) {
        override fun didHandleEnd(point: PointF): Boolean {
            // Handles nothing for other handles, though tabResizeStarted only builds this for the
            // bottom-right handle.
            if (mResizeType !== TabView.ResizeHandle.BOTTOM_RIGHT) {
                return false
            }
            update(point)
            // Snaps to the page nearest the tab itself before writing it back.
            updateToClosestPage(mCurrentTab)
            // The resized tab is re-added at its own location. With no selectTab it sends no
            // analytics. getPageForTab must find a page here.
            mPageTabAdapter?.let {
                // updating the tab with its new size.
                addTabToPageAtPoint(
                    tab = mCurrentTab,
                    page = mViewModel.envelope?.getPageForTab(
                        mCurrentTab,
                    )!!,
                    newTabPageAdapter = mCurrentTab.location,
                    recipient = getInterface().getTabListenerRecipient(),
                )
            }
            mDragContainer.removeAllViews()
            // Returns false, so onTouch clears mController after the commit.
            return false
        }

        override fun didHandleMove(point: PointF): Boolean {
            if (mResizeType !== TabView.ResizeHandle.BOTTOM_RIGHT) {
                return false
            }
            update(point)
            updateToClosestPage(mCurrentTab)
            val pageTabAdapter = mPageTabAdapter
            if (pageTabAdapter != null) {
                // While resizing, the tab stays anchored at its stored location, not at the
                // finger.
                val relativeToTab = calculateTabViewPosition(pageTabAdapter, mCurrentTab, null, true)
                // On the first move the tab is taken out of the envelope and its adapter selection
                // cleared, so only the floating view in the overlay shows it during the resize.
                if (!mAdded) {
                    mAdded = true
                    if (mCurrentTab.isPrefilledTab) {
                        mViewModel.envelope?.removePrefilledTab(mCurrentTab)
                    } else {
                        mViewModel.envelope?.removeTab(mCurrentTab)
                    }
                    if (mDocumentRecyclerView?.isComputingLayout == false &&
                        mDocumentRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        (mListView.adapter as? SendingTaggingDocumentAdapter)?.setSelectedTab(null)
                    }
                    mTabView =

                        if (mCurrentTab.isPrefilledTab) {
                            createTabView(
                                mDragContainer.context,
                                pageTabAdapter.page,
                                pageTabAdapter.rect,
                                mCurrentTab,
                                getInterface().getRecipient(),
                                relativeToTab,
                                true,
                                getInterface().getTabListenerRecipientColor(),
                            )
                        } else {
                            createTabView(
                                mDragContainer.context,
                                pageTabAdapter.page,
                                pageTabAdapter.rect,
                                mCurrentTab,
                                null,
                                relativeToTab,
                                true,
                                getInterface().getTabListenerRecipientColor(),
                            )
                        }
                    mTabView.isSelected = true
                    mTabView.setIsNewSendingFlow(true)
                    mDragContainer.removeAllViews()
                    mDragContainer.addView(mTabView)
                } else {
                    // No earlier placement means no size change for this event.
                    val lastPageTabAdapter = mLastPageTabAdapter ?: return false

                    // Find the current position of the finger on the page.
                    val touchToPageX = pageTabAdapter.pagePoint.x - lastPageTabAdapter.pagePoint.x
                    val touchToPageY = pageTabAdapter.pagePoint.y - lastPageTabAdapter.pagePoint.y

                    val newWidth = mCurrentTab.width + touchToPageX
                    val newHeight = mCurrentTab.height + touchToPageY

                    val size = mCurrentTab.location
                    val tabTypeShouldMaintainAspectRatio =
                        mCurrentTab.type.shouldMaintainAspectRatio()
                    // The new size is accepted only if the right edge stays within the page width,
                    // and, unless the type keeps its aspect ratio, the bottom edge stays within
                    // the page height.
                    if (size != null &&
                        (size.x + newWidth) <= pageTabAdapter.page.width &&
                        (
                            tabTypeShouldMaintainAspectRatio ||
                                (size.y + newHeight) <= pageTabAdapter.page.height
                            )
                    ) {
                        // A negative x or y means the tab starts past the page's left or top edge;
                        // that overflow is taken off the size. Example: x -5 and width 112 give
                        // 107.
                        val xLeftOverflow: Float = min(0f, size.x)
                        val yTopOverflow: Float = min(0f, size.y)

                        mCurrentTab.setSize(
                            newWidth + xLeftOverflow,
                            if (tabTypeShouldMaintainAspectRatio) {
                                0.0
                            } else {
                                newHeight + yTopOverflow
                            },
                        )
                        // Draw the tab by recalculating its new size.
                        mTabView.setChildViewLayoutParams(mCurrentTab)
                        mTabView.setRootViewLayoutParams(mCurrentTab)
                        mTabView.setPosition(
                            relativeToTab.y,
                            relativeToTab.x,
                            pageTabAdapter.page,
                            pageTabAdapter.rect,
                        )

                        // Relayout makes the overlay pick up the new size and position.
                        mDragContainer.requestLayout()
                    }
                }
            }
            // Always consumes the move, so the recycler does not scroll during a resize.
            return true
        }
    }

    /**
     * Open so ResizeController can reuse its lifting and drawing. mIsTabSelected decides whether
     * it handles anything at all.
     */
    private open inner class MoveController constructor(
        private val mRecyclerView: RecyclerView,
        mInitialTouchPoint: PointF,
        private var mTab: Tab,
        private var mTabView: TabView,
        private var mTouchOffsetPercent: PointF,
        private var mIsTabSelected: Boolean,
    ) : PageTouchController(mRecyclerView, mInitialTouchPoint, getTouchSlop()) {
        /**
         * False until the first handled move lifts the tab out of the envelope into the overlay.
         */
        protected var mAdded: Boolean = false

        override fun didHandleEnd(point: PointF): Boolean {
            // An unselected controller commits nothing and is cleared by onTouch.
            if (!mIsTabSelected) {
                return false
            }
            update(point)
            updateToClosestPage(null)

            // The drop point is set so the finger keeps the same relative spot on the tab, then
            // the tab is written back on that page with the listener recipient.
            mPageTabAdapter?.let { pageTabAdapter ->
                val mostCommonPlacement = pageTabAdapter.relativeToTab(
                    mTab,
                    mTouchOffsetPercent,
                )

                // adding new tab//tab moved.
                addTabToPageAtPoint(
                    mTab,
                    pageTabAdapter.page,
                    mostCommonPlacement,
                    getInterface().getTabListenerRecipient(),
                )
            }

            // Remove the drag view
            mDragContainer.removeAllViews()
            // Auto-scroll is switched off once the finger lifts.
            mDragAutoScrollHelper?.setEnabled(false)
            // Returns false, so onTouch clears mController.
            return false
        }

        override fun didHandleMove(point: PointF): Boolean {
            if (!mIsTabSelected) {
                return false
            }
            update(point)
            updateToClosestPage(null)

            mPageTabAdapter?.let { pageTabAdapter ->
                val relativeTo = calculateTabViewPosition(
                    pageTabAdapter,
                    mTab,
                    mTouchOffsetPercent,
                    false,
                )
                // The first move removes the tab from the envelope, clears the adapter selection
                // and puts a single floating TabView in the overlay. Later moves only reposition
                // that view.
                if (!mAdded) {
                    mAdded = true
                    if (mTab.isPrefilledTab) {
                        mViewModel.envelope?.removePrefilledTab(mTab)
                    } else {
                        mViewModel.envelope?.removeTab(mTab)
                    }

                    if (mDocumentRecyclerView?.isComputingLayout == false &&
                        mDocumentRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        (mRecyclerView.adapter as? SendingTaggingDocumentAdapter)?.setSelectedTab(null)
                    }

                    mTabView = if (mTab.isPrefilledTab) {
                        createTabView(
                            mDragContainer.context,
                            pageTabAdapter.page,
                            pageTabAdapter.rect,
                            mTab,
                            null,
                            relativeTo,
                            true,
                            getInterface().getTabListenerRecipientColor(),
                        )
                    } else {
                        createTabView(
                            mDragContainer.context,
                            pageTabAdapter.page,
                            pageTabAdapter.rect,
                            mTab,
                            getInterface().getRecipient(),
                            relativeTo,
                            true,
                            getInterface().getTabListenerRecipientColor(),
                        )
                    }
                    mTabView.isSelected = true
                    mTabView.setIsNewSendingFlow(true)
                    mDragContainer.removeAllViews()
                    mDragContainer.addView(mTabView)
                } else {
                    // Draw the tab by recalculating the new position
                    mTabView.setChildViewLayoutParams(mTab)
                    mTabView.setRootViewLayoutParams(mTab)
                    mTabView.setPosition(
                        relativeTo.y,
                        relativeTo.x,
                        pageTabAdapter.page,
                        pageTabAdapter.rect,
                    )
                    mDragContainer.requestLayout()
                }
                // Auto-scroll turns on only while the finger is over a page.
                mDragAutoScrollHelper?.setEnabled(true)
            }
            // A selected move is consumed even without a page placement, so the recycler does not
            // scroll while a tab is held.
            return true
        }

        /**
         * Finds where the tab view is drawn inside the drag container.
         */
        protected fun calculateTabViewPosition(
            pageTabAdapter: PointerPlacement,
            tab: Tab,
            touchOffsetPercent: PointF?,
            isResizing: Boolean,
        ): PointF {
            // Page-view coordinates are shifted by the page view's left and top plus the inset on
            // both axes. Example: left 0, top 1200, inset 16 and point (40, 80) give (56, 1296) in
            // the overlay.
            val pageHeightInset = SendingTaggingDocumentAdapter.getPageHeightInset()
            val relativeTo = if (isResizing) {
                PointerPlacement.pageToRect(
                    pageTabAdapter.page,
                    pageTabAdapter.rect,
                    tab.location,
                )
            } else {
                pageTabAdapter.toRectRelativeToTab(tab, touchOffsetPercent)
            }
            relativeTo.x +=
                (
                    pageTabAdapter.view.left +
                        pageHeightInset
                    ).toFloat()
            relativeTo.y +=
                (
                    pageTabAdapter.view.top +
                        pageHeightInset
                    ).toFloat()
            return relativeTo
        }

        protected fun createTabView(
            context: Context,
            page: Page,
            pageViewRect: Rect,
            tab: Tab,
            recipient: Recipient?,
            drawTabAt: PointF,
            isMovingTab: Boolean,
            drawTabInColor: Int,
        ): TabView {
            // TabView.createTabView takes y before x; the remaining flags are fixed to false and
            // null for floating views.
            return TabView.createTabView(
                context,
                null,
                page,
                pageViewRect,
                tab,
                recipient,
                drawTabAt.y,
                drawTabAt.x,
                isMovingTab,
                false,
                false,
                null,
                false,
                drawTabInColor,
            )
        }
    }

    override fun melviRexCanceled() {
        // Stops the view model's auto-tagging work and records the run as aborted.
        mViewModel.cancelSubscriptions()
        trackEvent(
            AnalyticsEvent.Finished_Auto_Tagging,
            FeatureArea.Sending,
            AnalyticsProperty.Result,
            "Aborted",
        )
    }

    override fun onAutoTagSuccess() {
        // The flag switches later change analytics to "Auto". The menu is rebuilt, the progress
        // dialog closed, and the adapter rebuilt so the new tabs show.
        mDidMelviRexComplete = true
        requireActivity().invalidateOptionsMenu()
        dismissAutoTagProgressDialog(mViewModel, childFragmentManager)
        loadDocument()
    }

    override fun onMelviRexAddFieldsButtonClick() {
        // Online, the envelope is set up and a resume step is tracked. Offline, an info dialog
        // opens with no negative button, and its tag is handled only by the base class.
        if (DSApplication.getInstance().isConnected) {
            mViewModel.setupEnvelope(DSApplication.getInstance().currentUser)
            melviRexAnalyticsWrapper.trackEvent(SendFlowStep.ResumeStep(mViewModel.getSendingFlow()))
        } else {
            showDialog(
                DIALOG_AUTO_TAGGING_OFFLINE,
                R.string.auto_tagging_failed_title,
                R.string.auto_tagging_failed_offline_message,
                R.string.General_Continue,
                0,
            )
        }
    }

    override fun onMelviRexDeclined() {
        melviRexAnalyticsWrapper.trackEvent(SendFlowStep.RetryStep(mViewModel.getSendingFlow()))
        // Starts the manual tagging timer, which onCreate skips when auto-tagging is offered.
        mViewModel.taggingStartTime = System.currentTimeMillis()
    }

    override fun genericConfirmationPositiveAction(fragmentTag: String?) {
        when (fragmentTag) {
            // Retries auto-tagging on the current envelope and clears isPreviewFlow, so a later
            // failure can show the dialog again.
            DIALOG_AUTO_TAGGING_FAILED -> {
                mViewModel.envelope?.let { envelope: Envelope ->
                    mViewModel.startMelviRex(DSApplication.getInstance().currentUser, envelope)
                    mViewModel.isPreviewFlow = false
                }
            }
            else -> super.genericConfirmationPositiveAction(fragmentTag)
        }
    }

    override fun genericConfirmationNegativeAction(fragmentTag: String?) {
        when (fragmentTag) {
            // Cancelling also clears the flag, so the failed dialog can appear on a later failure.
            DIALOG_AUTO_TAGGING_FAILED -> {
                mViewModel.clearProgress()
                mViewModel.isPreviewFlow = false
            }
            else -> super.genericConfirmationNegativeAction(fragmentTag)
        }
    }

    //endregion

    //region Public Methods from SendingTaggingFragment
    fun showProgress() {
        mProgressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        mProgressBar.visibility = View.GONE
    }

    fun getTotalPagesInEnvelope(): Int {
        return mViewModel.totalPages
    }

    fun getTaggingStartTime(): Long {
        return mViewModel.taggingStartTime
    }

    fun getExitingBulkMode(): Boolean {
        return mViewModel.getExitingBulkMode()
    }

    fun setExitingBulkMode(value: Boolean) {
        mViewModel.setExitingBulkMode(value)
    }

    override fun setTabDropEvent(event: DragEvent) {
        // A palette drop uses the plain-drop offsets; the tooltips are shown only when the host is
        // SendingTaggingActivity.
        setTabsToDocument(event, false, false, null)
        if (activity is SendingTaggingActivity) {
            (activity as? SendingTaggingActivity)?.apply {
                showRecipientToolTip()
                showNextButtonToolTip()
            }
        }
    }

    fun placeTagAtCenter(tabType: Tab.Type, color: Int, groupName: String?) {
        // Places at the root view's center. Example: a 1080 by 1920 view gives (540, 960), and the
        // overlap stepping in setTab applies because isDragOrLongPress is true.
        val drawTabAt = PointF(
            (mRootView.width / 2).toFloat(),
            (mRootView.height / 2).toFloat(),
        )

        setTab(
            tabType,
            drawTabAt,
            true,
            color,
            groupName,
        )
        AppLog.logDebug(
            TAG,
            "item of type " + tabType + " and " + color +
                " at location (" + mRootView.width / 2 + ", " + mRootView.height / 2,
        )
    }

    override fun setZoomInProgress(zoomIsInProgress: Boolean) {
        // Called by the zoom controller; while true, onTouch keeps events away from tab
        // controllers and the recycler.
        mIsZoomInProgress = zoomIsInProgress
    }

    fun getCurrentSelectedTab(): Tab? {
        return mViewModel.getSelectedTab()
    }

    fun getCurrentTabDefaultText(): String? {
        // Text tabs return their value and date tabs only when prefilled; every other type, or no
        // selection, returns null.
        return when (mViewModel.getSelectedTab()?.type) {
            Tab.Type.Text -> mViewModel.getSelectedTab()?.value
            Tab.Type.Date -> {
                if (mViewModel.getSelectedTab() != null &&
                    mViewModel.getSelectedTab()!!.isPrefilledTab
                ) {
                    mViewModel.getSelectedTab()?.value
                } else {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * Rendered page width divided by the page width at scale 1, which is points over 72 times dpi.
     * Example: a 612-point page at 320 dpi is 2720 px; a rendered width of 1360 gives 0.5. It is
     * null without a recycler, adapter or page.
     */
    val documentScale: Float?
        get() {
            val recyclerView = mDocumentRecyclerView ?: return null
            val adapter = recyclerView.adapter as? SendingTaggingDocumentAdapter
            val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
            val position = layoutManager?.firstVisiblePosition ?: 0
            val item = adapter?.getItem(position) ?: return null
            val densityDpi = resources.displayMetrics.densityDpi
            // Page width in pixels at a scale of 1.
            val pageWidth = item.width.toFloat() / 72 * densityDpi
            return adapter.getWidthOfPageAtCurrentScale(item) / pageWidth
        }

    fun setBulkEditMode(enable: Boolean) {
        // Every other bulk-edit check in this file reads isBulkEditMode.
        mViewModel.isBulkEditMode = enable
        (mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter)?.enableBulkEditMode(
            enable,
        )
        // The menu is rebuilt for the new mode.
        activity?.invalidateOptionsMenu()
    }

    fun toggleTabCheckedValue() {
        // Only prefilled checkbox tabs change: the checked state flips and the tab is removed and
        // re-added to the host's envelope, then selection is cleared and a tooltip names the new
        // state.
        val adapter = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
        adapter?.run {
            this.selectedTab?.let { selectedTab ->
                if (selectedTab.type == Tab.Type.Checkbox) {
                    if (selectedTab.isPrefilledTab) {
                        selectedTab.isSelected = !selectedTab.isSelected

                        getInterface().getEnvelope()?.let {
                            it.removePrefilledTab(selectedTab)
                            it.addPrefilledTab(selectedTab)
                        }
                        highLightUpdatedTab(null, this)
                        getInterface().displayToolTip(
                            if (selectedTab.isSelected) {
                                getString(
                                    R.string.Sending_tagging_field_settings_field_changed_to_selected,
                                )
                            } else {
                                getString(
                                    R.string.Sending_tagging_field_settings_field_changed_to_unselected,
                                )
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * mViewModel.tabs mirrors the keys of tabRecipientMap. This copy feeds the adapter's
     * multi-selection and the toolbar count.
     */
    private fun tabSelectedInBulkEdit() {
        // A snapshot of the map keys, so later changes to the map do not alter the list given to
        // the adapter.
        val tabs = ArrayList(mViewModel.tabRecipientMap.keys)
        mViewModel.getTabs().apply {
            clear()
            addAll(tabs)
        }

        val recyclerView = mDocumentRecyclerView
        // The adapter is updated only when the recycler is idle and not computing layout; the
        // title and menu are updated either way.
        if (recyclerView != null &&
            !recyclerView.isComputingLayout &&
            recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
        ) {
            (recyclerView.adapter as SendingTaggingDocumentAdapter).setSelectedTabs(tabs)
        }
        (getInterface() as ISending).setToolbarTitle(
            getString(
                R.string.NewSending_tagging_field_settings_tab_selected,
                mViewModel.getTabCount(),
            ),
        )
        activity?.invalidateOptionsMenu()
    }

    override fun displayMelviRexFailedDialog() {
        // isPreviewFlow acts as a shown-once guard: it is set after showing and cleared by either
        // button in the confirmation callbacks.
        if (!mViewModel.isPreviewFlow) {
            showDialog(
                DIALOG_AUTO_TAGGING_FAILED,
                R.string.auto_tagging_failed_title,
                R.string.auto_tagging_failed_message,
                R.string.General_TryAgain,
                android.R.string.cancel,
            )
            mViewModel.isPreviewFlow = true
        }
    }

    fun exitBulkEditMode() {
        // Resets the count, the mode and both selection collections together, so the map and the
        // list stay in step.
        mViewModel.apply {
            setTabCount(0)
            isBulkEditMode = false
            tabRecipientMap.clear()
            getTabs().clear()
        }
        (mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter)?.clearMultiSelection()
        activity?.invalidateOptionsMenu()
        getInterface().exitFieldSettingsEditMode()
        if (mIsCorrectFlow) {
            (getInterface() as ISending).setToolbarTitle(
                getString(R.string.NewSending_tagging_correct_fields),
            )
        } else {
            (getInterface() as ISending).setToolbarTitle(
                getString(R.string.NewSending_tagging_add_fields),
            )
        }
        // Lets the host read through getExitingBulkMode that bulk mode was just left.
        setExitingBulkMode(true)
    }

    private fun trackChangeTagEvent(numberOfTags: Int, change: String, hasPrefillTab: Boolean) {
        // Tag_Method is "Auto" once auto-tagging has completed in this fragment. Bulk edit also
        // adds the Multiple type and the Bulk Edit feature. The prefill flag is sent as yes or no.
        val propsMap = HashMap<AnalyticsProperty, String>()

        propsMap[AnalyticsProperty.Tag_Method] = if (mDidMelviRexComplete) {
            "Auto"
        } else {
            "Manual"
        }
        if (mViewModel.isBulkEditMode) {
            propsMap[AnalyticsProperty.Tag_Type] = TAG_TYPE_MULTIPLE
            propsMap[AnalyticsProperty.Feature] = FEATURE_BULK_EDIT
        }
        propsMap[AnalyticsProperty.Number_Of_Tags_Changed] = numberOfTags.toString()
        propsMap[AnalyticsProperty.Change] = change
        propsMap[AnalyticsProperty.Source] = mViewModel.getSendingFlow()
        propsMap[AnalyticsProperty.Room_Id] = mViewModel.envelope?.roomId ?: ""
        propsMap[AnalyticsProperty.Is_Prefill_Tab] = hasPrefillTab.yesNo()

        trackEvent(AnalyticsEvent.Changed_Tag_While_Tagging, FeatureArea.Sending, propsMap)
    }

    private fun reassignRadio(
        newRecipient: Recipient,
        adapter: SendingTaggingDocumentAdapter?,
    ) {
        // The selected tab moves to the new recipient only if some recipient in the host envelope
        // owns it now. It is highlighted and one change is tracked either way.
        if (adapter == null) return
        adapter.selectedTab?.let { selectedTab ->
            getRecipientForSelectedTab(selectedTab)?.let {
                // remove old tab
                getInterface().getEnvelope()?.removeTab(selectedTab)
                // add new tab
                getInterface().getEnvelope()?.addTab(selectedTab, newRecipient)
            }
            highLightUpdatedTab(selectedTab, adapter)
        }
        trackChangeTagEvent(1, TAGGING_CHANGE_REASSIGN, adapter.selectedTab?.isPrefilledTab ?: false)
        getInterface().displayToolTip(
            resources.getQuantityString(
                R.plurals.NewSending_MultiSelect_Tag_Reassigned,
                1,
            ),
        )
    }

    fun reassignTabs(newRecipient: Recipient) {
        val adapter = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
        val selectedTab = adapter?.selectedTab
        var tabsCount = 1
        var hasPrefillTab = false
        // Radio and RadioGroup selections are checked first, even in bulk mode; then bulk mode;
        // otherwise the single selected tab is handled.
        when {
            (selectedTab?.type?.name == Tab.Type.RadioGroup.name) or
                (adapter?.selectedTab?.type?.name == Tab.Type.Radio.name) -> reassignRadio(
                newRecipient,
                adapter,
            )

            mViewModel.isBulkEditMode -> {
                tabsCount = mViewModel.tabRecipientMap.size
                // Each bulk tab is moved in the envelope and its map entry updated. The tooltip
                // and analytics use the map size, and bulk mode is then left.
                mViewModel.tabRecipientMap.keys.forEach { tab ->
                    getInterface().getEnvelope()?.removeTab(tab)
                    getInterface().getEnvelope()?.addTab(tab, newRecipient)
                    if (tab.isPrefilledTab) {
                        hasPrefillTab = true
                    }
                    mViewModel.tabRecipientMap[tab] = newRecipient
                }

                getInterface().displayToolTip(
                    resources.getQuantityString(
                        R.plurals.NewSending_MultiSelect_Tag_Reassigned,
                        tabsCount,
                        tabsCount,
                    ),
                )
                trackChangeTagEvent(tabsCount, TAGGING_CHANGE_REASSIGN, hasPrefillTab)
                exitBulkEditMode()
            }

            else -> {
                // With no selected tab nothing moves, but one reassignment is still tracked and
                // announced.
                adapter?.selectedTab?.let { selectedTab ->
                    getInterface().getEnvelope()?.removeTab(selectedTab)
                    getInterface().getEnvelope()?.addTab(selectedTab, newRecipient)
                    highLightUpdatedTab(selectedTab, adapter)
                }
                trackChangeTagEvent(1, TAGGING_CHANGE_REASSIGN, adapter?.selectedTab?.isPrefilledTab ?: false)
                getInterface().displayToolTip(
                    resources.getQuantityString(
                        R.plurals.NewSending_MultiSelect_Tag_Reassigned,
                        1,
                    ),
                )
            }
        }
    }

    fun requiredOptionsUpdated(isRequired: Boolean, recipient: Recipient) {
        var hasPrefillTab = false
        // In bulk mode tabs without a required option are skipped, but the tooltip and analytics
        // still count every selected tab.
        if (mViewModel.isBulkEditMode) {
            mViewModel.tabRecipientMap.keys.forEach { tab ->
                if (tab.isPrefilledTab) {
                    hasPrefillTab = true
                }

                when (tab.type) {
                    Tab.Type.Checkbox,
                    Tab.Type.RadioGroup,
                    Tab.Type.Radio,
                    Tab.Type.DateSigned,
                    Tab.Type.Name,
                    Tab.Type.Email,
                    -> {
                        // these tab types have no required option
                    }
                    else -> {
                        tab.isRequired = isRequired
                        // The recipient is looked up before removeTab, so it reflects the tab's
                        // owner before the remove call; the passed recipient is used only when
                        // none is found.
                        val updatedTabRecipient = getRecipientForSelectedTab(tab)

                        getInterface().getEnvelope()?.removeTab(tab)
                        if (updatedTabRecipient != null) {
                            getInterface().getEnvelope()?.addTab(tab, updatedTabRecipient)
                            mViewModel.tabRecipientMap[tab] = updatedTabRecipient
                        } else {
                            getInterface().getEnvelope()?.addTab(tab, recipient)
                            mViewModel.tabRecipientMap[tab] = recipient
                        }
                    }
                }
            }
            getInterface().displayToolTip(
                resources.getQuantityString(
                    R.plurals.NewSending_tagging_field_settings_required_option_changed,
                    mViewModel.tabRecipientMap.size,
                    if (isRequired) {
                        getString(R.string.NewSending_tagging_field_settings_required)
                    } else {
                        getString(R.string.NewSending_tagging_field_settings_optional)
                    },
                ),
            )
            trackChangeInRequiredField(isRequired, mViewModel.tabRecipientMap.keys.size, hasPrefillTab)
            exitBulkEditMode()
        } else {
            val adapter = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
            val selectedTab = adapter?.selectedTab
            // Radio and RadioGroup selections update the whole group through the current
            // recipient.
            if (selectedTab?.type == Tab.Type.Radio ||
                adapter?.selectedTab?.type == Tab.Type.RadioGroup
            ) {
                updateRequiredOptionForRadio(isRequired, mViewModel.currentRecipient)
            } else {
                adapter?.selectedTab?.let { selectedTab ->
                    AppLog.logError(
                        TAG,
                        "requiredOptionsUpdated: tab: ${selectedTab.type}, isRequired: $isRequired",
                    )

                    // The flag is set before the tab is removed and re-added, so the envelope
                    // stores the updated tab.
                    selectedTab.isRequired = isRequired
                    getInterface().getEnvelope()?.run {
                        removeTab(selectedTab, recipient)
                        addTab(selectedTab, recipient)
                    }
                    highLightUpdatedTab(selectedTab, adapter)
                }
                getInterface().displayToolTip(
                    resources.getQuantityString(
                        R.plurals.NewSending_tagging_field_settings_required_option_changed,
                        1,
                        if (isRequired) {
                            getString(R.string.NewSending_tagging_field_settings_required)
                        } else {
                            getString(R.string.NewSending_tagging_field_settings_optional)
                        },
                    ),
                )
                trackChangeInRequiredField(isRequired, 1, adapter?.selectedTab?.isPrefilledTab ?: false)
            }
        }
    }

    /**
     * Resolves the envelope's current copy of the selected tab. With no recipient it returns
     * before changing anything or showing a tooltip.
     */
    private fun updateRequiredOptionForRadio(isRequired: Boolean, recipient: Recipient?) {
        val adapter = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
        val tab = adapter?.selectedTab
        val updatedTab = getInterface().getEnvelope()?.getUpdatedTab(tab)
        if (recipient == null) return
        val recipientTabs = recipient.tabs ?: return
        // Numbers the recipient's radio tabs for the group, with document id 1 when none is known.
        // Each radio in the same group gets the flag and is re-added to its owner, or to the
        // passed recipient.
        val radioTabs = TabManager.newInstance(recipientTabs)
            ?.numberRadioTabs(
                updatedTab?.groupName,
                updatedTab?.documentId ?: 1,
            )
        val tabIterator = radioTabs?.iterator()
        while (tabIterator != null && tabIterator.hasNext()) {
            val radioTab = tabIterator.next()
            if (radioTab.isRadio && radioTab.groupName == updatedTab?.groupName) {
                radioTab.isRequired = isRequired
                val radioTabRecipient = getRecipientForSelectedTab(radioTab)
                getInterface().getEnvelope()?.removeTab(radioTab)
                if (radioTabRecipient != null) {
                    getInterface().getEnvelope()?.addTab(radioTab, radioTabRecipient)
                    continue
                }
                getInterface().getEnvelope()?.addTab(radioTab, recipient)
            }
        }
        if (adapter != null) {
            highLightUpdatedTab(adapter.selectedTab, adapter)
        }
        // The tooltip counts the numbered radio tabs, but the analytics event counts one change.
        getInterface().displayToolTip(
            resources.getQuantityString(
                R.plurals.NewSending_tagging_field_settings_required_option_changed,
                radioTabs?.size ?: 1,
                if (isRequired) {
                    getString(R.string.NewSending_tagging_field_settings_required)
                } else {
                    getString(R.string.NewSending_tagging_field_settings_optional)
                },
            ),
        )
        trackChangeInRequiredField(isRequired, 1, adapter?.selectedTab?.isPrefilledTab ?: false)
    }

    private fun trackChangeInRequiredField(
        isRequired: Boolean,
        numberOfTags: Int,
        hasPrefillTab: Boolean,
    ) {
        // true maps to "required" and false to "not required".
        trackChangeTagEvent(
            numberOfTags,
            if (isRequired) TAGGING_CHANGE_REQUIRED else TAGGING_CHANGE_OPTIONAL,
            hasPrefillTab,
        )
    }

    /**
     * Single mode removes the selected tab, clears selection and scrolls back to its page; one
     * deletion is tracked and announced even when nothing was selected.
     */
    fun deleteSelectedFields() {
        var hasPrefillTabs = false
        if (!mViewModel.isBulkEditMode) {
            val adapter = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
            adapter?.selectedTab?.let { selectedTab ->
                if (selectedTab.isPrefilledTab) {
                    hasPrefillTabs = true
                    getInterface().getEnvelope()?.removePrefilledTab(
                        selectedTab,
                    )
                } else {
                    getInterface().getEnvelope()?.removeTab(
                        selectedTab,
                    )
                }
                unsetSelectedTab(adapter)
                mCurrentPagePosition?.run {
                    mDocumentRecyclerView?.scrollToPosition(this)
                }
            }
            trackChangeTagEvent(1, TAGGING_CHANGE_DELETE, hasPrefillTabs)
            getInterface().displayToolTip(
                resources.getQuantityString(R.plurals.NewSending_MultiSelect_Tag_Deleted, 1, 1),
            )
        } else {
            // The count and prefill flag are read before removeAutoTags runs, and the bulk removal
            // is left to the view model.
            val number = mViewModel.tabRecipientMap.size
            val prefillTabs = mViewModel.tabRecipientMap.filter { it.key.isPrefilledTab }
            hasPrefillTabs = prefillTabs.isNotEmpty()
            trackChangeTagEvent(number, TAGGING_CHANGE_DELETE, hasPrefillTabs)
            mViewModel.removeAutoTags()
            getInterface().displayToolTip(
                resources.getQuantityString(R.plurals.NewSending_MultiSelect_Tag_Deleted, number, number),
            )
            exitBulkEditMode()
        }
    }

    /**
     * Clears the view model's selection always, and the adapter's when the recycler is idle and
     * not computing layout; with no adapter given, the recycler's adapter is used.
     */
    fun unsetSelectedTab(adapter: SendingTaggingDocumentAdapter? = null) {
        mViewModel.setMelviRexInProgress(false)
        mViewModel.setSelectedTab(null)
        var sendingTaggingDocumentAdapter = adapter
        if (sendingTaggingDocumentAdapter == null) {
            sendingTaggingDocumentAdapter =
                (mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter)
        }
        if (mDocumentRecyclerView?.isComputingLayout == false &&
            mDocumentRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
            sendingTaggingDocumentAdapter != null
        ) {
            sendingTaggingDocumentAdapter.setSelectedTab(null)
        }
    }

    /**
     * Clears the view model's selection but selects the given tab in the adapter. It also sets
     * mTabAddedForFirstTime, which shapes the next move start.
     */
    private fun highLightUpdatedTab(
        selectedTab: Tab?,
        adapter: SendingTaggingDocumentAdapter? = null,
    ) {
        mViewModel.setMelviRexInProgress(false)
        mViewModel.setSelectedTab(null)

        mTabAddedForFirstTime = true

        var sendingTaggingDocumentAdapter = adapter
        if (sendingTaggingDocumentAdapter == null) {
            sendingTaggingDocumentAdapter =
                (mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter)
        }

        // Selecting newly created tab.
        if (mDocumentRecyclerView?.isComputingLayout == false &&
            mDocumentRecyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
            sendingTaggingDocumentAdapter != null
        ) {
            sendingTaggingDocumentAdapter.setSelectedTab(selectedTab, true)
        }

        val initialScale = mInitialDocumentScale
        // Scrolls back only while the scale is unchanged. Example: after zooming from 0.5 to 1.0
        // the view does not move.
        if (initialScale != null && initialScale == documentScale) {
            mCurrentPagePosition?.let {
                mDocumentRecyclerView?.scrollToPosition(it)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDefaultTextValue(text: String?, adapter: SendingTaggingDocumentAdapter? = null) {
        mViewModel.getSelectedTab()?.value = text
        var sendingTaggingDocumentAdapter = adapter
        if (sendingTaggingDocumentAdapter == null) {
            sendingTaggingDocumentAdapter =
                (mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter)
        }
        sendingTaggingDocumentAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns true only when at least one tab was replaced or bulk conversion ran. Selecting the
     * same type just highlights the tab and returns false.
     */
    fun convertToTabType(newTabType: Tab.Type): Boolean {
        if (!mViewModel.isBulkEditMode) {
            val recyclerView =
                mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
            recyclerView?.run {
                val selectedTab = selectedTab
                if (selectedTab != null) {
                    if (selectedTab.type == newTabType) {
                        highLightUpdatedTab(selectedTab, recyclerView)
                    } else {
                        // A replacement needs the listener recipient and the host envelope;
                        // without either nothing changes.
                        val updatedRecipient = getInterface()?.getTabListenerRecipient()
                        if (updatedRecipient != null) {
                            val envelope = getInterface().getEnvelope()
                            if (envelope != null) {
                                val newTab = replaceOldTabWithNewTab(
                                    envelope,
                                    selectedTab,
                                    newTabType,
                                )
                                envelope.addTab(newTab, updatedRecipient)
                                highLightUpdatedTab(newTab, recyclerView)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        } else {
            val envelope = getInterface().getEnvelope()
            if (envelope != null) {
                // Only tabs that belong to a recipient are replaced; others stay as they are. Bulk
                // mode is left whenever the envelope exists.
                mViewModel.tabRecipientMap.keys.forEach { tab ->
                    getRecipientForSelectedTab(tab)?.let {
                        envelope.addTab(replaceOldTabWithNewTab(envelope, tab, newTabType), it)
                    }
                }
                exitBulkEditMode()
                return true
            }
            return false
        }
    }

    /**
     * Returns the first recipient in envelope order that holds a tab with an exactly equal tabId;
     * the return leaves both forEach loops.
     */
    private fun getRecipientForSelectedTab(selectedTab: Tab): Recipient? {
        getInterface().getEnvelope()?.recipients?.forEach { recipient ->
            recipient?.tabs?.forEach { tab ->
                if (tab.tabId == selectedTab.tabId) {
                    return recipient
                }
            }
        }
        return null
    }

    /**
     * The first list holds tabs to renumber and re-add, the second tabs to remove. Bulk edits
     * treat all of them as prefilled tabs.
     */
    fun updateRadioOptions(updatedTabs: Pair<List<Tab>, List<Tab>>, isBulk: Boolean) {
        var tabs: ArrayList<Tab>?
        var tabIterator: Iterator<Tab>?

        val recyclerView = mDocumentRecyclerView?.adapter as? SendingTaggingDocumentAdapter
        val selectedTab = recyclerView?.selectedTab
        var groupName = selectedTab?.groupName

        // New Tabs updated
        if (updatedTabs.first.isNotEmpty()) {
            // Numbering uses the selected tab's group name and the first updated tab's document
            // id.
            tabs = TabManager.newInstance(updatedTabs.first)
                ?.numberRadioTabs(
                    groupName,
                    updatedTabs.first[0].documentId,
                )
            tabIterator = tabs?.iterator()
            while (tabIterator?.hasNext() == true) {
                val tab = tabIterator.next()
                // The owner is found before removal; non-bulk tabs go back to it, or to the view
                // model's current recipient.
                val recipient = getRecipientForSelectedTab(tab)
                if (isBulk) {
                    getInterface().getEnvelope()?.removePrefilledTab(tab)
                } else {
                    getInterface().getEnvelope()?.removeTab(tab)
                }

                if (isBulk) {
                    getInterface().getEnvelope()?.addPrefilledTab(tab)
                } else {
                    if (recipient != null) {
                        getInterface().getEnvelope()?.addTab(tab, recipient)
                    } else {
                        getInterface().getEnvelope()?.addTab(tab, mViewModel.currentRecipient)
                    }
                }
            }
        }
        // The removal list is never null, so this block runs on every call and the adapter is
        // fully refreshed afterwards.
        updatedTabs.second?.let { tabsToRemove ->
            tabsToRemove.forEach { updatedTabToRemove ->
                if (isBulk) {
                    getInterface().getEnvelope()?.removePrefilledTab(updatedTabToRemove)
                } else {
                    getInterface().getEnvelope()?.removeTab(updatedTabToRemove)
                }
            }
            recyclerView?.notifyDataSetChanged()
        }
    }
    //endregion

    override fun trackAnalyticsEvent(
        event: AnalyticsEvent,
        category: FeatureArea,
        property: AnalyticsProperty?,
        value: String?,
    ) {
        // Forwards to the base class's analytics tracking.
        trackEvent(event, category, property, value)
    }

    override fun trackAnalyticsEvent(
        event: AnalyticsEvent,
        category: FeatureArea,
        properties: Map<AnalyticsProperty, String>,
    ) {
        trackEvent(event, category, properties)
    }

    /**
     * Moves the visible and tile rects from page-item coordinates into the image container's by
     * subtracting its offset, down to 0. Example: top 40 with container top 24 gives 16, and top
     * 10 gives 0. Only top and left change, and the rects are changed in place.
     */
    private fun updateTilingImage(pageLayoutInfo: TwoWayLayoutManager.PageLayoutInfo) {
        (pageLayoutInfo.viewReference?.get() as View?)?.run {
            val tilingImageView = findViewById<View>(R.id.new_sending_page_titling_image) as TilingImageView
            val imageContainer = findViewById<View>(R.id.new_sending_page_image_container) as FrameLayout
            pageLayoutInfo.visibleRect?.run {
                top = max(0, top - imageContainer.top)
                left = max(0, left - imageContainer.left)
            }
            pageLayoutInfo.tileRect?.run {
                top = max(0, top - imageContainer.top)
                left = max(0, left - imageContainer.left)
            }

            if (pageLayoutInfo.visibleRect != null && pageLayoutInfo.tileRect != null) {
                tilingImageView.setVisibleRect(
                    pageLayoutInfo.visibleRect!!,
                    pageLayoutInfo.tileRect!!,
                )
            }
            // The view reference is enqueued after the tiling image is updated.
            pageLayoutInfo.viewReference?.enqueue()
        }
    }

    /**
     * Maps the child RecyclerViewUtils finds most visible to its adapter position and returns that
     * page.
     */
    private fun getMostVisiblePageItem(): Page? {
        val recyclerView = mDocumentRecyclerView ?: return null
        val childAdapterPosition =
            recyclerView.getChildAdapterPosition(
                RecyclerViewUtils.findMostVisibleChild(recyclerView),
            )
        return (
            mDocumentRecyclerView?.adapter as?
                SendingTaggingDocumentAdapter
            )?.getItem(childAdapterPosition)
    }

    /**
     * Uses the child that findChildWithVisibleHeight finds with the page inset as threshold, and
     * returns its page, or null if there is none.
     */
    private fun getTopDisplayedPage(): Page? {
        RecyclerViewUtils.findChildWithVisibleHeight(
            mDocumentRecyclerView,
            SendingTaggingDocumentAdapter.getPageHeightInset(),
        )
            ?.run {
                val recyclerView = mDocumentRecyclerView ?: return null
                val viewPos =
                    recyclerView.getChildAdapterPosition(
                        this,
                    )
                return (
                    mDocumentRecyclerView?.adapter as?
                        SendingTaggingDocumentAdapter
                    )?.getItem(viewPos)
            }
        return null
    }

    private fun updateDragContainerLayout() {
        // Posted so it runs after the current layout pass; the overlay is set to fill its parent
        // only once the document adapter is attached.
        mDragContainer.post {
            if (mDocumentRecyclerView?.adapter is SendingTaggingDocumentAdapter) {
                mDragContainer.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
        }
    }

    private fun openRecipientPreviewActivity() {
        // Does nothing offline. Users eligible for the AI summary save tabs for the preview;
        // others save a draft. Either way, the previewProgress observer launches the preview on
        // success.
        if (DSApplication.getInstance().isConnected) {
            if (mViewModel.isUserEligibleForAISummary()) {
                mViewModel.saveTabsAndPutEnvelopeForRecipientPreview(resources.getBoolean(R.bool.isLarge))
            } else {
                mViewModel.saveDraftForPreview(
                    DSApplication.getInstance().currentUser,
                    resources.getBoolean(R.bool.isLarge),
                )
            }
        }
    }

    private fun openAdvancedOptionsDialog() {
        // A new dialog is made on each call and kept so its showing state can be saved.
        mAdvancedOptionsDialog = SendingAdvancedOptionsDialog(requireContext()).also {
            it.show()
        }
    }
}
