/*
 * Shows one folder's envelopes as a list and keeps it current. Loader 0 is built by
 * createSearchLoader; each result it delivers, the stored folder first and then the server's
 * answer when connected, is merged into viewModel.selectedFolder and handed to DocumentsAdapter.
 * The adapter draws rows with bindEnvelopeRow and filters them by subject on the device whenever
 * the folder's stored search text is non-empty. Local broadcasts for sync status, downloads,
 * pushes, uploads, permissions and refreshes either reload the whole folder through loadEnvelopes
 * or refresh one envelope. The search menu item and the filter sheet or dialog change the date
 * range and search type in the SearchState view model and report them to the
 * DocumentsListCallbacks host. uiDraw builds the adapter only once bgGetData has set
 * viewModel.selectedFolder.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.NotaryHost;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEnvelopeLock;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSListFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.dataaccess.SoftOfflineRequestAttemptedException;
import com.dalvoza.db.EnvelopeModel;
import com.dalvoza.db.FolderModel;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.ink.worker.OfflineDownloadWorker;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.config.FeatureFlag;
import app.analytics2.SearchHistoryCache;
import app.offline4.OfflineBridge;
import paging.ActionModeHelper;
import app.prefs2.SharedPrefsFactory;
import signing.SearchState;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import folders.FolderRepository;
import app.envelope.ViewUtils;
import app.envelope.WootricSurvey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingFormatArgumentException;
import java.util.UUID;
import java.util.UnknownFormatConversionException;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  Displays a list of documents for a folder.
 */
public class DocumentsListFragment<A extends DocumentsListFragment.DocumentsListCallbacks>
        extends DSListFragment<A> implements SearchView.OnQueryTextListener, InboxFilterBottomSheet.FilterListener {

    /**
     * Contains folder and the search text to help when doing local searches
     */
    public static class DocumentsFolder implements Parcelable {
        /**
         * The folder whose items back the list. Every constructor replaces this null, so getFolder
         * does not return null for an instance built here.
         */
        private Folder folder = null;
        /**
         * Text of the current on-device search. onQueryTextSubmit and onQueryTextChange set it,
         * and DocumentsAdapter.notifyDataSetChanged reads it to decide whether to filter again.
         */
        private String searchText = null;

        /**
         * Starts with an empty TempFolder. bgGetData uses this constructor when the fragment was
         * created with the folder-null argument, and then sets only the search type on it.
         */
        public DocumentsFolder() {
            folder = new TempFolder();
        }

        public DocumentsFolder(TempFolder folder) {
            this.folder = folder;
        }

        /**
         * Reads the fields in the order writeToParcel wrote them: search text first, then the
         * folder. this() runs first, and its empty folder is then replaced by the one from the
         * parcel.
         */
        DocumentsFolder(Parcel in) {
            this();
            searchText = in.readString();
            // The class loader of DocumentsFolder is used to find the Parcelable creator of the
            // stored folder's concrete class.
            folder = in.readParcelable(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Folder getFolder() {
            return folder;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor: the string first, then the folder.
            // Swapping either side would read the wrong type.
            dest.writeString(searchText);
            dest.writeParcelable(folder, 0);
        }

        /**
         * The Parcelable creator the framework looks up by name to rebuild instances from a
         * Parcel.
         */
        public static final Parcelable.Creator<DocumentsFolder> CREATOR = new Parcelable.Creator<DocumentsFolder>() {
            public DocumentsFolder createFromParcel(Parcel in) {
                return new DocumentsFolder(in);
            }

            public DocumentsFolder[] newArray(int size) {
                return new DocumentsFolder[size];
            }
        };
    }

    /**
     * Adapter that displays the list of documents for a folder
     */
    protected class DocumentsAdapter extends BaseAdapter implements Filterable {

        /**
         * Inflater for the view.
         */
        private final LayoutInflater inflater;

        /**
         * Envelopes to display in the list.
         */
        private Folder folder = null;

        /**
         * Copy of the list of envelopes that are being displayed in the list.
         */
         private List<Envelope> envelopes = null;

        /**
         * Number of the newest filter built; only that filter publishes its result.
         */
        private int filterGeneration = 0;

        /**
         * Constructs an instance of this class using the passed in context and list of envelopes.
         *
         * @param context Application context.
         * @param folder  Folder that contains the items.
         */
        DocumentsAdapter(Context context, Folder folder) {
            // The inflater comes from the given context's system service. getView uses it for
            // every row, including the unbound row returned while the parent fragment is detached.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Until a filter publishes, getItem and getCount read this folder's items directly.
            this.folder = folder;
        }

        /**
         * Wraps the current filter result in a TempFolder, so opening a row uses the same
         * positions the user sees. Returns null when no filter result is held or it is empty, and
         * onListItemClick then falls back to the selected folder. Example: a filter keeps 3 of 10
         * envelopes; tapping row 1 opens item 1 of this 3-item folder, not item 1 of the full
         * folder.
         */
        Folder buildSearchFolder() {
            if (envelopes != null && envelopes.size() > 0) {
                TempFolder tempFolder = new TempFolder();
                // The search type and order are copied from the backing folder, so the opened
                // folder reports the same kind as the list it came from.
                tempFolder.setSearchType(folder.getSearchType());
                tempFolder.setSearchOrderBy(folder.getSearchOrderBy());
                tempFolder.setItems(envelopes, false);
                return tempFolder;
            } else {
                return null;
            }
        }

        /**
         * Gets the item in the list for the given position.
         *
         * @param position Position of the item to retrieve.
         * @return Envelope item in the list at the given position
         */
        @Override
        public Envelope getItem(final int position) {
            // Uses the same source as getCount: the filtered list when one has been published,
            // otherwise the folder's own items. This keeps positions and the row count in
            // agreement.
            List<? extends Envelope> items = this.envelopes == null
                    ? this.folder.getItems()
                    : this.envelopes;
            return items.get(position);
        }

        /**
         * Replacing the folder drops any earlier filter result. The overridden
         * notifyDataSetChanged then filters the new folder again if a query is stored, or redraws
         * it directly.
         */
        public void setFolder(final Folder folder) {
            this.folder = folder;
            this.envelopes = null;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null folder gives zero rows, so the ListView shows its empty view and never asks
            // getItem for a position.
            if (folder == null) {
                return 0;
            }
            List<? extends Envelope> items = this.envelopes == null
                    ? this.folder.getItems()
                    : this.envelopes;
            return items.size();
        }

        @NonNull
        @Override
        public Filter getFilter() {

            // Each call takes a fresh copy of the folder's items. The filter removes entries from
            // this copy on its worker thread, so the folder's own list is never changed.
            final List<Envelope> items = copyItems(folder);
            // Only the newest filter may publish; an older one finishing later is ignored.
            final int generation = ++filterGeneration;

            // A new Filter is built for each call. Each one captures its own copy of the items and
            // its own generation number.
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the Filter's background thread. Both sides are lower-cased in the
                    // default locale, so the match ignores case. Example: the query "Lease" keeps
                    // an envelope with subject "office lease renewal" and removes one with subject
                    // "Invoice".
                    for (Iterator<Envelope> it = items.iterator(); it.hasNext(); ) {
                        Envelope env = it.next();
                        if (!env.getSubject().toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                            /*
                             * Remove if not found.
                             */
                            it.remove();
                        }
                    }

                    /*
                     * We handle the results, not the base class. Don't need this.
                     */
                    return null;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Only the most recently built filter may change the adapter. Example: typing
                    // "a" and then "ab" builds filters 1 and 2. If filter 1 finishes after filter
                    // 2, its number no longer equals filterGeneration, and its result is dropped.
                    if (generation != filterGeneration) {
                        return;
                    }

                    // Publish our changes.
                    envelopes = constraint.length() > 0 ? items : null;
                    // Calls the base notifyDataSetChanged on purpose. The override would start
                    // another filter whenever a query is stored, and that filter would publish and
                    // call it again without end. An empty constraint has already set envelopes to
                    // null, so the whole folder shows again.
                    DocumentsAdapter.super.notifyDataSetChanged();
                    // Once a non-blank query has produced results, the host is asked to hide its
                    // search UI.
                    if(!constraint.toString().isBlank()) {
                        ((DocumentsListCallbacks)getInterface()).setSearchVisible(false);
                    }
                }
            };
        }

        /**
         * Row ids are just positions, so an id is not stable when the list contents change.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // While the parent fragment exists but is not added, a freshly inflated row is
            // returned. It has no holder and no bound data, and it stands in only until the next
            // redraw.
            Fragment parentFragment = getParentFragment();
            if ((parentFragment != null) && (!parentFragment.isAdded())) {
                return inflater.inflate(R.layout.manage_documents_list_item, parent, false);
            }

            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored under a resource-id tag key. Only newly
            // inflated rows pay for the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.manage_documents_list_item, parent, false);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.mydocs_list_item_icon);
                holder.title = convertView.findViewById(R.id.mydocs_list_item_title);
                holder.event = convertView.findViewById(R.id.mydocs_list_item_event);
                holder.date = convertView.findViewById(R.id.mydocs_list_item_date);
                holder.status = convertView.findViewById(R.id.mydocs_list_item_status);
                holder.downloadStateIcon = convertView.findViewById(R.id.mydocs_download_state_icon);
                convertView.setTag(R.string.doc_list_fragment_vh_id, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.doc_list_fragment_vh_id);
            }

            // Every row drawn here is tagged with this list's item id. bindEnvelopeRow reads the
            // row's tags, and the home-list tag is what triggers its early date update.
            convertView.setTag(R.string.doc_list_fragment_item_id, "DocumentListFragment.View");
            // The fragment's user is passed to bindEnvelopeRow, which needs it for per-user checks
            // such as the folder type, correcting mode and signer failures.
            bindEnvelopeRow(getContext(), getItem(position), user,
                    RecipientRowViews.create(convertView, holder.icon, holder.title, holder.event, holder.date, holder.status, holder.downloadStateIcon));
            return convertView;
        }

        /**
         * When a search text is stored, the filter is run again instead of redrawing at once. That
         * filter's publishResults does the redraw, so new data never appears unfiltered while a
         * query is active.
         */
        @Override
        public void notifyDataSetChanged() {
            //need to filter the list if there was a search query
            String query = viewModel.selectedFolder.getSearchText();
            if(!TextUtils.isEmpty(query)) {
                getFilter().filter(query);
            } else {
                super.notifyDataSetChanged();
            }
        }

        /**
         * Caches the six row views so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView event;
            TextView date;
            TextView status;
            ImageView downloadStateIcon;
        }

    }

    /**
     * Defines the requires callbacks for the fragment
     */
    public interface DocumentsListCallbacks {
        /**
         * Called with false after a non-blank filter publishes, and when the search key is pressed
         * while offline or in the Downloads list.
         */
        void setSearchVisible(boolean state);

        boolean isOfflineSyncing();

        /**
         * May return null. setupSearchMenu checks for null before it shows, hides or attaches a
         * click listener to the container.
         */
        ViewGroup getSearchContainer();

        /**
         * Shown or hidden by updateEmptyViewVisibility according to the active date range and
         * search type.
         */
        View getFilterView();

        /**
         * Called only when a search that started from home collapses by the user's action and not
         * through collapseSearchIfShown.
         */
        void onSearchEnded();

        void openEnvelope(Folder folder, int startingIndex);

        /**
         * Chosen by onListItemClick for a correcting envelope when an unexpired lock held by the
         * Android app already exists, so the user does not claim the lock again.
         */
        void openEnvelopeWithLock(Folder folder, int startingIndex, EnvelopeLock docuSignLock);

        boolean hasSurveyShown();

        /**
         * Receives every filter change and every search expand or collapse, so other open lists of
         * the same type can show the same filter.
         */
        void saveFilter(SearchDateRange presetDateRange, Folder.SearchType searchType);

        /**
         * Called only when the date range or search type actually differs from the stored default,
         * and once after a state restore.
         */
        void onFilterChanged(SearchDateRange presetDateRange, Folder.SearchType searchType);
    }

    /**
     * Bundle key for the first visible list position. onSaveInstanceState writes it, onCreate
     * reads it back, and uiDraw applies it.
     */
    private static final String STATE_POSITION_KEY = DocumentsListFragment.class.getSimpleName() + ".StatePosition";

    public static final String TAG = DocumentsListFragment.class.getSimpleName();
    /**
     * Taken from the arguments in onCreate, replaced by the saved ordinal on restore, and set to
     * ALL when still null.
     */
    protected Folder.SearchType searchType;

    /**
     * Restored scroll position. uiDraw selects it only when it is less than the adapter's row
     * count.
     */
    private int listPosition;

    protected MenuItem searchMenuItem;
    protected ActionModeHelper actionModeHelper;
    protected SearchState viewModel;
    /**
     * When true, bgGetData skips the stored folder and creates an empty DocumentsFolder with only
     * a search type.
     */
    private boolean folderNull = false;
    /**
     * Set to true on a state restore. startSearch clears it and puts the stored search text back
     * into the SearchView.
     */
    protected boolean fromHome;
    /**
     * Mirrors the animate flag of setLoadingState. While true, setupSearchMenu replaces the search
     * item with a progress bar and skips the search view setup.
     */
    private boolean searching;
    /**
     * Created in onCreateView as the fragment's root view. onDestroyView does not clear it.
     */
    protected SwipeRefreshLayout swipeRefresh;

    protected TextView emptyMessageLine1;
    protected TextView emptyMessageLine2;
    protected Button emptyClearButton;
    protected LinearLayout emptyDownloadsLayout;

    /**
     * Search History Cache
     */
    protected SearchHistoryCache searchHistory;
    protected User user;

    /**
     * Created once, by uiDraw, after a selected folder exists. Code that runs earlier checks it
     * for null.
     */
    @Nullable
    protected DocumentsListFragment.DocumentsAdapter adapter;
    /**
     * Set only when the dialog is actually shown. onSaveInstanceState saves true only if the
     * dialog is also still visible.
     */
    private boolean dialogShown;
    /**
     * Same rule as dialogShown, for the bottom sheet.
     */
    private boolean bottomSheetShown;
    private InboxFilterBottomSheet filterBottomSheet;
    private InboxFilterDialog filterDialog;

    /**
     * Needs both an action bar and a context. In PickerActivity the home indicator becomes a close
     * icon and the title is recolored. Every host gets the overflow icon tint.
     */
    private void styleActionBar() {
        Activity activity = getActivity();

        ActionBar bar = activity == null ? null : ((DSActivity) activity).getSupportActionBar();

        if ((bar != null) && (getContext() != null)) {
            if (activity instanceof PickerActivity) {
                bar.setHomeAsUpIndicator(R.drawable.ic_close_dark);

                // create spannable spanString
                SpannableString spannable = new SpannableString(bar.getTitle());
                // The color span covers the whole title, from 0 to its length. The title is
                // wrapped in a SpannableString because only spannable text can carry the span.
                spannable.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.icon_color_default)),
                        0,
                        spannable.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                bar.setTitle(spannable);
            }

            var iconColor = getResources().getColor(R.color.icon_color_default);
            var filter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

            // The overflow button may not exist yet, so the tint is applied on a later global
            // layout by tintOverflowIcon.
            tintOverflowIcon(activity, filter);
        }
    }

    /**
     * Default constructor.
     */
    public DocumentsListFragment() {
        // Android recreates fragments through a public no-argument constructor. This one passes
        // the base callbacks interface class, cast to A, as the required host type.
        this((Class<A>) (Class) DocumentsListCallbacks.class);
    }

    /**
     * Creates a new instance of this fragment for the provided {@link Folder.SearchType}
     *
     * @param searchType the search type used to populate the list.
     */
    public static DocumentsListFragment<? extends DocumentsListCallbacks> newInstance(Folder.SearchType searchType, boolean folderNull, boolean showFilter) {
        // Stores the search type, the folder-null flag and the filter-visibility flag under the
        // keys onCreate reads. A missing filter flag defaults to true there.
        DocumentsListFragment<? extends DocumentsListCallbacks> fragment = new DocumentsListFragment<>();

        Bundle args = new Bundle();
        args.putSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE", searchType);
        args.putBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL", folderNull);
        args.putBoolean("extraShowFilter", showFilter);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Adds envelopes to the list that should be added based on their status. That is, some statuses such
     * as DOWNLOADED and SYNCED should show up in some lists and not others.
     *
     * @param envelopes list to add envelopes to
     * @param folder    the folder envelopes need to be added for
     * @param env       envelope thats updated/deleted thats related to folder
     */
    private void addEnvelopesForFolder(FolderManager.EnvelopeList envelopes, Folder folder, Envelope env, boolean localSearch) throws Exception {
        // Runs in two modes. In local mode it tests only the single given envelope: it is added or
        // replaced when its download status is one of OfflineDownloadWorker's downloaded statuses
        // and it belongs to the folder.
        if (localSearch) {
            List<Integer> cachedStatuses = OfflineDownloadWorker.getDownloadedStatuses();
            int status = EnvelopeUtils2.downloadStatusOf(env);

            if (env != null) {
                if (cachedStatuses.contains(status) && matchesFolder(folder, env)) {
                    addOrReplaceEnvelope(envelopes, env);
                }
            }
        } else {
            // In the other mode it acts only while offline, for a folder other than ALL, and only
            // when that folder is empty. It then fills the folder from the stored ALL folder.
            // Example: offline, with an empty COMPLETED folder, and a stored ALL folder of 5
            // envelopes, 2 of which map to COMPLETED: those 2 are added.
            if (!DSApplication.getInstance().isConnected() && folder.getSearchType() != Folder.SearchType.ALL && folder.getItems().size() == 0) {

                // If the list for the folder is empty because it wasn't created because of offline
                // then search everything and look for what should be in this folder
                FolderModel allFolder = FolderModel.lookup(Folder.SearchType.ALL.name(), UserDB.INSTANCE.getDBSession(user));
                if (allFolder != null && allFolder.getFolder() != null && allFolder.getFolder().getItems() != null) {
                    for (Envelope envelope : allFolder.getFolder().getItems()) {
                        if (matchesFolder(folder, envelope)) {
                            addOrReplaceEnvelope(envelopes, envelope);
                        }
                    }
                }
            }
        }
    }

    /**
     * Relies on Envelope equality through indexOf. A matching entry is replaced in place, which
     * keeps its position; otherwise the envelope is appended at the end.
     */
    private void addOrReplaceEnvelope(FolderManager.EnvelopeList envelopes, Envelope env) {
        int idx = envelopes.indexOf(env);

        if (idx != -1) {
            envelopes.set(idx, env);
        } else {
            envelopes.add(env);
        }
    }

    /**
     * Creates the action bar actions.
     *
     * @param menu     Menu that will contain the actions.
     * @param inflater Inflater to use to load the menu resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without an activity no menu is inflated, and searchMenuItem stays as it was.
        if (getActivity() == null) {
            return;
        }
        inflater.inflate(R.menu.manage_documents_list, menu);

        // Menu creation runs again after each invalidateMenu call, so setupSearchMenu is rebuilt
        // every time the loading, searching or selection state changes.
        setupSearchMenu(menu);
    }


    /**
     * Creates and returns the view, which has an enclosing swipe refresh layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the list view. It is placed inside a SwipeRefreshLayout so
        // pull-to-refresh works, and the refresh layout is returned as the fragment's root.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        swipeRefresh = new DSListFragment.ListFragmentSwipeRefreshLayout(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The list is added at full width and height. The separate params object, centered
        // horizontally, applies to the refresh layout itself.
        swipeRefresh.addView(view, width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        swipeRefresh.setLayoutParams(params);
        swipeRefresh.setBackgroundColor(Color.WHITE);
        swipeRefresh.setColorSchemeResources(R.color.bar_fill_color_default);
        return swipeRefresh;

    }

    /**
     * Removes the four receivers registered in onViewCreated. The push and upload receivers are
     * already removed in onStop.
     */
    @Override
    public void onDestroyView() {
        Activity activity = getActivity();

        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mSyncStatusReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mOfflineDownloadReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mUserPermissionReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mEnvelopeRefreshedReceiver);
        }

        super.onDestroyView();
    }

    /**
     * Hook for subclasses. The close button of the search view calls it, and it does nothing here.
     */
    @SuppressWarnings("WeakerAccess")
    protected void onSearchClosed() {
    }

    /**
     * Follows the InputFilter contract: returning "" rejects the whole inserted chunk, and null
     * accepts it unchanged. Example: pasting text that contains an emoji made of a surrogate pair
     * rejects the entire paste, not just the emoji.
     */
    private static CharSequence filterSubjectInput(CharSequence source, int start, int end, @NonNull Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            switch (Character.getType(source.charAt(i))) {
                case Character.SURROGATE:
                case Character.NON_SPACING_MARK:
                case Character.OTHER_SYMBOL:
                    return "";
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Reacts only to the IME search action; any other action returns false so the default handling
     * runs.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // save search to history when user hits Enter
            if(v.getText() != null) {
                String searchString = v.getText().toString().trim();
                if (!searchString.isEmpty()) {
                    // Only trimmed, non-empty text is saved, under the same history key that
                    // onViewCreated loads and onListItemClick saves to.
                    searchHistory.saveSearch(searchString, "DocListSearchHistory");
                }
            }

            Activity activity = getActivity();
            if (activity != null) {
                ViewUtils.hideKeyboard(activity, v.getWindowToken());
            }

            // Offline, or in the Downloads list, results come only from on-device filtering, so
            // the host's search UI is hidden as soon as the search is submitted.
            if(!DSApplication.getInstance().isConnected() || searchType == Folder.SearchType.DOWNLOADS)
                ((DocumentsListCallbacks)getInterface()).setSearchVisible(false);

            // Clearing focus fires onSearchFocusChange. That method hides the keyboard only if the
            // action view has collapsed.
            searchMenuItem.getActionView().clearFocus();

            // Returning true consumes the editor action, so the IME does not also handle it.
            return true;
        }

        return false;
    }

    private void onSearchCloseClick(View v) {
        onSearchClosed();
    }

    /**
     * On losing focus the keyboard is hidden, but only when the search item is no longer expanded.
     */
    private void onSearchFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            final Activity activity = getActivity();
            if (activity != null && !searchMenuItem.isActionViewExpanded()) {
                ViewUtils.hideKeyboard(activity, v.getWindowToken());
            }
        }
    }

    private void onSearchFilterClick(View v) {
        // Records whether a search was active when the filter was opened. The collapse listener
        // clears this again.
        viewModel.filterFromSearch = viewModel.showFilters;
        showFilter();
    }

    /**
     * Looks up one stored envelope and emits it as a single-item list, or emits null when no id is
     * given. A stored-data exception goes to onError. When the lookup finds nothing, the
     * subscriber is not called at all.
     */
    private void fetchEnvelope(UUID envelopeId, SingleSubscriber subscriber) {
        try {
            if (envelopeId != null) {
                EnvelopeModel envelopeModel = EnvelopeModel.lookup(envelopeId, UserDB.INSTANCE.getDBSession(user));
                if (envelopeModel != null) {
                    FolderManager.EnvelopeList envList = new FolderManager.EnvelopeList();
                    envList.add(EnvelopeModel.buildEnvelope(envelopeModel, UserDB.INSTANCE.getDBSession(user)));
                    subscriber.onSuccess(envList);
                }
            } else {
                subscriber.onSuccess(null);
            }
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * The lookup runs on the io scheduler and the result is applied on the main thread, because it
     * changes the adapter.
     */
    private void refreshEnvelope(UUID envelopeId) {
        try {
            Single.<FolderManager.EnvelopeList>create(subscriber -> {
                fetchEnvelope(envelopeId, subscriber);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<FolderManager.EnvelopeList>() {
                        @Override
                        public void onSuccess(FolderManager.EnvelopeList result) {
                            AppLog.logDebug(TAG, "successfully updated envs");
                            // A null result, as emitted for a null id, changes nothing. A missing
                            // selected folder also changes nothing.
                            if (result != null && viewModel.selectedFolder != null && viewModel.selectedFolder.getFolder() != null) {
                                // In Downloads, envelopes with download status 0 leave the folder
                                // and those with status 100 are added or updated. Any other status
                                // is left as it is. Example: a result holding one envelope with
                                // status 100 adds or updates it in the Downloads list.
                                if (viewModel.selectedFolder.getFolder().getSearchType() == Folder.SearchType.DOWNLOADS) {
                                    FolderManager.EnvelopeList notDownloadedEnvelopes = new FolderManager.EnvelopeList();
                                    FolderManager.EnvelopeList downloadedEnvelopes = new FolderManager.EnvelopeList();
                                    for (Envelope envelope : result) {
                                        if (envelope.getDownloadStatus() == 0) {
                                            notDownloadedEnvelopes.add(envelope);
                                        } else if (envelope.getDownloadStatus() == 100) {
                                            downloadedEnvelopes.add(envelope);
                                        }
                                    }
                                    viewModel.selectedFolder.getFolder().removeItems(notDownloadedEnvelopes);
                                    viewModel.selectedFolder.getFolder().addOrUpdateItems(downloadedEnvelopes);
                                    if (adapter != null) {
                                        adapter.setFolder(viewModel.selectedFolder.getFolder());
                                    }

                                } else if (adapter != null) {
                                    viewModel.selectedFolder.getFolder().addOrUpdateItems(result);
                                    adapter.setFolder(viewModel.selectedFolder.getFolder());
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.logErrorThrowable(TAG, "error updating envelopes", e);
                        }

                    });
        } catch (Exception e) {
            // Exceptions thrown while building the chain are logged here. Errors raised while it
            // runs reach the subscriber's onError.
            AppLog.logErrorThrowable(TAG, "error in envelope update: ", e.getCause());
        }
    }

    /**
     * Clears the signing flag before anything else, so the next onResume does not repeat the
     * refresh. An id string that cannot be parsed as a UUID ends in the catch and is logged at
     * debug level.
     */
    private void refreshDocumentsIfNeeded() {
        try {
            OfflineBridge inst = OfflineBridge.INSTANCE;
            inst.setSigningInProgress(false);
            UUID envelopeId = java.util.UUID.fromString(inst.getEnvelopeId());
            refreshEnvelope(envelopeId);
        } catch (Exception e) {
            AppLog.logDebug(TAG, "Document list refresh failed with: " + e.getMessage());
        }
    }

    /**
     * Determines if the given envelope should be added to the given folder.
     *
     * @param folder   Folder that contains the items.
     * @param envelope Envelope to check.
     * @return True if the envelope is in the folder; otherwise false.
     */
    private boolean matchesFolder(Folder folder, Envelope envelope) {
        // Any envelope with a non-zero sync status is excluded. It belongs to the pending or
        // failed lists that addSyncEnvelopes builds.
        int status = EnvelopeUtils2.syncStatusOf(envelope);
        if (status != 0)
            return false;

        Folder.SearchType folderSearchType = folder.getSearchType();
        Folder.SearchType sdkFolderSearchType = envelope.getFolderSearchType(user);

        // ACTION_REQUIRED gathers two envelope types. Example: an envelope whose type is
        // HOSTED_SIGNING matches the ACTION_REQUIRED folder, but not the AWAITING_MY_SIGNATURE
        // folder.
        if (folderSearchType == Folder.SearchType.ACTION_REQUIRED) {
            return Folder.SearchType.AWAITING_MY_SIGNATURE == sdkFolderSearchType ||
                    Folder.SearchType.HOSTED_SIGNING == sdkFolderSearchType;
        }

        return folderSearchType == sdkFolderSearchType;
    }

    /**
     * Removes, in place, every envelope whose sync status differs from the given one, so the list
     * must support removal through its iterator. Example: with status 3, only envelopes whose sync
     * status is 3 remain.
     */
    private void retainEnvelopesWithStatus(List<? extends Envelope> envelopes, int status) {
        Iterator<? extends Envelope> iterator = envelopes.iterator();
        while (iterator.hasNext()) {
            if (status != EnvelopeUtils2.syncStatusOf(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Acts only when the flag is on, an activity exists and the CES request is pending. The
     * request flag is cleared even when the survey is skipped because the fragment is not resumed
     * or the host already showed one.
     */
    private void checkWootricSurvey() {
        FragmentActivity activity = getActivity();
        if (com.dalvoza.ink.FeatureFlag.WOOTRIC.on() && activity != null && SharedPrefsFactory.generalSettingsStore(activity).getShouldRequestCESSurvey()) {
            if (isResumed() && !((DocumentsListCallbacks) getInterface()).hasSurveyShown()) {
                WootricSurvey.create(activity, "CES").showSurvey();
            }
            SharedPrefsFactory.generalSettingsStore(activity).setShouldRequestCESSurvey(false);
        }
    }

    /**
     * No toast is shown while stored envelopes with an offline sync status exist, since the list
     * still has those to show. Downloads and a finishing activity also get none.
     */
    private void showLoadError(ChainLoaderException error) {
        if (hasNoOfflineEnvelopes()) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || searchType == Folder.SearchType.DOWNLOADS) {
                return;
            }

            // Checked in order: a soft-offline exception, then no network, then a plain load (no
            // search text), then a failed search. Each case has its own message.
            if (error instanceof SoftOfflineRequestAttemptedException) {
                Toast.makeText(activity, R.string.ManageDocuments_error_soft_offline, Toast.LENGTH_SHORT).show();
            } else if (!DSApplication.getInstance().hasNetworkAvailable()) {
                Toast.makeText(activity, R.string.ManageDocuments_error_hard_offline, Toast.LENGTH_SHORT).show();
            } else if (viewModel.searchText == null) {
                Toast.makeText(activity, R.string.ManageDocuments_error_update_folder, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.ManageDocuments_error_search_folder, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tells the caller if there are no offline envelopes
     *
     * @return true/false
     */
    private boolean hasNoOfflineEnvelopes() {
        // A database error counts as having no such envelopes, so the load error is still shown.
        List<Envelope> environmentalDb = null;
        try {
            environmentalDb = EnvelopeModel.getEnvelopesGivenSyncStatus(UserDB.INSTANCE.getDBSession(user), DSSyncWorker.getOfflineSyncStatuses());
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "Error fetching offline envs from db", e);
            return true;
        }
        return environmentalDb == null || environmentalDb.size() == 0;
    }

    /**
     * Writes the formatted date into the row's type view and the status label into its date view.
     * bindEnvelopeRow uses the same placement through its local names, where typeView is the row's
     * date view.
     */
    private static void bindStatusRow(Envelope env, RecipientRowViews rowViews, int iconImage, String statusStr) {

        ImageView iconView = rowViews.getIconView();
        TextView typeView = rowViews.getTypeView();
        TextView dateView = rowViews.getDateView();

        if (iconView != null)
            iconView.setImageResource(iconImage);
        // The last-updated date is preferred, and the sent date is used when it is null.
        if (typeView != null)
            typeView.setText(DSUtil.getDateFormat(env.getLastUpdated() != null ? env.getLastUpdated() : env.getSent()));
        if (dateView != null)
            dateView.setText(statusStr);
    }

    /*
     * Utility methods
     */
    public static void bindEnvelopeRow(Context context, Envelope env, User user, RecipientRowViews rowViews) {
        // Static and public, so other lists can reuse it with their own RecipientRowViews. Note
        // the local names: typeView holds the row's date view, and dateView holds its type view.
        View rowView = rowViews.getRootView();

        TextView typeView = rowViews.getDateView();
        TextView subjectView = rowViews.getNameView();
        ImageView iconView = rowViews.getIconView();
        TextView dateView = rowViews.getTypeView();
        ImageView downloadStateIcon = rowViews.getStatusIconView();

        String fragmentItemId = (String) rowView.getTag(R.string.doc_list_fragment_item_id);
        String homeFragmentId = (String) rowView.getTag(R.string.home_fragment_item_id);

        // Rows not in correcting mode get the normal background here. The default status branch
        // decides the background again later.
        if (!env.isInCorrectMode(user)) {
            rowView.setBackgroundResource(R.drawable.selectable_document_list_background);
        }

        // Rows tagged by the home list get their last-updated date written first. The status
        // branches below may overwrite it.
        if ("HomeFragment.View".equals(homeFragmentId)) {
            dateView.setText(DSUtil.getDateFormat(env.getLastUpdated()));//update the date
        }

        String subject = env.getSubject();
        // An empty subject falls back to the "no subject" string, except for a user eligible for
        // AI summaries on an envelope with more than one document. Then the first document's name
        // is used. Example: an empty subject with 3 documents and an eligible user shows document
        // 0's name; with 1 document it shows the fallback.
        if (subject == null || subject.isEmpty()) {
            if (!DSApplication.getInstance().getSendingRepository().isUserEligibleForAISummary() || env.getDocuments() == null || env.getDocuments().size() <= 1) {
                subject = context.getString(R.string.Documents_NoSubject);
            } else {
                Document firstDocument = (Document) env.getDocuments().get(0);
                subject = firstDocument.getSubjectCompatibleDocName();
            }
        }
        subjectView.setText(subject.trim());

        // The download tag is hidden first, and only the default status branch sets it again.
        // Drafts, completed, declined, voided, auth-failed and sync rows therefore show no tag.
        EnvelopeUtils2.hideDownloadTag(rowViews.getStatusIconView());

        // The sync status is checked before the envelope status. Values 1, 4 and 3 each draw a
        // sync row with their own icon and label, and every other value falls through to the
        // status switch.
        int syncStatus = EnvelopeUtils2.syncStatusOf(env);
        if (syncStatus == 1) {
            bindStatusRow(env, rowViews, R.drawable.ic_pending_sync, context.getString(R.string.Documents_Pending_Sync_Camel));

        } else if (syncStatus == 4) {
            bindStatusRow(env, rowViews, R.drawable.ic_pending_sync, context.getString(R.string.Documents_Sync_InProgress));

        } else if (syncStatus == 3) { //failed to sync
            bindStatusRow(env, rowViews, R.drawable.ic_failed_sync, context.getString(R.string.Documents_Failed_Sync));

        } else {
            Envelope.Status status = env.getStatus();
            // A missing status is treated as SENT, which reaches the default branch.
            if (status == null) {
                status = Envelope.Status.SENT;
            }
            switch (status) {
                // The date uses last-updated when it formats to a non-null value, and otherwise
                // the created date. If neither formats, the date view keeps whatever it held
                // before, which on a recycled row may be another envelope's text.
                case CREATED: {
                    //Draft
                    iconView.setImageResource(R.drawable.ic_draft);
                    typeView.setText(context.getString(R.string.ManageDocuments_draft));
                    if (env.getLastUpdated() != null && (DSUtil.getDateFormat(env.getLastUpdated()) != null)) {
                        dateView.setText(DSUtil.getDateFormat(env.getLastUpdated()));
                    } else {
                        if (env.getCreated() != null && (DSUtil.getDateFormat(env.getCreated()) != null)) {
                            dateView.setText(DSUtil.getDateFormat(env.getCreated()));
                        }
                    }
                    break;
                }
                case COMPLETED: {
                    // A copy of the recipients is passed to getLatestRecipient. An empty list
                    // leaves the label untouched.
                    List<Recipient> sortedRecipients = new ArrayList<Recipient>(env.getRecipients());
                    if (!sortedRecipients.isEmpty()) {
                        typeView.setText(context.getString(R.string.Documents_CompletedByX, getLatestRecipient(sortedRecipients).getName()));
                    }
                    iconView.setImageResource(R.drawable.ic_completed);
                    if (env.getCompleted() != null && (DSUtil.getDateFormat(env.getCompleted()) != null)) {
                        dateView.setText(DSUtil.getDateFormat(env.getCompleted()));
                    }
                    break;
                }
                case DECLINED: {
                    iconView.setImageResource(R.drawable.ic_block);

                    List<? extends Recipient> recipients = env.getRecipients();
                    // The first recipient with a decline date supplies the name. If none has one,
                    // the label is not set.
                    for (Recipient r : recipients) {
                        if (r.getDeclined() != null) {
                            typeView.setText(context.getString(R.string.Documents_DeclinedByX, r.getName()));
                            break;
                        }
                    }

                    if (env.getDeclined() != null && (DSUtil.getDateFormat(env.getDeclined()) != null)) {
                        dateView.setText(DSUtil.getDateFormat(env.getDeclined()));
                    }
                    break;
                }

                case VOIDED: {
                    iconView.setImageResource(R.drawable.ic_block);
                    // A voided envelope is labelled with the sender's name, and its date with the
                    // status-change date.
                    typeView.setText(context.getString(R.string.Documents_VoidedByX, env.getSenderName()));
                    if (env.getStatusChangedDate() != null && (DSUtil.getDateFormat(env.getStatusChangedDate()) != null)) {
                        dateView.setText(DSUtil.getDateFormat(env.getStatusChangedDate()));
                    }
                    break;
                }

                case AUTHFAILED: {
                    //Failed Auth Tag
                    iconView.setImageResource(R.drawable.ic_block);
                    // Recipients are scanned in order, and the first one with either kind of
                    // failure decides the label. For that recipient, an access-code failure is
                    // checked before an SMS failure. On an SMS failure the sender sees the
                    // delivery-failure text, while anyone else sees the recipient's name.
                    for (Recipient recipient : env.getRecipients()) {
                        if (recipient.getAccessCodeStatus() == Recipient.AccessCodeStatus.FAILED) {
                            typeView.setText(context.getString(R.string.Documents_AuthFailedBy, recipient.getName()));
                            break;
                        } else if (recipient.getSmsAuthStatus() == Recipient.AccessCodeStatus.FAILED) {
                            if (env.isUserIsSender(user))
                                typeView.setText(context.getString(R.string.Recipients_delivery_failure));
                            else
                                typeView.setText(context.getString(R.string.Documents_AuthenticationFailedBy, recipient.getName()));
                            break;
                        }
                    }
                    dateView.setText(DSUtil.getDateFormat(env.getLastUpdated()));
                    break;
                }

                default: {
                    // Checked in order: payment failure, then the awaiting-my-signature type, then
                    // hosted signing, then everything else (waiting for others and the user's own
                    // documents).
                    dateView.setText(DSUtil.getDateFormat(env.getLastUpdated()));
                    if (env.hasPaymentFailure(user)) {
                        //Payment failure
                        typeView.setText(context.getString(R.string.Documents_PaymentFailure));
                        iconView.setImageResource(R.drawable.ic_status_error);
                    } else if (env.getFolderSearchType(user) == Folder.SearchType.AWAITING_MY_SIGNATURE) {
                        // Awaiting my signature
                        if (env.hasSBSAuthFailedForCurrentUser(user)) {
                            //Display Failed Auth
                            showAuthFailed(context, typeView, iconView);
                        } else if (env.hasSMSAuthFailedForCurrentUser(user)) {
                            //Display Delivery Failed
                            showDeliveryFailed(context, typeView, iconView);
                        } else if (env.isSpecialRecipient(user)) {
                            iconView.setImageResource(R.drawable.ic_sign);
                            typeView.setText(context.getString(R.string.Documents_needs_to_manage));
                        } else {
                            showSentBy(context, env, typeView, iconView);
                        }
                    } else if (env.getFolderSearchType(user) == Folder.SearchType.HOSTED_SIGNING) {
                        // Awaiting to sign in person
                        iconView.setImageResource(R.drawable.ic_hosted_sign);

                        // Recipients in the CURRENT section. They are used only when none of the
                        // notary and auth checks before them applies. Example: 3 current
                        // recipients and no notary or failure shows the "for X others" text with
                        // 3.
                        List<Recipient> hostedSignRecipients = env.getSortedRecipientsForUser(user, true).get(Envelope.RecipientSection.CURRENT);

                        //Finding a notary and if the current user is a notary then get the name of the first recipient for whom he has to Notarize.
                        Recipient nextRecipientWithFilterNotaryCheck = env.getRecipientToBeNotarizedForUser(user, true);
                        if (nextRecipientWithFilterNotaryCheck != null) {
                            typeView.setText(context.getString(R.string.Documents_NotarizeFor, nextRecipientWithFilterNotaryCheck.getName()));

                        } else if (env.atLeastOneNotary(true)) {
                            typeView.setText(context.getString(R.string.Documents_SignsWithNotary));

                        } else if (env.hasSBSAuthFailedForCurrentUser(user)) {
                            showAuthFailed(context, typeView, iconView);
                        } else if (env.hasSMSAuthFailedForCurrentUser(user)) {
                            showDeliveryFailed(context, typeView, iconView);
                        } else if (hostedSignRecipients.size() == 1 && hostedSignRecipients.get(0) != null) {
                            // 1 recipient is hosting signing
                            typeView.setText(context.getString(R.string.Documents_HostedSigningForX, hostedSignRecipients.get(0).getName()));
                        } else {
                            //Multiple recipients signing in person
                            typeView.setText(context.getString(R.string.Documents_HostedSigningForXOthers, hostedSignRecipients.size()));
                        }
                    } else {
                        //Waiting for Others & My Documents
                        EnumMap<Envelope.RecipientSection, List<Recipient>> sortedRecipients = env.getSortedRecipientsForUser(user, true);
                        // Recipients still waiting. When there are none, the COMPLETED section is
                        // searched for a recipient whose notary host is the current user.
                        List<Recipient> waitingForRecipients = sortedRecipients.get(Envelope.RecipientSection.WAITING);

                        // Case: Failed Auth
                        if (env.isUserIsSender(user) && env.hasSBSAuthFailed()) {
                            showAuthFailed(context, typeView, iconView);

                        } else if (env.isUserIsSender(user) && env.hasSMSAuthFailed()) {
                            // Case: Delivery Failed
                            showDeliveryFailed(context, typeView, iconView);

                        } else if (waitingForRecipients.size() == 0) {
                            boolean hasCompletedRecipient = false;
                            for (Recipient r : sortedRecipients.get(Envelope.RecipientSection.COMPLETED)) {
                                NotaryHost notaryHost = r.getNotaryHost();
                                if (notaryHost != null && notaryHost.isUser(user)) {
                                    hasCompletedRecipient = true;
                                    break;
                                }
                            }

                            if (hasCompletedRecipient) {
                                iconView.setImageResource(R.drawable.ic_clock);
                                typeView.setText(context.getString(R.string.Documents_WaitingForOthers));

                            } else if (env.hasCurrentSelfRecipient(user)) {
                                showSentBy(context, env, typeView, iconView);
                            } else {
                                iconView.setImageResource(R.drawable.ic_clock);
                                typeView.setText(context.getString(R.string.Documents_WaitingForOthers));
                            }
                        } else {
                            //Waiting for others to view/sign the document -> my docs
                            iconView.setImageResource(R.drawable.ic_clock);
                            // Example: one waiting recipient shows that recipient's name, and two
                            // show the count 2.
                            if (waitingForRecipients.size() == 1 && waitingForRecipients.get(0) != null) {
                                // Waiting for 1 recipient
                                typeView.setText(context.getString(R.string.Documents_WaitingForX, waitingForRecipients.get(0).getName()));
                            } else {
                                // Waiting for multiple recipients
                                typeView.setText(context.getString(R.string.Documents_WaitingForXOthers, waitingForRecipients.size()));
                            }
                        }
                    }
                    // Correcting mode is checked last, so its label overrides any waiting or
                    // signing text set above.
                    if (env.isInCorrectMode(user)) {
                        typeView.setText(context.getString(R.string.General_Correcting));
                        rowView.setBackgroundResource(R.drawable.selectable_document_list_correct_background);
                    } else {
                        rowView.setBackgroundResource(R.drawable.selectable_document_list_background);
                    }
                    // The download-state icon is set only in this branch, after the tag was hidden
                    // at the start.
                    EnvelopeUtils2.setDownloadStatusIcon(context, env, downloadStateIcon);
                    break;
                }
            }
        }
    }

    /**
     * Sets the authentication-failed text together with the error icon.
     */
    private static void showAuthFailed(Context context, TextView typeView, ImageView iconView) {
        typeView.setText(context.getString(R.string.Recipients_authentication_failed));
        iconView.setImageResource(R.drawable.ic_status_error);
    }

    private static void showDeliveryFailed(Context context, TextView typeView, ImageView iconView) {
        //Delivery Failed Tag
        typeView.setText(context.getString(R.string.Recipients_delivery_failure));
        iconView.setImageResource(R.drawable.ic_block);
    }

    private static void showSentBy(Context context, Envelope env, TextView typeView, ImageView iconView) {
        String senderName = env.getSenderName();
        // A null sender name is replaced with an empty string before formatting, so the word
        // "null" never reaches the label.
        typeView.setText(context.getString(R.string.ManageDocuments_sent_by, senderName == null ? "" : senderName));
        iconView.setImageResource(R.drawable.ic_sign);
    }

    /**
     * Walks from the end of the list and skips carbon copies. The first other recipient found
     * fixes the routing order, and among recipients with that order the one with the later date
     * wins: the delivered date for certified delivery, the signed date otherwise. The walk stops
     * at the first different routing order. Example: [A order 1, B order 2 signed 10:00, C order 2
     * signed 11:00] returns C; if B had signed at 12:00, B would be returned.
     */
    private static Recipient getLatestRecipient(List<Recipient> recipients) {
        Recipient latestRecipient = null;
        int routingOrder = -1;
        for (int i = recipients.size() - 1; i >= 0; i--) {
            Recipient recipient = recipients.get(i);
            if (recipient.getType() == Recipient.Type.CarbonCopy) {
                continue;
            }
            if (latestRecipient == null) {
                routingOrder = recipient.getRoutingOrder();
                latestRecipient = recipient;
            } else if (recipient.getRoutingOrder() != routingOrder) {
                return latestRecipient;
            } else {
                Date recipientDate = (recipient.getType() == Recipient.Type.CertifiedDelivery) ? recipient.getDelivered() : recipient.getSigned(),
                        latestDate = (latestRecipient.getType() == Recipient.Type.CertifiedDelivery) ? latestRecipient.getDelivered() : latestRecipient.getSigned();
                // A pair where either date is missing never replaces the current candidate.
                if (recipientDate == null || latestDate == null) {
                    continue;
                }
                if (recipientDate.after(latestDate)) {
                    latestRecipient = recipient;
                }
            }
        }
        // When every recipient is a carbon copy, the last list element is returned. The caller has
        // already made sure the list is not empty.
        return latestRecipient == null ? recipients.get(recipients.size()-1) : latestRecipient;
    }

    /**
     * Initializes a new instance of this class using the provided callback class.
     *
     * @param callback DocuSignCallbacks class to use with this fragment.
     */
    @SuppressLint("ValidFragment")
    protected DocumentsListFragment(final Class<A> callback) {
        // Passes the required host interface to DSListFragment, which getInterface later casts to
        // DocumentsListCallbacks.
        super(callback);
    }

    /**
     * Copies the items from the provided {@link com.dalvoza.bizobj.Folder} to a {@link java.util.List<Envelope>} returns it.
     *
     * @param folder Folder to copy.
     * @return List contains the same contents as the Folder.
     */
    protected List<Envelope> copyItems(final Folder folder) {
        // A new list, so the adapter's filter can remove entries without touching the folder.
        return new ArrayList<Envelope>(folder.getItems());
    }

    /**
     * Shows the folder's remote envelope count in the action bar's custom view when it is above
     * zero, and clears the text otherwise.
     */
    protected void updateCountBadge() {
        ActionBar bar = ((DSActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            // Update the action bar item for the count.
            View customView = bar.getCustomView();
            if (customView != null) {
                TextView countText = customView.findViewById(R.id.manage_documents_ab_count);
                if (countText != null) {
                    if (viewModel.selectedFolder != null && viewModel.selectedFolder.getFolder().getRemoteEnvelopeCount() > 0) {
                        countText.setText(Integer.toString(viewModel.selectedFolder.getFolder().getRemoteEnvelopeCount()));
                    } else {
                        countText.setText("");
                    }
                }
            }
        }
    }

    /**
     * Marks selection mode so setupSearchMenu stops early until uiDraw clears the flag. The folder
     * is built only when the view model does not already hold one, so a configuration change
     * reuses the loaded folder.
     */
    @Override
    public void bgGetData() {
        viewModel.isSelectionMode = true;
        if (!folderNull) {
            if (viewModel.selectedFolder == null) {
                viewModel.needsLoad = true;
                // Get the data
                Folder dbFolder = FolderRepository.loadFolder(searchType, user);

                if (dbFolder != null) {
                    TempFolder folder = new TempFolder();
                    Folder.SearchType st = dbFolder.getSearchType();
                    // A stored folder without a search type is treated as ALL.
                    folder.setSearchType(st == null ? Folder.SearchType.ALL : st);
                    folder.setItems(dbFolder.getItems());
                    folder.setSearchOrderBy(dbFolder.getSearchOrderBy());
                    viewModel.selectedFolder = new DocumentsFolder(folder);
                }
            }
        } else {
            // With the folder-null argument, an empty folder is made carrying the requested search
            // type, or ALL.
            if (viewModel.selectedFolder == null) {
                viewModel.needsLoad = true;
                viewModel.selectedFolder = new DocumentsFolder();
                if (searchType != null) {
                    viewModel.selectedFolder.getFolder().setSearchType(searchType);
                } else {
                    viewModel.selectedFolder.getFolder().setSearchType(Folder.SearchType.ALL);
                }
            }
        }
    }

    /**
     * Read from the arguments in onCreate. setupSearchMenu uses it to show or hide the host's
     * search container.
     */
    private boolean showFilterOption = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both view models are scoped to this fragment, so search and folder state outlive
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(SearchState.class);
        searchHistory = new ViewModelProvider(this).get(SearchHistoryCache.class);
        user = DSApplication.getInstance().getCurrentUser();

        Bundle args = getArguments();
        if (args != null) {
            searchType = (Folder.SearchType) args.getSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE");
            folderNull = args.getBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL");
            showFilterOption = args.getBoolean("extraShowFilter", true);

            if (searchType != null) {
                viewModel.defaultSearchType = searchType;
            }
            // Opening with recent searches also counts as coming from home, which changes
            // analytics entry points and how the search collapses.
            viewModel.showRecents = args.getBoolean("DocListOpenSearch", false);
            viewModel.fromHome = viewModel.showRecents;
        }

        if (savedInstanceState != null) {
            // The saved ordinal is mapped back through the enum's order, so reordering
            // Folder.SearchType would change what a restored fragment shows. The fallback is ALL.
            searchType = Folder.SearchType.values()[savedInstanceState.getInt("SearchTypeInt", Folder.SearchType.ALL.ordinal())];
            listPosition = savedInstanceState.getInt(STATE_POSITION_KEY, 0);
            // Makes startSearch put the stored search text back into the search view after
            // recreation.
            fromHome = true;
            viewModel.defaultSearchType = this.searchType;
            restoreFilterSheets(savedInstanceState.getBoolean("filterBottomSheetShown", false),
                    savedInstanceState.getBoolean("filterDialogShown", false));
            // onViewCreated reports the restored filter to the host once and then clears this
            // flag.
            viewModel.filterRestored = true;
        }

        if (searchType == null) {
            // default search type
            searchType = Folder.SearchType.ALL;
        }

        setHasOptionsMenu(true);
    }



    /**
     * Picks the folder whose indices match the tapped row. An online search (not in Downloads)
     * uses the search result folder; otherwise the adapter's filtered folder, or the selected
     * folder when no filter result exists. A position outside the chosen folder is ignored.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        OfflineBridge inst = OfflineBridge.INSTANCE;
        inst.setCloneInProgress(false);
        // Opening a row from a search counts as using it, so the query is saved to history.
        if (viewModel.searchText != null) {
            searchHistory.saveSearch(viewModel.searchText, "DocListSearchHistory");
        }

        Folder folder = null;

        if (DSApplication.getInstance().isConnected() && viewModel.searchText != null && searchType != Folder.SearchType.DOWNLOADS) {

            if (viewModel.folder == null ||
                    viewModel.folder.getFolder().getItems() == null ||
                    position < 0 ||
                    position >= viewModel.folder.getFolder().getItems().size()) {
                return;
            }

            // The search result folder takes the selected folder's search type before it is passed
            // to the host.
            viewModel.folder.getFolder().setSearchType(viewModel.selectedFolder.getFolder().getSearchType());
            folder = viewModel.folder.getFolder();
        } else {
            folder = adapter.buildSearchFolder();
            if (folder == null) {
                folder = viewModel.selectedFolder.getFolder();
            }

            if (folder == null || folder.getItems() == null || position < 0 || position >= folder.getItems().size()) {
                return;
            }
        }

        // Loader 0 is destroyed so it cannot deliver and replace the folder while the envelope is
        // open.
        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager.getLoader(0) != null) {
            // Kill loader. After creating a view, no reason to keep this running
            loaderManager.destroyLoader(0);
        }

        searching = false;
        Envelope envelope = (Envelope) folder.getItems().get(position);
        // if envelope is in correct mode check if we already have a lock on
        // it to not force a user to claim the lock again
        if (envelope.getStatus() == Envelope.Status.CORRECT) {
            final Folder lockFolder = folder;
            Single.<EnvelopeLock>create(subscriber -> {
                EnvelopeLock currentEnvelopeLock = null;
                try {
                    // make server call to check if user has an existing lock on the envelope
                    currentEnvelopeLock = ForkliftResults.load(DataAccessFactory.getFactory()
                            .envelopeLockManager(true)
                            .getEnvelopeLock(envelope.getID(), user)).get();

                } catch (ChainLoaderException e) {
                }
                subscriber.onSuccess(currentEnvelopeLock);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<EnvelopeLock>() {
                        @Override
                        public void onSuccess(EnvelopeLock currentEnvelopeLock) {
                            // If the fragment has lost its host by the time the lock arrives,
                            // nothing is opened.
                            if (getInterface() == null) {
                                return;
                            }
                            // A lock is reused only if it has a token, has not expired and is held
                            // by "Android". Example: an unexpired lock held by another app leads
                            // to openEnvelope, and the user has to claim the lock again.
                            if (currentEnvelopeLock != null &&
                                    currentEnvelopeLock.getLockToken() != null &&
                                    !currentEnvelopeLock.hasEnvelopeLockExpired() &&
                                    currentEnvelopeLock.getLockedByApp().equals("Android")) {
                                ((DocumentsListCallbacks) getInterface()).openEnvelopeWithLock(lockFolder, position, new TempEnvelopeLock(currentEnvelopeLock));
                            } else {
                                ((DocumentsListCallbacks) getInterface()).openEnvelope(lockFolder, position);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.logErrorThrowable(TAG, "error checking envelope lock", e);
                        }
                    });

        } else {
            int syncStatus = EnvelopeUtils2.syncStatusOf(envelope);
            // Rows with sync status 1 or 4, labelled pending and in progress, do not open.
            if (syncStatus == 1 || syncStatus == 4) {
                return;
            }
            ((DocumentsListCallbacks) getInterface()).openEnvelope(folder, position);
        }
        // Runs right after the open request. For a correcting envelope this is before the lock
        // check has finished.
        collapseSearchIfShown();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Set when a signing session was under way. Only that one envelope is reloaded from stored
        // data.
        if (OfflineBridge.INSTANCE.isSigningInProgress()) {
            refreshDocumentsIfNeeded();
        }

        // A loader that was still running when the fragment paused can leave isLoadingMore set.
        // Here the loading state is cleared and the list shown, so the spinner does not stay.
        if (viewModel.isLoadingMore) {
            setLoadingState(false, false);
            setListShown(true);
        }

        checkWootricSurvey();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        // The scroll position is saved only while the fragment is visible and not being removed.
        // Otherwise onCreate restores position 0.
        if (!isRemoving() && isVisible()) {
            outState.putInt(STATE_POSITION_KEY, getListView().getFirstVisiblePosition());
        }

        // Saved as an ordinal, which onCreate maps back through Folder.SearchType.values().
        if (searchType != null) {
            outState.putInt("SearchTypeInt", searchType.ordinal());
        }

        // remember whether the filter bottom sheet is showing
        boolean showBs = bottomSheetShown && filterBottomSheet != null && filterBottomSheet.isVisible();
        outState.putBoolean("filterBottomSheetShown", showBs);

        // remember whether the filter dialog is showing
        boolean showD = dialogShown && filterDialog != null && filterDialog.isVisible();
        outState.putBoolean("filterDialogShown", showD);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();
        // The push and upload receivers live from onStart to onStop. The other four are
        // registered in onViewCreated and stay registered until onDestroyView, so they also
        // receive broadcasts while stopped.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mProcessedPushReceiver, new IntentFilter("DSNotification.action.PROCESSED_PUSH"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUploadReceiver, new IntentFilter("UploadTask.uploadNotification"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping destroys loader 0, so a new load starts when the fragment returns. Clearing the
        // searching flag and refreshing the menu brings the search item back in place of the
        // progress bar.
        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager.getLoader(0) != null) {
            // Kill loader. After creating a view, no reason to keep this running
            loaderManager.destroyLoader(0);
        }

        searching = false;

        invalidateMenu();

        Activity activity = getActivity();

        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mProcessedPushReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mUploadReceiver);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // LocalBroadcastManager keeps one instance per application, so the download receiver
        // registered through the application context is the same one that onDestroyView
        // unregisters through the activity.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSyncStatusReceiver, new IntentFilter("com.dalvoza.ink.ACTION_SYNC_STATUS_CHANGE"));

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mOfflineDownloadReceiver, new IntentFilter("com.dalvoza.ink.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUserPermissionReceiver, new IntentFilter("com.dalvoza.ink.ACTION_ENVELOPE_USER_LACKING_PERMISSION"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mEnvelopeRefreshedReceiver, new IntentFilter("com.dalvoza.ink.ACTION_ENVELOPE_REFRESH"));

        ListView list = getListView();

        /*
         * Search History
         */
        searchHistory.loadHistory("DocListSearchHistory", 10);
        /*
         * Set the divider and the view to have an empty view if needed.
         */

        if (!(this instanceof CustomFieldsFragment)) {
            list.setDivider(getResources().getDrawable(R.drawable.manage_documents_list_divider, null));
            list.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.documents_list_divider_height));
        } else {
            list.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.manage_documents_list_divider_height));
            list.setBackgroundResource(R.drawable.border_on_sides);
        }

        list.setAddStatesFromChildren(true);

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // The empty view is inflated without a parent and then added to the list's parent, so the
        // ListView can switch between itself and this view.
        View emptyView = inflater.inflate(R.layout.fragment_empty_document_list, null);
        emptyMessageLine1 = emptyView.findViewById(R.id.empty_document_list_message_line_1);
        emptyMessageLine2 = emptyView.findViewById(R.id.empty_document_list_message_line_2);
        emptyClearButton = emptyView.findViewById(R.id.empty_document_list_clear_button);
        emptyView.setBackgroundResource(R.drawable.border_on_sides);
        emptyDownloadsLayout = emptyView.findViewById(R.id.layout_empty_downloads);

        // Downloads shows its own empty layout instead of the two message lines.
        if (searchType == Folder.SearchType.DOWNLOADS) {
            emptyDownloadsLayout.setVisibility(View.VISIBLE);
            emptyMessageLine1.setVisibility(View.GONE);
            emptyMessageLine2.setVisibility(View.GONE);
        } else {
            emptyDownloadsLayout.setVisibility(View.GONE);
            emptyMessageLine1.setVisibility(View.VISIBLE);
            emptyMessageLine2.setVisibility(View.VISIBLE);
        }

        ViewGroup parent = (ViewGroup) list.getParent();
        parent.addView(emptyView);

        list.setEmptyView(emptyView);

        // Both paths end in updateEmptyState here, because updateEmptyStateForNetwork delegates to
        // it. Subclasses may override either one separately.
        if (viewModel.showFilters || viewModel.showRecents) {
            updateEmptyStateForNetwork(DSApplication.getInstance().isConnected());
        } else {
            updateEmptyState(DSApplication.getInstance().isConnected());
        }

        // A filter restored from saved state is reported to the host once, and only while the
        // fragment is added.
        if (viewModel.filterRestored) {
            viewModel.filterRestored = false;
            if (isAdded()) {
                ((DocumentsListCallbacks) getInterface()).onFilterChanged(viewModel.defaultDateRange, viewModel.defaultSearchType);
            }
        }

        swipeRefresh.setOnRefreshListener(() -> onRefresh());

        list.getEmptyView().setOnClickListener(v -> onEmptyViewClick(v));

        // Pull-to-refresh and tapping the empty view are enabled only when online and outside
        // Downloads, since Downloads never loads from the server.
        boolean networkAvailability = DSApplication.getInstance().isConnected() &&
                (searchType != Folder.SearchType.DOWNLOADS);

        swipeRefresh.setEnabled(networkAvailability);
        emptyView.setEnabled(networkAvailability);
        // The scroll listener asks for the next page through onLoadMore and reports loading
        // changes through onLoadingPageChanged.
        actionModeHelper = new ActionModeHelper(12) {
            @Override
            public boolean onLoadMore(final int firstVisibleItem, final int visibleItemCount) {

                /*
                 * If the current cached information was retrieved from a search, don't do the paging. Just
                 * return that the hit is already at the end
                 */
                if (viewModel.showFilters && !(DocumentsListFragment.this instanceof CustomFieldsFragment)) {
                    return false;
                }

                // pageSize keeps the highest first-visible position reached. startSearch and
                // resetSearchState also save and restore it.
                if (firstVisibleItem > viewModel.pageSize) {
                    viewModel.pageSize = firstVisibleItem;
                }
                // totalCount is set from the next start position of the last complete load. When
                // it is 0 or -1, no further page is requested.
                if (viewModel.totalCount == 0 || viewModel.totalCount == -1) {
                    return false;
                }

                if (viewModel.searchText == null) {
                    setLoadingState(false, true);
                }

                final LoaderManager loaderManager = getLoaderManager();
                // Restarts loader 0 from totalCount, appending to the list, with the current
                // search text and date range.
                loaderManager.restartLoader(0, null, createSearchLoader(viewModel.totalCount, true, viewModel.searchText, viewModel.dateRange.getFromDays()));

                return true;
            }

            @Override
            public void onLoadingChanged(final boolean inList) {
                DocumentsListFragment.this.onLoadingPageChanged(inList);
            }
        };
        list.setOnScrollListener(actionModeHelper);

    }

    /**
     * Hook for subclasses. Here it only forwards to updateEmptyState.
     */
    protected void updateEmptyStateForNetwork(boolean isOnline) {
        updateEmptyState(isOnline);
    }

    protected void updateEmptyState(boolean isOnline) {

        if (searchType == Folder.SearchType.DOWNLOADS) {
            emptyDownloadsLayout.setVisibility(View.VISIBLE);
            emptyMessageLine1.setVisibility(View.GONE);
            emptyMessageLine2.setVisibility(View.GONE);
        } else {
            emptyMessageLine1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_no_downloads, 0, 0);

            if (DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_IAM)) {
                emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_agreements_online_line1);
            } else {
                emptyMessageLine1.setText(R.string.ManageDocuments_list_empty_online_line1);
            }
            emptyDownloadsLayout.setVisibility(View.GONE);
            emptyMessageLine1.setVisibility(View.VISIBLE);
            emptyMessageLine2.setVisibility(View.VISIBLE);
        }
    }


    /*
     * UI Methods
     */
    @Override
    public void uiDraw() {

        // Stops when detached, because creating the adapter needs the activity.
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        // Clearing selection mode lets the next setupSearchMenu call reach the search view setup.
        viewModel.isSelectionMode = false;

        // The adapter is made once. It shows the search result folder only when one exists and a
        // search is showing; otherwise it shows the selected folder.
        if (viewModel.selectedFolder != null && adapter == null) {
            boolean hasItems = false;
            if (viewModel.folder != null) {
                if (!viewModel.showFilters) {
                    adapter = new DocumentsAdapter(getActivity(), viewModel.selectedFolder.getFolder());
                    hasItems = viewModel.selectedFolder.getFolder().getItems().size() > 0;
                } else {
                    adapter = new DocumentsAdapter(getActivity(), viewModel.folder.getFolder());
                    // During a search the list counts as having items until search text exists, so
                    // the empty view does not flash before results arrive.
                    hasItems = (viewModel.searchText == null || viewModel.folder.getFolder().getItems().size() > 0);
                }
            } else {
                adapter = new DocumentsAdapter(getActivity(), viewModel.selectedFolder.getFolder());
                // Without a search folder, the list counts as filled if the folder has items or no
                // load is pending. A showing search always counts as filled. Example: a first
                // launch with an empty stored folder and needsLoad true gives false, so the list
                // is hidden and loading is animated.
                hasItems = !viewModel.showFilters ? (viewModel.selectedFolder.getFolder().getItems().size() > 0) || !viewModel.needsLoad : true;
            }
            setListAdapter(adapter);

            // When opened with recent searches, uiDraw stops here: no loading animation and no
            // load, so the recents are shown.
            if (viewModel.showRecents) {
                setLoadingState(false, false);
                return;
            }

            setLoadingState(false, !hasItems);

            setListShown(hasItems);
            if (listPosition < adapter.getCount()) {
                getListView().setSelection(listPosition);
            }
        }
        if (viewModel.showRecents) {
            return;
        }

        // The first load runs only once per folder, because the flag is cleared before the loader
        // starts. initLoader reuses an existing loader 0 instead of starting a new one.
        if (viewModel.needsLoad) {
            viewModel.needsLoad = false;
            // we havent loaded anything yet

            LoaderManager loaderManager = getLoaderManager();
            swipeRefresh.setRefreshing(false);
            setLoadingState(true, true);
            loaderManager.initLoader(0, null, createSearchLoader(0, true, null, viewModel.dateRange.getFromDays()));

        }

        invalidateMenu();
    }

    /**
     * Pull-to-refresh first runs the connection-change receiver with a null intent, so
     * connectivity state is checked again. Downloads only stops the spinner, since it has nothing
     * to fetch.
     */
    private void onRefresh() {
        Activity activity = getActivity();
        if (DSApplication.getInstance().getConnectionChangeReceiver() != null && activity != null && !activity.isFinishing()) {
            DSApplication.getInstance().getConnectionChangeReceiver().onReceive(activity, null);//if we are coming from pull to refresh
        }

        if (searchType == Folder.SearchType.DOWNLOADS) {
            swipeRefresh.setRefreshing(false);
        } else {
            loadEnvelopes(true);
        }
    }

    private void onEmptyViewClick(View v) {
        refreshList();
    }

    /**
     * Triggers the call to refresh the list.
     */
    protected void refreshList() {
        // Reloads without changing whether the loading indicator is requested. loadEnvelopes does
        // not read that parameter.
        loadEnvelopes(false);
    }

    /**
     * Invalidates the menu.
     * <p/>
     * Called when items that are displayed on the action bar (ie: the selected count) are updated.
     */
    protected void invalidateMenu() {

        // Invalidate the options menu to force the label to be updated
        Activity activity = getActivity();
        // The menu is rebuilt through onCreateOptionsMenu, which runs setupSearchMenu again.
        if (activity != null) {
            ((DSActivity) activity).supportInvalidateOptionsMenu();
        }
    }

    /**
     * Holds online search results. onLoadFinished creates it lazily the first time a search result
     * arrives.
     */
    protected void createSearchFolder() {
        TempFolder tempFolder = new TempFolder();
        tempFolder.setSearchOrderBy(Folder.SearchOrderBy.LAST_MODIFIED);
        viewModel.folder = new DocumentsFolder(tempFolder);
    }

    /**
     * Logs the search, then disables pull-to-refresh and the empty-view tap for as long as the
     * search lasts.
     */
    protected void startSearch() {

        /*
         * Log the search
         */
        String methodForGettingList = "Agreements";

        DSAnalyticsUtil.getTrackerInstance(getActivity())
                .track(AnalyticsEvent.Search_Doc_List, FeatureArea.Manage,
                        AnalyticsProperty.Entry_Point, (viewModel.fromHome) ? "Home" : methodForGettingList);

        swipeRefresh.setEnabled(false);
        getListView().getEmptyView().setEnabled(false);

        // On a normal start the paging counter is saved into currentPage, and pageSize then counts
        // search calls starting from 1. selectedIds records which call counts were already logged,
        // and resetSearchState restores pageSize when the search collapses.
        if (!fromHome) {
            viewModel.currentPage = viewModel.pageSize;
            viewModel.pageSize = 1;
            viewModel.selectedIds = new HashSet<Integer>();
        } else {
            fromHome = false;
            View actionView = searchMenuItem.getActionView();
            if (actionView instanceof SearchView) {
                final DocumentsFolder documentsFolder = viewModel.selectedFolder;

                if (documentsFolder != null) {
                    final String searchText = documentsFolder.getSearchText();

                    if (searchText != null && !searchText.isEmpty()) {
                        // Posted so the query is set after the expanded SearchView is attached.
                        // setQuery with false fills the box without submitting it.
                        actionView.post(() -> DocumentsListFragment.setSearchQuery(actionView, searchText));
                    }
                }
            }

        }
    }

    /**
     * Builds the loader callbacks for a page of the selected folder. A missing user is looked up
     * again, and if it is still missing the failure is reported before the loader is built.
     */
    protected FolderManager.GetSearchFolderItems createSearchLoader(final int startAt, final boolean append, final String searchText, long fromDays) {
        if (user == null) {
            if ((user = DSApplication.getInstance().getCurrentUser()) == null) {
                ChainLoaderException chainLoaderException = new ChainLoaderException();
                showLoadError(chainLoaderException);
                setListShown(true);
                // A plain load (outside Downloads) resets the loading state and shows the
                // snackbar. Otherwise a failed search is logged to analytics.
                if (searchText == null && searchType != Folder.SearchType.DOWNLOADS) {
                    resetAfterLoadFailure();
                } else {    //  there is a search term
                    Map<AnalyticsProperty, String> eventProperties = new HashMap<AnalyticsProperty, String>();
                    eventProperties.put(AnalyticsProperty.Connectivity, "Online");
                    eventProperties.put(AnalyticsProperty.Search_Term, searchText);
                    eventProperties.put(AnalyticsProperty.Api_Error, "Missing User");
                    eventProperties.put(AnalyticsProperty.Entry_Point, (viewModel.fromHome) ? "Home" : "Agreements");
                    try {
                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                .track(AnalyticsEvent.Failed_Search_Results, FeatureArea.Manage, eventProperties);
                    } catch (UnknownFormatConversionException | MissingFormatArgumentException e) {
                        eventProperties.remove(AnalyticsProperty.Search_Term);
                        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                                .track(AnalyticsEvent.Failed_Search_Results, FeatureArea.Manage, eventProperties);
                    }
                }
            }
        }

        return new FolderManager.GetSearchFolderItems(user, viewModel.selectedFolder.getFolder(), searchText == null, append, startAt, searchText, fromDays) {

            private boolean loaderStarted = false;

            // Results delivered to these callbacks: the stored folder first, then the server's.
            private int mCallbackCount = 0;

            // Only with a connection does a fresh read from the server follow the stored one.
            private final boolean mAllowReadFresh = DSApplication.getInstance().isConnected();

            @NonNull
            @Override
            public Loader<ChainResult<FolderManager.EnvelopeList>> onCreateLoader(final int id, final Bundle args) {

                // isLoadingMore stays true until a result or an error arrives. onResume also
                // clears it.
                viewModel.isLoadingMore = true;
                loaderStarted = true;
                return super.onCreateLoader(id, args);
            }

            @Override
            public void onLoadFinished(@NonNull final Loader<ChainResult<FolderManager.EnvelopeList>> loader, final ChainResult<FolderManager.EnvelopeList> output) {

                try {
                    viewModel.isLoadingMore = false;

                    // get throws ChainLoaderException for a failed load, which jumps to the catch
                    // block at the end.
                    FolderManager.EnvelopeList envelopes = output.get();
                    int returnCount = envelopes.size();
                    Folder folder = viewModel.selectedFolder.getFolder();

                    OfflineBridge inst = OfflineBridge.INSTANCE;
                    inst.markCompletedEnvelopes(envelopes);
                    inst.markCompletedEnvelopes(folder.getItems());

                    // Merges locally changed envelopes, those pending, syncing or failed to sync,
                    // into both the response and the folder before anything is displayed.
                    addSyncEnvelopes(envelopes, folder, searchText);

                    /*
                     * Set the total count from the response.
                     */
                    folder.setRemoteEnvelopeCount(envelopes.getTotalCount());

                    Folder displayFolder;
                    // A clearing load deletes the stored items and empties the folder. It then
                    // shows a new TempFolder holding only this response, so older rows do not stay
                    // on screen.
                    if (viewModel.clearOnLoad) {
                        viewModel.clearOnLoad = false;
                        final List existingEnvelopes = folder.getItems();
                        if (folder.getItems().size() > 0) {
                            try {
                                FolderModel.deleteItems(folder, existingEnvelopes, UserDB.INSTANCE.getDBSession(DocumentsListFragment.this.user));
                            } catch (DataProviderException ignored) {
                            }
                        }

                        /*
                         * Throw out what we have and give a fresh folder to the adapter.
                         */
                        folder.removeAllItems();
                        displayFolder = new TempFolder();
                        displayFolder.setSearchOrderBy(Folder.SearchOrderBy.LAST_MODIFIED);
                        displayFolder.safeSetItems(envelopes);
                    } else {
                        // A normal load merges the response into the existing folder, which is
                        // then shown.
                        folder.addOrUpdateItems(envelopes);
                        displayFolder = folder;
                    }

                    // Envelopes recorded as removed in the view model are dropped from what is
                    // shown, even if the server still returns them.
                    if (viewModel.removedEnvelopes != null)
                        displayFolder.removeItems((Collection) viewModel.removedEnvelopes);

                    // pass folder to adapter
                    if (adapter != null) {
                        adapter.setFolder(displayFolder);
                    }

                    // Counts deliveries on these callbacks: the first is usually the stored folder
                    // and the second the server's answer.
                    mCallbackCount++;

                    if (searchText == null) {
                        // if this is not a search then we should make the list visible as long as there are items or an allow read fresh request returned no data
                        setListShown(displayFolder.getItems().size() > 0 || mCallbackCount > 1 || (!mAllowReadFresh));
                    }

                    // A complete result on the second or later delivery stores the folder at
                    // startAt, stops the loading animation and keeps the next start position for
                    // paging. Setting the count to -1 means a further delivery counts as the first
                    // again.
                    if ((output.getSource() == ChainResult.ChainLoaderResultSource.COMPLETE) && (mCallbackCount > 1)) {
                        // it's complete, no reason to keep the loader for the next
                        // batch
                        mCallbackCount = -1;
                        FolderModel.createAndInsert(folder, UserDB.INSTANCE.getDBSession(DocumentsListFragment.this.user),
                                startAt);

                        setLoadingState(false, false);

                        viewModel.totalCount = envelopes.getNextStartPosition();
                    } else if (!loaderStarted) {
                        setLoadingState(true, false);
                    } else {
                        if (searchText != null) {
                            // This is a search

                            setListShown(true);// its a search so show the list even if empty
                            // copy the results into the search folder
                            if (viewModel.folder == null) {
                                // The search result folder is created on the first search result,
                                // ordered by last modified.
                                createSearchFolder();
                            }
                            Folder searchFolder = viewModel.folder.getFolder();
                            // Search results replace the search folder's items wholesale. The
                            // folder is marked as an online search and stored.
                            searchFolder.setItems(folder.getItems(), false);
                            searchFolder.setSearchType(Folder.SearchType.ONLINE_SEARCH);

                            FolderModel.createAndInsert(searchFolder, UserDB.INSTANCE.getDBSession(DocumentsListFragment.this.user),
                                    startAt);

                            viewModel.totalCount = envelopes.getNextStartPosition();

                            // One analytics event per call count. pageSize counts search calls
                            // while searching, and selectedIds keeps the counts already logged.
                            if (!viewModel.selectedIds.contains(viewModel.pageSize)) {
                                viewModel.selectedIds.add(viewModel.pageSize);

                                Map<AnalyticsProperty, String> eventProperties = new HashMap<AnalyticsProperty, String>();

                                eventProperties.put(AnalyticsProperty.Connectivity, "Online");
                                eventProperties.put(AnalyticsProperty.Filter, getString(viewModel.dateRange.getDescriptionStringId()));
                                eventProperties.put(AnalyticsProperty.Search_Term, searchText);
                                eventProperties.put(AnalyticsProperty.Return_Count, Integer.toString(returnCount));
                                eventProperties.put(AnalyticsProperty.Call_Count, Integer.toString(viewModel.pageSize));
                                eventProperties.put(AnalyticsProperty.Entry_Point, viewModel.fromHome == true ? "Home" : "Agreements");

                                try {
                                    DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Return_Search_Results, FeatureArea.Manage, eventProperties);
                                } catch (Exception e) {
                                    eventProperties.remove(AnalyticsProperty.Search_Term);
                                    DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Return_Search_Results, FeatureArea.Manage, eventProperties);
                                }
                            }
                        }
                    }
                    // For a load that does not append, the saved selection position is applied
                    // once and then reset to 0.
                    if (!append) {
                        getListView().setSelection(viewModel.selectionPosition);
                        viewModel.selectionPosition = 0;
                    }

                    // A failure after at least one delivery resets the loading state and shows the
                    // snackbar. The count of -1 keeps this from repeating.
                    if (output.getSource() == ChainResult.ChainLoaderResultSource.FAILURE) {
                        if (mCallbackCount > 0) {
                            mCallbackCount = -1;
                            resetAfterLoadFailure();
                        }
                    }
                    updateCountBadge();
                } catch (ChainLoaderException e) {
                    viewModel.isLoadingMore = false;
                    showLoadError(e);
                    mCallbackCount = -1;
                    setListShown(true);

                    if (searchText == null) {// we're not search
                        resetAfterLoadFailure();
                    } else { // There is a search term
                        String methodForGettingList = "Agreements";

                        Map<AnalyticsProperty, String> eventProperties = new HashMap<AnalyticsProperty, String>();

                        eventProperties.put(AnalyticsProperty.Connectivity, "Online");
                        eventProperties.put(AnalyticsProperty.Filter, getString(viewModel.dateRange.getDescriptionStringId()));
                        eventProperties.put(AnalyticsProperty.Search_Term, searchText);
                        eventProperties.put(AnalyticsProperty.Api_Error, e.getMessage());
                        eventProperties.put(AnalyticsProperty.Entry_Point, (viewModel.fromHome) ? "Home" : methodForGettingList);

                        try {
                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Failed_Search_Results, FeatureArea.Manage, eventProperties);
                        } catch (UnknownFormatConversionException | MissingFormatArgumentException error) {
                            eventProperties.remove(AnalyticsProperty.Search_Term);
                            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Failed_Search_Results, FeatureArea.Manage, eventProperties);
                        }
                    }
                }
            }
        };
    }

    /**
     * Hook for subclasses, called when ActionModeHelper reports a paging change. It does nothing
     * here.
     */
    protected void onLoadingPageChanged(final boolean complete) {
    }

    private void resetAfterLoadFailure() {

        // Passing loading as true collapses any open search. Passing animate as false removes the
        // menu progress bar.
        setLoadingState(true, false);
        showUnableToLoadSnackbar();
    }

    /**
     * Asks the activity to show the unable-to-load snackbar.
     */
    private void showUnableToLoadSnackbar() {
        // Downloads never shows the snackbar, because it does not load from the server.
        final Activity activity = getActivity();
        if ((activity == null) || searchType == Folder.SearchType.DOWNLOADS) {
            return;
        }

        final Intent intent = new Intent()
                .setAction("com.dalvoza.ink.ACTION_UNABLE_TO_LOAD_DOCUMENTS_PROGRESS_CHANGE")
                .putExtra("com.dalvoza.ink.EXTRA_UNABLE_TO_LOAD_DOCUMENTS_SNACKBAR", true);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * The loading flag only collapses the search. The animate flag decides, through searching and
     * the menu rebuild, whether a progress bar replaces the search item.
     */
    private void setLoadingState(boolean loading, boolean animate) {

        /*
         * When we're loading, we need to collapse the search menu item
         */
        if (loading) {
            collapseSearchIfShown();
        }

        searching = animate;
        invalidateMenu();
    }

    /**
     * If a search is currently in progress, this will collapse the search section.
     */
     void collapseSearchIfShown() {

        if (searchMenuItem != null) {
            if (searchMenuItem.getActionView() instanceof SearchView) {
                if (searchMenuItem.isActionViewExpanded()) {
                    // Flags the collapse as programmatic, so the collapse listener takes the reset
                    // path and does not end a search started from home.
                    viewModel.collapsingSearch = true;
                    searchMenuItem.collapseActionView();
                }
            }
        }
    }

    /**
     * First trims the response and the folder by the folder's type, then merges envelopes with
     * local download or sync state from the database. Example: the PENDING_SYNC folder keeps only
     * sync status 1 in both lists before the merge.
     */
    private void addSyncEnvelopes(FolderManager.EnvelopeList envelopes, Folder folder,
                                  String localSearchText) {

        try {
            switch (folder.getSearchType()) {
                case AWAITING_MY_SIGNATURE:
                case HOSTED_SIGNING:
                case ACTION_REQUIRED:
                    retainEnvelopesWithStatus(envelopes, 0);
                    retainEnvelopesWithStatus(folder.getItems(), 0);
                    // Action folders keep only fully synced envelopes. When offline with an empty
                    // folder, they are also filled from the stored ALL folder.
                    addEnvelopesForFolder(envelopes, folder, null, false);
                    break;
                case OUT_FOR_SIGNATURE:
                case COMPLETED:
                case DRAFTS:
                case CANCELED:
                    addEnvelopesForFolder(envelopes, folder, null, false);
                    break;
                case FAILED_TO_SYNC:
                    retainEnvelopesWithStatus(envelopes, 3);
                    retainEnvelopesWithStatus(folder.getItems(), 3);
                    break;
                case PENDING_SYNC:
                    retainEnvelopesWithStatus(envelopes, 1);
                    retainEnvelopesWithStatus(folder.getItems(), 1);
                    break;
                default:
                    break;
            }


            List<Envelope> offlineDocuments = EnvelopeModel.getNonDefaultDownloadAndSyncEnvelopes(UserDB.INSTANCE.getDBSession(user));

            for (Envelope env : offlineDocuments) {
                int envSyncStatus = EnvelopeUtils2.syncStatusOf(env);
                // During a search, locally changed envelopes (sync status 3, 1 or 4) are kept only
                // if their subject contains the text, ignoring case. Other envelopes are kept only
                // if the server already returned them.
                if (localSearchText != null && (envSyncStatus == 3 || envSyncStatus == 1 || envSyncStatus == 4)) {
                    // Only add a locally changed envelope if it contains the search text
                    if (!(env.getSubject().toLowerCase(Locale.getDefault()).contains(localSearchText.toLowerCase(Locale.getDefault())))) {
                        continue;
                    }
                } else if (localSearchText != null && !envelopes.contains(env)) {
                    continue;
                }

                // Synced envelopes go straight into ALL and Downloads. Any other folder adds them
                // only if they are downloaded and of the folder's type.
                if (envSyncStatus == 0) {
                    if (folder.getSearchType() == Folder.SearchType.ALL || folder.getSearchType() == Folder.SearchType.DOWNLOADS) {
                        addOrReplaceEnvelope(envelopes, env);
                    } else {
                        addEnvelopesForFolder(envelopes, folder, env, true);
                    }

                } else if (envSyncStatus == 1 || envSyncStatus == 4) {
                    // Pending or in-progress envelopes appear only in PENDING_SYNC, ALL and
                    // Downloads, and are removed from every other list.
                    if (folder.getSearchType() == Folder.SearchType.PENDING_SYNC || folder.getSearchType() == Folder.SearchType.ALL || folder.getSearchType() == Folder.SearchType.DOWNLOADS) {
                        addOrReplaceEnvelope(envelopes, env);

                    } else {
                        envelopes.remove(env);
                    }
                } else if (envSyncStatus == 3) {
                    if (folder.getSearchType() == Folder.SearchType.FAILED_TO_SYNC || folder.getSearchType() == Folder.SearchType.ALL || folder.getSearchType() == Folder.SearchType.DOWNLOADS) {
                        addOrReplaceEnvelope(envelopes, env);
                    } else {
                        // Remove the item if we're not in the failed folder
                        envelopes.remove(env);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged. The response may be left partly merged, and it is still
            // displayed.
            AppLog.logErrorThrowable(TAG, "error adding sync related envelopes", e);
        }

    }

    /**
     * Registered from onStart to onStop. For a processed push it reloads that envelope and lets
     * onEnvelopeUpdated decide whether this folder must reload.
     */
    private final BroadcastReceiver mProcessedPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            ParcelUuid envelopeId = intent.getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            refreshFolderForEnvelope(envelopeId);
        }
    };

    private void refreshFolderForEnvelope(ParcelUuid envelopeId) {
        EnvelopeUtils2.loadEnvelopeSingle(user, envelopeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Envelope>() {
                    @Override
                    public void onError(Throwable e) {
                        AppLog.logErrorThrowable(TAG, "error in refreshFolderOnNonUiThread", e);
                    }

                    @Override
                    public void onSuccess(Envelope env) {
                        AppLog.logDebug(TAG, "refreshFolderOnNonUiThread successful");
                        onEnvelopeUpdated(env);
                    }
                });
    }

    /**
     * A finished upload reloads the whole folder without the loading indicator.
     */
    private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            loadEnvelopes(false);
        }
    };

    private final BroadcastReceiver mSyncStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive before the adapter and selected folder exist are ignored.
            if (intent != null && adapter != null && viewModel.selectedFolder != null && viewModel.selectedFolder.getFolder() != null) {
                ParcelUuid envelopeId = intent.getParcelableExtra("extra_sync_envelope_id");
                ParcelUuid previousEnvelopeId = intent.getParcelableExtra("extra_sync_prev_envelope_id");
                int syncStatus = intent.getIntExtra("extra_sync_status", 0);
                int previousSyncStatus = intent.getIntExtra("extra_sync_prev_envelope_download_status", 0);
                handleSyncBroadcast(envelopeId, syncStatus, previousEnvelopeId, previousSyncStatus);
            }
        }
    };

    private void handleSyncBroadcast(ParcelUuid envelopeId, int syncStatus, ParcelUuid prevEnvId,
                                     int prevSyncStatus) {
        try {
            // Pull-to-refresh follows connectivity on every sync broadcast, whatever the folder
            // type.
            swipeRefresh.setEnabled(DSApplication.getInstance().isConnected());

            EnvelopeUtils2.loadEnvelopeSingle(user, envelopeId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<Envelope>() {
                        @Override
                        public void onError(Throwable e) {
                            AppLog.logErrorThrowable(TAG, "error in handleSyncBroadcastReceivedOnNonUiThread", e);
                        }

                        @Override
                        public void onSuccess(Envelope env) {
                            AppLog.logDebug(TAG, "handleSyncBroadcastReceivedOnNonUiThread successful");
                            if (env != null) {
                                //when updating offline sync complete the envelope id is the same as previous
                                //so the check is to see that the envelope is still offline sync complete
                                if (syncStatus == 4 && envelopeId.equals(prevEnvId)) {
                                    viewModel.selectedFolder.getFolder().updateEnvelopeSyncState(envelopeId.getUuid(), syncStatus);

                                } else { //otherwise replace the envelope data
                                    viewModel.selectedFolder.getFolder().replaceItem(env, prevEnvId.getUuid());
                                }

                                adapter.setFolder(viewModel.selectedFolder.getFolder());

                                if (syncStatus == 2) {
                                    // Status 2 after previous status 111 removes the previous
                                    // envelope id from the folders.
                                    if (prevSyncStatus == 111) {
                                        EnvelopeUtils2.removeFromFolders(prevEnvId, user, TAG);
                                    }
                                }

                                //get pending downloads
                                if (syncStatus == 2) {
                                    try {
                                        EnvelopeModel.getEnvelopesGivenSyncStatus(UserDB.INSTANCE.getDBSession(user), DSSyncWorker.getPendingSyncStatuses());
                                    } catch (Exception e) {
                                        AppLog.logErrorThrowable(TAG, "error setting spinner after sync pending", e);
                                    }
                                }

                                adapter.setFolder(viewModel.selectedFolder.getFolder());
                                if(getInterface() != null) {
                                    // The folder reloads only when the host is not syncing offline
                                    // and the status is 2 or 3. This avoids a reload for every
                                    // envelope during a batch sync.
                                    if (!((DocumentsListCallbacks) getInterface()).isOfflineSyncing()) {//Dont refresh until all docs have synced
                                        if (syncStatus == 2 || syncStatus == 3) {
                                            loadEnvelopes(false);
                                        }
                                    }
                                }

                            }
                        }
                    });
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "error in handleSyncBroadcastReceivedOnNonUiThread", e.getCause());
        }
    }

    private final BroadcastReceiver mEnvelopeRefreshedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (DSApplication.getInstance().isConnected()) {//dont refresh if not online
                // Acts only while online and only in the OUT_FOR_SIGNATURE list; there it shows
                // the list and reloads with the progress bar.
                if (searchType == Folder.SearchType.OUT_FOR_SIGNATURE) {//Only refresh this folder
                    setListShown(true);
                    setLoadingState(false, true);
                    loadEnvelopes(true);
                }
            }
        }
    };

    private final BroadcastReceiver mOfflineDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (getActivity() != null) {
                    UUID envelopeId;
                    // From Tiramisu onward the typed getSerializableExtra is used; older versions
                    // cast the result. A missing extra gives null, which refreshEnvelope answers
                    // with no change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        envelopeId = intent.getSerializableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID", UUID.class);
                    } else {
                        envelopeId = (UUID) intent.getSerializableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID");
                    }

                    AppLog.logDebug(TAG, "mOfflineDownloadReceiver called for envelopeId: " + envelopeId);
                    refreshEnvelope(envelopeId);
                }
            }
        }
    };

    private final BroadcastReceiver mUserPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads only when no search is showing, because a reload would cancel the search in
            // progress.
            if (!viewModel.showFilters) {   //  don't refresh if searching as this will cancel the current search
                loadEnvelopes(false);
            }
        }
    };

    private void onEnvelopeUpdated(Envelope env) {
        if (env != null && viewModel.selectedFolder != null) {
            Folder folder = viewModel.selectedFolder.getFolder();
            Folder.SearchType searchType = folder.getSearchType();
            if (searchType != null) {
                Folder.SearchType envelopeSearchType = env.getFolderSearchType(user);

                // Reloads for envelopes of this folder's type, for the ALL folder, and for
                // ACTION_REQUIRED when the envelope awaits the user's signature. Notifications are
                // refreshed for any match, even while a search stops the reload.
                if (searchType.equals(envelopeSearchType) ||
                        (searchType.equals(Folder.SearchType.ALL)) ||
                        (searchType.equals(Folder.SearchType.ACTION_REQUIRED) &&
                                (envelopeSearchType == Folder.SearchType.AWAITING_MY_SIGNATURE))) {//multiple actions can be required from some one
                    if (!viewModel.showFilters) {//  don't refresh if searching as this will cancel the current search
                        loadEnvelopes(false);
                    }
                    DSApplication.getInstance().getDSNotificationManager().refreshNotifications();
                }
            }

        }
    }

    /**
     * includes restarting data loader
     */
    public void loadEnvelopes(boolean showLoadingIndicator) {

        // By default, just reload the entire contents of the current folder, with no search text
        if (viewModel.selectedFolder == null) {
            // data hasn't been loaded yet
            return;
        }

        // Stops the pull spinner and shows the menu progress bar. restartLoader then discards any
        // running loader 0 and loads the first page with no search text.
        swipeRefresh.setRefreshing(false);

        setLoadingState(false, true);

        LoaderManager loaderManager = getLoaderManager();
        loaderManager.restartLoader(0, null, createSearchLoader(0, true, null, viewModel.dateRange.getFromDays()));

        // stop only if active folder is FAILED_TO_SYNC folder
        if (viewModel.selectedFolder.getFolder().getSearchType() == Folder.SearchType.FAILED_TO_SYNC)
            ManageDocumentsContainerFragment.dismissActivitySnackbar(getActivity());
    }

    /*
     * Search related methods
     */
    private static void setSearchQuery(final View actionView, final String searchQuery) {

        // The view must be a SearchView. Passing false fills the query without submitting it,
        // though the text change still reaches onQueryTextChange.
        final SearchView searchView = (SearchView) actionView;
        searchView.setQuery(searchQuery, false);
    }

    protected void styleSearchEditText(@NonNull final EditText search) {
        Activity activity = getActivity();

        // Colors and the hint come from the activity, so this must only run while the fragment is
        // attached.
        search.setTextColor(ContextCompat.getColor(activity, R.color.ds_materialdesign_black));
        search.setHintTextColor(ContextCompat.getColor(activity, R.color.ds_materialdesign_text_black));
        if(DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_IAM)) {
            search.setHint(getString(R.string.ManageDocuments_search_agreements));
        } else {
            search.setHint(getString(R.string.ManageDocuments_search_document_title));
        }
        // The minimum height is given in pixels, not density-independent units.
        search.setMinimumHeight(48);

        // Reject non-spacing marks, other symbols and surrogate characters
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> filterSubjectInput(source, start, end, dest, dstart, dend);

        search.setFilters(new InputFilter[]{inputFilter});

        // Capture Enter key press
        search.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchEditorAction(textView, actionId, keyEvent));
    }
    /**
     * Runs on every menu rebuild. It sets the title, the search container and the filter view
     * first, then stops early while loading or in selection mode, before the search view is set
     * up.
     */
    private void setupSearchMenu(@NonNull final Menu menu) {
        if (getActivity() == null)
            return;

        searchMenuItem = menu.findItem(R.id.manage_documents_list_search);

        if(DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_IAM)) {
            searchMenuItem.setTitle(R.string.ManageDocuments_search_agreements);
        } else {
            searchMenuItem.setTitle(R.string.ManageDocuments_search_document_title);
        }

        if(((DocumentsListCallbacks)getInterface()).getSearchContainer() != null) {
            ((DocumentsListCallbacks)getInterface()).getSearchContainer().setVisibility(showFilterOption ? View.VISIBLE : View.GONE);
        }
        updateFilterView(viewModel.defaultDateRange, viewModel.defaultSearchType);

        if (searching) {
            // While loading, the search item shows a progress bar and no search listeners are
            // attached.
            searchMenuItem.setActionView(R.layout.progress_bar_dark);
            searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            styleActionBar();
            return;
        }

        if (viewModel.isSelectionMode) {
            return;
        }

        // The action view is created from the menu resource. The search text field and close
        // button are found by their appcompat ids.
        final SearchView actionView = (SearchView) searchMenuItem.getActionView();
        if (actionView != null) {
            // setup divider and icon color
            int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.search_view_text_padding);
            actionView.setPadding(horizontalPadding, actionView.getPaddingTop(), actionView.getPaddingRight(), actionView.getPaddingBottom());
            styleSearchEditText(actionView.findViewById(R.id.search_src_text));
            /*
             * Workaround for the search view anchor
             */
            actionView.setMinimumHeight(48);
            ((ImageView) actionView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_close_dark);
            actionView.findViewById(R.id.search_close_btn).setOnClickListener(v -> onSearchCloseClick(v));
            actionView.setOnQueryTextListener(this);// Handle search box requests
            // Integer.MAX_VALUE lets the expanded search view fill the action bar's width.
            actionView.setMaxWidth(Integer.MAX_VALUE);
            actionView.setOnQueryTextFocusChangeListener((v, hasFocus) -> onSearchFocusChange(v, hasFocus));
        }

        if(((DocumentsListCallbacks)getInterface()).getSearchContainer() != null) {
            ((DocumentsListCallbacks)getInterface()).getSearchContainer().setOnClickListener(v -> onSearchFilterClick(v));
        }
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing always ends the search state. A search started from home that the
                // user collapses reports its exit and returns to the host.
                viewModel.showFilters=false;
                if (viewModel.fromHome && !viewModel.collapsingSearch) {
                    viewModel.fromHome = false;
                    Map<AnalyticsProperty, String> eventProperties = new HashMap<AnalyticsProperty, String>();

                    boolean isDownloadsSearchType = DSApplication.getInstance().isConnected() && searchType != Folder.SearchType.DOWNLOADS;
                    eventProperties.put(AnalyticsProperty.Connectivity, isDownloadsSearchType ? "Online" : "Offline");
                    eventProperties.put(AnalyticsProperty.Entry_Point, "Home");
                    DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Exit_Search_Results, FeatureArea.Manage, eventProperties);
                    ((DocumentsListCallbacks) getInterface()).onSearchEnded();
                } else {
                    invalidateMenu();
                    resetSearchState();
                    viewModel.collapsingSearch = false;
                    viewModel.filterFromSearch = false;

                    // if any search parameters changed, perform a remote search
                    if (viewModel.defaultSearchType != viewModel.searchType || viewModel.defaultDateRange != viewModel.pendingDateRange) {
                        viewModel.defaultSearchType = viewModel.searchType;
                        ((DocumentsListCallbacks)getInterface()).onFilterChanged(viewModel.defaultDateRange, viewModel.defaultSearchType);
                    }
                    // notify all fragments which are open with the same search type, to display the new filter
                    ((DocumentsListCallbacks)getInterface()).saveFilter(viewModel.defaultDateRange, viewModel.defaultSearchType);

                    //  update this folder
                    updateFilterView(viewModel.defaultDateRange, viewModel.defaultSearchType);
                }

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // The item hides itself while expanded. The pending date range is captured only
                // when no search was already showing, so re-expanding after recreation keeps the
                // original value.
                item.setVisible(false);
                if (!viewModel.showFilters) {
                    viewModel.pendingDateRange = viewModel.defaultDateRange;
                }

                viewModel.showFilters = true;

                startSearch();
                viewModel.searchType = viewModel.defaultSearchType;
                // notify all fragments which are open with the same search type, to display as remote search
                ((DocumentsListCallbacks)getInterface()).saveFilter(viewModel.defaultDateRange, Folder.SearchType.ALL);
                //  update this folder
                updateFilterView(viewModel.defaultDateRange, Folder.SearchType.ALL);

                Activity activity = getActivity();

                ActionBar bar = activity == null ? null : ((DSActivity) activity).getSupportActionBar();

                if(bar != null) {
                    bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_bar_expanded));
                }

                // change icon and divider color for expanded search view
                int iconColor = getResources().getColor(R.color.ds_light_black);
                PorterDuffColorFilter filter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                tintOverflowIcon(activity, filter);

                return true;
            }
        });

        styleActionBar();

        // Re-expand the search view if a search was active.
        if (viewModel.showFilters) {
            if (!searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.expandActionView();
            }
        } else {
            fromHome = false;
        }
        // Opening with recents turns into an ordinary showing search after the first menu setup.
        if (viewModel.showRecents) {
            viewModel.showFilters = true;
            viewModel.showRecents = false;
        }
    }

    /**
     * The overflow button is found by its content description on a later global layout, because it
     * may not exist yet. The listener removes itself only after it tints a button, so it keeps
     * trying on later layouts until one appears.
     */
    private void tintOverflowIcon(Activity activity, PorterDuffColorFilter filter) {
        final String overflowIcon = activity.getString(R.string.overflow_icon_identifier);

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new
            ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                ArrayList<View> outViews = new ArrayList<>();
                decorView.findViewsWithText(outViews, overflowIcon,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (outViews.isEmpty()) {
                    return;
                }
                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                overflow.setColorFilter(filter);
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
        });
    }

    private void updateFilterView(SearchDateRange presetDateRange, Folder.SearchType searchType) {
        // Posted to the UI thread, because filter changes can be reported from callbacks.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> updateEmptyViewVisibility(presetDateRange, searchType));
    }

    private void updateEmptyViewVisibility(SearchDateRange presetDateRange, Folder.SearchType searchType) {
        View filterView = ((DocumentsListCallbacks)getInterface()).getFilterView();

        if (filterView != null) {
            // The filter view is hidden only for the default pair, the last six months with ALL.
            // Example: the last six months with COMPLETED keeps it visible.
            filterView.setVisibility(presetDateRange == SearchDateRange.LAST_SIX_MONTHS &&
                    searchType == Folder.SearchType.ALL ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Undoes startSearch: refresh is enabled again when online outside Downloads, the paging
     * counter returns to its saved value, and the logged call counts are cleared.
     */
    protected void resetSearchState() {
        boolean networkAvailability = DSApplication.getInstance().isConnected() &&
                (searchType != Folder.SearchType.DOWNLOADS);

        swipeRefresh.setEnabled(networkAvailability);
        getListView().getEmptyView().setEnabled(networkAvailability);

        viewModel.pageSize = viewModel.currentPage;
        viewModel.selectedIds = new HashSet<>();
    }

    @Override
    protected void handleNetworkChanged(boolean isConnected) {
        // Pull-to-refresh and the empty-view tap follow connectivity here without the Downloads
        // check other paths apply.
        swipeRefresh.setEnabled(isConnected);
        getListView().getEmptyView().setEnabled(isConnected);
    }


    /**
     * Called by the filter sheet or dialog through FilterListener.
     */
    @Override
    public void onFilterApplied(@NonNull SearchDateRange dateRange, @NonNull Folder.SearchType status) {
        onFilterChanged(dateRange, status);
    }

    /**
     * Every call tells the host to save the filter. The menu rebuild and the host's
     * onFilterChanged happen only when the date range or type actually changed.
     */
    public void onFilterChanged(
            @NonNull SearchDateRange presetDateRange,
            @NonNull Folder.SearchType searchType
    ) {
        ((DocumentsListCallbacks)getInterface()).saveFilter(presetDateRange,searchType);

        if (viewModel.defaultDateRange != presetDateRange || viewModel.defaultSearchType != searchType) {
            invalidateMenu();
            viewModel.defaultDateRange = presetDateRange;
            viewModel.defaultSearchType = searchType;
            ((DocumentsListCallbacks)getInterface()).onFilterChanged(presetDateRange, searchType);
        }
    }

    /**
     * Stores the query so later redraws filter again, then filters on the device. Returning true
     * stops the SearchView from running its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(final String query) {

        if (viewModel.selectedFolder == null)
            return false;

        viewModel.selectedFolder.setSearchText(query);
        if(adapter != null) {
                adapter.getFilter().filter(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {

        if (viewModel.selectedFolder == null)
            return false;

        // Every keystroke updates the stored text and starts a new filter. Older filters lose
        // through the adapter's generation check.
        viewModel.selectedFolder.setSearchText(newText);
        if(adapter != null) {
                adapter.getFilter().filter(newText);
        }
        return false;
    }

    boolean isSearchActive() {
        return (viewModel != null && viewModel.showFilters);
    }

    /**
     * A restored sheet may no longer suit the screen. On a large screen taller than the normal540
     * dimension, a restored bottom sheet is dismissed and replaced by the dialog; a restored
     * dialog on a screen that is not large is replaced by the bottom sheet. Otherwise the listener
     * is attached again, since the restored fragment lost its reference to this one.
     */
    public void restoreFilterSheets(boolean wasBottomSheetShowing, boolean wasDialogShowing) {
        if (wasBottomSheetShowing) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("ManageFilterBottomSheetFragment");

            if (getContext() != null && DSUtil.isLargeScreen(getContext()) && getResources().getDisplayMetrics().heightPixels > getResources().getDimensionPixelSize(R.dimen.normal540)) {
                if (isAdded() && fragment instanceof InboxFilterBottomSheet && fragment.isAdded()) {
                    ((InboxFilterBottomSheet) fragment).dismiss();
                }
                bottomSheetShown = false;
                showFilterDialog(viewModel.defaultDateRange, viewModel.defaultSearchType);
            } else {
                if (fragment instanceof InboxFilterBottomSheet && fragment.isAdded()) {
                    ((InboxFilterBottomSheet) fragment).setFilterListener(this);
                }
            }
        } else if (wasDialogShowing) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("ManageFilterDialogFragment");

            if (getContext() != null && !DSUtil.isLargeScreen(getContext())) {
                if (isAdded() && fragment instanceof InboxFilterDialog && fragment.isAdded()) {
                    ((InboxFilterDialog) fragment).dismiss();
                }
                dialogShown = false;
                showFilterBottomSheet(viewModel.defaultDateRange, viewModel.defaultSearchType);
            } else {
                if (fragment instanceof InboxFilterDialog && fragment.isAdded()) {
                    ((InboxFilterDialog) fragment).setFilterListener(this);
                }
            }
        }
    }

    private void showFilter() {
        // Uses the same screen test as restoreFilterSheets, so a sheet opened here matches what a
        // restore would choose.
        if (getContext() != null && DSUtil.isLargeScreen(getContext()) && (getResources().getDisplayMetrics().heightPixels > getResources().getDimensionPixelSize(R.dimen.normal540))) {
            bottomSheetShown = false;
            showFilterDialog(viewModel.defaultDateRange, viewModel.defaultSearchType);
        } else {
            dialogShown = false;
            showFilterBottomSheet(viewModel.defaultDateRange, viewModel.defaultSearchType);
        }
    }

    private void showFilterBottomSheet(SearchDateRange searchDateRange, Folder.SearchType searchType) {
        // The sheet is told whether a search is showing. The shown flag is set only if the
        // fragment is added, so a detached fragment never saves it as showing.
        filterBottomSheet = InboxFilterBottomSheet.Companion.newInstance(searchDateRange, searchType, viewModel.showFilters);

        if (isAdded()) {
            bottomSheetShown = true;
            filterBottomSheet.setFilterListener(this);
            filterBottomSheet.show(getChildFragmentManager(), "ManageFilterBottomSheetFragment");
        }
    }

    private void showFilterDialog(SearchDateRange searchDateRange, Folder.SearchType searchType) {
        // Same as showFilterBottomSheet, for the dialog and its own tag, which restoreFilterSheets
        // looks up after recreation.
        filterDialog = InboxFilterDialog.Companion.newInstance(searchDateRange, searchType, viewModel.showFilters);

        if (isAdded()) {
            dialogShown = true;
            filterDialog.setFilterListener(this);
            filterDialog.show(getChildFragmentManager(), "ManageFilterDialogFragment");
        }
    }
}
