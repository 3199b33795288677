/*
 * Saves and loads the selectable list entries of template tabs in the templateTabListItem table
 * through a Room database. An insert-or-replace adapter built in the constructor binds the six
 * fields, storing the primitive selected flag as 1 or 0. insertTabListItem writes one entry
 * synchronously inside a transaction. getTabListItems returns an RxJava Single that, on
 * subscription, selects the entries for one tab UUID and rebuilds them in the same field order the
 * insert uses.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room implementation of TemplateTabListItemDao; all state lives in the database passed to the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateTabListItemDao_Impl implements TemplateTabListItemDao {
  private final RoomDatabase __db;

  // Reused for every insert, binding one DbTemplateTabListItem per call.
  private final EntityInsertionAdapter<DbTemplateTabListItem> __insertionAdapterOfDbTemplateTabListItem;

  public TemplateTabListItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateTabListItem = new EntityInsertionAdapter<DbTemplateTabListItem>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, while a nonzero id goes in unchanged, and OR
        // REPLACE makes a key collision replace the existing row instead of failing. The six
        // placeholders line up with bind positions 1 to 6.
        return "INSERT OR REPLACE INTO `templateTabListItem` (`id`,`templateId`,`tabIdUuid`,`text`,`value`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbTemplateTabListItem value) {
        // id is primitive, so it is always bound; 0 reaches the table as NULL through the nullif
        // above.
        stmt.bindLong(1, value.getId());
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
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
        // selected is a primitive boolean with no null state, so the column always gets 1 or 0.
        final int _tmp;
        _tmp = value.getSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
  }

  // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back; the
  // finally keeps begin and end balanced.
  @Override
  public void insertTabListItem(final DbTemplateTabListItem listItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplateTabListItem.insert(listItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<DbTemplateTabListItem>> getTabListItems(final String tabIdUuid) {
    // A null tabIdUuid is bound as NULL, which matches no row, so the Single then emits an empty
    // list.
    final String _sql = "SELECT * from templateTabListItem WHERE tabIdUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tabIdUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tabIdUuid);
    }
    // The query is bound once and runs on each subscription, on the subscriber's scheduler.
    return RxRoom.createSingle(new Callable<List<DbTemplateTabListItem>>() {
      @Override
      public List<DbTemplateTabListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIdUuid");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          // Looked up by name before the loop; a missing column throws rather than reading the
          // wrong field.
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final List<DbTemplateTabListItem> _result = new ArrayList<DbTemplateTabListItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbTemplateTabListItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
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
            // Any nonzero stored value reads as true, and a NULL cell would read as 0 and so as
            // false, since there is no null check here.
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp != 0;
            // Arguments follow the insert's column order and must stay in step with the
            // DbTemplateTabListItem constructor.
            _item = new DbTemplateTabListItem(_tmpId,_tmpTemplateId,_tmpTabIdUuid,_tmpText,_tmpValue,_tmpSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once the Callable is garbage-collected, since every subscription
      // reuses the bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty immutable list, because this DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
