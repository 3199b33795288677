/*
 * Saves, deletes and reads envelopeTabListItem rows through Room; deletion and lookup are keyed by
 * the pair envelopeId and tabIdUuid. Inserts and deletes each run in their own transaction, which
 * commits only if the statement completes. The query binds both keys at call time and returns an
 * RxJava Single that reads the matching rows on subscription. The boolean selected field is stored
 * as an integer column: it is written as 1 or 0, and any nonzero value reads back as true.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class EnvelopeTabListItemDao_Impl implements EnvelopeTabListItemDao {
  private final RoomDatabase __db;

  /**
   * Writes an item with INSERT OR REPLACE, so a row that conflicts on a unique key is replaced
   * instead of raising an error.
   */
  private final EntityInsertionAdapter<DbEnvelopeTabListItem> __insertionAdapterOfDbEnvelopeTabListItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTabListItems;

  public EnvelopeTabListItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbEnvelopeTabListItem = new EntityInsertionAdapter<DbEnvelopeTabListItem>(__db) {
      @Override
      protected String createQuery() {
        // nullif binds an id of 0 as NULL, so for an integer primary key a new item gets its key
        // from SQLite instead of being stored as 0.
        return "INSERT OR REPLACE INTO `envelopeTabListItem` (`id`,`envelopeId`,`tabIdUuid`,`text`,`value`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbEnvelopeTabListItem value) {
        stmt.bindLong(1, value.getId());
        if (value.getEnvelopeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnvelopeId());
        }
        if (value.getTabIdUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTabIdUuid());
        }
        if (value.getText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getText());
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        // SQLite has no boolean type, so selected is stored as an integer: true binds 1 and false
        // binds 0.
        final int _tmp = value.getSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // A row is removed only when both placeholders match, which limits a delete to one tab of one
    // envelope.
    this.__preparedStmtOfDeleteTabListItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM envelopeTabListItem WHERE envelopeId = ? AND tabIdUuid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTabListItem(final DbEnvelopeTabListItem item) {
    __db.assertNotSuspendingTransaction();
    // Commits only when setTransactionSuccessful is reached; an exception from insert rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbEnvelopeTabListItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTabListItems(final String envelopeId, final String tabIdUuid) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTabListItems.acquire();
    // A null in either key binds NULL, which SQL equality never matches, so nothing is deleted.
    if (envelopeId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, envelopeId);
    }
    if (tabIdUuid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, tabIdUuid);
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
      __preparedStmtOfDeleteTabListItems.release(_stmt);
    }
  }

  @Override
  public Single<List<DbEnvelopeTabListItem>> getTabListItems(final String envelopeId,
      final String tabIdUuid) {
    final String _sql = "SELECT * from envelopeTabListItem WHERE envelopeId = ? AND tabIdUuid = ?";
    // Two placeholders, envelopeId first and then tabIdUuid, in the order of the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (envelopeId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, envelopeId);
    }
    if (tabIdUuid == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, tabIdUuid);
    }
    return RxRoom.createSingle(new Callable<List<DbEnvelopeTabListItem>>() {
      @Override
      public List<DbEnvelopeTabListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIdUuid");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final List<DbEnvelopeTabListItem> _result = new ArrayList<DbEnvelopeTabListItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbEnvelopeTabListItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            final String _tmpTabIdUuid;
            if (_cursor.isNull(_cursorIndexOfTabIdUuid)) {
              _tmpTabIdUuid = null;
            } else {
              _tmpTabIdUuid = _cursor.getString(_cursorIndexOfTabIdUuid);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            // Any nonzero integer reads as true; for example, a stored 1 or 2 gives true and only
            // 0 gives false.
            _tmpSelected = _tmp != 0;
            _item = new DbEnvelopeTabListItem(_tmpId,_tmpEnvelopeId,_tmpTabIdUuid,_tmpText,_tmpValue,_tmpSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is finalized, so repeated
        // subscriptions reuse the same two bindings.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
