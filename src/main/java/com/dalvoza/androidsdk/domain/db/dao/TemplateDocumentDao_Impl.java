/*
 * Stores and reads template document rows in the `templateDocument` table through Room. The
 * constructor builds two reusable statements: an insert-or-replace adapter that maps each entity
 * field to a numbered placeholder, and a shared delete-by-template statement. The insert and
 * delete methods run at once, each inside its own transaction. The two query methods bind their
 * SQL when called but read the cursor only when the returned Single runs its callable. The read
 * path turns each row back into a URI string or a full entity, mirroring how the adapter wrote the
 * columns.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each method goes through `__db`. The insert adapter and delete statement are created once per
 * DAO instance and reused on every call.
 */
public final class TemplateDocumentDao_Impl implements TemplateDocumentDao {
  private final RoomDatabase __db;

  /**
   * Holds a compiled INSERT OR REPLACE statement and fills it from a `DbTemplateDocument` on each
   * insert.
   */
  private final EntityInsertionAdapter<DbTemplateDocument> __insertionAdapterOfDbTemplateDocument;

  /**
   * Shared across calls, so every use must acquire it and release it afterwards, even when the
   * delete throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateDocuments;

  public TemplateDocumentDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateDocument = new EntityInsertionAdapter<DbTemplateDocument>(__db) {
      @Override
      protected String createQuery() {
        // `nullif(?, 0)` turns a bound id of 0 into NULL, so a new entity with id 0 does not keep
        // 0 as its key. Any other id is written as given, and OR REPLACE replaces a row whose key
        // conflicts.
        return "INSERT OR REPLACE INTO `templateDocument` (`id`,`templateId`,`documentId`,`authoritativeCopy`,`docMimeType`,`name`,`order`,`pages`,`signerMustAcknowledge`,`size`,`uri`,`includeInDownload`,`display`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers follow the column list above, so adding or reordering a column means
      // changing both the SQL and these indexes.
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final DbTemplateDocument entity) {
        // The id and size (index 10) are bound without a null check, because their getters give
        // values that are bound directly with `bindLong`.
        statement.bindLong(1, entity.getId());
        if (entity.getTemplateId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTemplateId());
        }
        if (entity.getDocumentId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDocumentId());
        }
        if (entity.getAuthoritativeCopy() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAuthoritativeCopy());
        }
        if (entity.getDocMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDocMimeType());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        if (entity.getOrder() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getOrder());
        }
        if (entity.getPages() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPages());
        }
        if (entity.getSignerMustAcknowledge() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSignerMustAcknowledge());
        }
        statement.bindLong(10, entity.getSize());
        if (entity.getUri() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getUri());
        }
        // The nullable Boolean is stored as an integer: true becomes 1, false becomes 0, and null
        // stays SQL NULL.
        final Integer tmp;
        if (entity.getIncludeInDownload() == null) {
          tmp = null;
        } else {
          tmp = entity.getIncludeInDownload() ? 1 : 0;
        }
        if (tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, tmp);
        }
        if (entity.getDisplay() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getDisplay());
        }
      }
    };
    this.__preparedStmtOfDeleteTemplateDocuments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null templateId, `templateId = NULL` is never true in SQL, so nothing is deleted.
        final String _query = "DELETE FROM templateDocument WHERE templateId = ?";
        return _query;
      }
    };
  }

  /**
   * The entity needs no type converters, so the list is always empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertDocument(final DbTemplateDocument templateDocument) {
    // Room throws here if the thread is inside a suspending transaction, so blocking writes stay
    // out of coroutine transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The transaction wraps the single insert, so a failure rolls it back and no
      // `setTransactionSuccessful` is reached.
      __insertionAdapterOfDbTemplateDocument.insert(templateDocument);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplateDocuments(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the try. The outer finally always gives it back to the shared
    // pool after the inner transaction ends, whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateDocuments.acquire();
    if (templateId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, templateId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTemplateDocuments.release(_stmt);
    }
  }

  @Override
  public Single<List<String>> getTemplateDocumentFileURIs() {
    final String _sql = "SELECT uri from templateDocument";
    // Takes a pooled query with zero arguments. It is held by the callable below, so each
    // subscription reuses the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // Runs the query without copying the cursor and without a cancellation signal, so the
        // cursor must be closed in the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count. It holds one entry per row, in cursor order.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // A NULL uri is added as a null element rather than skipped, so the list size always
            // equals the number of rows.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<DbTemplateDocument>> getTemplateDocuments(final String templateId) {
    final String _sql = "SELECT * from templateDocument WHERE templateId = ?";
    // One argument slot is bound here, when the method is called. Later changes to the caller's
    // templateId do not affect this Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null templateId is bound as NULL, and `templateId = NULL` matches no row, so the result is
    // an empty list.
    if (templateId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, templateId);
    }
    return RxRoom.createSingle(new Callable<List<DbTemplateDocument>>() {
      @Override
      public List<DbTemplateDocument> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop, so the code does not depend
          // on the column order of `SELECT *`. A missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfAuthoritativeCopy = CursorUtil.getColumnIndexOrThrow(_cursor, "authoritativeCopy");
          final int _cursorIndexOfDocMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "docMimeType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "pages");
          final int _cursorIndexOfSignerMustAcknowledge = CursorUtil.getColumnIndexOrThrow(_cursor, "signerMustAcknowledge");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfIncludeInDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "includeInDownload");
          final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
          final List<DbTemplateDocument> _result = new ArrayList<DbTemplateDocument>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbTemplateDocument _item;
            final int _tmpId;
            // The id is read as an int even though it was bound with `bindLong`, so ids above the
            // int range would not round-trip.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final String _tmpDocumentId;
            if (_cursor.isNull(_cursorIndexOfDocumentId)) {
              _tmpDocumentId = null;
            } else {
              _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
            }
            final String _tmpAuthoritativeCopy;
            if (_cursor.isNull(_cursorIndexOfAuthoritativeCopy)) {
              _tmpAuthoritativeCopy = null;
            } else {
              _tmpAuthoritativeCopy = _cursor.getString(_cursorIndexOfAuthoritativeCopy);
            }
            final String _tmpDocMimeType;
            if (_cursor.isNull(_cursorIndexOfDocMimeType)) {
              _tmpDocMimeType = null;
            } else {
              _tmpDocMimeType = _cursor.getString(_cursorIndexOfDocMimeType);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmpOrder;
            if (_cursor.isNull(_cursorIndexOfOrder)) {
              _tmpOrder = null;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final Integer _tmpPages;
            if (_cursor.isNull(_cursorIndexOfPages)) {
              _tmpPages = null;
            } else {
              _tmpPages = _cursor.getInt(_cursorIndexOfPages);
            }
            final String _tmpSignerMustAcknowledge;
            if (_cursor.isNull(_cursorIndexOfSignerMustAcknowledge)) {
              _tmpSignerMustAcknowledge = null;
            } else {
              _tmpSignerMustAcknowledge = _cursor.getString(_cursorIndexOfSignerMustAcknowledge);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final Boolean _tmpIncludeInDownload;
            final Integer _tmp;
            // The integer is read back into a nullable Boolean: NULL gives null, 0 gives false,
            // and any other value gives true. For example, a stored 2 becomes true.
            if (_cursor.isNull(_cursorIndexOfIncludeInDownload)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIncludeInDownload);
            }
            if (_tmp == null) {
              _tmpIncludeInDownload = null;
            } else {
              _tmpIncludeInDownload = _tmp != 0;
            }
            final String _tmpDisplay;
            if (_cursor.isNull(_cursorIndexOfDisplay)) {
              _tmpDisplay = null;
            } else {
              _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
            }
            // The arguments must follow the constructor's parameter order, which matches the
            // insert's column order from id through display.
            _item = new DbTemplateDocument(_tmpId,_tmpTemplateId,_tmpDocumentId,_tmpAuthoritativeCopy,_tmpDocMimeType,_tmpName,_tmpOrder,_tmpPages,_tmpSignerMustAcknowledge,_tmpSize,_tmpUri,_tmpIncludeInDownload,_tmpDisplay);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup throws, so a failed read does not leak
          // it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
