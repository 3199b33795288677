package com.dalvoza.restapi.models;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Base of the models that RESTBase.processXml reads from an XML answer. The parser stands on the
 * answer's root element when {@link #processXML} is called.
 */
public abstract class XMLRestModel {

    /** The namespace of the answer's elements; null when it has none (no namespace processing). */
    public String getNamespace() {
        return null;
    }

    /** Reads the answer from the root element on and returns the filled model. */
    public abstract XMLRestModel processXML(Context context, XmlPullParser parser) throws XmlPullParserException, IOException;
}
