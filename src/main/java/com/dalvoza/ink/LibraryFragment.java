/*
 * Runs the Library screen. It loads the signed-in user's Library documents into the view model and
 * shows them in a list with an empty state. An add button extends or shrinks as the list scrolls.
 * A tapped document either goes back to a picking activity or starts the sending flow. Documents
 * passed in an Intent argument are added after each load. Each addition rewrites the stored
 * Library list and is rolled back if the save fails. Deletes remove checked documents from storage
 * before memory, and additions set a flag that makes the next resume reload the list.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.loader.content.Loader;

import app.analytics.AnalyticsEvent;
import app.analytics.FeatureArea;
import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;
import app.ui3.UiUtils;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment contains all the logic associated with viewing documents in the Library.
 */
public class LibraryFragment extends DocumentListFragment<LibraryFragment.LibraryCallbacks>
{
    /**
     * Argument key for the temp-file cleanup flag. handleArguments reads it only when no Intent
     * argument is present.
     */
    private static final String DELETE_TEMP_FILES_ARG = LibraryFragment.class.getSimpleName() + ".deleteTempFiles";
    private ExtendedFloatingActionButton addButton;

    /**
     * Set after documents are added. onResume reloads the Library once and clears it, but only
     * while a user is signed in.
     */
    private boolean needsRefresh;

    public LibraryFragment() {
        super(LibraryCallbacks.class);
    }

    public interface LibraryCallbacks extends DocumentListFragment.DocumentListHost {}

    @Override
    protected boolean canReorder()
    {
        return false;
    }

    /**
     * Returns the highest ID in the list, or -1 when the list is empty. Callers add one, so IDs 2,
     * 7 and 5 give a new ID of 8, and an empty list gives 0.
     */
    private int nextDocumentId()
    {
        int maxId = -1;
        for (Document document : viewModel.documents)
        {
            if (document.getID() > maxId)
            {
                maxId = document.getID();
            }
        }

        return maxId;
    }

    /**
     * Open the selected document from the Library.
     * If the Library was opened for picking a document, the document is returned to the calling activity.
     * Otherwise this starts a new Sending flow with that document.
     */
    private void openDocument(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // Any exception here, whether from building the document, a missing activity or
            // starting the flow, leads to the toast below.
            Document document = DocumentFactory.buildDocument(viewModel.documents.get(position));
            Intent homeIntent = DSUtil.getSendingFlowIntent(getActivity().getApplicationContext());
            homeIntent.setAction(LoadDocActivity.ACTION_ADD_DOCUMENT);
            homeIntent.putExtra("com.dalvoza.ink.DSApplication.document", document);

            DSActivity subClassActivity = (DSActivity) getActivity();

            // When the Library is opened as a picker, the document goes back to the caller as the
            // result instead of starting a new flow.
            if(subClassActivity instanceof LibraryListActivity) {
                subClassActivity.setResult(Activity.RESULT_OK, homeIntent);
                subClassActivity.finish();
            } else {
                startActivity(homeIntent);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(DSApplication.getInstance(),
                    getString(R.string.Library_failed_to_add_document), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If this happens to be created with an Intent extra, handle that here.
     */
    private void handleArguments()
    {

        Intent intent = null;
        if (getArguments() != null)
        {
            intent = getArguments().getParcelable(Intent.EXTRA_INTENT);
        }

        // An Intent argument takes precedence. Temp files are cleared only when there is no intent
        // and the flag is set.
        if (intent != null)
        {
            // This runs after every Library load. addDocumentsFromIntent clears the intent's
            // action, so the same documents are not added again on later reloads.
            addDocumentsFromIntent(intent);
        }
        else if (getArguments() != null)
        {
            // Delete any temp files at this point
            if (getArguments().getBoolean(DELETE_TEMP_FILES_ARG, false))
            {
                DSApplication.getInstance().clearTempFiles();
            }
        }
    }

    static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    static LibraryFragment newInstanceWithIntent(Intent intent) {
        LibraryFragment fragment = new LibraryFragment();
        Bundle args = new Bundle();
        // The intent is stored under EXTRA_INTENT, the key handleArguments reads back.
        args.putParcelable(Intent.EXTRA_INTENT, intent);
        fragment.setArguments(args);

        return fragment;
    }

    static LibraryFragment newInstanceWithDeleteTempFiles(boolean deleteTempFiles) {
        LibraryFragment fragment = new LibraryFragment();
        Bundle args = new Bundle();
        args.putBoolean(DELETE_TEMP_FILES_ARG, deleteTempFiles);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Log tag for the AppLog errors written in this class.
     */
    public static final String TAG5 = "o7";

    @Override
    protected Envelope getEnvelope()
    {
        return null;
    }

    @Override
    protected DataSetObserver createDataObserver()
    {
        return new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                // If there are no items to show, show an empty list and something to direct the user to add a doc
                if (viewModel.documents.size() > 0)
                {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // The menu refresh is skipped when the fragment is detached.
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A load starts only when no documents are held yet and a user is signed in. With no user,
        // nothing is loaded here, so handleArguments does not run from a load either.
        if (viewModel.documents.isEmpty() &&
            DSApplication.getInstance().getCurrentUser() != null)
        {
            loadLibraryDocuments();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        DSActivity subClassActivity = (DSActivity) getActivity();

        // Only HomeActivity gets the Library title and an up button. The button is shown as a menu
        // icon and enabled only on small screens.
        if(subClassActivity instanceof HomeActivity) {
            ActionBar actionBar = subClassActivity.getSupportActionBar();


            if(actionBar != null) {
                actionBar.setTitle(R.string.General_Library);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

                actionBar.setDisplayHomeAsUpEnabled(UiUtils.isSmallScreen(requireContext()));

                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_dark);
            }
        }
    }


    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The empty-state views and add button are set only when the superclass returned a view.
        // The list setup below runs either way.
        if (view != null)
        {
            addButton = view.findViewById(R.id.actionbar_add_document);
            if(getActivity() instanceof LibraryListActivity) {
                addButton.setVisibility(View.GONE);
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_download_templates));
                emptyTitle.setVisibility(View.VISIBLE);

            } else {
                // Outside the picker, the add button is hidden when document upload is disabled in
                // general settings. Otherwise its clicks go to this fragment's click handler.
                if (SharedPrefsFactory.generalSettingsStore(getContext()).getDocumentUploadDisabled()) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setOnClickListener(this);
                }

                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_download_templates));
                emptyTitle.setVisibility(View.VISIBLE);
            }

            emptyLabel.setText(getString(R.string.Library_documents_empty_v2));
        }

        listView.setDividerHeight(getResources()
                .getDimensionPixelOffset(R.dimen.manage_documents_list_divider_height));

        // Set a scroll listener on the listview so that the fab Shrink/Extend animation can be performed on scroll
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, so the first scroll report away from the top shrinks the button.
            int lastFirstVisibleItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Extend the fab when the user scrolls up and shrink it when the user scrolls down
                if (firstVisibleItem < lastFirstVisibleItem) {
                    animateFab(true);

                } else if (firstVisibleItem > lastFirstVisibleItem) {
                    animateFab(false);
                }

                lastFirstVisibleItem = firstVisibleItem;
            }
        });

        listView.setOnItemClickListener(this::openDocument);

        // The adapter is created here, after onCreate may already have started a load. This is why
        // replaceDocuments checks it for null.
        adapter = new LibraryDocumentAdapter(this);
        listView.setAdapter(adapter);
        // Dragging is off, matching canReorder returning false.
        listView.setDragEnabled(false);

        return view;
    }

    /**
     * Method to expand or shrink the floating action button. The action of the fab remains the same.
     * @param extend true when the fab needs to be expanded, false otherwise
     */
    private void animateFab(boolean extend) {
        // Does nothing before onCreateView has set addButton. The isExtended checks stop an extend
        // or shrink from repeating one already in effect.
        if (addButton != null) {

            if (extend) {
                if (!addButton.isExtended()) {
                    addButton.extend();
                }

            } else {
                if (addButton.isExtended()) {
                    addButton.shrink();
                }
            }
        }
    }

    /**
     * Adds the documents carried by the given intent to the Library.
     */
    public void addDocumentsFromIntent(Intent intent)
    {
        // Nothing is added or saved while the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        String action = intent.getAction();

        ArrayList<Document> docs = null;
        if (action != null)
        {
            // So we don't handle this twice
            intent.setAction(null);
            // Documents are read only from an intent that still has an action. An intent seen
            // before yields nothing.
            docs = intent.getParcelableArrayListExtra("com.dalvoza.ink.DSApplication.document");
        }
        int numAdded = 0;
        Document lastDoc = null;

        if (docs != null)
        {
            for (Document documentToAdd : docs)
            {
                lastDoc = documentToAdd;
                numAdded++;

                // Take the temp doc and add it to the library.
                addDocumentToLibrary(documentToAdd);
            }

            // One document gets a toast naming it. Several get a toast with the count, so three
            // additions show the number 3.
            if(numAdded == 1)
                Toast.makeText(getActivity(), getString(R.string.Library_AddedXToLibrary, lastDoc.getName()), Toast.LENGTH_SHORT).show();
            else if(numAdded > 1)
                Toast.makeText(getActivity(), getString(R.string.Library_AddedXDocumentsToLibrary, numAdded), Toast.LENGTH_SHORT).show();

            // Makes the next onResume reload the list from storage.
            needsRefresh = true;
        }
    }

    /*
     * Adds doc to end of list
     */
    public void addDocument(Document document)
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        addDocumentToLibrary(document);
        needsRefresh = true;
    }

    public void addDocumentToLibrary(Document documentToAdd)
    {
        // The order is the list size before adding, so a fifth document gets order 4, which is its
        // index once appended.
        documentToAdd.setOrder(viewModel.documents.size());
        documentToAdd.setID(nextDocumentId() + 1);
        viewModel.documents.add(documentToAdd);
        // The in-memory list is updated first, so the save below writes the whole list including
        // the new document.
        adapter.notifyDataSetChanged();
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(AnalyticsEvent.Add_To_Library, FeatureArea.Library);

        try
        {
            // Writes the full current list for the signed-in user. get() reports a failed save as
            // a ChainLoaderException.
            ForkliftResults.load(DataAccessFactory.getFactory().documentManager(true)
                    .setLibraryDocuments(DSApplication.getInstance().getCurrentUser(), viewModel.documents)).get();
        }
        catch (ChainLoaderException cle)
        {
            // After a failed save the document is taken back out, so memory matches storage again.
            viewModel.documents.remove(documentToAdd);
            adapter.notifyDataSetChanged();
            Toast.makeText(DSApplication.getInstance(),
                    getString(R.string.Library_failed_to_add_document), Toast.LENGTH_LONG).show();
            AppLog.logErrorThrowable(TAG5, "Error saving Library documents", cle);
        }
    }

    public void loadLibraryDocuments()
    {
        // Restarting loader 1 drops any earlier load with that ID and fetches the current user's
        // documents.
        getLoaderManager().restartLoader(1, null,
                new DocumentManager.GetLibraryDocuments(DSApplication.getInstance().getCurrentUser())
                {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<List<? extends Document>>> loader,
                            final ChainResult<List<? extends Document>> chainResult) {

                        try
                        {
                            // Extract the library documents load result
                            List<? extends Document> documents = chainResult.get();
                            // The result is copied into an ArrayList to fit replaceDocuments'
                            // List<Document> parameter. replaceDocuments then handles any pending
                            // arguments.
                            replaceDocuments(new ArrayList<>(documents));
                        }
                        catch (ChainLoaderException cle)
                        {
                            Toast.makeText(DSApplication.getInstance(), "Trouble loading Library", Toast.LENGTH_LONG).show();
                            // Arguments are still handled after a failed load, so an incoming
                            // Intent or the temp-file flag is not skipped.
                            handleArguments();
                            AppLog.logErrorThrowable(TAG5, "Error restarting the loader for LOADER_LIBRARY", cle);
                        } finally {
                            // The loader is destroyed whether or not the load succeeded, so the
                            // LoaderManager does not keep it or its result.
                            LibraryFragment.this.getLoaderManager().destroyLoader(loader.getId());
                        }
                    }
                });
    }

    public void replaceDocuments(List<Document> documents)
    {
        // The list is cleared and refilled in place rather than replaced with a new list object.
        viewModel.documents.clear();
        viewModel.documents.addAll(documents);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        handleArguments();
    }

    @Override
    public void performDelete()
    {
        // Construct a list of docs to be deleted
        List<Document> toBeReleased = new ArrayList<Document>();
        // documentsById keys are used as positions in documents. Every checked document is
        // collected before anything is removed, so no removal shifts a position still to be read.
        for (int i = 0; i < viewModel.documentsById.size(); i++)
        {
            Document document = viewModel.documents.get(viewModel.documentsById.keyAt(i));
            toBeReleased.add(document);
        }

        // Delete those documents from the library
        try
        {
            ForkliftResults.load(
                DataAccessFactory.getFactory().documentManager(true)
                        .deleteLibraryDocuments(DSApplication.getInstance().getCurrentUser(), toBeReleased)).get();
        }
        catch (ChainLoaderException cle)
        {
            // On a failed storage delete, nothing is removed and the checks stay in place, so the
            // list still matches storage.
            AppLog.logErrorThrowable(TAG5, "Error deleting Library documents", cle);
            return;
        }

        // Documents are removed from memory only after the storage delete call succeeds.
        viewModel.documents.removeAll(toBeReleased);
        toBeReleased.clear();

        // Checked positions are cleared after removal because they would now point at different
        // documents.
        clearCheckedItems();
        adapter.notifyDataSetChanged();

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(AnalyticsEvent.Remove_From_Library, FeatureArea.Library);
    }

    @Override
    protected void confirmDelete()
    {
        super.confirmDelete();
    }

    /**
     * This sets up data refresh when the user clicks into this page from another page.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Runs one reload after additions, only while a user is signed in. The flag is reset so
        // later resumes do not reload again.
        if (needsRefresh && DSApplication.getInstance().getCurrentUser() != null)
        {
            loadLibraryDocuments();
            needsRefresh = false;
        }
    }

    /*
     * The Library doesn't care about this.
     */
    @Override
    protected void onDocumentsReordered()
    {
    }
}
