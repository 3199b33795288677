/*
 * Database entity for one option of a list tab, holding its tab id, option id, display text, value
 * and selected flag. Static helpers query, insert, update and delete these rows through a
 * DaoSession by tab id and convert them to and from ListTabModel.ListTabItem. An instance attached
 * through __setDaoSession can delete, refresh and update itself through its DAO. When parcelled, a
 * row stored in a named database is written as a reference and reloaded from that database on
 * read, while other instances are written field by field.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.restapi.models.ListTabModel;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

public class ListTabItemModel implements Parcelable {
    private Long id;

    private String tabId;

    private String optionId;

    private String text;
    private String value;
    private Boolean selected;

    /**
     * The transient session and DAO are set by __setDaoSession; without them delete, refresh and
     * update throw DaoException, and writeToParcel falls back to the field-by-field form.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ListTabItemModelDao myDao;

    public ListTabItemModel(Long id, String tabId, String text, String value,
            Boolean selected, String optionId) {
        this.id = id;
        this.tabId = tabId;
        this.text = text;
        this.value = value;
        this.selected = selected;
        this.optionId = optionId;
    }

    public ListTabItemModel() {
    }

    public ListTabItemModel(Long id) {
        this.id = id;
    }

    /**
     * These package-level setters are what CREATOR uses to fill a new instance from a parcel.
     */
    static void assignTabId(ListTabItemModel dst, String tabId) {
		dst.tabId = tabId;
	}
    
    static void assignText(ListTabItemModel dst, String text) {
		dst.text = text;
	}
    
    static void assignValue(ListTabItemModel dst, String value) {
		dst.value = value;
	}
    
    static void assignSelected(ListTabItemModel dst, Boolean selected) {
		dst.selected = selected;
	}
    
    static void assignOptionId(ListTabItemModel dst, String optionId) {
		dst.optionId = optionId;
	}
    
    /**
     * Each row for the tab is deleted one at a time through its own delete(); a tab with no rows
     * deletes nothing.
     */
    public static void deleteListOptions(String tabId, DaoSession session) {
    	List<ListTabItemModel> listTabItems = new ArrayList<>();
    	listTabItems = session.getListTabItemModelDao().queryBuilder()
    		.where(ListTabItemModelDao.Properties.TabId.eq(tabId))
    		.list(); 
    	
    	for (ListTabItemModel lti : listTabItems) {
    		lti.delete();
    	}
    }
    
    /**
     * The id is left null before insertOrReplace, and optionId is taken from the list item's id.
     */
    public static ListTabItemModel createAndInsert(ListTabModel.ListTabItem listItem, String tabId, DaoSession session) {
    	ListTabItemModel newItem = new ListTabItemModel();
    	
   		newItem.tabId = tabId;
   		newItem.optionId = listItem.getId();
   		newItem.text = listItem.getText();
   		newItem.value = listItem.getValue();
   		newItem.selected = listItem.getSelected();
    	
    	session.insertOrReplace(newItem);
    	return newItem;
    }
    
    /**
     * Rows are ordered by database id and each is copied into a new ListTabItem; an unknown tab
     * yields an empty list.
     */
    public static List<ListTabModel.ListTabItem> getListOptions(String tabId, DaoSession session) {
    	List<ListTabModel.ListTabItem> listOptions = new ArrayList<>();
		List<ListTabItemModel> listTabItems = session.getListTabItemModelDao().queryBuilder()
				.where(ListTabItemModelDao.Properties.TabId.eq(tabId))
				.orderAsc(ListTabItemModelDao.Properties.Id)
				.list();
		for (ListTabItemModel listTabItem: listTabItems) {
			listOptions.add(new ListTabModel.ListTabItem(listTabItem.getOptionId(), listTabItem.getText(), listTabItem.getValue(), listTabItem.getSelected()));
		}
		return listOptions;
	}
    
    /**
     * The tab's option is found by its value, and null is returned when none matches; greenDAO's
     * unique() throws if more than one row matches.
     */
    public static ListTabItemModel getListOption(String tabId, String value, DaoSession session) {
		ListTabItemModel selectedListOption = session.getListTabItemModelDao().queryBuilder()
				.where(ListTabItemModelDao.Properties.TabId.eq(tabId), ListTabItemModelDao.Properties.Value.eq(value))
				.unique();
		return (selectedListOption != null) ? selectedListOption : null;
	}
    
    /**
     * Only an existing row is changed, by setting its selected flag and writing it back with
     * insertOrReplace; null means no row has this tab id and option id.
     */
    public static ListTabItemModel updateListOption(String tabId, String optionId, boolean selected, DaoSession session) {
    	ListTabItemModel selectedListOption = session.getListTabItemModelDao().queryBuilder()
    		.where(ListTabItemModelDao.Properties.TabId.eq(tabId), ListTabItemModelDao.Properties.OptionId.eq(optionId))
    		.unique();
    	if (selectedListOption != null) {
	    	selectedListOption.setSelected(selected);
			session.insertOrReplace(selectedListOption);
			return selectedListOption;
    	}
		else
			return null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTabId() {
        return this.tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getSelected() {
        return this.selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getOptionId() {
        return this.optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    /**
     * Deletes this entity through its DAO. Entity must be attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO. Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Updates this entity through its DAO. Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException(
                    "Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears the DAO, which detaches the entity.
        myDao = daoSession != null ? daoSession.getListTabItemModelDao() : null;
    }

    DaoSession getDaoSession() {
        return this.daoSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Stored entities are parcelled by reference (database name and row id), others by value
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reference form needs an attached DAO, a non-null key and a database with a name; if
        // any of these is missing, the fields are written instead.
        if ((myDao != null) && (myDao.getKey(this) != null) && (daoSession != null) && (DocuSignDB.getDBName(daoSession.getDatabase()) != null)) {
            dest.writeByte((byte)1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            // After the database name, only the id is written, and createFromParcel reloads the
            // row by that id.
            dest.writeLong(id);
        }
        else {
	        dest.writeByte((byte)0);
            dest.writeString(tabId);
            dest.writeString(text);
            dest.writeString(value);
	        // The Boolean is written as a presence byte, followed by a value byte only when it is
	        // non-null: null gives 00, true gives 01 01 and false gives 01 00.
	        dest.writeByte((byte)(selected == null ? 0x00 : 0x01));
	        if (selected != null)
	        	dest.writeByte((byte)(selected ? 0x01 : 0x00));
            dest.writeString(optionId);
        }
    }

    public static final Parcelable.Creator<ListTabItemModel> CREATOR = new Creator<ListTabItemModel>() {
        @Override
        public ListTabItemModel createFromParcel(Parcel pc)
        {	        	
        	// The first byte picks the form that writeToParcel wrote: 1 means a database
        	// reference, and any other value means the field form.
        	byte isDBEnvelope = pc.readByte();
        	if (isDBEnvelope == 0x01) {
        		try {
            		String dbName = pc.readString();
    				DocuSignDB db = DocuSignDB.get(dbName);
    				DaoSession session = db.getSession();
    				
    				// The row is looked up by the parcelled id, and uniqueOrThrow fails if it no
    				// longer exists; a DataProviderException from this block is rethrown as
    				// BadParcelableException.
    				ListTabItemModel listTabItem = session.getListTabItemModelDao()
        					.queryBuilder().where(ListTabItemModelDao.Properties.Id.eq(pc.readLong())).uniqueOrThrow();
					return listTabItem;
        		}
        		catch (DataProviderException ex) {
        			throw new BadParcelableException(ex);
        		}
        	}
        	else {
        		ListTabItemModel listTabItem = new ListTabItemModel();
	        	// Fields must be read in exactly the order writeToParcel wrote them, or every
	        	// later read is shifted.
	        	assignTabId(listTabItem, pc.readString());
	        	assignText(listTabItem, pc.readString());
	        	assignValue(listTabItem, pc.readString());
	        	
	        	boolean selectedIsPresent = pc.readByte() == 0x01;
	        	// When the presence byte is 0, no value byte follows and selected stays null.
	        	if (selectedIsPresent)
	        		assignSelected(listTabItem, pc.readByte() == 0x01);       		
	        	
	        	assignOptionId(listTabItem, pc.readString());
	            return listTabItem;
        	}
        }
        
        @Override
        public ListTabItemModel[] newArray(int size)
        {
            return new ListTabItemModel[size];
        }
    };
}
