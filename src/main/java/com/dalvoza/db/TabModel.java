/*
 * Stores tab data as a greenDAO entity and moves it between components as a Parcelable.
 * createAndInsert copies a Tab into a row keyed by envelope or template, recipient and tab id,
 * reusing a matching row if one exists, then stores any payment through PaymentModel.
 * writeToParcel sends only the database name and id for an attached, persisted entity, and
 * otherwise sends every field; createFromParcel must read in exactly the same order. DBTab exposes
 * one model as a Tab by forwarding to its fields, and WrapperList shows a list of models as Tabs.
 * delete, update, refresh and getPayments need a session set through __setDaoSession, else they
 * throw DaoException.
 */
package com.dalvoza.db;

import android.graphics.PointF;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.dataaccess.DataProviderException;

import app.envelope.AppLog;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.AbstractList;
import java.util.List;

public class TabModel implements Parcelable
{

	/**
	 * Log tag used by DBTab.getPayment when fetching payments fails.
	 */
	public final static String TAG = "TabModel";

	/**
	 * Primary key; createAndInsert reads it right after insertOrReplace to link the tab's payment,
	 * and writeToParcel sends it in place of the fields.
	 */
	private Long id;

	/**
	 * Taken from the float x of the Tab's PointF location and widened to double; DBTab.getLocation
	 * narrows it back to float.
	 */
	private Double xPosition;

	private Double yPosition;

	private Double height;

	private Double width;

	/**
	 * Holds the ordinal of the Tab's type enum, so reordering that enum's constants changes the
	 * meaning of rows already stored.
	 */
	private Integer type;

	private String tabId;

	private String tabLabel;

	private Integer documentId;

	private Integer pageNumber;

	private String value;

	private Boolean required;

	/**
	 * For a new row, createAndInsert sets only one of envelope and template, chosen by its
	 * isTemplate argument.
	 */
	private Long envelope;

	private Long template;

	private Boolean selected;

	private String groupName;

	/**
	 * Ordinal of the stamp type enum, or null when the Tab has no stamp type.
	 */
	private Integer stampType;

	private Boolean locked;

	private String validationPattern;

	private String validationMessage;

	private String groupLabel;

	private Integer minimumRequired;

	private Integer maximumAllowed;

	private String groupRule;

	/**
	 * Only the first entry of the Tab's label array is kept; DBTab returns it as a one-element
	 * array.
	 */
	private String tabGroupLabel;

	private Integer maxLength;

	/**
	 * Primitive long, so it is never null and writeToParcel writes it with no presence byte.
	 */
	private long recipient;

	/**
	 * Upserts one row for the given Tab and returns it with its key set. isTemplate equal to 1
	 * matches and links by template; any other value, such as 0 or 2, uses envelope. greenDAO's
	 * unique() returns null when no row matches, in which case a fresh model is made, and throws
	 * when more than one row matches.
	 */
	public static TabModel createAndInsert(Tab tab, Long envelopeOrTemplateId, Long recipient, int isTemplate,
			DaoSession daoSession)
	{
		TabModel model;
		QueryBuilder<TabModel> tabModelQueryBuilder = daoSession.getTabModelDao().queryBuilder();

		if (!(isTemplate == 1))
		{
			model = tabModelQueryBuilder.where(TabModelDao.Properties.Envelope.eq(envelopeOrTemplateId),
					TabModelDao.Properties.Recipient.eq(recipient), TabModelDao.Properties.TabId.eq(tab.getTabId()))
					.unique();
			if (model == null)
			{
				model = new TabModel();
				model.setEnvelope(envelopeOrTemplateId);
			}
		}
		else
		{
			model = tabModelQueryBuilder.where(TabModelDao.Properties.Template.eq(envelopeOrTemplateId),
					TabModelDao.Properties.Recipient.eq(recipient), TabModelDao.Properties.TabId.eq(tab.getTabId()))
					.unique();
			if (model == null)
			{
				model = new TabModel();
				model.setTemplate(envelopeOrTemplateId);
			}
		}

		// Every field below overwrites what a reused row held, so saving the same tab twice
		// updates one row rather than adding a second.
		model.setHeight(tab.getHeight());
		model.setDocumentId(tab.getDocumentId());
		model.setPageNumber(tab.getPageNumber());
		model.setRecipient(recipient);
		model.setTabId(tab.getTabId());
		model.setType(tab.getType().ordinal());
		model.setTabLabel(tab.getTabLabel());
		model.setValue(tab.getValue());
		model.setRequired(tab.isRequired());
		model.setSelected(tab.isSelected());
		model.setWidth(tab.getWidth());
		// PointF holds floats; the casts widen them to the Double columns.
		PointF location = tab.getLocation();
		model.setXPosition((double) location.x);
		model.setYPosition((double) location.y);
		model.setGroupName(tab.getGroupName());
		// An absent stamp type is stored as null rather than as any ordinal.
		if (tab.getStampType() != null)
		{
			model.setStampType(tab.getStampType().ordinal());
		}
		else
		{
			model.setStampType(null);
		}
		model.setLocked(tab.isLocked());
		model.setValidationPattern(tab.getValidationPattern());
		model.setValidationMessage(tab.getValidationMessage());
		model.setGroupLabel(tab.getGroupLabel());
		model.setMinimumRequired(tab.getMinimumRequired());
		model.setMaximumAllowed(tab.getMaximumAllowed());
		model.setGroupRule(tab.getGroupRule());
		// A null or empty label array leaves tabGroupLabel untouched, so a reused row keeps its
		// earlier label and a new row keeps null.
		if (tab.getTabGroupLabels() != null)
		{
			if (tab.getTabGroupLabels().length > 0)
				model.setTabGroupLabel(tab.getTabGroupLabels()[0]);
		}
		model.setMaxLength(tab.getMaxLength());
		// Writes the row and gives the model its key, which the payment insert below needs as the
		// owning tab id.
		daoSession.insertOrReplace(model);
		// A payment is added only when the Tab has one; payments already stored for a reused row
		// are not removed here.
		if (tab.getPayment() != null)
		{
			PaymentModel.createAndInsert(tab.getPayment(), envelopeOrTemplateId, recipient, model.getId(), daoSession);
		}
		return model;
	}

	/**
	 * Set by __setDaoSession; transient and not parcelled, so a model read back field by field
	 * from a parcel is detached.
	 */
	private transient DaoSession daoSession;

	private transient TabModelDao myDao;

	/**
	 * Cached result of the payment query; null means not loaded yet or reset.
	 */
	private List<PaymentModel> payments;

	public TabModel() {
	}

	public TabModel(Long id) {
		this.id = id;
	}

	/**
	 * Arguments follow the field declaration order one for one.
	 */
	public TabModel(Long id, Double xPosition, Double yPosition, Double height, Double width, Integer type, String tabId,
			String tabLabel, Integer documentId, Integer pageNumber, String value, Boolean required, Long envelope,
			Long template, Boolean selected, String groupName, Integer stampType, Boolean locked, String validationPattern,
			String validationMessage, String groupLabel, Integer minimumRequired, Integer maximumAllowed, String groupRule,
			String tabGroupLabel, Integer maxLength, long recipient) {
		this.id = id;
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.height = height;
		this.width = width;
		this.type = type;
		this.tabId = tabId;
		this.tabLabel = tabLabel;
		this.documentId = documentId;
		this.pageNumber = pageNumber;
		this.value = value;
		this.required = required;
		this.envelope = envelope;
		this.template = template;
		this.selected = selected;
		this.groupName = groupName;
		this.stampType = stampType;
		this.locked = locked;
		this.validationPattern = validationPattern;
		this.validationMessage = validationMessage;
		this.groupLabel = groupLabel;
		this.minimumRequired = minimumRequired;
		this.maximumAllowed = maximumAllowed;
		this.groupRule = groupRule;
		this.tabGroupLabel = tabGroupLabel;
		this.maxLength = maxLength;
		this.recipient = recipient;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Double getXPosition()
	{
		return xPosition;
	}

	public void setXPosition(Double xPosition)
	{
		this.xPosition = xPosition;
	}

	public Double getYPosition()
	{
		return yPosition;
	}

	public void setYPosition(Double yPosition)
	{
		this.yPosition = yPosition;
	}

	public Double getHeight()
	{
		return height;
	}

	public void setHeight(Double height)
	{
		this.height = height;
	}

	public Double getWidth()
	{
		return width;
	}

	public void setWidth(Double width)
	{
		this.width = width;
	}

	public Integer getType()
	{
		return type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public String getTabId()
	{
		return tabId;
	}

	public void setTabId(String tabId)
	{
		this.tabId = tabId;
	}

	public String getTabLabel()
	{
		return tabLabel;
	}

	public void setTabLabel(String tabLabel)
	{
		this.tabLabel = tabLabel;
	}

	public Integer getDocumentId()
	{
		return documentId;
	}

	public void setDocumentId(Integer documentId)
	{
		this.documentId = documentId;
	}

	public Integer getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public Boolean getRequired()
	{
		return required;
	}

	public void setRequired(Boolean required)
	{
		this.required = required;
	}

	public Long getEnvelope()
	{
		return envelope;
	}

	public void setEnvelope(Long envelope)
	{
		this.envelope = envelope;
	}

	public Long getTemplate()
	{
		return template;
	}

	public void setTemplate(Long template)
	{
		this.template = template;
	}

	public Boolean getSelected()
	{
		return selected;
	}

	public void setSelected(Boolean selected)
	{
		this.selected = selected;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public Integer getStampType()
	{
		return stampType;
	}

	public void setStampType(Integer stampType)
	{
		this.stampType = stampType;
	}

	public Boolean getLocked()
	{
		return locked;
	}

	public void setLocked(Boolean locked)
	{
		this.locked = locked;
	}

	public String getValidationPattern()
	{
		return validationPattern;
	}

	public void setValidationPattern(String validationPattern)
	{
		this.validationPattern = validationPattern;
	}

	public String getValidationMessage()
	{
		return validationMessage;
	}

	public void setValidationMessage(String validationMessage)
	{
		this.validationMessage = validationMessage;
	}

	public String getGroupLabel()
	{
		return groupLabel;
	}

	public void setGroupLabel(String groupLabel)
	{
		this.groupLabel = groupLabel;
	}

	public Integer getMinimumRequired()
	{
		return minimumRequired;
	}

	public void setMinimumRequired(Integer minimumRequired)
	{
		this.minimumRequired = minimumRequired;
	}

	public Integer getMaximumAllowed()
	{
		return maximumAllowed;
	}

	public void setMaximumAllowed(Integer maximumAllowed)
	{
		this.maximumAllowed = maximumAllowed;
	}

	public String getGroupRule()
	{
		return groupRule;
	}

	public void setGroupRule(String groupRule)
	{
		this.groupRule = groupRule;
	}

	public String getTabGroupLabel()
	{
		return tabGroupLabel;
	}

	public void setTabGroupLabel(String tabGroupLabel)
	{
		this.tabGroupLabel = tabGroupLabel;
	}

	public Integer getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(Integer maxLength)
	{
		this.maxLength = maxLength;
	}

	public long getRecipient()
	{
		return recipient;
	}

	public void setRecipient(long recipient)
	{
		this.recipient = recipient;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the
	 * target entity.
	 */
	public synchronized List<PaymentModel> getPayments()
	{
		// Queries only on first access and caches the list until resetPayments clears it.
		if (payments == null)
		{
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			final PaymentModelDao targetDao = daoSession.getPaymentModelDao();
			// Fetches payments linked to this tab's id; the query runs with whatever id the model
			// holds at that moment.
			payments = targetDao._queryTabModel_Payments(id);
		}
		return payments;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetPayments()
	{
		payments = null;
	}

	/**
	 * Convenient call for .delete(Object).
	 * Entity must attached to an entity context.
	 */
	public void delete()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for .update(Object).
	 * Entity must attached to an entity context.
	 */
	public void update()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for .refresh(Object).
	 * Entity must attached to an entity context.
	 */
	public void refresh()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession)
	{
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which delete, update and refresh throw.
		myDao = daoSession != null ? daoSession.getTabModelDao() : null;
	}

	/**
	 * The first byte picks the format: 1 means the database name and row id follow, any other
	 * value means the fields follow.
	 */
	public static final Parcelable.Creator<TabModel> CREATOR = new Parcelable.Creator<TabModel>()
	{
		@Override
		public TabModel createFromParcel(final Parcel source)
		{
			if (source.readByte() == 1)
			{
				try
				{
					// Tab is coming from the database
					DocuSignDB db = DocuSignDB.get(source.readString());
					// Reads the database name, then the id, in the order writeToParcel wrote them;
					// uniqueOrThrow fails if the row no longer exists, and a failure to open the
					// database becomes a BadParcelableException.
					DaoSession session = db.getSession();
					return session.getTabModelDao().queryBuilder().where(TabModelDao.Properties.Id.eq(source.readLong()))
							.uniqueOrThrow();
				}
				catch (DataProviderException e)
				{
					throw new BadParcelableException(e);
				}
			}
			// Each nullable number or boolean is preceded by a presence byte, and a 0 there skips
			// the value so the field stays null; strings are read directly since Parcel carries
			// null strings itself.
			final TabModel tab = new TabModel();
			if (source.readByte() == 1)
				tab.setXPosition(source.readDouble()); //xPosition
			if (source.readByte() == 1)
				tab.setYPosition(source.readDouble()); //yPosition
			if (source.readByte() == 1)
				tab.setHeight(source.readDouble()); //height
			if (source.readByte() == 1)
				tab.setWidth(source.readDouble()); //width
			if (source.readByte() == 1)
				tab.setType(source.readInt()); //type
			tab.setTabId(source.readString()); //tabId
			tab.setTabLabel(source.readString()); //tabLabel
			if (source.readByte() == 1)
				tab.setDocumentId(source.readInt()); //documentId
			if (source.readByte() == 1)
				tab.setPageNumber(source.readInt()); //pageNumber
			tab.setValue(source.readString()); //value
			if (source.readByte() == 1)
				tab.setRequired(source.readByte() == 1); //required
			if (source.readByte() == 1)
				tab.setEnvelope(source.readLong()); //envelope
			if (source.readByte() == 1)
				tab.setTemplate(source.readLong()); //template
			if (source.readByte() == 1)
				tab.setSelected(source.readByte() == 1); //selected
			tab.setGroupName(source.readString()); //groupName
			if (source.readByte() == 1)
				tab.setStampType(source.readInt()); //stampType
			if (source.readByte() == 1)
				tab.setLocked(source.readByte() == 1); //locked
			tab.setValidationPattern(source.readString()); //validationPattern
			tab.setValidationMessage(source.readString()); //validationMessage
			tab.setGroupLabel(source.readString()); //groupLabel
			if (source.readByte() == 1)
				tab.setMinimumRequired(source.readInt()); //minimumRequired
			if (source.readByte() == 1)
				tab.setMaximumAllowed(source.readInt()); //maximumAllowed
			tab.setGroupRule(source.readString()); //groupRule
			tab.setTabGroupLabel(source.readString()); //tabGroupLabel
			if (source.readByte() == 1)
				tab.setMaxLength(source.readInt()); //maxLength
			// Read last and unconditionally, matching the final write in writeToParcel.
			tab.setRecipient(source.readLong()); //recipient
			return tab;
		}

		@Override
		public TabModel[] newArray(final int size)
		{
			return new TabModel[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// Sends a reference only when the entity is attached, has a key and its database has a
		// name. For example, an attached row with id 42 in a named database writes 1, the name and
		// 42; a model built with new TabModel() writes 0 and its fields.
		if (myDao != null && myDao.getKey(this) != null && daoSession != null
				&& DocuSignDB.getDBName(daoSession.getDatabase()) != null)
		{
			//The model is stored in the database, so only the database name and id are written
			dest.writeByte((byte) 1);
			dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
			// The key check above guarantees id is non-null, so unboxing here does not fail.
			dest.writeLong(id); //id
		}
		else
		{
			// From here the write order must match createFromParcel read for read; adding or
			// moving a field on one side only shifts every later value.
			dest.writeByte((byte) 0);
			//Write the data directly from the model if it can't be fetched from the db
			dest.writeByte((byte) (xPosition == null ? 0 : 1));
			if (xPosition != null)
				dest.writeDouble(xPosition); //xPosition
			dest.writeByte((byte) (yPosition == null ? 0 : 1));
			if (yPosition != null)
				dest.writeDouble(yPosition); //yPosition
			dest.writeByte((byte) (height == null ? 0 : 1));
			if (height != null)
				dest.writeDouble(height); //height
			dest.writeByte((byte) (width == null ? 0 : 1));
			if (width != null)
				dest.writeDouble(width); //width
			dest.writeByte((byte) (type == null ? 0 : 1));
			if (type != null)
				dest.writeInt(type); //type
			dest.writeString(tabId); //tabId
			dest.writeString(tabLabel); //tabLabel
			dest.writeByte((byte) (documentId == null ? 0 : 1));
			if (documentId != null)
				dest.writeInt(documentId); //documentId
			dest.writeByte((byte) (pageNumber == null ? 0 : 1));
			if (pageNumber != null)
				dest.writeInt(pageNumber); //pageNumber
			dest.writeString(value); //value
			dest.writeByte((byte) (required == null ? 0 : 1));
			// Example: required true writes 1 then 1, false writes 1 then 0, null writes a single
			// 0.
			if (required != null)
				dest.writeByte((byte) (required ? 1 : 0)); //required
			dest.writeByte((byte) (envelope == null ? 0 : 1));
			if (envelope != null)
				dest.writeLong(envelope); //envelope
			dest.writeByte((byte) (template == null ? 0 : 1));
			if (template != null)
				dest.writeLong(template); //template
			dest.writeByte((byte) (selected == null ? 0 : 1));
			if (selected != null)
				dest.writeByte((byte) (selected ? 1 : 0)); //selected
			dest.writeString(groupName); //groupName
			dest.writeByte((byte) (stampType == null ? 0 : 1));
			if (stampType != null)
				dest.writeInt(stampType); //stampType
			dest.writeByte((byte) (locked == null ? 0 : 1));
			if (locked != null)
				dest.writeByte((byte) (locked ? 1 : 0)); //locked
			dest.writeString(validationPattern); //validationPattern
			dest.writeString(validationMessage); //validationMessage
			dest.writeString(groupLabel); //groupLabel
			dest.writeByte((byte) (minimumRequired == null ? 0 : 1));
			if (minimumRequired != null)
				dest.writeInt(minimumRequired); //minimumRequired
			dest.writeByte((byte) (maximumAllowed == null ? 0 : 1));
			if (maximumAllowed != null)
				dest.writeInt(maximumAllowed); //maximumAllowed
			dest.writeString(groupRule); //groupRule
			dest.writeString(tabGroupLabel); //tabGroupLabel
			dest.writeByte((byte) (maxLength == null ? 0 : 1));
			if (maxLength != null)
				dest.writeInt(maxLength); //maxLength
			// Written with no presence byte because the field is a primitive long.
			dest.writeLong(recipient); //recipient
		}
	}

	//Tab backed by a TabModel; reads and writes go straight to the model
	private static class DBTab extends Tab
	{
		/**
		 * Reads the nested TabModel and returns its cached DBTab, so both parcel formats of the
		 * model work here.
		 */
		public static final Parcelable.Creator<DBTab> CREATOR = new Parcelable.Creator<DBTab>()
		{
			@Override
			public DBTab createFromParcel(final Parcel source)
			{
				// The cast holds because TabModel.getTab only ever returns a DBTab.
				return (DBTab) ((TabModel) source.readParcelable(getClass().getClassLoader())).getTab();
			}

			@Override
			public DBTab[] newArray(final int size)
			{
				return new DBTab[size];
			}
		};

		/**
		 * Every getter and setter below reads or writes this model's fields directly; nothing is
		 * saved to the database until the model is updated or inserted.
		 */
		private final TabModel mModel;

		/**
		 * Tabs backed by the database always report not prefilled, and the setter below discards
		 * its argument.
		 */
		@Override
		public boolean isPrefilledTab()
		{
			return false;
		}

		@Override
		public void setIsPrefilledTab(final boolean isPrefilledTab)
		{
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags)
		{
			dest.writeParcelable(mModel, 0);
		}

		@Override
		public int getDocumentId()
		{
			return mModel.getDocumentId();
		}

		@Override
		public Type getType()
		{
			// Turns the stored ordinal back into the enum through EnumDaoHelper; setType stores it
			// the same way.
			return EnumDaoHelper.getEnum(Type.class, mModel.type);
		}

		@Override
		public void setDocumentId(final int theDocumentID)
		{
			mModel.setDocumentId(theDocumentID);

		}

		@Override
		public void setType(final Type type)
		{
			mModel.type = EnumDaoHelper.setEnum(type);

		}

		private DBTab(final TabModel mModel)
		{
			this.mModel = mModel;
		}

		@Override
		public PointF getLocation()
		{
			// Builds a new PointF on each call, so changing the returned point does not move the
			// tab; use setLocation.
			return new PointF(mModel.getXPosition().floatValue(), mModel.getYPosition().floatValue());
		}

		@Override
		public void setLocation(final PointF point)
		{
			mModel.setXPosition((double) point.x);
			mModel.setYPosition((double) point.y);
		}

		@Override
		public String getTabId()
		{
			return mModel.getTabId();
		}

		@Override
		public void setTabId(final String tid)
		{
			mModel.setTabId(tid);
		}

		@Override
		public double getWidth()
		{
			return mModel.getWidth();
		}

		@Override
		public boolean isLocked()
		{
			// A null locked column reads as false.
			return mModel.getLocked() != null ? mModel.getLocked() : false;
		}

		@Override
		public void setWidth(final double width)
		{
			mModel.setWidth(width);
		}

		@Override
		public boolean isRequired()
		{
			return mModel.getRequired();
		}

		@Override
		public void setLocked(final boolean locked)
		{
			mModel.setLocked(locked);

		}

		@Override
		public void setRequired(final boolean required)
		{
			mModel.setRequired(required);
		}

		@Override
		public double getHeight()
		{
			return mModel.getHeight();
		}

		@Override
		public void setHeight(final double height)
		{
			mModel.setHeight(height);
		}

		@Override
		public int getPageNumber()
		{
			return mModel.getPageNumber();
		}

		@Override
		public void setPageNumber(final int pageNumber)
		{
			mModel.setPageNumber(pageNumber);
		}

		@Override
		public boolean isSelected()
		{
			return mModel.getSelected();
		}

		@Override
		public void setSelected(final boolean isSelected)
		{
			mModel.setSelected(isSelected);
		}

		@Override
		public Payment getPayment()
		{
			// Returns the first linked payment or null; any exception, such as DaoException from a
			// detached model, is logged and yields null.
			try
			{
				Payment firstPayment;
				// Both wrappers read the same cached list from getPayments, so the query runs at
				// most once here.
				if (!new PaymentModel.WrapperList(mModel.getPayments()).isEmpty())
				{
					firstPayment = new PaymentModel.WrapperList(mModel.getPayments()).get(0);
				}
				else
				{
					firstPayment = null;
				}
				return firstPayment;
			}
			catch (Exception e)
			{
				AppLog.logError(TabModel.TAG, "error fetching payments: " + e.getMessage());
			}
			return null;
		}

		@Override
		public void setPayment(final Payment payment)
		{
			//Delete the stored payments before inserting the new one.
			List<PaymentModel> paymentModels = mModel.getPayments();
			// Deletes each stored payment row, clears the cached list, then inserts the new
			// payment and adds it to that same list so later reads see it without a new query.
			PaymentModelDao paymentDao = mModel.daoSession.getPaymentModelDao();
			for (PaymentModel paymentModel : paymentModels)
			{
				paymentDao.delete(paymentModel);
			}
			paymentModels.clear();
			Long id = mModel.getId();
			Long recipient = mModel.getRecipient();
			// The new payment is linked by the model's envelope or template, recipient and tab id.
			Long envelopeOrTemplateId = mModel.getEnvelope() != null ? mModel.getEnvelope() : mModel.getTemplate();
			paymentModels.add(PaymentModel.createAndInsert(payment, envelopeOrTemplateId, recipient, id,
					mModel.daoSession));
		}

		@Override
		public void setStampType(final StampType stampType)
		{
			mModel.setStampType(EnumDaoHelper.setEnum(stampType));
		}

		@Override
		public StampType getStampType()
		{
			return EnumDaoHelper.getEnum(StampType.class, mModel.getStampType());
		}

		@Override
		public void setTabGroupLabels(final String[] tabGroupLabels)
		{
			// Only the first label is stored. A null or empty array, or a null first element, clears
			// the stored label.
			String firstString = tabGroupLabels != null && tabGroupLabels.length > 0 ? tabGroupLabels[0] : null;
			if (firstString != null)
			{
				mModel.setTabGroupLabel(firstString);
			}
			else
			{
				mModel.setTabGroupLabel(null);
			}
		}

		@Override
		public String[] getTabGroupLabels()
		{
			// With no stored label this returns null rather than an empty array.
			String[] tabGroupLabels = null;
			if (mModel.getTabGroupLabel() != null)
			{
				tabGroupLabels = new String[]
				{ mModel.getTabGroupLabel() };
			}
			return tabGroupLabels;
		}

		@Override
		public String getGroupName()
		{
			return mModel.getGroupName();
		}

		@Override
		public void setGroupName(final String groupName)
		{
			mModel.setGroupName(groupName);
		}

		@Override
		public String getGroupLabel()
		{
			return mModel.getGroupLabel();
		}

		@Override
		public void setGroupLabel(final String groupLabel)
		{
			mModel.setGroupLabel(groupLabel);
		}

		@Override
		public String getGroupRule()
		{
			return mModel.getGroupRule();
		}

		@Override
		public void setGroupRule(final String groupRule)
		{
			mModel.setGroupRule(groupRule);
		}

		@Override
		public Integer getMaxLength()
		{
			// A null column reads as 0.
			if (mModel.getMaxLength() != null)
			{
				return mModel.getMaxLength();
			}
			else
			{
				return 0;
			}
		}

		@Override
		public void setMaxLength(final Integer maxLength)
		{
			// A null argument is stored as 0, so the column then holds 0 rather than null; the two
			// setters below do the same.
			mModel.setMaxLength(maxLength != null ? maxLength : 0);
		}

		@Override
		public Integer getMinimumRequired()
		{
			if (mModel.getMinimumRequired() != null)
			{
				return mModel.getMinimumRequired();
			}
			else
			{
				return 0;
			}
		}

		@Override
		public void setMinimumRequired(final Integer minimumRequired)
		{
			mModel.setMinimumRequired(minimumRequired != null ? minimumRequired : 0);
		}

		@Override
		public Integer getMaximumAllowed()
		{
			if (mModel.getMaximumAllowed() != null)
			{
				return mModel.getMaximumAllowed();
			}
			else
			{
				return 0;
			}
		}

		@Override
		public void setMaximumAllowed(final Integer maximumAllowed)
		{
			mModel.setMaximumAllowed(maximumAllowed != null ? maximumAllowed : 0);
		}

		@Override
		public String getTabLabel()
		{
			return mModel.getTabLabel();
		}

		@Override
		public void setTabLabel(final String tabLabel)
		{
			mModel.setTabLabel(tabLabel);
		}

		@Override
		public String getValidationPattern()
		{
			return mModel.getValidationPattern();
		}

		@Override
		public void setValidationPattern(final String validationPattern)
		{
			mModel.setValidationPattern(validationPattern);
		}

		@Override
		public String getValidationMessage()
		{
			return mModel.getValidationMessage();
		}

		@Override
		public void setValidationMessage(final String validationMessage)
		{
			mModel.setValidationMessage(validationMessage);
		}

		@Override
		public String getValue()
		{
			return mModel.getValue();
		}

		@Override
		public void setValue(final String value)
		{
			mModel.setValue(value);
		}

		/**
		 * Anchor settings are not stored for database-backed tabs: each getter returns null and
		 * each setter discards its argument.
		 */
		@Override
		public String getAnchorXOffset()
		{

			return null;
		}

		@Override
		public void setAnchorXOffset(final String anchorXOffset)
		{

		}

		@Override
		public String getAnchorYOffset()
		{
			return null;
		}

		@Override
		public void setAnchorYOffset(final String anchorYOffset)
		{

		}

		@Override
		public String getAnchorMatchWholeWord()
		{
			return null;
		}

		@Override
		public void setAnchorMatchWholeWord(final String anchorMatchWholeWord)
		{

		}

		@Override
		public String getAnchorIgnoreIfNotPresent()
		{
			return null;
		}

		@Override
		public void setAnchorIgnoreIfNotPresent(final String anchorIgnoreIfNotPresent)
		{

		}

		@Override
		public String getAnchorHorizontalAlignment()
		{
			return null;
		}

		@Override
		public void setAnchorHorizontalAlignment(final String anchorHorizontalAlignment)
		{

		}

		@Override
		public String getAnchorCaseSensitive()
		{
			return null;
		}

		@Override
		public void setAnchorCaseSensitive(final String anchorCaseSensitive)
		{

		}

		@Override
		public String getAnchorTabProcessorVersion()
		{
			return null;
		}

		@Override
		public void setAnchorTabProcessorVersion(final String anchorTabProcessorVersion)
		{

		}

		@Override
		public String getAnchorUnits()
		{
			return null;
		}

		@Override
		public void setAnchorUnits(final String anchorUnits)
		{

		}

		@Override
		public String getAnchorString()
		{
			return null;
		}

		@Override
		public void setAnchorString(final String anchorString)
		{

		}

		@Override
		public Integer getRadioHint()
		{
			// Always 1 whatever was passed to setRadioHint, which stores nothing.
			return 1;
		}

		@Override
		public void setRadioHint(final Integer radioHint)
		{

		}
	}

	/**
	 * A read-through view over the given list, not a copy; size and entries follow later changes
	 * to it, and since only get and size are overridden, AbstractList's add and set throw
	 * UnsupportedOperationException.
	 */
	public static class WrapperList extends AbstractList<Tab>
	{
		private List<TabModel> mModels;

		public WrapperList(final List<TabModel> models)
		{
			mModels = models;
		}

		@Override
		public Tab get(final int location)
		{
			// Each element is the model's cached DBTab, so repeated gets return the same Tab
			// instance.
			return mModels.get(location).getTab();
		}

		@Override
		public int size()
		{
			return mModels.size();
		}
	}

	/**
	 * Creates the DBTab once and returns the same instance afterwards, so changes made through any
	 * reference reach this one model.
	 */
	public Tab getTab()
	{
		if (mTab == null)
			mTab = new DBTab(this);
		return mTab;
	}

	private DBTab mTab;

	/**
	 * Package-private access to the session set by __setDaoSession; null while the entity is
	 * detached.
	 */
	DaoSession getDaoSession()
	{
		return daoSession;
	}
}
