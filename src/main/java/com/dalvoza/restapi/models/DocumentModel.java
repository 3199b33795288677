/*
 * Carries a REST document between Gson, local Document objects and Android parcels. Gson fills the
 * public fields from the API's JSON and reads pages through PageCountDeserializer. getDocument
 * copies the fields into a new RestDocument together with the downloaded file and the tabs, and
 * the Document constructor goes the other way for a local document. RestDocument keeps its state
 * in private fields that its Document overrides read and write, and writeToParcel and its Parcel
 * constructor must keep the same field order.
 */
package com.dalvoza.restapi.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.FileDocument;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Tab;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A document of an envelope or template as the REST API lists it. Once its content has been
 * downloaded into {@link #data}, {@link #getDocument()} gives the local document.
 */
public class DocumentModel {

    public String documentId;
    public String documentIdGuid;
    public String name;
    public String type;
    public String uri;
    public int order;
    /** The page count: the V2 API gives the count, V2.1 the list of pages; both are read. */
    @JsonAdapter(PageCountDeserializer.class)
    public int pages;
    public String mimeType;
    public String fileExtension;
    public Document.Display display;
    public boolean isExternallyAvailable;
    public ErrorDetailsModel errorDetails;
    /** The downloaded content; not part of the JSON. */
    public transient File data;
    /** The tabs of the document; not part of the JSON. */
    public transient List<Tab> tabs;

    public DocumentModel() {
    }

    /** The model of a local document, with its content file when it has one. */
    public DocumentModel(Document document) {
        // The id is the local document's number as text; data stays null unless the document is a
        // FileDocument.
        documentId = String.valueOf(document.getID());
        name = document.getName();
        order = document.getOrder();
        pages = document.getPageCount();
        mimeType = document.getMimeType();
        fileExtension = document.getFileExtension();
        display = document.getDisplay();
        // The tabs list itself is kept, not a copy.
        tabs = document.getTabs();
        if (document instanceof FileDocument) {
            data = ((FileDocument) document).getFile();
        }
    }

    /** The local document of this model: its content file, name, order, page count and tabs. */
    public Document getDocument() {
        RestDocument document = new RestDocument();
        document.mData = data;
        document.setName(name);
        // A missing or non-numeric id, such as "abc", gives 0 instead of failing.
        int id = 0;
        if (documentId != null) {
            try {
                id = Integer.parseInt(documentId);
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
        // No pages are held yet, so setID has none to renumber here.
        document.setID(id);
        document.setOrder(order);
        document.setPageCount(pages);
        document.setMimeType(mimeType);
        document.mFileExtension = fileExtension;
        document.setDisplay(display);
        // Copied into a new list, so later changes to this model's tabs do not reach the document;
        // null becomes an empty list.
        document.setTabs(tabs != null ? new ArrayList<>(tabs) : new ArrayList<Tab>());
        // Stamped with the time of the conversion, not any time from the server.
        document.setLastUpdated(new Date());
        return document;
    }

    /** Reads a page count given as a number, as text, or as the list of the pages. */
    static class PageCountDeserializer implements JsonDeserializer<Integer>, JsonSerializer<Integer> {
        /** Written as the count (an adapter that only reads fails Gson's writing of the field). */
        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json == null || json.isJsonNull()) {
                return 0;
            }
            // The V2.1 list counts its entries: three page objects give 3.
            if (json.isJsonArray()) {
                return json.getAsJsonArray().size();
            }
            try {
                // A number or numeric text is parsed after trimming, so 4 or " 4 " gives 4; 4.5,
                // true or an object ends in a JsonParseException.
                return Integer.parseInt(json.getAsString().trim());
            } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
                throw new JsonParseException("Not a page count: " + json, e);
            }
        }
    }

    /** A document downloaded through the REST API, kept in a file of the cache. */
    public static class RestDocument extends PagedDocument {
        private File mData;
        private String mName;
        private String mMimeType;
        private String mFileExtension;
        private int mId;
        private int mOrder;
        private int mPageCount;
        private Document.Display mDisplay;
        private Date mLastUpdated;
        private List<Page> mPages = new ArrayList<>();
        private List<Tab> mTabs = new ArrayList<>();

        RestDocument() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; -1 stands for a null
         * display or date.
         */
        RestDocument(Parcel source) {
            String path = source.readString();
            mData = path != null ? new File(path) : null;
            mName = source.readString();
            mMimeType = source.readString();
            mFileExtension = source.readString();
            mId = source.readInt();
            mOrder = source.readInt();
            mPageCount = source.readInt();
            int display = source.readInt();
            // The display comes back by its ordinal, so the writing and reading sides must see the
            // same Display order.
            mDisplay = display == -1 ? null : Document.Display.values()[display];
            long updated = source.readLong();
            mLastUpdated = updated == -1 ? null : new Date(updated);
            // Pages and tabs are read with this class's class loader so that their classes
            // resolve.
            source.readList(mPages, RestDocument.class.getClassLoader());
            source.readList(mTabs, RestDocument.class.getClassLoader());
        }

        /**
         * Lets Android rebuild a RestDocument from a parcel, as every Parcelable needs.
         */
        public static final Parcelable.Creator<RestDocument> CREATOR = new Parcelable.Creator<RestDocument>() {
            public RestDocument createFromParcel(Parcel in) {
                return new RestDocument(in);
            }

            public RestDocument[] newArray(int size) {
                return new RestDocument[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The file is parcelled as its absolute path, and the reader makes a new File from it.
            dest.writeString(mData != null ? mData.getAbsolutePath() : null);
            dest.writeString(mName);
            dest.writeString(mMimeType);
            dest.writeString(mFileExtension);
            dest.writeInt(mId);
            dest.writeInt(mOrder);
            dest.writeInt(mPageCount);
            dest.writeInt(mDisplay == null ? -1 : mDisplay.ordinal());
            dest.writeLong(mLastUpdated == null ? -1 : mLastUpdated.getTime());
            dest.writeList(mPages);
            dest.writeList(mTabs);
        }

        @Override
        public File getFile() {
            return mData;
        }

        @Override
        public void setData(File data) {
            // Replaces the content file that getFile and getUri report.
            mData = data;
        }

        @Override
        protected String _getName() {
            return mName;
        }

        @Override
        public void setName(String name) {
            // A null name becomes Document, so a name set through here is never null.
            mName = name != null ? name : "Document";
        }

        /** The extension the server gives, else the one of the MIME type, else the name's. */
        @Override
        public String getFileExtension() {
            // The server's extension comes first. Otherwise application/pdf gives pdf through
            // MimeTypeMap, after lower-casing with the English locale. Failing that,
            // report.v2.docx gives docx, and a name without a dot gives null.
            if (mFileExtension != null) {
                return mFileExtension;
            }
            if (mMimeType != null) {
                String fromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mMimeType.toLowerCase(Locale.ENGLISH));
                if (fromMime != null) {
                    return fromMime;
                }
            }
            int dot = mName != null ? mName.lastIndexOf('.') : -1;
            return dot > -1 ? mName.substring(dot + 1) : null;
        }

        @Override
        public int getID() {
            return mId;
        }

        @Override
        public void setID(int id) {
            mId = id;
            // Pages take the new id so they stay tied to this document.
            for (Page page : mPages) {
                page.setDocumentId(id);
            }
        }

        @Override
        public Uri getUri() {
            // A file: Uri of the content, or null while there is no file.
            return mData != null ? Uri.fromFile(mData) : null;
        }

        @Override
        public List<Tab> getTabs() {
            return mTabs;
        }

        @Override
        public void setTabs(List<Tab> tabs) {
            // Kept as given, without a copy.
            mTabs = tabs;
        }

        @Override
        public String getMimeType() {
            return mMimeType;
        }

        @Override
        public void setMimeType(String mimeType) {
            mMimeType = mimeType;
        }

        @Override
        public int getOrder() {
            return mOrder;
        }

        @Override
        public void setOrder(int order) {
            mOrder = order;
        }

        /** The pages held, else the count the server gave. */
        @Override
        public int getPageCount() {
            // A server count of 5 with no pages loaded gives 5; once setPages holds 3 pages, it
            // gives 3.
            return mPages == null || mPages.isEmpty() ? mPageCount : mPages.size();
        }

        @Override
        public void setPageCount(int pageCount) {
            mPageCount = pageCount;
        }

        @Override
        public Document.Display getDisplay() {
            return mDisplay;
        }

        @Override
        public void setDisplay(Document.Display display) {
            mDisplay = display;
        }

        @Override
        public Date getLastUpdated() {
            return mLastUpdated;
        }

        @Override
        public void setLastUpdated(Date date) {
            mLastUpdated = date;
        }

        @Override
        public List<Page> getPages() {
            return mPages;
        }

        @Override
        public void setPages(List<Page> pages) {
            // Null becomes an empty list, so the page list is never null.
            mPages = pages != null ? pages : new ArrayList<Page>();
        }
    }
}
