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

import qk.o_2;

import u4.a_2;
import u4.b_2;

import w4.k_2;

/**
 * Room data-access code for the templateTabListItem table. It inserts single items and reads the
 * items that belong to one tab.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateTabListItemDao_Impl implements TemplateTabListItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbTemplateTabListItem> __insertionAdapterOfDbTemplateTabListItem;

  public TemplateTabListItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateTabListItem = new EntityInsertionAdapter<DbTemplateTabListItem>(__db) {
      @Override
      protected String createQuery() {
        // nullif writes an id of 0 as NULL. OR REPLACE overwrites a row that conflicts on a unique
        // key instead of failing the insert.
        return "INSERT OR REPLACE INTO `templateTabListItem` (`id`,`templateId`,`tabIdUuid`,`text`,`value`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(k_2 stmt, DbTemplateTabListItem value) {
        stmt.G1(1, value.getId());
        if (value.getTemplateId() == null) {
          stmt.e2(2);
        } else {
          stmt.p1(2, value.getTemplateId());
        }
        if (value.getTabIdUuid() == null) {
          stmt.e2(3);
        } else {
          stmt.p1(3, value.getTabIdUuid());
        }
        if (value.getText() == null) {
          stmt.e2(4);
        } else {
          stmt.p1(4, value.getText());
        }
        if (value.getValue() == null) {
          stmt.e2(5);
        } else {
          stmt.p1(5, value.getValue());
        }
        // selected is a primitive boolean, so this column always gets 1 or 0 and never null.
        final int _tmp;
        _tmp = value.getSelected() ? 1 : 0;
        stmt.G1(6, _tmp);
      }
    };
  }

  // Each item is inserted in its own transaction. If the insert throws, it is rolled back because
  // setTransactionSuccessful is skipped.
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

  // Filters by tabIdUuid, not templateId. The query runs when the returned value is subscribed to,
  // not when this method is called.
  @Override
  public o_2<List<DbTemplateTabListItem>> getTabListItems(final String tabIdUuid) {
    final String _sql = "SELECT * from templateTabListItem WHERE tabIdUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tabIdUuid == null) {
      _statement.e2(_argIndex);
    } else {
      _statement.p1(_argIndex, tabIdUuid);
    }
    return RxRoom.createSingle(new Callable<List<DbTemplateTabListItem>>() {
      @Override
      public List<DbTemplateTabListItem> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfTemplateId = a_2.d(_cursor, "templateId");
          final int _cursorIndexOfTabIdUuid = a_2.d(_cursor, "tabIdUuid");
          final int _cursorIndexOfText = a_2.d(_cursor, "text");
          final int _cursorIndexOfValue = a_2.d(_cursor, "value");
          final int _cursorIndexOfSelected = a_2.d(_cursor, "selected");
          // When no item matches, an empty list is emitted rather than an error.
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
            final boolean _tmpSelected;
            final int _tmp;
            // Read without a null check, matching the write side. Any nonzero value counts as
            // selected.
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp != 0;
            _item = new DbTemplateTabListItem(_tmpId,_tmpTemplateId,_tmpTabIdUuid,_tmpText,_tmpValue,_tmpSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is kept while this callable lives, so repeated subscriptions can reuse it.
      @Override
      protected void finalize() {
        _statement.g();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
