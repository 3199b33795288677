/*
 * Keeps an in-memory folder of envelopes with its subfolders, owner details, search type, sort
 * order and remote envelope count, and can pass itself through an Android Parcel. The envelopes
 * live in one list that only the constructors assign. The set, add and remove methods change that
 * list's contents in place, and the sorting ones order it with the class's own compare, which puts
 * the latest date first. Choosing a search type also resets the sort order, so setSearchOrderBy
 * must be called after setSearchType for its value to stay. writeToParcel and the private Parcel
 * constructor must keep the same field order.
 */
package com.dalvoza.bizobj;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The folder is also its own Comparator, so the sorting calls pass this to Collections.sort.
 */
public class TempFolder extends Folder implements Comparator<Envelope>
{
    private UUID m_FolderId;
    private List<Folder> m_Subfolders;
    private String m_Name;
    private String m_OwnerEmail;
    private String m_OwnerUserName;
    private Folder m_Parent;
    private Type m_Type;
    /**
     * The list object stays the same for the folder's lifetime, so a reference from getItems keeps
     * seeing later changes.
     */
    private List<Envelope> m_Items;
    private SearchType mSearchType;
    private SearchOrderBy mSearchOrderBy;
    private int mRemoteEnvelopeCount;
    private Uri m_Uri;

    @Override
    public Uri getUri()
    {
        return m_Uri;
    }

    @Override
    public void setUri(Uri uri)
    {
        m_Uri = uri;
    }
    
    public TempFolder()
    {
        m_Subfolders = new ArrayList<Folder>();
        m_Items = new ArrayList<Envelope>();
    }
    
    /**
     * Copies the lists, but the copies hold the same Folder and Envelope objects. Changing the
     * copy's list leaves the source's list alone, while changing an envelope shows in both.
     */
    public TempFolder(TempFolder source)
    {
        this.m_FolderId = source.m_FolderId;
        this.m_Subfolders = new ArrayList<Folder>(source.m_Subfolders);
        this.m_Name = source.m_Name;
        this.m_OwnerEmail = source.m_OwnerEmail;
        this.m_OwnerUserName = source.m_OwnerUserName;
        this.m_Parent = source.m_Parent;
        this.m_Type = source.m_Type;
        this.m_Items = new ArrayList<Envelope>(source.m_Items);
        this.mSearchType = source.getSearchType();
        this.mSearchOrderBy = source.getSearchOrderBy();
        this.mRemoteEnvelopeCount = source.getRemoteEnvelopeCount();
        this.m_Uri = source.m_Uri;
    }

    @Override
    public UUID getID()
    {
        return m_FolderId;
    }

    @Override
    public void setID(UUID value)
    {
        m_FolderId = value;
    }

    @Override
    public List<Folder> getSubfolders()
    {
        return m_Subfolders;
    }

    @Override
    public void setSubfolders(List<Folder> value)
    {
        m_Subfolders = value;
    }

    @Override
    public String getName()
    {
        return m_Name;
    }
    
    @Override
    public void setName(String value)
    {
        m_Name = value;
    }

    @Override
    public String getOwnerEmail()
    {
        return m_OwnerEmail;
    }

    @Override
    public void setOwnerEmail(String value)
    {
        m_OwnerEmail = value;
    }

    @Override
    public String getOwnerUserName()
    {
        return m_OwnerUserName;
    }

    @Override
    public void setOwnerUserName(String value)
    {
        m_OwnerUserName = value;

    }

    @Override
    public Folder getParent()
    {
        return m_Parent;
    }

    @Override
    public void setParent(Folder value)
    {
        m_Parent = value;
    }

    @Override
    public Folder.Type getType()
    {
        return m_Type;
    }

    @Override
    public void setType(Folder.Type value)
    {
        this.m_Type = value;
    }

    /**
     * Hands out the live list, not a copy.
     */
    @Override
    public List<? extends Envelope> getItems()
    {
        return m_Items;
    }

    /**
     * Searches the ID list once per item, so the cost grows with both sizes. Items with a null ID
     * are always kept.
     */
    @Override
    public void removeItems(List<UUID> envelopeIds)
    {
        if (ListUtils.isNullOrEmpty(m_Items) || ListUtils.isNullOrEmpty(envelopeIds))
            return;

        for (Iterator<Envelope> iter = m_Items.iterator(); iter.hasNext();)
        {
            Envelope envelope = iter.next();

            if (envelope.getID() == null)
                continue;

            if (envelopeIds.indexOf(envelope.getID()) == -1)
                continue;

            iter.remove();
        }
    }

    @Override
    public void removeItems(Collection<? extends Envelope> items)
    {
        m_Items.removeAll(items);
    }

    /**
     * If no item has envelopeId, the new item is appended. An empty folder is left unchanged, so
     * this never adds the first item.
     */
    @Override
    public void replaceItem(Envelope item, UUID envelopeId)
    {
        if (item == null || envelopeId == null || ListUtils.isNullOrEmpty(m_Items))
            return;

        int index = EnvelopeUtils2.indexOfEnvelope(m_Items, envelopeId);
        if (index != -1)
        {
            m_Items.set(index, item);
        }
        else
        {
            m_Items.add(item);
        }
    }

    /**
     * Strips nulls from the caller's list itself before copying, because compare rejects null when
     * the list is later sorted.
     */
    @Override
    public void safeSetItems(List<? extends Envelope> items)
    {
        for (Iterator<? extends Envelope> iter = items.iterator(); iter.hasNext();)
        {
            if (iter.next() == null)
                iter.remove();
        }

        m_Items.clear();
        m_Items.addAll(items);
    }

    /**
     * The flag only decides whether m_Items is then sorted with compare. Nothing is dropped here.
     */
    @Override
    public void setItems(List<? extends Envelope> items, boolean removeDuplicates)
    {
        m_Items.clear();
        m_Items.addAll(items);

        if (removeDuplicates)
            Collections.sort(m_Items, this);
    }

    @Override
    public void setItems(List<? extends Envelope> items)
    {
        setItems(items, true);
    }
    
    /**
     * Picks the first non-null of last updated, status changed and sent. An envelope with none of
     * them gets the latest possible date, so it sorts ahead of dated ones.
     */
    private Date getDateToCompare(Envelope envelope) 
    {
        Date date = null;
        
        if(envelope.getLastUpdated() != null)
        {
            date = envelope.getLastUpdated();
        }
        else if(envelope.getStatusChangedDate() != null)
        {
            date = envelope.getStatusChangedDate();
        }
        else if(envelope.getSent() != null)
        {
            date = envelope.getSent();
        }
        else 
        {
            date = new Date(Long.MAX_VALUE);
        }
        
        return date;
    }
    
    @Override
    public int compare(Envelope leftEnvelope, Envelope rightEnvelope)
    {        
        if (leftEnvelope == null)
            throw new IllegalArgumentException("leftEnvelope must be non-null.");

        if (rightEnvelope == null)
            throw new IllegalArgumentException("rightEnvelope must be non-null.");

        
        
        Date a = getDateToCompare(leftEnvelope);
        
        Date b = getDateToCompare(rightEnvelope);

        int order = 0;

        if (a != null && b != null) 
        {
            order = a.compareTo(b);
        }

        return (-1) * order;
    }

    @Override
    public void addOrUpdateItems(Collection<? extends Envelope> items, boolean removeDuplicates)
    {
        for (Iterator<? extends Envelope> iter = items.iterator(); iter.hasNext();)
        {
            if (iter.next() == null)
                iter.remove();
        }

        // Trim out duplicates.
        m_Items.removeAll(items);
        m_Items.addAll(items);

        if (removeDuplicates)
            Collections.sort(m_Items, this);
    }

    @Override
    public void addOrUpdateItems(Collection<? extends Envelope> items)
    {
        addOrUpdateItems(items, true);
    }

    @Override
    public void removeAllItems()
    {
        m_Items.clear();
    }

    @Override
    public SearchType getSearchType()
    {
        return mSearchType;
    }

    @Override
    public void setSearchType(SearchType searchType)
    {
        mSearchType = searchType;

        switch (mSearchType)
        {
            case RECENTS:
                mSearchOrderBy = SearchOrderBy.LAST_MODIFIED;
                break;
            case COMPLETED:
                mSearchOrderBy = SearchOrderBy.COMPLETED;
                break;
            case OUT_FOR_SIGNATURE:
            case AWAITING_MY_SIGNATURE:
            case ACTION_REQUIRED:
                mSearchOrderBy = SearchOrderBy.SENT;
                break;
            default :
                mSearchOrderBy = SearchOrderBy.STATUS;
                break;
        }
    }

    @Override
    public SearchOrderBy getSearchOrderBy()
    {
        return mSearchOrderBy;
    }

    @Override
    public void setSearchOrderBy(SearchOrderBy searchOrderBy)
    {
        mSearchOrderBy = searchOrderBy;
    }

    @Override
    public int getRemoteEnvelopeCount()
    {
        return mRemoteEnvelopeCount;
    }

    @Override
    public void setRemoteEnvelopeCount(int remoteEnvelopeCount)
    {
        mRemoteEnvelopeCount = remoteEnvelopeCount;
    }

    /** Update the local sync status of a envelope item in the folder. */
    @Override
    public void updateEnvelopeSyncState(UUID envelopeId, int syncStatus)
    {
        if (envelopeId == null)
            return;

        // Only the first item with this ID is updated. Items without an ID never match.
        for (Envelope envelope : m_Items)
        {
            if (envelopeId.equals(envelope.getID()))
            {
                envelope.setSyncStatus(syncStatus);
                break;
            }
        }
    }

    // ----- Parcelable -----
    
    private TempFolder(Parcel in)
    {
        this();
        
        // A flag byte of 1 means a ParcelUuid follows. With 0, m_FolderId stays null.
        boolean isFolderId = in.readByte() == 1;
        if (isFolderId)
        {
            m_FolderId = ((ParcelUuid)in.readParcelable(null)).getUuid();
        }
        
        List<Folder> folders = new ArrayList<Folder>();
        in.readList(folders, getClass().getClassLoader());
        m_Subfolders.addAll(folders);

        // Parent links are not in the parcel, so each subfolder is pointed back at this folder.
        // This folder's own parent and URI stay null after reading.
        for (Folder f : m_Subfolders)
        {
            f.setParent(this);
        }

        List<Envelope> items = new ArrayList<Envelope>();
        in.readList(items, getClass().getClassLoader());
        m_Items.addAll(items);
        
        int temp = in.readInt();
        // -1 stands for null. Any other value is an ordinal, so the enum's constant order must
        // match the one used when writing.
        m_Type = temp == -1 ? null : Type.values()[temp];
        
        temp = in.readInt();
        mSearchType = temp == -1 ? null : SearchType.values()[temp];
        
        temp = in.readInt();
        mSearchOrderBy = temp == -1 ? null : SearchOrderBy.values()[temp];
        
        mRemoteEnvelopeCount = in.readInt();
        m_OwnerUserName = in.readString();
        m_OwnerEmail = in.readString();
        m_Name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (m_FolderId == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            // Wraps the UUID in a ParcelUuid because a Parcel has no direct UUID write.
            dest.writeParcelable(new ParcelUuid(m_FolderId), 0);
        }
        
        dest.writeList(m_Subfolders);
        dest.writeList(m_Items);
        dest.writeInt(m_Type == null ? -1 : m_Type.ordinal());
        dest.writeInt(mSearchType == null ? -1 : mSearchType.ordinal());
        dest.writeInt(mSearchOrderBy == null ? -1 : mSearchOrderBy.ordinal());
        dest.writeInt(mRemoteEnvelopeCount);
        dest.writeString(m_OwnerUserName);
        dest.writeString(m_OwnerEmail);
        dest.writeString(m_Name);
    }
    
    /**
     * Android uses this to rebuild folders from a Parcel. It always creates a TempFolder.
     */
    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>()
    {
        @Override
        public Folder createFromParcel(Parcel in)
        {
            return new TempFolder(in);
        }
        
        @Override
        public Folder[] newArray(int size)
        {
            return new TempFolder[size];
        }
    };
}
