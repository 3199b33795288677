/*
 * Records what changed when an envelope is corrected, so the changes can be passed between Android
 * components as a Parcelable. Nine boolean flags come from the seven-argument constructor or from
 * a parcel. The only exception is the signed flag, which setRecipientListsWhenDocsAreModified also
 * sets. The recipient collections are filled by comparing an original recipient list against an
 * updated envelope. setDifferentRecipientLists sorts recipients into deleted, new, modified and
 * tab-only-changed. setRecipientsListForChangedTabs and setRecipientListsWhenDocsAreModified fill
 * their own collections separately. writeToParcel and the Parcel constructor must stay in the same
 * field order.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import app.envelope.EnvelopeUtils2;
import com.dalvoza.envelope.domain.bizobj.CustomField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnvelopeCorrectStatus implements Parcelable
{
	/**
	 * Only the constructors assign these change flags, apart from mRecipientSigned, which is also
	 * set through setHasAtleastOneRecipientSigned.
	 */
	private boolean mDocumentsChanged;
	private boolean mRecipientsChanged;
	private boolean mTagsChanged;
	private boolean mEmailChanged;
	private boolean mRecipientSigned;
	private boolean mDocRotationChanged;
	private boolean mResponsiveDocumentChanged;
	private boolean mHasPrefilledTabsChanged;
	private boolean mHasCustomFieldsChanged;

	/**
	 * Every collection starts empty so getters and the Parcel constructor can add to it without a
	 * null check; setters that store a caller's list replace this instance outright.
	 */
	private List<Document> mDeleteDocList = new ArrayList<Document>();
	private List<Recipient> mDeleteRecipientList = new ArrayList<Recipient>();
	private List<Recipient> mNewRecipientList = new ArrayList<Recipient>();
	private Map<Recipient, List<? extends Tab>> mModifyRecipientMap = new HashMap<Recipient, List<? extends Tab>>();
	private Map<Recipient, List<? extends Tab>> mNotModifiedRecipientAndModifiedTabsMap = new HashMap<Recipient, List<? extends Tab>>();
	private List<Recipient> mRecipientListsWhenDocsAreModified = new ArrayList<Recipient>();
	private Map<Recipient, List<? extends Tab>> mRecipientsWithTabsChangedMap = new HashMap<Recipient, List<? extends Tab>>();
	private List<CustomField> mUpdatedCustomFields = new ArrayList<CustomField>();
	private List<CustomField> originalCustomFields = new ArrayList<CustomField>();
	private List<Document> mOriginalDocList = new ArrayList<Document>();


	public EnvelopeCorrectStatus()
	{
		super();
	}

	private void setHasAtleastOneRecipientSigned(boolean recipientSigned)
	{
		mRecipientSigned = recipientSigned;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Getters return the stored collections themselves, so a caller that changes a returned list
	 * or map changes this object.
	 */
	public List<Document> getDeleteDocumentList()
	{
		return mDeleteDocList;
	}

	public List<? extends Recipient> getDeleteRecipients()
	{
		return mDeleteRecipientList;
	}

	public Map<? extends Recipient, List<? extends Tab>> getModifiedRecipientsMap()
	{
		return mModifyRecipientMap;
	}

	public List<? extends Recipient> getNewlyAddedRecipients()
	{
		return mNewRecipientList;
	}

	public Map<? extends Recipient, List<? extends Tab>> getNotModifiedRecipientAndModifiedTabsMap()
	{
		return mNotModifiedRecipientAndModifiedTabsMap;
	}

	public List<? extends CustomField> getOriginalCustomFields()
	{
		return originalCustomFields;
	}

	public List<Document> getOriginalDocumentList()
	{
		return mOriginalDocList;
	}

	public List<Recipient> getRecipientListsWhenDocsAreModified()
	{
		return mRecipientListsWhenDocsAreModified;
	}

	public Map<? extends Recipient, List<? extends Tab>> getRecipientsWithTabsChangedMap()
	{
		return mRecipientsWithTabsChangedMap;
	}

	public List<? extends CustomField> getUpdatedCustomFields()
	{
		return mUpdatedCustomFields;
	}

	public boolean hasAtleastOneRecipientSigned()
	{
		return mRecipientSigned;
	}

	public boolean hasCustomFieldsChanged()
	{
		return mHasCustomFieldsChanged;
	}

	public boolean hasPrefilledTabsChanged()
	{
		return mHasPrefilledTabsChanged;
	}

	public boolean isDocRotationChanged()
	{
		return mDocRotationChanged;
	}

	public boolean isDocumentsChanged()
	{
		return mDocumentsChanged;
	}

	public boolean isEmailChanged()
	{
		return mEmailChanged;
	}

	public boolean isRecipientsChanged()
	{
		return mRecipientsChanged;
	}

	public boolean isResponsiveDocumentChanged()
	{
		return mResponsiveDocumentChanged;
	}

	public boolean isTagsChanged()
	{
		return mTagsChanged;
	}

	/**
	 * Keeps the caller's list by reference, unlike setDeleteRecipients, which copies into a new
	 * ArrayList.
	 */
	public void setDeleteDocumentList(List<Document> deleteDocumentList)
	{
		mDeleteDocList = deleteDocumentList;
	}

	/** The recipients that the correction deletes on the server. */
	public void setDeleteRecipients(List<? extends Recipient> deleteRecipients)
	{
		mDeleteRecipientList = new ArrayList<Recipient>(deleteRecipients);
	}

	/**
	 * Clears four of the collections, then matches each original recipient to an updated one by
	 * non-null recipientIdGuid. A match that is not equal goes into the modified map, with the
	 * original tabs when tabs changed or null otherwise. An equal match whose tabs changed goes
	 * into the not-modified map. Unmatched originals are deleted. Example: original A(g1), B(g2)
	 * against updated A'(g1, different), C(g3) puts A' in the modified map, B in deletions and C
	 * in new recipients. mRecipientsWithTabsChangedMap is not cleared here.
	 */
	public void setDifferentRecipientLists(List<? extends Recipient> originalList, Envelope updatedEnvelope)
	{
		List<? extends Recipient> updatedList = updatedEnvelope.getRecipients();
		mDeleteRecipientList.clear();
		mNewRecipientList.clear();
		mModifyRecipientMap.clear();
		mNotModifiedRecipientAndModifiedTabsMap.clear();
		List<Recipient> intersectionRecipientList = new ArrayList<Recipient>();
		for (Recipient originalRecipient : originalList)
		{
			boolean isDeleted = true;
			for (Recipient updatedRecipient : updatedList)
			{
				// An original recipient with a null recipientIdGuid never matches, so it is always
				// counted as deleted.
				if ((originalRecipient.getRecipientIdGuid() != null) && originalRecipient.getRecipientIdGuid().equals(updatedRecipient.getRecipientIdGuid()))
				{
					isDeleted = false;
					if (!originalRecipient.equals(updatedRecipient))
					{
						if (EnvelopeUtils2.recipientTabsChanged(originalRecipient, updatedRecipient))
						{
							mModifyRecipientMap.put(updatedRecipient, originalRecipient.getTabs());
						} else
						{
							mModifyRecipientMap.put(updatedRecipient, null);
						}
					} else
					{
						if (EnvelopeUtils2.recipientTabsChanged(originalRecipient, updatedRecipient))
							mNotModifiedRecipientAndModifiedTabsMap.put(updatedRecipient, originalRecipient.getTabs());
					}

					// Matched updated recipients are collected so the second pass can tell which
					// updated ones are new.
					intersectionRecipientList.add(updatedRecipient);
					// Stops at the first updated recipient with the same guid, so later duplicates
					// are ignored for this original.
					break;
				}
			}

			if (isDeleted)
				mDeleteRecipientList.add(originalRecipient);
		}
		// The second pass matches by getRecipientId rather than guid, and that id must be non-null
		// on each updated recipient because equals is called on it.
		for (Recipient updatedRecipient : updatedEnvelope.getRecipients())
		{
			boolean isNew = true;
			for (Recipient intersectionRecipient : intersectionRecipientList)
			{
				if (updatedRecipient.getRecipientId().equals(intersectionRecipient.getRecipientId()))
				{
					isNew = false;
					break;
				}
			}
			if (isNew)
			{
				mNewRecipientList.add(updatedRecipient);
			}
		}
	}

	public void setDocRotationChanged(boolean docRotationChanged)
	{
		mDocRotationChanged = docRotationChanged;
	}

	public void setHasCustomFieldsChanged(boolean hasChanges)
	{
		mHasCustomFieldsChanged = hasChanges;
	}

	public void setOriginalCustomFields(List<CustomField> originalCustomFields)
	{
		this.originalCustomFields = originalCustomFields;
	}

	public void setOriginalDocList(List<Document> originalDocList)
	{
		mOriginalDocList = originalDocList;
	}

	/**
	 * Copies the original recipients and drops every COMPLETED one, setting the signed flag when
	 * at least one is dropped; the flag is never reset to false here.
	 */
	public void setRecipientListsWhenDocsAreModified(Envelope originalEnvelope)
	{
		final List<? extends Recipient> originalList = originalEnvelope.getRecipients();
		mRecipientListsWhenDocsAreModified = new ArrayList<Recipient>(originalList);
		// Removal goes through the iterator so the list can shrink while it is being walked.
		for (Iterator<Recipient> iterator = mRecipientListsWhenDocsAreModified.iterator(); iterator.hasNext();)
		{
			Recipient recipient = iterator.next();
			if (recipient.getStatus() == Recipient.Status.COMPLETED)
			{
				iterator.remove();
				setHasAtleastOneRecipientSigned(true);
			}
		}
	}

	/**
	 * For each updated recipient, finds the first non-COMPLETED original that is equal to it and
	 * records the original's tabs when its tabs differ. Matching here uses equals, not the guid
	 * used by setDifferentRecipientLists.
	 */
	public void setRecipientsListForChangedTabs(Envelope originalEnvelope, Envelope updatedEnvelope)
	{
		final List<? extends Recipient> originalList = originalEnvelope.getRecipients();

		mRecipientsWithTabsChangedMap.clear();
		for (Recipient updatedRecipient : updatedEnvelope.getRecipients())
		{
			for (Recipient originalRecipient : originalList)
			{
				// Completed originals are skipped, so an updated recipient equal only to a
				// completed one is never recorded.
				if (originalRecipient.getStatus() == Recipient.Status.COMPLETED)
				{
					continue;
				}
				if (updatedRecipient.equals(originalRecipient))
				{
					if (EnvelopeUtils2.recipientTabsChanged(originalRecipient, updatedRecipient))
					{
						mRecipientsWithTabsChangedMap.put(updatedRecipient, originalRecipient.getTabs());
					}
					break;
				}
			}
		}
	}

	public void setUpdatedCustomFields(List<CustomField> updatedCustomFields)
	{
		mUpdatedCustomFields = updatedCustomFields;
	}

	/**
	 * The nine flags go out as one boolean array whose index order must match the assignments in
	 * the Parcel constructor.
	 */
	public void writeToParcel(Parcel parcel, int flags)
	{
		boolean[] flagArray =
				{ isDocumentsChanged(), isRecipientsChanged(), isTagsChanged(), isEmailChanged(), hasAtleastOneRecipientSigned(), isDocRotationChanged(),
						isResponsiveDocumentChanged(), hasPrefilledTabsChanged(), hasCustomFieldsChanged() };
		parcel.writeBooleanArray(flagArray);
		parcel.writeList(mDeleteDocList);
		parcel.writeList(mDeleteRecipientList);
		parcel.writeList(mNewRecipientList);
		parcel.writeMap(mModifyRecipientMap);
		parcel.writeMap(mNotModifiedRecipientAndModifiedTabsMap);
		parcel.writeMap(mRecipientsWithTabsChangedMap);
		parcel.writeList(mRecipientListsWhenDocsAreModified);
		parcel.writeList(originalCustomFields);
		parcel.writeList(mUpdatedCustomFields);
		parcel.writeList(mOriginalDocList);
	}

	/**
	 * Reads in exactly the order writeToParcel writes, expecting at least nine flags. Each list or
	 * map is read into a temporary and then added to the field initialised at declaration, using
	 * this class's class loader for the element types.
	 */
	@SuppressWarnings("unchecked")
	public EnvelopeCorrectStatus(Parcel in)
	{
		super();
		final boolean[] flagArray = in.createBooleanArray();
		mDocumentsChanged = flagArray[0];
		mRecipientsChanged = flagArray[1];
		mTagsChanged = flagArray[2];
		mEmailChanged = flagArray[3];
		mRecipientSigned = flagArray[4];
		mDocRotationChanged = flagArray[5];
		mResponsiveDocumentChanged = flagArray[6];
		mHasPrefilledTabsChanged = flagArray[7];
		mHasCustomFieldsChanged = flagArray[8];

		List<Document> deletedDocList = new ArrayList<Document>();
		in.readList(deletedDocList, getClass().getClassLoader());
		this.mDeleteDocList.addAll(deletedDocList);
		List<Recipient> deletedRecipientList = new ArrayList<Recipient>();
		in.readList(deletedRecipientList, getClass().getClassLoader());
		this.mDeleteRecipientList.addAll(deletedRecipientList);
		List<Recipient> addedRecipientList = new ArrayList<Recipient>();
		in.readList(addedRecipientList, getClass().getClassLoader());
		this.mNewRecipientList.addAll(addedRecipientList);
		Map<Recipient, List<? extends Tab>> modifiedMap = new HashMap<Recipient, List<? extends Tab>>();
		in.readMap(modifiedMap, getClass().getClassLoader());
		this.mModifyRecipientMap.putAll(modifiedMap);
		Map<Recipient, List<? extends Tab>> modifiedMapNoModTabs = new HashMap<Recipient, List<? extends Tab>>();
		in.readMap(modifiedMapNoModTabs, getClass().getClassLoader());
		this.mNotModifiedRecipientAndModifiedTabsMap.putAll(modifiedMapNoModTabs);
		Map<Recipient, List<? extends Tab>> changedTabsRecipientMap = new HashMap<Recipient, List<? extends Tab>>();
		in.readMap(changedTabsRecipientMap, getClass().getClassLoader());
		this.mRecipientsWithTabsChangedMap.putAll(changedTabsRecipientMap);

		List<Recipient> modifiedDocRecipientList = new ArrayList<Recipient>();
		in.readList(modifiedDocRecipientList, getClass().getClassLoader());
		this.mRecipientListsWhenDocsAreModified.addAll(modifiedDocRecipientList);

		List<CustomField> origCustomFields = new ArrayList<CustomField>();
		in.readList(origCustomFields, getClass().getClassLoader());
		// The field is still the empty list from its initialiser at this point, so clearing it
		// only guards the addAll that follows.
		originalCustomFields.clear();
		originalCustomFields.addAll(origCustomFields);

		List<CustomField> updatedCustomFields = new ArrayList<>();
		in.readList(updatedCustomFields, getClass().getClassLoader());
		mUpdatedCustomFields.clear();
		mUpdatedCustomFields.addAll(updatedCustomFields);

		List<Document> originalDocs = new ArrayList<>();
		in.readList(originalDocs, getClass().getClassLoader());
		mOriginalDocList.addAll(originalDocs);
	}

	public static final Creator<EnvelopeCorrectStatus> CREATOR = new Creator<EnvelopeCorrectStatus>() {
		@Override
		public EnvelopeCorrectStatus createFromParcel(Parcel in)
		{
			return new EnvelopeCorrectStatus(in);
		}

		@Override
		public EnvelopeCorrectStatus[] newArray(int size)
		{
			return new EnvelopeCorrectStatus[size];
		}
	};

	/**
	 * mRecipientSigned and mDocRotationChanged are not parameters and stay false until set by a
	 * method.
	 */
	public EnvelopeCorrectStatus(boolean documentsChanged, boolean recipientsChanged, boolean tagsChanged, boolean emailChanged, boolean responsiveDocumentChanged, boolean hasPrefilledTabsChanged, boolean hasCustomFieldsChanged)
	{
		super();
		mDocumentsChanged = documentsChanged;
		mRecipientsChanged = recipientsChanged;
		mTagsChanged = tagsChanged;
		mEmailChanged = emailChanged;
		mResponsiveDocumentChanged = responsiveDocumentChanged;
		mHasPrefilledTabsChanged = hasPrefilledTabsChanged;
		mHasCustomFieldsChanged = hasCustomFieldsChanged;
	}
}
