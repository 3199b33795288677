/*
 * Shows a list of documents in a drag-sortable list, lets the user reorder them, select several
 * through a contextual action bar and confirm their deletion, and loads image thumbnails in the
 * background. mDocuments is the one list the adapter reads: notifyDocListChanged refills it in
 * place, and drop reorders it before calling the subclass's orderDocuments. When the image type
 * has no cache entry, DocumentListItemView.refresh posts refreshImageCache, which starts a
 * LoadImageTask over the uncached documents; the task fills mImageDocumentCache and then refreshes
 * the row that asked. The selection lives in mSelectedDocuments, keyed by list position, and
 * mTemporarilyRetainList keeps it from the delete action until the confirmation dialog answers.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import androidx.appcompat.app.ActionBar;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Document;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSActivityTask;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DragGripView;
import com.dalvoza.common.Tuple;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.ink.utils.DSUiUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A base fragment that displays a list of documents and provides a way to manipulate the list
 * (through the {@link DragSortListView} that is included in the fragment).
 *
 * Implements {@link DragSortListView.DropListener} within its adapter
 * responsibilities instead of being a responsibility of the class that
 * implements it, since the functionality is so similar between the
 * various uses.
 *
 * @param <T> the callback interface of the host
 */
public abstract class DocumentsFragment< T extends DocumentsFragment.IDocument>
        extends DSFragment<T>
        implements View.OnClickListener, GenericConfirmationDSDialogFragment.
        IGenericConfirmationDSDialogInterface{

    /**
     * Set up in onCreateView. Its row positions are the keys used in mSelectedDocuments.
     */
    protected DragSortListView mListView;

    /**
     * Backing list that the adapter reads by position. notifyDocListChanged refills it in place,
     * drop reorders it, and it is saved to and restored from the instance state bundle.
     */
    protected ArrayList<Document> mDocuments;

    public static final String TAG = DocumentsFragment.class.getSimpleName();

    protected static final String STATE_DOCUMENT_LIST = TAG + ".documentList";
    protected static final String STATE_SELECTED_LIST = TAG + ".selectedList";

    /**
     * Elapsed-realtime time of the last accepted add-document click. onClick uses it to drop
     * repeats within one second.
     */
    private long mLastClickTime;

    //This is a hashtable that keeps track of Tuples which holds a Document Name and in some cases, a
    //bitmap.
    protected ConcurrentHashMap<Document, Tuple<Bitmap, String>> mImageDocumentCache;

    /**
     * Keys are list positions and values are the document checked at that position. The map is
     * saved across recreation together with the list.
     */
    protected SparseArray<Document> mSelectedDocuments; //keeps track of which docs were selected using CAB

    protected DocumentsFragment<T>.DocumentListAdapter mAdapter;

    /**
     * The running thumbnail task, or null. didWork clears it when the task finishes and onStop
     * cancels it. addWorkItemToLoaderImageTask queues new documents onto it only while it is set.
     */
    protected DocumentsFragment<T>.LoadImageTask mLoadTask;

    protected TextView mEmptyTextLabel;
    protected ImageView mEmptyDocumentListImage;

    protected View mEmpty;

    protected ExtendedFloatingActionButton mEmptyAddDocumentButton;

    /**
     * The delete action sets this just before it finishes the action mode, so onDestroyActionMode
     * keeps the selection for the confirmation dialog. It is reset when a mode is created and by
     * resetSelectedDocuments.
     */
    protected boolean mTemporarilyRetainList;

    public final static String CONFIRM_DIALOG_TAG_DELETE_DOCUMENT = "deleteDocumentConfirmation";

    /**
     * Static, so every LoadImageTask of every fragment instance shares one lock, and loadData runs
     * at most one decode and resize at a time.
     */
    private static final Object m_ResizeLock = new Object();

    /**
     * States of the contextual action mode, stored in mActionMode. They move from create to
     * prepare to item-state-changed to destroy as the listener callbacks run, and
     * onItemCheckedStateChanged uses them to decide when undeletable documents are refused.
     */
    private final static int CREATE_ACTION_MODE = 1;
    private final static int PREPARE_ACTION_MODE = 2;
    private final static int ITEM_STATE_CHANGED_ACTION_MODE = 3;
    private final static int DESTROY_ACTION_MODE = 4;
    private int mActionMode; //multichoicelistview

    public DocumentsFragment(Class inter) {
        super(inter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cache and the list are created fresh each time. Only the document list and the
        // selection are restored from the bundle; cached bitmaps are not.
        mImageDocumentCache = new ConcurrentHashMap<>();

        mDocuments = new ArrayList<>();

        // On recreation the saved selection and document list replace the fresh ones. If no
        // selection was saved, the null check below supplies an empty one.
        if (savedInstanceState != null) {
            mSelectedDocuments = savedInstanceState.getSparseParcelableArray(STATE_SELECTED_LIST);
            mDocuments = savedInstanceState.getParcelableArrayList(STATE_DOCUMENT_LIST);

        }

        if(mSelectedDocuments == null)
            mSelectedDocuments = new SparseArray<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the hosting activity to rebuild its options menu each time the fragment starts.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both the selection and the full document list go into the bundle under the keys that
        // onCreate reads back.
        outState.putSparseParcelableArray(STATE_SELECTED_LIST, mSelectedDocuments);
        outState.putParcelableArrayList(STATE_DOCUMENT_LIST, mDocuments);
    }

    @Override
    public void onStop() {
        // doWork checks isCancelled before each item, so cancelling stops it between items.
        // Dropping the reference lets the next cache miss start a new task.
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        super.onStop();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document_list_container, container, false);

        //Drag list and empty views for when there are no Documents (images and text)
        mEmpty = v.findViewById(android.R.id.empty);
        mEmptyTextLabel = v.findViewById(R.id.empty_document_list_label);
        mListView = v.findViewById(android.R.id.list);
        mEmptyDocumentListImage = v.findViewById(R.id.empty_document_list_image);
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // The adapter's only abstract member, drop, is supplied here. It moves the dragged
        // document in mDocuments and lets the subclass store the new order through orderDocuments
        // before the list redraws.
        mAdapter = new DocumentsFragment<T>.DocumentListAdapter() {

            @Override
            public void drop(int from, int to) {
                // A drop onto the same position changes nothing. Otherwise the item is removed
                // first, so indexes shift: with [A,B,C,D], drop(0,3) removes A to give [B,C,D],
                // and since 3 equals the new size, A is appended to give [B,C,D,A]. drop(3,1)
                // removes D and inserts it at 1, giving [A,D,B,C].
                if (from != to) {
                    Document rem = mDocuments.remove(from);
                    if (to >= mDocuments.size()) mDocuments.add(rem);
                    else mDocuments.add(to, rem);
                    orderDocuments();
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

        // The library list gets no multiple selection and no delete bar. Every other host gets a
        // modal multiple-choice list whose action mode is driven by the listener below.
        if (!(getActivity() instanceof LibraryListActivity)) {
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                // Resets the retain flag for a new selection round and hides the support action
                // bar while the contextual bar shows. onDestroyActionMode shows the action bar
                // again.
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mActionMode = CREATE_ACTION_MODE;
                    mTemporarilyRetainList = false; //this just represents if the list has been temporarily retained

                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.documents_list_cab, menu);

                    //hide the default action bar.
                    ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();

                    if (actionBar != null) {
                        actionBar.hide();
                    }
                    return true;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    //change to the prepared state, if this is in the created state
                    if (mActionMode == CREATE_ACTION_MODE)
                        mActionMode = PREPARE_ACTION_MODE;

                    // The title counts mSelectedDocuments, which onItemCheckedStateChanged keeps
                    // up to date, rather than the list's own checked items.
                    int checkedCount = mSelectedDocuments.size();
                    if (checkedCount == 1)
                        mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                    else
                        mode.setTitle(String.format(getString(R.string.ManageDocuments_list_cab_selected_multiple), checkedCount));
                    return true;
                }

                // Runs when the user closes the bar, when the delete action finishes the mode and
                // when the last row is unchecked. The selection survives only if the delete action
                // set mTemporarilyRetainList.
                public void onDestroyActionMode(ActionMode mode) {
                    mActionMode = DESTROY_ACTION_MODE;
                    DSUiUtils.setStatusBarColorToTransparent(getActivity());
                    ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();

                    if (actionBar != null) {
                        actionBar.show();
                    }

                    if (!mTemporarilyRetainList) {
                        clearSelectedDocuments();
                    }
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    boolean result = true;
                    switch (item.getItemId()) {
                        case R.id.documents_list_cab_delete:
                            // The flag must be set before finish, because finish triggers
                            // onDestroyActionMode, which would otherwise clear the selection that
                            // the dialog's answer still needs.
                            mTemporarilyRetainList = true;
                            showDeleteDialog(CONFIRM_DIALOG_TAG_DELETE_DOCUMENT);
                            mode.finish();
                            break;
                        default:
                            result = false;
                            break;
                    }
                    return result;
                }

                // A document the host reports as undeletable is unchecked again with a toast, but
                // only once the mode is in the prepare or item-state-changed state; in the create
                // state it is accepted. On a modal list setItemChecked reports the change back
                // through this callback with checked false, which takes the else branch.
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    //Documents that cannot be deleted cannot be selected once the action mode is prepared
                    if (!((IDocument) getInterface()).canDeleteDoc((Document) mListView.getItemAtPosition(position)) && checked && (mActionMode == PREPARE_ACTION_MODE || mActionMode == ITEM_STATE_CHANGED_ACTION_MODE)) {
                        DSUiUtils.displayToast(getActivity(), R.string.Correct_Document_Not_Editable_Toast, Toast.LENGTH_LONG);
                        mListView.setItemChecked(position, false);
                    } else {
                        // The first accepted change after prepare moves to the item-state-changed
                        // state and makes the status bar opaque again. onDestroyActionMode sets
                        // the status bar back to transparent.
                        if (mActionMode == PREPARE_ACTION_MODE) {
                            mActionMode = ITEM_STATE_CHANGED_ACTION_MODE;
                            DSUiUtils.removeTransparencyFromStatusBarColor(getActivity());
                        }
                        updateSelectedDocuments(position, checked);
                    }

                    //update the CAB title
                    int checkedCount = mSelectedDocuments.size();

                    // Unchecking the last selected row ends the action mode, so the bar never
                    // shows a count of zero.
                    if (checkedCount == 0)
                        mode.finish();
                    else if (checkedCount == 1)
                        mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                    else
                        mode.setTitle(String.format(getString(R.string.ManageDocuments_list_cab_selected_multiple), checkedCount));
                }
            });
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Redraws the rows from mDocuments, which onCreate may have restored before this view
        // existed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Routes the delete dialog's answers. Positive runs deletionConfirmed; negative and back press
     * both count as cancellation and restore the selection. Any other tag is passed to DSFragment.
     */
    @Override
    public void genericConfirmationPositiveAction(String tag) {
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_DOCUMENT:
                deletionConfirmed();
                break;
            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_DOCUMENT:
                deletionCancelled();
                break;
            default:
                super.genericConfirmationNegativeAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_DOCUMENT:
                deletionCancelled();
                break;
            default:
                super.genericConfirmationBackPressed(tag);
                break;
        }
    }

    /**
     * Copies the given documents into the existing list rather than replacing it, so the adapter
     * keeps reading the same instance. It does nothing if the list is null and redraws only if the
     * adapter exists.
     */
    public void notifyDocListChanged(List<? extends Document> documents){
        if(mDocuments != null){
            mDocuments.clear();
            mDocuments.addAll(documents);
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void notifyDocListChangedAfterAdd(Document doc, List<? extends Document> documents){
        // Queues the new document on the running thumbnail task, if there is one, before
        // refreshing the list. With no task running, a later cache miss starts a new one.
        addWorkItemToLoaderImageTask(doc);
        notifyDocListChanged(documents);
    }

    public void notifyDocListChangedAfterDelete(Document deletedDoc, List<? extends Document> documents){
        // Removes the deleted document's thumbnail entry so the cache no longer holds its bitmap.
        mImageDocumentCache.remove(deletedDoc);
        notifyDocListChanged(documents);
    }

    /**
     * Handles clicking on the add document button, passing the click on to the interface
     * at most once a second.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_add_document:
                // mLastClickTime changes only on accepted clicks. A click 600 ms after an accepted
                // one is dropped, and a click 1100 ms after that accepted one passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    // Ignore repeated clicks within one second.
                    break;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                ((IDocument) getInterface()).addDocClicked();
                break;
        }
    }

    private void addWorkItemToLoaderImageTask(Document doc){
        // Without a running task the document is not queued here.
        if(mLoadTask != null){
            mLoadTask.addWorkItem(doc);
            DSLog.d(TAG, "Added work item");
        }
    }

    /**
     * Keyed by list position, so unchecking a position removes whatever document was recorded
     * there.
     */
    protected void updateSelectedDocuments(int position, boolean checked) {
        if (checked) {
            Document doc = (Document)mListView.getItemAtPosition(position);
            mSelectedDocuments.put(position, doc);
        } else {
            mSelectedDocuments.remove(position);
        }
    }

    protected void clearSelectedDocuments() {
        // Unchecks each row index that mDocuments covers, then empties the selection map.
        for (int i = 0; i < mDocuments.size(); i++) {
            mListView.setItemChecked(i, false);
        }
        mSelectedDocuments.clear();
    }

    /**
     * Runs after a cancelled delete. It unchecks every row, saves the checked positions, empties
     * the map and checks those positions again. On a modal list, checking an item starts the
     * action mode if none is active and goes through the check callback, which refills
     * mSelectedDocuments with the documents now at those positions.
     */
    private void resetSelectedDocuments() {

        for (int i = 0; i < mDocuments.size(); i++) {
            mListView.setItemChecked(i, false);
        }

        ArrayList<Integer> copyThese = new ArrayList<>();
        for(int i = 0; i < mSelectedDocuments.size(); i++)
            copyThese.add(mSelectedDocuments.keyAt(i));

        // The map is rebuilt by the check callback as each saved position is checked again.
        mSelectedDocuments.clear();

        //Put the selected documents back in the list
        for (int listIndex : copyThese)
            mListView.setItemChecked(listIndex, true);

        // The retained selection is now restored, so later action modes clear it as usual.
        mTemporarilyRetainList = false;
    }

    protected void deletionConfirmed(){
        removeDocs();
    }

    protected void deletionCancelled(){
        resetSelectedDocuments();
    }

    /**
     * Subclass hooks: whether rows show a drag handle, how the order is stored after a drop, how
     * the selected documents are removed after confirmation, and which observer the adapter
     * registers. The adapter constructor calls getDataSetObserver while onCreateView runs, so that
     * observer must be ready by then.
     */
    protected abstract boolean getDragEnabled();

    protected abstract void orderDocuments();

    protected abstract void removeDocs();

    protected abstract DataSetObserver getDataSetObserver();

    /**
     * On a cache hit only this row is refreshed. On a miss, every document without a cache entry
     * is queued and one LoadImageTask is started, sized to this row's image view. Nothing starts
     * while that view has zero width or height, which also keeps the task's constructor from
     * rejecting a zero dimension.
     */
    protected void refreshImageCache(DocumentsFragment<T>.DocumentListItemView cell){
        Tuple<Bitmap, String> tuple = mImageDocumentCache.get(cell.getDocument());
        if (tuple != null) {
            cell.refresh();
        } else {
            LinkedBlockingQueue<Document> workQueue = new LinkedBlockingQueue<>();
            for(Document doc: mDocuments) {
                Tuple<Bitmap, String> img = mImageDocumentCache.get(doc);
                if (img == null) workQueue.add(doc);
            }

            // Example: an image view of 120 by 96 pixels gives the task a target dimension of 96.
            if (!workQueue.isEmpty() && cell.getImageWidth() > 0 && cell.getImageHeight() > 0) {
                mLoadTask = new LoadImageTask(getActivity(), workQueue, cell.getImageWidth(), cell.getImageHeight(), cell);
                mLoadTask.execute();
            }
        }
    }

    /**
     * Base adapter that reads mDocuments by position. getView fills its single row type, and the
     * anonymous subclass in onCreateView supplies drop.
     */
    abstract class DocumentListAdapter extends BaseAdapter implements DragSortListView.DropListener{

        protected static final int VIEW_TYPE_ITEM = 0;
        protected static final int VIEW_TYPE_COUNT = 1;

        /**
         * Registers the subclass's observer as soon as the adapter is built.
         */
        public DocumentListAdapter() {
            this.registerDataSetObserver(getDataSetObserver());
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            return mDocuments.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_ITEM;
        }

        @Override
        public Object getItem(int position) {
            return mDocuments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from each document's hashCode, and hasStableIds tells the list that
            // these ids follow the document rather than its position.
            return mDocuments.get(position).hashCode();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null for a position outside the checked range. Otherwise it reuses or
            // inflates the two-line row and binds it to the document at that position.
            View view = null;

            if (position <= mDocuments.size() && position >= 0) {
                int viewType = getItemViewType(position);

                switch (viewType) {
                    case VIEW_TYPE_ITEM:
                        // build the view if we need to
                        DocumentsFragment<T>.DocumentListItemView holder = new DocumentsFragment<T>.DocumentListItemView(){
                            @Override
                            public void refresh() {

                            }
                        };
                        // The name shown is cut at its first dot: "report.v2.pdf" shows as
                        // "report", and a name with no dot shows whole.
                        final Document doc = (Document)getItem(position);

                        if (convertView == null) {
                            convertView = getActivity().getLayoutInflater().inflate(R.layout.documents_list_item_twoline, parent, false);

                            holder.name = convertView.findViewById(android.R.id.text1);
                            holder.fileSize = convertView.findViewById(android.R.id.text2);
                            holder.imageView = convertView.findViewById(R.id.buildenv_doccell_image);
                            holder.infoImageView = convertView.findViewById(R.id.document_list_rightside_meta);
                            holder.progressSpinner = convertView.findViewById(R.id.buildenv_doccell_progressspinner);
                            holder.dragHandleViewSurface = convertView.findViewById(R.id.document_list_drag_view_surface);

                            // Storing the holder in the tag lets later calls with this view skip
                            // the view lookups.
                            convertView.setTag(holder);
                        } else {
                            holder = (DocumentsFragment<T>.DocumentListItemView)convertView.getTag();
                        }

                        // in all cases, update the view to match the current document
                        // the name is shown without its extension
                        holder.name.setText(doc.getName().substring(0, (doc.getName().indexOf(".") < 0) ? doc.getName().length() : doc.getName().indexOf(".")));
                        holder.fileSize.setText(Document.describeSize(doc.getDataSize()));
                        holder.imageView.setImageResource(getThumbnailDrawable(doc.getMimeType()));

                        // The host decides what the preview button does. It is hidden in the
                        // library list, opens a preview with the use-document extra set to false
                        // in BuildActivity, and opens a preview without that extra elsewhere. The
                        // listener is set again on every bind, so a recycled row previews its
                        // current document.
                        if (getActivity() instanceof LibraryListActivity){
                            //No preview button in the library list.
                            holder.infoImageView.setVisibility(View.GONE);
                        }else if(getActivity() instanceof BuildActivity) {
                            holder.infoImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), DocumentPreviewActivity.class)
                                            .putExtra(DocumentPreviewActivity.EXTRA_DOCUMENT, doc)
                                            .putExtra(DocumentPreviewActivity.EXTRA_SHOW_USE_DOCUMENT, false)
                                            .putExtra(DocumentPreviewActivity.EXTRA_USER, (Parcelable) ((DSApplication) getActivity().getApplication()).getCurrentUser()));
                                }
                            });
                        } else {
                            holder.infoImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), DocumentPreviewActivity.class)
                                            .putExtra(DocumentPreviewActivity.EXTRA_DOCUMENT, doc)
                                            .putExtra(DocumentPreviewActivity.EXTRA_USER, (Parcelable) ((DSApplication) getActivity().getApplication()).getCurrentUser()));
                                }
                            });
                        }

                        holder.setDocument(doc);

                        // The drag handle appears only when there is more than one document and
                        // the subclass enables dragging.
                        if (mDocuments.size() > 1 && getDragEnabled()) {
                            holder.dragHandleViewSurface.setVisibility(View.VISIBLE);
                        } else {
                            holder.dragHandleViewSurface.setVisibility(View.GONE);
                        }

                        view = convertView;

                        break;
                }
            }

            return view;
        }

        /**
         * Compares the lowercased MIME type, so "Image/PNG" gets the PNG icon. Any type not listed
         * gets the unknown icon.
         */
        protected int getThumbnailDrawable(String mime) {
            switch (mime.toLowerCase()) {
                case "image/jpeg":
                    return R.drawable.ic_doc_jpeg;
                case "image/jpg":
                    return R.drawable.ic_doc_jpg;
                case "application/pdf":
                case "application/x-pdf":
                    return R.drawable.ic_doc_pdf;
                case "image/png":
                    return R.drawable.ic_doc_png;
                case "image/gif":
                    return R.drawable.ic_doc_gif;
                case "text/plain":
                    return R.drawable.ic_doc_txt;
                case "image/bmp":
                case "image/x-ms-bmp":
                case "image/x-windows-bmp":
                    return R.drawable.ic_doc_bmp;
                case "image/tiff":
                    return R.drawable.ic_doc_tiff;
                case "image/tif":
                    return R.drawable.ic_doc_tif;
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    return R.drawable.ic_doc_xlsx;
                case "application/vnd.ms-excel":
                    return R.drawable.ic_doc_xls;
                case "application/vnd.ms-powerpoint":
                    return R.drawable.ic_doc_ppt;
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    return R.drawable.ic_doc_pptx;
                case "text/csv":
                case "application/csv":
                    return R.drawable.ic_doc_csv;
                case "application/msword":
                    return R.drawable.ic_doc_doc;
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    return R.drawable.ic_doc_docx;
                case "text/rtf":
                case "application/rtf":
                    return R.drawable.ic_doc_rtf;
                case "text/html":
                    return R.drawable.ic_doc_html;
                case "text/htm":
                    return R.drawable.ic_doc_htm;
                default:
                    return R.drawable.ic_doc_unknown;
            }
        }

        @Override
        public abstract void drop(int from, int to);
    }

    /**
     * Host callbacks. addDocClicked receives the add-button click after the one-second filter, and
     * canDeleteDoc decides whether a row may stay checked in the action mode.
     */
    public interface IDocument{
        void addDocClicked();
        boolean canDeleteDoc(Document doc);
    }

    /**
     * Row holder. refresh shows a cached thumbnail, the generic icon, or a spinner while a
     * thumbnail load is requested.
     */
    public class DocumentListItemView {

        TextView name;
        TextView fileSize;
        ImageView imageView;
        ImageView infoImageView;
        ImageButton action;
        ProgressBar progressSpinner;
        DragGripView dragHandleViewSurface;

        /**
         * Document set by setDocument. refresh and refreshImageCache look it up in
         * mImageDocumentCache.
         */
        Document m_Document;

        public int getImageWidth() {
            return imageView.getWidth();
        }
        public int getImageHeight() {
            return imageView.getHeight();
        }
        public Document getDocument() {
            return m_Document;
        }
        public void setDocument(Document document) {
            m_Document = document;
            refresh();
        }
        public void refresh() {
            // Only image types other than those starting with image/tiff get a thumbnail; every
            // other type shows the generic icon.
            if (m_Document.getMimeType().startsWith("image/") && !m_Document.getMimeType().startsWith("image/tiff")) {
                Tuple<Bitmap, String> tuple = mImageDocumentCache.get(m_Document);
                if (tuple != null) {
                    // An entry with no bitmap is what LoadImageTask leaves after a failed load, so
                    // the generic icon is shown instead.
                    if (tuple.a == null) {
                        imageView.setImageResource(R.drawable.generic_icon);
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        imageView.setImageBitmap(tuple.a);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    progressSpinner.setVisibility(View.INVISIBLE);
                } else {
                    // With no entry yet, the spinner stands in for the image. refreshImageCache is
                    // posted to this thread's looper instead of being called now, so it runs
                    // later, when the image view may have a measured size.
                    imageView.setVisibility(View.INVISIBLE);
                    progressSpinner.setVisibility(View.VISIBLE);
                    Handler hand = new Handler();
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshImageCache(DocumentListItemView.this);
                        }
                    });
                }
            } else {
                imageView.setImageResource(R.drawable.generic_icon);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setVisibility(View.VISIBLE);
                progressSpinner.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Background loader that works through a shared queue of documents. For each image it stores a
     * downscaled bitmap and a title in mImageDocumentCache, and when done it refreshes the
     * requesting row. addWorkItem can add documents to the queue while the task runs.
     */
    class LoadImageTask extends DSActivityTask<Void, Document, Void> {

        private final static int DEFAULT_TARGET_DIMENSION = 925;

        private DocumentsFragment<T>.DocumentListItemView mCellToNotify;

        /**
         * The smaller side of the requesting row's image view. Images are decoded down toward this
         * size, and a cached bitmap already this large on at least one side is not loaded again.
         */
        private final int mTargetDimension;
        private final BlockingQueue<Document> mWorkItems;

        public LoadImageTask(Activity activity, LinkedBlockingQueue<Document> workQueue,
                             int maxWidth, int maxHeight, DocumentsFragment<T>.DocumentListItemView cell) {
            super((DSActivity)activity);
            mCellToNotify = cell;
            mWorkItems = workQueue;
            mTargetDimension = Math.min(maxWidth, maxHeight);
            if(mTargetDimension == 0)
                throw new IllegalArgumentException("Cannot target a dimension of 0");
        }

        @Override
        protected boolean shouldDisplayProgressDialog() {
            return false;
        }

        @Override
        public boolean shouldRetainAcrossConfigurationChange() { return false; }

        @Override
        protected Void doWork(Void... params) throws Exception {
            // Emptiness is checked before each take. The loop ends when the queue drains or the
            // task is cancelled, so documents added with addWorkItem are handled only while the
            // loop is still running.
            while (!mWorkItems.isEmpty() && !this.isCancelled()) {

                Document doc = null;

                try {
                    doc = mWorkItems.take();
                } catch (InterruptedException e) {
                    // IGNORED.
                }


                try {
                    if ((doc != null) && doc.getMimeType().startsWith("image/")) {
                        Tuple<Bitmap,String> oldTuple = mImageDocumentCache.get(doc);
                        // A title is built only when the document has no cache entry yet.
                        String newTitle = null;
                        if (oldTuple == null) {
                            newTitle = doc.getName() + " (" + Document.describeSize(doc.getDataSize()) + ")";
                        }
                        Bitmap newBitmap = null;
                        // Loads when there is no entry, or when the cached bitmap is smaller than
                        // the target on both sides. With a target of 96, an 80 by 60 bitmap is
                        // loaded again but a 100 by 60 one is not. An entry whose bitmap is null
                        // is never loaded again.
                        if ((oldTuple == null) || ((oldTuple.a != null) && (oldTuple.a.getWidth() < mTargetDimension && oldTuple.a.getHeight() < mTargetDimension))) {
                            byte[] data = loadData(mTargetDimension, doc);
                            // loadData returns JPEG bytes, which are decoded here into the bitmap
                            // that goes into the cache.
                            newBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                        // Stored only when both a title and a bitmap were produced, which happens
                        // only for a document that had no entry.
                        if ((newTitle != null) && (newBitmap != null)) {
                            mImageDocumentCache.put(doc, Tuple.make(newBitmap, newTitle));
                        }
                    }
                } catch (Exception e) {
                    // On any failure the entry keeps or gets a title but loses its bitmap. refresh
                    // then shows the generic icon, and refreshImageCache will not queue the
                    // document again because it now has an entry.
                    DSLog.w(TAG, "Caught exception in BuildEnvelopActivity$LoadImageTask.doWork", e);
                    Tuple<Bitmap,String> elem = mImageDocumentCache.remove(doc);
                    if (elem == null) {
                        String title = doc.getName() + " (" + Document.describeSize(doc.getDataSize()) + ")";
                        elem = Tuple.make(null, title);
                    } else {
                        elem.a = null;
                    }
                    mImageDocumentCache.put(doc, elem);
                }
            }
            return null;
        }

        @Override
        protected void handleException(Exception e) {
            // Shows the exception's message in an error dialog.
            showErrorDialog(e.getMessage(), null);
        }

        @Override
        protected void didWork(Void result) {
            // Clearing mLoadTask lets the next cache miss start a new task. Only the row that
            // started this task is then refreshed.
            mLoadTask = null;
            mCellToNotify.refresh();
        }

        public void addWorkItem(Document doc){
            mWorkItems.add(doc);
        }

        /**
         * Decodes the document's image at reduced size and returns it as JPEG bytes at quality 75.
         * The stream is opened twice, first to read only the dimensions and then to decode.
         */
        private byte[] loadData(int targetDimension, Document doc) throws IOException {
            if(targetDimension <= 0)
                throw new IllegalArgumentException("targetDimension must be larger than 0");
            synchronized (m_ResizeLock) {
                BitmapFactory.Options opts = new BitmapFactory.Options();

                opts.inJustDecodeBounds = true;
                InputStream boundsStream = doc.getDataStream();
                try {
                    BitmapFactory.decodeStream(boundsStream, null, opts);
                } finally {
                    if (boundsStream != null) boundsStream.close();
                }
                opts.inJustDecodeBounds = false;

                double srcWidth = opts.outWidth;
                double srcHeight = opts.outHeight;

                double widthFactor = srcWidth / targetDimension;
                double heightFactor = srcHeight / targetDimension;
                // The sample size is the larger side ratio, rounded. A 4000 by 3000 image with a
                // target of 925 gives ratios 4.32 and 3.24, so the sample size is 4 and the
                // decoded bitmap is about 1000 by 750. A small image rounds to 0 or 1, and the
                // decoder treats both as no subsampling.
                opts.inSampleSize = (int)Math.round(Math.max(widthFactor, heightFactor));
                opts.inJustDecodeBounds = false;
                InputStream dataStream = doc.getDataStream();
                Bitmap bmp;
                try {
                    bmp = BitmapFactory.decodeStream(dataStream, null, opts);
                } finally {
                    if (dataStream != null) dataStream.close();
                }
                // A null bitmap means the stream could not be decoded. The IOException reaches
                // doWork's catch, which records the load as failed in the cache.
                if (bmp == null) {
                    throw new IOException("Unable to load image.");
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                // Only the JPEG bytes leave this method, so the decoded bitmap is recycled once it
                // is compressed.
                bmp.recycle();

                byte[] data = baos.toByteArray();
                baos.close();
                return data;
            }
        }
    }
}
