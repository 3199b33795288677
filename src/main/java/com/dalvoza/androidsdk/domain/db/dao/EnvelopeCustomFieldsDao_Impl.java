/*
 * Stores, removes and loads the custom field rows of an envelope in the envelopeCustomFields table
 * through a RoomDatabase. Each write runs in its own transaction: inserts go through a prepared
 * INSERT OR REPLACE adapter, and deletes reuse one shared DELETE statement keyed by envelopeId.
 * Reads return an RxJava Single that runs the SELECT only when subscribed and rebuilds each row as
 * a DbEnvelopeCustomFields. One Converters instance serves both the write and the read path,
 * turning the field type and the list items into column values and back, so the two directions
 * must stay in step.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields;
import com.dalvoza.androidsdk.domain.util.CustomFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class EnvelopeCustomFieldsDao_Impl implements EnvelopeCustomFieldsDao {
  /**
   * Database that every statement here runs against; each write opens and closes its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert, binding one entity per call.
   */
  private final EntityInsertionAdapter<DbEnvelopeCustomFields> __insertionAdapterOfDbEnvelopeCustomFields;

  /**
   * The same instance is used when binding the type and listItems columns and when reading them
   * back, so stored values round-trip through one mapping.
   */
  private final Converters __converters = new Converters();

  /**
   * Delete statement reused across calls; each use must acquire it, bind the argument and release
   * it so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelopeCustomFields;

  public EnvelopeCustomFieldsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbEnvelopeCustomFields = new EntityInsertionAdapter<DbEnvelopeCustomFields>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row whose key clashes overwrites the old row. The nullif turns an id
        // of 0 into NULL, so an entity that was never saved gets a key chosen by the database
        // instead of overwriting a row with id 0.
        return "INSERT OR REPLACE INTO `envelopeCustomFields` (`id`,`envelopeId`,`type`,`fieldId`,`name`,`show`,`required`,`value`,`configurationType`,`listItems`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DbEnvelopeCustomFields value) {
        // The id is bound unchanged; the nullif in the SQL handles the 0 case.
        statement.bindLong(1, value.getId());
        if (value.getEnvelopeId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEnvelopeId());
        }
        final Integer _tmp;
        // A null result from the converter is stored as NULL in column 3.
        _tmp = __converters.fromCustomFieldType(value.getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        statement.bindLong(4, value.getFieldId());
        if (value.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getName());
        }
        final Integer _tmp_1;
        final Boolean _tmp_2 = value.getShow();
        // The nullable Boolean keeps three states: true becomes 1, false becomes 0, and null stays
        // NULL instead of turning into false.
        _tmp_1 = _tmp_2 == null ? null : (_tmp_2 ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_1);
        }
        final Integer _tmp_3;
        final Boolean _tmp_4 = value.getRequired();
        _tmp_3 = _tmp_4 == null ? null : (_tmp_4 ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_3);
        }
        if (value.getValue() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getValue());
        }
        if (value.getConfigurationType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getConfigurationType());
        }
        final String _tmp_5;
        // The list items are stored in one text column in the converter's string form; a null
        // result is stored as NULL.
        _tmp_5 = __converters.fromArrayList(value.getListItems());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_5);
        }
      }
    };
    this.__preparedStmtOfDeleteEnvelopeCustomFields = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // When envelopeId is bound as NULL this matches no rows, because NULL = NULL is not true
        // in SQL, so nothing is deleted.
        final String _query = "DELETE FROM envelopeCustomFields WHERE envelopeId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertCustomFields(final DbEnvelopeCustomFields customFields) {
    // Throws if called inside a suspending transaction, because this method opens a blocking
    // transaction of its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back.
      __insertionAdapterOfDbEnvelopeCustomFields.insert(customFields);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEnvelopeCustomFields(final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the try and released in the outer finally, so it goes back
    // even when the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelopeCustomFields.acquire();
    if (envelopeId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, envelopeId);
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
      __preparedStmtOfDeleteEnvelopeCustomFields.release(_stmt);
    }
  }

  @Override
  public Single<List<DbEnvelopeCustomFields>> getEnvelopeCustomFields(final String envelopeId) {
    final String _sql = "SELECT * from envelopeCustomFields WHERE envelopeId = ?";
    // The query comes from a shared pool sized for one argument, and envelopeId is bound here when
    // the method is called, not when the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // Nothing runs until subscription. Each subscription reruns the query with the same bound
    // argument and emits the list, which is empty when no rows match, including the null
    // envelopeId case.
    return RxRoom.createSingle(new Callable<List<DbEnvelopeCustomFields>>() {
      @Override
      public List<DbEnvelopeCustomFields> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndex(_cursor, "envelopeId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfFieldId = CursorUtil.getColumnIndex(_cursor, "fieldId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfShow = CursorUtil.getColumnIndex(_cursor, "show");
          final int _cursorIndexOfRequired = CursorUtil.getColumnIndex(_cursor, "required");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
          final int _cursorIndexOfConfigurationType = CursorUtil.getColumnIndex(_cursor, "configurationType");
          final int _cursorIndexOfListItems = CursorUtil.getColumnIndex(_cursor, "listItems");
          // Presized to the row count so the list does not grow while it is filled.
          final List<DbEnvelopeCustomFields> _result = new ArrayList<DbEnvelopeCustomFields>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbEnvelopeCustomFields _item;
            final int _tmpId;
            // id and fieldId are read without a null check, so a NULL in either comes back as 0.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            }
            final CustomFieldType _tmpType;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // A NULL column reaches the converter as null, the same as on the write path.
            _tmpType = __converters.toCustomFieldType(_tmp);
            final long _tmpFieldId;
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
            // Any non-zero value reads as true, 0 as false and NULL as null, reversing the bind
            // mapping.
            _tmpShow = _tmp_1 == null ? null : _tmp_1 != 0;
            final Boolean _tmpRequired;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRequired)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfRequired);
            }
            _tmpRequired = _tmp_2 == null ? null : _tmp_2 != 0;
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
            // The converter rebuilds the ArrayList from the stored string, and it also receives
            // the NULL case as null.
            _tmpListItems = __converters.fromString(_tmp_3);
            _item = new DbEnvelopeCustomFields(_tmpId,_tmpEnvelopeId,_tmpType,_tmpFieldId,_tmpName,_tmpShow,_tmpRequired,_tmpValue,_tmpConfigurationType,_tmpListItems);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only once this callable is collected, so it stays usable for
      // repeated subscriptions to the same Single.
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
