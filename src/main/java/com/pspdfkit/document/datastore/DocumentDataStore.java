package com.pspdfkit.document.datastore;

import android.content.Context;
import androidx.annotation.NonNull;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.framework.FrameworkContext;
import com.pspdfkit.framework.WritableDataProviderAdapter;
import com.pspdfkit.framework.jni.NativeDataSinkOption;
import com.pspdfkit.framework.jni.NativeDocumentDataStore;
import com.pspdfkit.framework.jni.NativeDocumentDataUid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that allows storing and retrieving document specific meta data.
 * <br>
 * The data is kept in a database file on disk.
 */
public class DocumentDataStore {

    private static DocumentDataStore instance = null;

    private static String  datastorePath = null;

    private final String currentPath;

    private final NativeDocumentDataStore nativeDataStore;

    public static synchronized DocumentDataStore getInstance() {
        // The singleton is rebuilt whenever the path differs from the one the current instance was
        // opened with. After setDatastorePath, the next call opens a store at the new path.
        // DocumentData objects from the old instance stay bound to the old store.
        if (instance == null || !instance.getCurrentDatastorePath().equals(datastorePath)) {
            // The default path is resolved only once and kept in the static field, so later calls
            // skip the context lookup.
            if (datastorePath == null) {
                Context applicationContext = FrameworkContext.getApplicationContext();
                // Without an initialized framework there is no files directory to place the
                // default database in.
                if (applicationContext == null) {
                    throw new IllegalStateException("You must initialize PSPDFKit before accessing datastore.");
                }

                File fileDir = applicationContext.getFilesDir();
                // Default location: the app's private files directory plus "pspdfkit_data.db".
                final String dataPath = new File(fileDir, "pspdfkit_data.db").getAbsolutePath();
                datastorePath = dataPath;

                new StringBuilder("Datastore located at ").append(datastorePath);
            }

            instance = new DocumentDataStore(datastorePath);
        }
        return instance;
    }

    /**
     * Sets a custom path for the backing database.
     */
    public static void setDatastorePath(@NonNull String path) {
        datastorePath = path;
    }

    private DocumentDataStore(@NonNull String datastorePath) {
        // Kept so getInstance can detect a changed datastorePath.
        currentPath = datastorePath;
        nativeDataStore = NativeDocumentDataStore.create(datastorePath);
    }

    /**
     * @return Returns a reference to an entry for the given document.
     */
    public DocumentData getDataForDocument(@NonNull PSPDFDocument document) {
        return getDataForDocument(document.getUid());
    }

    /**
     * @return Returns a reference to an entry for the given UID.
     */
    public DocumentData getDataForDocument(@NonNull String uid) {
        // Every call creates a new wrapper around the native entry for this uid.
        return new DocumentData(nativeDataStore, nativeDataStore.get(uid));
    }

    /**
     * Returns the time the datastore was last updated. This includes updates of all individual entries.
     *
     * @return The time stamp of the last update.
     */
    public long getLastUpdatedTimestamp() {
        return nativeDataStore.lastUpdated();
    }

    /**
     * Returns a list of all document uids in the datastore.
     *
     * @see DocumentUid
     */
    @NonNull
    public List<DocumentUid> getDocumentUids() {
        // Elements are cast to NativeDocumentDataUid as the loop reads them. Any other element
        // type would throw ClassCastException there.
        final List nativeUids = nativeDataStore.getUids();
        // Presized to the native count, since exactly one DocumentUid is added per native entry.
        ArrayList<DocumentUid> uids = new ArrayList<>(nativeUids.size());

        for (NativeDocumentDataUid nativeUid : (List<NativeDocumentDataUid>) nativeUids) {
            uids.add(new DocumentUid(nativeUid.getDocumentUid(), nativeUid.getLastAccessed(), nativeUid.getLastUpdated()));
        }
        return uids;
    }

    /**
     * Reduces the size of the datastore, limiting the number of entries and the number of days since their last access.
     *
     * @param maxEntries The maximum number of entries.
     * @param maxAge     The maximum number of days since the last access.
     */
    public void prune(int maxEntries, int maxAge) {
        nativeDataStore.prune(maxEntries, maxAge);
    }

    /**
     * Copies the current datastore to the given destination. This backup file can then be loaded by a new instance of the datastore.
     */
    public void copyToFile(@NonNull String destination) {
        // Get rid of prior data.
        final File targetFile = new File(destination);
        // An existing file at the destination is removed first, so the copy does not land on top
        // of prior data.
        if (targetFile.exists()) {
            targetFile.delete();
        }

        this.nativeDataStore.copyToFile(destination);
    }

    /**
     * Copies the current datastore to the given data provider. This backup file can then be loaded by a new instance of the datastore.
     *
     * @param destinationProvider Data provider to which the data should be written.
     */
    public void copyToDataProvider(@NonNull WritableDataProvider destinationProvider) {
        // The sink is opened with the new-file option, so the provider receives a fresh file
        // rather than an append.
        this.nativeDataStore.copyToSink(new WritableDataProviderAdapter(destinationProvider).createDataSink(NativeDataSinkOption.DATA_SINK_OPTION_NEW_FILE));
    }

    /**
     * Immutable snapshot of one entry's uid and its access and update times at the moment
     * getDocumentUids ran.
     */
    public static final class DocumentUid {

        /**
         * UID of the document entry.
         */
        @NonNull
        public final String documentUid;

        /**
         * The time the document was last accessed.
         */
        public final long   lastAccessed;

        /**
         * The time the document was last modified.
         */
        public final long   lastUpdated;

        public DocumentUid(@NonNull String documentUid, long lastAccessed, long lastUpdated) {
            this.documentUid = documentUid;
            this.lastAccessed = lastAccessed;
            this.lastUpdated = lastUpdated;
        }
    }

    public String getCurrentDatastorePath() {
        return currentPath;
    }
}
