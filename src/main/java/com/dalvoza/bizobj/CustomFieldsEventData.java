package com.dalvoza.bizobj;

import app.analytics.AnalyticsProperty;

import java.util.EnumMap;
import java.util.Map;

/**
 * The custom field numbers of an envelope that go with its analytics events: whether it has any
 * (other than the defaults), how many, and how many of them are list and text fields.
 */
public class CustomFieldsEventData {

    private final boolean mHasCustomFields;
    private final long mTextCount;
    private final long mListCount;

    public CustomFieldsEventData(boolean hasCustomFields, long textCount, long listCount) {
        mHasCustomFields = hasCustomFields;
        mTextCount = textCount;
        mListCount = listCount;
    }

    /** The event properties: has custom fields, total count, list count and text count. */
    public Map<AnalyticsProperty, String> getProperties() {
        Map<AnalyticsProperty, String> properties = new EnumMap<>(AnalyticsProperty.class);
        properties.put(AnalyticsProperty.Envelope_Customfields, String.valueOf(mHasCustomFields));
        properties.put(AnalyticsProperty.Envelope_Customfields_Count, String.valueOf(mTextCount + mListCount));
        properties.put(AnalyticsProperty.Envelope_Customfields_List_Count, String.valueOf(mListCount));
        properties.put(AnalyticsProperty.Envelope_Customfields_Text_Count, String.valueOf(mTextCount));
        return properties;
    }
}
