/*
 * Stores and reads template recipient rows in the templateRecipient table through a Room database.
 * The constructor builds two reusable statements: an insert-or-replace adapter whose bind step
 * writes all 33 DbTemplateRecipient fields into their columns, and a shared delete statement keyed
 * by template id. Booleans become 1/0 and the status, type and IPS fields become integers through
 * Converters. insertRecipient and deleteTemplateRecipients block the calling thread, each inside
 * its own transaction, while getTemplateRecipients returns an RxJava Single whose query runs on
 * subscription and rebuilds each row by reversing the same conversions. The insert's column order
 * and the DbTemplateRecipient constructor's argument order must stay in step with the bind and
 * read code.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient;
import com.dalvoza.androidsdk.dsmodels.DSRecipientType;
import com.dalvoza.androidsdk.util.IpsType;
import com.dalvoza.androidsdk.util.RecipientStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room implementation of TemplateRecipientDao; every database access goes through the RoomDatabase
 * handed to the constructor, and the class keeps no row state of its own.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateRecipientDao_Impl implements TemplateRecipientDao {
  // The database that owns the transactions, the statement pools and the query cursors used by
  // every method here.
  private final RoomDatabase __db;

  // Built once and reused for every insert; each call binds a new entity into the adapter's
  // statement.
  private final EntityInsertionAdapter<DbTemplateRecipient> __insertionAdapterOfDbTemplateRecipient;

  // One compiled DELETE statement shared across calls; deleteTemplateRecipients must acquire it
  // before binding and release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateRecipients;

  // A private Converters instance used both when binding and when reading, so the same integer
  // mapping is applied in both directions.
  private final Converters __converters = new Converters();

  // Only prepares the statements; nothing touches the database until a DAO method runs.
  public TemplateRecipientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateRecipient = new EntityInsertionAdapter<DbTemplateRecipient>(__db) {
      @Override
      protected String createQuery() {
        // The 33 column names fix the placeholder positions that bind fills, so adding or
        // reordering a column means renumbering every bind index after it. nullif(?, 0) turns an
        // id of 0 into NULL, while an id such as 5 is written as 5. OR REPLACE makes a row that
        // collides on a unique or primary key replace the existing row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `templateRecipient` (`id`,`templateId`,`recipientId`,`clientUserId`,`hostEmail`,`email`,`hostName`,`name`,`userId`,`recipientIdGuid`,`roleName`,`routingOrder`,`status`,`autoNavigation`,`type`,`ipsType`,`signingGroupId`,`signingGroupName`,`deliveryMethod`,`accountESignId`,`requireIdLookup`,`note`,`totalTabCount`,`recipientCount`,`defaultRecipient`,`templateLocked`,`templateRequired`,`agentCanEditEmail`,`agentCanEditName`,`emailBody`,`emailSubject`,`emailSupportedLanguage`,`signInEachLocation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbTemplateRecipient value) {
        // id is a primitive and is always bound as a number; a value of 0 reaches the table as
        // NULL through the nullif in the query.
        stmt.bindLong(1, value.getId());
        // Each nullable String field follows this pattern: bindNull for null, otherwise bindString
        // at the column's 1-based position, so the column stays NULL rather than an empty string.
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
        }
        if (value.getRecipientId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRecipientId());
        }
        if (value.getClientUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientUserId());
        }
        if (value.getHostEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHostEmail());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHostName());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserId());
        }
        if (value.getRecipientIdGuid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRecipientIdGuid());
        }
        if (value.getRoleName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoleName());
        }
        // routingOrder is a nullable Integer, bound as a long when present; for example 2 is
        // stored as 2 and null as NULL.
        if (value.getRoutingOrder() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getRoutingOrder());
        }
        // Status is stored as whatever Integer Converters returns; a null result leaves the column
        // NULL.
        final Integer _tmp = __converters.fromRecipientStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp);
        }
        // Nullable Booleans take three states: true is stored as 1, false as 0, and null as NULL.
        // The same pattern repeats for requireIdLookup, defaultRecipient, templateLocked,
        // templateRequired, agentCanEditEmail, agentCanEditName and signInEachLocation.
        final Integer _tmp_1;
        if (value.getAutoNavigation() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAutoNavigation() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        // Unlike status and ipsType, the type conversion is bound directly with no null check, so
        // this column always receives a number from Converters.
        stmt.bindLong(15, __converters.fromDSRecipientType(value.getType()));
        // ipsType uses the same nullable Integer path as status at position 16.
        final Integer _tmp_2 = __converters.fromIpsType(value.getIpsType());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        if (value.getSigningGroupId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSigningGroupId());
        }
        if (value.getSigningGroupName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSigningGroupName());
        }
        if (value.getDeliveryMethod() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDeliveryMethod());
        }
        if (value.getAccountESignId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAccountESignId());
        }
        final Integer _tmp_3;
        if (value.getRequireIdLookup() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getRequireIdLookup() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_3);
        }
        if (value.getNote() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getNote());
        }
        // The two count fields are nullable Integers, kept NULL when absent rather than stored as
        // 0.
        if (value.getTotalTabCount() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getTotalTabCount());
        }
        if (value.getRecipientCount() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getRecipientCount());
        }
        final Integer _tmp_4;
        if (value.getDefaultRecipient() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getDefaultRecipient() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getTemplateLocked() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getTemplateLocked() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getTemplateRequired() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getTemplateRequired() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getAgentCanEditEmail() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getAgentCanEditEmail() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getAgentCanEditName() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getAgentCanEditName() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_8);
        }
        if (value.getEmailBody() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getEmailBody());
        }
        if (value.getEmailSubject() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getEmailSubject());
        }
        if (value.getEmailSupportedLanguage() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getEmailSupportedLanguage());
        }
        // The last placeholder, position 33, must match signInEachLocation, the final column in
        // the INSERT list.
        final Integer _tmp_9;
        if (value.getSignInEachLocation() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getSignInEachLocation() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_9);
        }
      }
    };
    // A single placeholder statement reused by deleteTemplateRecipients.
    this.__preparedStmtOfDeleteTemplateRecipients = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null templateId matches no rows, because NULL = NULL is not true in SQL, so a delete
        // with null removes nothing.
        final String _query = "DELETE FROM templateRecipient WHERE templateId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertRecipient(final DbTemplateRecipient recipient) {
    // Room guard run before any blocking work; it rejects calls made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplateRecipient.insert(recipient);
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not the insert succeeded, which commits or rolls back the transaction and
      // keeps its begin and end calls balanced.
      __db.endTransaction();
    }
  }

  // Removes every recipient row whose templateId equals the argument; if none match, the call does
  // nothing and raises no error.
  @Override
  public void deleteTemplateRecipients(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement, so binding happens on a statement that other calls
    // reuse once this one is released.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateRecipients.acquire();
    // A null argument is bound as NULL, which makes the WHERE clause match nothing.
    if (templateId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, templateId);
    }
    // The outer try guarantees the statement goes back to its pool even if beginTransaction or the
    // delete throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in finally lets the next call acquire the same statement; without it each call
      // would need a fresh one.
      __preparedStmtOfDeleteTemplateRecipients.release(_stmt);
    }
  }

  // Returns a Single that emits every recipient row for the template, or an empty list when none
  // match, including when templateId is null.
  @Override
  public Single<List<DbTemplateRecipient>> getTemplateRecipients(final String templateId) {
    final String _sql = "SELECT * from templateRecipient WHERE templateId = ?";
    // A pooled query sized for one argument; binding happens here, once, so every subscription to
    // the returned Single reruns the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    // The Callable runs on subscription, on whatever scheduler the caller subscribes with, not
    // when this method returns.
    return RxRoom.createSingle(new Callable<List<DbTemplateRecipient>>() {
      @Override
      public List<DbTemplateRecipient> call() throws Exception {
        // Opens a cursor over the SELECT * result; it is closed in the finally below even if
        // reading a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop; a missing column makes
          // getColumnIndexOrThrow throw instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfClientUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientUserId");
          final int _cursorIndexOfHostEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "hostEmail");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRecipientIdGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientIdGuid");
          final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfRoutingOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "routingOrder");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "autoNavigation");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipsType");
          final int _cursorIndexOfSigningGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupId");
          final int _cursorIndexOfSigningGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "signingGroupName");
          final int _cursorIndexOfDeliveryMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryMethod");
          final int _cursorIndexOfAccountESignId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountESignId");
          final int _cursorIndexOfRequireIdLookup = CursorUtil.getColumnIndexOrThrow(_cursor, "requireIdLookup");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfTotalTabCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTabCount");
          final int _cursorIndexOfRecipientCount = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientCount");
          final int _cursorIndexOfDefaultRecipient = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultRecipient");
          final int _cursorIndexOfTemplateLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "templateLocked");
          final int _cursorIndexOfTemplateRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "templateRequired");
          final int _cursorIndexOfAgentCanEditEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCanEditEmail");
          final int _cursorIndexOfAgentCanEditName = CursorUtil.getColumnIndexOrThrow(_cursor, "agentCanEditName");
          final int _cursorIndexOfEmailBody = CursorUtil.getColumnIndexOrThrow(_cursor, "emailBody");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSubject");
          final int _cursorIndexOfEmailSupportedLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "emailSupportedLanguage");
          final int _cursorIndexOfSignInEachLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "signInEachLocation");
          // Capacity is preset to the cursor's row count, so the list is sized exactly for a full
          // read.
          final List<DbTemplateRecipient> _result = new ArrayList<DbTemplateRecipient>(_cursor.getCount());
          // One DbTemplateRecipient per row, in the order the cursor returns them; the query has
          // no ORDER BY.
          while (_cursor.moveToNext()) {
            final DbTemplateRecipient _item;
            final int _tmpId;
            // id is read as a primitive int with no null check, matching the non-null id field of
            // the entity.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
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
            final String _tmpRoleName;
            if (_cursor.isNull(_cursorIndexOfRoleName)) {
              _tmpRoleName = null;
            } else {
              _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
            }
            // Nullable integer and text columns come back as null when the cell is NULL, mirroring
            // the bindNull calls on insert.
            final Integer _tmpRoutingOrder;
            if (_cursor.isNull(_cursorIndexOfRoutingOrder)) {
              _tmpRoutingOrder = null;
            } else {
              _tmpRoutingOrder = _cursor.getInt(_cursorIndexOfRoutingOrder);
            }
            // Status is read as a nullable Integer and passed to Converters, which turns it back
            // into a RecipientStatus, so NULL reaches toRecipientStatus as null.
            final RecipientStatus _tmpStatus;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfStatus);
            }
            _tmpStatus = __converters.toRecipientStatus(_tmp);
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            if (_tmp_1 == null) {
              _tmpAutoNavigation = null;
            } else {
              // Any nonzero value reads as true, so a stored 1 (or 2) gives true, 0 gives false,
              // and NULL stays null; the other nullable flags below are read the same way.
              _tmpAutoNavigation = _tmp_1 != 0;
            }
            final DSRecipientType _tmpType;
            final int _tmp_2;
            // type is read with getInt and no null check, the counterpart of the unconditional
            // bind at position 15.
            _tmp_2 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = __converters.toDSRecipientType(_tmp_2);
            final IpsType _tmpIpsType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIpsType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIpsType);
            }
            // ipsType, like status, passes a possibly null Integer to its converter.
            _tmpIpsType = __converters.toIpsType(_tmp_3);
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
            final Boolean _tmpRequireIdLookup;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRequireIdLookup)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRequireIdLookup);
            }
            if (_tmp_4 == null) {
              _tmpRequireIdLookup = null;
            } else {
              _tmpRequireIdLookup = _tmp_4 != 0;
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
              _tmpTotalTabCount = _cursor.getInt(_cursorIndexOfTotalTabCount);
            }
            final Integer _tmpRecipientCount;
            if (_cursor.isNull(_cursorIndexOfRecipientCount)) {
              _tmpRecipientCount = null;
            } else {
              _tmpRecipientCount = _cursor.getInt(_cursorIndexOfRecipientCount);
            }
            final Boolean _tmpDefaultRecipient;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDefaultRecipient)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDefaultRecipient);
            }
            if (_tmp_5 == null) {
              _tmpDefaultRecipient = null;
            } else {
              _tmpDefaultRecipient = _tmp_5 != 0;
            }
            final Boolean _tmpTemplateLocked;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfTemplateLocked)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfTemplateLocked);
            }
            if (_tmp_6 == null) {
              _tmpTemplateLocked = null;
            } else {
              _tmpTemplateLocked = _tmp_6 != 0;
            }
            final Boolean _tmpTemplateRequired;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfTemplateRequired)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfTemplateRequired);
            }
            if (_tmp_7 == null) {
              _tmpTemplateRequired = null;
            } else {
              _tmpTemplateRequired = _tmp_7 != 0;
            }
            final Boolean _tmpAgentCanEditEmail;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfAgentCanEditEmail)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfAgentCanEditEmail);
            }
            if (_tmp_8 == null) {
              _tmpAgentCanEditEmail = null;
            } else {
              _tmpAgentCanEditEmail = _tmp_8 != 0;
            }
            final Boolean _tmpAgentCanEditName;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfAgentCanEditName)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfAgentCanEditName);
            }
            if (_tmp_9 == null) {
              _tmpAgentCanEditName = null;
            } else {
              _tmpAgentCanEditName = _tmp_9 != 0;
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
            final Boolean _tmpSignInEachLocation;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfSignInEachLocation)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfSignInEachLocation);
            }
            if (_tmp_10 == null) {
              _tmpSignInEachLocation = null;
            } else {
              _tmpSignInEachLocation = _tmp_10 != 0;
            }
            // Arguments are positional and follow the insert's column order; reordering the
            // constructor's parameters without changing this call would put values in the wrong
            // fields.
            _item = new DbTemplateRecipient(_tmpId,_tmpTemplateId,_tmpRecipientId,_tmpClientUserId,_tmpHostEmail,_tmpEmail,_tmpHostName,_tmpName,_tmpUserId,_tmpRecipientIdGuid,_tmpRoleName,_tmpRoutingOrder,_tmpStatus,_tmpAutoNavigation,_tmpType,_tmpIpsType,_tmpSigningGroupId,_tmpSigningGroupName,_tmpDeliveryMethod,_tmpAccountESignId,_tmpRequireIdLookup,_tmpNote,_tmpTotalTabCount,_tmpRecipientCount,_tmpDefaultRecipient,_tmpTemplateLocked,_tmpTemplateRequired,_tmpAgentCanEditEmail,_tmpAgentCanEditName,_tmpEmailBody,_tmpEmailSubject,_tmpEmailSupportedLanguage,_tmpSignInEachLocation);
            _result.add(_item);
          }
          // The list is returned only after the whole cursor has been read, so the Single emits
          // one complete snapshot.
          return _result;
        } finally {
          // Closing here frees the cursor whether the loop finished or threw.
          _cursor.close();
        }
      }

      // Returns the pooled query for reuse once the Callable is garbage-collected; it is not
      // released after each run, because later subscriptions still need the bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty immutable list, so no converter instance has to be supplied from outside;
  // Converters is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
