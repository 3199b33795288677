/*
 * Declares an abstract Parcelable folder of envelopes. A folder has an identity, an owner, a
 * parent and subfolders, a Uri, a folder type, and search settings for type and sort order.
 * Subclasses supply the storage. Item methods add or update envelopes, replace and remove them, or
 * track their sync state, and some overloads take a flag forcing non-downloaded envelopes to be
 * overridden. describeContents returns 0 for all subclasses.
 */
package com.dalvoza.bizobj;

import android.net.Uri;
import android.os.Parcelable;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * A folder is a container for {@link Envelope}s.
 */
public abstract class Folder implements Parcelable
{
	/**
	 * Which category of envelopes a folder search covers, returned by getSearchType.
	 */
	public static enum SearchType
	{
		ALL, DOWNLOADS, ACTION_REQUIRED, AWAITING_MY_SIGNATURE, HOSTED_SIGNING, OUT_FOR_SIGNATURE, COMPLETED, DRAFTS, CANCELED, PENDING_SYNC, FAILED_TO_SYNC, RECENTS, ONLINE_SEARCH
	}

	/**
	 * Sort key for a folder search, returned by getSearchOrderBy.
	 */
	public static enum SearchOrderBy
	{
		LAST_MODIFIED, ACTION_REQUIRED, CREATED, COMPLETED, ENVELOPE_NAME, EXPIRE, SENT, SIGNER_LIST, STATUS, SUBJECT, USER_NAME, STATUS_CHANGED
	}

	/**
	 * Kind of folder, returned by getType.
	 */
	public static enum Type
	{
		NORMAL, INBOX, SENTITEMS, DRAFT, RECYCLEBIN;
	}

	/**
	 * Zero states that the parceled form holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public abstract void addOrUpdateItems(Collection<? extends Envelope> items);

	public abstract void addOrUpdateItems(Collection<? extends Envelope> items, boolean forceOverrideNonDownloadedEnvelopes);

	public abstract UUID getID();

	public abstract List<? extends Envelope> getItems();

	public abstract String getName();

	public abstract String getOwnerEmail();

	public abstract String getOwnerUserName();

	public abstract Folder getParent();

	public abstract int getRemoteEnvelopeCount();

	public abstract SearchOrderBy getSearchOrderBy();

	public abstract SearchType getSearchType();

	public abstract List<Folder> getSubfolders();

	public abstract Type getType();

	public abstract Uri getUri();

	public abstract void removeAllItems();

	public abstract void removeItems(Collection<? extends Envelope> items);

	public abstract void removeItems(List<UUID> ids);

	/**
	 * Puts an envelope into the folder in place of an existing item, under the given new envelope
	 * id.
	 */
	public abstract void replaceItem(Envelope folderItem, UUID newEnvelopeId);

	public abstract void safeSetItems(List<? extends Envelope> items);

	public abstract void setID(UUID id);

	public abstract void setItems(List<? extends Envelope> items);

	public abstract void setItems(List<? extends Envelope> items, boolean forceOverrideNonDownloadedEnvelopes);

	public abstract void setName(String name);

	public abstract void setOwnerEmail(String ownerEmail);

	public abstract void setOwnerUserName(String ownerUserName);

	public abstract void setParent(Folder parent);

	public abstract void setRemoteEnvelopeCount(int remoteEnvelopeCount);

	public abstract void setSearchOrderBy(SearchOrderBy searchOrderBy);

	public abstract void setSearchType(SearchType searchType);

	public abstract void setSubfolders(List<Folder> subfolders);

	public abstract void setType(Type type);

	public abstract void setUri(Uri uri);

	/**
	 * Sync state is passed as a plain int for the envelope with the given id.
	 */
	public abstract void updateEnvelopeSyncState(UUID envelopeId, int syncState);

}
