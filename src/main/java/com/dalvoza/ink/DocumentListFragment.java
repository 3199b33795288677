/*
 * Lists documents in a drag-sortable list, with multi-select deletion through a contextual action
 * bar and image thumbnails decoded in the background. The document list, the position-keyed
 * selection and the isLoading flag live in a DocumentsState view model that the adapter, the
 * selection callbacks and the delete dialogs all read and write. Choosing delete closes the action
 * mode with isLoading set, so the selection survives until the confirmation dialog either calls
 * performDelete or restores the checks. Thumbnails are requested through view holders, decoded by
 * a LoadImageTask into thumbnailCache, and shown on the requesting holder when the task finishes.
 * Subclasses supply the envelope, the data observer, reorder permission and the delete and reorder
 * actions, while the host activity handles adding documents, dimming and editability checks.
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
import android.os.SystemClock;
import android.util.Pair;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsEvent;
import app.analytics.FeatureArea;
import app.envelope.AppLog;
import app.envelope.ViewUtils;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSActivityTask;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.Tuple;
import com.dalvoza.common.DragGripView;
import com.mobeta.android.dslv.DragSortListView;

import text.TextUtil;
import signing.DocumentsState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base fragment for document lists; the value of getInterface is used as a DocumentListHost
 * throughout, and the class itself receives the add-document button click and the results of the
 * confirmation dialogs.
 */
public abstract class DocumentListFragment<T extends DocumentListFragment.DocumentListHost> extends DSFragment<T> implements View.OnClickListener, ConfirmationDialogFragment.ConfirmationListener
{
    /**
     * Callbacks the list needs from its host: starting an add, learning when the contextual action
     * mode opens or closes, dimming around it, and deciding whether a document may be selected for
     * change.
     */
    public interface DocumentListHost
    {
        void onAddDocument();
        void onActionModeChanged(boolean inActionMode);
        void setDimmed(boolean shouldDim);
        boolean isDocumentEditable(Document document);
    }

    public static final String TAG = "t1";
    /**
     * Action-mode phases: START when the mode is created, PREPARE after its first prepare, CHANGED
     * after the first accepted check change, CANCELLED once it is destroyed; the editability guard
     * applies only in PREPARE and CHANGED.
     */
    private static final int STATE_MULTI_CHOICE_START = 1;
    private static final int STATE_MULTI_CHOICE_PREPARE = 2;
    private static final int STATE_MULTI_CHOICE_CHANGED = 3;
    private static final int STATE_MULTI_CHOICE_CANCELLED = 4;
    /**
     * Static, so one lock covers every fragment instance and every task; it serialises the bitmap
     * decoding in decodeScaledJpeg.
     */
    private static final Object LOCK = new Object();

    /**
     * Holds one of the STATE_MULTI_CHOICE_* values; it is 0, which is none of them, until the
     * first action mode is created.
     */
    private int actionModeState;

    protected DragSortListView listView;
    protected View emptyView;
    protected TextView emptyTitle;
    protected TextView emptyLabel;
    protected ImageView emptyImage;
    /**
     * Stored by setDocuments and handed back unchanged by updateDocuments; nothing else in this
     * class reads it.
     */
    protected boolean selectionPreserved;
    /**
     * Per document, a scaled bitmap and a "name (size)" label; a null bitmap marks a document
     * whose decoding failed, so its row shows the generic logo instead of requesting again. It is
     * written from the task's doWork and read from the UI thread.
     */
    protected ConcurrentHashMap<Document, com.dalvoza.common.Tuple<Bitmap, String>> thumbnailCache;

    /**
     * Scoped to this fragment through ViewModelProvider, so documents, the selection map
     * documentsById (keyed by list position, not by document ID) and isLoading outlive
     * configuration changes.
     */
    protected DocumentsState viewModel;

    protected DocumentAdapter adapter;
    /**
     * Most recently started thumbnail task; set back to null when it finishes or when onStop
     * cancels it.
     */
    protected LoadImageTask loadImageTask;
    /**
     * elapsedRealtime of the last accepted add-document click, for the one-second limit in
     * onClick.
     */
    private long lastClickTime;

    public DocumentListFragment(Class clazz)
    {
        super(clazz);
    }

    /**
     * Reverses onCreateActionMode: shows the action bar and offline bar again and tells the host
     * the mode ended. Checks are cleared only when no delete is pending, because
     * onActionItemClicked sets isLoading before finishing the mode, leaving the selection in
     * documentsById for performDelete, or for restoreSelection if the user cancels.
     */
    private void exitActionMode()
    {
        actionModeState = STATE_MULTI_CHOICE_CANCELLED;

        DSActivity activity = (DSActivity) getActivity();

        if(activity != null)
        {
            ActionBar actionBar = activity.getSupportActionBar();

            if(actionBar != null)
            {
                actionBar.show();

                if(activity instanceof DSActivity)
                {
                    activity.toggleOfflineBarEnabled(true);
                }
            }

            // Skipped without a view, since clearCheckedItems works on the list's checked state.
            if(!viewModel.isLoading && getView() != null)
            {
                clearCheckedItems();
            }
        }

        // These sit outside the activity check, so they run even when getActivity() returned null.
        getInterface().onActionModeChanged(false);
        getInterface().setDimmed(false);
    }

    /**
     * Returns the envelope whose documents are listed, or null.
     */
    protected abstract Envelope getEnvelope();

    /**
     * Abstract method to create DataSetObserver for the data to notify the List view
     * about changes done to the items.
     */
    protected abstract DataSetObserver createDataObserver();

    /**
     * Whether the documents can be reordered by dragging.
     */
    protected abstract boolean canReorder();

    /**
     * Called when the order of documents is modified.
     */
    protected abstract void onDocumentsReordered();

    /**
     * Deletes the documents selected by the user.
     */
    protected abstract void performDelete();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(DocumentsState.class);

        // Thumbnails are not kept in the view model, so a recreated fragment starts with an empty
        // cache and decodes images again.
        thumbnailCache = new ConcurrentHashMap<>();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_document_list_container, container, false);
        emptyView = view.findViewById(android.R.id.empty);
        emptyTitle = view.findViewById(R.id.empty_document_list_title);
        emptyLabel = view.findViewById(R.id.empty_document_list_label);
        listView = view.findViewById(android.R.id.list);
        emptyImage = view.findViewById(R.id.empty_document_list_image);

        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // The adapter registers the subclass's data observer in its constructor, so
        // createDataObserver must be usable by the time onCreateView runs.
        adapter = new ReorderingAdapter(this);

        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

        // Multi-select with a contextual action bar is set up for every host except
        // LibraryListActivity, whose list keeps the default choice mode.
        if (!(getActivity() instanceof LibraryListActivity))
        {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
            {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu)
                {
                    // Only the first prepare after creation moves START to PREPARE; later prepares
                    // leave PREPARE or CHANGED as they are.
                    if(actionModeState == STATE_MULTI_CHOICE_START)
                    {
                        actionModeState = STATE_MULTI_CHOICE_PREPARE;
                    }

                    // The title counts entries in documentsById, so rejected checks are not
                    // counted; with three selected it shows the plural string formatted with 3.
                    int checkedCount = viewModel.documentsById.size();
                    if(checkedCount == 1)
                    {
                        mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                    }
                    else
                    {
                        mode.setTitle(String.format(
                                getString(R.string.ManageDocuments_list_cab_selected_multiple),
                                checkedCount));
                    }

                    return true;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu)
                {
                    actionModeState = STATE_MULTI_CHOICE_START;
                    // A new mode starts with no pending delete, so exitActionMode will clear the
                    // checks unless delete is chosen.
                    viewModel.isLoading = false;
                    mode.getMenuInflater().inflate(R.menu.documents_list_cab, menu);

                    // Cast without a null check, so this requires the fragment to be attached to a
                    // DSActivity when the mode starts.
                    final DSActivity activity = ((DSActivity)getActivity());

                    final ActionBar actionBar = activity.getSupportActionBar();

                    if(actionBar != null)
                    {
                        actionBar.hide();

                        if(getActivity() instanceof DSActivity)
                        {
                            activity.toggleOfflineBarEnabled(false);
                        }
                    }

                    // exitActionMode reverses both of these host calls.
                    getInterface().onActionModeChanged(true);
                    getInterface().setDimmed(true);

                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item)
                {
                    boolean result = false;

                    if (item.getItemId() == R.id.documents_list_cab_delete)
                    {
                        // Set before mode.finish so exitActionMode keeps the selection for the
                        // dialog; restoreSelection resets it if the user cancels.
                        viewModel.isLoading = true;
                        Envelope envelope = DocumentListFragment.this.getEnvelope();

                        // When the envelope is in correction status and some recipient tab points
                        // at a selected document, a dialog using the strings about deleting fields
                        // is shown, worded for one or several documents; every other case,
                        // including a null envelope, gets the default confirmation.
                        if (envelope != null
                                && envelope.getStatus() == Envelope.Status.CORRECT
                                && envelopeReferencesSelection(envelope))
                        {
                            int count = viewModel.documentsById.size();

                            if (count == 1)
                            {
                                showDeleteDialog(
                                        "deleteDocumentConfirmation",
                                        R.string.Correct_Delete_Fields_Document,
                                        R.string.Correct_Delete_Fields_Document_Message,
                                        R.string.Correct_Delete_Document,
                                        android.R.string.cancel);
                            }
                            else
                            {
                                showDeleteDialog(
                                        "deleteDocumentConfirmation",
                                        R.string.Correct_Delete_Fields_Documents,
                                        R.string.Correct_Delete_Fields_Documents_Message,
                                        R.string.Correct_Delete_Documents,
                                        android.R.string.cancel);
                            }

                        }
                        else
                        {
                            showDeleteDialog("deleteDocumentConfirmation");
                        }

                        // All three dialogs share the tag "deleteDocumentConfirmation", which the
                        // genericConfirmation handlers route to confirmDelete or cancelDelete.
                        mode.finish();
                        result = true;
                    }

                    return result;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode)
                {
                    exitActionMode();
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode mode,
                                                      int position, long id, boolean checked)
                {
                    // Checking a document the host calls non-editable is undone with a toast, but
                    // only in PREPARE or CHANGED; in START, and for any uncheck, the change goes
                    // straight to updateSelection. The cast requires every list item to be a
                    // Document.
                    if(!getInterface().isDocumentEditable(
                            (Document)listView.getItemAtPosition(position))
                            && checked
                            && (actionModeState == STATE_MULTI_CHOICE_PREPARE
                            || actionModeState == STATE_MULTI_CHOICE_CHANGED))
                    {
                        ViewUtils.showResToastWithDuration(
                            DSApplication.getInstance(),
                            R.string.Correct_Document_Not_Editable_Toast,
                            1);

                        // The rejected position never reaches documentsById, so it does not count
                        // toward the title or the zero check below.
                        listView.setItemChecked(position, false);
                    }
                    else
                    {
                        // The first accepted change moves PREPARE to CHANGED; the guard above
                        // treats both alike.
                        if(actionModeState == STATE_MULTI_CHOICE_PREPARE)
                        {
                            actionModeState = STATE_MULTI_CHOICE_CHANGED;
                        }

                        updateSelection(position, checked);
                    }

                    // The selection size decides the mode: 0 finishes it, which runs
                    // exitActionMode through onDestroyActionMode; 1 uses the singular title; more
                    // use the plural string, so four selected shows it formatted with 4.
                    int count = viewModel.documentsById.size();

                    if(count == 0)
                    {
                        // Exit action mode when selection is zero
                        mode.finish();
                    }
                    else if(count == 1)
                    {
                        mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                    }
                    else
                    {
                        mode.setTitle(String.format(
                                DocumentListFragment.this.getString(R.string.ManageDocuments_list_cab_selected_multiple),
                                count));
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Rebuilds the activity's options menu each time the fragment starts.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onStop()
    {
        // cancel(true) is requested and the reference dropped; doWork checks isCancelled before
        // taking each document, so the loop ends after the current one.
        if (loadImageTask != null)
        {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // setDocuments skips its notification while adapter is null, which it is until
        // onCreateView; this notify covers documents set before then.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // Only the add-document button is handled; clicks on any other view are ignored.
        if(v.getId() == R.id.actionbar_add_document)
        {
            //Limit clicks every 1 seconds.
            if(SystemClock.elapsedRealtime() - lastClickTime < 1000)
            {
                return;
            }

            // Updated only for accepted clicks, so the one-second window runs from the last
            // accepted click; elapsedRealtime counts from boot and is unaffected by wall-clock
            // changes. A click 400 ms after an accepted one returns above.
            lastClickTime = SystemClock.elapsedRealtime();

            // The analytics area is Correct when the envelope is in correction status, otherwise
            // Sending, including when there is no envelope.
            DSAnalyticsUtil.getTrackerInstance(getActivity()).track(
                    AnalyticsEvent.Add_Document_Screen,
                    (getEnvelope() != null && getEnvelope().getStatus() == Envelope.Status.CORRECT ? FeatureArea.Correct :
                            FeatureArea.Sending));

            getInterface().onAddDocument();
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag)
    {
        // Back and the negative button both cancel a delete; any other tag falls through to the
        // base class.
        switch(tag)
        {
            case "deleteDocumentConfirmation":
                cancelDelete();
                break;
            default:
                super.genericConfirmationBackPressed(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag)
    {
        switch(tag)
        {
            case "deleteDocumentConfirmation":
                cancelDelete();
                break;
            default:
                super.genericConfirmationNegativeAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag)
    {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationPositiveAction(String tag)
    {
        switch(tag)
        {
            case "deleteDocumentConfirmation":
                // The positive button hands off to performDelete, which can still read the
                // selection held in documentsById because isLoading kept it from being cleared.
                confirmDelete();
                break;
            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    protected void cancelDelete()
    {
        //If the selection was cleared previously, we need to restore the selection.
        restoreSelection();
    }

    protected void confirmDelete()
    {
        performDelete();
    }

    /**
     * Undoes a cancelled delete: exitActionMode left documentsById holding the selected positions,
     * and these are checked in the list again.
     */
    private void restoreSelection()
    {
        for (int i = 0; i < viewModel.documents.size(); i++)
        {
            listView.setItemChecked(i, false);
        }

        // Positions are copied out because the map is cleared before they are checked again.
        List<Integer> documentIds = new ArrayList<>();

        for (int i = 0; i < viewModel.documentsById.size(); i++)
        {
            documentIds.add(viewModel.documentsById.keyAt(i));
        }

        viewModel.documentsById.clear();

        for (int id : documentIds)
        {
            listView.setItemChecked(id, true);
        }

        // Ends the pending delete, so the next exitActionMode clears the checks.
        viewModel.isLoading = false;
    }

    /**
     * Keeps documentsById in step with the list's checks: a check stores the document at that
     * position under the position, an uncheck removes the position.
     */
    protected void updateSelection(int position, boolean checked)
    {
        if (checked)
        {
            final Document document = (Document) listView.getItemAtPosition(position);
            viewModel.documentsById.put(position, document);
        }
        else
        {
            viewModel.documentsById.remove(position);
        }
    }

    /**
     * Unchecks positions 0 through documents.size() - 1 and empties the selection map;
     * exitActionMode calls it when no delete is pending.
     */
    protected void clearCheckedItems()
    {
        for (int i = 0; i < viewModel.documents.size(); i++)
        {
            listView.setItemChecked(i, false);
        }

        viewModel.documentsById.clear();
    }

    /**
     * Replaces the listed documents, keeping the current selection flag.
     */
    public void updateDocuments(List<? extends Document> documents)
    {
        setDocuments(documents, selectionPreserved);
    }

    /**
     * Shows a cached thumbnail at once; otherwise queues every document absent from the cache, not
     * only this holder's, so one task fills the cache for the whole list. No task starts while the
     * thumbnail view has a width or height of 0.
     */
    protected void loadThumbnail(DocumentViewHolder holder)
    {
        final Document document = holder.getDocument();

        if (thumbnailCache.get(document) != null)
        {
            holder.showThumbnail();
        }
        else
        {
            final LinkedBlockingQueue<Document> queue = new LinkedBlockingQueue<>();

            // Non-image documents are queued too; doWork skips them without a cache entry, so each
            // call queues them again.
            for (Document doc : viewModel.documents)
            {
                if (thumbnailCache.get(doc) == null)
                {
                    queue.add(doc);
                }
            }

            if (!queue.isEmpty() && holder.getThumbnailWidth() > 0 && holder.getThumbnailHeight() > 0)
            {
                // The target is the smaller laid-out side, and the new task replaces whatever
                // reference loadImageTask held.
                loadImageTask = new LoadImageTask(getActivity(), queue, holder.getThumbnailWidth(),
                        holder.getThumbnailHeight(), holder);
                loadImageTask.execute();
            }
        }
    }

    /**
     * Drains a queue of documents in the background, decoding each image into a scaled bitmap
     * stored in thumbnailCache, then refreshes the holder that asked. It shows no progress dialog
     * and is not retained across configuration changes.
     */
    class LoadImageTask extends DSActivityTask<Void, Document, Void>
    {
        private final DocumentViewHolder holder;
        private final BlockingQueue<Document> queue;
        private final int targetDimension;

        LoadImageTask(Activity activity, BlockingQueue<Document> queue, int maxWidth,
                      int maxHeight, DocumentViewHolder holder)
        {
            super((DSActivity)activity);

            this.holder = holder;
            this.queue = queue;

            // Square bound from the smaller side: a 120 by 80 view gives 80.
            targetDimension = Math.min(maxWidth, maxHeight);

            if (targetDimension == 0)
            {
                throw new IllegalArgumentException("Cannot target a dimension of 0");
            }
        }

        @Override
        protected boolean shouldDisplayProgressDialog()
        {
            return false;
        }

        @Override
        public boolean shouldRetainAcrossConfigurationChange()
        {
            return false;
        }

        @Override
        protected void didWork(Void result)
        {
            // Clears the field and refreshes only the holder that started the task.
            loadImageTask = null;
            holder.showThumbnail();
        }

        /**
         * Decodes in two passes under LOCK: the first reads only the bounds, the second decodes
         * with a sample size, then the bitmap is re-encoded as JPEG at quality 75. The stream is
         * opened twice because the bounds pass reads through the first one.
         */
        private byte[] decodeScaledJpeg(int targetWidth, Document document) throws Exception
        {
            if (targetWidth <= 0)
            {
                throw new IllegalArgumentException("targetDimension must be larger than 0");
            }

            byte[] scaledBytes = null;
            synchronized (LOCK)
            {
                final BitmapFactory.Options options = new BitmapFactory.Options();

                options.inJustDecodeBounds = true;
                try (InputStream boundsStream = document.getDataStream())
                {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                }
                options.inJustDecodeBounds = false;

                final double originalWidth = options.outWidth;
                final double originalHeight = options.outHeight;

                final double widthRatio = originalWidth / targetWidth;
                final double heightRatio = originalHeight / targetWidth;

                // The sample size comes from the larger of the two ratios: 2000 by 1000 with a
                // target of 200 gives ratios 10 and 5, so 10, which BitmapFactory rounds down to
                // the power of two 8, giving about 250 by 125. Images smaller than the target
                // round to 0 or 1, both meaning no subsampling.
                options.inSampleSize = (int)Math.round(Math.max(widthRatio, heightRatio));
                options.inJustDecodeBounds = false;

                final Bitmap scaledBitmap;
                try (InputStream imageStream = document.getDataStream())
                {
                    scaledBitmap = BitmapFactory.decodeStream(imageStream, null, options);
                }

                if (scaledBitmap == null)
                {
                    throw new IOException("Unable to load image.");
                }

                final ByteArrayOutputStream scaledOutputStream = new ByteArrayOutputStream();
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, scaledOutputStream);
                // Recycled once encoded; doWork decodes its own bitmap from the returned bytes.
                scaledBitmap.recycle();
                scaledBytes = scaledOutputStream.toByteArray();
                scaledOutputStream.close();
            }
            return scaledBytes;
        }

        @Override
        protected Void doWork(Void... params)
        {
            // Runs until the queue is empty or the task is cancelled; take does not wait, since
            // this loop is the queue's only consumer and checks for emptiness first.
            while (!queue.isEmpty())
            {
                if (isCancelled())
                {
                    break;
                }

                Document document = null;

                try
                {
                    document = queue.take();
                }
                catch (InterruptedException e)
                {
                    // An interrupted take leaves no document to process
                }

                try
                {
                    String label = null;
                    final Bitmap scaledBitmap;
                    final com.dalvoza.common.Tuple<Bitmap, String> assoc;

                    // A null document, left by an interrupted take, and non-image documents are
                    // skipped without a cache entry.
                    if (document == null || !document.getMimeType().startsWith("image/"))
                    {
                        continue;
                    }

                    // The label is built only when the document has no entry yet.
                    assoc = thumbnailCache.get(document);
                    if (assoc == null)
                    {
                        label = document.getName() + " ("
                                + Document.describeSize(document.getDataSize()) + ")";
                    }

                    // An entry whose bitmap is null, or already at least targetDimension on either
                    // side, is not decoded again; otherwise the image is decoded, for example an
                    // entry 60 by 50 against a target of 80.
                    if (assoc != null && (assoc.a == null ||
                            assoc.a.getWidth() >= targetDimension || assoc.a.getHeight() >= targetDimension))
                    {
                        scaledBitmap = null;
                    }
                    else
                    {
                        final byte[] scaledThumbnail = decodeScaledJpeg(
                                targetDimension,
                                document);
                        scaledBitmap = BitmapFactory.decodeByteArray(
                                scaledThumbnail, 0, scaledThumbnail.length);
                    }

                    // The pair is stored only for a document with no earlier entry, since label is
                    // set only then.
                    if (label != null && scaledBitmap != null)
                    {
                        thumbnailCache.put(document, com.dalvoza.common.Tuple.make(scaledBitmap, label));
                    }
                }
                catch (Exception e)
                {
                    // On any failure the document gets an entry with a null bitmap, keeping an
                    // existing label or building "name (size)", so showThumbnail shows the generic
                    // logo rather than requesting it again.
                    AppLog.logWarnThrowable(101, TAG, "Caught exception in BuildEnvelopActivity$LoadImageTask.doWork", e);
                    Tuple<Bitmap, String> assoc = thumbnailCache.remove(document);

                    if (assoc == null)
                    {
                        assoc = com.dalvoza.common.Tuple.make(
                                null,
                                document.getName() + " ("
                                        + Document.describeSize(document.getDataSize()) + ")");
                    }
                    else
                    {
                        assoc.a = null;
                    }

                    thumbnailCache.put(document, assoc);
                }
            }

            return null;
        }

        @Override
        protected void handleException(Exception e)
        {
            // Shows the exception message in an error dialog; failures inside the per-document try
            // in doWork are caught there and do not reach this method.
            showErrorDialog(e.getMessage(), null);
        }
    }

    /**
     * Holds one row's views and its document; getView stores it in the row's tag so a recycled row
     * reuses it.
     */
    public class DocumentViewHolder
    {
        ImageView metaIcon;
        ImageView thumbnail;
        TextView sizeText;
        TextView nameText;
        ProgressBar progressBar;
        Document document;
        DragGripView gripView;

        private void requestThumbnail()
        {
            loadThumbnail(this);
        }

        public Document getDocument()
        {
            return document;
        }

        /**
         * Both sizes are those of the laid-out view and are 0 before its first layout.
         */
        public int getThumbnailHeight()
        {
            return thumbnail.getHeight();
        }

        public int getThumbnailWidth()
        {
            return thumbnail.getWidth();
        }

        /**
         * Only non-TIFF images get real thumbnails; other types, TIFF included, show the generic
         * logo centred. For images, a cached pair shows its bitmap scaled to fit, or the logo when
         * the bitmap is null, and no entry shows the spinner and posts a request.
         */
        public void showThumbnail()
        {
            if(document.getMimeType().startsWith("image/") && !document.getMimeType().startsWith("image/tiff"))
            {
                final com.dalvoza.common.Tuple<Bitmap, String> assoc = thumbnailCache.get(document);

                if (assoc != null)
                {
                    if(assoc.a == null)
                    {
                        thumbnail.setImageResource(R.drawable.ic_doc_logo);
                        thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    else
                    {
                        thumbnail.setImageBitmap(assoc.a);
                        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    thumbnail.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                else
                {
                    thumbnail.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The request is posted to this thread's looper rather than run during
                    // binding, so it happens after the current message and loadThumbnail reads the
                    // thumbnail size at that later point.
                    new Handler().post(() -> requestThumbnail());
                }
            }
            else
            {
                thumbnail.setImageResource(R.drawable.ic_doc_logo);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                thumbnail.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The document is stored first because showThumbnail reads it.
         */
        public void bind(Document document)
        {
            this.document = document;
            showThumbnail();
        }
    }

    /**
     * Adapter which will define the main layout of each list view item.
     */
    abstract class DocumentAdapter extends BaseAdapter implements DragSortListView.DropListener
    {
        /**
         * The subclass's observer is registered as the adapter is built, so it hears every
         * notifyDataSetChanged from setDocuments, drop and the lifecycle refreshes.
         */
        DocumentAdapter()
        {
            registerDataSetObserver(createDataObserver());
        }

        /**
         * Maps a MIME type, case-insensitively, to a pair of drawable id and content-description
         * string id; null and unrecognised types share the default pair.
         */
        protected Pair<Integer, Integer> getThumbnailResources(String mimeTYpe)
        {
            if (mimeTYpe == null)
            {
                return new Pair<>(2131231391,
                        R.string.Common_ContentDescription_DocumentThumbnail);
            }

            switch (mimeTYpe.toLowerCase())
            {
                case "application/pdf":
                case "application/x-pdf":
                    return new Pair<>(R.drawable.ic_pdf,
                            R.string.Common_ContentDescription_DocumentThumbnail_PDF);
                case "text/csv":
                case "application/csv":
                    return new Pair<>(R.drawable.ic_csv,
                            R.string.Common_ContentDescription_DocumentThumbnail_CSV);
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    return new Pair<>(R.drawable.ic_doc,
                        R.string.Common_ContentDescription_DocumentThumbnail_DOC);

                case "application/vnd.ms-powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    return new Pair<>(R.drawable.ic_ppt,
                        R.string.Common_ContentDescription_DocumentThumbnail_PPT);

                case "application/vnd.ms-excel":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    return new Pair<>(R.drawable.ic_xls,
                        R.string.Common_ContentDescription_DocumentThumbnail_XLS);

                case "text/plain":
                    return new Pair<>(R.drawable.ic_txt,
                        R.string.Common_ContentDescription_DocumentThumbnail_TXT);

                case "image/jpg":
                case "image/jpeg":
                case "image/png":
                    return new Pair<>(R.drawable.ic_img,
                        R.string.Common_ContentDescription_DocumentThumbnail_Image);

                case "image/bmp":
                case "image/x-windows-bmp":
                case "image/x-ms-bmp":
                    return new Pair<>(R.drawable.ic_bmp,
                        R.string.Common_ContentDescription_DocumentThumbnail_BMP);

                case "image/gif":
                    return new Pair<>(R.drawable.ic_gif,
                        R.string.Common_ContentDescription_DocumentThumbnail_GIF);

                case "image/tif":
                    return new Pair<>(R.drawable.ic_tif,
                        R.string.Common_ContentDescription_DocumentThumbnail_TIF);

                case "image/tiff":
                    return new Pair<>(R.drawable.ic_tiff,
                        R.string.Common_ContentDescription_DocumentThumbnail_TIFF);

                case "text/rtf":
                case "application/rtf":
                    return new Pair<>(R.drawable.ic_rtf,
                        R.string.Common_ContentDescription_DocumentThumbnail_RTF);

                case "text/htm":
                    return new Pair<>(R.drawable.ic_htm,
                        R.string.Common_ContentDescription_DocumentThumbnail_HTM);

                case "text/html":
                    return new Pair<>(R.drawable.ic_html,
                        R.string.Common_ContentDescription_DocumentThumbnail_HTML);

                default:
                    return new Pair<>(2131231391,
                        R.string.Common_ContentDescription_DocumentThumbnail);
            }
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return true;
        }

        @Override
        public int getCount()
        {
            return viewModel.documents.size();
        }

        @Override
        public Object getItem(int position)
        {
            return viewModel.documents.get(position);
        }

        /**
         * Ids come from each document's hashCode, so an id follows its document when drop moves
         * it.
         */
        @Override
        public long getItemId(int position)
        {
            return viewModel.documents.get(position).hashCode();
        }

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Out-of-range positions return null instead of a view.
            if(position > viewModel.documents.size() || position < 0)
            {
                return null;
            }

            View view = convertView;

            if(getItemViewType(position) != 0)
            {
                return null;
            }

            // The holder built here overrides showThumbnail with an empty body, and recycled rows
            // reuse it from the view's tag, so bind in getView stores the document without
            // changing the thumbnail or spinner.
            DocumentViewHolder holder = new DocumentViewHolder() {
                @Override
                public void showThumbnail() {

                }
            };

            final Document document = (Document) getItem(position);

            if(view == null)
            {
                view = getActivity().getLayoutInflater().inflate(R.layout.documents_list_item_twoline,
                        parent, false);

                holder.nameText = view.findViewById(android.R.id.text1);
                holder.sizeText = view.findViewById(android.R.id.text2);
                holder.thumbnail = view.findViewById(R.id.buildenv_doccell_image);
                holder.metaIcon = view.findViewById(R.id.document_list_rightside_meta);
                holder.progressBar =
                    view.findViewById(R.id.buildenv_doccell_progressspinner);
                holder.gripView = view.findViewById(R.id.document_list_drag_view_surface);

                view.setTag(holder);
            }
            else
            {
                holder = (DocumentViewHolder) view.getTag();
            }

            holder.nameText.setText(TextUtil.formatForDisplay(document.getName()));
            holder.sizeText.setText(Document.describeSize(document.getDataSize()));
            // The type icon and its spoken description are set on every bind, since a recycled row
            // may still show another document's.
            holder.thumbnail.setImageResource(getThumbnailResources(document.getMimeType()).first);
            holder.thumbnail.setContentDescription(getString(getThumbnailResources(document.getMimeType()).second));

            // The right-side icon depends on the host: hidden in LibraryListActivity; in
            // BuildActivity it opens a preview with showUseDocumentExtra set to false; elsewhere a
            // preview with only the document. Listeners are set again on each bind so they capture
            // this row's document, not a recycled row's.
            if (getActivity() instanceof LibraryListActivity)
            {
                holder.metaIcon.setVisibility(View.GONE);
            }
            else if (getActivity() instanceof BuildActivity)
            {
                holder.metaIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        startActivity(
                                new Intent(getActivity(), DocumentPreviewActivity.class)
                                        .putExtra(DocumentPreviewActivity.templateExtra,
                                                document)
                                        .putExtra(DocumentPreviewActivity.showUseDocumentExtra,
                                                false));
                    }
                });
            }
            else
            {
                holder.metaIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        startActivity(
                                new Intent(getActivity(), DocumentPreviewActivity.class)
                                        .putExtra(DocumentPreviewActivity.templateExtra,
                                                document));
                    }
                });
            }

            holder.bind(document);

            // Only make the grip visible if there is something to rearrange...
            if (viewModel.documents.size() > 1 && canReorder())
            {
                holder.gripView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.gripView.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return true;
        }
    }

    /**
     * True when any tab of any recipient points at the ID of any selected document; the work grows
     * with recipients times tabs times selected documents, and an envelope with no recipients
     * gives false.
     */
    private boolean envelopeReferencesSelection(Envelope envelope)
    {
        List<? extends Recipient> recipients = envelope.getRecipients();

        for (Recipient recipient : recipients)
        {
            for (Tab tab: recipient.getTabs())
            {
                int size = viewModel.documentsById.size();

                for (int i = 0; i < size; i++)
                {
                    Document document = viewModel.documentsById.valueAt(i);

                    if (tab.getDocumentId() == document.getID())
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Replaces the contents of the view model's list in place, so the adapter keeps reading the
     * same list object. Before onCreate the view model is null and only the flag is stored; before
     * onCreateView the adapter is null and the list changes without a notify, which onViewCreated
     * covers.
     */
    private void setDocuments(List<? extends Document> documents, boolean transferSelection)
    {
        this.selectionPreserved = transferSelection;

        if (this.viewModel != null)
        {
            this.viewModel.documents.clear();
            this.viewModel.documents.addAll(documents);

            if (this.adapter != null)
            {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
