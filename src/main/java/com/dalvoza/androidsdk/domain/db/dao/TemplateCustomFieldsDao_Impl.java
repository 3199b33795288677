/*
 * Persists, deletes and reads the custom field rows of a template through Room. A Converters
 * instance turns the field type and the list items into column values and back. Inserts and the
 * per-template delete each run in their own transaction, and the query binds the template id at
 * call time, returning an RxJava Single that maps the rows on subscription. The nullable Boolean
 * flags show and required keep three states: NULL, 1 or 0 in the table, and null, true or false in
 * the object.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields;
import com.dalvoza.androidsdk.domain.util.CustomFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TemplateCustomFieldsDao_Impl implements TemplateCustomFieldsDao {
  private final RoomDatabase __db;

  /**
   * Writes one field row with INSERT OR REPLACE, so a row clashing on a unique key is replaced
   * instead of raising an error.
   */
  private final EntityInsertionAdapter<DbTemplateCustomFields> __insertionAdapterOfDbTemplateCustomFields;

  /**
   * The same Converters instance is used both for binding inserts and for reading rows, so both
   * directions go through one object.
   */
  private final Converters __converters = new Converters();

  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateCustomFields;

  public TemplateCustomFieldsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTemplateCustomFields = new EntityInsertionAdapter<DbTemplateCustomFields>(__db) {
      @Override
      protected String createQuery() {
        // nullif binds an id of 0 as NULL, which leaves the key for SQLite to assign when id is an
        // integer primary key.
        return "INSERT OR REPLACE INTO `templateCustomFields` (`id`,`templateId`,`type`,`fieldId`,`name`,`show`,`required`,`value`,`configurationType`,`listItems`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbTemplateCustomFields value) {
        stmt.bindLong(1, value.getId());
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
        }
        final Integer _tmp;
        // The field type is stored as whatever Integer the converter returns; a null result binds
        // NULL in column 3.
        _tmp = __converters.fromCustomFieldType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // fieldId is bound directly as a long with no null check, and it is read back with
        // getLong.
        stmt.bindLong(4, value.getFieldId());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        final Integer _tmp_1;
        // Three-state mapping: null stays NULL, true becomes 1 and false becomes 0. The required
        // flag below follows the same rule.
        _tmp_1 = value.getShow() == null ? null : (value.getShow() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.getRequired() == null ? null : (value.getRequired() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        if (value.getValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getValue());
        }
        if (value.getConfigurationType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getConfigurationType());
        }
        final String _tmp_3;
        // The list items are stored as the single string the converter builds; a null result binds
        // NULL.
        _tmp_3 = __converters.fromArrayList(value.getListItems());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
      }
    };
    this.__preparedStmtOfDeleteTemplateCustomFields = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every custom field row of one template; a null templateId binds NULL and so
        // removes none.
        final String _query = "DELETE from templateCustomFields WHERE templateId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertCustomFields(final DbTemplateCustomFields customFields) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // Commits only if setTransactionSuccessful runs; an exception from insert rolls the row back.
    try {
      __insertionAdapterOfDbTemplateCustomFields.insert(customFields);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplateCustomFields(final String templateId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the outer finally after the transaction ends, whether it
    // committed or rolled back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateCustomFields.acquire();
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
      __preparedStmtOfDeleteTemplateCustomFields.release(_stmt);
    }
  }

  @Override
  public Single<List<DbTemplateCustomFields>> getTemplateCustomFields(final String templateId) {
    // SELECT * lets every column below be found by name rather than by position.
    final String _sql = "SELECT * from templateCustomFields WHERE templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (templateId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, templateId);
    }
    return RxRoom.createSingle(new Callable<List<DbTemplateCustomFields>>() {
      @Override
      public List<DbTemplateCustomFields> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
          final int _cursorIndexOfRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "required");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfConfigurationType = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationType");
          final int _cursorIndexOfListItems = CursorUtil.getColumnIndexOrThrow(_cursor, "listItems");
          final List<DbTemplateCustomFields> _result = new ArrayList<DbTemplateCustomFields>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbTemplateCustomFields _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final CustomFieldType _tmpType;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              // The type column is read as a nullable Integer, so the converter receives null when
              // the column is NULL; whatever it returns goes into the object unchanged.
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            _tmpType = __converters.toCustomFieldType(_tmp);
            final long _tmpFieldId;
            // fieldId is read as a long, matching the bindLong used on insert, so values wider
            // than an int survive the round trip.
            _tmpFieldId = _cursor.getLong(_cursorIndexOfFieldId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Boolean _tmpShow;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfShow)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfShow);
            }
            // Reverses the three-state flag mapping: NULL gives null, 0 gives false, and any other
            // value, such as 1, gives true.
            if (_tmp_1 == null) {
              _tmpShow = null;
            } else {
              _tmpShow = _tmp_1 != 0;
            }
            final Boolean _tmpRequired;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRequired)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfRequired);
            }
            if (_tmp_2 == null) {
              _tmpRequired = null;
            } else {
              _tmpRequired = _tmp_2 != 0;
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final String _tmpConfigurationType;
            if (_cursor.isNull(_cursorIndexOfConfigurationType)) {
              _tmpConfigurationType = null;
            } else {
              _tmpConfigurationType = _cursor.getString(_cursorIndexOfConfigurationType);
            }
            final ArrayList<String> _tmpListItems;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfListItems)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfListItems);
            }
            // The stored string, or null when the column is NULL, goes back through the converter
            // to rebuild the ArrayList of list items.
            _tmpListItems = __converters.fromString(_tmp_3);
            // Constructor arguments follow the same column order that the insert uses.
            _item = new DbTemplateCustomFields(_tmpId,_tmpTemplateId,_tmpType,_tmpFieldId,_tmpName,_tmpShow,_tmpRequired,_tmpValue,_tmpConfigurationType,_tmpListItems);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query only when this Callable is finalized, so the bound templateId
        // stays in place for every subscription before that.
        _statement.release();
      }
    });
  }

  /**
   * Returns an immutable empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
