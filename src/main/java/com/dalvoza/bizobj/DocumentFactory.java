/*
 * Copies document data into new files under the app's files directory, in a documents folder, each
 * with a random name and an extension taken from the document's name or mime type, and wraps each
 * file in a LocalDocument that carries the name, mime type and other values. init must run before
 * any builder, because the builders read sContext. Every uri route (intents and content uris) ends
 * in the private buildDocument(Uri, String), which works out the name and mime type.
 * buildDocumentFromURI turns any failure into a null result, a log line and an analytics event.
 * LocalDocument parcels its fields in one fixed order, and it reads them back in that same order.
 */
package com.dalvoza.bizobj;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.dalvoza.androidsdk.dsmodels.DSDocument;
import com.dalvoza.common.DSUtil;

import analytics.events.AnalyticsData;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.DsAnalytics;
import app.analytics.FeatureArea;
import app.envelope.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Builds documents that the app holds as files of its own: from another document, from the file
 * that an intent or a content uri hands over, or from raw bytes. Each gets its own file under
 * the app's files directory.
 */
public final class DocumentFactory {

    private static final String TAG = "DocumentFactory";

    /**
     * Subfolder of the files directory that holds every file newFile makes.
     */
    private static final String DOCUMENT_DIRECTORY = "documents";

    /**
     * Used when neither the content provider nor the uri's last path segment gives a name, and
     * when setName is given null.
     */
    private static final String DEFAULT_NAME = "Document";

    /**
     * Set by init. newFile and the content-resolver routes read it.
     */
    private static Context sContext;

    /**
     * Only static methods; it is never instantiated.
     */
    private DocumentFactory() {
    }

    /** Keeps the application context, whose files directory holds the documents' files. */
    public static void init(Context context) {
        // Falls back to the given context when it has no application context. Keeping the
        // application context ties the reference to the app's lifetime, not to one screen's.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A copy of the document, with its data in a file of its own. */
    public static Document buildDocument(Document source) throws IOException {
        // The extension comes from the source's name, else from its mime type. For example, a name
        // of "lease.pdf" gives a random file name that ends in ".pdf".
        File file = newFile(extensionOf(source.getName(), source.getMimeType()));
        InputStream in = null;
        try {
            in = source.getDataStream();
            copy(in, file);
        } catch (IOException e) {
            // An IOException passes through unchanged. Any other failure while reading is wrapped,
            // so callers handle one exception type.
            throw e;
        } catch (Exception e) {
            throw new IOException("Unable to read the document's data.", e);
        } finally {
            // Runs on success and on failure. in is still null if getDataStream threw.
            closeQuietly(in);
        }

        // The constructor sets the name to the file's name and the last-updated date to the file's
        // modified time. The setters below replace both with the source's values.
        LocalDocument document = new LocalDocument(file);
        document.setID(source.getID());
        document.setName(source.getName());
        document.setMimeType(source.getMimeType());
        document.setOrder(source.getOrder());
        document.setPageCount(source.getPageCount());
        document.setDisplay(source.getDisplay());
        document.setLastUpdated(source.getLastUpdated());
        // Only the list is copied, not its tabs, so adding to or removing from one document's list
        // leaves the other's list unchanged. With null tabs, the new document keeps its empty
        // list.
        if (source.getTabs() != null) {
            document.setTabs(new ArrayList<>(source.getTabs()));
        }
        return document;
    }

    /**
     * A document of an SDK document (a PDF at a content uri or a file path), with its id, order,
     * page count and display.
     */
    public static Document buildDocument(DSDocument source) throws IOException {
        // A content uri is opened through the content resolver. Anything else is read as a file
        // path: the uri's path, or the raw string when parsing gives no path.
        Uri uri = Uri.parse(source.getUri());
        InputStream in = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? sContext.getContentResolver().openInputStream(uri)
                : new FileInputStream(uri.getPath() != null ? uri.getPath() : source.getUri());
        // A content provider can answer with no stream.
        if (in == null) {
            throw new IOException("Unable to open " + source.getUri());
        }
        // The SDK document is taken to be a PDF, so its file always ends in ".pdf", whatever its
        // name.
        File file = newFile("pdf");
        try {
            copy(in, file);
        } finally {
            closeQuietly(in);
        }
        LocalDocument document = new LocalDocument(file);
        // A non-numeric id is logged, and the document keeps the id 0.
        try {
            document.setID(Integer.parseInt(source.getDocumentId()));
        } catch (NumberFormatException e) {
            AppLog.logError(TAG, "Document id " + source.getDocumentId() + " is not a number");
        }
        document.setName(source.getName());
        document.setMimeType("application/pdf");
        // Order, page count and display can be null in the SDK model. When one is null, the
        // document keeps its default for it (0, 0 or null).
        if (source.getOrder() != null) {
            document.setOrder(source.getOrder());
        }
        if (source.getPages() != null) {
            document.setPageCount(source.getPages());
        }
        if (source.getDisplay() != null) {
            // Maps the SDK display onto the app's own enum. Any other value leaves the display
            // null.
            switch (source.getDisplay()) {
                case INLINE:
                    document.setDisplay(Document.Display.INLINE);
                    break;
                case MODAL:
                    document.setDisplay(Document.Display.MODAL);
                    break;
                default:
                    break;
            }
        }
        return document;
    }

    /** A document of the raw bytes, under the given name. */
    public static Document buildDocument(byte[] data, String name) throws IOException {
        // No mime type is known yet, so only the name gives the extension. A name without an
        // extension gives a file with none.
        File file = newFile(extensionOf(name, null));
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        LocalDocument document = new LocalDocument(file);
        document.setName(name);
        // The type comes from the name's extension; when the name has none, or an unknown one, it
        // is application/octet-stream.
        document.setMimeType(mimeTypeOf(name));
        return document;
    }

    /**
     * A document of the file that the intent hands over (its stream extra, else its data uri).
     */
    public static Document buildDocument(Intent intent) throws IOException {
        // A share puts its file in EXTRA_STREAM; a view intent carries its file as its data.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            uri = intent.getData();
        }
        if (uri == null) {
            throw new IOException("The intent holds no document.");
        }
        // A file: uri that resolves into the app's own data directory is refused, so no intent
        // gets one of the app's private files copied into a document.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && isInAppData(uri)) {
            throw new IOException("The intent's file cannot be used as a document.");
        }
        return buildDocument(uri, intent.getType());
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. A path that walks up and back into the data directory still counts as inside it.
     */
    private static boolean isInAppData(Uri uri) throws IOException {
        if (uri.getPath() == null) {
            return false;
        }
        String path = new File(uri.getPath()).getCanonicalPath();
        String dataDir = new File(sContext.getApplicationInfo().dataDir).getCanonicalPath();
        // The separator in the prefix keeps a sibling folder whose name merely starts with the
        // data directory's name from matching.
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }

    /**
     * A document of the file at the content uri (a scan, a picked file); null when it cannot be
     * read, which is reported to analytics.
     */
    public static Document buildDocumentFromURI(Uri uri, DsAnalytics dsAnalytics) {
        try {
            return buildDocument(uri, null);
        } catch (IOException | RuntimeException e) {
            AppLog.logErrorThrowable(TAG, "Unable to build a document from " + uri, e);
            if (dsAnalytics != null) {
                HashMap<AnalyticsProperty, String> attributes = new HashMap<>();
                // String.valueOf turns a null message into the text "null" rather than failing.
                attributes.put(AnalyticsProperty.Error, String.valueOf(e.getMessage()));
                dsAnalytics.track(new AnalyticsData(AnalyticsEvent.Scan_Doc_Gen_Error, FeatureArea.Scan, attributes));
            }
            return null;
        }
    }

    /**
     * Works out the name first, then the mime type, then the extension. The extension depends on
     * both, so this order matters.
     */
    private static Document buildDocument(Uri uri, String mimeType) throws IOException {
        ContentResolver resolver = sContext.getContentResolver();
        String name = displayNameOf(resolver, uri);
        if (mimeType == null || mimeType.contains("*")) {
            mimeType = resolver.getType(uri);
        }
        if (mimeType == null) {
            mimeType = mimeTypeOf(name);
        }
        // For example, a name of "scan" with the type application/pdf gives the extension "pdf".
        File file = newFile(extensionOf(name, mimeType));
        // The content resolver also opens file: uris, so this one call serves both schemes.
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Unable to open " + uri);
        }
        try {
            copy(in, file);
        } finally {
            closeQuietly(in);
        }
        LocalDocument document = new LocalDocument(file);
        document.setName(name);
        document.setMimeType(mimeType);
        return document;
    }

    /**
     * Only content uris are queried for their display name; a failed query is logged, and the name
     * falls back. For example, a uri whose last segment is "42" and that has no display name gives
     * "42", and a uri with no path gives DEFAULT_NAME.
     */
    private static String displayNameOf(ContentResolver resolver, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                AppLog.logErrorThrowable(TAG, "Unable to read the name of " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name != null ? name : DEFAULT_NAME;
    }

    /**
     * For example, "scan.PDF" gives "pdf", which gives application/pdf. "notes", or a name with an
     * unknown extension, gives application/octet-stream.
     */
    private static String mimeTypeOf(String name) {
        String extension = extensionOf(name, null);
        String mimeType = extension != null
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH)) : null;
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /** The name's extension, else the one that the mime type has; null when neither gives one. */
    private static String extensionOf(String name, String mimeType) {
        // The dot must not be the last character: "report." has no extension and falls through to
        // the mime type. "archive.tar.gz" gives "gz", and ".pdf" gives "pdf".
        if (name != null) {
            int dot = name.lastIndexOf('.');
            if (dot > -1 && dot < name.length() - 1) {
                return name.substring(dot + 1);
            }
        }
        if (mimeType != null) {
            // Gives null for a type that the map doesn't know.
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.ENGLISH));
        }
        return null;
    }

    /**
     * Gives a new, unused name in the documents folder; the file itself is created when it is
     * first written.
     */
    private static File newFile(String extension) throws IOException {
        if (sContext == null) {
            throw new IOException("DocumentFactory is not initialised.");
        }
        File directory = new File(sContext.getFilesDir(), DOCUMENT_DIRECTORY);
        // mkdirs also returns false when the folder already exists, so isDirectory is checked
        // before giving up.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Unable to create " + directory.getAbsolutePath());
        }
        // A random UUID keeps two documents with the same name from overwriting each other's
        // files. When the extension is null, the file name has no dot.
        return new File(directory, UUID.randomUUID().toString() + (extension != null ? "." + extension : ""));
    }

    /**
     * FileOutputStream creates or empties the file. The output stream is closed even if piping
     * fails; the caller closes the input stream.
     */
    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            DSUtil.pipe(in, out);
        } finally {
            out.close();
        }
    }

    /**
     * A close failure is only logged, so it never hides the result or the exception of the copy.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                AppLog.logErrorThrowable(TAG, "Unable to close a document stream", e);
            }
        }
    }

    /** A document held in a file of the app's. */
    static class LocalDocument extends FileDocument {

        /**
         * Every value lives in these fields; the file holds only the document's data.
         */
        private File mFile;
        private int mId;
        private String mName;
        private String mMimeType;
        private int mOrder;
        private int mPageCount;
        private Display mDisplay;
        private Date mLastUpdated;
        /**
         * Starts empty rather than null, but setTabs may store null.
         */
        private List<Tab> mTabs = new ArrayList<>();

        /**
         * The name defaults to the file's name. If the file does not exist yet, lastModified is 0.
         */
        LocalDocument(File file) {
            mFile = file;
            mName = file.getName();
            mLastUpdated = new Date(file.lastModified());
        }

        /**
         * Reads in exactly the order that writeToParcel writes: path, id, name, mime type, order,
         * page count, display, last-updated date, tabs.
         */
        private LocalDocument(Parcel in) {
            String path = in.readString();
            // A null path, written for a missing file, comes back as a null file.
            mFile = path != null ? new File(path) : null;
            mId = in.readInt();
            mName = in.readString();
            mMimeType = in.readString();
            mOrder = in.readInt();
            mPageCount = in.readInt();
            int display = in.readInt();
            // -1 stands for a null display; any other value is an ordinal, so reading it depends
            // on the order of Display's values.
            mDisplay = display == -1 ? null : Display.values()[display];
            long updated = in.readLong();
            // -1 stands for a null date.
            mLastUpdated = updated == -1 ? null : new Date(updated);
            ArrayList<Tab> tabs = new ArrayList<>();
            in.readList(tabs, getClass().getClassLoader());
            mTabs = tabs;
        }

        @Override
        public File getFile() {
            return mFile;
        }

        @Override
        public void setData(File data) {
            mFile = data;
        }

        @Override
        public int getID() {
            return mId;
        }

        @Override
        public void setID(int id) {
            mId = id;
        }

        @Override
        public Uri getUri() {
            // Null when no file is set. Otherwise it is a file: uri of the file's absolute path.
            return mFile != null ? Uri.fromFile(mFile) : null;
        }

        @Override
        public void setName(String name) {
            // A null name becomes DEFAULT_NAME, so the stored name is never null.
            mName = name != null ? name : DEFAULT_NAME;
        }

        @Override
        protected String _getName() {
            return mName;
        }

        @Override
        public String getFileExtension() {
            // Worked out again on each call from the current name and mime type, so it follows any
            // later setName or setMimeType.
            return extensionOf(mName, mMimeType);
        }

        @Override
        public List<Tab> getTabs() {
            // Returns the list itself, not a copy.
            return mTabs;
        }

        @Override
        public void setTabs(List<Tab> tabs) {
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

        @Override
        public int getPageCount() {
            return mPageCount;
        }

        @Override
        public void setPageCount(int pageCount) {
            mPageCount = pageCount;
        }

        @Override
        public Display getDisplay() {
            return mDisplay;
        }

        @Override
        public void setDisplay(Display display) {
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
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mFile != null ? mFile.getAbsolutePath() : null);
            dest.writeInt(mId);
            dest.writeString(mName);
            dest.writeString(mMimeType);
            dest.writeInt(mOrder);
            dest.writeInt(mPageCount);
            // Writes -1 for a null display and -1 for a null date; the Parcel constructor reads
            // these markers back as null.
            dest.writeInt(mDisplay == null ? -1 : mDisplay.ordinal());
            dest.writeLong(mLastUpdated == null ? -1 : mLastUpdated.getTime());
            // Each tab must be a value that Parcel.writeValue can write.
            dest.writeList(mTabs);
        }

        /**
         * Android finds the creator through this field's name when it reads a LocalDocument back
         * from a parcel.
         */
        public static final Parcelable.Creator<LocalDocument> CREATOR = new Parcelable.Creator<LocalDocument>() {
            @Override
            public LocalDocument createFromParcel(Parcel in) {
                return new LocalDocument(in);
            }

            @Override
            public LocalDocument[] newArray(int size) {
                return new LocalDocument[size];
            }
        };
    }
}
