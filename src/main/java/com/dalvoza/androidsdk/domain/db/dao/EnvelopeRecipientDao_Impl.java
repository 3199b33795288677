/*
 * Stores and loads envelope recipient rows in the SQLite table envelopeRecipient through Room. The
 * constructor sets up three reusable statements on the given database. Two of them, an
 * insert-or-replace and an update by id, map all 54 columns from a DbEnvelopeRecipient; the third
 * deletes by envelope id. Writes run synchronously inside their own transaction on the caller's
 * thread, while the read returns an RxJava Single that runs the select and rebuilds each row only
 * when subscribed. Dates, statuses, recipient types, IPS types and bitmaps pass through one shared
 * Converters instance in both directions, booleans become 1, 0 or NULL, and seven notary-host
 * columns are folded into or out of one NotaryHost object.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient;
import com.dalvoza.androidsdk.domain.db.models.NotaryHost;
import com.dalvoza.androidsdk.dsmodels.DSRecipientType;
import com.dalvoza.androidsdk.util.IpsType;
import com.dalvoza.androidsdk.util.RecipientStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements the EnvelopeRecipientDao contract against a single RoomDatabase. Apart from the
 * pooled statements below, which are borrowed and handed back inside each call, an instance keeps
 * no per-call state, so one instance can serve any number of calls in sequence.
 */
public final class EnvelopeRecipientDao_Impl implements EnvelopeRecipientDao {
  /**
   * The database every statement is compiled against and every transaction is opened on. It is
   * also the lock and pool owner for the shared statements, so all of them must belong to this
   * same instance.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert statement. Its bind method fills all 54 placeholders from one entity in the
   * exact order the column list in its SQL names them.
   */
  private final EntityInsertionAdapter<DbEnvelopeRecipient> __insertionAdapterOfDbEnvelopeRecipient;

  /**
   * Reusable update statement keyed on id. Its bind method uses the same 54 positions as the
   * insert plus a 55th for the WHERE clause, so both column lists must change together.
   */
  private final EntityDeletionOrUpdateAdapter<DbEnvelopeRecipient> __updateAdapterOfDbEnvelopeRecipient;

  /**
   * One converter instance shared by both bind methods and the query reader. Every Date,
   * RecipientStatus, DSRecipientType, IpsType and Bitmap written or read here passes through it,
   * so the stored encoding depends on this class alone.
   */
  private final Converters __converters = new Converters();

  /**
   * Reusable delete-by-envelope statement. Callers must acquire it, bind, run, and release it; the
   * release is what lets the next call reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelopeRecipients;

  /**
   * Only wires up the three statement objects around the database. None of the code here queries
   * the database; SQL runs only when one of the DAO methods below is called.
   */
  public EnvelopeRecipientDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbEnvelopeRecipient = new EntityInsertionAdapter<DbEnvelopeRecipient>(__db) {
      @Override
      protected String createQuery() {
        // Positional SQL: placeholder n matches the nth column listed, and bind below must fill
        // them in that same order. OR REPLACE means a row whose key already exists is replaced as
        // a whole by this entity. nullif(?, 0) turns an id of 0 into NULL, which lets SQLite pick
        // a fresh key when id is the table's integer primary key. For example, id 0 inserts a new
        // row, while id 7 overwrites any row that already has id 7.
        return "INSERT OR REPLACE INTO `envelopeRecipient` (`id`,`envelopeId`,`recipientId`,`clientUserId`,`creationReason`,`declinedDateTime`,`declinedReason`,`deliveredDateTime`,`hostEmail`,`email`,`hostName`,`name`,`userId`,`recipientIdGuid`,`routingOrder`,`sentDateTime`,`signedDateTime`,`status`,`autoNavigation`,`type`,`ipsType`,`signingGroupId`,`signingGroupName`,`signatureImage`,`initialImage`,`canSignOffline`,`deliveryMethod`,`accountESignId`,`offlineSigningHash`,`signWithPhotoImage`,`signedOffline`,`mustAgreeToSign`,`requireIdLookup`,`note`,`totalTabCount`,`recipientCount`,`gpsLatitude`,`gpsLongitude`,`deviceModel`,`deviceName`,`roleName`,`recipientSignatureProvider`,`emailBody`,`emailSubject`,`emailSupportedLanguage`,`eSignAgreement`,`signInEachLocation`,`notaryHostName`,`notaryHostEmail`,`notaryHostRecipientId`,`notaryHostRecipientIdGuid`,`notaryHostUserId`,`notaryHostRoleName`,`notaryHostStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final DbEnvelopeRecipient entity) {
        // The id is a primitive, so it is always bound as a number. A value of 0 is the case the
        // nullif in the SQL turns into NULL.
        statement.bindLong(1, entity.getId());
        // Nullable strings follow one pattern throughout: a null field becomes an explicit SQL
        // NULL, because bindString does not accept null. Every index must still be bound so that
        // no value is left over from an earlier use of this reused statement.
        if (entity.getEnvelopeId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEnvelopeId());
        }
        if (entity.getRecipientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRecipientId());
        }
        if (entity.getClientUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getClientUserId());
        }
        if (entity.getCreationReason() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCreationReason());
        }
        final Long _tmp;
        // Dates are stored as whatever Long the converter returns. A null result from the
        // converter is written as NULL rather than a number.
        _tmp = __converters.fromDate(entity.getDeclinedDateTime());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getDeclinedReason() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDeclinedReason());
        }
        final Long _tmp_1;
        _tmp_1 = __converters.fromDate(entity.getDeliveredDateTime());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_1);
        }
        if (entity.getHostEmail() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getHostEmail());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getEmail());
        }
        if (entity.getHostName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getHostName());
        }
        if (entity.getName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getName());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getUserId());
        }
        if (entity.getRecipientIdGuid() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getRecipientIdGuid());
        }
        // Routing order is a primitive, so this column is never written as NULL by this path.
        statement.bindLong(15, entity.getRoutingOrder());
        final Long _tmp_2;
        _tmp_2 = __converters.fromDate(entity.getSentDateTime());
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __converters.fromDate(entity.getSignedDateTime());
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_3);
        }
        final Integer _tmp_4;
        // Status is stored as the Integer the converter produces. When the converter yields null,
        // the column holds NULL.
        _tmp_4 = __converters.fromRecipientStatus(entity.getStatus());
        if (_tmp_4 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_4);
        }
        final Integer _tmp_5;
        final Boolean _tmp_6 = entity.getAutoNavigation();
        if (_tmp_6 == null) {
          _tmp_5 = null;
        } else {
          // Booleans are stored as integers: true becomes 1, false becomes 0, and a null Boolean
          // becomes NULL. The same three-way encoding is used for every Boolean column below and
          // is undone on read with a nonzero test.
          _tmp_5 = _tmp_6 ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_5);
        }
        // Recipient type is bound straight from the converter's value with no NULL branch, which
        // matches the read side. There it is read with getInt and no isNull check.
        statement.bindLong(20, __converters.fromDSRecipientType(entity.getType()));
        final Integer _tmp_7;
        // IPS type, unlike recipient type, may be null and then is stored as NULL.
        _tmp_7 = __converters.fromIpsType(entity.getIpsType());
        if (_tmp_7 == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmp_7);
        }
        if (entity.getSigningGroupId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getSigningGroupId());
        }
        if (entity.getSigningGroupName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getSigningGroupName());
        }
        final byte[] _tmp_8;
        // Bitmaps are stored as the byte arrays the converter returns, written as BLOBs. A null
        // array, whether from a missing image or from the converter, is stored as NULL.
        _tmp_8 = __converters.fromBitmap(entity.getSignatureImage());
        if (_tmp_8 == null) {
          statement.bindNull(24);
        } else {
          statement.bindBlob(24, _tmp_8);
        }
        final byte[] _tmp_9;
        _tmp_9 = __converters.fromBitmap(entity.getInitialImage());
        if (_tmp_9 == null) {
          statement.bindNull(25);
        } else {
          statement.bindBlob(25, _tmp_9);
        }
        final Integer _tmp_10;
        final Boolean _tmp_11 = entity.getCanSignOffline();
        if (_tmp_11 == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _tmp_11 ? 1 : 0;
        }
        if (_tmp_10 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_10);
        }
        if (entity.getDeliveryMethod() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getDeliveryMethod());
        }
        if (entity.getAccountESignId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAccountESignId());
        }
        if (entity.getOfflineSigningHash() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getOfflineSigningHash());
        }
        final byte[] _tmp_12;
        _tmp_12 = __converters.fromBitmap(entity.getSignWithPhotoImage());
        if (_tmp_12 == null) {
          statement.bindNull(30);
        } else {
          statement.bindBlob(30, _tmp_12);
        }
        final Integer _tmp_13;
        final Boolean _tmp_14 = entity.getSignedOffline();
        if (_tmp_14 == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _tmp_14 ? 1 : 0;
        }
        if (_tmp_13 == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, _tmp_13);
        }
        final Integer _tmp_15;
        final Boolean _tmp_16 = entity.getMustAgreeToSign();
        if (_tmp_16 == null) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _tmp_16 ? 1 : 0;
        }
        if (_tmp_15 == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, _tmp_15);
        }
        final Integer _tmp_17;
        final Boolean _tmp_18 = entity.getRequireIdLookup();
        if (_tmp_18 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_18 ? 1 : 0;
        }
        if (_tmp_17 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_17);
        }
        if (entity.getNote() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getNote());
        }
        // Counts are boxed Integers, so null stays NULL instead of becoming 0. The unboxed value
        // is bound as a long.
        if (entity.getTotalTabCount() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.getTotalTabCount());
        }
        if (entity.getRecipientCount() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, entity.getRecipientCount());
        }
        // Coordinates are boxed Doubles, so a missing reading stays NULL instead of becoming 0.0,
        // which would be a real position.
        if (entity.getGpsLatitude() == null) {
          statement.bindNull(37);
        } else {
          statement.bindDouble(37, entity.getGpsLatitude());
        }
        if (entity.getGpsLongitude() == null) {
          statement.bindNull(38);
        } else {
          statement.bindDouble(38, entity.getGpsLongitude());
        }
        if (entity.getDeviceModel() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getDeviceModel());
        }
        if (entity.getDeviceName() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getDeviceName());
        }
        if (entity.getRoleName() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getRoleName());
        }
        if (entity.getRecipientSignatureProvider() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getRecipientSignatureProvider());
        }
        if (entity.getEmailBody() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getEmailBody());
        }
        if (entity.getEmailSubject() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getEmailSubject());
        }
        if (entity.getEmailSupportedLanguage() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getEmailSupportedLanguage());
        }
        if (entity.getESignAgreement() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getESignAgreement());
        }
        final Integer _tmp_19;
        final Boolean _tmp_20 = entity.getSignInEachLocation();
        if (_tmp_20 == null) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _tmp_20 ? 1 : 0;
        }
        if (_tmp_19 == null) {
          statement.bindNull(47);
        } else {
          statement.bindLong(47, _tmp_19);
        }
        // The notary host is kept as seven flat columns on the same row rather than a separate
        // table. Positions 48 to 54 belong to it.
        final NotaryHost _tmpNotaryHost = entity.getNotaryHost();
        // With a host present, each of its seven fields is bound on its own, so a host can be
        // saved with some fields set and others NULL.
        if (_tmpNotaryHost != null) {
          if (_tmpNotaryHost.getNotaryHostName() == null) {
            statement.bindNull(48);
          } else {
            statement.bindString(48, _tmpNotaryHost.getNotaryHostName());
          }
          if (_tmpNotaryHost.getNotaryHostEmail() == null) {
            statement.bindNull(49);
          } else {
            statement.bindString(49, _tmpNotaryHost.getNotaryHostEmail());
          }
          if (_tmpNotaryHost.getNotaryHostRecipientId() == null) {
            statement.bindNull(50);
          } else {
            // The host's recipient id is a boxed number and is stored as an integer. This differs
            // from the row's own recipientId, which is a string.
            statement.bindLong(50, _tmpNotaryHost.getNotaryHostRecipientId());
          }
          if (_tmpNotaryHost.getNotaryHostRecipientIdGuid() == null) {
            statement.bindNull(51);
          } else {
            statement.bindString(51, _tmpNotaryHost.getNotaryHostRecipientIdGuid());
          }
          if (_tmpNotaryHost.getNotaryHostUserId() == null) {
            statement.bindNull(52);
          } else {
            statement.bindString(52, _tmpNotaryHost.getNotaryHostUserId());
          }
          if (_tmpNotaryHost.getNotaryHostRoleName() == null) {
            statement.bindNull(53);
          } else {
            statement.bindString(53, _tmpNotaryHost.getNotaryHostRoleName());
          }
          final Integer _tmp_21;
          // The host status goes through the same status converter as column 18, so both columns
          // use one encoding.
          _tmp_21 = __converters.fromRecipientStatus(_tmpNotaryHost.getNotaryHostStatus());
          if (_tmp_21 == null) {
            statement.bindNull(54);
          } else {
            statement.bindLong(54, _tmp_21);
          }
        } else {
          // A missing host clears all seven host columns. On read, seven NULLs are turned back
          // into a null host, so a host object whose fields are all null is read back as no host
          // at all.
          statement.bindNull(48);
          statement.bindNull(49);
          statement.bindNull(50);
          statement.bindNull(51);
          statement.bindNull(52);
          statement.bindNull(53);
          statement.bindNull(54);
        }
      }
    };
    // Update adapter: writes every column of an existing row chosen by id. Because the whole
    // entity is written, fields left null on the entity overwrite stored values with NULL.
    this.__updateAdapterOfDbEnvelopeRecipient = new EntityDeletionOrUpdateAdapter<DbEnvelopeRecipient>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation stop this statement, undo its own changes and
        // raise an exception. That exception then skips the success mark in updateRecipient. The
        // WHERE id placeholder is the 55th. If no row has that id, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `envelopeRecipient` SET `id` = ?,`envelopeId` = ?,`recipientId` = ?,`clientUserId` = ?,`creationReason` = ?,`declinedDateTime` = ?,`declinedReason` = ?,`deliveredDateTime` = ?,`hostEmail` = ?,`email` = ?,`hostName` = ?,`name` = ?,`userId` = ?,`recipientIdGuid` = ?,`routingOrder` = ?,`sentDateTime` = ?,`signedDateTime` = ?,`status` = ?,`autoNavigation` = ?,`type` = ?,`ipsType` = ?,`signingGroupId` = ?,`signingGroupName` = ?,`signatureImage` = ?,`initialImage` = ?,`canSignOffline` = ?,`deliveryMethod` = ?,`accountESignId` = ?,`offlineSigningHash` = ?,`signWithPhotoImage` = ?,`signedOffline` = ?,`mustAgreeToSign` = ?,`requireIdLookup` = ?,`note` = ?,`totalTabCount` = ?,`recipientCount` = ?,`gpsLatitude` = ?,`gpsLongitude` = ?,`deviceModel` = ?,`deviceName` = ?,`roleName` = ?,`recipientSignatureProvider` = ?,`emailBody` = ?,`emailSubject` = ?,`emailSupportedLanguage` = ?,`eSignAgreement` = ?,`signInEachLocation` = ?,`notaryHostName` = ?,`notaryHostEmail` = ?,`notaryHostRecipientId` = ?,`notaryHostRecipientIdGuid` = ?,`notaryHostUserId` = ?,`notaryHostRoleName` = ?,`notaryHostStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final DbEnvelopeRecipient entity) {
        // Positions 1 to 54 are bound exactly as in the insert adapter. Here the id has no nullif,
        // so 0 is written as 0.
        statement.bindLong(1, entity.getId());
        if (entity.getEnvelopeId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEnvelopeId());
        }
        if (entity.getRecipientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRecipientId());
        }
        if (entity.getClientUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getClientUserId());
        }
        if (entity.getCreationReason() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCreationReason());
        }
        final Long _tmp;
        _tmp = __converters.fromDate(entity.getDeclinedDateTime());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getDeclinedReason() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDeclinedReason());
        }
        final Long _tmp_1;
        _tmp_1 = __converters.fromDate(entity.getDeliveredDateTime());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_1);
        }
        if (entity.getHostEmail() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getHostEmail());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getEmail());
        }
        if (entity.getHostName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getHostName());
        }
        if (entity.getName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getName());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getUserId());
        }
        if (entity.getRecipientIdGuid() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getRecipientIdGuid());
        }
        statement.bindLong(15, entity.getRoutingOrder());
        final Long _tmp_2;
        _tmp_2 = __converters.fromDate(entity.getSentDateTime());
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __converters.fromDate(entity.getSignedDateTime());
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = __converters.fromRecipientStatus(entity.getStatus());
        if (_tmp_4 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_4);
        }
        final Integer _tmp_5;
        final Boolean _tmp_6 = entity.getAutoNavigation();
        if (_tmp_6 == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmp_6 ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_5);
        }
        statement.bindLong(20, __converters.fromDSRecipientType(entity.getType()));
        final Integer _tmp_7;
        _tmp_7 = __converters.fromIpsType(entity.getIpsType());
        if (_tmp_7 == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmp_7);
        }
        if (entity.getSigningGroupId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getSigningGroupId());
        }
        if (entity.getSigningGroupName() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getSigningGroupName());
        }
        final byte[] _tmp_8;
        _tmp_8 = __converters.fromBitmap(entity.getSignatureImage());
        if (_tmp_8 == null) {
          statement.bindNull(24);
        } else {
          statement.bindBlob(24, _tmp_8);
        }
        final byte[] _tmp_9;
        _tmp_9 = __converters.fromBitmap(entity.getInitialImage());
        if (_tmp_9 == null) {
          statement.bindNull(25);
        } else {
          statement.bindBlob(25, _tmp_9);
        }
        final Integer _tmp_10;
        final Boolean _tmp_11 = entity.getCanSignOffline();
        if (_tmp_11 == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _tmp_11 ? 1 : 0;
        }
        if (_tmp_10 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_10);
        }
        if (entity.getDeliveryMethod() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getDeliveryMethod());
        }
        if (entity.getAccountESignId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAccountESignId());
        }
        if (entity.getOfflineSigningHash() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getOfflineSigningHash());
        }
        final byte[] _tmp_12;
        _tmp_12 = __converters.fromBitmap(entity.getSignWithPhotoImage());
        if (_tmp_12 == null) {
          statement.bindNull(30);
        } else {
          statement.bindBlob(30, _tmp_12);
        }
        final Integer _tmp_13;
        final Boolean _tmp_14 = entity.getSignedOffline();
        if (_tmp_14 == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _tmp_14 ? 1 : 0;
        }
        if (_tmp_13 == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, _tmp_13);
        }
        final Integer _tmp_15;
        final Boolean _tmp_16 = entity.getMustAgreeToSign();
        if (_tmp_16 == null) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _tmp_16 ? 1 : 0;
        }
        if (_tmp_15 == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, _tmp_15);
        }
        final Integer _tmp_17;
        final Boolean _tmp_18 = entity.getRequireIdLookup();
        if (_tmp_18 == null) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _tmp_18 ? 1 : 0;
        }
        if (_tmp_17 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_17);
        }
        if (entity.getNote() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getNote());
        }
        if (entity.getTotalTabCount() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.getTotalTabCount());
        }
        if (entity.getRecipientCount() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, entity.getRecipientCount());
        }
        if (entity.getGpsLatitude() == null) {
          statement.bindNull(37);
        } else {
          statement.bindDouble(37, entity.getGpsLatitude());
        }
        if (entity.getGpsLongitude() == null) {
          statement.bindNull(38);
        } else {
          statement.bindDouble(38, entity.getGpsLongitude());
        }
        if (entity.getDeviceModel() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getDeviceModel());
        }
        if (entity.getDeviceName() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getDeviceName());
        }
        if (entity.getRoleName() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getRoleName());
        }
        if (entity.getRecipientSignatureProvider() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getRecipientSignatureProvider());
        }
        if (entity.getEmailBody() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getEmailBody());
        }
        if (entity.getEmailSubject() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getEmailSubject());
        }
        if (entity.getEmailSupportedLanguage() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getEmailSupportedLanguage());
        }
        if (entity.getESignAgreement() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getESignAgreement());
        }
        final Integer _tmp_19;
        final Boolean _tmp_20 = entity.getSignInEachLocation();
        if (_tmp_20 == null) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _tmp_20 ? 1 : 0;
        }
        if (_tmp_19 == null) {
          statement.bindNull(47);
        } else {
          statement.bindLong(47, _tmp_19);
        }
        // Same seven-column handling of the notary host as on insert. Keeping both copies
        // identical keeps rows written by insert and by update alike.
        final NotaryHost _tmpNotaryHost = entity.getNotaryHost();
        if (_tmpNotaryHost != null) {
          if (_tmpNotaryHost.getNotaryHostName() == null) {
            statement.bindNull(48);
          } else {
            statement.bindString(48, _tmpNotaryHost.getNotaryHostName());
          }
          if (_tmpNotaryHost.getNotaryHostEmail() == null) {
            statement.bindNull(49);
          } else {
            statement.bindString(49, _tmpNotaryHost.getNotaryHostEmail());
          }
          if (_tmpNotaryHost.getNotaryHostRecipientId() == null) {
            statement.bindNull(50);
          } else {
            statement.bindLong(50, _tmpNotaryHost.getNotaryHostRecipientId());
          }
          if (_tmpNotaryHost.getNotaryHostRecipientIdGuid() == null) {
            statement.bindNull(51);
          } else {
            statement.bindString(51, _tmpNotaryHost.getNotaryHostRecipientIdGuid());
          }
          if (_tmpNotaryHost.getNotaryHostUserId() == null) {
            statement.bindNull(52);
          } else {
            statement.bindString(52, _tmpNotaryHost.getNotaryHostUserId());
          }
          if (_tmpNotaryHost.getNotaryHostRoleName() == null) {
            statement.bindNull(53);
          } else {
            statement.bindString(53, _tmpNotaryHost.getNotaryHostRoleName());
          }
          final Integer _tmp_21;
          _tmp_21 = __converters.fromRecipientStatus(_tmpNotaryHost.getNotaryHostStatus());
          if (_tmp_21 == null) {
            statement.bindNull(54);
          } else {
            statement.bindLong(54, _tmp_21);
          }
        } else {
          statement.bindNull(48);
          statement.bindNull(49);
          statement.bindNull(50);
          statement.bindNull(51);
          statement.bindNull(52);
          statement.bindNull(53);
          statement.bindNull(54);
        }
        // Position 55 fills the WHERE clause with the same id as position 1, so the SET never
        // moves a row to a new key. For example, an entity with id 12 rewrites only the row whose
        // id is 12.
        statement.bindLong(55, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteEnvelopeRecipients = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelopeRecipient WHERE envelopeId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one recipient row, synchronously on the calling thread.
   */
  @Override
  public void insertRecipient(final DbEnvelopeRecipient dbEnvelopeRecipient) {
    // Checked before any work, so a call made while a suspending transaction is active fails
    // before a transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Borrows the insert statement, binds this entity, runs it and returns the statement for
      // reuse. The inserted row id is not passed back to the caller.
      __insertionAdapterOfDbEnvelopeRecipient.insert(dbEnvelopeRecipient);
      // Marks the transaction to commit. If insert throws, this line is skipped and endTransaction
      // rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committing or rolling back depending on
      // whether it was marked successful.
      __db.endTransaction();
    }
  }

  /**
   * Updates the row with the entity's id, synchronously on the calling thread. The number of rows
   * changed is not reported, so a missing row goes unnoticed by the caller.
   */
  @Override
  public void updateRecipient(final DbEnvelopeRecipient dbEnvelopeRecipient) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the update for this one entity inside the transaction opened above.
      __updateAdapterOfDbEnvelopeRecipient.handle(dbEnvelopeRecipient);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every recipient row of one envelope in a single transaction.
   */
  @Override
  public void deleteEnvelopeRecipients(final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it must be handed back by release in the outer
    // finally. Binding happens before the transaction opens, because it only sets parameters and
    // does not touch the table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelopeRecipients.acquire();
    // A null envelopeId binds SQL NULL. Since envelopeId = NULL is never true in SQL, the delete
    // then removes no rows, even rows whose envelopeId is NULL.
    if (envelopeId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, envelopeId);
    }
    try {
      __db.beginTransaction();
      try {
        // Runs the delete. The count of removed rows is not used, so deleting for an envelope with
        // no recipients simply changes nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Outer finally, so the statement is returned to its pool even when the delete or
      // transaction throws. Without it, later calls could not reuse the statement.
      __preparedStmtOfDeleteEnvelopeRecipients.release(_stmt);
    }
  }

  /**
   * Returns a Single that loads all recipients of one envelope. The query runs each time the
   * Single is subscribed, not when this method returns. An envelope with no rows yields an empty
   * list rather than an error.
   */
  @Override
  public Single<List<DbEnvelopeRecipient>> getEnvelopeRecipients(final String envelopeId) {
    // SELECT * is read back by column name below, so the physical column order in the table does
    // not matter for reading.
    final String _sql = "SELECT * from envelopeRecipient WHERE envelopeId = ?";
    // Takes a pooled query object sized for one argument. It is bound here, once, and reused by
    // every subscription of the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // RxRoom wraps the callable so the database work happens on subscription. The thread it runs
    // on depends on the scheduler the caller subscribes on.
    return RxRoom.createSingle(new Callable<List<DbEnvelopeRecipient>>() {
      @Override
      public List<DbEnvelopeRecipient> call() throws Exception {
        // Opens a cursor over the bound query directly, without copying its rows and without a
        // cancellation signal. The finally below must close it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query rather than per row. A column missing
          // from the result throws here, before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfClientUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUserId");
          final int _cursorIndexOfCreationReason = CursorUtil.getColumnIndexOrThrow(_cursor, "creationReason");
          final int _cursorIndexOfDeclinedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "declinedDateTime");
          final int _cursorIndexOfDeclinedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "declinedReason");
          final int _cursorIndexOfDeliveredDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredDateTime");
          final int _cursorIndexOfHostEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "hostEmail");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRecipientIdGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientIdGuid");
          final int _cursorIndexOfRoutingOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "routingOrder");
          final int _cursorIndexOfSentDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDateTime");
          final int _cursorIndexOfSignedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "signedDateTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "autoNavigation");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipsType");
          final int _cursorIndexOfSigningGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupId");
          final int _cursorIndexOfSigningGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupName");
          final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signatureImage");
          final int _cursorIndexOfInitialImage = CursorUtil.getColumnIndexOrThrow(_cursor, "initialImage");
          final int _cursorIndexOfCanSignOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "canSignOffline");
          final int _cursorIndexOfDeliveryMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryMethod");
          final int _cursorIndexOfAccountESignId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountESignId");
          final int _cursorIndexOfOfflineSigningHash = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineSigningHash");
          final int _cursorIndexOfSignWithPhotoImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signWithPhotoImage");
          final int _cursorIndexOfSignedOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "signedOffline");
          final int _cursorIndexOfMustAgreeToSign = CursorUtil.getColumnIndexOrThrow(_cursor, "mustAgreeToSign");
          final int _cursorIndexOfRequireIdLookup = CursorUtil.getColumnIndexOrThrow(_cursor, "requireIdLookup");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfTotalTabCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTabCount");
          final int _cursorIndexOfRecipientCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientCount");
          final int _cursorIndexOfGpsLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLatitude");
          final int _cursorIndexOfGpsLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLongitude");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfRecipientSignatureProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientSignatureProvider");
          final int _cursorIndexOfEmailBody = CursorUtil.getColumnIndexOrThrow(_cursor, "emailBody");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSubject");
          final int _cursorIndexOfEmailSupportedLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSupportedLanguage");
          final int _cursorIndexOfESignAgreement = CursorUtil.getColumnIndexOrThrow(_cursor, "eSignAgreement");
          final int _cursorIndexOfSignInEachLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "signInEachLocation");
          final int _cursorIndexOfNotaryHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostName");
          final int _cursorIndexOfNotaryHostEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostEmail");
          final int _cursorIndexOfNotaryHostRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostRecipientId");
          final int _cursorIndexOfNotaryHostRecipientIdGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostRecipientIdGuid");
          final int _cursorIndexOfNotaryHostUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostUserId");
          final int _cursorIndexOfNotaryHostRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostRoleName");
          final int _cursorIndexOfNotaryHostStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notaryHostStatus");
          // Preallocates the list to the cursor's row count. With no matching rows the loop below
          // does not run and the empty list is returned.
          final List<DbEnvelopeRecipient> _result = new ArrayList<DbEnvelopeRecipient>(_cursor.getCount());
          // One pass per row, each building one complete DbEnvelopeRecipient from the column
          // positions found above.
          while (_cursor.moveToNext()) {
            final DbEnvelopeRecipient _item;
            final int _tmpId;
            // The id is read as an int and has no NULL branch, matching its primitive field.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            // Nullable text columns are checked with isNull first, so NULL becomes a Java null
            // rather than whatever getString would yield for it.
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            final String _tmpRecipientId;
            if (_cursor.isNull(_cursorIndexOfRecipientId)) {
              _tmpRecipientId = null;
            } else {
              _tmpRecipientId = _cursor.getString(_cursorIndexOfRecipientId);
            }
            final String _tmpClientUserId;
            if (_cursor.isNull(_cursorIndexOfClientUserId)) {
              _tmpClientUserId = null;
            } else {
              _tmpClientUserId = _cursor.getString(_cursorIndexOfClientUserId);
            }
            final String _tmpCreationReason;
            if (_cursor.isNull(_cursorIndexOfCreationReason)) {
              _tmpCreationReason = null;
            } else {
              _tmpCreationReason = _cursor.getString(_cursorIndexOfCreationReason);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDeclinedDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDeclinedDateTime);
            }
            final Date _tmpDeclinedDateTime;
            // The stored Long goes back through the converter. A NULL column passes null in, so
            // the converter decides what a missing date becomes.
            _tmpDeclinedDateTime = __converters.fromLong(_tmp);
            final String _tmpDeclinedReason;
            if (_cursor.isNull(_cursorIndexOfDeclinedReason)) {
              _tmpDeclinedReason = null;
            } else {
              _tmpDeclinedReason = _cursor.getString(_cursorIndexOfDeclinedReason);
            }
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDeliveredDateTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDeliveredDateTime);
            }
            final Date _tmpDeliveredDateTime;
            _tmpDeliveredDateTime = __converters.fromLong(_tmp_1);
            final String _tmpHostEmail;
            if (_cursor.isNull(_cursorIndexOfHostEmail)) {
              _tmpHostEmail = null;
            } else {
              _tmpHostEmail = _cursor.getString(_cursorIndexOfHostEmail);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpHostName;
            if (_cursor.isNull(_cursorIndexOfHostName)) {
              _tmpHostName = null;
            } else {
              _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpRecipientIdGuid;
            if (_cursor.isNull(_cursorIndexOfRecipientIdGuid)) {
              _tmpRecipientIdGuid = null;
            } else {
              _tmpRecipientIdGuid = _cursor.getString(_cursorIndexOfRecipientIdGuid);
            }
            final int _tmpRoutingOrder;
            // Routing order, like id, has no NULL branch, which mirrors the write side that never
            // stores NULL here.
            _tmpRoutingOrder = _cursor.getInt(_cursorIndexOfRoutingOrder);
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSentDateTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSentDateTime);
            }
            final Date _tmpSentDateTime;
            _tmpSentDateTime = __converters.fromLong(_tmp_2);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSignedDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSignedDateTime);
            }
            final Date _tmpSignedDateTime;
            _tmpSignedDateTime = __converters.fromLong(_tmp_3);
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfStatus);
            }
            final RecipientStatus _tmpStatus;
            // The status Integer, or null for a NULL column, is turned back into a RecipientStatus
            // by the converter that encoded it.
            _tmpStatus = __converters.toRecipientStatus(_tmp_4);
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            if (_tmp_5 == null) {
              _tmpAutoNavigation = null;
            } else {
              // Any nonzero integer reads as true. For example, 1 gives true, 5 also gives true, 0
              // gives false, and NULL gives a null Boolean.
              _tmpAutoNavigation = _tmp_5 != 0;
            }
            final DSRecipientType _tmpType;
            final int _tmp_6;
            // Recipient type is read without an isNull check, consistent with being written from a
            // non-null value.
            _tmp_6 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __converters.toDSRecipientType(_tmp_6);
            final IpsType _tmpIpsType;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIpsType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIpsType);
            }
            // IPS type may be null and is passed to the converter as null in that case.
            _tmpIpsType = __converters.toIpsType(_tmp_7);
            final String _tmpSigningGroupId;
            if (_cursor.isNull(_cursorIndexOfSigningGroupId)) {
              _tmpSigningGroupId = null;
            } else {
              _tmpSigningGroupId = _cursor.getString(_cursorIndexOfSigningGroupId);
            }
            final String _tmpSigningGroupName;
            if (_cursor.isNull(_cursorIndexOfSigningGroupName)) {
              _tmpSigningGroupName = null;
            } else {
              _tmpSigningGroupName = _cursor.getString(_cursorIndexOfSigningGroupName);
            }
            final Bitmap _tmpSignatureImage;
            final byte[] _tmp_8;
            if (_cursor.isNull(_cursorIndexOfSignatureImage)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getBlob(_cursorIndexOfSignatureImage);
            }
            // Blob bytes are turned back into a Bitmap by the converter. NULL passes null in.
            _tmpSignatureImage = __converters.fromByteArray(_tmp_8);
            final Bitmap _tmpInitialImage;
            final byte[] _tmp_9;
            if (_cursor.isNull(_cursorIndexOfInitialImage)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getBlob(_cursorIndexOfInitialImage);
            }
            _tmpInitialImage = __converters.fromByteArray(_tmp_9);
            final Boolean _tmpCanSignOffline;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfCanSignOffline)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfCanSignOffline);
            }
            if (_tmp_10 == null) {
              _tmpCanSignOffline = null;
            } else {
              _tmpCanSignOffline = _tmp_10 != 0;
            }
            final String _tmpDeliveryMethod;
            if (_cursor.isNull(_cursorIndexOfDeliveryMethod)) {
              _tmpDeliveryMethod = null;
            } else {
              _tmpDeliveryMethod = _cursor.getString(_cursorIndexOfDeliveryMethod);
            }
            final String _tmpAccountESignId;
            if (_cursor.isNull(_cursorIndexOfAccountESignId)) {
              _tmpAccountESignId = null;
            } else {
              _tmpAccountESignId = _cursor.getString(_cursorIndexOfAccountESignId);
            }
            final String _tmpOfflineSigningHash;
            if (_cursor.isNull(_cursorIndexOfOfflineSigningHash)) {
              _tmpOfflineSigningHash = null;
            } else {
              _tmpOfflineSigningHash = _cursor.getString(_cursorIndexOfOfflineSigningHash);
            }
            final Bitmap _tmpSignWithPhotoImage;
            final byte[] _tmp_11;
            if (_cursor.isNull(_cursorIndexOfSignWithPhotoImage)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getBlob(_cursorIndexOfSignWithPhotoImage);
            }
            _tmpSignWithPhotoImage = __converters.fromByteArray(_tmp_11);
            final Boolean _tmpSignedOffline;
            final Integer _tmp_12;
            if (_cursor.isNull(_cursorIndexOfSignedOffline)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(_cursorIndexOfSignedOffline);
            }
            if (_tmp_12 == null) {
              _tmpSignedOffline = null;
            } else {
              _tmpSignedOffline = _tmp_12 != 0;
            }
            final Boolean _tmpMustAgreeToSign;
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfMustAgreeToSign)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfMustAgreeToSign);
            }
            if (_tmp_13 == null) {
              _tmpMustAgreeToSign = null;
            } else {
              _tmpMustAgreeToSign = _tmp_13 != 0;
            }
            final Boolean _tmpRequireIdLookup;
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfRequireIdLookup)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfRequireIdLookup);
            }
            if (_tmp_14 == null) {
              _tmpRequireIdLookup = null;
            } else {
              _tmpRequireIdLookup = _tmp_14 != 0;
            }
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final Integer _tmpTotalTabCount;
            if (_cursor.isNull(_cursorIndexOfTotalTabCount)) {
              _tmpTotalTabCount = null;
            } else {
              // Counts come back as boxed Integers so a NULL column stays null instead of becoming
              // 0.
              _tmpTotalTabCount = _cursor.getInt(_cursorIndexOfTotalTabCount);
            }
            final Integer _tmpRecipientCount;
            if (_cursor.isNull(_cursorIndexOfRecipientCount)) {
              _tmpRecipientCount = null;
            } else {
              _tmpRecipientCount = _cursor.getInt(_cursorIndexOfRecipientCount);
            }
            final Double _tmpGpsLatitude;
            if (_cursor.isNull(_cursorIndexOfGpsLatitude)) {
              _tmpGpsLatitude = null;
            } else {
              // Coordinates are read only when present, so an unset latitude or longitude stays
              // null.
              _tmpGpsLatitude = _cursor.getDouble(_cursorIndexOfGpsLatitude);
            }
            final Double _tmpGpsLongitude;
            if (_cursor.isNull(_cursorIndexOfGpsLongitude)) {
              _tmpGpsLongitude = null;
            } else {
              _tmpGpsLongitude = _cursor.getDouble(_cursorIndexOfGpsLongitude);
            }
            final String _tmpDeviceModel;
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _tmpDeviceModel = null;
            } else {
              _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            final String _tmpRoleName;
            if (_cursor.isNull(_cursorIndexOfRoleName)) {
              _tmpRoleName = null;
            } else {
              _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
            }
            final String _tmpRecipientSignatureProvider;
            if (_cursor.isNull(_cursorIndexOfRecipientSignatureProvider)) {
              _tmpRecipientSignatureProvider = null;
            } else {
              _tmpRecipientSignatureProvider = _cursor.getString(_cursorIndexOfRecipientSignatureProvider);
            }
            final String _tmpEmailBody;
            if (_cursor.isNull(_cursorIndexOfEmailBody)) {
              _tmpEmailBody = null;
            } else {
              _tmpEmailBody = _cursor.getString(_cursorIndexOfEmailBody);
            }
            final String _tmpEmailSubject;
            if (_cursor.isNull(_cursorIndexOfEmailSubject)) {
              _tmpEmailSubject = null;
            } else {
              _tmpEmailSubject = _cursor.getString(_cursorIndexOfEmailSubject);
            }
            final String _tmpEmailSupportedLanguage;
            if (_cursor.isNull(_cursorIndexOfEmailSupportedLanguage)) {
              _tmpEmailSupportedLanguage = null;
            } else {
              _tmpEmailSupportedLanguage = _cursor.getString(_cursorIndexOfEmailSupportedLanguage);
            }
            final String _tmpESignAgreement;
            if (_cursor.isNull(_cursorIndexOfESignAgreement)) {
              _tmpESignAgreement = null;
            } else {
              _tmpESignAgreement = _cursor.getString(_cursorIndexOfESignAgreement);
            }
            final Boolean _tmpSignInEachLocation;
            final Integer _tmp_15;
            if (_cursor.isNull(_cursorIndexOfSignInEachLocation)) {
              _tmp_15 = null;
            } else {
              _tmp_15 = _cursor.getInt(_cursorIndexOfSignInEachLocation);
            }
            if (_tmp_15 == null) {
              _tmpSignInEachLocation = null;
            } else {
              _tmpSignInEachLocation = _tmp_15 != 0;
            }
            final NotaryHost _tmpNotaryHost;
            // The host is treated as absent only when all seven host columns are NULL. If any one
            // of them holds a value, a NotaryHost is built with the rest left null. For example, a
            // row with only notaryHostEmail set yields a host whose other six fields are null.
            if (_cursor.isNull(_cursorIndexOfNotaryHostName) && _cursor.isNull(_cursorIndexOfNotaryHostEmail) && _cursor.isNull(_cursorIndexOfNotaryHostRecipientId) && _cursor.isNull(_cursorIndexOfNotaryHostRecipientIdGuid) && _cursor.isNull(_cursorIndexOfNotaryHostUserId) && _cursor.isNull(_cursorIndexOfNotaryHostRoleName) && _cursor.isNull(_cursorIndexOfNotaryHostStatus)) {
              _tmpNotaryHost = null;
            } else {
              final String _tmpNotaryHostName;
              if (_cursor.isNull(_cursorIndexOfNotaryHostName)) {
                _tmpNotaryHostName = null;
              } else {
                _tmpNotaryHostName = _cursor.getString(_cursorIndexOfNotaryHostName);
              }
              final String _tmpNotaryHostEmail;
              if (_cursor.isNull(_cursorIndexOfNotaryHostEmail)) {
                _tmpNotaryHostEmail = null;
              } else {
                _tmpNotaryHostEmail = _cursor.getString(_cursorIndexOfNotaryHostEmail);
              }
              final Long _tmpNotaryHostRecipientId;
              if (_cursor.isNull(_cursorIndexOfNotaryHostRecipientId)) {
                _tmpNotaryHostRecipientId = null;
              } else {
                // Read as a long to match how the host's recipient id was bound.
                _tmpNotaryHostRecipientId = _cursor.getLong(_cursorIndexOfNotaryHostRecipientId);
              }
              final String _tmpNotaryHostRecipientIdGuid;
              if (_cursor.isNull(_cursorIndexOfNotaryHostRecipientIdGuid)) {
                _tmpNotaryHostRecipientIdGuid = null;
              } else {
                _tmpNotaryHostRecipientIdGuid = _cursor.getString(_cursorIndexOfNotaryHostRecipientIdGuid);
              }
              final String _tmpNotaryHostUserId;
              if (_cursor.isNull(_cursorIndexOfNotaryHostUserId)) {
                _tmpNotaryHostUserId = null;
              } else {
                _tmpNotaryHostUserId = _cursor.getString(_cursorIndexOfNotaryHostUserId);
              }
              final String _tmpNotaryHostRoleName;
              if (_cursor.isNull(_cursorIndexOfNotaryHostRoleName)) {
                _tmpNotaryHostRoleName = null;
              } else {
                _tmpNotaryHostRoleName = _cursor.getString(_cursorIndexOfNotaryHostRoleName);
              }
              final RecipientStatus _tmpNotaryHostStatus;
              final Integer _tmp_16;
              if (_cursor.isNull(_cursorIndexOfNotaryHostStatus)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _cursor.getInt(_cursorIndexOfNotaryHostStatus);
              }
              // The host status goes through the same converter as the row status.
              _tmpNotaryHostStatus = __converters.toRecipientStatus(_tmp_16);
              // Host fields are passed in the same order the seven columns appear in the table.
              _tmpNotaryHost = new NotaryHost(_tmpNotaryHostName,_tmpNotaryHostEmail,_tmpNotaryHostRecipientId,_tmpNotaryHostRecipientIdGuid,_tmpNotaryHostUserId,_tmpNotaryHostRoleName,_tmpNotaryHostStatus);
            }
            // The constructor's argument order differs from the column order: the notary host is
            // passed after recipientCount and before gpsLatitude. A change to either side must
            // keep this call aligned with the constructor.
            _item = new DbEnvelopeRecipient(_tmpId,_tmpEnvelopeId,_tmpRecipientId,_tmpClientUserId,_tmpCreationReason,_tmpDeclinedDateTime,_tmpDeclinedReason,_tmpDeliveredDateTime,_tmpHostEmail,_tmpEmail,_tmpHostName,_tmpName,_tmpUserId,_tmpRecipientIdGuid,_tmpRoutingOrder,_tmpSentDateTime,_tmpSignedDateTime,_tmpStatus,_tmpAutoNavigation,_tmpType,_tmpIpsType,_tmpSigningGroupId,_tmpSigningGroupName,_tmpSignatureImage,_tmpInitialImage,_tmpCanSignOffline,_tmpDeliveryMethod,_tmpAccountESignId,_tmpOfflineSigningHash,_tmpSignWithPhotoImage,_tmpSignedOffline,_tmpMustAgreeToSign,_tmpRequireIdLookup,_tmpNote,_tmpTotalTabCount,_tmpRecipientCount,_tmpNotaryHost,_tmpGpsLatitude,_tmpGpsLongitude,_tmpDeviceModel,_tmpDeviceName,_tmpRoleName,_tmpRecipientSignatureProvider,_tmpEmailBody,_tmpEmailSubject,_tmpEmailSupportedLanguage,_tmpESignAgreement,_tmpSignInEachLocation);
            _result.add(_item);
          }
          // Handed to the Single as its value. The list is never null, so the Single emits it even
          // when it is empty.
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup or conversion
          // throws partway through.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object only when the callable itself is finalized. The bound
        // argument therefore stays in use for every subscription until then.
        _statement.release();
      }
    });
  }

  /**
   * Reports that no converters need to be supplied from outside. The Converters used here are
   * created by this class itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
