/*
 * Reads the XML element the parser is positioned on and collects every named element's text into
 * an ordered map, which buildSettingList then turns into one Setting per name; until processXML
 * has run, the list is empty.
 */
package com.dalvoza.restapi.models;

import android.content.Context;

import com.dalvoza.bizobj.Setting;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signing resources of an account brand (accounts/{accountId}/brands/{brandId}/resources/
 * signing), an XML file of named entries: each element with a name attribute gives the setting of
 * that name, its text the value. A later entry of the same name replaces an earlier one.
 */
public class AccountBrandSigningRestModel extends XMLRestModel {

    private static final String NAME_ATTRIBUTE = "name";

    private final Map<String, String> mResources = new LinkedHashMap<>();

    @Override
    public XMLRestModel processXML(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
        // The depth of the element the parser starts on; reading stops at that element's closing
        // tag, or at the end of the document.
        int depth = parser.getDepth();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getAttributeValue(null, NAME_ATTRIBUTE);
                if (name != null) {
                    // Everything up to this entry's own closing tag is its value: the text of
                    // nested elements is joined in, and a named element nested inside does not
                    // become an entry of its own.
                    StringBuilder text = new StringBuilder();
                    int entryDepth = parser.getDepth();
                    event = parser.next();
                    while (!(event == XmlPullParser.END_TAG && parser.getDepth() == entryDepth)
                            && event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                            text.append(parser.getText());
                        }
                        event = parser.next();
                    }
                    // Trimmed, so an entry named a with the text " b " gives a = b; putting an
                    // existing name again keeps that name's first position in the LinkedHashMap.
                    mResources.put(name, text.toString().trim());
                }
            }
            event = parser.next();
        }
        return this;
    }

    public List<Setting> buildSettingList() {
        List<Setting> settings = new ArrayList<>();
        for (Map.Entry<String, String> entry : mResources.entrySet()) {
            settings.add(new Setting(entry.getKey(), entry.getValue()));
        }
        return settings;
    }
}
