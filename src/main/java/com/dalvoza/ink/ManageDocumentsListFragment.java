/*
 * Shows the user's envelopes in a list with a folder-type filter spinner in the action bar,
 * multi-row selection through a contextual action mode, and delete and share actions on the
 * checked envelopes. Checked rows live in mSelectedEnvelopes, keyed by list position. That map is
 * saved and restored across recreation, and after every load it is matched again to the adapter by
 * envelope equality. Loads go through a chained search loader whose callback counts COMPLETE
 * results to decide when to show the list, stop the refresh indicator and trim items to the
 * server's set. Deletion removes envelopes locally first and remembers them so later loads don't
 * bring them back, then restores them if the server call fails.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.dalvoza.restapi.RESTException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <code>ManageDocumentsListFragment</code> is intended to be used for viewing
 * all Docusign Envelopes. Includes the capability to delete and share envelopes.
 * Refreshing the list is possible via the pull gesture.
 * <p/>
 * Note:
 * There isn't too much difference between this and other document list fragments. Except
 * this fragment has extra handling for handling multiple selections and filtering with searches.
 *
 */
public class ManageDocumentsListFragment extends DocumentsListFragment<ManageDocumentsListFragment.IManageDocsList>
        implements GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {
    /**
     * Bundle keys for state written in onSaveInstanceState and read back in onCreate and
     * onViewCreated; the TAG prefix separates them from keys of other classes sharing the same
     * Bundle.
     */
    private static final String STATE_SELECTED_LIST = TAG + ".selectedList";
    private static final String STATE_DELETE_LOADER = TAG + ".deleteLoaderState";
    private static final String STATE_COMBINED_DOCUMENT_LOADER = TAG + ".combinedDocumentLoaderState";
    private static final String STATE_SEARCH_OPENED = TAG + ".searchViewOpened";
    private static final String STATE_DELETE_DIALOG = TAG + ".deleteDialog";
    private static final String SEARCH_STRING_WHEN_DELETE_DIALOG_OPENED = TAG + ".searchStringWhenDeleteDialogIsOpened";

    /**
     * Loader ids within this fragment's LoaderManager; restartLoader, initLoader, getLoader and
     * destroyLoader all address the two loaders only through these values.
     */
    private static final int LOADER_DELETE_ENVELOPE = 1;
    private static final int LOADER_COMBINED_DOCUMENT = 2;

    /**
     * Tag handed to showDeleteDialog and matched in each genericConfirmation callback, so only
     * this dialog's answers change the selection.
     */
    public static final String CONFIRM_DIALOG_TAG_DELETE_DOCUMENT = "deleteDocumentConfirmation";

    // keep track of the actionmode to clear state
    private static final int CREATE_ACTION_MODE = 1;
    private static final int PREPARE_ACTION_MODE = 2;
    private static final int ITEM_STATE_CHANGED_ACTION_MODE = 3;
    private static final int DESTROY_ACTION_MODE = 4;
    /**
     * Holds the latest phase of the contextual action mode, moving CREATE, PREPARE,
     * ITEM_STATE_CHANGED, then DESTROY; the status bar transparency is removed only on the first
     * check change that follows a PREPARE.
     */
    private int mActionMode;

    /**
     * Checked envelopes keyed by their row position at the time they were checked; positions go
     * stale when the list reloads, which is why updateSelectedEnvelopeIndices re-matches them by
     * envelope.
     */
    private SparseArray<Envelope> mSelectedEnvelopes;
    /**
     * Envelopes removed locally while a delete is pending; every loaded result has them
     * subtracted, so a load that finishes before the server delete can't show them again. Created
     * lazily on the first delete.
     */
    private List<Envelope> mDeletedEnvelopes;
    /**
     * Set when a contextual action finishes the mode itself, so onDestroyActionMode keeps the
     * selection that the delete dialog or the share loader still needs.
     */
    private boolean mTemporarilyRetainList;

    /**
     * True from the delete action until the dialog is answered; while true, onSaveInstanceState
     * also stores the current search text.
     */
    private boolean mDeleteDialogShown;

    /**
     * The page is being shown with the filter preset.
     *
     * @param user User to load this page for.
     * @param initialFilter Folder type for the page.
     *
     * @return Page to show.
     */
    public static ManageDocumentsListFragment newInstance(User user, DocumentsFolder initialFilter)
    {
        // Starts with every envelope type (SearchType.ALL) and the given folder preset.
        return newInstance(user, initialFilter, Folder.SearchType.ALL);
    }

    /**
     * The page is being shown showing all envelopes initially.
     *
     * @param user User to load this page for.
     * @param initialSearch Folder type for the page.
     *
     * @return Page to show.
     */
    public static ManageDocumentsListFragment newInstance(User user, Folder.SearchType initialSearch)
    {
        // No folder preset is stored, so only the search type decides the first filter.
        return newInstance(user, null, initialSearch);
    }

    /**
     * The most canonical way of making the appropriate page of the correct configuration.
     *
     * @param user User to show the appropriate page for.
     * @param initialFilter Folder type for the page.
     * @param initialSearch Search type specific to this folder.
     *
     * @return  The initialized document list.
     */
    public static ManageDocumentsListFragment newInstance(
            User user, DocumentsFolder initialFilter, Folder.SearchType initialSearch)
    {
        // Arguments go into a Bundle instead of constructor parameters so the platform can rebuild
        // the fragment with the no-argument constructor; initialFilter may be null.
        ManageDocumentsListFragment mdlf = new ManageDocumentsListFragment();

        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER, user);
        args.putParcelable(PARAM_FOLDER, initialFilter);
        args.putSerializable(PARAM_FILTER, initialSearch);
        mdlf.setArguments(args);

        return mdlf;
    }

    public ManageDocumentsListFragment() {
        // Passes the listener interface type to the base class, which serves it back through
        // getInterface().
        super(IManageDocsList.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the selection, search state and delete-dialog state saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mSelectedEnvelopes = savedInstanceState.getSparseParcelableArray(STATE_SELECTED_LIST);
            mIsSearchViewOpen = savedInstanceState.getBoolean(STATE_SEARCH_OPENED, false);
            mDeleteDialogShown = savedInstanceState.getBoolean(STATE_DELETE_DIALOG, false);
            mSearchSelectedString = savedInstanceState.getString(SEARCH_STRING_WHEN_DELETE_DIALOG_OPENED);
        }

        // A fresh start, or a Bundle without the key, still needs an empty map because later code
        // reads it without null checks.
        if (mSelectedEnvelopes == null) {
            mSelectedEnvelopes = new SparseArray<>();
        }

        // The search string is only saved while the delete dialog is open, so it can come back
        // null; onQueryTextChange calls isEmpty on it, so null is turned into "".
        if(mSearchSelectedString == null) {
            mSearchSelectedString = "";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //Set up the spinner on the action bar with appropriate values.
    //Also needed to show the action bar title correctly.
    private void setupFilterSpinner() {
        // The title is blanked because the spinner takes its place and shows the current folder
        // name.
        final ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle("");
        }

        FilterFolderSpinnerAdapter mFilterFolderSpinnerAdapter = new FilterFolderSpinnerAdapter(getActivity());
        // Spinner positions follow the order of these add calls, and the setSelection below passes
        // a SearchType ordinal as the position, so this order is what ties each row to its search
        // type.
        mFilterFolderSpinnerAdapter.add(R.drawable.ic_all_documents, R.string.Documents_AllDocuments, new FilterItemCallback() {
            public void itemSelected() {
                ManageDocumentsListFragment.this.changeFolder(Folder.SearchType.ALL);
            } // itemSelected
        }).add(R.drawable.ic_status_nms, R.string.Documents_NeedsMySignature, new FilterItemCallback() {
            public void itemSelected() {
                ManageDocumentsListFragment.this.changeFolder(Folder.SearchType.AWAITING_MY_SIGNATURE);
            } // itemSelected
        }).add(R.drawable.ic_status_hosted, R.string.Documents_HostedSigning, new FilterItemCallback() {
            public void itemSelected() {
                ManageDocumentsListFragment.this.changeFolder(Folder.SearchType.HOSTED_SIGNING);
            } // itemSelected
        }).add(R.drawable.ic_status_wfo, R.string.Documents_WaitingForOthers, new FilterItemCallback() {
            public void itemSelected() {
                ManageDocumentsListFragment.this.changeFolder(Folder.SearchType.OUT_FOR_SIGNATURE);
            } // itemSelected
        }).add(R.drawable.ic_status_completed, R.string.Common_Completed, new FilterItemCallback() {
            public void itemSelected() {
                ManageDocumentsListFragment.this.changeFolder(Folder.SearchType.COMPLETED);
            } // itemSelected
        }).add(R.drawable.ic_status_draft, R.string.Documents_Draft, new FilterItemCallback() {
            public void itemSelected() {
                ManageDocumentsListFragment.this.changeFolder(Folder.SearchType.DRAFTS);
            } // itemSelected
        }).add(R.drawable.ic_status_canceled, R.string.Documents_Canceled, new FilterItemCallback() {
            public void itemSelected() {
                ManageDocumentsListFragment.this.changeFolder(Folder.SearchType.CANCELED);
            } // itemSelected
        });

        // The host must be a HomeActivity, which owns the spinner; the cast fails otherwise.
        Spinner spinner = ((HomeActivity) getActivity()).getSpinner();
        spinner.setAdapter(mFilterFolderSpinnerAdapter);
        // The adapter is its own selection listener, so picking a row runs that row's callback,
        // which calls changeFolder.
        spinner.setOnItemSelectedListener(mFilterFolderSpinnerAdapter);
        spinner.setVisibility(View.VISIBLE);
        // Uses the current folder's search type unless its ordinal is 0, in which case it falls
        // back to mInitialFilter. Example: a current ordinal of 0 with an mInitialFilter whose
        // ordinal is 3 selects row 3. A change of selection makes the spinner call onItemSelected,
        // which reloads through changeFolder.
        spinner
                .setSelection(mFolder.getFolder().getSearchType().ordinal() != 0 ? mFolder.getFolder().getSearchType()
                        .ordinal() : mInitialFilter.ordinal());
    }

    //Refresh the document list based on the new search type that was set
    //via spinner selection event.
    private void changeFolder(Folder.SearchType newSearch) {
        // Only a real change of type discards the folder; a fresh DocumentsFolder drops the old
        // items and search text, and an open preview in multi-pane layout is closed because it may
        // belong to the old list.
        if (mFolder.getFolder().getSearchType() != newSearch) {
            mFolder = new DocumentsFolder();
            mFolder.getFolder().setSearchType(newSearch);
            mFolder.getFolder().getItems().clear();
            if (getParentFragment() != null && ((ManageDocumentsContainerFragment) getParentFragment()).isMultiPane()) {
                getInterface().closePreview();
            }
        }

        // Reselecting the same type while items are loaded only shows the list again without
        // reloading; an empty folder on a visible fragment triggers a refresh. The listener hears
        // of the folder in every case.
        if (mFolder.getFolder().getItems().isEmpty() && isVisible()) {
            refreshFolder();
        } else if (!mFolder.getFolder().getItems().isEmpty() && isVisible()) {
            setListShown(true);
        }
        getInterface().searchTypeSelected(mFolder);
    }

    @Override
    protected void setupFolder() {
        // Show filter spinner only when the fragment has an options menu.
        if(hasOptionsMenu()) {
            setupFilterSpinner();
        }
    }

    @Override
    protected void updateFolderCount() {
        // Here the count hook only re-syncs checked rows with the adapter's current contents after
        // each load or menu rebuild.
        updateSelectedEnvelopeIndices();
    }

    @Override
    protected FolderManager.GetSearchFolderItems getSearchFolderItems() {
        // Resets the counter and saved search text before each load; onLoadFinished relies on the
        // count starting at 0.
        mCallbackCount = 0;
        mSearchString = "";

        return new FolderManager.GetSearchFolderItems(mUser, mFolder.getFolder(), true) {
            @Override
            public void onLoadFinished(Loader<ChainResult<FolderManager.EnvelopeList>> loader, ChainResult<FolderManager.EnvelopeList> result) {
                // mCallbackCount counts COMPLETE results for this load. Trace: the first COMPLETE
                // gives 1 and shows the list only if items exist; a second COMPLETE gives 2, shows
                // the list even when empty, trims items and ends the load with -1. A PARTIAL after
                // any COMPLETE stops the refresh indicator, and a FAILURE after any COMPLETE also
                // ends the load with -1.
                try {
                    FolderManager.EnvelopeList el = result.get();
                    // The server's total is stored separately from the items, which may be only
                    // part of it.
                    mFolder.getFolder().setRemoteEnvelopeCount(el.getTotalCount());

                    // Merges first, then subtracts locally deleted envelopes, so a pending delete
                    // never reappears from this result.
                    mFolder.getFolder().addOrUpdateItems(el);

                    if (mDeletedEnvelopes != null) {
                        mFolder.getFolder().removeItems(mDeletedEnvelopes);
                    }
                    mAdapter.setFolder(mFolder.getFolder());

                    if (result.getSource() == ChainResult.ChainLoaderResultSource.COMPLETE) {
                        mCallbackCount++;
                    }

                    if (result.getSource() == ChainResult.ChainLoaderResultSource.PARTIAL && mCallbackCount > 0) {
                        mPullToRefreshLayout.setRefreshing(false);
                    }
                    // show list if there is some data
                    setListShown(mFolder.getFolder().getItems().size() > 0 || mCallbackCount > 1);
                    if (result.getSource() == ChainResult.ChainLoaderResultSource.COMPLETE && mCallbackCount > 1) {
                        mCallbackCount = -1;
                        // keep only the items returned by the server
                        mFolder.getFolder().getItems().retainAll(el);
                        // save the searchText
                        mSearchString = mFolder.getSearchText();
                        ((DSActivity) getActivity()).supportInvalidateOptionsMenu();
                    }
                    if (result.getSource() == ChainResult.ChainLoaderResultSource.FAILURE && mCallbackCount > 0) {
                        mCallbackCount = -1;
                        ((DSActivity) getActivity()).supportInvalidateOptionsMenu();
                    }


                    // Adapter contents may have shifted, so the checked rows are matched again to
                    // their envelopes.
                    updateFolderCount();
                } catch (ChainLoaderException e) {
                    // On failure the refresh indicator and progress view are turned off and the
                    // load is marked finished with -1, so the screen doesn't stay in a loading
                    // state.
                    mPullToRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.ManageDocuments_error_update_folder, Toast.LENGTH_SHORT).show();
                    mCallbackCount = -1;
                    ((DSActivity) getActivity()).supportInvalidateOptionsMenu();
                    // need to turn off the progress
                    setListShown(true);
                }
            }
        }; // GetSearchFolderItems
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The title is hidden in favour of the spinner, and the home button shows the hamburger
        // icon instead of an up arrow.
        final ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);

            ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_hamburger);
        }

        // While the search action view is expanded the spinner is left as it is, so the two don't
        // appear together.
        if (!m_Search.isActionViewExpanded()) {
            Spinner spinner = ((HomeActivity) getActivity()).getSpinner();
            spinner.setVisibility(View.VISIBLE);
        }
        updateFolderCount();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Positions restored in onCreate are checked again on the rebuilt list view, which starts
        // with nothing checked.
        ListView lv = getListView();
        for (int i = 0; i < mSelectedEnvelopes.size(); i++) {
            lv.setItemChecked(mSelectedEnvelopes.keyAt(i), true);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lv = getListView();
        // In modal multiple choice, a long press starts the contextual action mode and every check
        // change reaches the listener below.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Share menu item, found once when the mode is created and then shown or hidden as the
            // selection changes.
            private MenuItem mShareQuick;

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Each new mode starts with the retain flag off and hides the action bar so the
                // contextual bar replaces it; an open preview is closed because it no longer
                // matches a multi-row selection.
                mActionMode = CREATE_ACTION_MODE;
                mode.getMenuInflater().inflate(R.menu.manage_documents_list_cab, menu);
                mTemporarilyRetainList = false;
                final ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }

                mShareQuick = menu.findItem(R.id.manage_documents_cab_share_quick);

                // close a combined view on tablet
                getInterface().closePreview();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Prepare runs again on every invalidate, so the phase only moves forward from
                // CREATE.
                if (mActionMode == CREATE_ACTION_MODE) {
                    mActionMode = PREPARE_ACTION_MODE;
                }
                // The title shows the count for more than one row, a fixed text for one row and
                // nothing for zero; for example, 3 checked rows give the multiple-selection format
                // filled with 3.
                int checkedCount = getSelectedEnvelopes().size();
                if (checkedCount > 1) {
                    mode.setTitle(String.format(getString(R.string.ManageDocuments_list_cab_selected_multiple),
                            checkedCount));
                } else if (checkedCount > 0) {
                    mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                } else {
                    mode.setTitle(null);
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Undoes what create and the first check change did, and drops the selection
                // unless an action asked to keep it.
                mActionMode = DESTROY_ACTION_MODE;
                DSUiUtils.setStatusBarColorToTransparent(getActivity());
                final ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }

                if (!mTemporarilyRetainList) {
                    clearSelectedEnvelopes();
                }
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean handled = true;
                switch (item.getItemId()) {
                    // The selection is kept through mode.finish() so the dialog's positive answer
                    // can still read it; mDeleteDialogShown makes the state survive recreation.
                    case R.id.manage_documents_cab_delete:
                        mTemporarilyRetainList = true;
                        mDeleteDialogShown = true;
                        showDeleteDialog(CONFIRM_DIALOG_TAG_DELETE_DOCUMENT);
                        mode.finish();
                        break;
                    // The selection is kept so it is still saved if the activity is recreated
                    // mid-load, letting onViewCreated call shareEnvelopes again; the loader's
                    // finally block clears it.
                    case R.id.manage_documents_cab_share_quick:
                        mTemporarilyRetainList = true;
                        shareEnvelopes();
                        mode.finish();
                        break;
                    default:
                        handled = false;
                }
                return handled;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The first check change after prepare removes the status bar transparency that
                // onDestroyActionMode puts back.
                if (mActionMode == PREPARE_ACTION_MODE) {
                    mActionMode = ITEM_STATE_CHANGED_ACTION_MODE;
                    DSUiUtils.removeTransparencyFromStatusBarColor(getActivity());
                }
                // Records or drops the row before counting, so the count below includes this
                // change.
                updateSelectedEnvelopes(position, checked);

                int checkedCount = getSelectedEnvelopes().size();
                // Unchecking the last row ends the mode; otherwise the title is set for one row
                // and overwritten below when more are checked. Quick share appears only when every
                // checked envelope has COMPLETED status.
                if (checkedCount == 0) {
                    mode.finish();
                } else {
                    mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                    mShareQuick.setVisible(checkSelectedStatuses(Envelope.Status.COMPLETED));
                }

                if (checkedCount > 1) {
                    mode.setTitle(String.format(getString(R.string.ManageDocuments_list_cab_selected_multiple),
                            checkedCount));
                }
            }
        });

        ((DSActivity) getActivity()).supportInvalidateOptionsMenu();

        // A combined-document loader that was running at save time is attached again;
        // shareEnvelopes uses initLoader when that loader is still started.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(STATE_COMBINED_DOCUMENT_LOADER, false)) {
                shareEnvelopes();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // record which loaders are still active
        LoaderManager lm = getLoaderManager();
        // Records whether each loader still exists so onViewCreated can resume a share.
        outState.putBoolean(STATE_DELETE_LOADER, lm.getLoader(LOADER_DELETE_ENVELOPE) != null);
        outState.putBoolean(STATE_COMBINED_DOCUMENT_LOADER, lm.getLoader(LOADER_COMBINED_DOCUMENT) != null);

        outState.putSparseParcelableArray(STATE_SELECTED_LIST, mSelectedEnvelopes);
        outState.putBoolean(STATE_SEARCH_OPENED, mIsSearchViewOpen);
        outState.putBoolean(STATE_DELETE_DIALOG, mDeleteDialogShown);

        // The search text is saved only while the delete dialog is open; onCreate reads it into
        // mSearchSelectedString so filtering is restored underneath the dialog.
        if (mDeleteDialogShown) {
            outState.putString(SEARCH_STRING_WHEN_DELETE_DIALOG_OPENED, mFolder.getSearchText());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes both loaders so neither delivers a result to this fragment after it is
        // destroyed.
        LoaderManager lm = getLoaderManager();
        if (lm.getLoader(LOADER_DELETE_ENVELOPE) != null) {
            lm.destroyLoader(LOADER_DELETE_ENVELOPE);
        }
        if (lm.getLoader(LOADER_COMBINED_DOCUMENT) != null) {
            lm.destroyLoader(LOADER_COMBINED_DOCUMENT);
        }
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach() while getActivity() still returns the host, putting the
        // home indicator back for other screens.
        final ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_hamburger);
        }

        // The spinner belongs to the activity, so it stays on screen unless it is hidden here.
        Spinner spinner = ((HomeActivity) getActivity()).getSpinner();
        if (spinner != null) {
            // if we leave this screen hide the spinner
            spinner.setVisibility(View.GONE);
        }

        super.onDetach();
    }

    /**
     * Returns a new list in ascending position order, since SparseArray keys are kept sorted;
     * changing the list doesn't touch the selection.
     */
    private List<Envelope> getSelectedEnvelopes() {
        List<Envelope> l = new ArrayList<Envelope>();
        for (int i = 0; i < mSelectedEnvelopes.size(); i++) {
            l.add(mSelectedEnvelopes.get(mSelectedEnvelopes.keyAt(i)));
        }
        return l;
    }

    /**
     * While the action mode is active, unchecking a row can call back into
     * onItemCheckedStateChanged, which removes that entry too; the final clear() leaves the map
     * empty either way.
     */
    private void clearSelectedEnvelopes() {
        // uncheck every row and forget the current selection
        for (int i = 0; i < mAdapter.getCount(); i++) {
            getListView().setItemChecked(i, false);
        }

        mSelectedEnvelopes.clear();
    }

    /**
     * The envelope is read from the list at check time, so the map holds the object the row showed
     * then.
     */
    private void updateSelectedEnvelopes(int position, boolean checked) {
        if (checked) {
            Envelope env = (Envelope) getListView().getItemAtPosition(position);
            mSelectedEnvelopes.put(position, env);
        } else {
            mSelectedEnvelopes.remove(position);
        }
    }

    /**
     * Only a visible fragment has a list view to update. The old selection is copied, cleared,
     * then each adapter row equal to a saved envelope is checked again; each saved envelope
     * matches at most one row and the scan ends once all have matched. Example: an envelope saved
     * at position 5 that now sits at 2 gets row 2 checked, and the check callback stores it under
     * key 2. Envelopes no longer in the adapter are dropped.
     */
    private void updateSelectedEnvelopeIndices() {
        if (isVisible()) {
            ListView lv = getListView();
            // clearChoices resets the view's checked state without calling the choice listener.
            lv.clearChoices();

            SparseArray<Envelope> checked = mSelectedEnvelopes.clone();

            clearSelectedEnvelopes();

            for (int i = 0; i < mAdapter.getCount() && checked.size() > 0; i++) {
                Envelope other = mAdapter.getItem(i);
                boolean found = false;
                for (int j = 0; j < checked.size() && !found; j++) {
                    int key = checked.keyAt(j);
                    Envelope e = checked.get(key);
                    if (other.equals(e)) {
                        lv.setItemChecked(i, true);
                        checked.remove(key);
                        found = true;
                    }
                }
            }
        }
    }

    /*
     * Return true if the selected envelope status is consistent with the given parameter
     */
    private boolean checkSelectedStatuses(Envelope.Status status) {
        // Returns true for an empty selection, since no envelope differs from the given status.
        List<Envelope> envs = getSelectedEnvelopes();
        for (Envelope e : envs) {
            if (e.getStatus() != status) {
                return false;
            }
        }
        return true;
    }

    private void shareEnvelopes() {


        // Nothing is fetched when no row is checked.
        if (getSelectedEnvelopes().size() >= 1) {
            final LoaderManager lm = getLoaderManager();
            // The loader gets its own copy of the selection taken now, so later changes to the map
            // don't alter what is shared.
            LoaderManager.LoaderCallbacks<ChainResult<Map<Envelope, Document>>> le = new DocumentManager.GetCombinedDocumentForEach(
                    getSelectedEnvelopes(), mUser, false) {

                @Override
                public void onLoadFinished(Loader<ChainResult<Map<Envelope, Document>>> loader,
                        ChainResult<Map<Envelope, Document>> result) {
                    try {
                        // A non-empty list of allowed apps limits the chooser to them; otherwise a
                        // plain share intent goes into a normal chooser. A null intent from either
                        // builder starts nothing.
                        final String[] allowedAppNames = ObjectPersistenceFactory.buildIRestrictions
                                (getActivity()).getDocumentShareRestrictions();

                        if (allowedAppNames != null && allowedAppNames.length > 0) {
                            Intent intentChooserIntent = FingerquoteContentProvider.buildShareIntentChooser(
                                    getActivity(), new ArrayList<Document>(result.get().values()), allowedAppNames);
                            if (intentChooserIntent != null) {
                                startActivityForResult(intentChooserIntent, 0);
                            }
                        } else {
                            Intent intent = FingerquoteContentProvider.buildShareIntent(getActivity(),
                                    new ArrayList<Document>(result.get().values()));
                            if (intent != null) {
                                startActivityForResult(FingerquoteContentProvider.buildShareChooser(getActivity(), intent), 0);
                            }
                        }
                    } catch (ChainLoaderException e) {
                        // The finally block then destroys the loader so its result isn't delivered
                        // again and clears the selection whether sharing worked or not.
                        showErrorDialog(getString(R.string.ManageDocuments_error_retrieving_documents), e.getMessage());
                    } finally {
                        lm.destroyLoader(LOADER_COMBINED_DOCUMENT);
                        clearSelectedEnvelopes();
                    }
                }
            };
            // if user cancels then clear state.
            DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {
                // Cancelling the progress dialog drops the selection, as a finished load does.
                @Override
                public void onCancel(DialogInterface dialog) {
                    clearSelectedEnvelopes();
                }
            };

            // A loader that is already started, as after recreation, is reused by initLoader with
            // the new callbacks; otherwise restartLoader replaces any old loader and starts a new
            // fetch.
            if (lm.getLoader(LOADER_COMBINED_DOCUMENT) != null && lm.getLoader(LOADER_COMBINED_DOCUMENT).isStarted()) {
                lm.initLoader(LOADER_COMBINED_DOCUMENT, null, wrapLoaderDialog(LOADER_COMBINED_DOCUMENT,
                        getString(R.string.ManageDocuments_retrieving), cl, le));
            } else {
                lm.restartLoader(LOADER_COMBINED_DOCUMENT, null, wrapLoaderDialog(LOADER_COMBINED_DOCUMENT,
                        getString(R.string.ManageDocuments_retrieving), cl, le));
            }

        }
    }

    protected void deleteEnvelopes(List<Envelope> envs) {
        // Goes ahead only when isConnectedThrowToast returns true.
        if (((DSActivity)getActivity()).isConnectedThrowToast()) {
            getInterface().closePreview();
            // One envelope gets the singular message; any other count, including zero, gets the
            // plural one.
            final String s = envs.size() == 1 ? getString(R.string.ManageDocuments_deleting_one)
                    : getString(R.string.ManageDocuments_deleting_multiple);

            // remove it from the list
            mFolder.getFolder().removeItems(envs);
            // Envelopes leave the list before the server answers, and are recorded in
            // mDeletedEnvelopes so loads that finish meanwhile don't bring them back.
            mAdapter.notifyDataSetChanged();
            if (mDeletedEnvelopes == null) {
                mDeletedEnvelopes = new ArrayList<Envelope>();
            }
            mDeletedEnvelopes.addAll(envs);

            getLoaderManager().restartLoader(LOADER_DELETE_ENVELOPE, null,
                    wrapLoaderDialog(LOADER_DELETE_ENVELOPE, s, new EnvelopeManager.VoidAndDeleteEnvelopes(envs, mUser) {
                                @Override
                                public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                    try {
                                        // result.get() throws on failure; success reloads the
                                        // folder from the server.
                                        result.get();
                                        refreshFolder();
                                    } catch (ChainLoaderException e) {
                                        // ENVELOPE_CANNOT_VOID_INVALID_STATE is handled like
                                        // success by reloading, not by the error dialog.
                                        if (e instanceof RESTException
                                                && ((RESTException) e).getErrorCode().equals(
                                                RESTException.ErrorCode.ENVELOPE_CANNOT_VOID_INVALID_STATE)) {
                                            refreshFolder();
                                        }
                                        else {
                                            // Other failures put the envelopes back in the list
                                            // and take them out of mDeletedEnvelopes so future
                                            // loads no longer filter them out.
                                            showErrorDialog(getString(R.string.Error_FailedToDeleteAllDocuments), e.getMessage());
                                            // put the envelopes that could not be deleted back into the list
                                            mFolder.getFolder().addOrUpdateItems(envs);
                                            mDeletedEnvelopes.removeAll(envs);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                    )
            );

        }
    }

    @Override
    public void refreshFolder() {
        // After the base refresh, the search is closed and any preview dismissed because either
        // may refer to stale rows.
        super.refreshFolder();
        closeSearch();

        getInterface().closePreview();
    }

    @Override
    public void closeSearch() {
        // In multi-pane layout the search stays open; the base behaviour runs only in single-pane
        // layout, and not at all when no listener is attached.
        if (getInterface() != null && !getInterface().isMultiPane()) {
            super.closeSearch();
        }
    }

    @SuppressLint("NewApi")
    public void closeMultiModeActionBar() {
        // Unchecking every row also ends the contextual action mode through the check callback
        // when the last row goes.
        clearSelectedEnvelopes();
    }

    /*
     * When typing in the search box re-filter the listview
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Picks the filter text in three cases. With both saved strings empty the typed text is
        // used. A non-empty mSearchString, saved by the last complete load, is applied once and
        // then cleared: for example, newText "t" with mSearchString "tax" filters on "tax" and
        // leaves mSearchString empty. A non-empty mSearchSelectedString, restored while the delete
        // dialog was open, keeps being applied until a dialog answer resets it.
        String filteredText = newText;
        if (mSearchString.isEmpty() && mSearchSelectedString.isEmpty()) {
            mFolder.setSearchText(newText);
        } else if (! mSearchString.isEmpty()) {
            // first time going from normal -> search
            mFolder.setSearchText(mSearchString);
            filteredText = mSearchString;
            mSearchString = "";
        } else if (! mSearchSelectedString.isEmpty()) {
            mFolder.setSearchText(mSearchSelectedString);
            filteredText = mSearchSelectedString;
        }
        // In multi-pane layout the preview is closed when the typed text differs, ignoring case,
        // from the folder's search text.
        if (getInterface().isMultiPane() && !newText.equalsIgnoreCase(mFolder.getSearchText())) {
            getInterface().closePreview();
        }
        if(mAdapter != null) {
            mAdapter.getFilter().filter(filteredText);
        }
        // Returns false so the SearchView still runs its own handling of the text change.
        return false;
    }

    /**
     * Interface for communicating changes made to the folder
     */
    public interface IManageDocsList extends IDocsList {

        /**
         * Receives the folder after every spinner change, whether or not the type changed.
         */
        void searchTypeSelected(DocumentsFolder newFolder);

        /**
         * Called before list changes that could leave the preview showing an envelope no longer
         * listed.
         */
        void closePreview();

        /**
         * Decides whether closeSearch and onQueryTextChange treat the screen as multi-pane.
         */
        boolean isMultiPane();
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        // Deletes a copy of the current selection, then clears the map directly, without touching
        // list rows, and drops the dialog state saved for recreation.
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_DOCUMENT:
                deleteEnvelopes(getSelectedEnvelopes());
                mSelectedEnvelopes.clear();
                mSearchSelectedString = "";
                mDeleteDialogShown = false;
                break;
        }
    }

    /**
     * The delete dialog needs no neutral action.
     */
    @Override
    public void genericConfirmationNeutralAction(String tag) {

    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        // Declining checks the kept rows again, which restarts the modal action mode with the same
        // selection, and drops the dialog state.
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_DOCUMENT:
                resetSelectedEnvelopes();
                mSearchSelectedString = "";
                mDeleteDialogShown = false;
                break;
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        // The back button is handled like the negative answer.
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_DOCUMENT:
                resetSelectedEnvelopes();
                mSearchSelectedString = "";
                mDeleteDialogShown = false;
                break;
        }
    }

    /**
     * Sets each stored position as checked again; clearing the retain flag lets the next end of
     * the action mode drop the selection.
     */
    private void resetSelectedEnvelopes() {
        for (int i = 0; i < mSelectedEnvelopes.size(); i++) {
            getListView().setItemChecked(mSelectedEnvelopes.keyAt(i), true);
        }
        mTemporarilyRetainList = false;
    }

    /**
     * Action run when its spinner row is selected.
     */
    private static interface FilterItemCallback {
        void itemSelected();
    }

    // simple object to hold the icon/folder/callback
    private class FilterItem {
        /**
         * Drawable resource id for the row icon; folder is a string resource id for the row title,
         * not a folder object.
         */
        int icon;
        int folder;
        FilterItemCallback callback;
    }

    /**
     * An adapter designed to display a certain number of document types in a spinner.
     */
    private class FilterFolderSpinnerAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {
        /**
         * Caches the dropdown row's views so reused rows skip findViewById.
         */
        private class FilterViewHolder {
            ImageView icon;
            TextView folder;
            TextView count;
        }

        private LayoutInflater mInflater;
        private List<FilterItem> mItems;

        /**
         * No FilterItem is added to the adapter upon construction
         */
        public FilterFolderSpinnerAdapter(Context context) {
            // Starts empty; rows come only from chained add calls.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = new ArrayList<FilterItem>();
        }

        /**
         * Returns this so calls can be chained, as setupFilterSpinner does.
         */
        public FilterFolderSpinnerAdapter add(int iconResource, int titleResource, FilterItemCallback itemCallback) {
            FilterItem filterItem = new FilterItem();
            filterItem.icon = iconResource;
            filterItem.folder = titleResource;
            filterItem.callback = itemCallback;

            mItems.add(filterItem);
            return this;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public FilterItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids are stable only while the item list doesn't change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The collapsed spinner shows only the selected row's title; a recycled view is reused
            // rather than inflated again.
            View v = null;
            if (convertView != null) {
                v = convertView;
            } else {
                v = mInflater.inflate(R.layout.manage_documents_ab_spinner, parent, false);
            }

            FilterItem i = getItem(position);
            TextView current = (TextView) v.findViewById(R.id.manage_documents_ab_spinner_selected);
            current.setText(i.folder);

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Inflated rows store their holder in the view tag; recycled rows read it back instead
            // of looking the views up again.
            View row = convertView;
            FilterViewHolder holder = new FilterViewHolder();

            if (row == null) {

                row = mInflater.inflate(R.layout.manage_documents_ab_spinner_dropdown, parent, false);

                holder.icon = (ImageView) row.findViewById(R.id.manage_documents_ab_spinner_dropdown_icon);
                holder.folder = (TextView) row.findViewById(R.id.manage_documents_ab_spinner_dropdown_folder);
                holder.count = (TextView) row.findViewById(R.id.manage_documents_ab_spinner_dropdown_count);

                row.setTag(holder);
            } else {
                holder = (FilterViewHolder) row.getTag();
            }

            FilterItem filterItem = getItem(position);

            holder.icon.setImageResource(filterItem.icon);
            holder.folder.setText(filterItem.folder);

            return row;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Runs the row's callback, which for rows added in setupFilterSpinner calls
            // changeFolder with that row's search type.
            FilterItem i = getItem(position);

            if(i != null && i.callback != null) {
                i.callback.itemSelected();
            } // if
        } // onItemSelected

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With nothing selected the first row, all documents in setupFilterSpinner, is
            // applied.
            FilterItem i = getItem(0);
            if(i != null && i.callback != null) {
                i.callback.itemSelected();
            } // if
        }  // onNothingSelected
    }

}
