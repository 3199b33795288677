package com.dalvoza.bizobj;

import android.os.Parcel;

public class TempCustomField extends CustomField {
    private String m_ListItems;
    private String m_Name;
    private boolean m_Required;
    private boolean m_Show;
    private String  m_Value;

    @Override
    public void setName(String name) {
        m_Name = name;
    }

    @Override
    public String getName(){
        return m_Name;
    }

    @Override
    public void setShow(boolean Show) {
        m_Show = Show;
    }

    @Override
    public boolean getShow(){
        return m_Show;
    }

    @Override
    public void setRequired(boolean Required) {
        m_Required = Required;
    }

    @Override
    public boolean getRequired(){
        return m_Required;
    }

    @Override
    public void setValue(String Value) {
        m_Value = Value;
    }

    @Override
    public String getValue(){
        return m_Value;
    }

    @Override
    public void setListItems(String ListItems) {
        m_ListItems = ListItems;
    }

    @Override
    public String getListItems() {
        return m_ListItems;
    }

    public TempCustomField(){

    }

    private TempCustomField(Parcel p){
        m_ListItems = p.readString();
        m_Name = p.readString();
        // Both flags share one array: index 0 is required and index 1 is show, matching
        // writeToParcel.
        boolean[] b = p.createBooleanArray();
        m_Required = b[0];
        m_Show = b[1];
        m_Value = p.readString();
    }

    /**
     * Copies each value from any CustomField into this parcelable form.
     */
    public TempCustomField(CustomField custom){
        m_ListItems = custom.getListItems();
        m_Name = custom.getName();
        m_Required = custom.getRequired();
        m_Show = custom.getShow();
        m_Value = custom.getValue();
    }

    /**
     * Order is list items, name, the flags array, then value, mirroring the Parcel constructor.
     */
    public void writeToParcel(Parcel p, int flags)
    {
        p.writeString(getListItems());
        p.writeString(getName());
        p.writeBooleanArray(new boolean[]{getRequired(), getShow()});
        p.writeString(getValue());
    }

    public static final Creator<CustomField> CREATOR = new Creator<CustomField>() {

        @Override
        public CustomField createFromParcel(Parcel source) {
            return new TempCustomField(source);
        }

        @Override
        public CustomField[] newArray(int size) {
            // Returns a TempCustomField[] array. Storing any other CustomField subclass in it
            // throws ArrayStoreException.
            return new TempCustomField[size];
        }

    };

}
