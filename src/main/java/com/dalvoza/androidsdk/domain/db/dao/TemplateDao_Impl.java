/*
 * Maps DbTemplate objects to rows of the SQLite table template and back, using Room. Writes use
 * three pieces built in the constructor: an insert-or-replace adapter that binds all 35 columns,
 * and two shared statements that delete or update rows matched by templateId. Each write runs in
 * its own transaction on the calling thread. Reads bind a one-parameter query at once, but do
 * their cursor work inside an RxJava Single, so the database is touched only when the Single is
 * subscribed. One Converters instance turns Date and DownloadStatus values into numbers on the way
 * in and back on the way out, while nullable Booleans travel as 1, 0 or NULL.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplate;
import com.dalvoza.androidsdk.util.DownloadStatus;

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
 * Holds only state fixed at construction: the database, the insert adapter, two pooled statements
 * and one converter instance. Every method works from these, so one instance can serve repeated
 * calls without compiling its write statements again each time.
 */
public final class TemplateDao_Impl implements TemplateDao {
  /**
   * The database that every statement and query runs against. The write methods also call its
   * beginTransaction, setTransactionSuccessful and endTransaction directly.
   */
  private final RoomDatabase __db;

  /**
   * Owns the column-to-getter mapping for the INSERT OR REPLACE statement. insertTemplate relies
   * on it entirely, so any new DbTemplate column must be added both to its SQL and to its bind
   * method.
   */
  private final EntityInsertionAdapter<DbTemplate> __insertionAdapterOfDbTemplate;

  /**
   * One instance shared by the insert binding, the status update and both reads. Stored numbers
   * and the values read back therefore come from the same conversion rules, which the WHERE clause
   * on downloadStatus depends on to match rows.
   */
  private final Converters __converters = new Converters();

  /**
   * A reusable compiled DELETE. Each use must acquire it, bind it, execute it and release it, in
   * that order, or the pooled statement is not returned.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplate;

  /**
   * A reusable compiled UPDATE that changes only downloadStatus. Like the DELETE, it is acquired
   * and released around each call of updateTemplateWithDowloadStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTemplateWithDowloadStatus;

  /**
   * Supplies the SQL text through createQuery overrides, which Room calls when it needs the
   * statement. Nothing here reads or writes table data; that happens only when a method acquires
   * and executes one of these objects.
   */
  public TemplateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs the insert SQL with a bind method. Room calls bind with the
    // statement and the entity each time insert is given a template.
    this.__insertionAdapterOfDbTemplate = new EntityInsertionAdapter<DbTemplate>(__db) {
      // An id of 0 is stored as NULL so that SQLite assigns a new row id.
      @Override
      protected String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing row on a uniqueness constraint
        // makes SQLite delete the old row and insert this one, so inserting the same template
        // again overwrites it rather than failing. The order of the column list fixes the bind
        // positions: the nth column here is position n in bind, 35 in total.
        return "INSERT OR REPLACE INTO `template` (`id`,`templateId`,`allowMarkup`,`allowReassign`,`autoNavigation`,`createdDateTime`,`description`,`documentsCombinedUri`,`documentsUri`,`downloadStatus`,`emailBlurb`,`emailSubject`,`enableWetSign`,`enforceSignerVisibility`,`envelopeIdStamping`,`folderId`,`folderName`,`folderUri`,`is21CFRPart11`,`lastModifiedDateTime`,`lastModifiedByEmail`,`lastModifiedUri`,`lastModifiedUserId`,`lastModifiedUserName`,`name`,`ownerEmail`,`ownerUserId`,`ownerUserName`,`pageCount`,`parentFolderUri`,`password`,`signingLocation`,`shared`,`uri`,`brandId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 35 positions, which are 1-based. Every nullable getter is tested first because
      // bindString and bindLong need a value; a null field becomes SQL NULL. Skipping a position
      // would leave that parameter unbound for this execution.
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final DbTemplate entity) {
        // Bound with no null check, so getId must always yield a number. Whether it becomes NULL
        // is decided by the nullif around the first placeholder in the SQL, not here.
        statement.bindLong(1, entity.getId());
        if (entity.getTemplateId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTemplateId());
        }
        // Nullable Booleans are stored three ways: true as 1, false as 0 and null as NULL. The
        // same pattern is repeated for positions 3, 4, 5, 13, 14, 15, 19 and 33, and the readers
        // below reverse it.
        final Integer _tmp;
        if (entity.getAllowMarkup() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getAllowMarkup() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        final Integer _tmp_1;
        if (entity.getAllowReassign() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getAllowReassign() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        final Integer _tmp_2;
        if (entity.getAutoNavigation() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getAutoNavigation() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_2);
        }
        // The Date goes through the shared converter. Whatever Long it returns is stored as an
        // integer, and a null result is bound as NULL. The converter's handling of a null Date is
        // its own and is not decided here.
        final Long _tmp_3 = __converters.fromDate(entity.getCreatedDateTime());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_3);
        }
        if (entity.getDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDescription());
        }
        if (entity.getDocumentsCombinedUri() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDocumentsCombinedUri());
        }
        if (entity.getDocumentsUri() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDocumentsUri());
        }
        // The status is stored as the converter's integer, not as text.
        // updateTemplateWithDowloadStatus and getTemplatesByDownloadStatus use the same
        // fromDownloadStatus call, so their values line up with rows written here.
        final Integer _tmp_4 = __converters.fromDownloadStatus(entity.getDownloadStatus());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_4);
        }
        if (entity.getEmailBlurb() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEmailBlurb());
        }
        if (entity.getEmailSubject() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getEmailSubject());
        }
        final Integer _tmp_5;
        if (entity.getEnableWetSign() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getEnableWetSign() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_5);
        }
        final Integer _tmp_6;
        if (entity.getEnforceSignerVisibility() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = entity.getEnforceSignerVisibility() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_6);
        }
        final Integer _tmp_7;
        if (entity.getEnvelopeIdStamping() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = entity.getEnvelopeIdStamping() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_7);
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getFolderId());
        }
        if (entity.getFolderName() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getFolderName());
        }
        if (entity.getFolderUri() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getFolderUri());
        }
        final Integer _tmp_8;
        // The getter is named is21CFRPart11 rather than get-prefixed, but the mapping is the same
        // as for the other Booleans: 1, 0 or NULL at position 19.
        if (entity.is21CFRPart11() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = entity.is21CFRPart11() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_8);
        }
        // The second Date column uses the same converter and null rule as createdDateTime, at
        // position 20.
        final Long _tmp_9 = __converters.fromDate(entity.getLastModifiedDateTime());
        if (_tmp_9 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_9);
        }
        if (entity.getLastModifiedByEmail() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getLastModifiedByEmail());
        }
        if (entity.getLastModifiedUri() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getLastModifiedUri());
        }
        if (entity.getLastModifiedUserId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getLastModifiedUserId());
        }
        if (entity.getLastModifiedUserName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getLastModifiedUserName());
        }
        if (entity.getName() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getName());
        }
        if (entity.getOwnerEmail() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getOwnerEmail());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getOwnerUserId());
        }
        if (entity.getOwnerUserName() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getOwnerUserName());
        }
        // pageCount is a nullable number bound as a long. For example, 12 is stored as 12, and
        // null is stored as NULL rather than 0.
        if (entity.getPageCount() == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, entity.getPageCount());
        }
        if (entity.getParentFolderUri() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getParentFolderUri());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPassword());
        }
        if (entity.getSigningLocation() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getSigningLocation());
        }
        // shared follows the Boolean pattern at position 33. Positions 34 and 35 that follow are
        // plain nullable strings.
        final Integer _tmp_10;
        if (entity.getShared() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = entity.getShared() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_10);
        }
        if (entity.getUri() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUri());
        }
        if (entity.getBrandId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getBrandId());
        }
      }
    };
    // Removes rows by templateId, not by the id primary column. Every row with a matching
    // templateId is removed, whether that is one row or several.
    this.__preparedStmtOfDeleteTemplate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM template WHERE templateId = ?";
        return _query;
      }
    };
    // Writes only downloadStatus and leaves the other 34 columns untouched. Its first placeholder
    // is the new status and its second is the templateId filter.
    this.__preparedStmtOfUpdateTemplateWithDowloadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE template SET downloadStatus = ? WHERE templateId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one template in its own transaction. If insert throws,
   * setTransactionSuccessful is skipped, so endTransaction in the finally block rolls the write
   * back and the exception passes to the caller.
   */
  @Override
  public void insertTemplate(final DbTemplate template) {
    // A Room check, made before any database work, that this blocking call is not running inside a
    // suspending transaction. Making it first means misuse fails before a transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplate.insert(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose templateId equals the argument. Nothing is returned, so deleting an
   * absent id is silent. A null argument binds NULL, and because templateId = NULL is never true
   * in SQL, no row is deleted.
   */
  @Override
  public void deleteTemplate(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // Acquiring takes the shared compiled statement. It must be handed back through release in the
    // outer finally block, which happens even when binding or execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplate.acquire();
    if (templateId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, templateId);
    }
    // The nesting fixes the order: the transaction ends, by commit or rollback, before the
    // statement is released. A failure inside still runs both finally blocks.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTemplate.release(_stmt);
    }
  }

  /**
   * Sets downloadStatus for every row with the given templateId. A null converter result binds
   * NULL, and in SET that does store NULL in the column. A null templateId in the WHERE clause
   * matches no row, so nothing changes.
   */
  @Override
  public void updateTemplateWithDowloadStatus(final String templateId,
      final DownloadStatus downloadStatus) {
    __db.assertNotSuspendingTransaction();
    // Binding happens after acquire and before the transaction starts. Status goes to position 1
    // and templateId to position 2, matching the placeholder order in the UPDATE text.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTemplateWithDowloadStatus.acquire();
    final Integer _tmp = __converters.fromDownloadStatus(downloadStatus);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    if (templateId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, templateId);
    }
    // Same structure as deleteTemplate: a failed update rolls back, and the pooled statement is
    // released either way.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateTemplateWithDowloadStatus.release(_stmt);
    }
  }

  /**
   * Binds templateId now, but queries only when the Single is subscribed. Each subscription runs
   * the same bound query again. If no row matches, the Single fails with EmptyResultSetException
   * instead of emitting a value. A null templateId never matches, so it always ends in that error.
   */
  @Override
  public Single<DbTemplate> getTemplateById(final String templateId) {
    final String _sql = "SELECT * from template WHERE templateId = ?";
    // Takes a query object from Room's pool, sized for one bound argument. The finalize override
    // below is what returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    // RxRoom.createSingle runs the callable on subscription. A value it returns is emitted as
    // success, and an exception it throws, including the empty-result one, is reported as the
    // Single's error.
    return RxRoom.createSingle(new Callable<DbTemplate>() {
      @Override
      public DbTemplate call() throws Exception {
        // The false argument asks Room not to copy the cursor into memory, and null means no
        // cancellation signal. The finally block closes the cursor whether the row is built or an
        // exception is thrown.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read. This keeps the
          // reads correct whatever column order SELECT * returns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndex(_cursor, "templateId");
          final int _cursorIndexOfAllowMarkup = CursorUtil.getColumnIndex(_cursor, "allowMarkup");
          final int _cursorIndexOfAllowReassign = CursorUtil.getColumnIndex(_cursor, "allowReassign");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndex(_cursor, "autoNavigation");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndex(_cursor, "createdDateTime");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
          final int _cursorIndexOfDocumentsCombinedUri = CursorUtil.getColumnIndex(_cursor, "documentsCombinedUri");
          final int _cursorIndexOfDocumentsUri = CursorUtil.getColumnIndex(_cursor, "documentsUri");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndex(_cursor, "downloadStatus");
          final int _cursorIndexOfEmailBlurb = CursorUtil.getColumnIndex(_cursor, "emailBlurb");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndex(_cursor, "emailSubject");
          final int _cursorIndexOfEnableWetSign = CursorUtil.getColumnIndex(_cursor, "enableWetSign");
          final int _cursorIndexOfEnforceSignerVisibility = CursorUtil.getColumnIndex(_cursor, "enforceSignerVisibility");
          final int _cursorIndexOfEnvelopeIdStamping = CursorUtil.getColumnIndex(_cursor, "envelopeIdStamping");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndex(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndex(_cursor, "folderName");
          final int _cursorIndexOfFolderUri = CursorUtil.getColumnIndex(_cursor, "folderUri");
          final int _cursorIndexOfIs21CFRPart11 = CursorUtil.getColumnIndex(_cursor, "is21CFRPart11");
          final int _cursorIndexOfLastModifiedDateTime = CursorUtil.getColumnIndex(_cursor, "lastModifiedDateTime");
          final int _cursorIndexOfLastModifiedByEmail = CursorUtil.getColumnIndex(_cursor, "lastModifiedByEmail");
          final int _cursorIndexOfLastModifiedUri = CursorUtil.getColumnIndex(_cursor, "lastModifiedUri");
          final int _cursorIndexOfLastModifiedUserId = CursorUtil.getColumnIndex(_cursor, "lastModifiedUserId");
          final int _cursorIndexOfLastModifiedUserName = CursorUtil.getColumnIndex(_cursor, "lastModifiedUserName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndex(_cursor, "ownerEmail");
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndex(_cursor, "ownerUserId");
          final int _cursorIndexOfOwnerUserName = CursorUtil.getColumnIndex(_cursor, "ownerUserName");
          final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(_cursor, "pageCount");
          final int _cursorIndexOfParentFolderUri = CursorUtil.getColumnIndex(_cursor, "parentFolderUri");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndex(_cursor, "password");
          final int _cursorIndexOfSigningLocation = CursorUtil.getColumnIndex(_cursor, "signingLocation");
          final int _cursorIndexOfShared = CursorUtil.getColumnIndex(_cursor, "shared");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndex(_cursor, "uri");
          final int _cursorIndexOfBrandId = CursorUtil.getColumnIndex(_cursor, "brandId");
          final DbTemplate _result;
          // Only the first row is used. If several rows share the templateId, the rest are
          // ignored, and which one comes first is not fixed by this query, since it has no ORDER
          // BY.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            // Read with getInt and no null test, matching the insert, which always binds a value
            // for id.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final Boolean _tmpAllowMarkup;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAllowMarkup)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAllowMarkup);
            }
            // Any nonzero stored value reads as true, so 1 and 2 both give true, 0 gives false,
            // and NULL gives null. This keeps the three states written by bind.
            _tmpAllowMarkup = _tmp == null ? null : _tmp != 0;
            final Boolean _tmpAllowReassign;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAllowReassign)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAllowReassign);
            }
            _tmpAllowReassign = _tmp_1 == null ? null : _tmp_1 != 0;
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            _tmpAutoNavigation = _tmp_2 == null ? null : _tmp_2 != 0;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDateTime);
            }
            // A NULL column is passed to fromLong as null. The converter decides what Date, if
            // any, comes back.
            final Date _tmpCreatedDateTime = __converters.fromLong(_tmp_3);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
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
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDownloadStatus);
            }
            final DownloadStatus _tmpDownloadStatus = __converters.toDownloadStatus(_tmp_4);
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
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final String _tmpFolderUri;
            if (_cursor.isNull(_cursorIndexOfFolderUri)) {
              _tmpFolderUri = null;
            } else {
              _tmpFolderUri = _cursor.getString(_cursorIndexOfFolderUri);
            }
            final Boolean _tmpIs21CFRPart11;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfIs21CFRPart11)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfIs21CFRPart11);
            }
            _tmpIs21CFRPart11 = _tmp_8 == null ? null : _tmp_8 != 0;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastModifiedDateTime)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfLastModifiedDateTime);
            }
            final Date _tmpLastModifiedDateTime = __converters.fromLong(_tmp_9);
            final String _tmpLastModifiedByEmail;
            if (_cursor.isNull(_cursorIndexOfLastModifiedByEmail)) {
              _tmpLastModifiedByEmail = null;
            } else {
              _tmpLastModifiedByEmail = _cursor.getString(_cursorIndexOfLastModifiedByEmail);
            }
            final String _tmpLastModifiedUri;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUri)) {
              _tmpLastModifiedUri = null;
            } else {
              _tmpLastModifiedUri = _cursor.getString(_cursorIndexOfLastModifiedUri);
            }
            final String _tmpLastModifiedUserId;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserId)) {
              _tmpLastModifiedUserId = null;
            } else {
              _tmpLastModifiedUserId = _cursor.getString(_cursorIndexOfLastModifiedUserId);
            }
            final String _tmpLastModifiedUserName;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserName)) {
              _tmpLastModifiedUserName = null;
            } else {
              _tmpLastModifiedUserName = _cursor.getString(_cursorIndexOfLastModifiedUserName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpOwnerEmail;
            if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
              _tmpOwnerEmail = null;
            } else {
              _tmpOwnerEmail = _cursor.getString(_cursorIndexOfOwnerEmail);
            }
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpOwnerUserName;
            if (_cursor.isNull(_cursorIndexOfOwnerUserName)) {
              _tmpOwnerUserName = null;
            } else {
              _tmpOwnerUserName = _cursor.getString(_cursorIndexOfOwnerUserName);
            }
            final Integer _tmpPageCount;
            if (_cursor.isNull(_cursorIndexOfPageCount)) {
              _tmpPageCount = null;
            } else {
              // pageCount is read as a nullable Integer, so a NULL column stays null rather than
              // becoming 0.
              _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
            }
            final String _tmpParentFolderUri;
            if (_cursor.isNull(_cursorIndexOfParentFolderUri)) {
              _tmpParentFolderUri = null;
            } else {
              _tmpParentFolderUri = _cursor.getString(_cursorIndexOfParentFolderUri);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpSigningLocation;
            if (_cursor.isNull(_cursorIndexOfSigningLocation)) {
              _tmpSigningLocation = null;
            } else {
              _tmpSigningLocation = _cursor.getString(_cursorIndexOfSigningLocation);
            }
            final Boolean _tmpShared;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfShared)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfShared);
            }
            _tmpShared = _tmp_10 == null ? null : _tmp_10 != 0;
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final String _tmpBrandId;
            if (_cursor.isNull(_cursorIndexOfBrandId)) {
              _tmpBrandId = null;
            } else {
              _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
            }
            // Arguments are passed by position, in the same order as the INSERT column list.
            // Reordering the DbTemplate constructor parameters would silently swap fields of
            // matching types.
            _result = new DbTemplate(_tmpId,_tmpTemplateId,_tmpAllowMarkup,_tmpAllowReassign,_tmpAutoNavigation,_tmpCreatedDateTime,_tmpDescription,_tmpDocumentsCombinedUri,_tmpDocumentsUri,_tmpDownloadStatus,_tmpEmailBlurb,_tmpEmailSubject,_tmpEnableWetSign,_tmpEnforceSignerVisibility,_tmpEnvelopeIdStamping,_tmpFolderId,_tmpFolderName,_tmpFolderUri,_tmpIs21CFRPart11,_tmpLastModifiedDateTime,_tmpLastModifiedByEmail,_tmpLastModifiedUri,_tmpLastModifiedUserId,_tmpLastModifiedUserName,_tmpName,_tmpOwnerEmail,_tmpOwnerUserId,_tmpOwnerUserName,_tmpPageCount,_tmpParentFolderUri,_tmpPassword,_tmpSigningLocation,_tmpShared,_tmpUri,_tmpBrandId);
          } else {
            _result = null;
          }
          // An empty cursor leaves _result null, and a Single cannot emit null. The miss is
          // therefore reported as an exception whose message includes the SQL text.
          if (_result == null) {
              throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
           }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released once the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every template with the given status, as a list. Unlike getTemplateById, no match
   * gives an empty list rather than an error. If the converter maps the status to null, the bound
   * NULL matches no row and the list is empty.
   */
  @Override
  public Single<List<DbTemplate>> getTemplatesByDownloadStatus(
      final DownloadStatus downloadStatus) {
    final String _sql = "SELECT * from template WHERE downloadStatus = ?";
    // Pooled query with one argument, released through finalize once the callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Converted with the same fromDownloadStatus used by insert and update, so the comparison uses
    // the stored integer form.
    final Integer _tmp = __converters.fromDownloadStatus(downloadStatus);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Runs on subscription, like getTemplateById. Each subscription builds a new list from a fresh
    // query.
    return RxRoom.createSingle(new Callable<List<DbTemplate>>() {
      @Override
      public List<DbTemplate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndex(_cursor, "templateId");
          final int _cursorIndexOfAllowMarkup = CursorUtil.getColumnIndex(_cursor, "allowMarkup");
          final int _cursorIndexOfAllowReassign = CursorUtil.getColumnIndex(_cursor, "allowReassign");
          final int _cursorIndexOfAutoNavigation = CursorUtil.getColumnIndex(_cursor, "autoNavigation");
          final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndex(_cursor, "createdDateTime");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
          final int _cursorIndexOfDocumentsCombinedUri = CursorUtil.getColumnIndex(_cursor, "documentsCombinedUri");
          final int _cursorIndexOfDocumentsUri = CursorUtil.getColumnIndex(_cursor, "documentsUri");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndex(_cursor, "downloadStatus");
          final int _cursorIndexOfEmailBlurb = CursorUtil.getColumnIndex(_cursor, "emailBlurb");
          final int _cursorIndexOfEmailSubject = CursorUtil.getColumnIndex(_cursor, "emailSubject");
          final int _cursorIndexOfEnableWetSign = CursorUtil.getColumnIndex(_cursor, "enableWetSign");
          final int _cursorIndexOfEnforceSignerVisibility = CursorUtil.getColumnIndex(_cursor, "enforceSignerVisibility");
          final int _cursorIndexOfEnvelopeIdStamping = CursorUtil.getColumnIndex(_cursor, "envelopeIdStamping");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndex(_cursor, "folderId");
          final int _cursorIndexOfFolderName = CursorUtil.getColumnIndex(_cursor, "folderName");
          final int _cursorIndexOfFolderUri = CursorUtil.getColumnIndex(_cursor, "folderUri");
          final int _cursorIndexOfIs21CFRPart11 = CursorUtil.getColumnIndex(_cursor, "is21CFRPart11");
          final int _cursorIndexOfLastModifiedDateTime = CursorUtil.getColumnIndex(_cursor, "lastModifiedDateTime");
          final int _cursorIndexOfLastModifiedByEmail = CursorUtil.getColumnIndex(_cursor, "lastModifiedByEmail");
          final int _cursorIndexOfLastModifiedUri = CursorUtil.getColumnIndex(_cursor, "lastModifiedUri");
          final int _cursorIndexOfLastModifiedUserId = CursorUtil.getColumnIndex(_cursor, "lastModifiedUserId");
          final int _cursorIndexOfLastModifiedUserName = CursorUtil.getColumnIndex(_cursor, "lastModifiedUserName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfOwnerEmail = CursorUtil.getColumnIndex(_cursor, "ownerEmail");
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndex(_cursor, "ownerUserId");
          final int _cursorIndexOfOwnerUserName = CursorUtil.getColumnIndex(_cursor, "ownerUserName");
          final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(_cursor, "pageCount");
          final int _cursorIndexOfParentFolderUri = CursorUtil.getColumnIndex(_cursor, "parentFolderUri");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndex(_cursor, "password");
          final int _cursorIndexOfSigningLocation = CursorUtil.getColumnIndex(_cursor, "signingLocation");
          final int _cursorIndexOfShared = CursorUtil.getColumnIndex(_cursor, "shared");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndex(_cursor, "uri");
          final int _cursorIndexOfBrandId = CursorUtil.getColumnIndex(_cursor, "brandId");
          // Sized from the cursor's row count, so adding one item per row needs no regrowth. A
          // count of 0 gives an empty list that is still returned.
          final List<DbTemplate> _result = new ArrayList<DbTemplate>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row exactly once
          // and returns false after the last, or at once when there are no rows.
          while (_cursor.moveToNext()) {
            final DbTemplate _item;
            final int _tmpId;
            // As in the single-row read, id is taken with getInt and no null test.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final Boolean _tmpAllowMarkup;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAllowMarkup)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMarkup);
            }
            // Same Boolean decoding as above: nonzero reads as true, 0 as false, and NULL as null.
            _tmpAllowMarkup = _tmp_1 == null ? null : _tmp_1 != 0;
            final Boolean _tmpAllowReassign;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAllowReassign)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfAllowReassign);
            }
            _tmpAllowReassign = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpAutoNavigation;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAutoNavigation)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfAutoNavigation);
            }
            _tmpAutoNavigation = _tmp_3 == null ? null : _tmp_3 != 0;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedDateTime);
            }
            // The Date is rebuilt by the converter from a possibly null Long, the same way as in
            // getTemplateById.
            final Date _tmpCreatedDateTime = __converters.fromLong(_tmp_4);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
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
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDownloadStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDownloadStatus);
            }
            // Every returned row matched the bound status integer, so this converts that same
            // value back for each row.
            final DownloadStatus _tmpDownloadStatus = __converters.toDownloadStatus(_tmp_5);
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
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfEnableWetSign)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfEnableWetSign);
            }
            _tmpEnableWetSign = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpEnforceSignerVisibility;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfEnforceSignerVisibility)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfEnforceSignerVisibility);
            }
            _tmpEnforceSignerVisibility = _tmp_7 == null ? null : _tmp_7 != 0;
            final Boolean _tmpEnvelopeIdStamping;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfEnvelopeIdStamping)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfEnvelopeIdStamping);
            }
            _tmpEnvelopeIdStamping = _tmp_8 == null ? null : _tmp_8 != 0;
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpFolderName;
            if (_cursor.isNull(_cursorIndexOfFolderName)) {
              _tmpFolderName = null;
            } else {
              _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
            }
            final String _tmpFolderUri;
            if (_cursor.isNull(_cursorIndexOfFolderUri)) {
              _tmpFolderUri = null;
            } else {
              _tmpFolderUri = _cursor.getString(_cursorIndexOfFolderUri);
            }
            final Boolean _tmpIs21CFRPart11;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfIs21CFRPart11)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfIs21CFRPart11);
            }
            _tmpIs21CFRPart11 = _tmp_9 == null ? null : _tmp_9 != 0;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfLastModifiedDateTime)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfLastModifiedDateTime);
            }
            final Date _tmpLastModifiedDateTime = __converters.fromLong(_tmp_10);
            final String _tmpLastModifiedByEmail;
            if (_cursor.isNull(_cursorIndexOfLastModifiedByEmail)) {
              _tmpLastModifiedByEmail = null;
            } else {
              _tmpLastModifiedByEmail = _cursor.getString(_cursorIndexOfLastModifiedByEmail);
            }
            final String _tmpLastModifiedUri;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUri)) {
              _tmpLastModifiedUri = null;
            } else {
              _tmpLastModifiedUri = _cursor.getString(_cursorIndexOfLastModifiedUri);
            }
            final String _tmpLastModifiedUserId;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserId)) {
              _tmpLastModifiedUserId = null;
            } else {
              _tmpLastModifiedUserId = _cursor.getString(_cursorIndexOfLastModifiedUserId);
            }
            final String _tmpLastModifiedUserName;
            if (_cursor.isNull(_cursorIndexOfLastModifiedUserName)) {
              _tmpLastModifiedUserName = null;
            } else {
              _tmpLastModifiedUserName = _cursor.getString(_cursorIndexOfLastModifiedUserName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpOwnerEmail;
            if (_cursor.isNull(_cursorIndexOfOwnerEmail)) {
              _tmpOwnerEmail = null;
            } else {
              _tmpOwnerEmail = _cursor.getString(_cursorIndexOfOwnerEmail);
            }
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpOwnerUserName;
            if (_cursor.isNull(_cursorIndexOfOwnerUserName)) {
              _tmpOwnerUserName = null;
            } else {
              _tmpOwnerUserName = _cursor.getString(_cursorIndexOfOwnerUserName);
            }
            final Integer _tmpPageCount;
            if (_cursor.isNull(_cursorIndexOfPageCount)) {
              _tmpPageCount = null;
            } else {
              _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
            }
            final String _tmpParentFolderUri;
            if (_cursor.isNull(_cursorIndexOfParentFolderUri)) {
              _tmpParentFolderUri = null;
            } else {
              _tmpParentFolderUri = _cursor.getString(_cursorIndexOfParentFolderUri);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpSigningLocation;
            if (_cursor.isNull(_cursorIndexOfSigningLocation)) {
              _tmpSigningLocation = null;
            } else {
              _tmpSigningLocation = _cursor.getString(_cursorIndexOfSigningLocation);
            }
            final Boolean _tmpShared;
            final Integer _tmp_11;
            if (_cursor.isNull(_cursorIndexOfShared)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(_cursorIndexOfShared);
            }
            _tmpShared = _tmp_11 == null ? null : _tmp_11 != 0;
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final String _tmpBrandId;
            if (_cursor.isNull(_cursorIndexOfBrandId)) {
              _tmpBrandId = null;
            } else {
              _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
            }
            // Same positional argument order as in getTemplateById and the INSERT column list, so
            // all three must change together.
            _item = new DbTemplate(_tmpId,_tmpTemplateId,_tmpAllowMarkup,_tmpAllowReassign,_tmpAutoNavigation,_tmpCreatedDateTime,_tmpDescription,_tmpDocumentsCombinedUri,_tmpDocumentsUri,_tmpDownloadStatus,_tmpEmailBlurb,_tmpEmailSubject,_tmpEnableWetSign,_tmpEnforceSignerVisibility,_tmpEnvelopeIdStamping,_tmpFolderId,_tmpFolderName,_tmpFolderUri,_tmpIs21CFRPart11,_tmpLastModifiedDateTime,_tmpLastModifiedByEmail,_tmpLastModifiedUri,_tmpLastModifiedUserId,_tmpLastModifiedUserName,_tmpName,_tmpOwnerEmail,_tmpOwnerUserId,_tmpOwnerUserName,_tmpPageCount,_tmpParentFolderUri,_tmpPassword,_tmpSigningLocation,_tmpShared,_tmpUri,_tmpBrandId);
            _result.add(_item);
          }
          // Returned even when empty. The caller receives the list through the Single's success
          // value.
          return _result;
        } finally {
          // Closing in finally releases the cursor even if building one of the rows throws
          // part-way through the loop.
          _cursor.close();
        }
      }

      // The query is released once the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list, meaning no converter instances have to be supplied from outside. The
   * Converters this class uses is created in its own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
