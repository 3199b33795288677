package folders;

import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.db.FolderModel;

import app.envelope.AppLog;

/**
 * Reads the folder of a search type that the local database keeps for a user (the documents
 * lists show it before the server answers).
 */
public final class FolderRepository {
    private static final String TAG = "FolderRepository";

    private FolderRepository() {
    }

    /**
     * @return the stored folder of that search type, or null when none is stored (or the user has
     * no open database)
     */
    public static Folder loadFolder(Folder.SearchType searchType, User user) {
        if (searchType == null) {
            return null;
        }
        try {
            FolderModel model = FolderModel.lookup(searchType.name(), UserDB.INSTANCE.getDBSession(user));
            return model != null ? model.getFolder() : null;
        } catch (DataProviderException e) {
            AppLog.logError(TAG, "no database for the folder: " + e.getMessage());
            return null;
        }
    }
}
