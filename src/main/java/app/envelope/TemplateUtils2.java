/*
 * Helpers for templates kept in the user's local database: loading one as an Envelope, deleting it
 * with its document files, testing an envelope's download status and showing an access-denied
 * dialog.
 */
package app.envelope;

import android.app.Activity;
import android.os.ParcelUuid;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSActivity;
import com.dalvoza.core.data.user.User;
import com.dalvoza.db.TemplateModel;
import com.dalvoza.ink.R;

public class TemplateUtils2 {

    public static final String TAG = "d0";

    /**
     * The database row is deleted before the document files, so if that delete throws, the files
     * stay in place; the exception goes to AppLog.logDebug, which as shown writes nothing.
     */
    public static void discardTemplate(Envelope envelope, User user) {

        try {
            TemplateModel.delete(envelope, UserDB.INSTANCE.getDBSession(user));
            envelope.deleteDocuments();
            envelope.deletePagedDocuments();
        } catch (Exception oops) {
            AppLog.logDebug(TAG, "Error discarding the template: " + oops.getMessage());
        }
    }

    /**
     * Returns null for a null user or id, for an id with no stored template, and when the lookup
     * or build throws; a thrown exception is passed to logErrorThrowable.
     */
    public static Envelope loadTemplateEnvelope(User user, ParcelUuid templateId) {
        if (user == null || templateId == null) {
            return null;
        }
        try {
            TemplateModel templateModel =
                    TemplateModel.lookup(templateId.getUuid(), UserDB.INSTANCE.getDBSession(user));
            if (templateModel != null) {
                return TemplateModel.buildEnvelope(
                        templateModel,
                        UserDB.INSTANCE.getDBSession(user));
            }
        } catch (Exception oops) {
            AppLog.logErrorThrowable(TAG, "error reading template from db: " + templateId, oops);
        }
        return null;
    }
    public static boolean isTemplateType(Envelope envelope) {
        return EnvelopeUtils2.downloadStatusOf(envelope) == 111;
    }

    /**
     * @param context     calling activity
     * @param isOfflineUX If isOfflineUX use the offline message
     */
    public static void showTemplateAccessDenied(Activity context, boolean isOfflineUX) {
        // Only a DSActivity can show the dialog; any other activity gets no dialog and no error.
        // The offline flag picks both the title and the message strings.
        if (context instanceof DSActivity) {
            ((DSActivity) context).showDialog(
                    "TemplateAccessDenied",
                    ((DSActivity) context).getString(
                            isOfflineUX ? R.string.Settings_template_access_denied_offline_title :
                                    R.string.Settings_template_access_denied_title),
                    ((DSActivity) context).getString(
                            isOfflineUX ? R.string.Settings_template_access_offline_denied :
                                    R.string.Settings_template_access_denied),
                    ((DSActivity) context).getString(R.string.Common_OK),
                    null, null, false);
        }
    }

}
