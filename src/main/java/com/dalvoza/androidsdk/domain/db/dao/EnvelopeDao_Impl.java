/*
 * Maps DbEnvelope objects to and from the SQLite `envelope` table through Room. It covers
 * insert-or-replace, update by envelopeId, delete by id, loading one envelope by id, and listing
 * the ids whose syncStatus is in a given set. The constructor builds three reusable statement
 * holders on one RoomDatabase. The three write methods run those statements inside a database
 * transaction. The two read methods bind their arguments at once but return RxJava Singles whose
 * Callable runs the query only when subscribed. Every non-string value passes through one shared
 * Converters instance, so the column order, the bind indexes and the DbEnvelope constructor order
 * must stay in step.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope;
import com.dalvoza.androidsdk.util.DownloadStatus;
import com.dalvoza.androidsdk.util.EnvelopeStatus;
import com.dalvoza.androidsdk.util.SyncStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements EnvelopeDao for one RoomDatabase. The class holds no per-call state beyond the pooled
 * statements, so one instance can serve every caller of that database. Each write method opens and
 * closes its own transaction, and each read builds a fresh query object per call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EnvelopeDao_Impl implements EnvelopeDao {
  // Database that compiles all three statement holders and supplies beginTransaction,
  // setTransactionSuccessful and endTransaction for the write paths. The read Callables also query
  // through it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement for a whole row. Under SQLite's REPLACE rule, a new row
  // that clashes with an existing one on a unique or primary-key constraint causes the old row to
  // be deleted first. Inserting twice with the same key therefore keeps only the second version
  // rather than failing.
  private final EntityInsertionAdapter<DbEnvelope> __insertionAdapterOfDbEnvelope;

  // Holds the UPDATE OR ABORT statement keyed on envelopeId. On a constraint clash SQLite aborts
  // the statement and leaves the row unchanged, unlike the replace behaviour of the insert path.
  private final EntityDeletionOrUpdateAdapter<DbEnvelope> __updateAdapterOfDbEnvelope;

  // Delete-by-id statement shared across calls. deleteEnvelope acquires it, binds the id and
  // releases it again, so the compiled statement is reused instead of being prepared on every
  // delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelope;

  private final Converters __converters = new Converters();

  // Only builds the statement holders; no SQL runs here. The anonymous adapters capture __db, and
  // their bind methods read __converters, which the field initialiser has already assigned before
  // this body runs.
  public EnvelopeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter pairs a SQL text with a bind method. Room calls bind for each entity
    // passed to insert, filling placeholders 1 to 48 in the exact order the column list names
    // them.
    this.__insertionAdapterOfDbEnvelope = new EntityInsertionAdapter<DbEnvelope>(__db) {
      @Override
      protected String createQuery() {
        // Names 48 columns and has 48 placeholders; the position of a column in this list is its
        // bind index below. For example, allowReassign is third here and is bound at index 3.
        // Adding a column means changing this list, every bind index after it, the update SQL and
        // the read path together.
        return "INSERT OR REPLACE INTO `envelope` (`envelopeId`,`allowMarkup`,`allowReassign`,`allowViewHistory`,`attachmentsUri`,`autoNavigation`,`certificateUri`,`completedDateTime`,`createdDateTime`,`customFieldsUri`,`declinedDateTime`,`deletedDateTime`,`deliveredDateTime`,`documentsCombinedUri`,`documentsUri`,`downloadStatus`,`emailBlurb`,`emailSubject`,`enableWetSign`,`enforceSignerVisibility`,`envelopeIdStamping`,`envelopeUri`,`initialSentDateTime`,`is21CFRPart11`,`isSignatureProviderEnvelope`,`lastModifiedDateTime`,`notificationUri`,`ownerName`,`purgeState`,`recipientsUri`,`senderEmail`,`senderName`,`senderUserId`,`sentDateTime`,`signerCanSignOnMobile`,`status`,`statusChangedDateTime`,`syncRetryCount`,`syncStatus`,`templatesUri`,`voidedDateTime`,`voidedReason`,`hasServerAssignedId`,`transactionId`,`envelopeName`,`brandId`,`combinedDocumentId`,`combinedDocumentUri`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DbEnvelope value) {
        // Index 1 is the key column. A null id is bound as SQL NULL instead of throwing, so
        // whether such a row is accepted depends on the table's constraints.
        if (value.getEnvelopeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEnvelopeId());
        }
        // Nullable Boolean fields are stored in three states: null becomes NULL, true becomes 1
        // and false becomes 0. For example, getAllowMarkup() returning false binds 0 at index 2.
        // The read path turns 0 back into false, so the two directions must stay in step.
        final Integer _tmp;
        if (value.getAllowMarkup() == null) {
          _tmp = null;
        } else {
          _tmp = value.getAllowMarkup() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        // Same three-state Boolean encoding for allowReassign at index 3.
        final Integer _tmp_1;
        if (value.getAllowReassign() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAllowReassign() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        // Same three-state Boolean encoding for allowViewHistory at index 4.
        final Integer _tmp_2;
        if (value.getAllowViewHistory() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getAllowViewHistory() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        // String columns are bound as they are, with null mapped to NULL; no trimming or
        // conversion happens on any text field.
        if (value.getAttachmentsUri() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAttachmentsUri());
        }
        // Same three-state Boolean encoding for autoNavigation at index 6.
        final Integer _tmp_3;
        if (value.getAutoNavigation() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getAutoNavigation() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_3);
        }
        if (value.getCertificateUri() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCertificateUri());
        }
        // Dates are not stored directly. fromDate turns the Date into a Long, and a null result
        // from it binds NULL at index 8, otherwise the long value. The read path reverses this
        // with fromLong.
        final Long _tmp_4;
        _tmp_4 = __converters.fromDate(value.getCompletedDateTime());
        if (_tmp_4 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_4);
        }
        // createdDateTime at index 9 follows the same Date-to-Long route as completedDateTime.
        final Long _tmp_5;
        _tmp_5 = __converters.fromDate(value.getCreatedDateTime());
        if (_tmp_5 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_5);
        }
        if (value.getCustomFieldsUri() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCustomFieldsUri());
        }
        // declinedDateTime, deletedDateTime and deliveredDateTime (indexes 11 to 13) all use the
        // same fromDate conversion with a NULL fallback.
        final Long _tmp_6;
        _tmp_6 = __converters.fromDate(value.getDeclinedDateTime());
        if (_tmp_6 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_6);
        }
        final Long _tmp_7;
        _tmp_7 = __converters.fromDate(value.getDeletedDateTime());
        if (_tmp_7 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_7);
        }
        final Long _tmp_8;
        _tmp_8 = __converters.fromDate(value.getDeliveredDateTime());
        if (_tmp_8 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_8);
        }
        if (value.getDocumentsCombinedUri() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getDocumentsCombinedUri());
        }
        if (value.getDocumentsUri() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDocumentsUri());
        }
        final Integer _tmp_9;
        _tmp_9 = __converters.fromDownloadStatus(value.getDownloadStatus());
        if (_tmp_9 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_9);
        }
        if (value.getEmailBlurb() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getEmailBlurb());
        }
        if (value.getEmailSubject() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getEmailSubject());
        }
        // Same three-state Boolean encoding for enableWetSign at index 19.
        final Integer _tmp_10;
        if (value.getEnableWetSign() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getEnableWetSign() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_10);
        }
        // enforceSignerVisibility (index 20) and envelopeIdStamping (index 21) use the same
        // nullable Boolean encoding.
        final Integer _tmp_11;
        if (value.getEnforceSignerVisibility() == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = value.getEnforceSignerVisibility() ? 1 : 0;
        }
        if (_tmp_11 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_11);
        }
        final Integer _tmp_12;
        if (value.getEnvelopeIdStamping() == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = value.getEnvelopeIdStamping() ? 1 : 0;
        }
        if (_tmp_12 == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmp_12);
        }
        if (value.getEnvelopeUri() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getEnvelopeUri());
        }
        // initialSentDateTime at index 23 uses the Date-to-Long conversion like the other date
        // columns.
        final Long _tmp_13;
        _tmp_13 = __converters.fromDate(value.getInitialSentDateTime());
        if (_tmp_13 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_13);
        }
        // is21CFRPart11 at index 24 is a nullable Boolean despite its is-prefixed getter, so it
        // still has the NULL branch.
        final Integer _tmp_14;
        if (value.is21CFRPart11() == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = value.is21CFRPart11() ? 1 : 0;
        }
        if (_tmp_14 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_14);
        }
        // isSignatureProviderEnvelope at index 25 uses the same three-state encoding.
        final Integer _tmp_15;
        if (value.isSignatureProviderEnvelope() == null) {
          _tmp_15 = null;
        } else {
          _tmp_15 = value.isSignatureProviderEnvelope() ? 1 : 0;
        }
        if (_tmp_15 == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmp_15);
        }
        // lastModifiedDateTime is a String on the model, unlike the other date fields. It is
        // stored as text without the converter and is read back with getString.
        if (value.getLastModifiedDateTime() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getLastModifiedDateTime());
        }
        if (value.getNotificationUri() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getNotificationUri());
        }
        if (value.getOwnerName() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getOwnerName());
        }
        if (value.getPurgeState() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getPurgeState());
        }
        if (value.getRecipientsUri() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getRecipientsUri());
        }
        // senderEmail, senderName and senderUserId (indexes 31 to 33) are plain nullable text.
        if (value.getSenderEmail() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getSenderEmail());
        }
        if (value.getSenderName() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, value.getSenderName());
        }
        if (value.getSenderUserId() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.getSenderUserId());
        }
        // sentDateTime at index 34 goes through fromDate with a NULL fallback.
        final Long _tmp_16;
        _tmp_16 = __converters.fromDate(value.getSentDateTime());
        if (_tmp_16 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_16);
        }
        // signerCanSignOnMobile at index 35 uses the three-state Boolean encoding.
        final Integer _tmp_17;
        if (value.getSignerCanSignOnMobile() == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = value.getSignerCanSignOnMobile() ? 1 : 0;
        }
        if (_tmp_17 == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, _tmp_17);
        }
        // fromEnvelopeStatus returns a primitive int, so index 36 is always bound to a number and
        // has no NULL branch. The read path likewise reads status without an isNull check.
        final int _tmp_18;
        _tmp_18 = __converters.fromEnvelopeStatus(value.getStatus());
        statement.bindLong(36, _tmp_18);
        // statusChangedDateTime at index 37 uses the Date-to-Long conversion.
        final Long _tmp_19;
        _tmp_19 = __converters.fromDate(value.getStatusChangedDateTime());
        if (_tmp_19 == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, _tmp_19);
        }
        // syncRetryCount is a nullable Integer bound straight as a long; null binds NULL rather
        // than 0, and the read path keeps it null.
        if (value.getSyncRetryCount() == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, value.getSyncRetryCount());
        }
        // SyncStatus uses fromSyncStatus, the same converter getEnvelopesBySyncStatus uses for its
        // IN arguments. Stored values and query arguments therefore share one encoding, which lets
        // that query find these rows.
        final Integer _tmp_20;
        _tmp_20 = __converters.fromSyncStatus(value.getSyncStatus());
        if (_tmp_20 == null) {
          statement.bindNull(39);
        } else {
          statement.bindLong(39, _tmp_20);
        }
        if (value.getTemplatesUri() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, value.getTemplatesUri());
        }
        // voidedDateTime at index 41 goes through fromDate with a NULL fallback.
        final Long _tmp_21;
        _tmp_21 = __converters.fromDate(value.getVoidedDateTime());
        if (_tmp_21 == null) {
          statement.bindNull(41);
        } else {
          statement.bindLong(41, _tmp_21);
        }
        if (value.getVoidedReason() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, value.getVoidedReason());
        }
        // hasServerAssignedId is a primitive boolean, so it always binds 0 or 1 at index 43 and
        // never NULL.
        final int _tmp_22;
        _tmp_22 = value.getHasServerAssignedId() ? 1 : 0;
        statement.bindLong(43, _tmp_22);
        // The last five text columns (indexes 44 to 48) bind their nullable Strings directly;
        // index 48 must stay the final placeholder of the insert.
        if (value.getTransactionId() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getTransactionId());
        }
        if (value.getEnvelopeName() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getEnvelopeName());
        }
        if (value.getBrandId() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.getBrandId());
        }
        if (value.getCombinedDocumentId() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.getCombinedDocumentId());
        }
        if (value.getCombinedDocumentUri() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.getCombinedDocumentUri());
        }
      }
    };
    // The update adapter reuses the same column encoding as the insert adapter but targets an
    // existing row chosen by its envelopeId.
    this.__updateAdapterOfDbEnvelope = new EntityDeletionOrUpdateAdapter<DbEnvelope>(__db) {
      @Override
      protected String createQuery() {
        // The SET list repeats the 48 insert columns in the same order, and the WHERE clause adds
        // a 49th placeholder. envelopeId appears both in SET and WHERE, so the key column is
        // rewritten with the same value the row is matched on.
        return "UPDATE OR ABORT `envelope` SET `envelopeId` = ?,`allowMarkup` = ?,`allowReassign` = ?,`allowViewHistory` = ?,`attachmentsUri` = ?,`autoNavigation` = ?,`certificateUri` = ?,`completedDateTime` = ?,`createdDateTime` = ?,`customFieldsUri` = ?,`declinedDateTime` = ?,`deletedDateTime` = ?,`deliveredDateTime` = ?,`documentsCombinedUri` = ?,`documentsUri` = ?,`downloadStatus` = ?,`emailBlurb` = ?,`emailSubject` = ?,`enableWetSign` = ?,`enforceSignerVisibility` = ?,`envelopeIdStamping` = ?,`envelopeUri` = ?,`initialSentDateTime` = ?,`is21CFRPart11` = ?,`isSignatureProviderEnvelope` = ?,`lastModifiedDateTime` = ?,`notificationUri` = ?,`ownerName` = ?,`purgeState` = ?,`recipientsUri` = ?,`senderEmail` = ?,`senderName` = ?,`senderUserId` = ?,`sentDateTime` = ?,`signerCanSignOnMobile` = ?,`status` = ?,`statusChangedDateTime` = ?,`syncRetryCount` = ?,`syncStatus` = ?,`templatesUri` = ?,`voidedDateTime` = ?,`voidedReason` = ?,`hasServerAssignedId` = ?,`transactionId` = ?,`envelopeName` = ?,`brandId` = ?,`combinedDocumentId` = ?,`combinedDocumentUri` = ? WHERE `envelopeId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DbEnvelope value) {
        // Indexes 1 to 48 must mirror the insert bind exactly. A change in one adapter without the
        // other would store columns under the wrong names for one of the two paths.
        if (value.getEnvelopeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEnvelopeId());
        }
        // allowMarkup through envelopeIdStamping below use the same null/1/0 Boolean encoding as
        // the insert path, with the same indexes.
        final Integer _tmp;
        if (value.getAllowMarkup() == null) {
          _tmp = null;
        } else {
          _tmp = value.getAllowMarkup() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final Integer _tmp_1;
        if (value.getAllowReassign() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAllowReassign() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getAllowViewHistory() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getAllowViewHistory() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        if (value.getAttachmentsUri() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAttachmentsUri());
        }
        final Integer _tmp_3;
        if (value.getAutoNavigation() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getAutoNavigation() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_3);
        }
        if (value.getCertificateUri() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCertificateUri());
        }
        // Date columns below go through fromDate exactly as in the insert path, so a row updated
        // here reads back the same as one inserted.
        final Long _tmp_4;
        _tmp_4 = __converters.fromDate(value.getCompletedDateTime());
        if (_tmp_4 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __converters.fromDate(value.getCreatedDateTime());
        if (_tmp_5 == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp_5);
        }
        if (value.getCustomFieldsUri() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCustomFieldsUri());
        }
        final Long _tmp_6;
        _tmp_6 = __converters.fromDate(value.getDeclinedDateTime());
        if (_tmp_6 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_6);
        }
        final Long _tmp_7;
        _tmp_7 = __converters.fromDate(value.getDeletedDateTime());
        if (_tmp_7 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_7);
        }
        final Long _tmp_8;
        _tmp_8 = __converters.fromDate(value.getDeliveredDateTime());
        if (_tmp_8 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_8);
        }
        if (value.getDocumentsCombinedUri() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getDocumentsCombinedUri());
        }
        if (value.getDocumentsUri() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDocumentsUri());
        }
        // downloadStatus at index 16 uses fromDownloadStatus with a NULL fallback, as on insert.
        final Integer _tmp_9;
        _tmp_9 = __converters.fromDownloadStatus(value.getDownloadStatus());
        if (_tmp_9 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_9);
        }
        if (value.getEmailBlurb() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getEmailBlurb());
        }
        if (value.getEmailSubject() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getEmailSubject());
        }
        final Integer _tmp_10;
        if (value.getEnableWetSign() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getEnableWetSign() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_10);
        }
        final Integer _tmp_11;
        if (value.getEnforceSignerVisibility() == null) {
          _tmp_11 = null;
        } else {
          _tmp_11 = value.getEnforceSignerVisibility() ? 1 : 0;
        }
        if (_tmp_11 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_11);
        }
        final Integer _tmp_12;
        if (value.getEnvelopeIdStamping() == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = value.getEnvelopeIdStamping() ? 1 : 0;
        }
        if (_tmp_12 == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmp_12);
        }
        if (value.getEnvelopeUri() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getEnvelopeUri());
        }
        final Long _tmp_13;
        _tmp_13 = __converters.fromDate(value.getInitialSentDateTime());
        if (_tmp_13 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_13);
        }
        final Integer _tmp_14;
        if (value.is21CFRPart11() == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = value.is21CFRPart11() ? 1 : 0;
        }
        if (_tmp_14 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_14);
        }
        final Integer _tmp_15;
        if (value.isSignatureProviderEnvelope() == null) {
          _tmp_15 = null;
        } else {
          _tmp_15 = value.isSignatureProviderEnvelope() ? 1 : 0;
        }
        if (_tmp_15 == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, _tmp_15);
        }
        if (value.getLastModifiedDateTime() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getLastModifiedDateTime());
        }
        if (value.getNotificationUri() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getNotificationUri());
        }
        if (value.getOwnerName() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getOwnerName());
        }
        if (value.getPurgeState() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getPurgeState());
        }
        if (value.getRecipientsUri() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getRecipientsUri());
        }
        if (value.getSenderEmail() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getSenderEmail());
        }
        if (value.getSenderName() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, value.getSenderName());
        }
        if (value.getSenderUserId() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.getSenderUserId());
        }
        final Long _tmp_16;
        _tmp_16 = __converters.fromDate(value.getSentDateTime());
        if (_tmp_16 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_16);
        }
        final Integer _tmp_17;
        if (value.getSignerCanSignOnMobile() == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = value.getSignerCanSignOnMobile() ? 1 : 0;
        }
        if (_tmp_17 == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, _tmp_17);
        }
        // status is bound as a non-null int at index 36, as on insert.
        final int _tmp_18;
        _tmp_18 = __converters.fromEnvelopeStatus(value.getStatus());
        statement.bindLong(36, _tmp_18);
        final Long _tmp_19;
        _tmp_19 = __converters.fromDate(value.getStatusChangedDateTime());
        if (_tmp_19 == null) {
          statement.bindNull(37);
        } else {
          statement.bindLong(37, _tmp_19);
        }
        if (value.getSyncRetryCount() == null) {
          statement.bindNull(38);
        } else {
          statement.bindLong(38, value.getSyncRetryCount());
        }
        // syncStatus at index 39 uses fromSyncStatus with a NULL fallback.
        final Integer _tmp_20;
        _tmp_20 = __converters.fromSyncStatus(value.getSyncStatus());
        if (_tmp_20 == null) {
          statement.bindNull(39);
        } else {
          statement.bindLong(39, _tmp_20);
        }
        if (value.getTemplatesUri() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, value.getTemplatesUri());
        }
        final Long _tmp_21;
        _tmp_21 = __converters.fromDate(value.getVoidedDateTime());
        if (_tmp_21 == null) {
          statement.bindNull(41);
        } else {
          statement.bindLong(41, _tmp_21);
        }
        if (value.getVoidedReason() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, value.getVoidedReason());
        }
        // hasServerAssignedId at index 43 is always 0 or 1.
        final int _tmp_22;
        _tmp_22 = value.getHasServerAssignedId() ? 1 : 0;
        statement.bindLong(43, _tmp_22);
        if (value.getTransactionId() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getTransactionId());
        }
        if (value.getEnvelopeName() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getEnvelopeName());
        }
        if (value.getBrandId() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.getBrandId());
        }
        if (value.getCombinedDocumentId() == null) {
          statement.bindNull(47);
        } else {
          statement.bindString(47, value.getCombinedDocumentId());
        }
        if (value.getCombinedDocumentUri() == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, value.getCombinedDocumentUri());
        }
        // Index 49 feeds the WHERE clause with the same id bound at index 1. If the id is null,
        // `envelopeId = NULL` is never true in SQL, so no row is matched and the update changes
        // nothing.
        if (value.getEnvelopeId() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.getEnvelopeId());
        }
      }
    };
    // Shared delete statement; the query text is compiled lazily by Room and reused across acquire
    // and release pairs.
    this.__preparedStmtOfDeleteEnvelope = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by id only. A missing id simply deletes zero rows without raising an error.
        final String _query = "DELETE FROM envelope WHERE envelopeId = ?";
        return _query;
      }
    };
  }

  // Writes one envelope inside its own transaction, so the row is either fully stored or not
  // stored at all.
  @Override
  public void insertEnvelope(final DbEnvelope envelope) {
    // Room's guard, run before any statement, that rejects this blocking call when made inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the entity with the insert bind method above and executes the INSERT OR
      // REPLACE.
      __insertionAdapterOfDbEnvelope.insert(envelope);
      // Marks success only after the insert returns. If insert throws, this line is skipped and
      // endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all columns of an existing envelope, matched by envelopeId, inside a transaction.
  @Override
  public void updateEnvelope(final DbEnvelope envelope) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE and returns the number of rows changed, which is discarded here.
      // Callers cannot tell whether any row matched, and an unknown id is silently a no-op.
      __updateAdapterOfDbEnvelope.handle(envelope);
      // Commit happens only if handle did not throw; otherwise endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with the given id inside a transaction, reusing the shared compiled statement.
  @Override
  public void deleteEnvelope(final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens. The outer finally releases
    // it whether or not the delete succeeds, so a failure does not leave the shared statement
    // taken.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelope.acquire();
    // A null id binds NULL, and `envelopeId = NULL` matches no row, so deleting with null removes
    // nothing.
    if (envelopeId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, envelopeId);
    }
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows deleted, which is discarded; deleting an absent id completes
        // normally.
        _stmt.executeUpdateDelete();
        // Commit only after the delete ran; an exception skips this and endTransaction rolls back.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing hands the statement back to the shared holder for the next deleteEnvelope call.
      __preparedStmtOfDeleteEnvelope.release(_stmt);
    }
  }

  // Returns a Single that loads one full envelope by id. The id is bound now, but the query runs
  // on each subscription, and a missing row surfaces as an error rather than as a null value.
  @Override
  public Single<DbEnvelope> getEnvelopeById(final String envelopeId) {
    final String _sql = "SELECT * from envelope WHERE envelopeId = ?";
    // Takes a pooled query object with room for one argument. It is bound immediately, so later
    // changes by the caller cannot affect it, and it is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // RxRoom.createSingle runs this Callable when the Single is subscribed. Each subscription
    // reruns the same bound query and sees the data as it is at that moment, not as it was when
    // the method was called.
    return RxRoom.createSingle(new Callable<DbEnvelope>() {
      @Override
      public DbEnvelope call() throws Exception {
        // Runs the bound query directly on __db and gets a Cursor over the full row set.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because the query uses SELECT *, so the actual column
          // order does not matter. getColumnIndexOrThrow throws if the table lacks any named
          // column, which fails the Single instead of building a partial envelope.
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfAllowMarkup = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMarkup");
          final int _cursorIndexOfAllowReassign = CursorUtil.getColumnIndexOrThrow(_cursor, "allowReassign");
          final int _cursorIndexOfAllowViewHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "allowViewHistory");
          final int _cursorIndexOfAttachmentsUri = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentsUri");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "autoNavigation");
          final int _cursorIndexOfCertificateUri = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateUri");
          final int _cursorIndexOfCompletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completedDateTime");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
          final int _cursorIndexOfCustomFieldsUri = CursorUtil.getColumnIndexOrThrow(_cursor, "customFieldsUri");
          final int _cursorIndexOfDeclinedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "declinedDateTime");
          final int _cursorIndexOfDeletedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedDateTime");
          final int _cursorIndexOfDeliveredDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredDateTime");
          final int _cursorIndexOfDocumentsCombinedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsCombinedUri");
          final int _cursorIndexOfDocumentsUri = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsUri");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfEmailBlurb = CursorUtil.getColumnIndexOrThrow(_cursor, "emailBlurb");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSubject");
          final int _cursorIndexOfEnableWetSign = CursorUtil.getColumnIndexOrThrow(_cursor, "enableWetSign");
          final int _cursorIndexOfEnforceSignerVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "enforceSignerVisibility");
          final int _cursorIndexOfEnvelopeIdStamping = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeIdStamping");
          final int _cursorIndexOfEnvelopeUri = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeUri");
          final int _cursorIndexOfInitialSentDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "initialSentDateTime");
          final int _cursorIndexOfIs21CFRPart11 = CursorUtil.getColumnIndexOrThrow(_cursor, "is21CFRPart11");
          final int _cursorIndexOfIsSignatureProviderEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "isSignatureProviderEnvelope");
          final int _cursorIndexOfLastModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDateTime");
          final int _cursorIndexOfNotificationUri = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationUri");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
          final int _cursorIndexOfPurgeState = CursorUtil.getColumnIndexOrThrow(_cursor, "purgeState");
          final int _cursorIndexOfRecipientsUri = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientsUri");
          final int _cursorIndexOfSenderEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "senderEmail");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderName");
          final int _cursorIndexOfSenderUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUserId");
          final int _cursorIndexOfSentDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDateTime");
          final int _cursorIndexOfSignerCanSignOnMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "signerCanSignOnMobile");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusChangedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "statusChangedDateTime");
          final int _cursorIndexOfSyncRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "syncRetryCount");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfTemplatesUri = CursorUtil.getColumnIndexOrThrow(_cursor, "templatesUri");
          final int _cursorIndexOfVoidedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "voidedDateTime");
          final int _cursorIndexOfVoidedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "voidedReason");
          final int _cursorIndexOfHasServerAssignedId = CursorUtil.getColumnIndexOrThrow(_cursor, "hasServerAssignedId");
          final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
          final int _cursorIndexOfEnvelopeName = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeName");
          final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final int _cursorIndexOfCombinedDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedDocumentId");
          final int _cursorIndexOfCombinedDocumentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedDocumentUri");
          final DbEnvelope _result;
          // Only the first row is read; any further rows the cursor holds are ignored. An empty
          // cursor leaves _result null, which is turned into an error below.
          if(_cursor.moveToFirst()) {
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            // Booleans are decoded in three states: NULL gives null, 0 gives false and any other
            // number gives true. For example, a stored 1 for allowMarkup yields Boolean.TRUE, and
            // a stored 2 would also yield true.
            final Boolean _tmpAllowMarkup;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAllowMarkup)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAllowMarkup);
            }
            _tmpAllowMarkup = _tmp == null ? null : _tmp != 0;
            final Boolean _tmpAllowReassign;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAllowReassign)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAllowReassign);
            }
            _tmpAllowReassign = _tmp_1 == null ? null : _tmp_1 != 0;
            final Boolean _tmpAllowViewHistory;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAllowViewHistory)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfAllowViewHistory);
            }
            _tmpAllowViewHistory = _tmp_2 == null ? null : _tmp_2 != 0;
            final String _tmpAttachmentsUri;
            if (_cursor.isNull(_cursorIndexOfAttachmentsUri)) {
              _tmpAttachmentsUri = null;
            } else {
              _tmpAttachmentsUri = _cursor.getString(_cursorIndexOfAttachmentsUri);
            }
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            _tmpAutoNavigation = _tmp_3 == null ? null : _tmp_3 != 0;
            final String _tmpCertificateUri;
            if (_cursor.isNull(_cursorIndexOfCertificateUri)) {
              _tmpCertificateUri = null;
            } else {
              _tmpCertificateUri = _cursor.getString(_cursorIndexOfCertificateUri);
            }
            // Dates are read as a nullable Long first, keeping NULL as null, and then handed to
            // fromLong. This is the reverse of the fromDate step used by both write adapters.
            final Long _tmpCompletedDateTime;
            if (_cursor.isNull(_cursorIndexOfCompletedDateTime)) {
              _tmpCompletedDateTime = null;
            } else {
              _tmpCompletedDateTime = _cursor.getLong(_cursorIndexOfCompletedDateTime);
            }
            final Date _tmpCompletedDateTime_1;
            _tmpCompletedDateTime_1 = __converters.fromLong(_tmpCompletedDateTime);
            final Long _tmpCreatedDateTime;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmpCreatedDateTime = null;
            } else {
              _tmpCreatedDateTime = _cursor.getLong(_cursorIndexOfCreatedDateTime);
            }
            final Date _tmpCreatedDateTime_1;
            _tmpCreatedDateTime_1 = __converters.fromLong(_tmpCreatedDateTime);
            final String _tmpCustomFieldsUri;
            if (_cursor.isNull(_cursorIndexOfCustomFieldsUri)) {
              _tmpCustomFieldsUri = null;
            } else {
              _tmpCustomFieldsUri = _cursor.getString(_cursorIndexOfCustomFieldsUri);
            }
            final Long _tmpDeclinedDateTime;
            if (_cursor.isNull(_cursorIndexOfDeclinedDateTime)) {
              _tmpDeclinedDateTime = null;
            } else {
              _tmpDeclinedDateTime = _cursor.getLong(_cursorIndexOfDeclinedDateTime);
            }
            final Date _tmpDeclinedDateTime_1;
            _tmpDeclinedDateTime_1 = __converters.fromLong(_tmpDeclinedDateTime);
            final Long _tmpDeletedDateTime;
            if (_cursor.isNull(_cursorIndexOfDeletedDateTime)) {
              _tmpDeletedDateTime = null;
            } else {
              _tmpDeletedDateTime = _cursor.getLong(_cursorIndexOfDeletedDateTime);
            }
            final Date _tmpDeletedDateTime_1;
            _tmpDeletedDateTime_1 = __converters.fromLong(_tmpDeletedDateTime);
            final Long _tmpDeliveredDateTime;
            if (_cursor.isNull(_cursorIndexOfDeliveredDateTime)) {
              _tmpDeliveredDateTime = null;
            } else {
              _tmpDeliveredDateTime = _cursor.getLong(_cursorIndexOfDeliveredDateTime);
            }
            final Date _tmpDeliveredDateTime_1;
            _tmpDeliveredDateTime_1 = __converters.fromLong(_tmpDeliveredDateTime);
            final String _tmpDocumentsCombinedUri;
            if (_cursor.isNull(_cursorIndexOfDocumentsCombinedUri)) {
              _tmpDocumentsCombinedUri = null;
            } else {
              _tmpDocumentsCombinedUri = _cursor.getString(_cursorIndexOfDocumentsCombinedUri);
            }
            final String _tmpDocumentsUri;
            if (_cursor.isNull(_cursorIndexOfDocumentsUri)) {
              _tmpDocumentsUri = null;
            } else {
              _tmpDocumentsUri = _cursor.getString(_cursorIndexOfDocumentsUri);
            }
            final DownloadStatus _tmpDownloadStatus;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadStatus);
            }
            _tmpDownloadStatus = __converters.toDownloadStatus(_tmp_4);
            final String _tmpEmailBlurb;
            if (_cursor.isNull(_cursorIndexOfEmailBlurb)) {
              _tmpEmailBlurb = null;
            } else {
              _tmpEmailBlurb = _cursor.getString(_cursorIndexOfEmailBlurb);
            }
            final String _tmpEmailSubject;
            if (_cursor.isNull(_cursorIndexOfEmailSubject)) {
              _tmpEmailSubject = null;
            } else {
              _tmpEmailSubject = _cursor.getString(_cursorIndexOfEmailSubject);
            }
            final Boolean _tmpEnableWetSign;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEnableWetSign)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfEnableWetSign);
            }
            _tmpEnableWetSign = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpEnforceSignerVisibility;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfEnforceSignerVisibility)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfEnforceSignerVisibility);
            }
            _tmpEnforceSignerVisibility = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpEnvelopeIdStamping;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfEnvelopeIdStamping)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfEnvelopeIdStamping);
            }
            _tmpEnvelopeIdStamping = _tmp_7 == null ? null : _tmp_7 != 0;
            final String _tmpEnvelopeUri;
            if (_cursor.isNull(_cursorIndexOfEnvelopeUri)) {
              _tmpEnvelopeUri = null;
            } else {
              _tmpEnvelopeUri = _cursor.getString(_cursorIndexOfEnvelopeUri);
            }
            final Long _tmpInitialSentDateTime;
            if (_cursor.isNull(_cursorIndexOfInitialSentDateTime)) {
              _tmpInitialSentDateTime = null;
            } else {
              _tmpInitialSentDateTime = _cursor.getLong(_cursorIndexOfInitialSentDateTime);
            }
            final Date _tmpInitialSentDateTime_1;
            _tmpInitialSentDateTime_1 = __converters.fromLong(_tmpInitialSentDateTime);
            final Boolean _tmpIs21CFRPart11;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfIs21CFRPart11)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfIs21CFRPart11);
            }
            _tmpIs21CFRPart11 = _tmp_8 == null ? null : _tmp_8 != 0;
            final Boolean _tmpIsSignatureProviderEnvelope;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIsSignatureProviderEnvelope)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsSignatureProviderEnvelope);
            }
            _tmpIsSignatureProviderEnvelope = _tmp_9 == null ? null : _tmp_9 != 0;
            // lastModifiedDateTime is read as text, matching the plain bindString on write, and
            // gets no Date conversion.
            final String _tmpLastModifiedDateTime;
            if (_cursor.isNull(_cursorIndexOfLastModifiedDateTime)) {
              _tmpLastModifiedDateTime = null;
            } else {
              _tmpLastModifiedDateTime = _cursor.getString(_cursorIndexOfLastModifiedDateTime);
            }
            final String _tmpNotificationUri;
            if (_cursor.isNull(_cursorIndexOfNotificationUri)) {
              _tmpNotificationUri = null;
            } else {
              _tmpNotificationUri = _cursor.getString(_cursorIndexOfNotificationUri);
            }
            final String _tmpOwnerName;
            if (_cursor.isNull(_cursorIndexOfOwnerName)) {
              _tmpOwnerName = null;
            } else {
              _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            }
            final String _tmpPurgeState;
            if (_cursor.isNull(_cursorIndexOfPurgeState)) {
              _tmpPurgeState = null;
            } else {
              _tmpPurgeState = _cursor.getString(_cursorIndexOfPurgeState);
            }
            final String _tmpRecipientsUri;
            if (_cursor.isNull(_cursorIndexOfRecipientsUri)) {
              _tmpRecipientsUri = null;
            } else {
              _tmpRecipientsUri = _cursor.getString(_cursorIndexOfRecipientsUri);
            }
            final String _tmpSenderEmail;
            if (_cursor.isNull(_cursorIndexOfSenderEmail)) {
              _tmpSenderEmail = null;
            } else {
              _tmpSenderEmail = _cursor.getString(_cursorIndexOfSenderEmail);
            }
            final String _tmpSenderName;
            if (_cursor.isNull(_cursorIndexOfSenderName)) {
              _tmpSenderName = null;
            } else {
              _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            }
            final String _tmpSenderUserId;
            if (_cursor.isNull(_cursorIndexOfSenderUserId)) {
              _tmpSenderUserId = null;
            } else {
              _tmpSenderUserId = _cursor.getString(_cursorIndexOfSenderUserId);
            }
            final Long _tmpSentDateTime;
            if (_cursor.isNull(_cursorIndexOfSentDateTime)) {
              _tmpSentDateTime = null;
            } else {
              _tmpSentDateTime = _cursor.getLong(_cursorIndexOfSentDateTime);
            }
            final Date _tmpSentDateTime_1;
            _tmpSentDateTime_1 = __converters.fromLong(_tmpSentDateTime);
            final Boolean _tmpSignerCanSignOnMobile;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfSignerCanSignOnMobile)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfSignerCanSignOnMobile);
            }
            _tmpSignerCanSignOnMobile = _tmp_10 == null ? null : _tmp_10 != 0;
            // status is read with getInt and no isNull check, matching the always-numeric write.
            // The raw int goes straight to toEnvelopeStatus.
            final EnvelopeStatus _tmpStatus;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEnvelopeStatus(_tmp_11);
            final Long _tmpStatusChangedDateTime;
            if (_cursor.isNull(_cursorIndexOfStatusChangedDateTime)) {
              _tmpStatusChangedDateTime = null;
            } else {
              _tmpStatusChangedDateTime = _cursor.getLong(_cursorIndexOfStatusChangedDateTime);
            }
            final Date _tmpStatusChangedDateTime_1;
            _tmpStatusChangedDateTime_1 = __converters.fromLong(_tmpStatusChangedDateTime);
            // syncRetryCount stays a nullable Integer, so a NULL column stays null rather than
            // becoming 0.
            final Integer _tmpSyncRetryCount;
            if (_cursor.isNull(_cursorIndexOfSyncRetryCount)) {
              _tmpSyncRetryCount = null;
            } else {
              _tmpSyncRetryCount = _cursor.getInt(_cursorIndexOfSyncRetryCount);
            }
            // syncStatus is read as a nullable Integer and converted with toSyncStatus, the
            // reverse of fromSyncStatus.
            final SyncStatus _tmpSyncStatus;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfSyncStatus);
            }
            _tmpSyncStatus = __converters.toSyncStatus(_tmp_12);
            final String _tmpTemplatesUri;
            if (_cursor.isNull(_cursorIndexOfTemplatesUri)) {
              _tmpTemplatesUri = null;
            } else {
              _tmpTemplatesUri = _cursor.getString(_cursorIndexOfTemplatesUri);
            }
            final Long _tmpVoidedDateTime;
            if (_cursor.isNull(_cursorIndexOfVoidedDateTime)) {
              _tmpVoidedDateTime = null;
            } else {
              _tmpVoidedDateTime = _cursor.getLong(_cursorIndexOfVoidedDateTime);
            }
            final Date _tmpVoidedDateTime_1;
            _tmpVoidedDateTime_1 = __converters.fromLong(_tmpVoidedDateTime);
            final String _tmpVoidedReason;
            if (_cursor.isNull(_cursorIndexOfVoidedReason)) {
              _tmpVoidedReason = null;
            } else {
              _tmpVoidedReason = _cursor.getString(_cursorIndexOfVoidedReason);
            }
            // hasServerAssignedId is a primitive boolean, so it has no null branch: 0 gives false
            // and any other number gives true.
            final boolean _tmpHasServerAssignedId;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfHasServerAssignedId);
            _tmpHasServerAssignedId = _tmp_13 != 0;
            final String _tmpTransactionId;
            if (_cursor.isNull(_cursorIndexOfTransactionId)) {
              _tmpTransactionId = null;
            } else {
              _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
            }
            final String _tmpEnvelopeName;
            if (_cursor.isNull(_cursorIndexOfEnvelopeName)) {
              _tmpEnvelopeName = null;
            } else {
              _tmpEnvelopeName = _cursor.getString(_cursorIndexOfEnvelopeName);
            }
            final String _tmpBrandId;
            if (_cursor.isNull(_cursorIndexOfBrandId)) {
              _tmpBrandId = null;
            } else {
              _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
            }
            final String _tmpCombinedDocumentId;
            if (_cursor.isNull(_cursorIndexOfCombinedDocumentId)) {
              _tmpCombinedDocumentId = null;
            } else {
              _tmpCombinedDocumentId = _cursor.getString(_cursorIndexOfCombinedDocumentId);
            }
            final String _tmpCombinedDocumentUri;
            if (_cursor.isNull(_cursorIndexOfCombinedDocumentUri)) {
              _tmpCombinedDocumentUri = null;
            } else {
              _tmpCombinedDocumentUri = _cursor.getString(_cursorIndexOfCombinedDocumentUri);
            }
            // Arguments follow the same 48-column order as the insert SQL. Reordering the
            // DbEnvelope constructor parameters without changing this call would put values in the
            // wrong fields, with no error wherever the types still line up.
            _result = new DbEnvelope(_tmpEnvelopeId,_tmpAllowMarkup,_tmpAllowReassign,_tmpAllowViewHistory,_tmpAttachmentsUri,_tmpAutoNavigation,_tmpCertificateUri,_tmpCompletedDateTime_1,_tmpCreatedDateTime_1,_tmpCustomFieldsUri,_tmpDeclinedDateTime_1,_tmpDeletedDateTime_1,_tmpDeliveredDateTime_1,_tmpDocumentsCombinedUri,_tmpDocumentsUri,_tmpDownloadStatus,_tmpEmailBlurb,_tmpEmailSubject,_tmpEnableWetSign,_tmpEnforceSignerVisibility,_tmpEnvelopeIdStamping,_tmpEnvelopeUri,_tmpInitialSentDateTime_1,_tmpIs21CFRPart11,_tmpIsSignatureProviderEnvelope,_tmpLastModifiedDateTime,_tmpNotificationUri,_tmpOwnerName,_tmpPurgeState,_tmpRecipientsUri,_tmpSenderEmail,_tmpSenderName,_tmpSenderUserId,_tmpSentDateTime_1,_tmpSignerCanSignOnMobile,_tmpStatus,_tmpStatusChangedDateTime_1,_tmpSyncRetryCount,_tmpSyncStatus,_tmpTemplatesUri,_tmpVoidedDateTime_1,_tmpVoidedReason,_tmpHasServerAssignedId,_tmpTransactionId,_tmpEnvelopeName,_tmpBrandId,_tmpCombinedDocumentId,_tmpCombinedDocumentUri);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row becomes an EmptyResultSetException
          // carrying the SQL text. It reaches the subscriber's error path; callers must handle
          // that error for unknown ids.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both the success and the throwing path, including when the
          // empty-result exception is raised.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this Callable is garbage-collected, not when the
      // Single completes. That keeps it bound and usable for every re-subscription of the same
      // Single.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a Single listing the envelopeId of every row whose syncStatus is one of the given
  // statuses. No match gives an empty list, not an error.
  @Override
  public Single<List<String>> getEnvelopesBySyncStatus(final List<? extends SyncStatus> statuses) {
    // The SQL is built per call because the IN list needs one placeholder per status. For example,
    // two statuses give `... syncStatus IN (?,?)` with two bind arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT envelopeId from envelope WHERE syncStatus IN (");
    // statuses.size() runs immediately, so a null list throws here rather than inside the Single.
    // An empty list gives zero placeholders and zero arguments.
    final int _inputSize = statuses.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Acquires a pooled query sized to exactly the number of placeholders just appended, so bind
    // indexes 1..n line up with them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Statuses are bound in list order from index 1. Duplicate statuses add duplicate placeholders
    // but cannot duplicate result rows, since IN matches each row at most once.
    for (SyncStatus _item : statuses) {
      final Integer _tmp;
      _tmp = __converters.fromSyncStatus(_item);
      // If fromSyncStatus gives null, NULL is bound, and a NULL entry in an IN list never matches.
      // Rows with a NULL syncStatus are likewise never returned.
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // As with getEnvelopeById, the query runs on each subscription against the arguments bound
    // above.
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is pre-sized to the cursor's row count; its order is whatever order SQLite
          // returns, since the query has no ORDER BY.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // envelopeId is the only selected column, so index 0 is used directly. A NULL id is
            // kept as a null entry rather than skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          // Unlike getEnvelopeById, no rows produce an empty list, so this Single succeeds even
          // when nothing matches.
          return _result;
        } finally {
          // Closed on both success and failure paths so the cursor never outlives the call.
          _cursor.close();
        }
      }

      // Releases the pooled query only when this Callable is collected, keeping it valid for
      // repeated subscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list, so this DAO declares no converters that must be supplied from outside.
  // It creates its own Converters in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
