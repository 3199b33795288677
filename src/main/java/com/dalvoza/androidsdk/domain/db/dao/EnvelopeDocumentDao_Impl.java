/*
 * Stores, removes and lists the document rows of envelopes in the envelopeDocument table through a
 * RoomDatabase. Each insert runs in its own transaction through a prepared INSERT OR REPLACE
 * adapter, and each delete uses one shared DELETE statement keyed by envelopeId. The two reads
 * return RxJava Singles whose SELECT runs only on subscription. One rebuilds full
 * DbEnvelopeDocument rows for a single envelope; the other collects the uri column across every
 * envelope in the table. Nullable fields are written as NULL and read back as null, while id and
 * size are read as plain numbers.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class EnvelopeDocumentDao_Impl implements EnvelopeDocumentDao {
  /**
   * Database that every statement here runs against; each write opens and closes its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert, binding one document per call.
   */
  private final EntityInsertionAdapter<DbEnvelopeDocument> __insertionAdapterOfDbEnvelopeDocument;

  /**
   * Delete statement reused across calls; it must be acquired, bound and released around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelopeDocuments;

  public EnvelopeDocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbEnvelopeDocument = new EntityInsertionAdapter<DbEnvelopeDocument>(__db) {
      @Override
      protected String createQuery() {
        // order is an SQL keyword, so every column name is quoted with backticks. OR REPLACE
        // overwrites a row whose key clashes, and nullif turns an id of 0 into NULL so an unsaved
        // document gets a key chosen by the database.
        return "INSERT OR REPLACE INTO `envelopeDocument` (`id`,`envelopeId`,`documentId`,`authoritativeCopy`,`docMimeType`,`name`,`order`,`pages`,`signerMustAcknowledge`,`size`,`uri`,`includeInDownload`,`display`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DbEnvelopeDocument value) {
        // The id is bound unchanged; the nullif in the SQL handles the 0 case.
        statement.bindLong(1, value.getId());
        if (value.getEnvelopeId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEnvelopeId());
        }
        if (value.getDocumentId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDocumentId());
        }
        if (value.getAuthoritativeCopy() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAuthoritativeCopy());
        }
        if (value.getDocMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDocMimeType());
        }
        if (value.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getName());
        }
        // order and pages are nullable Integers, so a missing value is stored as NULL rather than
        // 0.
        if (value.getOrder() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getOrder());
        }
        if (value.getPages() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getPages());
        }
        if (value.getSignerMustAcknowledge() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSignerMustAcknowledge());
        }
        // size is bound with no null branch, so every stored row has a numeric size.
        statement.bindLong(10, value.getSize());
        if (value.getUri() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getUri());
        }
        final Integer _tmp;
        final Boolean _tmp_1 = value.getIncludeInDownload();
        // The nullable Boolean keeps three states: true becomes 1, false becomes 0, and null stays
        // NULL.
        _tmp = _tmp_1 == null ? null : (_tmp_1 ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp);
        }
        if (value.getDisplay() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getDisplay());
        }
      }
    };
    this.__preparedStmtOfDeleteEnvelopeDocuments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // When envelopeId is bound as NULL this matches no rows, because NULL = NULL is not true
        // in SQL.
        final String _query = "DELETE FROM envelopeDocument WHERE envelopeId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertDocument(final DbEnvelopeDocument document) {
    // Throws if called inside a suspending transaction, because this method opens a blocking
    // transaction of its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back.
      __insertionAdapterOfDbEnvelopeDocument.insert(document);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEnvelopeDocuments(final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the try and released in the outer finally, so it goes back
    // even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelopeDocuments.acquire();
    if (envelopeId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, envelopeId);
    }
    try {
      __db.beginTransaction();
      try {
        // Removes every document row of the envelope in one statement.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteEnvelopeDocuments.release(_stmt);
    }
  }

  @Override
  public Single<List<DbEnvelopeDocument>> getEnvelopeDocuments(final String envelopeId) {
    final String _sql = "SELECT * from envelopeDocument WHERE envelopeId = ?";
    // The query comes from a shared pool sized for one argument, and envelopeId is bound now, at
    // call time, not at subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // Nothing runs until subscription. Each subscription reruns the query and emits the list,
    // which is empty when no rows match, including the null envelopeId case.
    return RxRoom.createSingle(new Callable<List<DbEnvelopeDocument>>() {
      @Override
      public List<DbEnvelopeDocument> call() throws Exception {
        // Runs the bound query with no cancellation signal and no copy of the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once before the loop, so the order of columns in the
          // table does not matter to this mapping.
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndex(_cursor, "envelopeId");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndex(_cursor, "documentId");
          final int _cursorIndexOfAuthoritativeCopy = CursorUtil.getColumnIndex(_cursor, "authoritativeCopy");
          final int _cursorIndexOfDocMimeType = CursorUtil.getColumnIndex(_cursor, "docMimeType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "order");
          final int _cursorIndexOfPages = CursorUtil.getColumnIndex(_cursor, "pages");
          final int _cursorIndexOfSignerMustAcknowledge = CursorUtil.getColumnIndex(_cursor, "signerMustAcknowledge");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndex(_cursor, "size");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndex(_cursor, "uri");
          final int _cursorIndexOfIncludeInDownload = CursorUtil.getColumnIndex(_cursor, "includeInDownload");
          final int _cursorIndexOfDisplay = CursorUtil.getColumnIndex(_cursor, "display");
          // Presized to the row count so the list does not grow while it is filled.
          final List<DbEnvelopeDocument> _result = new ArrayList<DbEnvelopeDocument>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbEnvelopeDocument _item;
            final int _tmpId;
            // id is read without a null check, so a NULL comes back as 0.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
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
              // order and pages keep NULL as null instead of reading it as 0, matching how they
              // were bound.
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
            // size is read as a plain long, so a NULL here would come back as 0.
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final Boolean _tmpIncludeInDownload;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIncludeInDownload)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIncludeInDownload);
            }
            // Any non-zero value reads as true, 0 as false and NULL as null, reversing the bind
            // mapping.
            _tmpIncludeInDownload = _tmp == null ? null : _tmp != 0;
            final String _tmpDisplay;
            if (_cursor.isNull(_cursorIndexOfDisplay)) {
              _tmpDisplay = null;
            } else {
              _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
            }
            // The arguments follow the constructor's parameter order; adding or reordering a
            // column means changing the SQL, the bind indexes, this read and this call together.
            _item = new DbEnvelopeDocument(_tmpId,_tmpEnvelopeId,_tmpDocumentId,_tmpAuthoritativeCopy,_tmpDocMimeType,_tmpName,_tmpOrder,_tmpPages,_tmpSignerMustAcknowledge,_tmpSize,_tmpUri,_tmpIncludeInDownload,_tmpDisplay);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only once this callable is collected, so it stays usable for
      // repeated subscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<String>> getEnvelopeDocumentFileURIs() {
    // There is no WHERE clause, so the result spans the documents of every envelope.
    final String _sql = "SELECT uri from envelopeDocument";
    // No arguments are bound, so the pooled query is sized for zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Only one column is selected, so it is read at index 0 instead of being looked up by
            // name.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            // Rows with a NULL uri add null entries, and repeated uris appear once per row, so the
            // list length always equals the row count.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list, so no converter classes are listed for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
