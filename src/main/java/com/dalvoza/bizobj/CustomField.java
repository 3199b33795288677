package com.dalvoza.bizobj;

import android.os.Parcelable;

/**
 * A custom field of an envelope: its name and value, whether it shows and is required, and for a list field its items joined by ';'.
 */
public abstract class CustomField implements Parcelable {

    public abstract void setName(String name);

    public abstract String getName();

    public abstract void setShow(boolean Show);

    public abstract boolean getShow();

    public abstract void setRequired(boolean Required);

    public abstract boolean getRequired();

    public abstract void setValue(String Value);

    public abstract String getValue();

    public abstract void setListItems(String ListItems);

    public abstract String getListItems();

    @Override
    public int describeContents() {
        return 0;
    }
}
