/*
 * Builds Android loaders that fetch account envelope counts, folder lists and folder envelopes
 * from a versioned REST API, each request going through the inherited buildURL, Call and
 * processJson helpers that turn a JSON response into a model object. The two simple requests wrap
 * a synchronous doLoad in a ChainLoader. The two envelope loaders instead run their own AsyncTask
 * on the thread pool and hand ChainResult values back through deliverResult. Each public method
 * calls setRestServiceName on this shared instance when the loader is created, so a later call to
 * any of them replaces that name. The envelope loaders limit requests by a from-date, map the
 * folder's search type to the folder_ids sent, and drop envelopes that cannot be built or do not
 * match the folder.
 */
package com.dalvoza.restapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.UsageHistory;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import app.envelope.AppLog;
import org.apache.commons.lang3.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Responsible for asynchronously loading folder contents
 */
public class FolderGetterImpl extends RESTBase implements FolderManager {
    private static final String TAG = FolderGetterImpl.class.getSimpleName();
    /**
     * Passed to processJson for the envelope queries; the folder list request uses the overload
     * without a timeout.
     */
    private static final int READ_TIMEOUT = 30;
    /**
     * Read from the response's next URI to learn where the following page of a single-page query
     * begins.
     */
    private static final String START_POSITION_QUERY_PARAM = "start_position";

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Computed once at class initialisation as the date 365 * 20 days (leap days ignored) before
     * that moment, in yyyy-MM-dd form, so a long-lived process keeps the date from when the class
     * was first loaded.
     */
    public static final String DEFAULT_FROM_DATE = DSUtil.getTimeFormatted(DATE_FORMAT, DSUtil.getTimeDaysAgo(365 * 20), Locale.US);

    public FolderGetterImpl(Context context, URL baseURL, String baseOAuthScope) {
        super(context, baseURL, baseOAuthScope);
    }

    @Override
    public Loader<ChainResult<UsageHistory>> getAccountStats(final User user, final UUID account) {
        setRestServiceName("GET Account Stats");
        return new ChainLoader<UsageHistory>(getContext()) {
            @Override
            public UsageHistory doLoad() throws DataProviderException {
                // Two sequential requests over the same account and date range, one for sentitems
                // and one for inbox; only totalSetSize is read from each, so the envelope entries
                // in the responses are ignored.
                UsageHistory counts = new UsageHistory();
                FolderItemsModel list;
                RestVersion apiVersion = RestVersion.V21;
                RequestType type = RequestType.GET;
                String startDate = DEFAULT_FROM_DATE;

                list = processJson(new Call(buildURL(apiVersion, "accounts/%s/envelopes?folder_types=sentitems&from_date=%s", account, startDate), type, user), FolderItemsModel.class, READ_TIMEOUT);
                counts.setSentCount((long) list.totalSetSize);

                list = processJson(new Call(buildURL(apiVersion, "accounts/%s/envelopes?folder_types=inbox&from_date=%s", account, startDate), type, user), FolderItemsModel.class, READ_TIMEOUT);
                // The inbox total is stored as the signed count.
                counts.setSignedCount((long) list.totalSetSize);

                return counts;
            }
        };
    }

    @Override
    public Loader<ChainResult<List<Folder>>> getFolders(final User currentUser, boolean includeShared) {
        setRestServiceName("GET Account Folders");
        return new ChainLoader<List<Folder>>(getContext()) {
            @Override
            public List<Folder> doLoad() throws DataProviderException {
                URL url;
                // The flag only switches template_folders to shared_template_folders; the account
                // and sub_folder_depth are the same in both requests.
                if (!includeShared) {
                    url = buildURL(RestVersion.V21, "accounts/%s/folders?include=template_folders&sub_folder_depth=-1", currentUser.getAccountID());
                } else {
                    url = buildURL(RestVersion.V21, "accounts/%s/folders?include=shared_template_folders&sub_folder_depth=-1", currentUser.getAccountID());
                }
                FoldersModel data = processJson(new Call(url, RequestType.GET, currentUser), FoldersModel.class);
                List<Folder> result = new ArrayList<>();
                // Each folder model becomes a Folder through buildTemplateFolder, keeping the
                // server's order.
                for (FolderModel aFolderList : data.folders) {
                    result.add(aFolderList.buildTemplateFolder());
                }
                return result;
            }
        };
    }

    /**
     * Returns a loader that pages through all envelopes matching the folder's
     * search types, publishing each page as it arrives.
     *
     * @param account The user whose envelopes are loaded; the current user is used when null
     * @param folder  The folder whose search type selects the envelopes
     * @return loader delivering the envelope pages and finally the complete list
     */
    @Override
    public Loader<ChainResult<FolderManager.EnvelopeList>> getSearchFolderItems(final User account, final Folder folder) {
        setRestServiceName("GET Folder Envelopes");
        Loader<ChainResult<FolderManager.EnvelopeList>> loader = new Loader<ChainResult<FolderManager.EnvelopeList>>(getContext()) {
            // Runs the paging on a background thread; each page goes out through publishProgress
            // as a partial result and the final list through onPostExecute.
            class UpdateTask extends AsyncTask<Void, EnvelopeList, ChainResult<EnvelopeList>> {

                @Override
                protected ChainResult<EnvelopeList> doInBackground(Void... args) {
                    // Gathers every accepted envelope across all pages and search types, and is
                    // the list checked for duplicates, so an envelope returned for both
                    // HOSTED_SIGNING types is kept once.
                    EnvelopeList envelopeList = new EnvelopeList();
                    Folder.SearchType[] types;
                    // Chooses the folder_ids values to query: ALL and CANCELED both query ALL,
                    // ACTION_REQUIRED queries AWAITING_MY_SIGNATURE, HOSTED_SIGNING queries two
                    // types one after the other, and any other type queries itself.
                    switch (folder.getSearchType()) {
                        case ALL:
                        case CANCELED:
                            types = new Folder.SearchType[]{Folder.SearchType.ALL};
                            break;
                        case ACTION_REQUIRED:
                            types = new Folder.SearchType[]{Folder.SearchType.AWAITING_MY_SIGNATURE};
                            break;
                        case HOSTED_SIGNING:
                            types = new Folder.SearchType[]{Folder.SearchType.AWAITING_MY_SIGNATURE,
                                    Folder.SearchType.OUT_FOR_SIGNATURE};
                            break;
                        default:
                            types = new Folder.SearchType[]{folder.getSearchType()};
                            break;
                    }

                    // Running sums over the search types already finished: server totals in
                    // totalCount and dropped envelopes in totalFiltered.
                    int totalCount = 0;
                    int totalFiltered = 0;
                    for (Folder.SearchType type : types) {
                        // Starts at the largest int so the loop runs at least once; the real bound
                        // comes from the first page.
                        int currentTotalCount = Integer.MAX_VALUE;
                        int pos = 0;
                        int totalFilteredForSearchType = 0;
                        Folder.SearchOrderBy searchOrderBy;
                        // Depends on the folder's own search type, not the loop's type, so every
                        // type of one folder uses the same order.
                        switch (folder.getSearchType()) {
                            case COMPLETED:
                                searchOrderBy = Folder.SearchOrderBy.COMPLETED;
                                break;
                            case DRAFTS:
                                searchOrderBy = Folder.SearchOrderBy.CREATED;
                                break;
                            default:
                                searchOrderBy = Folder.SearchOrderBy.SENT;
                                break;
                        }
                        // Paging stops once the next start position reaches the total reported by
                        // the first page.
                        while (pos < currentTotalCount) {
                            // Checked before each request so a cancel from onForceLoad or onReset
                            // stops between pages; for a cancelled task AsyncTask calls
                            // onCancelled instead of onPostExecute, so this null is never
                            // delivered.
                            if (isCancelled()) {
                                return null;
                            }

                            FolderItemsModel data;
                            try {
                                // Without an explicit user the application's current user is
                                // looked up on every page; if there is none the whole load ends
                                // with an error result.
                                User currentUser = account;
                                if (currentUser == null) {
                                    currentUser = DSApplication.getInstance().getCurrentUser();
                                    if (currentUser == null) {
                                        return ChainResult.error(new DataProviderException());
                                    }
                                }
                                // Each page asks for envelopes of the current type from the fixed
                                // twenty-year date, starting at pos, in descending order of the
                                // chosen field; no count is sent, so the page size is left to the
                                // server.
                                data = processJson(new Call(buildURL(RestVersion.V21, "accounts/%s/envelopes?folder_types=normal,inbox,sentitems,draft&folder_ids=%s&from_date=%s&include=recipients&start_position=%d&order_by=%s&order=DESC", currentUser.getAccountID(), type.toString().toLowerCase(Locale.ENGLISH), FolderGetterImpl.DEFAULT_FROM_DATE, pos, searchOrderBy.toString().toLowerCase(Locale.ENGLISH)), RequestType.GET, currentUser), FolderItemsModel.class, READ_TIMEOUT);
                            } catch (DataProviderException ex) {
                                // A failure on any page ends the load with that error, discarding
                                // the envelopes already gathered, though earlier pages were
                                // already published.
                                return ChainResult.error(ex);
                            }

                            // The total is taken from the first page only, so the loop bound stays
                            // fixed for the rest of this type.
                            if (pos == 0) {
                                currentTotalCount = data.totalSetSize;
                            }
                            // The next page starts after the last index returned: with a total of
                            // 250, a first page ending at 99 gives pos 100, and a page ending at
                            // 249 gives 250 and ends the loop.
                            pos = data.endPosition + 1;

                            EnvelopeList items = new EnvelopeList();
                            if (data.envelopes != null) {
                                for (FolderItemsModel.FolderItemModel item : data.envelopes) {
                                    Envelope env;
                                    try {
                                        env = item.buildEnvelope();
                                    } catch (Exception ex) {
                                        AppLog.logError(TAG, "Unable to build envelope: " + item.envelopeId);
                                        totalFilteredForSearchType++; // assume this envelope is not visible to this user
                                        continue;
                                    }

                                    Folder.SearchType searchType = folder.getSearchType();
                                    // An envelope is kept when the folder is ALL or
                                    // ACTION_REQUIRED, or when the envelope's own folder type for
                                    // the given account matches; one already in envelopeList is
                                    // counted as filtered too.
                                    if ((searchType == Folder.SearchType.ALL || searchType == Folder.SearchType.ACTION_REQUIRED || searchType == env.getFolderSearchType(account))
                                            && !envelopeList.contains(env)) {
                                        items.add(env);
                                        envelopeList.add(env);
                                    } else {
                                        totalFilteredForSearchType++;
                                    }
                                }
                            }
                            // Running estimate of the visible total: for HOSTED_SIGNING with a
                            // first type of 40 and 3 dropped, then a second type of 25 with 5
                            // dropped so far, it is 40 + 25 - (3 + 5) = 57.
                            items.setTotalCount(totalCount + currentTotalCount - (totalFiltered + totalFilteredForSearchType));
                            // Only the envelopes new on this page are published, so receivers get
                            // one page at a time rather than the accumulated list.
                            publishProgress(items);
                        }
                        totalCount += currentTotalCount;
                        totalFiltered += totalFilteredForSearchType;
                    }

                    // Final total is all server totals minus all drops; in the example above, 65 -
                    // 8 = 57 if no more were dropped.
                    envelopeList.setTotalCount(totalCount - totalFiltered);

                    return ChainResult.success(envelopeList);
                }

                @Override
                protected void onProgressUpdate(EnvelopeList... values) {
                    // Runs on the main thread; publishProgress is always called with one list, so
                    // only the first element is read.
                    deliverResult(ChainResult.partial(values[0]));
                }

                @Override
                protected void onPostExecute(ChainResult<EnvelopeList> value) {
                    // Delivers the complete list or the error result that ended the load.
                    deliverResult(value);
                }
            }

            // The task this loader currently owns; replaced on every forced load.
            private UpdateTask mTask = null;

            @Override
            @SuppressLint("NewApi")
            protected void onForceLoad() {
                // The previous task is cancelled first so two tasks never deliver into the same
                // loader.
                if (mTask != null) {
                    mTask.cancel(true);
                }
                mTask = new UpdateTask();
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of queuing behind them on the default serial executor.
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            protected void onStartLoading() {
                // A load starts only when no task exists or the last one finished, so a running
                // task is left alone and a finished one is refetched on every start.
                if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
                    forceLoad();
                }
            }

            @Override
            protected void onReset() {
                // Cancelling and clearing the task makes the next start begin a fresh load.
                if (mTask != null) {
                    mTask.cancel(true);
                }
                mTask = null;
            }
        };

        return loader;
    }

    /**
     * Returns a loader for a single page of envelopes, optionally narrowed by a search term.
     */
    @Override
    public Loader<ChainResult<FolderManager.EnvelopeList>> getSearchFolderItems(final User account,
                                                                                final Folder folder,
                                                                                final int startPosition,
                                                                                final int count,
                                                                                final String search,
                                                                                final long daysAgo) {

        setRestServiceName("GET Folder Envelopes with start and count");
        Loader<ChainResult<FolderManager.EnvelopeList>> loader = new Loader<ChainResult<FolderManager.EnvelopeList>>(getContext()) {
            class UpdateTask extends AsyncTask<Void, EnvelopeList, ChainResult<EnvelopeList>> {

                @Override
                protected ChainResult<EnvelopeList> doInBackground(Void... args) {
                    // DOWNLOADS has no server query, so it fails at once before any user lookup.
                    if (folder.getSearchType() == Folder.SearchType.DOWNLOADS) {
                        return ChainResult.error(new ChainLoaderException("No API call for downloads filter"));
                    }
                    // The user is resolved once here, since this loader makes a single request.
                    User currentUser = account;
                    if (currentUser == null) {
                        currentUser = DSApplication.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            return ChainResult.error(new DataProviderException());
                        }
                    }
                    Folder.SearchType[] types;
                    // Same mapping as the paged loader, except that RECENTS also queries ALL.
                    switch (folder.getSearchType()) {
                        case ALL:
                        case RECENTS:
                        case CANCELED:
                            types = new Folder.SearchType[]{Folder.SearchType.ALL};
                            break;
                        case ACTION_REQUIRED:
                            types = new Folder.SearchType[]{Folder.SearchType.AWAITING_MY_SIGNATURE};
                            break;
                        case HOSTED_SIGNING:
                            types = new Folder.SearchType[]{Folder.SearchType.AWAITING_MY_SIGNATURE, Folder.SearchType.OUT_FOR_SIGNATURE};
                            break;
                        default:
                            types = new Folder.SearchType[]{folder.getSearchType()};
                            break;
                    }

                    FolderItemsModel data;
                    Trace myTrace = null;

                    // Other folders order by LAST_MODIFIED here, where the paged loader uses SENT.
                    Folder.SearchOrderBy searchOrderBy;
                    switch (folder.getSearchType()) {
                        case COMPLETED:
                            searchOrderBy = Folder.SearchOrderBy.COMPLETED;
                            break;
                        case DRAFTS:
                            searchOrderBy = Folder.SearchOrderBy.CREATED;
                            break;
                        default:
                            searchOrderBy = Folder.SearchOrderBy.LAST_MODIFIED;
                            break;
                    }
                    // For recents the from-date is six months back and the types are not widened,
                    // so daysAgo is unused even when a search term is given.
                    boolean isRecents = folder.getSearchType() == Folder.SearchType.RECENTS;
                    String searchFromDate = null;
                    if (isRecents) {
                        // Recent envelopes are of last six months
                        searchFromDate = DSUtil.getTimeFormatted(DATE_FORMAT, DSUtil.getTimeMonthsAgo(6), Locale.US);
                    } else {
                        // A search term widens the query to ALL types whatever the folder is.
                        if (search != null) {
                            // search all records
                            types = new Folder.SearchType[]{Folder.SearchType.ALL};
                        }
                        // Long.MAX_VALUE means no limit and falls back to twenty years back; any
                        // other value such as 30 gives the date 30 days back.
                        searchFromDate = DSUtil.getTimeFormatted(DATE_FORMAT, DSUtil.getTimeDaysAgo(daysAgo == Long.MAX_VALUE ? 365 * 20 : daysAgo), Locale.US);
                    }
                    EnvelopeList envelopeList = new EnvelopeList();

                    try {
                        if (search != null) {
                            // Separate trace names for searches, plain loads and recents keep
                            // their timings apart in Firebase Performance; the trace covers only
                            // the request and parsing.
                            myTrace = FirebasePerformance.getInstance().newTrace("FolderGetterImpl.searchTermNotNull");
                            myTrace.start();
                            // The types are joined with commas and lowercased, so HOSTED_SIGNING
                            // sends both of its types in one request instead of querying them in
                            // turn.
                            data = processJson(new Call(buildURL(RestVersion.V21, "accounts/%s/envelopes?folder_types=normal,inbox,sentitems,draft&folder_ids=%s&from_date=%s&include=recipients&start_position=%d&order_by=%s&order=DESC&count=%d&search_text=%s", currentUser.getAccountID(), StringUtils.join(types, ",").toLowerCase(Locale.ENGLISH), searchFromDate, startPosition, searchOrderBy.toString().toLowerCase(Locale.ENGLISH), count, search), RequestType.GET, currentUser), FolderItemsModel.class, READ_TIMEOUT);
                        } else {
                            myTrace = FirebasePerformance.getInstance().newTrace("FolderGetterImpl.searchTermNull"
                                    + (isRecents ? ".isRecents" : ""));
                            myTrace.start();
                            data = processJson(new Call(buildURL(RestVersion.V21, "accounts/%s/envelopes?folder_types=normal,inbox,sentitems,draft&folder_ids=%s&from_date=%s&include=recipients&start_position=%d&order_by=%s&order=DESC&count=%d", currentUser.getAccountID(), StringUtils.join(types, ",").toLowerCase(Locale.ENGLISH), searchFromDate, startPosition, searchOrderBy.toString().toLowerCase(Locale.ENGLISH), count), RequestType.GET, currentUser), FolderItemsModel.class, READ_TIMEOUT);
                        }
                    } catch (DataProviderException ex) {
                        return ChainResult.error(ex);
                    } finally {
                        // Stopping in finally ends the trace whether the request succeeded or
                        // failed.
                        if (myTrace != null) {
                            myTrace.stop();
                        }
                    }


                    // Unlike the paged loader, skipped and filtered envelopes are not counted,
                    // since the total below is just the kept count.
                    if (data.envelopes != null) {
                        for (FolderItemsModel.FolderItemModel item : data.envelopes) {
                            Envelope env;
                            try {
                                env = item.buildEnvelope();
                            } catch (Exception ex) {
                                AppLog.logError(TAG, "Unable to build envelope: " + item.envelopeId);
                                continue;
                            }

                            // Envelopes whose folder type doesn't match the filter are dropped, except for recents and searches
                            if (!isRecents && search == null) {
                                Folder.SearchType searchType = folder.getSearchType();
                                if (!(searchType == Folder.SearchType.ALL || searchType == Folder.SearchType.ACTION_REQUIRED || searchType == env.getFolderSearchType(account))) {
                                    continue;
                                }
                            }

                            // Duplicates are removed within this page only; envelopes from earlier
                            // pages are not known here.
                            if (!envelopeList.contains(env)) {
                                envelopeList.add(env);
                            }
                        }
                    }

                    // The total is the number of envelopes kept from this page, not the server's
                    // total; callers page on with the next start position instead.
                    envelopeList.setTotalCount(envelopeList.size());
                    if (data.nextUri != null && !data.nextUri.isEmpty()) {
                        // The next URI is parsed only to read its start_position parameter: one
                        // ending in ?start_position=100&count=25 gives 100.
                        Uri uri = Uri.parse(":" + data.nextUri);
                        envelopeList.setNextStartPosition(Integer.parseInt(uri.getQueryParameter(START_POSITION_QUERY_PARAM)));
                    } else {
                        // -1 marks that the server returned no next URI, meaning no further page.
                        envelopeList.setNextStartPosition(-1);
                    }

                    // Update DB for recents
                    if (isRecents) {
                        // Recents are written to the local database only on API level 33 or later;
                        // a write failure is logged and the fetched list is still returned.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            try {
                                // The passed-in folder is changed here, so the caller's Folder
                                // also holds this page's envelopes afterwards.
                                folder.setItems(envelopeList);
                                com.dalvoza.db.FolderModel.createAndInsert(folder, UserDB.INSTANCE.getDBSession(account), 0);
                            } catch (DataProviderException ex) {
                                AppLog.logError(TAG, "Error writing to Database");
                            }
                        }
                    }

                    return ChainResult.success(envelopeList);
                }

                @Override
                protected void onPostExecute(ChainResult<EnvelopeList> value) {
                    // The only delivery point in this loader; there are no partial results.
                    deliverResult(value);
                }
            }

            // The task this loader currently owns; replaced on every forced load.
            private UpdateTask mTask = null;

            @Override
            @SuppressLint("NewApi")
            protected void onForceLoad() {
                // Cancelling the previous task keeps an older request from delivering after a
                // newer one.
                if (mTask != null) {
                    mTask.cancel(true);
                }
                mTask = new UpdateTask();
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            protected void onStartLoading() {
                // A running task is left to finish; a finished one is fetched again on every
                // start.
                if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
                    forceLoad();
                }
            }

            @Override
            protected void onReset() {
                // Cancelling and clearing the task makes the next start begin a fresh load.
                if (mTask != null) {
                    mTask.cancel(true);
                }
                mTask = null;
            }
        };

        return loader;
    }
}
