/*
 * Shows and edits the document list of the envelope held in the application's envelope cache while
 * a sending is being built. Documents arrive from the fragment arguments, from LoadDocActivity
 * results, or from sources picked in a grab-doc modal or bottom sheet, and each one is written
 * into the cached envelope, appended to the adapter and reported to the host. The host activity is
 * reached through getInterface() as IDocList. Rename, delete and drag-reorder change both the
 * adapter and the cached envelope. The view model keeps the selected document, its adapter
 * position and flags for open dialogs and sheets, which onResume reads to reopen them after the
 * fragment is recreated.
 */
package com.dalvoza.ink.sending.home

import com.dalvoza.ink.newsending.NewSendingEditDocBottomSheetFragment as SendingEditDocBottomSheetFragment
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config3.EventHandler
import app.envelope.AppLog
import app.envelope.ListUtils
import app.envelope.ViewUtils
import app.prefs2.SharedPrefsFactory
import text.TextUtil
import app.ui2.setOnTapListener
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.scan.ScanHelper
import com.dalvoza.core.data.scan.ScanMode
import com.dalvoza.framework.uicomponent.PopoverView
import com.dalvoza.ink.DocumentPreviewActivity
import com.dalvoza.ink.UpgradeActivity
import com.dalvoza.ink.LoadDocActivity
import com.dalvoza.ink.ManageTemplatesActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.RenameDocumentDialog
import com.dalvoza.ink.scan.ScanViewerActivity
import com.dalvoza.ink.newsending.GrabDocBottomSheetFragment
import com.dalvoza.ink.sending.GrabDocModalFragment
import com.dalvoza.ink.sending.ISending
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

/**
 * Acts as listener for the adapter's overflow and item events, the rename dialog, the
 * edit-document sheet and both grab-doc pickers, so each of those components calls straight back
 * into this fragment.
 */
@AndroidEntryPoint
class SendingDocListFragment :
  SendingBaseFragmentDialog<SendingDocListFragment.IDocList>(IDocList::class.java),
  SendingDocListAdapter.DocOverflowClickedListener,
  SendingDocListAdapter.DocItemListener,
  RenameDocumentDialog.ButtonClickListener,
  RenameDocumentDialog.TextChangeListener,
  SendingEditDocBottomSheetFragment.IEditDocBottomSheet,
  GrabDocBottomSheetFragment.IGrabDocBottomSheet,
  GrabDocModalFragment.IGrabDocModal {

  /**
   * The same request code is used for the single-document load and for grab-from-intent loads;
   * onActivityResult adds documents only when the returned action is ACTION_ADD_DOCUMENT.
   */
  private val REQUEST_LOAD_DOC = 100

  private lateinit var mRootView: View
  private lateinit var mRecyclerView: RecyclerView
  private lateinit var mLayoutManager: LinearLayoutManager
  private lateinit var mEmptyView: View
  private lateinit var mAddAnotherDocumentButton: Button

  /**
   * Set in onCreateView when the cached envelope's status is CORRECT; it chooses the toolbar
   * title, limits rename and delete through canDeleteDoc, and triggers the one-time locked tooltip
   * in onResume.
   */
  private var mIsCorrectFlow = false
  /**
   * genericConfirmationPositiveAction matches against this tag to tell the delete confirmation
   * apart from the base class's dialogs.
   */
  private val CONFIRM_DIALOG_TAG_DELETE_DOCUMENT = "deleteDocumentConfirmation"

  private lateinit var mDocListAdapter: SendingDocListAdapter

  /**
   * A new dialog is built on every showRenameDialog call; onDestroy dismisses a showing one and
   * flags the rename in the view model so onResume can show it again.
   */
  private var mRenameDialog: RenameDocumentDialog? = null

  private var mCorrectToolTip: PopoverView? = null

  private var mItemTouchHelper: ItemTouchHelper? = null

  // Hilt injection
  @Inject
  lateinit var dsFeature: EventHandler

  /**
   * Because the view model outlives configuration changes, the flags and the selected document
   * stored in it let a recreated fragment restore open dialogs and sheets.
   */
  private val mViewModel by viewModels<SendingDocListFragmentVM>()

  /**
   * Shown or hidden by the view model's showProgress flow collected in onCreateView.
   */
  lateinit var mProgressBar: ProgressBar

  companion object {
    @JvmField
    val TAG: String = SendingDocListFragment::class.java.simpleName
    const val EXTRA_START_WITH_DOCUMENTS = "NewSendingDocListFragment.EXTRA_START_WITH_DOCUMENTS"
    /**
     * onSaveInstanceState writes true under this key, so onCreateView can tell a recreation from a
     * first launch and skip auto-opening the picker.
     */
    private const val SCREEN_ROTATION = "fragScreenRotation"

    /**
     * doc and docList go under the same key, so when both are given the list replaces the single
     * document; onCreateView then picks its branch by which type that key holds.
     */
    @JvmStatic
    fun newInstance(
      startWithDocuments: Boolean = false,
      doc: Parcelable? = null,
      docList: ArrayList<Parcelable>? = null,
      fromSignAndReturn: Boolean = false
    ): SendingDocListFragment {

      val frag = SendingDocListFragment()

      val args = Bundle()
      doc?.let { args.putParcelable("com.dalvoza.ink.DSApplication.document", it) }
      docList?.let { args.putParcelableArrayList("com.dalvoza.ink.DSApplication.document", it) }
      args.putBoolean(EXTRA_START_WITH_DOCUMENTS, startWithDocuments)
      args.putBoolean("signAndReturn", fromSignAndReturn)
      frag.arguments = args

      return frag
    }
  }

  /**
   * Interface between activity and fragment
   */
  interface IDocList : ISending {

    // called when a new document is added
    fun checkForDocumentId(
      doc: Document,
      envelope: Envelope?,
      cachedEnvelope: Envelope?
    )

    /**
     * @return If the activity was opened after an exception
     */
    fun wasOpenedWithException(): Boolean

    /**
     * Marks the documents as modified.
     */
    fun setDocumentsModified()
    /**
     * shows or hides the FAB button
     */
    fun setFabButtonVisibility(setFabButtonVisible: Boolean)
    /**
     * Checks the total file size of the envelope.
     * @param items envelope whose documents are checked.
     * @param callerTag Tag indicating who called the function.
     */
    fun checkEnvelopeFileSize(
      context: Context,
      items: Envelope?,
      callerTag: String
    )
    /**
     * Tells the container whether it may proceed after adding documents.
     */
    fun shouldProceedAfterAddingDoc(shouldActivityProceed: Boolean)
    /**
     * Delete document from adapter at certain position.
     * @param doc
     * @param positionInAdapter
     * @param showEmptyView
     */
    fun deleteDocument(
      doc: Document,
      positionInAdapter: Int,
      showEmptyView: Boolean
    )
  }

  /**
   * Chooses one of three start paths: a single document is loaded through LoadDocActivity, a list
   * is appended after any existing documents, and with neither the existing envelope documents are
   * shown or the source picker is opened.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    mRootView = inflater.inflate(
      R.layout.fragment_new_sending_add_doc,
      container,
      false
    )

    mRecyclerView = mRootView.findViewById(R.id.add_doc_rv)
    mAddAnotherDocumentButton = mRootView.findViewById(R.id.add_another_doc)
    mLayoutManager = LinearLayoutManager(context)
    mEmptyView = mRootView.findViewById(R.id.empty_view)
    mEmptyView.setOnTapListener { addDocClicked() }
    mRecyclerView.layoutManager = mLayoutManager
    mProgressBar = mRootView.findViewById(R.id.sending_doc_progress)
    // documents passed in the arguments
    val docSelected: Document? = arguments?.getParcelable("com.dalvoza.ink.DSApplication.document")
    val docsSelectedList: ArrayList<Document>? =
      arguments?.getParcelableArrayList("com.dalvoza.ink.DSApplication.document")
    // When there is no current envelope, the signed flag is false and no existing documents are
    // shown.
    val envelope = DSApplication.getInstance().envelopeCache.currentEnvelope
    val isEnvelopeSigned = envelope?.hasAtleastOneSignerSigned() ?: false
    // The signed flag goes to both the adapter and the touch callback, so a partly signed envelope
    // is handled the same way in display and drag.
    mDocListAdapter = SendingDocListAdapter(this, this, isEnvelopeSigned)

    // LoadDocActivity returns its result to onActivityResult, which adds the loaded documents
    // through addMoreDocsToList.
    if (docSelected != null) {
      //this is the case when sending only one document
      val context = requireActivity()
      val loadDocIntent =
        Intent(context, LoadDocActivity::class.java)
      loadDocIntent.putExtra(
        "com.dalvoza.ink.DSApplication.document", docSelected
      )
      loadDocIntent.putExtra(LoadDocActivity.EXTRA_FROM_INK, true)
      loadDocIntent.action = LoadDocActivity.ACTION_ADD_DOCUMENT
      startActivityForResult(loadDocIntent, REQUEST_LOAD_DOC)
    } else if (docsSelectedList != null) {
      //this is the case when sending more than one document
      if (arguments?.getBoolean(EXTRA_START_WITH_DOCUMENTS) == true ||
        !ListUtils.isNullOrEmpty(envelope?.documents)
      ) {
        addExistingDocumentsToAdapter(arguments?.getBoolean("signAndReturn", false) ?: false)
      }
      addMoreDocsToList(docsSelectedList)
    } else {
      if (arguments?.getBoolean(EXTRA_START_WITH_DOCUMENTS) == true ||
        !ListUtils.isNullOrEmpty(envelope?.documents)
      ) {
        addExistingDocumentsToAdapter(arguments?.getBoolean("signAndReturn", false) ?: false)
      } else {
        // The picker opens on its own only on first creation and only when the host was not opened
        // after an exception; after a rotation isDocClickProcessed is false and onResume reopens
        // the picker if it was showing.
        if (!getInterface().wasOpenedWithException()) {
          if (savedInstanceState == null || !savedInstanceState.getBoolean(
              SCREEN_ROTATION, false
            )
          ) {
            mViewModel.isDocClickProcessed = true
            addDocClicked()
          } else {
            mViewModel.isDocClickProcessed = false
          }
        }
        // The empty view stays until addDocument hides it.
        showEmptyView(true)
      }
    }
    mIsCorrectFlow = envelope?.status == Envelope.Status.CORRECT

    if (mIsCorrectFlow) {
      getInterface().setToolbarTitle(getString(R.string.Documents_Documents))
    } else {
      getInterface().setToolbarTitle(getString(R.string.NewSending_add_documents))
    }
    getInterface().displayMenuOverflowBatchIcon(false)
    mRecyclerView.adapter = mDocListAdapter
    mRecyclerView.isNestedScrollingEnabled = false

    // ItemTouchHelper reports drags and drops back through the adapter to onItemDragged and
    // onItemDropped.
    val callback =
      SendingListItemTouchHelperCallback(mDocListAdapter, envelope?.hasAtleastOneSignerSigned() ?: false)
    mItemTouchHelper = ItemTouchHelper(callback)
    mItemTouchHelper?.attachToRecyclerView(mRecyclerView)

    mAddAnotherDocumentButton.setOnClickListener {
      DSAnalyticsUtil.getTrackerInstance(requireContext()).track(
        AnalyticsEvent.Add_Additional_Document,
        FeatureArea.Sending,
        AnalyticsProperty.Source,
        getInterface().sendingFlow
      )
      // Passing false skips the FAB analytics event in addDocClicked, since the add-another button
      // already tracked its own event.
      addDocClicked(false)
    }

    // Collect progress changes
    lifecycleScope.launchWhenStarted {
      mViewModel.showProgress.collect { showProgress ->
        mProgressBar.visibility = if (showProgress) View.VISIBLE else View.GONE
        // While progress is shown, the host is told it may not proceed; it may proceed again once
        // progress hides.
        getInterface().shouldProceedAfterAddingDoc(!showProgress)
      }
    }

    // Collect errors
    lifecycleScope.launchWhenStarted {
      mViewModel.showError.collect {
        // An empty string means no error, so nothing is shown for it.
        if (it.isNotEmpty()) {
          context?.let { context ->
            ViewUtils.showToast(context, it, Toast.LENGTH_SHORT)
          }
        }
      }
    }

    return mRootView
  }

  /**
   * Starts from an empty map and adds the size, the file type only when the document has an
   * extension, and the sending-flow source, or "" when the host is absent.
   */
  private fun logDocumentInfo(doc: Document) {
    mapOf<AnalyticsProperty, String>().apply {
      DSAnalyticsUtil.getTrackerInstance(requireActivity()).track(
        AnalyticsEvent.Document_Added,
        FeatureArea.Sending,
        this.plus(AnalyticsProperty.Document_Size to Document.describeSize(doc.dataSize))
          .plus(doc.getFileExtension()?.let { mapOf(AnalyticsProperty.File_Type to it) }
            ?: mapOf())
          .plus(AnalyticsProperty.Source to (getInterface()?.sendingFlow ?: ""))
      )
      DSAnalyticsUtil.getTrackerInstance(requireActivity()).sendDocAddedFromThirdPartyEvent()
    }
  }

  // Order is the document count before adding, or one past the highest order when that is
  // larger, so an envelope with 2 documents numbered 0 and 1 gives the new one order 2, and an
  // empty one gives 0.
  private fun nextDocumentOrder(docs: List<Document>?): Int =
    docs?.let { maxOf(it.size, (it.maxOfOrNull { doc -> doc.order } ?: -1) + 1) } ?: 0

  /**
   * Each document's order is computed against the envelope before that document is added, so a
   * list of two added to an envelope holding orders 0 and 1 gets 2 and then 3. The document list
   * is created when missing. When there is no current envelope, each document still reaches the
   * adapter and the host. The file-size check runs once, after the whole list.
   */
  private fun addMoreDocsToList(docsSelectedList: ArrayList<Document>) {
    docsSelectedList.forEach {
      logDocumentInfo(it)
      it.order = nextDocumentOrder(DSApplication.getInstance().envelopeCache.currentEnvelope?.getDocuments())
      if (DSApplication.getInstance()
          .envelopeCache.currentEnvelope?.getDocuments() == null
      ) {
        DSApplication.getInstance().envelopeCache.currentEnvelope?.documents =
          java.util.ArrayList()
      }
      DSApplication.getInstance().envelopeCache.currentEnvelope?.addDocument(it)
      addDocument(it)
      getInterface().checkForDocumentId(
        it, DSApplication.getInstance().envelopeCache.currentEnvelope, null
      )
    }
    getInterface().checkEnvelopeFileSize(
      requireContext(),
      DSApplication.getInstance().envelopeCache.currentEnvelope,
      TAG
    )
  }

  /**
   * The view model receives each document only for users eligible for the AI summary, while the
   * adapter always gets a copy of the envelope's list.
   */
  private fun addExistingDocumentsToAdapter(isFromSignAndReturn: Boolean) {
    val currentEnvelope = DSApplication.getInstance().envelopeCache.currentEnvelope
    val documents = currentEnvelope?.getDocuments()
    if (documents.isNullOrEmpty()) {
      showEmptyView(true)
    } else {
      showEmptyView(false)
      if (mViewModel.isUserEligibleForAISummary()) {
        for (doc in documents) {
          mViewModel.addDoc(doc, isSignAndReturn = isFromSignAndReturn)
        }
      }
      mDocListAdapter.addAll(ArrayList(documents))
    }
  }

  /**
   * The empty view and the list are mutually exclusive, and the bottom toolbar and FAB switch
   * opposite to each other: the FAB shows only while the list is empty.
   */
  private fun showEmptyView(show: Boolean) {
    if (show) {
      mEmptyView.visibility = View.VISIBLE
      (mEmptyView.findViewById<View>(R.id.empty_document_list_image) as ImageView).setImageDrawable(
        ResourcesCompat.getDrawable(mEmptyView.resources, R.drawable.add_documents, null)
      )
      (mEmptyView.findViewById<View>(R.id.empty_document_list_title) as TextView).text =
        getString(R.string.Documents_AddDocument)
      mEmptyView.findViewById<TextView>(R.id.empty_document_list_title).visibility = View.VISIBLE
      (mEmptyView.findViewById<View>(R.id.empty_document_list_label) as TextView).text =
        getString(R.string.BuildEnvelopeDocuments_empty_label)
      getInterface().setBottomToolbarVisibility(false)
      getInterface().setFabButtonVisibility(true)
    } else {
      mEmptyView.visibility = View.GONE
      getInterface().setBottomToolbarVisibility(true)
      getInterface().setFabButtonVisibility(false)
    }

    mRecyclerView.visibility = if (show) View.GONE else View.VISIBLE

    mAddAnotherDocumentButton.visibility = if (show) View.GONE else View.VISIBLE
  }

  /**
   * Performs the same steps as addMoreDocsToList for one document, except that the envelope
   * changes and the host calls are skipped when the envelope or the host is null.
   */
  fun addAnotherDocument(document: Document) {
    AppLog.log(TAG, "addAnotherDocument")
    logDocumentInfo(document)
    DSApplication.getInstance().envelopeCache.currentEnvelope?.let { envelope ->
      document.order = nextDocumentOrder(envelope.getDocuments())
      if (envelope.getDocuments() == null) {
        envelope.documents = java.util.ArrayList()
      }
      envelope.addDocument(document)
    }
    addDocument(document)
    getInterface()?.let {
      it.checkForDocumentId(
        document, DSApplication.getInstance().envelopeCache.currentEnvelope, null
      )
      it.checkEnvelopeFileSize(
        requireContext(),
        DSApplication.getInstance().envelopeCache.currentEnvelope,
        TAG
      )
    }
  }

  /**
   * A non-empty requestType extra on the host intent suppresses only the FAB analytics event.
   * Large screens taller than the normal540 dimension get the modal, and all others get the bottom
   * sheet. Either picker receives the ManageTemplatesActivity component only when the envelope
   * already has documents.
   */
  fun addDocClicked(showFABIcon: Boolean = true) {
    val activity = activity
    var hasReqType = false
    if (activity != null) {
      val intent = activity.intent
      if (intent != null) {
        val reqType = intent.getStringExtra("requestType")
        hasReqType = reqType != null && reqType.isNotEmpty()
      }
    }

    if (showFABIcon && !hasReqType) {
      DSAnalyticsUtil.getTrackerInstance(requireContext())
        .track(AnalyticsEvent.Tap_FAB_Doc_List, FeatureArea.Sending)
    }

    if (DSUtil.isLargeScreen(context) && (resources.displayMetrics.heightPixels) >
      resources.getDimensionPixelSize(
        R.dimen.normal540
      )
    ) {
      //showing the modal
      val grabDocModal: Fragment? =
        childFragmentManager.findFragmentByTag(
          GrabDocModalFragment.TAG
        )
      // When a modal is already showing, no second one is added and isGrabDocShown is left
      // unchanged.
      if (grabDocModal != null) {
        // already showing do not add once again.
      } else {
        val addModal =
          if (ListUtils.isNullOrEmpty(DSApplication.getInstance().envelopeCache.currentEnvelope?.documents)) {
            GrabDocModalFragment.newInstance()
          } else {
            GrabDocModalFragment.newInstance(arrayListOf(
              (ComponentName(
                requireContext(),
                ManageTemplatesActivity::class.java
              ))
            ))
          }
        addModal.show(childFragmentManager, GrabDocModalFragment.TAG)
        mViewModel.isGrabDocShown = true
      }
    } else {
      // smaller screens use the bottom sheet
      val grabDoc = childFragmentManager.findFragmentByTag(
        GrabDocBottomSheetFragment.TAG
      )

      // An existing sheet, for example one restored after recreation, is pointed at this fragment
      // instance so its callbacks reach the live fragment.
      if (grabDoc != null && grabDoc.isAdded) {
        (grabDoc as GrabDocBottomSheetFragment).`interface` = this
      } else {
        val addBs =
          if (ListUtils.isNullOrEmpty(DSApplication.getInstance().envelopeCache.currentEnvelope?.documents)) {
            GrabDocBottomSheetFragment.newInstance()
          } else {
            GrabDocBottomSheetFragment.newInstance(arrayListOf(
              (ComponentName(
                requireContext(),
                ManageTemplatesActivity::class.java
              ))
            ))
          }
        addBs.`interface` = this
        addBs.show(childFragmentManager, GrabDocBottomSheetFragment.TAG)
        mViewModel.isGrabDocShown = true
      }
    }
  }

  /**
   * Adds document to adapter
   * @param document
   */
  fun addDocument(document: Document) {
    getInterface().setDocumentsModified()
    showEmptyView(false)

    if (mViewModel.isUserEligibleForAISummary()) {
      mViewModel.addDoc(
        document,
        isSignAndReturn = arguments?.getBoolean("signAndReturn", false) ?: false
      )
    }
    mDocListAdapter.addDocument(document)
    mRecyclerView.invalidate()
  }

  /**
   * Add document to adapter at certain position in the list.
   * @param document Document to add to the list.
   * @param position Index to add the document in the list.
   */
  fun addDocumentAtPosition(document: Document, position: Int) {
    showEmptyView(false)

    mDocListAdapter.addDocumentAtPosition(document, position)
    // scroll to the added item
    mLayoutManager.scrollToPosition(position)
    mRecyclerView.invalidate()
  }

  /**
   * Adds the document back to the view model
   */
  fun addDocumentBackOnServer(document: Document) {
    mViewModel.addDoc(document, true, arguments?.getBoolean("signAndReturn", false) ?: false)
  }

  /**
   * Marking the rename as in progress before dismissing the dialog lets onResume of the next
   * instance show it again. Resetting isDocClickProcessed means a picker that was showing is
   * reopened by onResume.
   */
  override fun onDestroy() {
    if (mRenameDialog != null && mRenameDialog!!.isShowing) {
      mViewModel.isRenameInProgress = true
      mRenameDialog!!.dismiss()
    }

    // After this, later argument reads in this instance find no documents and read signAndReturn
    // as false.
    arguments?.clear()

    mViewModel.isDocClickProcessed = false

    super.onDestroy()
  }

  /**
   * The document and position are kept in the view model because rename and delete run later from
   * the edit sheet, possibly after recreation.
   */
  override fun onOverflowClicked(doc: Document?, position: Int) {
    mViewModel.document = doc
    mViewModel.adapterPosition = position
    showEditDocBottomSheet()
  }

  /**
   * Reopens, in order, the picker unless onCreateView already opened it, the edit sheet, and the
   * rename dialog when it is not already showing. In correct flow the locked tooltip appears only
   * while the onboarding flag is off, and that flag is then set, so the tooltip shows once.
   */
  override fun onResume() {
    super.onResume()
    if (mViewModel.isGrabDocShown) {
      if (!mViewModel.isDocClickProcessed) {
        addDocClicked()
      }
    }

    if (mViewModel.isEditBottomSheetShown) {
      showEditDocBottomSheet()
    }

    if (mViewModel.isRenameInProgress) {
      if (mRenameDialog != null) {
        if (!mRenameDialog!!.isShowing) {
          showRenameDialog()
        }
      } else {
        showRenameDialog()
      }
    }

    if (mIsCorrectFlow) {
      // Display the 'Correct Mode Locked' tool tip
      if (!SharedPrefsFactory.onboardingStore(DSApplication.getInstance()).isEnabled) {
        showCorrectToolTip()
        SharedPrefsFactory.onboardingStore(DSApplication.getInstance()).isEnabled = true
      }
    }
  }

  /**
   * Written on every save, so any recreation of the fragment reads the flag as true.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean(SCREEN_ROTATION, true)
  }

  /**
   * Only the bottom padding is cleared here; nothing in this fragment restores it afterward.
   */
  override fun onItemDragged(document: Document) {
    // Remove the bottom padding while dragging
    mRecyclerView.setPadding(
      mRecyclerView.paddingLeft, mRecyclerView.paddingTop,
      mRecyclerView.paddingRight, 0
    )
    mRecyclerView.invalidate()
  }

  /**
   * Renumbers orders from 1 in the dropped list's order, so three documents become 1, 2 and 3, and
   * then makes that list the envelope's documents.
   */
  override fun onItemDropped(documents: List<Document>) {
    getInterface().setDocumentsModified()

    var order = 1
    for (doc in documents) {
      doc.order = order++
    }
    DSApplication.getInstance().envelopeCache.currentEnvelope?.setDocuments(
      documents
    )

    if (mViewModel.isUserEligibleForAISummary()) {
      mViewModel.updateDocuments()
    }
  }

  override fun onItemCleared(document: Document) {
    mRecyclerView.invalidate()
  }

  override fun onItemClicked(document: Document?) {
    startActivity(
      Intent(activity, DocumentPreviewActivity::class.java)
        .putExtra(
          DocumentPreviewActivity.templateExtra,
          document
        )
        .putExtra(DocumentPreviewActivity.showUseDocumentExtra, false)
    )
  }

  override fun editDocDialogDismissed() {
    mViewModel.isEditBottomSheetShown = false
  }

  override fun grabDocBottomSheetDismissed() {
    mViewModel.isGrabDocShown = false
  }

  override fun grabDocModalDismissed() {
    mViewModel.isGrabDocShown = false
  }

  /**
   * Rename is allowed outside correct flow, or in correct flow when canDeleteDoc allows it. The
   * name is split into a stem and an extension in the view model, so the dialog edits only the
   * stem and positiveButtonListener joins them again.
   */
  override fun renameSelected() {
    if ((canDeleteDoc(mViewModel.document) || !mIsCorrectFlow)) {
      mViewModel.isRenameInProgress = true

      mViewModel.extension = TextUtil.getFileExtension(mViewModel.document?.name)
      mViewModel.renameText = TextUtil.stripExtension(mViewModel.document?.name)
      showRenameDialog()
    } else {
      ViewUtils.showResToastWithDuration(
        DSApplication.getInstance(), R.string.Correct_Document_Not_Editable_Toast, Toast.LENGTH_LONG
      )
    }
  }

  /**
   * Nothing happens when no document is selected, when the stored position is negative or when
   * there is no current envelope. In correct flow, a document referenced by recipient tabs needs
   * confirmation first, and genericConfirmationPositiveAction finishes that delete.
   */
  override fun deleteSelected() {
    mViewModel.document?.let {
      // Delete allowed condition
      if (canDeleteDoc(mViewModel.document) || (!mIsCorrectFlow)) {
        if (mViewModel.adapterPosition > -1) {
          DSApplication.getInstance().envelopeCache.currentEnvelope?.let { envelope ->
            if (mIsCorrectFlow && hasTags(envelope, it)) {
              showDeleteDialog(
                CONFIRM_DIALOG_TAG_DELETE_DOCUMENT,
                R.string.Correct_Delete_Fields_Document,
                R.string.Correct_Delete_Fields_Document_Message,
                R.string.Correct_Delete_Document,
                android.R.string.cancel
              )
            } else {
              // Perform immediate delete
              deleteDoc(it)
            }
          }
        }
      } else {
        ViewUtils.showResToastWithDuration(
          DSApplication.getInstance(),
          R.string.Correct_Document_Not_Editable_Toast, Toast.LENGTH_LONG
        )
      }
    }
  }

  /**
   * The adapter's boolean result drives the empty view here and is passed to the host as
   * showEmptyView. The host receives the position stored in the view model, the same one the
   * adapter removed from.
   */
  private fun deleteDoc(documentToDelete: Document) {
    // Remove from the Adapter
    val envelopeRemovedDoc =
      mDocListAdapter.removeDocument(documentToDelete, mViewModel.adapterPosition)
    showEmptyView(envelopeRemovedDoc)

    AppLog.log(TAG, "deleteDoc")
    if (mViewModel.isUserEligibleForAISummary()) {
      mViewModel.deleteDoc(documentToDelete)
    }
    // Trigger flow to handle delete
    getInterface().deleteDocument(
      documentToDelete, mViewModel.adapterPosition, envelopeRemovedDoc
    )
  }

  override fun onCancelListener() {
    mViewModel.isRenameInProgress = false
  }

  /**
   * listener for rename text
   * @param renameText
   */
  override fun positiveButtonListener(renameText: String) {
    if (TextUtils.isEmpty(renameText)) {
      ViewUtils.showResToast(
        DSApplication.getInstance(),
        R.string.Scan_document_name_error
      )
    } else {
      mViewModel.renameText = renameText
      mViewModel.document?.name = renameText + "." + mViewModel.extension
      mViewModel.extension = null

      if (mViewModel.isUserEligibleForAISummary()) {
        mViewModel.onDocRenamed(arguments?.getBoolean("signAndReturn", false) ?: false)
      }
      if (mViewModel.adapterPosition > -1) {
        mDocListAdapter.notifyItemChanged(mViewModel.adapterPosition)
      }
    }
    mViewModel.isRenameInProgress = false
    mRenameDialog!!.dismiss()
  }

  /**
   * Restores text kept in the view model, for example after rotation, and puts the cursor at its
   * end.
   */
  override fun setTextAndLengthListener(renameEditText: EditText) {
    // set the saved text on rotation
    if (!TextUtils.isEmpty(mViewModel.renameText)) {
      renameEditText.setText(mViewModel.renameText)
      renameEditText.requestFocus()
      renameEditText.setSelection(renameEditText.text.length)
    }
  }

  /**
   * Keeps the view model's text current on each edit so a recreated dialog can restore it.
   */
  override fun afterTextChangedListener(renameText: String) {
    mViewModel.renameText = renameText
    AppLog.log(TAG, "afterTextChangedListener: $renameText")
  }

  /**
   * listener for cancel
   */
  override fun negativeButtonListener() {
    mViewModel.isRenameInProgress = false
    mRenameDialog!!.dismiss()
  }

  /**
   * Returns true as soon as any recipient has a tab whose documentId equals the document's id;
   * with null recipients or no match it returns false.
   */
  private fun hasTags(envelope: Envelope, document: Document): Boolean {
    val recipients: List<Recipient>? = envelope.recipients
    if (recipients != null) {
      for (i in recipients.indices) {
        val recipient = recipients[i]

        for (tab in recipient.tabs) {
          if (tab.documentId == document.id) {
            return true
          }
        }
      }
    }
    return false
  }

  /**
   * Each call builds a new dialog and replaces the stored reference.
   */
  private fun showRenameDialog() {
    val context = requireActivity()
    mRenameDialog = RenameDocumentDialog(context, this, this)
    mRenameDialog?.show()
  }

  override fun genericConfirmationPositiveAction(tagString: String?) {
    when (tagString) {
      CONFIRM_DIALOG_TAG_DELETE_DOCUMENT -> {
        mViewModel.document?.let {
          deleteDoc(it)
        }
      }

      else -> {
        super.genericConfirmationPositiveAction(tagString)
      }
    }
  }

  /**
   * A null document or an unsigned envelope can always be deleted. Once any signer has signed,
   * deletion is refused only for documents that equality-match one in the original envelope's
   * list. When the original envelope has no documents, deletion stays allowed.
   */
  private fun canDeleteDoc(document: Document?): Boolean {
    if (document != null) {
      var canDelete = true
      val currentEnvelope = DSApplication.getInstance().envelopeCache.currentEnvelope
      val originalEnvelope = DSApplication.getInstance().envelopeCache.originalEnvelope
      val oldDocuments = originalEnvelope?.getDocuments()
      if ((currentEnvelope != null) && currentEnvelope.hasAtleastOneSignerSigned()) {
        if (oldDocuments != null) {
          canDelete = !(oldDocuments.contains(document))
        }
      }
      return canDelete
    }
    return true
  }

  /**
   * Runs only when the host is SendingActivity; the scan mode is set before the activity launches
   * the scan.
   */
  private fun launchScan() {
    val activity = activity
    if (activity is SendingActivity) {
      ScanHelper.setCurrentScanFlow(ScanMode.ADD_ANOTHER_DOCUMENT)
      activity.launchScan()
    }
  }

  /**
   * Chooses by the selected intent's component. The scan viewer starts a scan. The templates
   * component opens either UpgradeActivity, when the feature-wall extra is set, or the intent
   * itself. Any other source, including a null intent, goes to LoadDocActivity as EXTRA_INTENT
   * with ACTION_GRAB_DOC_FROM_INTENT, and its result returns through onActivityResult.
   */
  override fun sourceSelected(selectedIntent: Intent?) {
    if (selectedIntent?.component != null && selectedIntent.component == ComponentName(
        requireContext(),
        ScanViewerActivity::class.java
      )
    ) {
      launchScan()
    } else if (selectedIntent?.component != null && selectedIntent.component == ComponentName(
        requireContext(),
        ManageTemplatesActivity::class.java
      )
    ) {
      //check if add templates or upgrade
      val from_feature_wall =
        selectedIntent.getBooleanExtra(".paramFeatureWall", false)
      if (from_feature_wall) {
        DSAnalyticsUtil.getTrackerInstance(requireContext())
          .track(
            AnalyticsEvent.Feature_Wall_Template,
            FeatureArea.Sending,
            AnalyticsProperty.Type,
            "LOCK_CLICKED"
          )
        DSAnalyticsUtil.getTrackerInstance(requireContext())
          .track(
            AnalyticsEvent.Build_Envelope,
            FeatureArea.Upgrade,
            AnalyticsProperty.Country_Code,
            Locale.getDefault().country
          )
        val upgradesIntent =
          Intent(requireActivity(), UpgradeActivity::class.java)
        upgradesIntent.putExtra(
          "FeatureWallsType",
          "templates"
        )
        startActivity(upgradesIntent)
      } else {
        startActivity(selectedIntent)
      }
    } else {
      // Hands the selected source to LoadDocActivity, which loads the document
      val intent = Intent(requireActivity(), LoadDocActivity::class.java)
      intent.putExtra(Intent.EXTRA_INTENT, selectedIntent)
      intent.putExtra(LoadDocActivity.EXTRA_FROM_INK, true)
      intent.action = LoadDocActivity.ACTION_GRAB_DOC_FROM_INTENT
      startActivityForResult(intent, REQUEST_LOAD_DOC)
    }
  }

  /**
   * Reuses a sheet already registered under the tag, so a reopen from onResume does not stack a
   * second one, and otherwise shows a new sheet. The interface is set again every time, and the
   * flag lets onResume reopen the sheet after recreation.
   */
  private fun showEditDocBottomSheet() {
    val editDocSheet: SendingEditDocBottomSheetFragment? = (
      childFragmentManager
        .findFragmentByTag(
          SendingEditDocBottomSheetFragment.TAG
        )
      ) as? SendingEditDocBottomSheetFragment
      ?: SendingEditDocBottomSheetFragment().also {
        it.show(
          childFragmentManager,
          SendingEditDocBottomSheetFragment.TAG
        )
      }
    editDocSheet!!.`interface` = this
    mViewModel.isEditBottomSheetShown = true
  }

  /**
   * Only an OK result whose intent action is ACTION_ADD_DOCUMENT is handled, and its document list
   * is passed to addMoreDocsToList; all other request codes go to the superclass.
   */
  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    when (requestCode) {
      REQUEST_LOAD_DOC -> {
        // result from LoadDocActivity
        if (resultCode == Activity.RESULT_OK && data != null &&
          LoadDocActivity.ACTION_ADD_DOCUMENT == data.action
        ) {
          val docsList: ArrayList<Document>? = data.getParcelableArrayListExtra(
            "com.dalvoza.ink.DSApplication.document"
          )
          addMoreDocsToList(docsList!!)
          data.action = null
        }
      }

      else -> {
        super.onActivityResult(requestCode, resultCode, data)
      }
    }
  }

  /**
   * Places the tooltip just below the toolbar, shifted right by the toolbar_start_point dimension.
   * With the toolbar at window position (0, 80), a height of 56 and a start point of 16, it shows
   * at (16, 136). Returns early without an activity.
   */
  private fun showCorrectToolTip() {
    val activity: Activity = activity ?: return
    // Get the toolbar
    val toolbar = activity.findViewById<View>(R.id.toolbar)
    // Tool tip layout
    val layoutInflater = activity.layoutInflater
    val selectionToolTipLayout = layoutInflater.inflate(R.layout.bea_docs_tool_tip, null, false)
    val messageTitle: TextView = selectionToolTipLayout.findViewById(R.id.tool_tip_title)
    messageTitle.setText(R.string.Correct_Document_Locked)
    val messageContent: TextView = selectionToolTipLayout.findViewById(R.id.tool_tip_message)
    messageContent.setText(R.string.Correct_Tool_Tip_Message)
    // Tool tip view
    val toolTipView = PopoverView(activity, selectionToolTipLayout, PopoverView.PopoverStyle.GHOST)
    mCorrectToolTip = toolTipView

    // Getting the position from where it should show
    val toolbarPosition = IntArray(2)
    toolbar.getLocationInWindow(toolbarPosition)
    val leftStart =
      toolbarPosition[0] +
        requireActivity().resources.getDimension(R.dimen.toolbar_start_point).toInt()
    val bottomStart = toolbarPosition[1] + toolbar.height
    val startPoint = Point(leftStart, bottomStart)

    // Show the tool tip view
    val parent = toolTipView.parent as ViewGroup
    parent.removeView(toolTipView)
    val windowManager = activity.window
    windowManager.addContentView(
      toolTipView,
      WindowManager.LayoutParams(
        requireActivity().resources.getDimension(R.dimen.spinner_drop_down_width_max).toInt(),
        ViewGroup.LayoutParams.WRAP_CONTENT
        , WindowManager.LayoutParams.TYPE_APPLICATION, 0,
        PixelFormat.OPAQUE
      )
    )
    toolTipView.showAt(startPoint)
  }

  /**
   * Dismisses only when the onboarding flag is set, the tooltip was created and it is visible.
   */
  fun removeCorrectToolTip() {
    if (SharedPrefsFactory.onboardingStore(DSApplication.getInstance()).isEnabled) {
      // Non-null check for mCorrectToolTip
      mCorrectToolTip?.run {
        // Check popover is visible
        if (isVisible) {
          this.dismiss()
        }
      }
    }
  }
}
