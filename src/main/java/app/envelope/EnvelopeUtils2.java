/*
 * Compares an original and an edited envelope and builds the correction summary, prepares
 * envelopes for sync, and reads or saves them in the per-user database. It also decides whether an
 * envelope can be signed offline, and why not, and maps download status codes to an icon.
 * buildCorrectStatus combines the list, tab, email and custom-field comparisons into one
 * EnvelopeCorrectStatus, and hasNoChanges reads its flags. The sync helpers change status fields
 * and then call saveEnvelope, which logs and swallows database errors. As a result, a Completable
 * or Single built here can finish successfully even when the write failed. Rx 1 types wrap
 * database access, except lockEnvelope, which returns an RxJava 2 Completable.
 */
package app.envelope;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.SoftOfflineRequestAttemptedException;
import com.dalvoza.dataaccess.TimeoutException;
import com.dalvoza.db.DaoSession;
import com.dalvoza.db.EnvelopeModel;
import com.dalvoza.db.FolderModel;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.R;
import com.dalvoza.restapi.RESTException;

import app.prefs2.SharedPrefsFactory;
import app.util.CustomFields;
import rx.Completable;
import rx.CompletableSubscriber;
import rx.Single;
import rx.SingleSubscriber;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EnvelopeUtils2 {

    /**
     * Each constant's lowercased name is one reason token that buildOfflineReasons joins with
     * semicolons, so renaming a constant changes the text it produces.
     */
    private enum OfflineSignReason {
        CFR_PART_11,
        MOBILE_SIGNING_DISABLED,
        OTHER,
        SBS,
        STAMPS,
        SUPP_DOCS,
        UNSUPPORTED_PAYMENT_METHOD,
        UNSUPPORTED_PAYMENT_FEATURE,
        ENOTARY,
        NEEDS_WITNESS,
        IDENTITY_VERIFICATION_ENABLED
    }

    /**
     * Log tag passed to every AppLog call in the class except reportNullEnvelope, which builds its
     * own tag in a local variable.
     */
    private static final String tag = "p";

    /**
     * Returns true when no signer is in process and there are carbon copy, certified delivery
     * or editor recipients, or other recipients that are not in process.
     */
    public static boolean hasNoActiveSigners(Envelope envelope) {
        // Three flags filled in one pass. A recipient whose type is Signer or InPersonSigner and
        // who is in process sets the first. CarbonCopy, CertifiedDelivery and Editor set the
        // second whatever their state. Any other recipient sets the third only when not in
        // process, and that includes a signer that is not in process. An empty recipient list
        // leaves all three false and returns false.
        boolean hasActiveRecipients = false;
        boolean otherPending = false;
        boolean hasPendingOther = false;
        for (Recipient recipient : envelope.getRecipients()) {
            if ((recipient.getType() == Recipient.Type.InPersonSigner ||
                    recipient.getType() == Recipient.Type
                            .Signer) && recipient.isInProcess() ) {
                hasActiveRecipients = true;
            } else if (recipient.getType() == Recipient.Type.CarbonCopy || recipient.getType() ==
                    Recipient.Type.CertifiedDelivery || recipient.getType() == Recipient.Type
                            .Editor) {
                otherPending = true;
            } else if(!recipient.isInProcess()){
                hasPendingOther = true;
            }
        }

        return !hasActiveRecipients && (otherPending || hasPendingOther);
    }

    public static boolean customFieldsChanged(Envelope envelope, Envelope newEnvelope) {
        // Only the custom field lists are read, and they are compared with List.equals.
        List<?> customFieldsListDB = envelope.getCustomFields();
        List<?> customFieldsList = newEnvelope.getCustomFields();

        // Both null counts as unchanged. If only the first list is null, the result is false. If
        // only the second is null, the result is true, because equals on a non-null list returns
        // false for null.
        if (customFieldsListDB == null && customFieldsList == null) {
            return false;
        }

        return customFieldsListDB != null && !customFieldsListDB.equals(customFieldsList);
    }

    public static boolean recipientsChanged(Envelope envelope, Envelope newEnvelope) {
        // Same null handling as customFieldsChanged, applied to the recipient lists and compared
        // with List.equals.
        List<?> recipientsDB = envelope.getRecipients();
        List<?> recipients = newEnvelope.getRecipients();

        if (recipientsDB == null && recipients == null) {
            return false;
        }

        return recipientsDB != null && !recipientsDB.equals(recipients);
    }

    public static boolean recipientListsChanged(Envelope originalEnvelope, Envelope envelopeUpdated) {
        // Both lists must be non-null, since size() is called on them directly.
        List<? extends Recipient> recipientsDB = originalEnvelope.getRecipients();
        List<? extends Recipient> recipients = envelopeUpdated.getRecipients();

        // A different recipient count is enough to report a change, and two empty lists report
        // none.
        if (recipientsDB.size() != recipients.size()) {
            return true;
        } else {
            // Each updated recipient must find some original recipient that is equal and has
            // unchanged tabs. The match is not one-to-one. Updated [A, A] against original [A, B]
            // gives false, because each A finds the original A. Updated [A, B] against original
            // [A, A] gives true, because B finds no match.
            for (Recipient fromTheServer : recipients) {
                boolean changed = true;
                for (Recipient fromTheDB : recipientsDB) {
                    changed = !fromTheServer.equals(fromTheDB) || recipientTabsChanged(fromTheDB,
                            fromTheServer);
                    if (!changed) {
                        changed = false;
                        break;
                    }
                }
                if (changed)
                    return true;
            }
            return false;
        }
    }

    /**
     * Same search as recipientListsChanged, applied to tabs: equal counts are required, and every
     * tab of 'to' must have some tab of 'from' that satisfies isEquals. Both tab lists must be
     * non-null.
     */
    public static boolean recipientTabsChanged(Recipient from, Recipient to) {
        List<? extends Tab> fromTabList = from.getTabs();
        List<? extends Tab> toTabList = to.getTabs();
        if (fromTabList.size() != toTabList.size()) {
            return true;
        } else {
            for (Tab toTab : toTabList) {
                boolean changed = true;
                for (Tab fromTab : fromTabList) {
                    changed = !toTab.isEquals(fromTab);
                    if (!changed) {
                        changed = false;
                        break;
                    }
                }
                if (changed)
                    return true;
            }
            return false;
        }
    }


    public static boolean isOfflineCompleted(Recipient recipient) {
        // Completed alone is not enough. The delivery method must also equal "offline", ignoring
        // case, so "OFFLINE" counts and a null method does not.
        return recipient != null && recipient.getStatus() == Recipient.Status.COMPLETED && recipient
                .getDeliveryMethod() != null && recipient.getDeliveryMethod().equalsIgnoreCase
                ("offline");
    }

    public static boolean emailContentChanged(Envelope envelope, Envelope newEnvelope) {
        boolean emailSubjChanged = false;
        // When both subjects are empty, meaning null or "", they count as the same. A null subject
        // against "" therefore gives no change, while TextUtils.equals alone would report one.
        if(!(TextUtils.isEmpty(envelope.getSubject())
                && TextUtils.isEmpty(newEnvelope.getSubject()))) {
            emailSubjChanged = !TextUtils.equals(envelope.getSubject(),
                    newEnvelope.getSubject());
        }

        boolean emailBodyChanged = false;
        // The email blurb uses the same rule, so null versus "" is not a change.
        if(!(TextUtils.isEmpty(envelope.getEmailBlurb()) &&
                TextUtils.isEmpty(newEnvelope.getEmailBlurb()))) {
            emailBodyChanged = !TextUtils.equals(envelope.getEmailBlurb(),
                    newEnvelope.getEmailBlurb());
        }

        return emailSubjChanged || emailBodyChanged;
    }


    public static boolean tabsChanged(Envelope envelope, Envelope newEnvelope) {
        // Both document lists must be non-null. Documents are paired by ID, and documents that
        // appear in only one list are not looked at here.
        List<? extends Document> dbDocs = envelope.getDocuments();
        List<? extends Document> newDocs = newEnvelope.getDocuments();

        for (Document dbDoc : dbDocs) {
            for (Document newDoc : newDocs) {
                if (dbDoc.getID() == newDoc.getID()) {
                    // A break leaves only the inner loop, so scanning goes on with the next
                    // document of the first envelope.
                    if(dbDoc.getTabs() == null && newDoc.getTabs() == null) {
                        break;
                    }

                    // A null tab list against a non-empty one is a change. A null list against an
                    // empty one is not reported by these two checks.
                    if(dbDoc.getTabs() == null &&
                            newDoc.getTabs() != null && !newDoc.getTabs().isEmpty()) {
                        return true;
                    }
                    if(newDoc.getTabs() == null &&
                            dbDoc.getTabs() != null && !dbDoc.getTabs().isEmpty()) {
                        return true;
                    }
                    if(dbDoc.getTabs() != null &&
                            newDoc.getTabs() != null &&
                            dbDoc.getTabs().size() != newDoc.getTabs().size()) {
                        return true;
                    }
                    // This is reached when exactly one side is null and the other is empty, and
                    // that pairing is treated as unchanged.
                    if(dbDoc.getTabs() == null || newDoc.getTabs() == null) {
                        break;
                    }
                    // Every tab of one document is compared with every tab of the other. The first
                    // pair that fails isEquals or has a different document id returns true.
                    for (Tab dbDocTab : dbDoc.getTabs()) {
                        for (Tab newDocTab : newDoc.getTabs()) {
                            if (!dbDocTab.isEquals(newDocTab)) {
                                return true;
                            }

                            if(dbDocTab.getDocumentId() != newDocTab.getDocumentId()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean documentsChanged(Envelope envelope, Envelope newEnvelope) {
        // The envelope's documents are read but the result is discarded. The method returns false
        // for any input, including null.
        if (envelope != null) {
            envelope.getDocuments();
        }

        // document changes are not detected here
        return false;
    }

    public static boolean validateRecipientsUnique(Context context,
                                                   Envelope envelope,
                                                   boolean managingToOfflineSign) {
        // Keys seen so far. A repeated key stops the scan at the first duplicate.
        Set<String> keys = new HashSet<>();
        for (Recipient recipient : envelope.getRecipients()) {
            // When managing to offline sign, the route is null and string concatenation turns it
            // into "null". Every key then gets the same prefix, and only email plus name decide
            // whether recipients are unique.
            String route =
                    managingToOfflineSign ? null : String.valueOf(recipient
                            .getRoutingOrder());
            String key = route + recipient.getEmail()
                    .toLowerCase() + recipient.getName().toLowerCase();

            if (keys.contains(key)) {
                // The message depends on the mode: same person with different routing orders when
                // offline, or a routing order uniqueness error otherwise.
                int error = managingToOfflineSign
                        ? R.string.Offline_Different_Routing_Order_Same_Recipient_Error
                        : R.string.Templates_ErrorRecipientsRoutingOrderUnique;
                // The application context is used for the toast, so the caller's context object is
                // not held by it.
                Toast.makeText(context.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                keys.add(key);
            }
        }

        return true;
    }

    public static void discardDocuments(User user, Envelope envelope) {
        // Stored documents are deleted first, then the envelope's own document data, and then the
        // list is reset to empty. If any step throws, the later steps are skipped and the error is
        // only logged at debug level.
        try {
            EnvelopeModel.deleteDocs(envelope, UserDB.INSTANCE.getDBSession(user));
            envelope.deleteDocuments();
            envelope.deletePagedDocuments();
            envelope.setDocuments(new ArrayList<Document>());
        } catch (Exception ex) {
            AppLog.logDebug(tag, "Error discarding the envelope: " + ex);
        }
    }

    public static void deleteEnvelope(DaoSession session, Envelope envelope) {
        // Same order as discardDocuments, except that the whole envelope row is deleted through
        // the session the caller supplies and the documents list is not reset.
        try {
            EnvelopeModel.delete(envelope, session);
            envelope.deleteDocuments();
            envelope.deletePagedDocuments();
        } catch (Exception ex) {
            AppLog.logDebug(tag, "Error discarding the envelope: " + ex);
        }
    }

    public static void removeFromFolders(ParcelUuid envId, User user, String details) {
        try {
            // Remove envelope from all folders in db
            for (Folder.SearchType type : Folder.SearchType.values()) {
                FolderModel folderModel = FolderModel.lookup(
                        type.name(), UserDB.INSTANCE.getDBSession(user));
                // With a null envId the folders are still looked up, but nothing is removed.
                if (folderModel != null && envId != null) {
                    folderModel.getFolder().removeItems(Collections.singletonList(envId.getUuid()));
                }
            }
        } catch (DataProviderException dataProviderException) {
            // Only DataProviderException is caught here, and it is logged twice: once with code
            // 101 plus the caller's details, and once with the envelope id.
            AppLog.logErrorAtThrowable(101, tag,
                    "Failed to delete envelope from folder in envelope cache; " + details, dataProviderException);
            AppLog.logErrorThrowable(tag,
                    "Failed to delete envelope " + envId
                            + " from folder.", dataProviderException);
        }
    }

    public static void resetSyncState(User user, Envelope envelope) {
        try {
            // Documents are discarded before the status fields are reset, so the saved envelope no
            // longer carries local documents.
            discardDocuments(user, envelope);

            // clear the signed offline flag on all recipients
            if(!ListUtils.isNullOrEmpty(envelope.getRecipients())) {
                for(Recipient recipient : envelope.getRecipients()) {
                    recipient.setSignedOffline(false);
                }
            }

            // Sync status, download status and retry count all go back to 0, and the envelope is
            // then written through saveEnvelope.
            envelope.setSyncStatus(0);
            envelope.setDownloadStatus(0);
            envelope.setSyncRetryCount(0);

            saveEnvelope(user, envelope);
        } catch (Exception ex) {
            AppLog.logErrorThrowable(tag, "error modifying envelope or updating the db", ex);
        }
    }

    public static void markForSync(User user, Envelope envelope) {
        try {
            // Sync status is set to 1, the template definition is cleared and a fresh random
            // transaction id is attached before saving. Calling this twice gives two different
            // transaction ids.
            envelope.setSyncStatus(1);
            envelope.setEnvelopeTemplateDefinition(null);
            envelope.setTransactionId(UUID.randomUUID().toString());
            saveEnvelope(user, envelope);
        } catch (Exception ex) {
            AppLog.logErrorThrowable(tag, "error modifying envelope or updating the db", ex);
        }
    }

    public static void saveEnvelope(User user, Envelope envelope) {
        // Any exception is logged and swallowed, so callers cannot tell whether the insert
        // happened.
        try {
            EnvelopeModel.createAndInsert(
                    envelope, UserDB.INSTANCE.getDBSession(user), true);
        } catch (Exception ex) {
            AppLog.logError(tag, "error modifying envelope or updating the db: " + ex);
        }
    }

    public static Completable prepareForSync(final User user, final Envelope envelope) {
        // Same as prepareEnvelopeForSync with force false, so offline-signed recipients are
        // reverted only when the sync status is 3.
        return prepareEnvelopeForSync(user, envelope, false);
    }

    public static Completable prepareEnvelopeForSync(final User user, final Envelope envelope, final boolean force) {
        // This runs when the method is called, not on subscribe. Documents are already discarded
        // even if the returned Completable is never subscribed.
        discardDocuments(user, envelope);
        return Completable.create(new Completable.OnSubscribe() {
            @Override
            public void call(CompletableSubscriber s) {

                // The sync status must be non-null here, because comparing it with 3 unboxes the
                // Integer.
                if((envelope.getSyncStatus() == 3) || force) {

                    if (!ListUtils.isNullOrEmpty(envelope.getRecipients())) {
                        for (Recipient recipient : envelope.getRecipients()) {
                            // A recipient who signed offline and is COMPLETED goes back to SENT.
                            // The offline flag is cleared whatever the recipient's status.
                            if (recipient.hasSignedOffline()) {
                                if (recipient.getStatus() == Recipient.Status.COMPLETED) {
                                    recipient.setStatus(Recipient.Status.SENT);
                                }
                                recipient.setSignedOffline(false);
                            }
                        }
                    }

                }

                // Both statuses are reset and the envelope is saved on every subscribe. Because
                // saveEnvelope swallows errors, the Completable always completes.
                envelope.setDownloadStatus(0);
                envelope.setSyncStatus(0);
                saveEnvelope(user, envelope);

                s.onCompleted();
            }
        });
    }


    public static void setDownloadStatusIcon(final Context context, Envelope envelope,
                                              ImageView downloadStatusIv) {
        // A missing view is logged and ignored, so list rows without the icon can call this.
        if (downloadStatusIv == null) {
            AppLog.logError(tag, "setDownloadStatusIcon -> downloadStatusIv ImageView is null, returning...");
            return;
        }

        try {
            Integer downloadStatus = envelope.getDownloadStatus();
            if (downloadStatus != null) {
                // A null status changes nothing on the view. Codes that are not listed below hide
                // the icon.
                switch (downloadStatus) {
                    case 100:
                        // A downloaded envelope shows the icon only while not COMPLETED. For a
                        // completed one, the view is left as it was.
                        if (envelope.getStatus() != Envelope.Status.COMPLETED) {
                            showStatusIcon(loadDrawable(context,
                                            R.drawable.ic_document_downloaded),
                                    downloadStatusIv);
                        }
                        break;

                    case 101:
                    case 102:
                    case 105:
                        // downloading
                        showStatusIcon(loadDrawable(context,
                                        R.drawable.ic_document_downloading),
                                downloadStatusIv);
                        break;

                    case 103:
                    case 104:
                    case 106:
                        // download error
                        showStatusIcon(loadDrawable(context,
                                        R.drawable.ic_document_download_error),
                                downloadStatusIv);
                        break;

                    default:
                        hideDownloadTag(downloadStatusIv);
                }
            }
        } catch (Exception ex) {
            // Any failure while choosing the icon, including a failed drawable load, falls back to
            // the error icon.
            AppLog.logErrorThrowable(tag, "error setting download status for the envelope: " + envelope.getID(), ex);
            // set the error flag
            showStatusIcon(loadDrawable(context, R.drawable.ic_document_download_error),
                    downloadStatusIv);
        }
    }

    private static void showStatusIcon(Drawable drawableId, ImageView downloadStatusIv ) {
        if(downloadStatusIv == null) {
            return;
        }

        // The view is made visible before the drawable is set. A null drawable from loadDrawable
        // leaves a visible, empty view.
        downloadStatusIv.setVisibility(View.VISIBLE);
        downloadStatusIv.setImageDrawable(drawableId);
    }

    public static void hideDownloadTag( ImageView downloadStatusIv ) {
        if(downloadStatusIv == null) {
            AppLog.logError(tag, "hideDownloadTag -> downloadStatusIv ImageView is null, returning...");
            return;
        }

        // The drawable is cleared and the view set to GONE, so it takes no layout space.
        downloadStatusIv.setImageDrawable(null);
        downloadStatusIv.setVisibility(View.GONE);
    }

    public static boolean isDownloadInProgress(Envelope envelope) {
        // Only 101 and 102 count as in progress. Code 105 shows the downloading icon but is not
        // counted here.
        Integer status = downloadStatusOf(envelope);
        return status == 102 || status == 101;
    }

    public static boolean isDownloadComplete(Envelope envelope) {
        // downloadStatusOf maps null to 0, so the comparison never unboxes null.
        return downloadStatusOf(envelope) == 100;
    }

    public static boolean isAccessForbiddenError(Exception exception) {
        if (exception instanceof RESTException) {
            // All three conditions must hold: HTTP 403, the forbidden text in the message, and
            // UNKNOWN_ERROR. The error message must be non-null for contains to run.
            RESTException restException = (RESTException) exception;
            int httpStatus = restException.getHttpStatus();
            String errorMessage = restException.getErrorMessage();
            RESTException.ErrorCode errorCode = restException.getErrorCode();
            if (httpStatus == 403 && errorMessage.contains("Access to resources is forbidden")
                    && errorCode == RESTException.ErrorCode.UNKNOWN_ERROR) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserLacksPermissionsError(Exception exception) {
        if (exception instanceof RESTException) {
            // Only the error code is checked, not the HTTP status.
            RESTException.ErrorCode errorCode = ((RESTException) exception).getErrorCode();
            if (errorCode != null && errorCode == RESTException.ErrorCode.USER_LACKS_PERMISSIONS) {
                return true;
            }
        }
        return false;
    }

    /** A 403 forbidden answer or a user-lacks-permissions error. */
    public static boolean isPermissionError(Exception exception) {
        // True when either isAccessForbiddenError or isUserLacksPermissionsError is true.
        return isAccessForbiddenError(exception) || isUserLacksPermissionsError(exception);
    }

    public static boolean isPendingDownload(Envelope envelope) {
        // The null check is needed because comparing the Integer with 115 unboxes it.
        return envelope.getDownloadStatus() != null &&
                envelope.getDownloadStatus() == 115;
    }

    public static Integer downloadStatusOf(Envelope envelope) {
        // Nested ternary: a null envelope or a null status both give 0, so callers can compare the
        // result with int literals.
        return envelope != null ? envelope.getDownloadStatus() != null ? envelope.getDownloadStatus
                () : 0 : 0;
    }

    public static Integer modelDownloadStatus(EnvelopeModel model) {
        // Same null-to-0 rule as downloadStatusOf, applied to the database model.
        return model != null ? model.getDownloadStatus() != null ? model.getDownloadStatus() :
                0 : 0;
    }

    public static Integer syncStatusOf(Envelope envelope) {
        // Same null-to-0 rule, applied to the envelope's sync status.
        return envelope != null ? envelope.getSyncStatus() != null ? envelope.getSyncStatus()
                : 0 : 0;
    }

    /**
     * The home screen's recent list leaves out envelopes the user has deleted; a null envelope
     * has nothing to show either.
     */
    public static boolean isExcludedFromRecent(Envelope envelope) {
        // Null is checked first, so getStatus is never called on a null envelope.
        return envelope == null || envelope.getStatus() == Envelope.Status.DELETED;
    }

    public static Integer modelSyncStatus(EnvelopeModel model) {
        // Same null-to-0 rule, applied to the model's sync status.
        return model != null ? model.getSyncStatus() != null ? model.getSyncStatus() :
                0 : 0;
    }

    private static Drawable loadDrawable(Context context, int resId) {
        // Without a context the result is null, and showStatusIcon will then set a null drawable.
        if (context != null) {
            Drawable icon = ContextCompat.getDrawable(context, resId);
            // The drawable's callback is cleared before it is handed to an ImageView.
            icon.setCallback(null);
            return icon;
        }

        return null;
    }

    public static EnvelopeCorrectStatus buildCorrectStatus(Envelope envelopeToBe, Envelope envelopeOriginal) {
        // The first argument is passed as the stored side and the second as the new side to every
        // comparison. docModified is always false, because documentsChanged returns false.
        boolean docModified = documentsChanged(envelopeToBe, envelopeOriginal);
        boolean recipientsModified = recipientsChanged(envelopeToBe, envelopeOriginal);
        boolean rListsModified = recipientListsChanged(envelopeToBe, envelopeOriginal);
        boolean emailModified = emailContentChanged(envelopeToBe, envelopeOriginal);
        boolean responsiveDocModified = envelopeToBe.getDisableResponsiveDocument() != envelopeOriginal
                .getDisableResponsiveDocument();
        boolean tabsModified = tabsChanged(envelopeToBe, envelopeOriginal);
        boolean customFieldModified = customFieldsChanged(envelopeToBe, envelopeOriginal);
        EnvelopeCorrectStatus envelopeCorrectStatus =
                new EnvelopeCorrectStatus(docModified, recipientsModified,
                        rListsModified, emailModified, responsiveDocModified,
                        tabsModified, customFieldModified);
        // The rotation flag is carried over from a correction status already stored on the
        // original envelope. Without one it stays at the constructor's value.
        if (envelopeOriginal.getEnvelopeCorrectStatus() != null) {
            envelopeCorrectStatus.setDocRotationChanged
                    (envelopeOriginal.getEnvelopeCorrectStatus().isDocRotationChanged
                            ());
        }

        envelopeCorrectStatus.setDeleteDocumentList(documentsToDelete(envelopeToBe,
                envelopeOriginal));
        // A copy is taken so that later edits to the envelope's list do not change the stored
        // snapshot.
        envelopeCorrectStatus.setOriginalDocList(new ArrayList<>(envelopeToBe.getDocuments()));

        // This branch renumbers envelopeOriginal's documents in place from 1 and takes recipient
        // lists from envelopeToBe. The other branch compares the recipient lists and collects
        // tab-changed recipients only when no recipient changed.
        if (envelopeCorrectStatus.isDocumentsChanged() || envelopeCorrectStatus
                .isDocRotationChanged()) {
            renumberDocuments(envelopeOriginal);
            envelopeCorrectStatus.setRecipientListsWhenDocsAreModified(envelopeToBe);
        } else {
            envelopeCorrectStatus.setDifferentRecipientLists(envelopeToBe.getRecipients(),
                    envelopeOriginal);
            // only the tabs changed: collect the recipients whose tabs changed
            if (!envelopeCorrectStatus.isRecipientsChanged() && envelopeCorrectStatus
                    .isTagsChanged()) {
                envelopeCorrectStatus.setRecipientsListForChangedTabs(envelopeToBe,
                        envelopeOriginal);
            }
        }

        // For a SENT original, its custom fields are replaced by the merge with defaults and the
        // custom-field flag is forced true, whatever customFieldsChanged returned.
        if(envelopeOriginal.getStatus() == Envelope.Status.SENT) {
            envelopeOriginal.setCustomFields(CustomFields.mergeWithDefaults(envelopeOriginal.getCustomFields()));
            envelopeCorrectStatus.setHasCustomFieldsChanged(true);
        }

        // Updated fields come from the original argument after any merge, and original fields come
        // from envelopeToBe. Both are copies, so later edits to either envelope leave the status
        // unchanged.
        envelopeCorrectStatus.setUpdatedCustomFields(new ArrayList<>(envelopeOriginal.getCustomFields()));
        envelopeCorrectStatus.setOriginalCustomFields(new ArrayList<>(envelopeToBe.getCustomFields()));

        return envelopeCorrectStatus;
    }

    public static boolean hasNoChanges(Envelope updatedEnvelope, Envelope originalEnvelope) {
        // Building the status changes originalEnvelope: its documents may be renumbered and, when
        // SENT, its custom fields merged. Calling this check is therefore not free of side
        // effects.
        EnvelopeCorrectStatus envelopeCorrectStatus =
                EnvelopeUtils2.buildCorrectStatus(updatedEnvelope, originalEnvelope);

        // Every flag must be false. A single change, including prefilled tabs, makes the result
        // false.
        return !envelopeCorrectStatus.isDocumentsChanged()
                && !envelopeCorrectStatus.isDocRotationChanged()
                && !envelopeCorrectStatus.isRecipientsChanged()
                && !envelopeCorrectStatus.isTagsChanged()
                && !envelopeCorrectStatus.isEmailChanged()
                && !envelopeCorrectStatus.isResponsiveDocumentChanged()
                && !envelopeCorrectStatus.hasPrefilledTabsChanged()
                && !envelopeCorrectStatus.hasCustomFieldsChanged();
    }

    public static Recipient buildSelfRecipient(User user, Envelope envelope) {
        // The current user is added as a first-routed Signer with auto navigation.
        TempRecipient selfRecipient = new TempRecipient();
        selfRecipient.setType(Recipient.Type.Signer);
        selfRecipient.setRoutingOrder(1);
        selfRecipient.setEmail(user.getEmail());
        selfRecipient.setName(user.getUserName());
        selfRecipient.setAutoNavigation(true);
        // The user id must be non-null, since toString is called on it.
        selfRecipient.setUserId(user.getUserID().toString());
        // The id is the current recipient count plus one. With two recipients, the new id is "3".
        // The recipient is not added to the envelope here.
        selfRecipient.setRecipientId(Integer.toString(envelope
                .getRecipients().size() + 1));

        return selfRecipient;
    }

    public static boolean isOfflineSigningEnabled() {
        // Reads a single flag from the offline signing preferences store of the application
        // instance.
        return SharedPrefsFactory.offlineSigningStore(DSApplication.getInstance()).isOfflineSigningEnabled();
    }

    public static boolean isOfflineAppReady() {
        // Both the enabled flag and the checked flag must be set. Enabled alone gives false.
        return SharedPrefsFactory.offlineSigningStore(DSApplication.getInstance()).isOfflineSigningEnabled() &&
                SharedPrefsFactory.offlineSigningStore(DSApplication.getInstance()).isOfflineSigningChecked();
    }

    public static boolean canSignOffline(Envelope envelope) {
        // Checks at envelope level come first: no unsupported tabs, app signing allowed and no TSP
        // provider. If any fails, the recipient loop below does not run.
        boolean can = !envelope.hasUnsupportedTabs() && envelope.canSignWithApp() &&
                (envelope.getTspProvider() == null);

        // The loop stops at the first recipient whose type is not Signer, InPersonSigner or
        // CarbonCopy. With no recipients, the envelope-level result stands.
        for (int j = 0; j < envelope.getRecipients().size() && can; j++) {
            Recipient recipient = envelope.getRecipients().get(j);

            can = recipient.getType() == Recipient.Type.Signer || recipient.getType() == Recipient
                    .Type.InPersonSigner || recipient.getType() == Recipient.Type
                    .CarbonCopy;
        }

        return can;
    }


    public static String buildOfflineReasons(Envelope envelope, Recipient recipient, boolean
            isAsyncOperation) {
        StringBuilder errorMessageBuilder = new StringBuilder();

        // Reasons are added in a fixed order, each followed by ";". For example, an async
        // operation on a 21 CFR Part 11 envelope with no recipient gives
        // "supp_docs;cfr_part_11;other", and the last semicolon is removed at the end.
        if (isAsyncOperation) {
            errorMessageBuilder.append(OfflineSignReason.SUPP_DOCS.toString().toLowerCase());
            errorMessageBuilder.append(";");
        }

        if (!envelope.getSignerCanSignOnMobile()) {
            errorMessageBuilder.append(OfflineSignReason.MOBILE_SIGNING_DISABLED.toString()
                    .toLowerCase());
            errorMessageBuilder.append(";");
        }

        if (envelope.getIs21CFRPart11()) {
            errorMessageBuilder.append(OfflineSignReason.CFR_PART_11.toString().toLowerCase());
            errorMessageBuilder.append(";");
        }

        // A null recipient adds only "other". None of the checks that need a recipient run.
        if (recipient == null) {
            errorMessageBuilder.append(OfflineSignReason.OTHER.toString().toLowerCase());
            errorMessageBuilder.append(";");
        } else {

            if (recipient.signerNeedsWitness(envelope.getRecipients())) {
                errorMessageBuilder.append(OfflineSignReason.NEEDS_WITNESS.toString()
                        .toLowerCase());
                errorMessageBuilder.append(";");
            }

            if (recipient.hasIdentityVerificationEnabled()) {
                errorMessageBuilder.append(OfflineSignReason.IDENTITY_VERIFICATION_ENABLED.toString()
                        .toLowerCase());
                errorMessageBuilder.append(";");
            }

            // Editor, Intermediary, Agent and Witnesses add the lowercased string form of their
            // type, and at most one of these applies.
            if (recipient.getType() == Recipient.Type.Editor) {
                errorMessageBuilder.append(recipient.getType().toString().toLowerCase());
                errorMessageBuilder.append(";");
            } else if (recipient.getType() == Recipient.Type.Intermediary) {
                errorMessageBuilder.append(recipient.getType().toString().toLowerCase());
                errorMessageBuilder.append(";");
            } else if (recipient.getType() == Recipient.Type.Agent) {
                errorMessageBuilder.append(recipient.getType().toString().toLowerCase());
                errorMessageBuilder.append(";");
            } else if (recipient.getType() == Recipient.Type.Witnesses) {
                errorMessageBuilder.append(recipient.getType().toString().toLowerCase());
                errorMessageBuilder.append(";");
            }

            if (recipient.getNotaryHost() != null) {
                errorMessageBuilder.append(OfflineSignReason.ENOTARY.toString().toLowerCase());
                errorMessageBuilder.append(";");
            }

            if (recipient.isSBSSigner()) {
                errorMessageBuilder.append(OfflineSignReason.SBS.toString().toLowerCase());
                errorMessageBuilder.append(";");
            }

            if (recipient.hasStampTag()) {
                errorMessageBuilder.append(OfflineSignReason.STAMPS.toString().toLowerCase());
                errorMessageBuilder.append(";");
            }

            // One token is added per payment. Two payments without payable methods give
            // "unsupported_payment_method;unsupported_payment_method". A payment that has payable
            // methods adds a token only when its option is unsupported.
            if (!ListUtils.isNullOrEmpty(recipient.getPayments())) {
                for (Payment payment : recipient.getPayments()) {
                    if (!payment.hasPayablePaymentMethods()) {
                        errorMessageBuilder.append(OfflineSignReason.UNSUPPORTED_PAYMENT_METHOD.toString().toLowerCase());
                        errorMessageBuilder.append(";");
                    } else if (!payment.isPaymentOptionSupported()) {
                        errorMessageBuilder.append(OfflineSignReason.UNSUPPORTED_PAYMENT_FEATURE.toString().toLowerCase());
                        errorMessageBuilder.append(";");
                    }
                }
            }
        }

        String offlineReason = errorMessageBuilder.toString();
        // No reason found yields "other". Otherwise the trailing ";" is cut off by taking
        // everything except the last character.
        if (TextUtils.isEmpty(offlineReason))
            return OfflineSignReason.OTHER.toString().toLowerCase();
        else
            return errorMessageBuilder.toString().substring(0, errorMessageBuilder.toString()
                    .length() - 1);
    }

    public static boolean isRoutingOutOfOrder(Envelope envelope, List<Recipient> recipients, Recipient recipient) {
        // The download must be complete and the recipient non-null. Only then is the first
        // recipient of the list read, so the list must be non-empty in that case. Example: first
        // routing order 3 against the recipient's 2 gives true.
        return isDownloadComplete(envelope) && recipient != null && recipients
                .get(0).getRoutingOrder() > recipient.getRoutingOrder();
    }

    /**
     * Whether the recipient's routing order has come: no recipient of the envelope's current
     * section routes before it. A recipient who has just signed stays in turn after the current
     * section moves on to a later routing order. False for a null recipient.
     */
    public static boolean isRecipientsTurn(Envelope envelope, List<Recipient> currentSection, Recipient recipient) {
        // An empty current section returns true. Any current recipient with a lower routing order
        // makes it false. Example: the section holds order 2, so a recipient with order 3 is not
        // yet in turn, and one with order 2 or 1 is.
        if (recipient == null)
            return false;

        for (Recipient current : currentSection) {
            if (current.getRoutingOrder() < recipient.getRoutingOrder())
                return false;
        }
        return true;
    }

    public static boolean isUniqueRoutingOrder(Envelope envelope, List<Recipient> signers, Recipient signer) {
        if (signer == null)
            return false;

        // An incomplete download returns false before the list is read.
        boolean unique = isDownloadComplete(envelope);
        if (!unique)
            return false;

        unique = true;
        // Any recipient in the list with the same routing order makes it non-unique. A list that
        // contains signer itself matches its own order and gives false.
        for (Recipient otherRecipient : signers) {
            if (otherRecipient.getRoutingOrder() == signer.getRoutingOrder()) {
                unique = false;
                break;
            }
        }

        return unique;
    }

    public static Single<Envelope> saveIfExists(final User user, final Envelope envelopeToSave) {
        return Single.create(
                new Single.OnSubscribe<Envelope>() {
                    @Override
                    public void call(SingleSubscriber<? super Envelope> subscriber) {

                        try {
                            // A missing envelope or id is reported through onError, not thrown.
                            if (envelopeToSave != null && envelopeToSave.getID() != null) {
                                EnvelopeModel envelopeFromDb = EnvelopeModel
                                        .lookup(envelopeToSave.getID(),
                                                UserDB.INSTANCE.getDBSession(user));

                                // The envelope is saved only when a row with its id already
                                // exists, so this never creates a new one. Because saveEnvelope
                                // swallows errors, onSuccess can follow a failed write.
                                if (envelopeFromDb != null) {
                                    saveEnvelope(user, envelopeToSave);
                                    subscriber.onSuccess(envelopeToSave);
                                } else {
                                    Exception error = new Exception("envelopeFromDb is null for id: "
                                            + envelopeToSave.getID());
                                    subscriber.onError(error);
                                }
                            } else {
                                Exception error = new Exception("envelope or id is null");
                                subscriber.onError(error);
                            }

                        } catch (Exception e) {
                            subscriber.onError(e);
                        }

                    }
                });
    }

    public static Single<Envelope> loadEnvelopeSingle(final User user, final ParcelUuid uuid) {
        return Single.create(
                new Single.OnSubscribe<Envelope>() {
                    @Override
                    public void call(SingleSubscriber<? super Envelope> subscriber) {
                        try {
                            // loadEnvelope returns null for both "not found" and "read failed", so
                            // both cases reach onError with the same "not found" message.
                            Envelope envelope = loadEnvelope(user, uuid);
                            if (envelope != null) {
                                subscriber.onSuccess(envelope);
                            } else {
                                Exception error = new Exception("envelope not found for id: " + uuid);
                                subscriber.onError(error);
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
    }


    public static Envelope loadEnvelope(User user, ParcelUuid id) {
        try {
            // A null id throws here. The catch below logs it and returns null, like any database
            // failure.
            UUID uuid = id.getUuid();
            EnvelopeModel model = EnvelopeModel.lookup(uuid, UserDB.INSTANCE.getDBSession(user));
            // The model is turned back into an Envelope with the same user session. No row gives
            // null.
            return model != null ? EnvelopeModel.buildEnvelope(model, UserDB.INSTANCE.getDBSession(user)) : null;
        } catch (Exception e) {
            AppLog.logErrorThrowable(tag, "error reading envelope from db: " + id, e);
            return null;
        }
    }

    public static int indexOfEnvelope(List<Envelope> envelopes, UUID uuid) {
        // Linear search that returns the first position whose envelope id equals uuid. Null list,
        // null uuid or no match give -1. Null entries and entries without an id are skipped.
        if (envelopes != null && uuid != null) {
            for (int i = 0; i < envelopes.size(); i++) {
                Envelope envelope = envelopes.get(i);
                if (envelope != null && envelope.getID() != null && envelope.getID().equals(uuid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Counts the number of tabs of all recipients of the envelope.
     *
     * @param envelope the envelope whose recipients' tabs are counted
     * @return the number of tabs
     */
    public static int countTabs(Envelope envelope) {
        // A null recipient list gives 0, but each recipient's tab list must be non-null. Example:
        // recipients with 3 and 0 tabs give 3.
        int totalTabs = 0;
        List<? extends Recipient> recipients = envelope.getRecipients();
        if (recipients != null && envelope.getRecipients().size() > 0) {
            for (Recipient recipient : envelope.getRecipients()) {
                totalTabs += recipient.getTabs().size();
            }
        }
        return totalTabs;
    }

    /**
     * All signers have at least one tab field
     *
     * @return True if all signers have at least one tab field else false
     */
    public static boolean allSignersHaveTabs(Envelope envelope) {
        // Only Signer and InPersonSigner are checked, so an envelope with no signers gives true.
        // Each signer's tab list must be non-null.
        for (Recipient recipient : envelope.getRecipients()) {
            if ((recipient.getType() == Recipient.Type.InPersonSigner ||
                    recipient.getType() == Recipient.Type.Signer) &&
                    recipient.getTabs().isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public static boolean isTimeoutError(final Exception exception) {
        // Known timeout exception types match at once. Other exceptions fall back to matching
        // their message.
        if (exception instanceof TimeoutException || exception instanceof SocketTimeoutException ||
                exception instanceof SoftOfflineRequestAttemptedException) {
            return true;
        }

        String message = null;
        if (exception != null && exception.getMessage() != null) {
            // The message is trimmed and lowercased, so "Read Timed Out" becomes "read timed out".
            // A null exception or message gives false.
            message = exception.getMessage().trim().toLowerCase();
        }

        Pattern pattern = null;
        try {
            // The pattern is compiled on every call. It matches "time" followed by any mix of "d"
            // and whitespace and then "out", so "timed  out" also matches.
            pattern = Pattern.compile("time[d\\s]*out");
        } catch (PatternSyntaxException e) {
            AppLog.logErrorThrowable(tag, "error in pattern syntax", e);
        }

        return message != null && (message.contains("unable to communicate with server") ||
                message.contains("sockettimeoutexception") ||
                (pattern != null && pattern.matcher(message).find())); // contains timeout or timedout or timed out
    }

    // creates the envelope lock, or fetches the existing one if the envelope is already locked,
    // then caches the envelope
    public static io.reactivex.Completable lockEnvelope(final Envelope envelope, final User user) {
        // Completes when the callable returns. The returned envelope itself is not emitted.
        return io.reactivex.Completable.fromCallable(new Callable<Envelope>() {
                                              @Override public Envelope call() throws Exception {

                                                  EnvelopeLock envLock = null;
                                                  try {
                                                      envLock = ForkliftResults.getResult(
                                                              DataAccessFactory.getFactory()
                                                                      .envelopeLockManager(false)
                                                                      .createEnvelopeLock(envelope.getID(), user)).get();

                                                  } catch (DataProviderException ex) {
                                                      // Only the already-locked REST error triggers the
                                                      // fetch. Any other DataProviderException is
                                                      // swallowed, leaving envLock null, and a null lock
                                                      // is then stored and cached.
                                                      if (ex instanceof RESTException &&
                                                              ((RESTException) ex).getErrorCode() == RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_ALREADY_LOCKED) {

                                                          envLock = ForkliftResults.getResult(
                                                                  DataAccessFactory.getFactory()
                                                                          .envelopeLockManager(false)
                                                                          .getEnvelopeLock(envelope.getID(), user)).get();
                                                      }
                                                  }

                                                  // The lock is set on the envelope before caching, so
                                                  // both the cached envelope and the temp copy carry
                                                  // it. Exceptions other than DataProviderException
                                                  // skip this and surface through onError.
                                                  envelope.setEnvelopeLock(envLock);
                                                  DSApplication.getInstance().getEnvelopeCache().updateEnvelope(envelope);
                                                  DSApplication.getInstance().getEnvelopeCache().setTempEnvelope(new TempEnvelope
                                                          (envelope));
                                                  return envelope;
                                              }

                                          }
        );
    }

    public static void reportNullEnvelope(String comment, String message) {
        // This local tag shadows the class field. An empty comment gives the bare tag, and
        // otherwise the comment is appended after " : ".
        String tag = TextUtils.isEmpty(comment) ? "CRASHLYTICS_ENVELOPE_NULLABILITY_TAG" :
                "CRASHLYTICS_ENVELOPE_NULLABILITY_TAG : " + comment;
        // An empty message is replaced by a default, so both log calls always get text.
        message = TextUtils.isEmpty(message) ? "db envelope is null" : message;
        Exception e = new Exception(message);

        AppLog.logError(tag, message);
        // An exception is created only to carry the message to the verbose log with code 101. It
        // is never thrown.
        AppLog.logVerboseCore(101, tag, message, e, 1);
    }

    public static void sanitizeCustomFields(Envelope envelope) {
        // Uses the application's current user, not a user passed in by the caller.
        User user = DSApplication.getInstance().getCurrentUser();
        // Custom fields are replaced with the result of CustomFields.withoutAppName unless the
        // envelope is self-sign-before-send for that user.
        if(!envelope.isSelfSignBeforeSend(user)) {
            envelope.setCustomFields(CustomFields.withoutAppName(envelope.getCustomFields()));
        }
    }

    public static void renumberDocuments(Envelope envelopeUpdated) {
        // Orders start at 1 and follow list position, so three documents get 1, 2 and 3, whatever
        // their previous order.
        int i = 1;
        for(Document newDoc : envelopeUpdated.getDocuments()) {
            newDoc.setOrder(i);
            i++;
        }
    }

    private static List<Document> documentsToDelete(Envelope envelopeToBe, Envelope envelopeOriginal) {
        // Copies are made so that removeAll does not change the envelopes' own lists.
        List<Document> dbDocs = new ArrayList<Document>(envelopeToBe.getDocuments());
        List<Document> serverDocs = new ArrayList<Document>(envelopeOriginal.getDocuments());

        // No documents on the first envelope means nothing to delete. No documents on the second
        // means every document of the first is returned.
        if (ListUtils.isNullOrEmpty(dbDocs)) {
            return new ArrayList<Document>();
        } else if (ListUtils.isNullOrEmpty(serverDocs)) {
            return dbDocs;
        }
        // removeAll uses equals. Example: first [d1, d2, d3] and second [d2] give [d1, d3].
        dbDocs.removeAll(serverDocs);
        return dbDocs;
    }
}
