/*
 * Shows the current user's document library as a list and lets the user add, open, preview and
 * remove documents. onCreate restarts a loader for the stored library when the list is empty and a
 * user is signed in. The loader result goes through updateList, which replaces the list,
 * recomputes mMaxDocId and then calls loadFromIntent. loadFromIntent either adds documents carried
 * by an Intent argument or clears temp files. docAdded appends a document with the next ID and
 * writes the whole list back synchronously. removeDocs deletes the selection from storage first
 * and from the list only afterwards. Hosted by LibraryListActivity, the fragment acts as a picker:
 * a tap returns the document as the activity result, and the add and info buttons are hidden.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.forklift.ChainResult;

import java.util.ArrayList;
import java.util.List;

/**
 * displays the list of documents in the library
 *
 */
public class LibraryDocumentsFragment extends DocumentsFragment<LibraryDocumentsFragment.ILibraryDocument> {
    public static final String TAG = LibraryDocumentsFragment.class.getSimpleName();
    /**
     * Loader id; restartLoader with the same id discards any load still running for it.
     */
    private static final int LOADER_LIBRARY = 1;
    /**
     * Argument key for a boolean that loadFromIntent reads only when no Intent argument is
     * present.
     */
    private static final String STATE_DELETE_TEMP_FILES = TAG + ".deleteTempFiles";

    /**
     * Without arguments, loadFromIntent neither adds documents nor clears temp files.
     */
    static LibraryDocumentsFragment newInstance() {
        return new LibraryDocumentsFragment();
    }

    static LibraryDocumentsFragment newInstance(boolean deleteTempFiles) {
        LibraryDocumentsFragment fragment = new LibraryDocumentsFragment();
        Bundle b = new Bundle();
        b.putBoolean(STATE_DELETE_TEMP_FILES, deleteTempFiles);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The whole Intent is kept and read by addDocument only after the library has loaded, so the
     * added documents get IDs above the stored ones.
     */
    static LibraryDocumentsFragment newInstance(Intent i) {
        LibraryDocumentsFragment ldf = new LibraryDocumentsFragment();
        Bundle b = new Bundle();
        b.putParcelable(Intent.EXTRA_INTENT, i);
        ldf.setArguments(b);
        return ldf;
    }

    /**
     * Holds the maximum document ID. When a document is being added to the library, it's assigned
     * a unique ID. To guarantee uniqueness, new documents are assigned doc ID = ++mMaxDocId.
     */
    private int mMaxDocId;

    public interface ILibraryDocument extends DocumentsFragment.IDocument{}

    public LibraryDocumentsFragment() {
        super(ILibraryDocument.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts only when mDocuments exists, is empty and a user is signed in; otherwise
        // neither updateList nor loadFromIntent runs from here.
        if (mDocuments != null && mDocuments.isEmpty() && ((DSApplication)getActivity().getApplication()).getCurrentUser() != null) {
            getLibraryList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        DSActivity dsa = (DSActivity)getActivity();
        ActionBar ab = dsa.getSupportActionBar();
        // The title and hamburger indicator apply only when HomeActivity hosts the fragment and
        // has an action bar.
        if (dsa instanceof HomeActivity && ab != null) {
            ab.setTitle(R.string.General_Library);
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_hamburger);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DSActivity dsa = (DSActivity)getActivity();
        ActionBar ab = dsa.getSupportActionBar();
        if (dsa instanceof HomeActivity && ab != null) {
            // The title is set again on every resume as well as when the menu is built.
            ab.setTitle(R.string.General_Library);
        }
    }

    public void addDocument(Intent intent) {
        // Returning early keeps the toasts and analytics below from running against a missing or
        // finishing activity.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        ArrayList<Document> docs = null;
        // Clear the action so it doesn't run again by accident.
        if (intent.getAction() != null) {
            intent.setAction(null);
            // The extra is read only while the action is set, so a second call with the same
            // Intent adds nothing.
            docs = intent.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document");
        }
        if (docs != null) {
            int docCount = 0;
            for (Document doc : docs) {
                docAdded(doc);
                ++docCount;
            }
            // One document gives a toast naming it; three give a toast with the count 3; none
            // gives no toast.
            if (docCount == 1) {
                Toast.makeText(getActivity(), getString(R.string.Library_AddedXToLibrary, docs.get(0).getName()), Toast.LENGTH_SHORT).show();
            } else if (docCount > 1) {
                Toast.makeText(getActivity(), getString(R.string.Library_AddedXDocumentsToLibrary, docCount), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getLibraryList() {
        //get the existing documents
        getLoaderManager().restartLoader(LOADER_LIBRARY, null, new DocumentManager.GetLibraryDocuments(((DSApplication)getActivity().getApplication()).getCurrentUser()) {
            @Override
            public void onLoadFinished(Loader<ChainResult<List<? extends Document>>> loader, ChainResult<List<? extends Document>> result) {
                try {
                    // Copies the wildcard-typed result into a List<Document> for updateList.
                    updateList(new ArrayList<Document>(result.get()));
                } catch (ChainLoaderException e) {
                    Toast.makeText(LibraryDocumentsFragment.this.getActivity().getApplicationContext(), "Trouble loading Library", Toast.LENGTH_LONG).show();
                    // After a failed load, Intent documents are still added, but mMaxDocId keeps
                    // its previous value, which starts at 0.
                    loadFromIntent();
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            //the add button is hidden when the library is only used to pick a document
            if (!(getActivity() instanceof LibraryListActivity)) {
                // Clicks on the add button go to this fragment's own click handler.
                v.findViewById(R.id.actionbar_add_document).setOnClickListener(this);
            } else {
                v.findViewById(R.id.actionbar_add_document).setVisibility(View.GONE);
            }
            mEmptyDocumentListImage.setImageDrawable(getResources().getDrawable(R.drawable.document_blank));
            mEmptyTextLabel.setText(getString(R.string.Library_documents_empty_v2));
        }
        // A tap builds a Document from the row. A picker host receives it with RESULT_OK and
        // finishes; other hosts start BuildEnvelopeActivity with ACTION_ADD_DOCUMENT. Any
        // exception in these steps shows the failed-to-add toast.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Document doc = DocumentFactory.buildDocument(mDocuments.get(position));
                    DSAnalyticsUtil.getTrackerInstance(getActivity())
                        .sendEvent("library",
                                   "add_doc_to_BEA",
                                   null,
                                   null);
                    final Intent i = new Intent(getActivity().getApplicationContext(), BuildEnvelopeActivity.class);
                    i.setAction(LoadDocActivity.ACTION_ADD_DOCUMENT);
                    i.putExtra("com.dalvoza.ink.DSApplication.document", doc);
                    DSActivity dsAct = (DSActivity) getActivity();
                    if (dsAct instanceof LibraryListActivity){
                        dsAct.setResult(DSActivity.RESULT_OK, i);
                        dsAct.finish();
                    }
                    else {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Library_failed_to_add_document), Toast.LENGTH_LONG).show();
                }
            }
        });
        mAdapter = new DocumentListAdapter() {
            @Override
            public void drop(int from, int to) {}
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final int listSize = mDocuments.size();
                if (position > listSize || position < 0) // If we don't have a valid position, we're done
                    return null;
                // Only view type 0 produces a row; any other type returns null.
                switch (this.getItemViewType(position)) {
                    case 0:
                        final DocumentListItemView holder;
                        final Document doc;
                        doc = (Document) getItem(position);

                        // Recycled rows reuse the holder stored in the view tag, so the
                        // findViewById lookups run only when a row is first inflated.
                        if (convertView == null) {
                            holder = new DocumentListItemView() {
                                @Override
                                public void refresh() {}
                            };
                            convertView = getActivity().getLayoutInflater()
                                    .inflate(R.layout.documents_list_item_twoline, parent, false);
                            holder.name = convertView.findViewById(android.R.id.text1);
                            holder.fileSize = convertView.findViewById(android.R.id.text2);
                            holder.imageView = convertView.findViewById(R.id.buildenv_doccell_image);
                            holder.infoImageView = convertView.findViewById(R.id.document_list_rightside_meta);
                            holder.progressSpinner = convertView.findViewById(R.id.buildenv_doccell_progressspinner);

                            convertView.setTag(holder);
                        } else {
                            holder = (DocumentListItemView)convertView.getTag();
                        }

                        // Shows the name up to its first dot: "report.v2.pdf" becomes "report",
                        // and a name with no dot is shown whole.
                        holder.name.setText(doc.getName().substring(0, (!doc.getName().contains(".")) ? doc.getName().length() : doc.getName().indexOf(".")));
                        holder.fileSize.setText(Document.describeSize(doc.getDataSize()));
                        holder.imageView.setImageResource(getThumbnailDrawable(doc.getMimeType()));
                        if (!(getActivity() instanceof LibraryListActivity)) {
                            // The listener is attached again on each bind, so it always opens the
                            // preview for the row's current position, passing the current user
                            // along with the document.
                            holder.infoImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Document doc = DocumentFactory.buildDocument(mDocuments.get(position));
                                        Intent detailsIntent = new Intent(getActivity(), DocumentPreviewActivity.class)
                                                .putExtra(DocumentPreviewActivity.EXTRA_DOCUMENT, doc)
                                                .putExtra(DocumentPreviewActivity.EXTRA_USER,
                                                        (Parcelable) ((DSApplication) getActivity().getApplication()).getCurrentUser());

                                        startActivity(detailsIntent);
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.Library_failed_to_add_document), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            holder.infoImageView.setVisibility(View.GONE);
                        }
                        holder.setDocument(doc);
                        return convertView;
                    default:
                        break;
                }
                return null;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setDragEnabled(false);
        return v;
    }

    @Override
    protected boolean getDragEnabled() {
        return false;
    }

    /**
     * The library keeps append order from docAdded, so no reordering is needed.
     */
    @Override
    protected void orderDocuments() {
        //does nothing
    }

    public void docAdded(Document doc) {
        //new documents go on the end of the list
        doc.setOrder(mDocuments.size());
        //set the MAX ID to the next number
        doc.setID(++mMaxDocId);
        mDocuments.add(doc);
        // The list and view change before saving, so the document stays visible even when the save
        // below fails.
        mAdapter.notifyDataSetChanged();

        // Analytics: document added to library:
        DSAnalyticsUtil.getTrackerInstance(getActivity())
                       .sendEvent("library",
                                  "library",
                                  "add_to_library",
                                  (long)mDocuments.size());

        //save this library list in DAO
        try {
            // getSync blocks the calling thread until the whole list, not just the new document,
            // has been written for the current user.
            Forklift.getSync(DataAccessFactory.getFactory().documentManager(true)
                .setLibraryDocuments(((DSApplication) getActivity().getApplication()).getCurrentUser(),
                    mDocuments)).get();
        } catch (ChainLoaderException e) {
            // doc has been added to the local list, but save failed
            Toast.makeText(getActivity().getApplicationContext(), "Trouble saving Library", Toast.LENGTH_LONG).show();
        }
    }

    public void updateList(List<Document> list) {
        mDocuments.clear();
        mDocuments.addAll(list);
        // maintain maximum doc ID when document list is updated externally
        mMaxDocId = getMaxDocId();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Runs only after the list and mMaxDocId are in place, so documents from the Intent are
        // appended to the loaded library.
        loadFromIntent();
    }

    private void loadFromIntent(){
        Intent i = null;
        if (getArguments() != null) {
            i = getArguments().getParcelable(Intent.EXTRA_INTENT);
        }
        // An Intent argument takes precedence; temp files are cleared only when there is no Intent
        // and the flag is true.
        if (i != null) {
            addDocument(i);
        } else if (getArguments() != null && getArguments().getBoolean(STATE_DELETE_TEMP_FILES, false)) {
            ((DSApplication)getActivity().getApplication()).clearTempFiles();
        }
    }

    private int getMaxDocId() {
        // Starts at -1 so an empty list yields -1 and docAdded's pre-increment assigns 0.
        int id = -1;
        for (Document doc : mDocuments) {
            if (doc.getID() > id) {
                id = doc.getID();
            }
        }
        return id;
    }

    @Override
    protected DataSetObserver getDataSetObserver() {
        // Switches between the list and the empty view whenever the adapter data changes, and
        // refreshes the menu so its items can reflect the new count.
        return new DataSetObserver() {
            @Override
            public void onChanged() {
                if (mDocuments.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        };
    }

    @Override
    public void removeDocs() {
        ArrayList<Document> removeThese = new ArrayList<Document>();
        for (int i = 0; i < mSelectedDocuments.size(); i++) {
            // mSelectedDocuments is keyed by list position. All selected documents are collected
            // before anything is removed, so those positions still point to the right entries.
            removeThese.add(mDocuments.get(mSelectedDocuments.keyAt(i)));
        }
        try {
            Forklift.getSync(DataAccessFactory.getFactory().documentManager(true)
                    .deleteLibraryDocuments(((DSApplication)getActivity().getApplication()).getCurrentUser(), removeThese)).get();
        } catch (ChainLoaderException e) {
            Toast.makeText(getActivity().getApplicationContext(), "Trouble removing documents from Library", Toast.LENGTH_LONG).show();
            // On a failed delete, the list and the selection stay unchanged.
            return;
        }
        // The local list is updated only after the stored delete succeeded.
        mDocuments.removeAll(removeThese);
        removeThese.clear();
        clearSelectedDocuments();
        mAdapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();

        // Analytics
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("library", "library", "remove_from_library", (long) mDocuments.size());
    }

    @Override
    protected void deletionConfirmed() {
        super.deletionConfirmed();
        // Analytics
        DSAnalyticsUtil.getTrackerInstance(getActivity())
                       .sendEvent("library",
                                  "library",
                                  "remove_from_library",
                                  (long) mDocuments.size());
    }
}
