/*
 * Holds a set of true/false switches for tab features, filled either from a REST API model or from
 * an Android Parcel, and read or changed through public fields or matching getters and setters.
 * The model constructor copies flags across one by one. writeToParcel and the Parcel constructor
 * carry every flag as one byte each, in one fixed order, so CREATOR can rebuild an equal object on
 * the other side of a parcel. No flag depends on another, so fields and setters can be used in any
 * order.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.restapi.models.TabAccountSettingsModel;

public class TabAccountSettings implements Parcelable
{
	/**
	 * Each getter returns its public field directly, so reading the field or calling the getter
	 * gives the same value.
	 */
	public boolean isAllowTabOrder()
	{
		return allowTabOrder;
	}

	public boolean isApproveDeclineTabsEnabled()
	{
		return approveDeclineTabsEnabled;
	}

	public boolean isCalculatedFieldsEnabled()
	{
		return calculatedFieldsEnabled;
	}

	public boolean isCheckboxTabsEnabled()
	{
		return checkboxTabsEnabled;
	}

	public boolean isDataFieldRegexEnabled()
	{
		return dataFieldRegexEnabled;
	}

	public boolean isDataFieldSizeEnabled()
	{
		return dataFieldSizeEnabled;
	}

	public boolean isFirstLastEmailTabsEnabled()
	{
		return firstLastEmailTabsEnabled;
	}

	public boolean isListTabsEnabled()
	{
		return listTabsEnabled;
	}

	public boolean isNoteTabsEnabled()
	{
		return noteTabsEnabled;
	}

	public boolean isRadioTabsEnabled()
	{
		return radioTabsEnabled;
	}

	public boolean isSavingCustomTabsEnabled()
	{
		return savingCustomTabsEnabled;
	}

	public boolean isSenderToChangeTabAssignmentsEnabled()
	{
		return senderToChangeTabAssignmentsEnabled;
	}

	public boolean isSharedCustomTabsEnabled()
	{
		return sharedCustomTabsEnabled;
	}

	public boolean isTabDataLabelEnabled()
	{
		return tabDataLabelEnabled;
	}

	public boolean isTabLocationEnabled()
	{
		return tabLocationEnabled;
	}

	public boolean isTabLockingEnabled()
	{
		return tabLockingEnabled;
	}

	public boolean isTabScaleEnabled()
	{
		return tabScaleEnabled;
	}

	public boolean isTabTextFormattingEnabled()
	{
		return tabTextFormattingEnabled;
	}

	public boolean isTextTabsEnabled()
	{
		return textTabsEnabled;
	}

	/**
	 * Each setter only assigns its public field and checks nothing, so writing the field directly
	 * has exactly the same effect.
	 */
	public void setAllowTabOrder(boolean allowTabOrder)
	{
		this.allowTabOrder = allowTabOrder;
	}

	public void setApproveDeclineTabsEnabled(boolean approveDeclineTabsEnabled)
	{
		this.approveDeclineTabsEnabled = approveDeclineTabsEnabled;
	}

	public void setCalculatedFieldsEnabled(boolean calculatedFieldsEnabled)
	{
		this.calculatedFieldsEnabled = calculatedFieldsEnabled;
	}

	public void setCheckboxTabsEnabled(boolean checkboxTabsEnabled)
	{
		this.checkboxTabsEnabled = checkboxTabsEnabled;
	}

	public void setDataFieldRegexEnabled(boolean dataFieldRegexEnabled)
	{
		this.dataFieldRegexEnabled = dataFieldRegexEnabled;
	}

	public void setDataFieldSizeEnabled(boolean dataFieldSizeEnabled)
	{
		this.dataFieldSizeEnabled = dataFieldSizeEnabled;
	}

	public void setFirstLastEmailTabsEnabled(boolean firstLastEmailTabsEnabled)
	{
		this.firstLastEmailTabsEnabled = firstLastEmailTabsEnabled;
	}

	public void setListTabsEnabled(boolean listTabsEnabled)
	{
		this.listTabsEnabled = listTabsEnabled;
	}

	public void setNoteTabsEnabled(boolean noteTabsEnabled)
	{
		this.noteTabsEnabled = noteTabsEnabled;
	}

	public void setRadioTabsEnabled(boolean radioTabsEnabled)
	{
		this.radioTabsEnabled = radioTabsEnabled;
	}

	public void setSavingCustomTabsEnabled(boolean savingCustomTabsEnabled)
	{
		this.savingCustomTabsEnabled = savingCustomTabsEnabled;
	}

	public void setSenderToChangeTabAssignmentsEnabled(boolean senderToChangeTabAssignmentsEnabled)
	{
		this.senderToChangeTabAssignmentsEnabled = senderToChangeTabAssignmentsEnabled;
	}

	public void setSharedCustomTabsEnabled(boolean sharedCustomTabsEnabled)
	{
		this.sharedCustomTabsEnabled = sharedCustomTabsEnabled;
	}

	public void setTabDataLabelEnabled(boolean tabDataLabelEnabled)
	{
		this.tabDataLabelEnabled = tabDataLabelEnabled;
	}

	public void setTabLocationEnabled(boolean tabLocationEnabled)
	{
		this.tabLocationEnabled = tabLocationEnabled;
	}

	public void setTabLockingEnabled(boolean tabLockingEnabled)
	{
		this.tabLockingEnabled = tabLockingEnabled;
	}

	public void setTabScaleEnabled(boolean tabScaleEnabled)
	{
		this.tabScaleEnabled = tabScaleEnabled;
	}

	public void setTabTextFormattingEnabled(boolean tabTextFormattingEnabled)
	{
		this.tabTextFormattingEnabled = tabTextFormattingEnabled;
	}

	public void setTextTabsEnabled(boolean textTabsEnabled)
	{
		this.textTabsEnabled = textTabsEnabled;
	}

	/**
	 * Android finds this static CREATOR field to rebuild objects from a Parcel; createFromParcel
	 * hands the parcel to the protected Parcel constructor, and newArray returns an array of the
	 * requested size filled with nulls.
	 */
	public static final Parcelable.Creator<TabAccountSettings> CREATOR = new Parcelable.Creator<TabAccountSettings>()
	{
		public TabAccountSettings createFromParcel(Parcel in)
		{
			return new TabAccountSettings(in);
		}

		public TabAccountSettings[] newArray(int size)
		{
			return new TabAccountSettings[size];
		}
	};

	/**
	 * Each flag is false until a constructor or setter assigns it, following Java's default for
	 * boolean fields; the declaration order here matches the byte order used by writeToParcel and
	 * the Parcel constructor.
	 */
	public boolean textTabsEnabled;
	public boolean radioTabsEnabled;
	public boolean checkboxTabsEnabled;
	public boolean listTabsEnabled;
	public boolean approveDeclineTabsEnabled;		// tabs for Approve or Decline buttons
	public boolean noteTabsEnabled;
	public boolean dataFieldRegexEnabled;
	public boolean dataFieldSizeEnabled;
	public boolean tabLocationEnabled;
	public boolean tabScaleEnabled;
	public boolean tabLockingEnabled;
	public boolean savingCustomTabsEnabled;
	public boolean tabTextFormattingEnabled;
	public boolean sharedCustomTabsEnabled;
	public boolean senderToChangeTabAssignmentsEnabled;
	public boolean tabDataLabelEnabled;
	public boolean firstLastEmailTabsEnabled;
	public boolean calculatedFieldsEnabled;
	public boolean allowTabOrder;

	/**
	 * Copies flags by reading the model's fields directly, so passing a null model throws a
	 * NullPointerException on the first read.
	 */
	public TabAccountSettings(TabAccountSettingsModel model)
	{
		this.textTabsEnabled = model.textTabsEnabled;
		this.radioTabsEnabled = model.radioTabsEnabled;
		this.checkboxTabsEnabled = model.checkboxTabsEnabled;
		this.listTabsEnabled = model.listTabsEnabled;
		this.approveDeclineTabsEnabled = model.approveDeclineTabsEnabled;
		this.noteTabsEnabled = model.noteTabsEnabled;
		this.dataFieldRegexEnabled = model.dataFieldRegexEnabled;
		this.dataFieldSizeEnabled = model.dataFieldSizeEnabled;
		this.tabLocationEnabled = model.tabLocationEnabled;
		this.tabScaleEnabled = model.tabScaleEnabled;
		this.tabLockingEnabled = model.tabLockingEnabled;
		this.savingCustomTabsEnabled = model.savingCustomTabsEnabled;
		this.tabTextFormattingEnabled = model.tabTextFormattingEnabled;
		this.sharedCustomTabsEnabled = model.sharedCustomTabsEnabled;
		this.senderToChangeTabAssignmentsEnabled = model.senderToChangeTabAssignmentsEnabled;
		this.tabDataLabelEnabled = model.tabDataLabelEnabled;
	}

	/**
	 * Zero means the parcelled data holds no file descriptors, since every value written is a
	 * plain byte.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes one byte per flag, nineteen bytes in all, and the Parcel constructor reads them back
	 * in exactly this order. Adding, removing or reordering a line here needs the same change
	 * there; otherwise every later flag is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A true textTabsEnabled writes byte 1 as the first byte of the stream; a false one writes
		// 0.
		dest.writeByte((byte) (this.textTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.radioTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.checkboxTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.listTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.approveDeclineTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.noteTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.dataFieldRegexEnabled ? 1 : 0));
		dest.writeByte((byte) (this.dataFieldSizeEnabled ? 1 : 0));
		dest.writeByte((byte) (this.tabLocationEnabled ? 1 : 0));
		dest.writeByte((byte) (this.tabScaleEnabled ? 1 : 0));
		dest.writeByte((byte) (this.tabLockingEnabled ? 1 : 0));
		dest.writeByte((byte) (this.savingCustomTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.tabTextFormattingEnabled ? 1 : 0));
		dest.writeByte((byte) (this.sharedCustomTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.senderToChangeTabAssignmentsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.tabDataLabelEnabled ? 1 : 0));
		dest.writeByte((byte) (this.firstLastEmailTabsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.calculatedFieldsEnabled ? 1 : 0));
		dest.writeByte((byte) (this.allowTabOrder ? 1 : 0));
	}

	/**
	 * Rebuilds an object from data written by writeToParcel, reading one byte per flag in the same
	 * order; any non-zero byte counts as true, so 1 becomes true and 0 becomes false.
	 */
	protected TabAccountSettings(Parcel in)
	{
		this.textTabsEnabled = in.readByte() != 0;
		this.radioTabsEnabled = in.readByte() != 0;
		this.checkboxTabsEnabled = in.readByte() != 0;
		this.listTabsEnabled = in.readByte() != 0;
		this.approveDeclineTabsEnabled = in.readByte() != 0;
		this.noteTabsEnabled = in.readByte() != 0;
		this.dataFieldRegexEnabled = in.readByte() != 0;
		this.dataFieldSizeEnabled = in.readByte() != 0;
		this.tabLocationEnabled = in.readByte() != 0;
		this.tabScaleEnabled = in.readByte() != 0;
		this.tabLockingEnabled = in.readByte() != 0;
		this.savingCustomTabsEnabled = in.readByte() != 0;
		this.tabTextFormattingEnabled = in.readByte() != 0;
		this.sharedCustomTabsEnabled = in.readByte() != 0;
		this.senderToChangeTabAssignmentsEnabled = in.readByte() != 0;
		this.tabDataLabelEnabled = in.readByte() != 0;
		this.firstLastEmailTabsEnabled = in.readByte() != 0;
		this.calculatedFieldsEnabled = in.readByte() != 0;
		this.allowTabOrder = in.readByte() != 0;
	}
}
