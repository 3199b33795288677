/*
 * Shows the user's envelope list with online search, offline filtering of downloaded envelopes,
 * date-range and folder-type filters, multi-select sharing and deleting, and the empty-state
 * messages for each case. Typed search text goes through a debounced subject into
 * onQueryTextSubmit, which resets paging and restarts loader 0 through createSearchLoader; offline
 * or downloads-only mode filters the adapter locally instead. State is split between the inherited
 * viewModel (search text, paging, saved counts, folders) and shareViewModel (tapped position,
 * selection keyed by list position, selection flags). startSearch saves paging and scroll state
 * that resetSearchState later restores, so the two bracket a search session. Loader 1 runs
 * void-and-delete, loader 2 fetches documents for sharing, and onDestroy destroys both.
 */
package com.dalvoza.ink;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.work.WorkManager;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.config.FeatureFlag;
import app.config3.EventHandler;
import app.prefs2.SharedPrefsFactory;
import signing.ShareEnvelopeViewModel;
import app.ui2.ViewUtilsKt;
import app.ui3.UiUtils;
import app.ui.fragments.SearchHistoryFragment;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.TemplateUtils2;
import widget.SimpleTextWatcher;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.bridge.background.OfflineSyncDBWorker;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.db.DaoSession;
import com.dalvoza.db.EnvelopeModel;
import com.dalvoza.db.FolderModel;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.offline.OfflineUtils;
import com.dalvoza.restapi.RESTException;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses viewModel, adapter, searchMenuItem, searchHistory, actionModeHelper, swipeRefresh and the
 * empty-state views without declaring them, so they come from ManageDocumentsListBase;
 * getInterface() returns the host as ManageDocumentsCallbacks, and several paths check it for
 * null.
 */
public class CustomFieldsFragment
        extends ManageDocumentsListBase<CustomFieldsFragment.ManageDocumentsCallbacks>
        implements SearchHistoryFragment.ISearchHistory {
    EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager;

    /**
     * Each isValid call here checks ENABLE_SEARCH_HISTORY or ENABLE_IAM; the first decides whether
     * stored searches are shown instead of a prompt, the second picks wording for texts and
     * titles.
     */
    EventHandler eventHandler;

    /**
     * Saved as true when loader 2 (document retrieval for sharing) exists, so onViewCreated can
     * run loadDocumentsFor again after the fragment is recreated.
     */
    private static final String COMBINED_DOCUMENT_LOADER_STATE =
            DocumentsListFragment.TAG + ".combinedDocumentLoaderState";

    /**
     * listMode follows the selection action mode: DEFAULT when it is created, MULTI_ENTER on its
     * first prepare, MULTI after the first check change, NONE once it ends.
     */
    private static final int MODE_DEFAULT = 1;

    private static final int MODE_MULTI_ENTER = 2;

    private static final int MODE_MULTI = 3;

    private static final int MODE_NONE = 4;

    /**
     * Gets every edit of the search field; the debounced subscription is built in
     * styleSearchEditText.
     */
    private final PublishSubject<String> searchSubject = PublishSubject.create();
    /**
     * Built once per view and disposed and nulled in onDestroyView, so the next view's
     * styleSearchEditText subscribes again instead of stacking a second subscriber.
     */
    private Disposable searchDisposable;
    /**
     * position is -1 until a list item is tapped during a search; isSelected marks a reopened
     * earlier search; envelopesByKey maps list positions to selected envelopes; hasSelection keeps
     * the selection alive past the end of the action mode.
     */
    private ShareEnvelopeViewModel shareViewModel;
    private int listMode;
    /** Set while a search that was loading more is resumed rather than started anew. */
    private boolean searchRestored;

    /**
     * Hands the callbacks interface class to the base, which fixes the type getInterface()
     * returns.
     */
    public CustomFieldsFragment() {
        super(ManageDocumentsCallbacks.class);
    }

    /**
     * Host callbacks this fragment drives: FAB expansion and reset, loading and search-enabled
     * flags during multi-select, closing the details pane, and the current folder after a filter
     * change.
     */
    public interface ManageDocumentsCallbacks extends DocumentsListFragment.DocumentsListCallbacks {
        void setSendFabExpanded(boolean expanded);

        void setLoading(boolean loading);

        void setSearchEnabled(boolean enabled);

        void closeDetails();

        void setFabExtended(boolean extended);

        void onSendFabReset(int itemCount);

        void setCurrentFolder(DocumentsListFragment.DocumentsFolder folder);
    }

    /**
     * True when offline mode is unavailable or the local database holds no downloaded envelopes; a
     * database error counts as having no downloads.
     */
    private boolean isOfflineWithoutDownloads() {
        return !OfflineUtils.isOfflineAvailable(getContext()) || !hasDownloadedEnvelopes();
    }

    /**
     * Leaves search results for the plain folder list: clears the rows and empty-state texts,
     * resets the action-mode helper, hides the list and restarts loader 0 for viewModel.dateRange
     * with no query.
     */
    private void exitSearchResults() {
        clearEmptyState();
        clearFolderItems();

        if (actionModeHelper != null) {
            actionModeHelper.reset();
        }

        setListShown(false);
        // The false flag and null text set this reload apart from resetAndReloadSearch, which
        // passes true and viewModel.searchText to the same loader id, so restarting id 0 replaces
        // whichever loader was running.
        getLoaderManager().restartLoader(
                0, null, createSearchLoader(0, false,
                        null, viewModel.dateRange.getFromDays()));

        Map<AnalyticsProperty, String> properties = new HashMap<>();

        properties.put(AnalyticsProperty.Connectivity, DSApplication.getInstance().isConnected() ? "Online" : "Offline");
        properties.put(AnalyticsProperty.Entry_Point, viewModel.fromHome ? "Home" : "Agreements");

        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(
                        AnalyticsEvent.Exit_Search_Results,
                        FeatureArea.Manage,
                        properties);

        // Posted to the main looper so the empty state is set after the current work; it passes
        // false, so applyEmptyState always takes its offline or downloads branch here.
        new Handler().post(this::refreshEmptyStateDeferred);
    }

    private void refreshEmptyStateDeferred() {
        refreshEmptyState(false);
    }

    /**
     * Runs deleteStaleEnvelopes on the IO scheduler and only logs the outcome on the main thread;
     * the list and adapter are not touched, so the UI must already reflect the deletion.
     */
    private void deleteEnvelopesInDb(List<Envelope> envelopes) {
        Single.create(subscriber -> deleteStaleEnvelopes(envelopes, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new SingleSubscriber<Object>() {
                            @Override
                            public void onError(Throwable e) {
                                AppLog.logErrorThrowable(DocumentsListFragment.TAG, "error deleting envelopes", e);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                AppLog.logDebug(DocumentsListFragment.TAG, "successfully deleted envs");
                            }
                        });
    }

    /**
     * Removes the envelopes from the selected folder's stored items, then deletes each envelope
     * record in the same session; any exception is logged and sent to onError. It reads
     * viewModel.selectedFolder from the IO thread.
     */
    private void deleteStaleEnvelopes(List<Envelope> envelopes, SingleSubscriber subscriber) {
        try {
            DaoSession session = UserDB.INSTANCE.getDBSession(user);

            FolderModel.deleteItems(viewModel.selectedFolder.getFolder(), envelopes, session);

            for (Envelope envelope : envelopes) {
                EnvelopeUtils2.deleteEnvelope(session, envelope);
            }

            subscriber.onSuccess(null);
        } catch (Exception exception) {
            AppLog.logErrorThrowable(DocumentsListFragment.TAG, "error deleting stale envelopes", exception);
            subscriber.onError(exception);
        }
    }

    /**
     * Does nothing while connected; offline it shows a one-button dialog under the tag
     * "EnvelopePendingSync".
     */
    public void showPendingSyncDialog() {
        if (DSApplication.getInstance().isConnected()) {
            return;
        }
        showDialog(
                "EnvelopePendingSync",
                getString(R.string.SigningFinish_pending_sync_title),
                getString(R.string.Envelopes_send_documents_offline_pending_sync_message),
                getString(R.string.Common_OK),
                null,
                null,
                false);
    }

    /**
     * Each edit pushes the field text into searchSubject; the subscription waits for 1250 ms of
     * quiet, trims, drops a value equal to the previous one and calls onQueryTextSubmit on the
     * main thread.
     */
    @Override
    protected void styleSearchEditText(EditText searchEditText) {
        super.styleSearchEditText(searchEditText);
        searchEditText.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (searchSubject != null)
                            searchSubject.onNext(editable.toString());
                    }
                });

        // The null check keeps one subscription per view even if the field is styled again; typing
        // "lease" then adding a trailing space emits "lease" twice after trimming, and
        // distinctUntilChanged drops the second.
        if (searchDisposable == null) {
            searchDisposable =
                    searchSubject
                            .debounce(1250L, TimeUnit.MILLISECONDS)
                            .map(CustomFieldsFragment::trimText)
                            .distinctUntilChanged()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(this::onSearchTextChanged);
        }
    }

    /**
     * The date-range and paging state do not go into the bundle; only the folder search type, the
     * reloadIfEmpty flag (under the EXTRA_FOLDER_NULL key) and fromHome (under
     * "DocListOpenSearch") are stored.
     */
    public static CustomFieldsFragment newInstance(
            boolean fromHome, Folder.SearchType searchType, boolean reloadIfEmpty) {
        CustomFieldsFragment frag = new CustomFieldsFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE", searchType);
        args.putBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL", reloadIfEmpty);
        args.putBoolean("DocListOpenSearch", fromHome);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Ignores the folder argument and returns every downloaded envelope for the user; a database
     * error yields an empty list.
     */
    @Override
    protected List<Envelope> copyItems(Folder folder) {
        try {
            return EnvelopeModel.getDownloadedEnvelopes(UserDB.INSTANCE.getDBSession(user));
        } catch (DataProviderException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The count badge here is just the list's checked rows, so this only reapplies the saved
     * selection through restoreSelection.
     */
    @Override
    protected void updateCountBadge() {
        restoreSelection();
    }

    // Rounds up to the next multiple of 50
    private static int nextPageSize(int count) {
        // Integer division drops the remainder before adding a page: 120 gives 2 * 50 + 50 = 150,
        // and an exact 100 gives 150 as well.
        return count / 50 * 50 + 50;
    }

    /**
     * Starts an online search from page 1: clears the stored search-folder items, hides the
     * history list and resets page, selection and loadCount before clearing and hiding the list.
     */
    private void resetAndReloadSearch() {
        resetFolderSearchType();
        getInterface().setSearchVisible(false);
        viewModel.pageNumber = 1;
        viewModel.selectedIds = new HashSet<>();
        viewModel.loadCount = 0;

        if (actionModeHelper != null) {
            actionModeHelper.reset();
        }

        clearEmptyState();
        clearFolderItems();
        setListShown(false);

        LoaderManager lm = getLoaderManager();
        // Restarting loader 0 with the search flag and the current text and date range replaces
        // any folder or earlier search load still running.
        lm.restartLoader(
                0,
                null,
                createSearchLoader(
                        0,
                        true,
                        viewModel.searchText,
                        viewModel.dateRange.getFromDays()));

        // After 500 ms the online no-results texts are set; they only appear if the list is still
        // empty then.
        new Handler().postDelayed(this::showOnlineSearchEmptyState, 500L);
    }

    /**
     * Online and not in downloads mode, this only returns true, since live search goes through the
     * debounced submit path; offline or in downloads mode with filters shown, it filters locally.
     * It returns false only when no folder is selected.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if ((viewModel.selectedFolder == null)) {
            return false;
        }

        if (!DSApplication.getInstance().isConnected() || searchType == Folder.SearchType.DOWNLOADS) {
            if (viewModel.showFilters) {
                // With nothing local to search, the text is only remembered in offlineQuery so
                // updateOfflineEmptyState can tell a blank field from a typed one.
                if (isOfflineWithoutDownloads()) {
                    String previousQuery = viewModel.offlineQuery;
                    viewModel.offlineQuery = newText;
                    // Shows history when the field was blank and stays blank; when the text was
                    // just cleared (say from "lease" to blank), updateOfflineEmptyState reaches
                    // the same history display because offlineQuery is now blank.
                    if (eventHandler.isValid(FeatureFlag.ENABLE_SEARCH_HISTORY) && searchHistory.getSearchHistory().size() > 0
                            && newText != null && newText.trim().isEmpty()
                            && previousQuery != null && previousQuery.isBlank()) {
                        getInterface().setSearchVisible(true);
                    } else {
                        updateOfflineEmptyState();
                    }
                } else {
                    // An empty query shows the offline prompt and drops searchText; otherwise the
                    // no-results texts are set first so they show if the filter matches nothing.
                    if (TextUtils.isEmpty(newText)) {
                        updateOfflineEmptyState();
                        viewModel.searchText = null;
                    } else {
                        showSearchEmptyState();
                        viewModel.searchText = newText;
                    }

                    if (adapter != null) {
                        clearFolderItems();
                        // The rows are cleared before filtering so old rows are not shown while
                        // the adapter filter runs.
                        adapter.getFilter().filter(newText);

                        Map<AnalyticsProperty, String> properties = new HashMap<>();
                        properties.put(AnalyticsProperty.Connectivity, "Offline");
                        // Local filtering has no date range, so the logged filter is always the
                        // all-time description.
                        properties.put(AnalyticsProperty.Filter, getString(SearchDateRange.ALL_TIME.getDescriptionStringId()));
                        properties.put(AnalyticsProperty.Device_Language, Locale.getDefault().getLanguage());
                        properties.put(AnalyticsProperty.Entry_Point, viewModel.fromHome ? "Home" : "Agreements");

                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                .track(
                                        AnalyticsEvent.Search_Request_Doc_List,
                                        FeatureArea.Manage,
                                        properties);
                    }

                    // Cleared so a later updateOfflineEmptyState treats the field as blank and may
                    // show history.
                    viewModel.offlineQuery = null;
                }
            }
        }
        return true;
    }

    /**
     * Bridges the untyped Rx callback to onQueryTextSubmit; the values are the trimmed strings
     * from trimText.
     */
    private void onSearchTextChanged(Object t) throws Exception {
        onQueryTextSubmit((String) t);
    }

    private static Object trimText(Object t) throws Exception {
        return ((String) t).trim();
    }

    /**
     * Acts only online outside downloads mode, and returns true on every path. While a tapped
     * result is open (position not -1) submits are ignored so the query is kept for reopening.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (DSApplication.getInstance().isConnected()) {
            if ((searchType != Folder.SearchType.DOWNLOADS)) {
                if (shareViewModel.position != -1) return true;

                // A new non-empty query: if it differs from the saved lastQuery, the reopen flag
                // and lastQuery are dropped so the new text starts a fresh search.
                if (!TextUtils.isEmpty(query) && !query.equals(viewModel.searchText)) {
                    viewModel.searchText = query;

                    if (viewModel.lastQuery != null && !viewModel.lastQuery.equals(query)) {
                        shareViewModel.isSelected = false;
                        viewModel.lastQuery = null;
                    }

                    // When an earlier search was reopened (isSelected), its rows are kept and no
                    // reload or analytics event happens.
                    if (!shareViewModel.isSelected) {
                        if (getInterface() != null) {
                            getInterface().setFabExtended(true);
                        }
                        resetAndReloadSearch();
                        Map<AnalyticsProperty, String> properties = new HashMap<>();
                        properties.put(AnalyticsProperty.Connectivity, "Online");
                        properties.put(AnalyticsProperty.Filter, getString(viewModel.dateRange.getDescriptionStringId()));
                        properties.put(AnalyticsProperty.Device_Language, Locale.getDefault().getLanguage());
                        properties.put(AnalyticsProperty.Entry_Point, viewModel.fromHome ? "Home" : "Agreements");

                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                .track(
                                        AnalyticsEvent.Search_Request_Doc_List,
                                        FeatureArea.Manage,
                                        properties);
                    }
                } else {
                    // Empty or unchanged text: clearing the field away from an active search (for
                    // example from "tax" to empty) drops searchText and shows the prompt, unless a
                    // reopened or restored search is in progress; both flags are then reset.
                    if (!shareViewModel.isSelected && viewModel.searchText != null
                            && !query.equals(viewModel.searchText)
                            && !searchRestored) {
                        viewModel.searchText = null;
                        showSearchPrompt();
                        clearFolderItems();
                    }
                    searchRestored = false;
                    shareViewModel.isSelected = false;
                }
            }
        }
        return true;
    }

    /**
     * Left empty, so refreshList calls do nothing in this fragment.
     */
    @Override
    protected void refreshList() {
    }

    /**
     * With no selected folder nothing loads. For a search, the folder is cut to its first 50 items
     * before the base loads, so the next page appends after them.
     */
    @Override
    public void loadEnvelopes(boolean isSearch) {
        if (viewModel.selectedFolder == null) {
            return;
        }

        if (isSearch) {
            Folder folder = viewModel.selectedFolder.getFolder();
            int size = folder.getItems().size();
            // With 120 items, indexes 50 to 119 (70 envelopes) are deleted from the database and
            // the folder; with exactly 50 none are removed but the adapter is still reset.
            // Database errors are ignored and the in-memory removal still happens.
            if (size >= 50) {
                List<? extends Envelope> currentItems = folder.getItems();
                List<Envelope> list = new ArrayList<>();
                for (int i = 50; i < size; i++) {
                    list.add(currentItems.get(i));
                }
                if (list.size() > 0) {
                    try {
                        DaoSession session = UserDB.INSTANCE.getDBSession(user);
                        FolderModel.deleteItems(folder, list, session);
                    } catch (DataProviderException dataProviderException) {
                        // Ignored
                    }
                    folder.removeItems(list);
                }
                adapter.setFolder(folder);
            }

            // Set before the base load, on every search call, even when the folder had fewer than
            // 50 items.
            viewModel.searchPerformed = true;
        }

        super.loadEnvelopes(isSearch);
    }

    /**
     * Hides both the menu search item and the host's search container when they exist.
     */
    public void hideSearchMenu() {
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }

        if (getInterface().getSearchContainer() != null) {
            getInterface().getSearchContainer().setVisibility(View.GONE);
        }
    }

    /**
     * The FAB is extended while another page loads and collapsed when it is done.
     */
    @Override
    protected void onLoadingPageChanged(boolean loadingMore) {
        if (getInterface() != null) {
            getInterface().setFabExtended(loadingMore);
        }
    }

    @Override
    protected void updateEmptyState(boolean isConnected) {
        applyEmptyState(isConnected);
    }

    /**
     * Gives the action bar back the menu icon as up indicator, showing it only on screens that are
     * not large; it casts the host to DSActivity, so the host must be one.
     */
    @Override
    public void onDetach() {
        ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            if (DSUtil.isLargeScreen(getContext())) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        }
        super.onDetach();
    }

    /**
     * With filters shown, the search view collapses; coming online outside downloads mode also
     * drops the search text and reloads the plain list. The send FAB is collapsed and reset to a
     * count of zero.
     */
    @Override
    protected void handleNetworkChanged(boolean isConnected) {
        super.handleNetworkChanged(isConnected);

        if (viewModel.showFilters) {
            closeSearchView();
            if (isConnected && (searchType != Folder.SearchType.DOWNLOADS)) {
                viewModel.searchText = null;
                exitSearchResults();
            }

            getInterface().setSendFabExpanded(false);
            getInterface().onSendFabReset(0);
        } else {
            // Without filters, online enables modal multi-select; offline, the switch to NONE ends
            // any open selection action mode, the switch to MULTIPLE_MODAL clears checked rows,
            // and the posted switch leaves the list with no selection.
            if (isConnected && (searchType != Folder.SearchType.DOWNLOADS)) {
                getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            } else {
                getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
                getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                new Handler().post(this::resetChoiceMode);
            }
        }
    }

    private void resetChoiceMode() {
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    /**
     * Shows the search prompt or history whatever the connectivity value.
     */
    @Override
    protected void updateEmptyStateForNetwork(boolean isConnected) {
        showSearchPrompt();
    }

    /**
     * Shows the history list when it is enabled and non-empty, otherwise the prompt, then empties
     * the SearchView text without submitting; searchMenuItem must exist here.
     */
    @Override
    protected void onSearchClosed() {
        if (eventHandler.isValid(FeatureFlag.ENABLE_SEARCH_HISTORY) && searchHistory.getSearchHistory().size() > 0) {
            getInterface().setSearchVisible(true);
        } else  {
            showSearchPrompt();
        }

        if (searchMenuItem.getActionView() instanceof SearchView) {
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setQuery("", false);
        }
    }

    public void resetSelection() {
        clearSelection();
    }

    /**
     * The search history entries that contain filter (ignoring case), most recent first, at most
     * maxResults of them.
     */
    public ArrayList<String> filterSearchHistory(String filter, int maxResults) {
        ArrayList<String> matches = new ArrayList<>();
        // The filter is trimmed and lowered once and each entry is lowered in the loop; with
        // history "Tax form", "lease", "tax 2", filter "TAX" and maxResults 1, only "Tax form" is
        // returned and the loop stops before "lease".
        String needle = filter.trim().toLowerCase(Locale.getDefault());
        for (String entry : searchHistory.getSearchHistory()) {
            if (matches.size() >= maxResults) {
                break;
            }
            if (entry.toLowerCase(Locale.getDefault()).contains(needle)) {
                matches.add(entry);
            }
        }
        return matches;
    }

    /** Removes one entry from the stored search history. */
    public void deleteSearchHistory(String query) {
        // Removes the entry under the "DocListSearchHistory" key and tells the view model for its
        // own tracking; the list on screen is not updated here.
        searchHistory.removeSearch(query, "DocListSearchHistory");
        viewModel.deleteRecentSearch();
    }

    /** The date range chosen while a search is active; see setDateRange. */
    public void updateSearchDateRange(SearchDateRange dateRange) {
        setDateRange(dateRange);
    }

    /** The date range and folder type chosen in the filter while no search is active. */
    public void applyFilter(SearchDateRange dateRange, Folder.SearchType type) {
        showFilteredFolder(dateRange, type);
    }

    /** After the list is reloaded (an envelope was voided), no envelope stays selected. */
    public void resetState() {
        // Clearing selectedIds and the checked rows first leaves restoreSelection nothing to put
        // back.
        clearSelection();
        viewModel.selectedIds = new HashSet<>();
        updateCountBadge();
    }

    /** The details pane has closed and the list shows again with its selection. */
    public void onDetailsClosed() {
        restoreSelection();
    }

    /** Puts the given envelopes, as loaded by the details pane, into the list in place. */
    public void updateEnvelopes(ArrayList<Envelope> envelopes) {
        // No folder means nothing to update; envelopes already in the folder are replaced and new
        // ones added, then the adapter is given the folder again.
        if (viewModel.selectedFolder == null) {
            return;
        }
        Folder folder = viewModel.selectedFolder.getFolder();
        folder.addOrUpdateItems(envelopes);
        if (adapter != null) {
            adapter.setFolder(folder);
        }
    }

    /** Redraws the list rows, e.g. when the details pane resumes after a change. */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Loads the selected folder's envelopes again. */
    public void reloadList() {
        // A non-search load, so the 50-item trim in loadEnvelopes is skipped.
        loadEnvelopes(false);
    }

    /**
     * Runs when the search view opens. A new search saves page, load count and scroll state and
     * clears the list; a search restored while loading more keeps them; reopening an earlier
     * search (isSelected) puts lastQuery back instead. isLoadingMore is always cleared at the end.
     */
    @Override
    protected void startSearch() {
        boolean isConnected = DSApplication.getInstance().isConnected();

        // Once true, searchRestored stays true until a submit or a restore path clears it, so it
        // survives several calls.
        if (!searchRestored) {
            searchRestored = viewModel.isLoadingMore;
        }
        if (!shareViewModel.isSelected) {
            if (!searchRestored) {
                // The page number saved here is put back by resetSearchState when the search
                // closes.
                viewModel.savedPageNumber = viewModel.pageNumber;
                viewModel.pageNumber = 1;
                viewModel.selectedIds = new HashSet<>();
            }

            getInterface().setSendFabExpanded(false);

            // Pull-to-refresh and the empty view are disabled during a search; resetSearchState
            // enables them again only when online.
            swipeRefresh.setEnabled(false);
            getListView().getEmptyView().setEnabled(false);
            if (!searchRestored) {
                // savedLoadCount is restored and reset to -1 in resetSearchState.
                viewModel.savedLoadCount = viewModel.loadCount;
                viewModel.savedScrollState = actionModeHelper.getState();
            }
            if (isConnected && (searchType != Folder.SearchType.DOWNLOADS)) {
                if (!searchRestored) {
                    // The search folder is created once and reused; its stored items are cleared
                    // by resetFolderSearchType.
                    if (viewModel.folder == null) {
                        createSearchFolder();
                    }

                    View searchView = searchMenuItem.getActionView();

                    if (searchView instanceof SearchView) {
                        ((SearchView) searchView).setQuery("", false);
                    }

                    showSearchPrompt();
                    getInterface().setSendFabExpanded(false);
                    clearFolderItems();
                } else if (viewModel.searchText != null) {
                    // Put the pending search query back into the search field
                    View view = searchMenuItem.getActionView();
                    if (view instanceof SearchView) {
                        // Posted to the SearchView's queue so the restored text is set after the
                        // current expansion work ends.
                        view.post(() -> restoreSearchQuery(view));
                    }
                } else {
                    searchRestored = false;
                }
            } else {
                // Offline or downloads mode: the empty state is set first; a fresh search clears
                // the rows and turns off row selection.
                updateOfflineEmptyState();
                if (!searchRestored) {
                    clearFolderItems();
                    getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
                } else {
                    searchRestored = false;
                    View view = searchMenuItem.getActionView();
                    if (view instanceof SearchView) {
                        String query = viewModel.searchText;
                        if (query == null) {
                            // The restored text prefers the online searchText, then the offline
                            // query, then an empty field.
                            query = (viewModel.offlineQuery == null ? "" : viewModel.offlineQuery);
                        }
                        String searchQuery = query;
                        view.post(() -> setSearchViewQuery(view, searchQuery));
                    }
                }
            }

            DSAnalyticsUtil.getTrackerInstance(
                            getActivity())
                    .track(
                            AnalyticsEvent.Search_Doc_List,
                            FeatureArea.Manage,
                            AnalyticsProperty.Entry_Point,
                            viewModel.fromHome ? "Home" : "Agreements");
        } else {
            // Reopening after a tapped result: the SearchView is expanded with lastQuery; offline
            // or in downloads mode the adapter is also filtered with it, while online the earlier
            // rows stay as they are.
            if (viewModel.lastQuery != null) {
                View view = searchMenuItem.getActionView();

                if (view instanceof SearchView) {
                    SearchView searchView = (SearchView) view;

                    searchView.onActionViewExpanded();
                    searchView.setQuery(viewModel.lastQuery, false);

                    if (!isConnected || searchType == Folder.SearchType.DOWNLOADS) {
                        updateOfflineEmptyState();

                        if (adapter != null) {
                            clearFolderItems();
                            adapter.getFilter().filter(viewModel.lastQuery);
                        }
                    }
                }
            }
        }
        viewModel.isLoadingMore = false;
    }

    /**
     * Runs from a posted lambda once the SearchView is ready; the query is not submitted.
     */
    private static void setSearchViewQuery(View searchView, String query) {
        ((SearchView) searchView).setQuery(query, false);
    }

    /**
     * Reads viewModel.searchText when the post runs, not when it was queued.
     */
    private void restoreSearchQuery(View searchView) {
        ((SearchView) searchView).setQuery(viewModel.searchText, false);
    }

    /**
     * Recording the position makes onQueryTextSubmit ignore submits and resetSearchState keep the
     * query as lastQuery, so the search can be reopened from the menu.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        shareViewModel.position = position;
        if (actionModeHelper != null) {
            actionModeHelper.setActive(false);
        }
        if (viewModel.lastQuery != null) {
            shareViewModel.isSelected = false;
        }

        if (viewModel.searchText != null) {
            Map<AnalyticsProperty, String> properties = new HashMap<>();
            properties.put(AnalyticsProperty.Connectivity, DSApplication.getInstance().isConnected() ? "Online" : "Offline");
            properties.put(AnalyticsProperty.Entry_Point, viewModel.fromHome ? "Home" : "Agreements");
            // The source is "Search History" when the current text is a stored search, else
            // "Manual".
            properties.put(AnalyticsProperty.Source, searchHistory.containsSearch(viewModel.searchText) ?
                    "Search History" : "Manual");

            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                    .track(
                            AnalyticsEvent.Tap_Search_Result,
                            FeatureArea.Manage,
                            properties);
        }

        // Cleared before the base handles the click, so history no longer holds a last query.
        searchHistory.setLastQuery(null);
        super.onListItemClick(l, v, position, id);
    }

    private void updateEmptyStateAfterNetwork(boolean isConnected) {
        refreshEmptyState(isConnected);
    }

    private void updateEmptyStateAfterSearch(boolean isConnected) {
        refreshEmptyState(isConnected);
    }

    /**
     * Sets the empty-state views and expands both FABs when a host is attached.
     */
    private void refreshEmptyState(boolean isConnected) {
        applyEmptyState(isConnected);
        if (getInterface() != null) {
            getInterface().setSendFabExpanded(true);
            getInterface().setFabExtended(true);
        }
    }

    /**
     * Offline or in downloads mode this shows the downloads layout and hides both lines; otherwise
     * the default type and range pick the case. Online ALL with default ACTION_REQUIRED gets the
     * "up to date" view with a see-all button; defaults of six months and ALL get plain no-results
     * texts; any other mix gets a clear-filters button.
     */
    private void applyEmptyState(boolean isConnected) {
        if (!isConnected || searchType == Folder.SearchType.DOWNLOADS) {
            emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_search_results, 0, 0);

            emptyClearButton.setVisibility(View.GONE);

            if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
                emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_envelopes_offline);
            } else {
                emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_offline);
            }
            emptyMessageLine2.setText(null);

            // The texts set above stay on the views but are hidden; only the downloads layout is
            // visible.
            emptyDownloadsLayout.setVisibility(View.VISIBLE);
            emptyMessageLine1.setVisibility(View.GONE);
            emptyMessageLine2.setVisibility(View.GONE);
        } else if (viewModel.defaultSearchType == Folder.SearchType.ACTION_REQUIRED
                && searchType != Folder.SearchType.DOWNLOADS) {
            emptyClearButton.setVisibility(View.VISIBLE);
            emptyClearButton.setText(R.string.ManageDocuments_list_docs_see_all_agreements);

            emptyMessageLine2.setVisibility(View.VISIBLE);
            emptyMessageLine2.setText(R.string.ManageDocuments_list_docs_caught_up_no_action_req);

            emptyMessageLine1.setText(R.string.ManageDocuments_list_docs_up_to_date);
            emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.docs_up_to_date, 0, 0);

            ViewUtilsKt.setOnTapListener(emptyClearButton, 3000L, this::onSeeAllAgreements);

            emptyDownloadsLayout.setVisibility(View.GONE);
            emptyMessageLine1.setVisibility(View.VISIBLE);
        } else if (viewModel.defaultDateRange == SearchDateRange.LAST_SIX_MONTHS
                && viewModel.defaultSearchType == Folder.SearchType.ALL) {
            emptyClearButton.setVisibility(View.GONE);
            emptyMessageLine2.setVisibility(View.VISIBLE);

            emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_search_results, 0, 0);

            if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
                emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_agreements_online_line1_text1);
                emptyMessageLine2.setText(R.string.ManageDocuments_list_empty_online_line2_text1_agreement);
            } else {
                emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_online_line1_text1);
                emptyMessageLine2.setText(R.string.ManageDocuments_list_empty_online_line2_text1);
            }

            emptyDownloadsLayout.setVisibility(View.GONE);
            emptyMessageLine1.setVisibility(View.VISIBLE);
        } else {
            emptyClearButton.setVisibility(View.VISIBLE);
            emptyMessageLine2.setVisibility(View.GONE);

            emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_online_line1_text2);
            emptyClearButton.setText(R.string.ManageDocuments_clear_filters);

            emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_search_results, 0, 0);

            ViewUtilsKt.setOnTapListener(emptyClearButton, 3000L, this::onClearFilters);

            emptyDownloadsLayout.setVisibility(View.GONE);
            emptyMessageLine1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for Kotlin's Unit; the tap switches to ALL for the default range.
     */
    private Unit onSeeAllAgreements(View v) {
        onFilterChanged(viewModel.defaultDateRange, Folder.SearchType.ALL);
        return null;
    }

    /**
     * Resets to the last six months and ALL, the combination for which applyEmptyState shows no
     * clear button.
     */
    private Unit onClearFilters(View v) {
        onFilterChanged(SearchDateRange.LAST_SIX_MONTHS, Folder.SearchType.ALL);
        return null;
    }

    /**
     * Offline, only a local delete goes ahead. The envelopes leave the list at once and are added
     * to recentEnvelopes; a local delete stops there, a remote one runs the void-and-delete chain
     * on loader 1 behind a progress dialog.
     */
    private void deleteEnvelopes(List<Envelope> envelopes, final boolean local) {
        if (!DSApplication.getInstance().isConnected() && !local) {
            return;
        }

        getInterface().closeDetails();

        final String message =
                getString(
                        envelopes.size() == 1
                                ? R.string.ManageDocuments_deleting_one
                                : R.string.ManageDocuments_deleting_multiple);

        viewModel.selectedFolder.getFolder().removeItems(envelopes);
        adapter.notifyDataSetChanged();

        if (viewModel.recentEnvelopes == null) {
            viewModel.recentEnvelopes = new ArrayList<>();
        }

        viewModel.recentEnvelopes.addAll(envelopes);

        if (local) return;

        getLoaderManager()
                .restartLoader(
                        1,
                        null,
                        wrapLoaderDialog(
                                1,
                                message,
                                new EnvelopeManager.VoidAndDeleteEnvelopes(envelopes, user) {
                                    @Override
                                    public void onLoadFinished(
                                            Loader<ChainResult<Void>> loader, ChainResult<Void> result) {
                                        try {
                                            result.get();
                                            DSAnalyticsUtil.getTrackerInstance(
                                                            CustomFieldsFragment.this.getActivity())
                                                    .track(
                                                            AnalyticsEvent.Delete_Envelope,
                                                            FeatureArea.Manage,
                                                            AnalyticsProperty.Source,
                                                            "DocList");
                                        } catch (ChainLoaderException ex) {
                                            // An envelope that can no longer be voided causes a
                                            // full reload, which shows the server's current rows;
                                            // any other error puts the envelopes back in the list
                                            // and takes them out of recentEnvelopes.
                                            if (ex instanceof RESTException
                                                    && ((RESTException) ex)
                                                    .getErrorCode()
                                                    .equals(RESTException.ErrorCode.ENVELOPE_CANNOT_VOID_INVALID_STATE)) {
                                                CustomFieldsFragment.this.loadEnvelopes(false);
                                            } else {
                                                CustomFieldsFragment.this.showErrorDialog(
                                                        CustomFieldsFragment.this.getString(R.string.Error_FailedToDeleteAllDocuments),
                                                        ex.getMessage());
                                                CustomFieldsFragment.this.viewModel.selectedFolder.getFolder().addOrUpdateItems(envelopes);
                                                CustomFieldsFragment.this.viewModel.recentEnvelopes.removeAll(envelopes);
                                                CustomFieldsFragment.this.adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }));
    }

    /**
     * Removes items from the list it is given, so the caller's list shrinks. The copy taken first
     * means the database delete covers every selected envelope.
     */
    protected void deleteSelectedEnvelopes(List<Envelope> envelopes) {
        ArrayList<Envelope> syncEnvelopes = new ArrayList<>(envelopes);
        List<Envelope> signedEnvelopes = new ArrayList<>();
        List<Envelope> localEnvelopes = new ArrayList<>();
        List<Envelope> templateEnvelopes = new ArrayList<>();

        // loop to extract pending download and signed envelopes for local deletion
        Iterator<Envelope> itr = envelopes.iterator();
        while (itr.hasNext()) {
            Envelope envelope = itr.next();

            if (EnvelopeUtils2.isPendingDownload(envelope)) {
                localEnvelopes.add(envelope);
                itr.remove();
            } else if (EnvelopeUtils2.syncStatusOf(envelope).intValue() == 3) {
                signedEnvelopes.add(envelope);
                itr.remove();
            } else if (TemplateUtils2.isTemplateType(envelope)) {
                templateEnvelopes.add(envelope);
                itr.remove();
            }
        }

        // With four selected (one pending download, one of status 3, one template, one other), all
        // four leave the database, one is deleted locally, the template leaves the folder and one
        // goes to the remote delete.
        deleteEnvelopesInDb(syncEnvelopes);
        if (localEnvelopes.size() > 0 ) {
            deleteEnvelopes(localEnvelopes, true);
        }

        if (signedEnvelopes.size() > 0) {
            adapter.notifyDataSetChanged();
        }

        if (templateEnvelopes.size() > 0) {
            if (viewModel.selectedFolder != null) {
                viewModel.selectedFolder.getFolder().removeItems(templateEnvelopes);
                adapter.notifyDataSetChanged();
            }
        }

        if (envelopes.size() > 0) {
            deleteEnvelopes(envelopes, false);
        }
    }

    /**
     * The history list replaces the prompt only when the history flag is on, history has entries
     * and no search text is active.
     */
    protected void showSearchPrompt() {
        if (eventHandler.isValid(FeatureFlag.ENABLE_SEARCH_HISTORY) && searchHistory.getSearchHistory().size() > 0 &&
                viewModel.searchText == null) {
            getInterface().setSearchVisible(true);
        } else {
            emptyDownloadsLayout.setVisibility(View.GONE);
            emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.search_documents, 0, 0);
            emptyMessageLine1.setVisibility(View.VISIBLE);
            if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
                emptyMessageLine1.setText(R.string.ManageDocuments_search_agreements);
            } else {
                emptyMessageLine1.setText(R.string.ManageDocuments_list_search_online_line1);
            }
            emptyMessageLine2.setText(R.string.ManageDocuments_list_search_online_line2);
            emptyMessageLine2.setVisibility(View.VISIBLE);
            emptyClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the icon and both texts but leaves visibility alone, so callers set views to show
     * afterwards.
     */
    private void clearEmptyState() {
        emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyMessageLine1.setText(null);
        emptyMessageLine2.setText(null);
    }

    /**
     * No-results texts for a search with the clear button and downloads layout hidden.
     */
    private void showSearchEmptyState() {
        emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.no_search_results, 0, 0);
        emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_search_online_line1);
        emptyMessageLine2.setText(R.string.ManageDocuments_list_empty_search_online_line2);
        emptyMessageLine1.setVisibility(View.VISIBLE);
        emptyMessageLine2.setVisibility(View.VISIBLE);
        emptyDownloadsLayout.setVisibility(View.GONE);
        emptyClearButton.setVisibility(View.GONE);
    }

    /**
     * Offline mode is available but nothing is downloaded; the clear button's visibility is not
     * changed.
     */
    private void showNoDownloadsState() {
        emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.no_search_results, 0, 0);
        emptyMessageLine1.setText(R.string.ManageDocuments_no_downloaded_documents);
        emptyMessageLine2.setText(R.string.ManageDocuments_list_empty_downloaded_offline_line2);
        emptyMessageLine1.setVisibility(View.VISIBLE);
        emptyMessageLine2.setVisibility(View.VISIBLE);
        emptyDownloadsLayout.setVisibility(View.GONE);
    }

    /**
     * With history enabled and stored, a blank or missing offline query shows the history list and
     * stops. Otherwise history is hidden and the state depends on offline availability, then on
     * whether anything is downloaded.
     */
    private void updateOfflineEmptyState() {
        if (eventHandler.isValid(FeatureFlag.ENABLE_SEARCH_HISTORY) && searchHistory.getSearchHistory().size() > 0) {
            String offlineQuery = viewModel.offlineQuery;
            if (offlineQuery == null || offlineQuery.isBlank()) {
                getInterface().setSearchVisible(true);
                return;
            }
        }

        getInterface().setSearchVisible(false);
        if (!OfflineUtils.isOfflineAvailable(getContext()))  {
            showOfflineUnavailableState();
        } else if (!hasDownloadedEnvelopes())  {
            showNoDownloadsState();
        } else {
            showOfflineSearchEmptyState();
        }
    }

    /**
     * Offline prompt used when downloaded envelopes exist to search.
     */
    private void showOfflineSearchEmptyState() {
        emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.search_documents, 0, 0);
        if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
            emptyMessageLine1.setText(R.string.ManageDocuments_list_search_offline_envelopes_line1);
        } else {
            emptyMessageLine1.setText(R.string.ManageDocuments_list_search_offline_line1);
        }
        emptyMessageLine2.setText(R.string.ManageDocuments_list_search_offline_line2);
        emptyMessageLine1.setVisibility(View.VISIBLE);
        emptyMessageLine2.setVisibility(View.VISIBLE);
        emptyDownloadsLayout.setVisibility(View.GONE);
    }

    /**
     * Shown when offline mode is not available; the icon is given as a raw resource number.
     */
    private void showOfflineUnavailableState() {
        emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(
                0, 2131231212, 0, 0);
        emptyMessageLine1.setText(R.string.ManageDocuments_list_offline_unavailable_line1);
        emptyMessageLine2.setText(R.string.ManageDocuments_list_offline_unavailable_line2);
        emptyMessageLine1.setVisibility(View.VISIBLE);
        emptyMessageLine2.setVisibility(View.VISIBLE);
        emptyDownloadsLayout.setVisibility(View.GONE);
    }

    private void showOnlineSearchEmptyState() {
        emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.no_search_results, 0, 0);
        if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
            emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_search_online_agreements_line1);
            emptyMessageLine2.setText(R.string.ManageDocuments_list_empty_search_online_agreements_line2);
        } else {
            emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_search_online_line1);
            emptyMessageLine2.setText(R.string.ManageDocuments_list_empty_search_online_line2);
        }
        emptyMessageLine2.setVisibility(View.VISIBLE);
        emptyClearButton.setVisibility(View.GONE);
    }

    /**
     * Cancelling the retrieval dialog unchecks all rows and drops the stored selection.
     */
    private void onSearchDialogCancelled(DialogInterface dialog) {
        clearSelection();
    }

    /**
     * Runs when the search closes. While a tapped result is open, the query is saved as lastQuery
     * for reopening and nothing else changes. Otherwise paging and selection go back to their
     * pre-search values and the list reloads for the default date range.
     */
    @Override
    protected void resetSearchState() {
        getInterface().setSearchVisible(false);
        if (shareViewModel.position != -1) {
            viewModel.lastQuery = viewModel.searchText;
            return;
        }

        viewModel.pageNumber = viewModel.savedPageNumber;
        viewModel.selectedIds = new HashSet<>();

        // Counts downloads mode as offline, so every later check treats downloads-only as offline.
        boolean isConnected = DSApplication.getInstance().isConnected()
                && searchType != Folder.SearchType.DOWNLOADS;

        viewModel.lastQuery = null;

        if (isConnected) {
            resetFolderSearchType();
            getInterface().onSendFabReset(0);
        } else {
            // Offline, the send FAB expands after 500 ms, and only if a host is still attached
            // then.
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ManageDocumentsCallbacks cb = getInterface();
                                    if (cb != null) {
                                        cb.setSendFabExpanded(true);
                                    }
                                }
                            },
                            500L);
        }

        swipeRefresh.setEnabled(isConnected);
        getListView().getEmptyView().setEnabled(isConnected);
        // -1 means nothing was saved; with 150 saved, loadCount becomes 150 and the saved value
        // returns to -1, and a second call without a new startSearch sets loadCount to 0.
        if (viewModel.savedLoadCount != -1) {
            viewModel.loadCount = viewModel.savedLoadCount;
            viewModel.savedLoadCount = -1;
        } else {
            viewModel.loadCount = 0;
        }
        shareViewModel.isSelected = false;
        updateEmptyState(isConnected);
        // After an actual search, the rows are cleared and loader 0 reloads the default range with
        // no query; the empty state is applied again after 500 ms, once the reload is under way.
        if (viewModel.searchText != null) {
            viewModel.searchText = null;

            clearEmptyState();

            clearFolderItems();

            if (actionModeHelper != null) {
                actionModeHelper.reset();
            }

            setListShown(false);
            getLoaderManager()
                    .restartLoader(
                            0,
                            null,
                            createSearchLoader(
                                    0, false, null, viewModel.defaultDateRange.getFromDays()));

            Map<AnalyticsProperty, String> properties = new HashMap<>();
            properties.put(AnalyticsProperty.Connectivity, !isConnected ? "Offline" : "Online");
            properties.put(AnalyticsProperty.Entry_Point, viewModel.fromHome ? "Home" : "Agreements");
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                    .track(
                            AnalyticsEvent.Exit_Search_Results,
                            FeatureArea.Manage,
                            properties);
            new Handler()
                    .postDelayed(() -> updateEmptyStateAfterSearch(isConnected), 500L);
        } else {
            // With no search text: online, the same reload runs; offline it goes through
            // exitSearchResults, which uses the current date range instead of the default.
            if (isConnected && (searchType != Folder.SearchType.DOWNLOADS)) {
                clearEmptyState();

                clearFolderItems();

                if (actionModeHelper != null) {
                    actionModeHelper.reset();
                }

                setListShown(false);

                getLoaderManager()
                        .restartLoader(
                                0,
                                null,
                                createSearchLoader(
                                        0, false, null, viewModel.defaultDateRange.getFromDays()));
                Map<AnalyticsProperty, String> properties = new HashMap<>();
                properties.put(AnalyticsProperty.Connectivity, "Online");
                properties.put(AnalyticsProperty.Entry_Point, viewModel.fromHome ? "Home" : "Agreements");

                DSAnalyticsUtil.getTrackerInstance(
                                DSApplication.getInstance())
                        .track(
                                AnalyticsEvent.Exit_Search_Results,
                                FeatureArea.Manage,
                               properties);

                new Handler()
                        .postDelayed(() -> updateEmptyStateAfterNetwork(isConnected), 500L);
            } else {
                exitSearchResults();
            }
        }
    }

    /**
     * Opened from home with hideMenu set, no menu is built. The title is hidden only for home with
     * filters and no selection mode; the up button shows on small screens, and the selection is
     * reapplied last.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (viewModel.fromHome && viewModel.hideMenu) return;
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() == null) return;
        ActionBar actionbar = ((DSActivity) getActivity()).getSupportActionBar();

        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_color_default)));
            if (viewModel.fromHome && !viewModel.isSelectionMode && viewModel.showFilters) {
                actionbar.setDisplayShowTitleEnabled(false);
            } else {
                actionbar.setDisplayShowTitleEnabled(true);
                actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
                    actionbar.setTitle(R.string.General_Agreements);
                } else {
                    actionbar.setTitle(R.string.Documents_Inbox);
                }
            }

            actionbar.setDisplayHomeAsUpEnabled(UiUtils.isSmallScreen(requireContext()));
            actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_dark);
        }
        updateCountBadge();
    }

    /**
     * Fetches a combined document for each envelope on loader 2 behind a cancellable dialog and
     * opens a share chooser: one envelope uses the first returned document, several use all of
     * them. An empty list does nothing.
     */
    private void loadDocumentsFor(List<Envelope> envelopes) {
        if (envelopes.size() < 1) return;

        final LoaderManager loaderManager = getLoaderManager();

        DocumentManager.GetCombinedDocumentForEach documentLoader =
                new DocumentManager.GetCombinedDocumentForEach(envelopes, user, false) {
                    @Override
                    public void onLoadFinished(
                            Loader<ChainResult<Map<Envelope, Document>>> loader,
                            ChainResult<Map<Envelope, Document>> result) {
                        try {
                            if (CustomFieldsFragment.this.getActivity() != null) {
                                String[] packagePreference =
                                        SharedPrefsFactory.restrictionsStore(CustomFieldsFragment.this.getActivity())
                                                .getSupportedLinks();
                                Intent intent = null;
                                if (envelopes.size() == 1) {
                                    Document[] documents = result.get().values().toArray(new Document[0]);

                                    if (documents.length > 0) {
                                        intent =
                                                ShareIntentFactory.createSingleDocumentChooser(
                                                        CustomFieldsFragment.this.getActivity(), documents[0], packagePreference);
                                    }
                                } else {
                                    intent = ShareIntentFactory.createMultipleDocumentChooser(
                                            CustomFieldsFragment.this.getActivity(),
                                            new ArrayList<>(result.get().values()), packagePreference);
                                }

                                if (intent != null) {
                                    // Request code 13 is the one onActivityResult treats as a
                                    // finished share.
                                    CustomFieldsFragment.this.startActivityForResult(intent, 13);
                                }
                            }
                        } catch (ChainLoaderException ex) {
                            CustomFieldsFragment.this.showErrorDialog(
                                    CustomFieldsFragment.this.getString(R.string.ManageDocuments_error_retrieving_documents),
                                    ex.getMessage());
                        } finally {
                            // Whatever the outcome, loader 2 is destroyed so onSaveInstanceState
                            // stops recording it, and the selection is cleared.
                            loaderManager.destroyLoader(2);
                            CustomFieldsFragment.this.clearSelection();
                        }
                    }
                };

        // A loader already running is kept by initLoader instead of being started over; otherwise
        // restartLoader starts a new fetch.
        if (loaderManager.getLoader(2) != null
                && loaderManager.getLoader(2).isStarted()) {
            loaderManager.initLoader(
                    2,
                    null,
                    wrapLoaderDialog(
                            2,
                            getString(R.string.ManageDocuments_retrieving),
                            this::onSearchDialogCancelled,
                            documentLoader));
        } else {
            loaderManager.restartLoader(
                    2,
                    null,
                    wrapLoaderDialog(
                            2,
                            getString(R.string.ManageDocuments_retrieving),
                            this::onSearchDialogCancelled,
                            documentLoader));
        }
    }

    /**
     * True only when at least one downloaded envelope is stored; a database error returns false.
     */
    private boolean hasDownloadedEnvelopes() {
        try {
            if (EnvelopeModel.getDownloadedEnvelopes(UserDB.INSTANCE.getDBSession(user)).size() > 0)
                return true;
        } catch (DataProviderException e) {
            // Do nothing
        }

        return false;
    }

    @Override
    public void genericConfirmationNeutralAction(String confirmId) {
    }

    /**
     * Declining the delete checks the saved rows again and leaves selection mode; other
     * confirmation ids are ignored.
     */
    @Override
    public void genericConfirmationNegativeAction(String confirmId) {
        switch (confirmId) {
            case "deleteDocumentConfirmation":
                restoreCheckedItems();
                shareViewModel.selectionMode = false;
                break;
        }
    }

    @Override
    public void genericConfirmationBackPressed(String confirmId) {
        genericConfirmationNegativeAction(confirmId);
    }

    /**
     * Deletes the envelopes still held in the selection, then empties it; this depends on
     * hasSelection having stopped onActionModeFinished from clearing it.
     */
    @Override
    public void genericConfirmationPositiveAction(String confirmId) {
        switch (confirmId) {
            case "deleteDocumentConfirmation":
                deleteSelectedEnvelopes(getSelectedEnvelopes());
                shareViewModel.envelopesByKey.clear();
                shareViewModel.selectionMode = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(
                COMBINED_DOCUMENT_LOADER_STATE,
                getLoaderManager().getLoader(2) != null);
    }

    /**
     * Online outside downloads mode, rows can be multi-selected; otherwise selection is off. The
     * listener keeps shareViewModel.envelopesByKey in step with the checked rows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AbsListView list = getListView();
        if (DSApplication.getInstance().isConnected() &&
                (searchType != Folder.SearchType.DOWNLOADS)) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        } else {
            list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }

        list.setMultiChoiceModeListener(
                new AbsListView.MultiChoiceModeListener() {

                    private MenuItem shareQuickItem;

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // Share and delete set hasSelection before finishing the mode, so
                        // onActionModeFinished keeps the selection for the share loader or the
                        // delete confirmation.
                        ManageDocumentsContainerFragment.dismissActivitySnackbar(getActivity());

                        switch (item.getItemId()) {
                            case R.id.manage_documents_cab_share_quick:
                                List<Envelope> envelopes = getSelectedEnvelopes();
                                shareViewModel.hasSelection = true;
                                shareViewModel.trackShareEnvelopeStart(getActivity(), "DocList", String.valueOf(envelopes.size()));
                                loadDocumentsFor(envelopes);
                                mode.finish();
                                return true;
                            case R.id.manage_documents_cab_delete:
                                shareViewModel.hasSelection = true;
                                shareViewModel.selectionMode = true;
                                showDeleteDialog("deleteDocumentConfirmation");
                                mode.finish();
                                return true;
                            default:
                                return false;
                        }
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // Hides the action bar and offline bar while selecting and asks the host
                        // to set loading, enable search and close details.
                        listMode = MODE_DEFAULT;
                        MenuInflater inflater = mode.getMenuInflater();
                        inflater.inflate(R.menu.manage_documents_list_cab, menu);
                        shareViewModel.hasSelection = false;

                        ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();

                        if (actionBar != null) {
                            actionBar.hide();

                            if (getActivity() instanceof DSActivity) {
                                ((DSActivity) getActivity()).toggleOfflineBarEnabled(false);
                            }
                        }
                        shareQuickItem = menu.findItem(R.id.manage_documents_cab_share_quick);

                        if (getInterface() != null) {
                            getInterface().setLoading(true);
                            getInterface().setSearchEnabled(true);
                            getInterface().closeDetails();
                        }
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        onActionModeFinished();
                    }

                    @Override
                    public void onItemCheckedStateChanged(
                            ActionMode mode, int position, long id, boolean checked) {
                        // Zero checked rows ends the mode; otherwise the title shows the count,
                        // and quick share shows only when every selected envelope is completed.
                        if (listMode == MODE_MULTI_ENTER) {
                            listMode = MODE_MULTI;
                        }

                        updateSelection(position, checked);

                        int selectCount = getSelectedEnvelopes().size();

                        if (selectCount == 0) {
                            mode.finish();
                        } else {
                            if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
                                mode.setTitle(getResources().getQuantityString(
                                        R.plurals.Agreements_Selected, selectCount, selectCount));
                            } else if (selectCount > 1) {
                                mode.setTitle(
                                        String.format(
                                                getString(R.string.ManageDocuments_list_cab_selected_multiple),
                                                selectCount));
                            } else {
                                mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                            }

                            shareQuickItem.setVisible(
                                    allHaveStatus(Envelope.Status.COMPLETED));
                        }
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Only moves DEFAULT on to MULTI_ENTER; a null title is set when nothing
                        // is selected yet.
                        if (listMode == MODE_DEFAULT) {
                            listMode = MODE_MULTI_ENTER;
                        }

                        int selectCount = getSelectedEnvelopes().size();

                        if (selectCount > 0) {
                            if (eventHandler.isValid(FeatureFlag.ENABLE_IAM)) {
                                mode.setTitle(getResources().getQuantityString(
                                        R.plurals.Agreements_Selected, selectCount, selectCount));
                            } else if (selectCount > 1) {
                                mode.setTitle(
                                        String.format(
                                                getString(R.string.ManageDocuments_list_cab_selected_multiple),
                                                selectCount));
                            } else {
                                mode.setTitle(R.string.ManageDocuments_list_cab_selected_one);
                            }
                        } else {
                            mode.setTitle(null);
                        }
                        return true;
                    }
                });

        // The selection lives in shareViewModel, which outlives recreation, so the share fetch can
        // be run again for the same envelopes.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean(COMBINED_DOCUMENT_LOADER_STATE, false)) {
            loadDocumentsFor(getSelectedEnvelopes());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so selection and position survive
        // configuration changes but not the fragment.
        shareViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(ShareEnvelopeViewModel.class);

        // A restored fragment keeps its date range; otherwise the range starts at the last six
        // months.
        if (savedInstanceState == null) {
            // A restored fragment keeps its date range; a new one starts at the last six months.
            viewModel.dateRange = SearchDateRange.LAST_SIX_MONTHS;
        }

        if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)) {
            observeCacheEnvelopes();
        }
    }

    private void observeCacheEnvelopes() {
        // Observed with this fragment's lifecycle, so updates stop when it is destroyed.
        WorkManager.getInstance(DSApplication.getInstance()).getWorkInfosForUniqueWorkLiveData("CacheEnvelopeWorker").observe(this, CustomFieldsFragment::onCacheEnvelopes);
    }

    /**
     * Each change in the "CacheEnvelopeWorker" work list schedules the offline sync worker; the
     * list contents are not read.
     */
    private static void onCacheEnvelopes(List workStatusList) {
        OfflineSyncDBWorker.schedule();
    }

    @Override
    public void onDestroy() {
        // Ensure we are not holding on to any active loaders
        LoaderManager manager = getLoaderManager();
        // Loaders 1 and 2 are the delete and share loaders; loader 0 is left alone.
        if (manager.getLoader(1) != null)
            manager.destroyLoader(1);

        if (manager.getLoader(2) != null)
            manager.destroyLoader(2);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the debounced pipeline from calling onQueryTextSubmit after the view is
        // gone.
        Disposable disposable = searchDisposable;
        if (disposable != null) {
            disposable.dispose();
            searchDisposable = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 13 comes from the share chooser and is logged whatever the result code; other codes
        // go to the base.
        if (requestCode != 13) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            DSAnalyticsUtil.getTrackerInstance(getActivity())
                    .track(
                            AnalyticsEvent.Tap_Share_Envelope,
                            FeatureArea.Manage,
                            AnalyticsProperty.Source,
                            "DocList");
        }
    }

    private void expandSearchView() {
        searchMenuItem.expandActionView();
    }

    private void closeSearchView() {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Clears the cached history under "DocListSearchHistory", then shows the online prompt or the
     * offline empty state.
     */
    public void onSearchClicked() {
        searchHistory.clearCache("DocListSearchHistory");
        viewModel.clearSearchHistory();
        if (DSApplication.getInstance().isConnected() && (searchType != Folder.SearchType.DOWNLOADS)) {
            showSearchPrompt();
        } else {
            updateOfflineEmptyState();
        }
    }

    public ArrayList<String> getHistory() {
        return searchHistory.getSearchHistory();
    }

    public ArrayList<String> onSearch(String query, int position) {
        // Removes the query and returns the entries left; when none remain, the prompt or offline
        // state replaces the empty history list.
        ArrayList<String> suggestions = searchHistory.removeSearch(query, "DocListSearchHistory");
        viewModel.deleteRecentSearch();
        if (suggestions.isEmpty()) {
            if (DSApplication.getInstance().isConnected() &&
                    (searchType != Folder.SearchType.DOWNLOADS)) {
                showSearchPrompt();
            } else {
                updateOfflineEmptyState();
            }
        }
        return suggestions;
    }

    /**
     * Online the list is hidden until results arrive; the query is put into the SearchView after
     * layout, the keyboard is hidden and the query is recorded as a search.
     */
    public void onDeleteHistory(String query) {
        if (DSApplication.getInstance().isConnected() && (searchType != Folder.SearchType.DOWNLOADS)) {
            setListShown(false);
        }

        View actionView = searchMenuItem.getActionView();
        if (actionView instanceof SearchView) {
            actionView.post(() -> setSearchViewQueryAfterExit(actionView, query));
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            UiUtils.INSTANCE.hideKeyboard(activity);
        }

        searchHistory.recordSearch(query, "DocListSearchHistory");
        viewModel.tapRecentSearch();
    }

    /**
     * Keys are the list positions saved when rows were checked, so the same rows are checked
     * again; in multi-select mode each check goes back through the listener.
     */
    private void restoreCheckedItems() {
        int size = shareViewModel.envelopesByKey.size();
        for (int i = 0; i < size; i++) {
            getListView().setItemChecked(shareViewModel.envelopesByKey.keyAt(i), true);
        }
        shareViewModel.hasSelection = false;
    }

    /**
     * Clearing position lets submits work again; with a lastQuery, isSelected makes startSearch
     * reopen it. If the menu is not built yet it is rebuilt and the expand is posted.
     */
    void startSearchFromMenu() {
        if (shareViewModel != null) {
            shareViewModel.position = -1;
        }

        if (viewModel != null && viewModel.lastQuery != null) {
            if (shareViewModel != null) {
                shareViewModel.isSelected = true;
            }

            MenuItem item = searchMenuItem;
            if (item == null) {
                invalidateMenu();
                new Handler().post(this::expandSearchView);
            } else {
                item.expandActionView();
            }
        }
    }

    /**
     * During a search, a changed range drops focus from the field and reloads the search at once;
     * otherwise the range is only stored for the next load.
     */
    void setDateRange(SearchDateRange dateRange) {
        if (viewModel.searchText != null) {
            if (viewModel.dateRange != dateRange) {
                searchMenuItem.getActionView().clearFocus();
                viewModel.dateRange = dateRange;

                resetAndReloadSearch();
            }
        } else {
            viewModel.dateRange = dateRange;
        }
    }

    /**
     * With active search text, only the date range is applied and the search reloaded; the type is
     * not used on that path. Named apart from DocumentsListFragment.onFilterChanged, the filter's
     * own answer (status text, host), which it would otherwise override.
     */
    public void showFilteredFolder(SearchDateRange dateRange, Folder.SearchType type) {
        if (viewModel.searchText != null) {
            viewModel.dateRange = dateRange;
            resetAndReloadSearch();
            return;
        }

        DocumentsListFragment.DocumentsFolder selectedFolder = viewModel.selectedFolder;
        if (selectedFolder == null) {
            return;
        }

        // Same type and range: if loadCount is 0 it is set to the next page size above the current
        // count so a reload fetches as many rows; 73 items gives 100.
        if (type == searchType && viewModel.dateRange == dateRange) {
            if (viewModel.loadCount == 0) {
                int size = selectedFolder.getFolder().getItems().size();
                if (size != 0) {
                    viewModel.loadCount = nextPageSize(size);
                } else {
                    viewModel.loadCount = 0;
                }
            }
        } else {
            // A new filter drops loadCount and scroll state, and scrolls to the top after 100 ms
            // if the view exists.
            viewModel.loadCount = 0;
            if (actionModeHelper != null) {
                actionModeHelper.reset();
            }
            if (getView() != null) {
                new Handler().postDelayed(this::scrollToTop, 100L);
            }
        }

        // Compares with the folder's own search type, not the field; on a change it logs, stores
        // the new filter and starts from an empty folder.
        if (viewModel.selectedFolder.getFolder().getSearchType() != type || viewModel.dateRange != dateRange) {
            DSAnalyticsUtil.getTrackerInstance(getActivity())
                    .track(
                            AnalyticsEvent.Filter_Envelopes,
                            FeatureArea.Manage,
                            AnalyticsProperty.Filter,
                            type.name());
            searchType = type;
            viewModel.dateRange = dateRange;
            viewModel.selectedFolder = new DocumentsListFragment.DocumentsFolder();
            viewModel.selectedFolder.getFolder().setSearchType(type);
            viewModel.selectedFolder.getFolder().getItems().clear();
        }

        if (!viewModel.showFilters) {
            if (viewModel.selectedFolder.getFolder().getItems().isEmpty()) {
                setListShown(false);
                Folder.SearchType currentType = searchType;
                // Loads as a search unless the type is a local one: downloads, pending sync or
                // failed to sync.
                loadEnvelopes(currentType != Folder.SearchType.DOWNLOADS
                        && currentType != Folder.SearchType.PENDING_SYNC
                        && currentType != Folder.SearchType.FAILED_TO_SYNC);
            } else if (!viewModel.selectedFolder.getFolder().getItems().isEmpty()) {
                setListShown(true);
            }
        }

        ManageDocumentsCallbacks callbacks = getInterface();
        if (callbacks != null) {
            callbacks.setCurrentFolder(viewModel.selectedFolder);
        }

        // An empty folder gets its empty state now, before any load answers, and an extended FAB.
        if (viewModel.selectedFolder.getFolder().getItems().isEmpty()) {
            applyEmptyState(DSApplication.getInstance().isConnected());
            if (getInterface() != null) {
                getInterface().setFabExtended(true);
            }
        }
    }

    /**
     * Runs from a delayed post, so the view is checked again; a list not ready yet is logged
     * instead of crashing.
     */
    private void scrollToTop() {
        if (getView() != null) {
            try {
                getListView().setSelection(0);
            } catch (IllegalStateException e) {
                AppLog.logErrorCore(101, DocumentsListFragment.TAG, "Unable to set list position", e, 1);
            }
        }
    }

    /**
     * Only when visible: the saved selection is cloned because clearSelection empties it, then
     * each row equal to a saved envelope is checked again. If envelope A was at row 2 and is now
     * at row 5, row 5 is checked and the listener stores it under 5.
     */
    private void restoreSelection() {
        if (isVisible()) {
            AbsListView list = getListView();
            list.clearChoices();
            SparseArray<Envelope> selected = shareViewModel.envelopesByKey.clone();
            clearSelection();
            if (adapter == null) {
                return;
            }
            int count = adapter.getCount();
            for (int i = 0; i < count && selected.size() > 0; i++) {
                Envelope item = adapter.getItem(i);
                for (int j = 0; j < selected.size(); j++) {
                    int key = selected.keyAt(j);
                    if (item.equals(selected.get(key))) {
                        list.setItemChecked(i, true);
                        // Removing a matched key lets each saved envelope check at most one row,
                        // and the outer loop stops once all are found.
                        selected.remove(key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Puts back the action bar and offline bar and the host flags; the selection is cleared unless
     * a share or delete action set hasSelection.
     */
    private void onActionModeFinished() {
        listMode = MODE_NONE;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            DSActivity dsActivity = (DSActivity) activity;

            ActionBar actionBar = dsActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();

                if (activity instanceof DSActivity) {
                    dsActivity.toggleOfflineBarEnabled(true);
                }
            }
        }
        if (getInterface() != null) {
            getInterface().setLoading(false);
            getInterface().setSearchEnabled(false);
        }

        if (shareViewModel != null && !shareViewModel.hasSelection) {
            View view = getView();
            if (view != null) {
                clearSelection();
            }
        }
    }

    /**
     * Expects viewModel.selectedFolder to be set; the adapter is reset only when there were items
     * to remove.
     */
    private void clearFolderItems() {
        Folder selectedFolder = viewModel.selectedFolder.getFolder();
        if (selectedFolder.getItems().size() > 0)
        {
            selectedFolder.removeAllItems();
            if (adapter != null) {
                adapter.setFolder(selectedFolder);
            }
        }
    }

    /**
     * Applies to the search folder, not the selected one: if it has items, its type becomes
     * ONLINE_SEARCH and its stored items are deleted from the database, while the in-memory items
     * stay. Database errors are ignored.
     */
    private void resetFolderSearchType() {
        DocumentsListFragment.DocumentsFolder viewModelFolder = viewModel.folder;
        if (viewModelFolder != null) {
            Folder docsFolder = viewModelFolder.getFolder();

            List items = docsFolder.getItems();
            if (items.size() > 0) {
                docsFolder.setSearchType(Folder.SearchType.ONLINE_SEARCH);
                try {
                    DaoSession session = UserDB.INSTANCE.getDBSession(user);
                    FolderModel.deleteItems(docsFolder, items, session);
                } catch (DataProviderException e1) {
                    // Ignored
                }
            }
        }
    }

    /**
     * A new list each call, in ascending list-position order as SparseArray keeps its keys sorted.
     */
    private List<Envelope> getSelectedEnvelopes() {
        List<Envelope> selectedEnvelopes = new ArrayList<>();
        int size = shareViewModel.envelopesByKey.size();
        for (int i = 0; i < size; i++) {
            selectedEnvelopes.add(
                    shareViewModel.envelopesByKey.get(shareViewModel.envelopesByKey.keyAt(i)));
        }

        return selectedEnvelopes;
    }

    private static void setSearchViewQueryAfterExit(View view, String query) {
        SearchView searchView = (SearchView) view;
        searchView.setQuery(query, false);
    }

    /**
     * Stores the row's envelope under its position when checked and drops that key when unchecked.
     */
    private void updateSelection(int position, boolean isChecked) {
        if (isChecked) {
            shareViewModel.envelopesByKey.put(
                    position, (Envelope) getListView().getItemAtPosition(position));
        } else {
            shareViewModel.envelopesByKey.remove(position);
        }
    }

    /**
     * Unchecks every row, then empties the map; with no adapter, neither happens and the stored
     * selection stays.
     */
    private void clearSelection() {
        if (adapter != null) {
            int count = adapter.getCount();
            AbsListView list = getListView();

            for (int i = 0; i < count; i++) {
                list.setItemChecked(i, false);
            }
            shareViewModel.envelopesByKey.clear();
        }
    }

    /**
     * True for an empty selection; the listener only calls it when at least one row is selected.
     */
    private boolean allHaveStatus(Envelope.Status status) {
        for (Envelope envelope : getSelectedEnvelopes()) {
            if (envelope.getStatus() != status) {
                return false;
            }
        }
        return true;
    }

}
