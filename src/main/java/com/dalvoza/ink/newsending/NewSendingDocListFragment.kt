/*
 * Shows and edits the documents of the envelope held in the application's envelope cache, both
 * while sending and while correcting an envelope. Documents arrive through the fragment arguments
 * or through LoadDocActivity results. Each one is given an order, added to the cached envelope and
 * to NewSendingDocListAdapter, and reported to the host activity through IDocList. The adapter
 * reports overflow taps, previews and drag and drop, and the edit bottom sheet then starts a
 * rename or a delete. The state of the open bottom sheets and the rename dialog lives in an
 * activity-scoped view model, so onResume can reopen them after the fragment is recreated.
 */
package com.dalvoza.ink.newsending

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSFragment
import app.ui2.setOnTapListener
import com.dalvoza.framework.uicomponent.PopoverView
import com.dalvoza.ink.DocumentPreviewActivity
import com.dalvoza.ink.UpgradeActivity
import com.dalvoza.ink.LoadDocActivity
import com.dalvoza.ink.ManageTemplatesActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.RenameDocumentDialog
import com.dalvoza.ink.utils.DSUiUtils
import com.dalvoza.persistence.ObjectPersistenceFactory
import com.dalvoza.persistence.IOnboarding
import org.apache.commons.io.FilenameUtils
import java.util.Locale

class NewSendingDocListFragment :
    DSFragment<NewSendingDocListFragment.IDocList>(IDocList::class.java),
    NewSendingDocListAdapter.DocOverflowClickedListener, NewSendingDocListAdapter.DocItemListener,
    RenameDocumentDialog.TextChangeListener, RenameDocumentDialog.ButtonClickListener,
    NewSendingEditDocBottomSheetFragment.IEditDocBottomSheet,
    GrabDocBottomSheetFragment.IGrabDocBottomSheet {

    /**
     * Request code for both LoadDocActivity launches. onActivityResult handles only this code and
     * passes any other to the superclass.
     */
    private val REQUEST_LOAD_DOC = 100
    /**
     * Tag of the delete confirmation dialog. genericConfirmationPositiveAction compares against it
     * to tell this dialog apart from any other confirmation.
     */
    private val CONFIRM_DIALOG_TAG_DELETE_DOCUMENT = "deleteDocumentConfirmation"

    private lateinit var mRootView: View
    private lateinit var mEmptyView: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mDocListAdapter: NewSendingDocListAdapter
    /**
     * Built in onCreateView from NewSendingListItemTouchHelperCallback over the adapter, so drag
     * gestures act on the adapter's items.
     */
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * A new dialog is created on each showRenameDialog call. Because it is lateinit, onResume and
     * onDestroy check ::mRenameDialog.isInitialized before reading it.
     */
    internal lateinit var mRenameDialog: RenameDocumentDialog
    private lateinit var mViewModel: NewSendingDocListFragmentVM
    /**
     * Assigned only in showCorrectToolTip. removeCorrectToolTip checks that it is initialized
     * before dismissing it.
     */
    lateinit var mCorrectToolTip: PopoverView
    /**
     * True when the cached envelope's status was CORRECT at onCreateView. It picks the toolbar
     * title, enables the one-time tooltip and turns on the edit limits in renameSelected and
     * deleteSelected.
     */
    private var mIsCorrectFlow = false

    companion object {
        @JvmField
        val TAG: String = NewSendingDocListFragment::class.java.simpleName
        const val EXTRA_START_WITH_DOCUMENTS =
            "NewSendingDocListFragment.EXTRA_START_WITH_DOCUMENTS"
        /**
         * onSaveInstanceState stores this as true, so a restored fragment with an empty list does
         * not open the grab-document sheet again on its own.
         */
        private const val SCREEN_ROTATION = "fragScreenRotation"

        /**
         * The single document and the list use the same argument key, and the list is written
         * second. When both are passed, the list takes that key's slot in the Bundle.
         */
        @JvmStatic
        fun newInstance(
            startWithDocuments: Boolean = false,
            selectedSourceResultDoc: Parcelable? = null,
            selectedSourceResultDocs: ArrayList<Parcelable>? = null
        ): NewSendingDocListFragment {
            val fragment = NewSendingDocListFragment()
            val args = Bundle()
            if (selectedSourceResultDoc != null) {
                args.putParcelable(
                    "com.dalvoza.ink.DSApplication.document",
                    selectedSourceResultDoc
                )
            }
            if (selectedSourceResultDocs != null) {
                args.putParcelableArrayList(
                    "com.dalvoza.ink.DSApplication.document",
                    selectedSourceResultDocs
                )
            }
            // When true, onCreateView loads the cached envelope's documents instead of opening the
            // grab-document sheet, even if the cache currently holds none.
            args.putBoolean(EXTRA_START_WITH_DOCUMENTS, startWithDocuments)
            fragment.arguments = args
            return fragment
        }
    }

    //region Fragment lifecycle methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Decides what to show first. A single document from the arguments is loaded through
        // LoadDocActivity. A list is appended after the cached documents. With neither, the cached
        // documents are shown, or, if there are none, the grab-document sheet opens on a fresh
        // start.
        mRootView = inflater.inflate(R.layout.fragment_new_sending_add_doc, container, false)
        mRecyclerView = mRootView.findViewById(R.id.add_doc_rv)
        mLayoutManager = LinearLayoutManager(context)
        mEmptyView = mRootView.findViewById(R.id.empty_view)
        // Scoped to the activity, so the flags, the selected document, the position and the rename
        // text outlive this fragment instance when it is recreated.
        mViewModel = requireActivity().run {
            ViewModelProvider(this).get(
                NewSendingDocListFragmentVM::class.java
            )
        }
        mEmptyView.setOnTapListener { addDocClicked() }

        mRecyclerView.layoutManager = mLayoutManager
        mDocListAdapter = NewSendingDocListAdapter(this, this)

        // A single document passed in the arguments is first loaded through LoadDocActivity
        val selectedSourceResultDoc =
            arguments?.getParcelable<Document>("com.dalvoza.ink.DSApplication.document")
        val selectedSourceResultDocs =
            arguments?.getParcelableArrayList<Document>("com.dalvoza.ink.DSApplication.document")
        // This same cached envelope is read by the branches below and by the correct-flow status
        // check.
        val envelope = DSApplication.getInstance().envelopeCache.envelope
        when {
            // The loaded documents come back in onActivityResult under REQUEST_LOAD_DOC with
            // ACTION_ADD_DOCUMENT, where addMoreDocsToList appends them.
            selectedSourceResultDoc != null -> {
                val intent = Intent(requireActivity(), LoadDocActivity::class.java)
                intent.putExtra("com.dalvoza.ink.DSApplication.document", selectedSourceResultDoc)
                intent.putExtra(LoadDocActivity.EXTRA_FROM_INK, true)
                intent.action = LoadDocActivity.ACTION_ADD_DOCUMENT
                startActivityForResult(intent, REQUEST_LOAD_DOC)
            }

            selectedSourceResultDocs != null -> {
                // Get documents from the cache first.
                if ((arguments?.getBoolean(EXTRA_START_WITH_DOCUMENTS) == true)
                    || !envelope?.documents.isNullOrEmpty()
                ) {
                    // Cached documents are loaded first, so the passed documents land after them
                    // in the adapter and take order numbers beyond theirs.
                    addExistingDocumentsToAdapter()
                }
                addMoreDocsToList(selectedSourceResultDocs)
            }

            else -> {
                // Get documents from the cache if requested or already present.
                if ((arguments?.getBoolean(EXTRA_START_WITH_DOCUMENTS) == true)
                    || !envelope?.documents.isNullOrEmpty()
                ) {
                    addExistingDocumentsToAdapter()
                } else {
                    // The sheet opens by itself only on a fresh start. It stays closed when the
                    // host reports that it was opened with an exception, or when SCREEN_ROTATION
                    // is present in the saved state.
                    if (!getInterface().wasOpenedWithException() && savedInstanceState?.getBoolean(
                            SCREEN_ROTATION,
                            false
                        ) != true
                    ) {
                        addDocClicked()
                    }
                    // The empty view is shown even when the sheet opens. Dismissing the sheet
                    // without a choice leaves the empty view, and tapping it calls addDocClicked
                    // again.
                    showEmptyView(true)
                }
            }
        }

        mIsCorrectFlow = envelope?.status == Envelope.Status.CORRECT
        if (mIsCorrectFlow) {
            getInterface().setToolbarTitle(getString(R.string.Documents_Documents))
        } else {
            getInterface().setToolbarTitle(getString(R.string.NewSending_add_documents))
        }

        mRecyclerView.adapter = mDocListAdapter

        val callback: ItemTouchHelper.Callback =
            NewSendingListItemTouchHelperCallback(mDocListAdapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper?.attachToRecyclerView(mRecyclerView)

        return mRootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This value is only ever written as true. A fresh start has no saved state, so the check
        // in onCreateView reads false.
        outState.putBoolean(SCREEN_ROTATION, true)
    }

    override fun onResume() {
        super.onResume()
        // Each flag is set when its UI is shown and cleared by that UI's dismiss callback. A flag
        // that is still true means the UI was open when the fragment went away. If the sheet is
        // still attached, addDocClicked and showEditDocBottomSheet only rebind this fragment
        // instead of showing a second copy.
        if (mViewModel.isGrabDocShown) {
            addDocClicked()
        }

        if (mViewModel.isEditBottomSheetShown) {
            showEditDocBottomSheet()
        }

        // A dialog is built when none exists yet, as after recreation, or when the existing one is
        // no longer showing. onDestroy sets this flag when it closes an open dialog.
        if (mViewModel.isRenameInProgress) {
            if (::mRenameDialog.isInitialized) {
                if (!mRenameDialog.isShowing) {
                    showRenameDialog()
                }
            } else {
                showRenameDialog()
            }
        }

        // The persisted correctToolTipShown flag is set right after the tooltip appears, so later
        // resumes and later fragments in the correct flow skip it.
        if (mIsCorrectFlow) {
            val persistence: IOnboarding =
                ObjectPersistenceFactory.buildIOnboarding(DSApplication.getInstance())
            if (!persistence.correctToolTipShown) {
                showCorrectToolTip()
                val persistence: IOnboarding =
                    ObjectPersistenceFactory.buildIOnboarding(DSApplication.getInstance())
                persistence.correctToolTipShown = true
            }
        }
    }
    //endregion

    //region View methods
    private fun addExistingDocumentsToAdapter() {
        // Copies the cached list into a new ArrayList before passing it to the adapter. A missing
        // or empty list shows the empty view instead.
        val envelope = DSApplication.getInstance().envelopeCache.envelope
        val docs = envelope?.documents
        if (!docs.isNullOrEmpty()) {
            showEmptyView(false)
            mDocListAdapter.addAll(ArrayList(docs))
        } else {
            showEmptyView(true)
        }
    }

    private fun addMoreDocsToList(selectedSourceResultDocs: ArrayList<Document>) {
        // For each document, in order: send an analytics event with its size and file type, give
        // it an order, add it to the cached envelope and the list, and let the host check its id.
        // The envelope file-size check runs once after the loop.
        for (doc in selectedSourceResultDocs) {
            val propertiesMap: MutableMap<DSAnalyticsUtil.Property, String> = LinkedHashMap()
            propertiesMap[DSAnalyticsUtil.Property.document_size] =
                Document.describeSize(doc.dataSize)
            doc.fileExtension?.let { propertiesMap[DSAnalyticsUtil.Property.file_type] = it }
            DSAnalyticsUtil.getTrackerInstance(requireActivity()).track(
                DSAnalyticsUtil.Event.document_added,
                DSAnalyticsUtil.Category.Sending, propertiesMap
            )
            // The new document's order is the cached count before it is added, or one past the
            // highest cached order when that is larger. A missing envelope gives order 0.
            val documentCount = DSApplication.getInstance().envelopeCache.envelope?.documents?.let { docs ->
                maxOf(docs.size, (docs.maxOfOrNull { it.order } ?: -1) + 1)
            } ?: 0
            // With cached orders 1, 2, 3 the count is max(3, 3 + 1) = 4. With orders 0 and 5 it is
            // max(2, 6) = 6. An empty list gives max(0, 0) = 0. The document joins the cache right
            // after this, so the next one in the loop gets one more.
            doc.order = documentCount
            // The cached envelope changes before the adapter does, so checkForDocumentId and
            // checkEnvelopeFileSize see the document already in it.
            DSApplication.getInstance().envelopeCache.envelope?.addDocument(doc)
            addDocument(doc)
            // No original envelope is passed here; the host receives null for it.
            getInterface().checkForDocumentId(
                doc, DSApplication.getInstance().envelopeCache.envelope,
                null
            )
        }
        getInterface().checkEnvelopeFileSize(
            requireContext(),
            DSApplication.getInstance().envelopeCache.envelope, TAG
        )
    }

    // Adds document to the recycler view
    fun addDocument(document: Document) {
        // Public, and also used by addMoreDocsToList. Unlike addDocumentAtPosition, it marks the
        // host's documents as modified.
        getInterface().setDocumentsModified()
        showEmptyView(false)
        mDocListAdapter.addDocument(document)
        // Restores the bottom padding that onItemDragged sets to 0 during a drag.
        mRecyclerView.setPadding(
            mRecyclerView.paddingLeft,
            mRecyclerView.paddingTop, mRecyclerView.paddingRight, resources.getDimension(
                R.dimen.doc_list_padding_bottom
            ).toInt()
        )
        mRecyclerView.invalidate()
    }

    // Adds document to the recycler view at position
    fun addDocumentAtPosition(document: Document, position: Int) {
        showEmptyView(false)
        mDocListAdapter.addDocumentAtPosition(document, position)
        // Scrolls to the inserted position so the new item is on screen.
        mLayoutManager.scrollToPosition(position)
        mRecyclerView.setPadding(
            mRecyclerView.paddingLeft,
            mRecyclerView.paddingTop, mRecyclerView.paddingRight, resources.getDimension(
                R.dimen.doc_list_padding_bottom
            ).toInt()
        )
        mRecyclerView.invalidate()
    }

    /**
     * true shows the empty illustration and label, and hides the list and the host's bottom
     * toolbar. false hides the empty view and shows the list and the toolbar. The list's
     * visibility is always the opposite of the empty view's.
     */
    private fun showEmptyView(state: Boolean) {
        if (state) {
            mEmptyView.visibility = View.VISIBLE
            val emptyViewImage = mEmptyView.findViewById<ImageView>(R.id.empty_document_list_image)
            emptyViewImage.setImageDrawable(
                mEmptyView.resources.getDrawable(
                    R.drawable.documents_illustration
                )
            )
            val emptyViewLabel = mEmptyView.findViewById<TextView>(R.id.empty_document_list_label)
            emptyViewLabel.text = getString(R.string.BuildEnvelopeDocuments_empty_label)
            getInterface().setBottomToolbarVisibility(false)
        } else {
            mEmptyView.visibility = View.GONE
            getInterface().setBottomToolbarVisibility(true)
        }
        mRecyclerView.visibility = if (!state) View.VISIBLE else View.GONE
    }

    private fun showEditDocBottomSheet() {
        // A sheet already attached under the tag, as after recreation, is reused instead of
        // showing a second one. Either way this fragment is set as its listener, so its callbacks
        // reach the current instance.
        val editDocBottomSheet = childFragmentManager
            .findFragmentByTag(NewSendingEditDocBottomSheetFragment.TAG) as? NewSendingEditDocBottomSheetFragment
            ?: NewSendingEditDocBottomSheetFragment().also { newBottomSheet ->
                newBottomSheet.show(
                    childFragmentManager, NewSendingEditDocBottomSheetFragment.TAG
                )
            }
        editDocBottomSheet.`interface` = this
        mViewModel.isEditBottomSheetShown = true
    }

    /**
     * Returns false only for a non-null document that equals one of the original envelope's
     * documents while the current envelope has at least one signer who has signed. A null
     * document, or a missing original envelope or document list, gives true. renameSelected uses
     * the same check.
     */
    private fun canDeleteDoc(document: Document?): Boolean {
        return document?.let {
            val envelope = DSApplication.getInstance().envelopeCache.envelope
            val originalEnvelope = DSApplication.getInstance().envelopeCache.originalEnvelope
            if (envelope?.hasAtleastOneSignerSigned() == true) {
                originalEnvelope?.documents?.let {
                    if (it.any { document == it }) {
                        return false
                    }
                }
                true
            } else {
                true
            }
        } ?: kotlin.run {
            return true
        }
    }

    /**
     * The adapter removes the item at the stored position and returns whether the list is now
     * empty. That result switches the empty view and goes to the host along with the same
     * position.
     */
    private fun deleteDoc(document: Document) {
        val docListEmpty =
            mDocListAdapter.removeDocument(document, mViewModel.adapterPosition)
        showEmptyView(docListEmpty)
        getInterface().deleteDocument(document, mViewModel.adapterPosition, docListEmpty)
    }

    /**
     * Called by the empty-view tap, by onCreateView on an empty fresh start, and by onResume when
     * the view model says the sheet was open.
     */
    fun addDocClicked() {
        DSAnalyticsUtil.getTrackerInstance(requireContext())
            .track(
                DSAnalyticsUtil.Event.tap_FAB_doc_list,
                DSAnalyticsUtil.Category.Sending
            )
        val grabDocBottomSheet =
            childFragmentManager.findFragmentByTag(GrabDocBottomSheetFragment.TAG)
        // A sheet that is already attached is only rebound, so repeated calls do not stack sheets.
        // The isGrabDocShown flag is left as it is.
        if (grabDocBottomSheet != null && grabDocBottomSheet.isAdded) {
            (grabDocBottomSheet as GrabDocBottomSheetFragment).`interface` = this
        } else {
            val selectedSourceResultDocs =
                DSApplication.getInstance().envelopeCache.envelope?.documents
            // When documents already exist, the sheet gets a component list holding
            // ManageTemplatesActivity. sourceSelected treats an intent aimed at that component
            // separately from ordinary document sources.
            val bottomsheet = if (selectedSourceResultDocs.isNullOrEmpty()) {
                GrabDocBottomSheetFragment
                    .newInstance()
            } else {
                val componentList = arrayListOf<ComponentName>()
                componentList.add(
                    ComponentName(
                        requireContext(),
                        ManageTemplatesActivity::class.java
                    )
                )
                GrabDocBottomSheetFragment.newInstance(componentList)
            }
            bottomsheet.`interface` = this
            bottomsheet.show(
                childFragmentManager, GrabDocBottomSheetFragment.TAG
            )
            // Cleared again only by grabDocBottomSheetDismissed.
            mViewModel.isGrabDocShown = true
        }
    }

    private fun showRenameDialog() {
        // Builds a new dialog on every call, with this fragment as both its text-change listener
        // and its button listener.
        mRenameDialog = RenameDocumentDialog(requireActivity(), this, this)
        mRenameDialog.show()
    }

    /**
     * True when any tab of any recipient points at the document by id. An envelope without
     * recipients gives false. In the correct flow this decides whether a delete asks for
     * confirmation first.
     */
    private fun hasTags(envelope: Envelope, document: Document): Boolean {
        val recipientTabs = ArrayList<Tab>()
        envelope.recipients?.let {
            for (recipient in it) {
                for (tab in recipient.tabs) {
                    recipientTabs.add(tab)
                }
            }
        }
        for (tabVal in recipientTabs) {
            if (tabVal.documentId == document.id) {
                return true
            }
        }
        return false
    }
    //endregion

    //region Tooltip
    private fun showCorrectToolTip() {
        // Returns early when the fragment is detached. The anchor x is the toolbar's left edge in
        // the window plus toolbar_start_point, and the anchor y is the toolbar's bottom edge. For
        // example, a toolbar at (0, 72) with height 56 and a start point of 16 px gives the anchor
        // (16, 128).
        val activity = activity ?: return
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        val viewLocation = IntArray(2)
        toolbar.getLocationInWindow(viewLocation)
        val tooltipAnchorLoc = Point()
        tooltipAnchorLoc.x = viewLocation[0] + requireActivity().resources
            .getDimension(R.dimen.toolbar_start_point).toInt()
        tooltipAnchorLoc.y = viewLocation[1] + toolbar.height

        val inflater = activity.layoutInflater
        val anchorView: View = inflater.inflate(R.layout.bea_docs_tool_tip, null, false)
        (anchorView.findViewById<View>(R.id.tool_tip_title) as TextView)
            .setText(R.string.Correct_Document_Locked)
        (anchorView.findViewById<View>(R.id.tool_tip_message) as TextView)
            .setText(R.string.Correct_Tool_Tip_Message)

        mCorrectToolTip = PopoverView(
            activity, anchorView,
            PopoverView.PopoverStyle.GHOST
        )
        // The popover is detached from any parent first, because addContentView needs a view that
        // has none. It is then added to the window with width spinner_drop_down_width_max and
        // wrapped height.
        val w = activity.window
        (mCorrectToolTip.parent as ViewGroup).removeView(mCorrectToolTip)
        w.addContentView(
            mCorrectToolTip,
            WindowManager.LayoutParams(
                requireActivity().resources.getDimension(R.dimen.spinner_drop_down_width_max).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                0,
                PixelFormat.OPAQUE
            )
        )
        mCorrectToolTip.showAt(tooltipAnchorLoc)
    }

    /**
     * Public. It dismisses only after the tooltip has been recorded as shown, and only when this
     * instance created the popover and it is still visible.
     */
    fun removeCorrectToolTip() {
        val persistence: IOnboarding =
            ObjectPersistenceFactory.buildIOnboarding(DSApplication.getInstance())
        if (persistence.correctToolTipShown) {
            if (::mCorrectToolTip.isInitialized && mCorrectToolTip.isVisible) {
                mCorrectToolTip.dismiss()
            }
        }
    }
    //endregion

    //region Adapter Listener methods
    override fun onOverflowClicked(document: Document?, position: Int) {
        // The document and its position are kept in the view model because the later rename and
        // delete callbacks act on them, possibly after recreation.
        mViewModel.document = document
        mViewModel.adapterPosition = position
        showEditDocBottomSheet()
    }

    /**
     * The preview always opens with EXTRA_CAN_EDIT false, so it is read-only.
     */
    override fun onItemClicked(document: Document?) {
        startActivity(
            Intent(
                activity, DocumentPreviewActivity::class.java
            ).putExtra(DocumentPreviewActivity.EXTRA_DOCUMENT, document)
                .putExtra(DocumentPreviewActivity.EXTRA_CAN_EDIT, false)
        )
    }

    /**
     * Orders restart at 1 in the new list order. Moving the third of three documents to the top
     * gives it 1 and the others 2 and 3. A document added later then gets 4 from
     * addMoreDocsToList. The reordered list replaces the cached envelope's documents.
     */
    override fun onItemDropped(documents: List<Document>) {
        getInterface().setDocumentsModified()
        var i = 1
        for (doc in documents) {
            doc.order = i
            i++
        }
        DSApplication.getInstance().envelopeCache.envelope?.documents = documents
    }

    override fun onItemCleared(document: Document) {
        // Brings back the bottom padding that onItemDragged removed for the drag.
        mRecyclerView.setPadding(
            mRecyclerView.paddingLeft, mRecyclerView.paddingTop,
            mRecyclerView.paddingRight, resources.getDimension(R.dimen.doc_list_padding_bottom)
                .toInt()
        )
        mRecyclerView.invalidate()
    }

    override fun onItemDragged(document: Document) {
        // Bottom padding is set to 0 for the duration of the drag. onItemCleared and the add
        // methods restore it.
        mRecyclerView.setPadding(
            mRecyclerView.paddingLeft,
            mRecyclerView.paddingTop, mRecyclerView.paddingRight, 0
        )
        mRecyclerView.invalidate()
    }
    //endregion

    //region Dialog (Rename/Delete) listener methods
    override fun setTextAndLengthListener(renameEditText: EditText) {
        // Restores the text kept in the view model and puts the cursor at its end, so a dialog
        // reopened after recreation shows what was typed. With empty text the field is left
        // untouched.
        if (!TextUtils.isEmpty(mViewModel.renameText)) {
            renameEditText.setText(mViewModel.renameText)
            renameEditText.requestFocus()
            renameEditText.setSelection(renameEditText.text.length)
        }
    }

    override fun afterTextChangedListener(renameText: String) {
        // Every edit is stored, so a dialog rebuilt in onResume can be refilled through
        // setTextAndLengthListener.
        mViewModel.renameText = renameText
    }

    override fun negativeButtonListener() {
        mViewModel.isRenameInProgress = false
        mRenameDialog.dismiss()
    }

    override fun positiveButtonListener(renameText: String) {
        // An empty name only shows a toast. The flag is still cleared and the dialog dismissed,
        // just as after a successful rename.
        if (TextUtils.isEmpty(renameText)) {
            DSUiUtils.showToast(
                DSApplication.getInstance(),
                R.string.Scan_document_name_error, Toast.LENGTH_SHORT
            )
        } else {
            mViewModel.renameText = renameText
            mViewModel.document?.let {
                // The extension saved by renameSelected is appended. For a document named
                // report.pdf renamed to final, the name becomes final.pdf.
                it.name = "$renameText.${mViewModel.extension}"
            }
            mViewModel.extension = null
            // Only a stored position of 0 or more is redrawn in the adapter.
            if (mViewModel.adapterPosition > -1) {
                mDocListAdapter.notifyItemChanged(mViewModel.adapterPosition)
            }
        }
        mViewModel.isRenameInProgress = false
        mRenameDialog.dismiss()
    }

    override fun onDestroy() {
        // An open dialog is dismissed here, and the flag is set back to true so that onResume of
        // the next instance reopens it with the saved text.
        if (::mRenameDialog.isInitialized && mRenameDialog.isShowing) {
            mViewModel.isRenameInProgress = true
            mRenameDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onCancelListener() {
        mViewModel.isRenameInProgress = false
    }

    override fun renameSelected() {
        // In the correct flow, a document that canDeleteDoc protects cannot be renamed either.
        // Outside that flow the check is skipped.
        if (!canDeleteDoc(mViewModel.document) && mIsCorrectFlow) {
            DSUiUtils.showToast(
                DSApplication.getInstance(),
                R.string.Correct_Document_Not_Editable_Toast, Toast.LENGTH_LONG
            )
            return
        }

        mViewModel.isRenameInProgress = true
        // The name is split into its extension and its base name, and only the base name is
        // offered for editing.
        mViewModel.extension = FilenameUtils.getExtension(mViewModel.document?.name)
        val docName: String? = FilenameUtils.removeExtension(
            mViewModel.document?.name
        )
        mViewModel.renameText = docName
        showRenameDialog()
    }

    override fun deleteSelected() {
        if (mViewModel.document != null) {
            if (!canDeleteDoc(mViewModel.document) && mIsCorrectFlow) {
                DSUiUtils.showToast(
                    DSApplication.getInstance(),
                    R.string.Correct_Document_Not_Editable_Toast, Toast.LENGTH_LONG
                )
                return
            }
            // Deleting needs a stored position of 0 or more and a cached envelope. Otherwise
            // nothing happens.
            if (mViewModel.adapterPosition > -1) {
                DSApplication.getInstance().envelopeCache.envelope?.let { envelope ->
                    if (mIsCorrectFlow && hasTags(
                            envelope, mViewModel.document!!
                        )
                    ) {
                        // In the correct flow, a document that has tabs needs confirmation before
                        // it is deleted. The answer comes back in
                        // genericConfirmationPositiveAction with this tag.
                        showDeleteDialog(
                            CONFIRM_DIALOG_TAG_DELETE_DOCUMENT,
                            R.string.Correct_Delete_Fields_Document,
                            R.string.Correct_Delete_Fields_Document_Message,
                            R.string.Correct_Delete_Document, android.R.string.cancel
                        )
                    } else {
                        deleteDoc(mViewModel.document!!)
                    }
                }
            }
        }
    }

    override fun genericConfirmationPositiveAction(tag: String?) {
        // Deletes the document that is still stored in the view model. Any other tag goes to the
        // superclass.
        if (tag == CONFIRM_DIALOG_TAG_DELETE_DOCUMENT) {
            mViewModel.document?.let {
                deleteDoc(it)
            }
        } else {
            super.genericConfirmationPositiveAction(tag)
        }
    }
    //endregion

    //region Bottom sheet dialog fragments dismiss listener methods
    override fun editDocDialogDismissed() {
        mViewModel.isEditBottomSheetShown = false
    }

    override fun grabDocBottomSheetDismissed() {
        mViewModel.isGrabDocShown = false
    }
    //endregion

    //region Import Document listener methods
    override fun sourceSelected(intent: Intent?) {
        // An intent aimed at ManageTemplatesActivity is started directly, or replaced by
        // UpgradeActivity when it carries the feature-wall extra. Any other source, including
        // null, is wrapped as EXTRA_INTENT for LoadDocActivity, whose result returns to
        // onActivityResult.
        if (intent?.component != null &&
            intent.component == ComponentName(
                requireContext(),
                ManageTemplatesActivity::class.java
            )
        ) {
            if (intent.getBooleanExtra(".paramFeatureWall", false)) {
                // When the feature wall is set, two analytics events are recorded before
                // UpgradeActivity opens with FeatureWallsType set to templates.
                DSAnalyticsUtil.getTrackerInstance(requireContext())
                    .track(
                        DSAnalyticsUtil.Event.feature_wall_template,
                        DSAnalyticsUtil.Category.Sending,
                        DSAnalyticsUtil.Property.type, "LOCK_CLICKED"
                    )
                DSAnalyticsUtil.getTrackerInstance(requireContext()).track(
                    DSAnalyticsUtil.Event.build_envelope,
                    DSAnalyticsUtil.Category.upgrade,
                    DSAnalyticsUtil.Property.country_code,
                    Locale.getDefault().country
                )
                val freeUpgradeIntent =
                    Intent(
                        requireActivity(),
                        UpgradeActivity::class.java
                    )
                freeUpgradeIntent.putExtra(
                    "FeatureWallsType",
                    "templates"
                )
                startActivity(
                    freeUpgradeIntent
                )
            } else {
                startActivity(intent)
            }
        } else {
            val docLoadIntent = Intent(requireActivity(), LoadDocActivity::class.java)
            docLoadIntent.putExtra(Intent.EXTRA_INTENT, intent)
            docLoadIntent.putExtra(LoadDocActivity.EXTRA_FROM_INK, true)
            docLoadIntent.action = LoadDocActivity.ACTION_GRAB_DOC_FROM_INTENT
            startActivityForResult(docLoadIntent, REQUEST_LOAD_DOC)
        }
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            REQUEST_LOAD_DOC -> {
                // Only an OK result whose action is ACTION_ADD_DOCUMENT adds documents. Any other
                // result code or action is ignored.
                if (resultCode == Activity.RESULT_OK && intent != null
                    && LoadDocActivity.ACTION_ADD_DOCUMENT == intent.action
                ) {
                    val docsList =
                        intent.getParcelableArrayListExtra<Document>("com.dalvoza.ink.DSApplication.document") as ArrayList<Document>
                    addMoreDocsToList(docsList)
                    // Clears the action on the returned intent, so a later check of that intent
                    // against ACTION_ADD_DOCUMENT no longer matches.
                    intent.action = null
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Callbacks of the host activity, in addition to INewSending members such as setToolbarTitle
     * and setBottomToolbarVisibility that are used above.
     */
    interface IDocList : INewSending {
        /**
         * Receives the position the document was removed from and whether the list is now empty.
         */
        fun deleteDocument(document: Document, position: Int, deletedSuccessfully: Boolean)
        /**
         * When true, onCreateView does not open the grab-document sheet on an empty start.
         */
        fun wasOpenedWithException(): Boolean
        fun setDocumentsModified()
        fun checkEnvelopeFileSize(context: Context, envelope: Envelope?, tag: String)
        fun checkForDocumentId(doc: Document, envelope: Envelope?, originalEnvelope: Envelope?)
    }
}
