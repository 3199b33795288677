/*
 * Serves folder listings and searches for a user by combining a fallback FolderManager with
 * envelopes cached in the per-user database. getFolders and getAccountStats offer nothing locally
 * and rely on the fallback loader. The paged getSearchFolderItems either reads only the cache,
 * when mAllowReadFallback is false, or wraps the fallback and, for searches without a query, first
 * offers a filtered, sorted and paged cached list. The two-argument getSearchFolderItems shows the
 * cached folder items, then reconciles the cached folder with the fallback's deliveries by merging
 * partial results and pruning items the fallback never returned.
 */
package com.dalvoza.db;

import android.content.Context;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.UsageHistory;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

public class FolderTable extends BaseTable<FolderManager> implements FolderManager
{
	/**
	 * When false, the paged search never calls the fallback and returns a plain ChainLoader over
	 * the cache.
	 */
	private final boolean mAllowReadFallback;
	
	public FolderTable(Context context, FolderManager fallback, boolean allowReadCache, boolean allowReadFallback)
	{
		super(context, fallback, allowReadCache);
		mAllowReadFallback = allowReadFallback;
	}

	@Override
	public Loader<ChainResult<List<Folder>>> getFolders(final User user, final boolean forceFresh)
	{		
		return new DatabaseAsyncChainLoader<List<Folder>>(m_Context, m_Fallback.getFolders(user, forceFresh))
		{
			@Override
            public List<Folder> doLoad() throws ChainLoaderException
			{
				// Folder lists are not cached here, so the result comes from the fallback loader
				// only.
				throw NO_RESULT;
			};
		};
	}
	
	@Override
	public Loader<ChainResult<UsageHistory>> getAccountStats(final User user, final UUID accountId)
	{
		return new DatabaseAsyncChainLoader<UsageHistory>(m_Context, m_Fallback.getAccountStats(user, accountId))
		{
			@Override
            public UsageHistory doLoad() throws ChainLoaderException
			{
				throw NO_RESULT;
			};
		};
	}

	@Override
	public ChainLoader<FolderManager.EnvelopeList> getSearchFolderItems(final User user, final Folder folder, final int page, final int numPerPage, final String query, final long cacheTimeoutMillis)
	{
		// Without a fallback, results come from the local cache only
		if (!mAllowReadFallback) {
			return new ChainLoader<FolderManager.EnvelopeList>(m_Context) {
				
				@Override
	            public FolderManager.EnvelopeList doLoad() throws ChainLoaderException {
	            	// With cache reads also disabled, this cache-only loader returns an empty list
	            	// instead of throwing NO_RESULT.
	            	if (!FolderTable.this.m_AllowReadCached)
	            		return new FolderManager.EnvelopeList();
	            	
		            // A null user is replaced by the application's current user; if there is none,
		            // NO_RESULT is thrown.
		            User searchUser = user;    	
			    	if (searchUser == null) {
			    		DSApplication mainApp = DSApplication.getInstance();
			    		searchUser = mainApp.getCurrentUser();
			    		
			    		if (searchUser == null)
			    			throw NO_RESULT;
			    	}
			    	
			    	UserDB userDB = UserDB.INSTANCE;
			    
			    	// The folder is resolved through FolderModel.createAndInsert for this page in
			    	// the user's session, and its items are read back from it.
			    	Folder dbFolder = FolderModel.createAndInsert(folder, 
			        		userDB.getDBSession(searchUser), page).getFolder();
				
		        	FolderManager.EnvelopeList results = new FolderManager.EnvelopeList();
		        	Iterator<? extends Envelope> iterator = dbFolder.getItems().iterator();
		        	while (iterator.hasNext()) {
		        		EnvelopeModel.DBEnvelope dbe = null;
		        		// A NoSuchElementException from next() is caught and leaves dbe null, so
		        		// that step adds nothing.
		        		try {
		        			dbe = (EnvelopeModel.DBEnvelope)iterator.next();
		        		} catch (NoSuchElementException ex) {
		        		}
		        		
		        		if (dbe != null) {
							// Voided envelopes are kept only when they have an owner, and
							// envelopes of every other status are kept. Neither the query term nor
							// numPerPage is applied on this cache-only path.
							if ((dbe.getStatus()!=Envelope.Status.VOIDED) || (dbe.getOwner() != null))
								results.add(dbe);
		        				
		        		}    		
		        	}		        	
		        	
		            Collections.sort(results);
		        	// The total count is the number of matching cached items, since no paging is
		        	// done here.
		        	results.setTotalCount(results.size());

		        	return results;
				}
			};
		}
		
		return new DatabaseAsyncChainLoader<FolderManager.EnvelopeList>(m_Context, m_Fallback.getSearchFolderItems(user, folder, page, numPerPage, query, cacheTimeoutMillis))
		{
			// Fallback results are passed on unchanged and nothing is written to the cache on this
			// path.
			@Override
			protected EnvelopeList onFallbackDelivered(EnvelopeList result, ChainResult.ChainLoaderResultSource source)
			{
		    	return result;
			}
			
			@Override
            public FolderManager.EnvelopeList doLoad() throws ChainLoaderException
			{
            	if (!FolderTable.this.m_AllowReadCached)
            		throw NO_RESULT;
            	        	
            	// Searches with a query term are not served from the cache
            	if (query != null)
            		throw NO_RESULT;
            	
            	User searchUser = user;    	
		    	if (searchUser == null) {
		    		DSApplication mainApp = DSApplication.getInstance();
		    		searchUser = mainApp.getCurrentUser();
		    		
		    		if (searchUser == null)
		    			throw NO_RESULT;
		    	}
		    	
				UserDB userDB = UserDB.INSTANCE;
		    
		    	Folder dbFolder = FolderModel.createAndInsert(folder, 
		    		userDB.getDBSession(searchUser), page).getFolder();
				
	        	FolderManager.EnvelopeList results = new FolderManager.EnvelopeList();
	        	Folder.SearchType stype = folder.getSearchType();
	        	Iterator<? extends Envelope> iterator = dbFolder.getItems().iterator();
	        	while (iterator.hasNext()) {
	        		EnvelopeModel.DBEnvelope dbe = null;
	        		try {
	        			dbe = (EnvelopeModel.DBEnvelope)iterator.next();
	        		} catch (NoSuchElementException ex) {
	        		}
	        		
	        		if (dbe != null) {
	        			// This applies the same voided rule as the cache-only path, except that
	        			// here a voided envelope survives when it has a sender name.
	        			if ((dbe.getStatus()!=Envelope.Status.VOIDED) || (dbe.getSenderName() != null) ) {
		        			// Drafts searches keep only envelopes in CREATED status.
		        			if (stype == Folder.SearchType.DRAFTS) {
		        				if (dbe.getStatus() == Envelope.Status.CREATED) {
		        					results.add(dbe);
		        				}
		        			} else {
		        				// Other search types keep everything that passed the voided check,
		        				// except that COMPLETED envelopes are skipped unless the search
		        				// type is COMPLETED, ALL or RECENTS.
		        				if (dbe.getStatus() == Envelope.Status.COMPLETED) {
		        					if ((stype != Folder.SearchType.COMPLETED) && (stype != Folder.SearchType.ALL) && (stype != Folder.SearchType.RECENTS)) {
		        						continue;
		        					}
		        				}
		        				
		        				results.add(dbe);
		        			}
	        			}
	        		}    		
	        	}		        	
	        	
	            Collections.sort(results);

	            int count = results.size();
	            // Paging happens only when there are more matches than numPerPage, and page is
	            // used directly as the start index. For example, 25 matches with numPerPage 10 and
	            // page 20 keep indices 20 to 24, which is five items; with 8 matches nothing is
	            // cut, and a page at or past the count leaves the list empty.
	            if (count > numPerPage) {
	            	List<Envelope> resultsChunk = new ArrayList<>();
	                for (int i = page; i < Math.min(page + numPerPage, count); i++) 
	                    resultsChunk.add(results.get(i));
	                
	                results.clear();
	                results.addAll(resultsChunk);
	            }
	            
	        	// The count is set after paging, so it equals the number of items returned.
	        	results.setTotalCount(results.size());

	        	return results;
			};
		};
	}

	@Override
	public ChainLoader<FolderManager.EnvelopeList> getSearchFolderItems(final User masterUser, final Folder folder)
	{		
		return new DatabaseAsyncChainLoader<FolderManager.EnvelopeList>(m_Context, m_Fallback.getSearchFolderItems(masterUser, folder))
		{
			// notYetSeen holds the cached items that no partial fallback delivery has contained
			// yet, and currentFolder is the local folder that doLoad and onFallbackDelivered
			// share.
			private HashSet<Envelope> notYetSeen = new HashSet<>();
			private Folder currentFolder;
			
			@Override
            public FolderManager.EnvelopeList doLoad() throws ChainLoaderException
			{
				// The set is reset before the cache check, so with cached reads disabled it stays
				// empty and the final delivery removes nothing.
				notYetSeen = new HashSet<>();
				
				if (!FolderTable.this.m_AllowReadCached)
					throw NO_RESULT;
				
				// Page 0 is passed because this view is not paged.
				currentFolder = FolderModel.createAndInsert(folder, UserDB.INSTANCE.getDBSession(masterUser), 0).getFolder();
				FolderManager.EnvelopeList results = new FolderManager.EnvelopeList();
				results.addAll(currentFolder.getItems());
				results.setTotalCount(results.size());
				notYetSeen.addAll(results);
				
				return results;
			}
			
			@Override
			protected EnvelopeList onFallbackDelivered(EnvelopeList result, ChainResult.ChainLoaderResultSource source) throws ChainLoaderException
			{
				// If doLoad threw before resolving the folder, it is resolved here.
				if (currentFolder == null)
					currentFolder = FolderModel.createAndInsert(folder, UserDB.INSTANCE.getDBSession(masterUser), 0).getFolder();
					
				// The fallback's total count is recorded on the folder for every delivery, partial
				// or not.
				currentFolder.setRemoteEnvelopeCount(result.getTotalCount());
				
				// Partial results are merged in; the final delivery drops cached items that never came back
				if (source == ChainResult.ChainLoaderResultSource.PARTIAL)
				{
					notYetSeen.removeAll(result);
					currentFolder.addOrUpdateItems(result);
				}
				else
				{
					// A non-partial delivery is not merged itself; it only removes cached items
					// that no partial delivery contained. For example, with A, B and C cached and
					// partial deliveries of A and C, B is removed.
					currentFolder.removeItems(notYetSeen);
				}
		    	
				return result;
			}
		};
	}
}
