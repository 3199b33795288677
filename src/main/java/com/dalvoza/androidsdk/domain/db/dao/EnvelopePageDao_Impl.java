/*
 * Stores, updates, deletes and reads envelopePage rows through Room, mapping each DbEnvelopePage
 * to ten columns and back. The constructor builds an insertion adapter, an update adapter and a
 * reusable delete statement, all bound to the same RoomDatabase. Each write method runs its
 * statement in its own transaction, which commits only when the statement returns without
 * throwing. The two queries bind their document id at call time and return RxJava Singles that
 * read either whole pages or just their uris on subscription.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.RoomSQLiteQuery;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class EnvelopePageDao_Impl implements EnvelopePageDao {
  /**
   * Database shared by every adapter and statement below; it also supplies the begin, success and
   * end transaction calls that the write methods wrap around them.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole page with INSERT OR REPLACE, so a row that clashes on a unique key, such as an
   * existing id, is replaced instead of raising an error.
   */
  private final EntityInsertionAdapter<DbEnvelopePage> __insertionAdapterOfDbEnvelopePage;

  private final EntityDeletionOrUpdateAdapter<DbEnvelopePage> __updateAdapterOfDbEnvelopePage;

  /**
   * One compiled DELETE reused across calls; each use pairs acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelopeDocumentPages;

  public EnvelopePageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbEnvelopePage = new EntityInsertionAdapter<DbEnvelopePage>(__db) {
      @Override
      protected String createQuery() {
        // nullif binds an id of 0 as NULL, so for an integer primary key SQLite picks a fresh key
        // instead of storing 0. Any other id is written as given and replaces the row that holds
        // it.
        return "INSERT OR REPLACE INTO `envelopePage` (`id`,`combinedDocumentId`,`envelopeId`,`pageHeight`,`pageWidth`,`dip`,`pageId`,`uri`,`bitmapWidth`,`bitmapHeight`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbEnvelopePage value) {
        stmt.bindLong(1, value.getId());
        if (value.getCombinedDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCombinedDocumentId());
        }
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnvelopeId());
        }
        if (value.getPageHeight() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPageHeight());
        }
        if (value.getPageWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPageWidth());
        }
        if (value.getDip() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDip());
        }
        stmt.bindLong(7, value.getPageId());
        if (value.getUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUri());
        }
        stmt.bindLong(9, value.getBitmapWidth());
        stmt.bindLong(10, value.getBitmapHeight());
      }
    };
    this.__updateAdapterOfDbEnvelopePage = new EntityDeletionOrUpdateAdapter<DbEnvelopePage>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation undo this one statement and throw; if no row has
        // the given id, nothing changes.
        return "UPDATE OR ABORT `envelopePage` SET `id` = ?,`combinedDocumentId` = ?,`envelopeId` = ?,`pageHeight` = ?,`pageWidth` = ?,`dip` = ?,`pageId` = ?,`uri` = ?,`bitmapWidth` = ?,`bitmapHeight` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbEnvelopePage value) {
        stmt.bindLong(1, value.getId());
        if (value.getCombinedDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCombinedDocumentId());
        }
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnvelopeId());
        }
        if (value.getPageHeight() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPageHeight());
        }
        if (value.getPageWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPageWidth());
        }
        if (value.getDip() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDip());
        }
        stmt.bindLong(7, value.getPageId());
        if (value.getUri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUri());
        }
        stmt.bindLong(9, value.getBitmapWidth());
        stmt.bindLong(10, value.getBitmapHeight());
        // The eleventh placeholder is the WHERE id and repeats the id bound in slot 1, so the key
        // itself is left as is; for example, a page with id 7 rewrites row 7 only.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteEnvelopeDocumentPages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelopePage WHERE envelopeId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPage(final DbEnvelopePage page) {
    // Room's check that this blocking write is not running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached; if insert
    // throws, the row is rolled back and the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbEnvelopePage.insert(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEnvelopeDocumentPages(final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before binding and handed back in the outer finally, so it
    // returns to the pool even when the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelopeDocumentPages.acquire();
    // A null envelopeId binds NULL, and because envelopeId = NULL is never true in SQL, no rows
    // are deleted.
    if (envelopeId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, envelopeId);
    }
    try {
      __db.beginTransaction();
      try {
        // Removes every page of the envelope in one statement; the count of removed rows is
        // dropped.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteEnvelopeDocumentPages.release(_stmt);
    }
  }

  @Override
  public Single<List<DbEnvelopePage>> getEnvelopeDocumentPages(final String documentId) {
    // SELECT * lets the cursor columns be found by name below rather than by position.
    final String _sql = "SELECT * from envelopePage WHERE combinedDocumentId = ?";
    // Bindings are fixed when this method is called. The query itself runs on each subscription,
    // and a null documentId yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (documentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, documentId);
    }
    // RxRoom.createSingle runs this Callable on each subscription; the Callable always returns a
    // list, possibly empty, which the Single emits.
    return RxRoom.createSingle(new Callable<List<DbEnvelopePage>>() {
      @Override
      public List<DbEnvelopePage> call() throws Exception {
        // Runs the bound query without copying the cursor and with no cancellation signal; the
        // finally block closes the cursor even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per query, and a missing column throws before any row
          // is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCombinedDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedDocumentId");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfPageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "pageHeight");
          final int _cursorIndexOfPageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "pageWidth");
          final int _cursorIndexOfDip = CursorUtil.getColumnIndexOrThrow(_cursor, "dip");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfBitmapWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmapWidth");
          final int _cursorIndexOfBitmapHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmapHeight");
          final List<DbEnvelopePage> _result = new ArrayList<DbEnvelopePage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbEnvelopePage _item;
            // id, pageId, bitmapWidth and bitmapHeight feed int constructor parameters, so they
            // skip the isNull check that the other columns get.
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpCombinedDocumentId;
            if (_cursor.isNull(_cursorIndexOfCombinedDocumentId)) {
              _tmpCombinedDocumentId = null;
            } else {
              _tmpCombinedDocumentId = _cursor.getString(_cursorIndexOfCombinedDocumentId);
            }
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            final Integer _tmpPageHeight;
            if (_cursor.isNull(_cursorIndexOfPageHeight)) {
              _tmpPageHeight = null;
            } else {
              _tmpPageHeight = _cursor.getInt(_cursorIndexOfPageHeight);
            }
            final Integer _tmpPageWidth;
            if (_cursor.isNull(_cursorIndexOfPageWidth)) {
              _tmpPageWidth = null;
            } else {
              _tmpPageWidth = _cursor.getInt(_cursorIndexOfPageWidth);
            }
            final String _tmpDip;
            if (_cursor.isNull(_cursorIndexOfDip)) {
              _tmpDip = null;
            } else {
              _tmpDip = _cursor.getString(_cursorIndexOfDip);
            }
            final int _tmpPageId;
            _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final int _tmpBitmapWidth;
            _tmpBitmapWidth = _cursor.getInt(_cursorIndexOfBitmapWidth);
            final int _tmpBitmapHeight;
            _tmpBitmapHeight = _cursor.getInt(_cursorIndexOfBitmapHeight);
            _item = new DbEnvelopePage(_tmpId,_tmpCombinedDocumentId,_tmpEnvelopeId,_tmpPageHeight,_tmpPageWidth,_tmpDip,_tmpPageId,_tmpUri,_tmpBitmapWidth,_tmpBitmapHeight);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to RoomSQLiteQuery only when this Callable is finalized, so
        // the same bindings serve every subscription until then.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<String>> getEnvelopeDocumentPagesFileURIs(final String documentId) {
    // Selects only uri, so it is read at position 0 below.
    final String _sql = "SELECT uri from envelopePage WHERE combinedDocumentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (documentId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, documentId);
    }
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // A page with no uri still adds a null entry; for example, three matching pages where
            // one lacks a uri give a list of three with one null.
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
  public void updatePage(final DbEnvelopePage page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the page into the UPDATE and executes it. The count of changed rows it
      // reports is dropped, and the transaction commits or rolls back as in insertPage.
      __updateAdapterOfDbEnvelopePage.handle(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
