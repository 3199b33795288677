package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.UsageHistory;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The user's folders, the envelopes of a folder or search (a page at a time), and the account's
 * usage numbers.
 */
public interface FolderManager {

    /** Envelopes asked for per page when a caller names no count. */
    int DEFAULT_PAGE_SIZE = 20;

    /**
     * One page of a folder's envelopes, with the folder's total count and the start position of
     * the next page (-1 when this is the last page).
     */
    class EnvelopeList extends ArrayList<Envelope> {

        private int mTotalCount;

        private int mNextStartPosition = -1;

        public int getTotalCount() {
            return mTotalCount;
        }

        public void setTotalCount(int totalCount) {
            mTotalCount = totalCount;
        }

        public int getNextStartPosition() {
            return mNextStartPosition;
        }

        public void setNextStartPosition(int nextStartPosition) {
            mNextStartPosition = nextStartPosition;
        }
    }

    Loader<ChainResult<UsageHistory>> getAccountStats(User user, UUID accountId);

    Loader<ChainResult<List<Folder>>> getFolders(User user, boolean forceFresh);

    Loader<ChainResult<EnvelopeList>> getSearchFolderItems(User user, Folder folder);

    Loader<ChainResult<EnvelopeList>> getSearchFolderItems(User user, Folder folder, int startPosition, int count, String search, long daysAgo);

    /** Loads the user's folders. */
    abstract class GetFolders extends DataAccessFactory.DAFLoaderCallback<List<Folder>> {
        private final User mCallUser;
        private final boolean mCallUseCache;
        private final boolean mCallForceFresh;

        public GetFolders(User user, boolean useCache, boolean forceFresh) {
            mCallUser = user;
            mCallUseCache = useCache;
            mCallForceFresh = forceFresh;
        }

        @Override
        protected Loader<ChainResult<List<Folder>>> createLoader(DataAccessFactory factory) {
            return factory.folderManager(mCallUseCache).getFolders(mCallUser, mCallForceFresh);
        }
    }

    /**
     * Loads the recent items: the first page of five of the RECENTS folder through the one-page
     * getter, which alone reads RECENTS as all envelopes of the last six months (as home's reload
     * from the server asks for it).
     */
    abstract class GetRecentItems extends DataAccessFactory.DAFLoaderCallback<EnvelopeList> {
        private final User mCallUser;
        private final Folder mCallFolder;
        private final boolean mCallUseCache;

        public GetRecentItems(User user, Folder folder, boolean useCache) {
            mCallUser = user;
            mCallFolder = folder;
            mCallUseCache = useCache;
        }

        @Override
        protected Loader<ChainResult<EnvelopeList>> createLoader(DataAccessFactory factory) {
            return factory.folderManager(mCallUseCache).getSearchFolderItems(mCallUser, mCallFolder, 0, 5, null, Long.MAX_VALUE);
        }
    }

    /**
     * Loads the envelopes of a folder: all of them, or one page (from a start position, of a
     * count, matching a search text, from some days back).
     */
    abstract class GetSearchFolderItems extends DataAccessFactory.DAFLoaderCallback<EnvelopeList> {
        private final User mCallUser;
        private final Folder mCallFolder;
        private final boolean mCallUseCache;
        private final boolean mCallIncludeHidden;
        private final boolean mCallPaged;
        private final int mCallStartPosition;
        private final int mCallCount;
        private final String mCallSearch;
        private final long mCallDaysAgo;

        public GetSearchFolderItems(User user, Folder folder, boolean useCache) {
            mCallUser = user;
            mCallFolder = folder;
            mCallUseCache = useCache;
            mCallIncludeHidden = true;
            mCallPaged = false;
            mCallStartPosition = 0;
            mCallCount = DEFAULT_PAGE_SIZE;
            mCallSearch = null;
            mCallDaysAgo = 0;
        }

        public GetSearchFolderItems(User user, Folder folder, boolean useCache, boolean includeHidden,
                                    int startPosition, String search, long daysAgo) {
            this(user, folder, useCache, includeHidden, startPosition, DEFAULT_PAGE_SIZE, search, daysAgo);
        }

        public GetSearchFolderItems(User user, Folder folder, boolean useCache, boolean includeHidden,
                                    int startPosition, int count, String search, long daysAgo) {
            mCallUser = user;
            mCallFolder = folder;
            mCallUseCache = useCache;
            mCallIncludeHidden = includeHidden;
            mCallPaged = true;
            mCallStartPosition = startPosition;
            mCallCount = count;
            mCallSearch = search;
            mCallDaysAgo = daysAgo;
        }

        @Override
        protected Loader<ChainResult<EnvelopeList>> createLoader(DataAccessFactory factory) {
            if (!mCallPaged) {
                return factory.folderManager(mCallUseCache).getSearchFolderItems(mCallUser, mCallFolder);
            }
            return factory.folderManager(mCallUseCache, mCallIncludeHidden)
                    .getSearchFolderItems(mCallUser, mCallFolder, mCallStartPosition, mCallCount, mCallSearch, mCallDaysAgo);
        }
    }
}
