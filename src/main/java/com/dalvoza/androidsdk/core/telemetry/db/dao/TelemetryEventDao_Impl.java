/*
 * Stores telemetry event records in the SQLite table `telemetryEvent` through Room and reads them
 * back. Inserts and the three delete variants run synchronously on the calling thread, each inside
 * its own transaction. Each delete reuses a shared prepared statement that it acquires before the
 * call and releases afterwards. The reads bind their arguments right away and return an RxJava
 * Single whose callable runs the query only when it is subscribed. Every delete and select filters
 * on `telemetry_is_app_event`, which is bound as 1 or 0, so app events and other events form two
 * separate partitions. The `data` map goes through one Converters instance in both directions.
 */
package com.dalvoza.androidsdk.core.telemetry.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.core.telemetry.db.models.DbTelemetryEvent;
import com.dalvoza.androidsdk.domain.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements TelemetryEventDao against the single RoomDatabase passed to the constructor. The
 * insertion adapter and all three shared delete statements are built once, up front, and stay tied
 * to that database for the object's lifetime.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TelemetryEventDao_Impl implements TelemetryEventDao {
    // Database handle used to open and close transactions, to create the shared statements and to
    // run every query in this class.
    private final RoomDatabase __db;

    // Writes one DbTelemetryEvent with INSERT OR REPLACE. An insert that conflicts with an
    // existing row's unique key replaces that row instead of failing, so caching the same event
    // twice leaves one row.
    private final EntityInsertionAdapter<DbTelemetryEvent> __insertionAdapterOfDbTelemetryEvent;

    // Shared by the insert binding (fromMap) and by the row mapping in every read (toMap). Stored
    // rows only round-trip if both directions agree on the string format.
    private final Converters __converters = new Converters();

    // Room compiles a SharedSQLiteStatement once and hands it out through acquire. Each use must
    // be paired with release so that later calls can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteEvent;

    // Shared statement that deletes a whole partition. It follows the same acquire/release rule as
    // the single-event delete statement.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

    // Shared statement that deletes at most a given number of rows from one partition. It follows
    // the same acquire/release rule.
    private final SharedSQLiteStatement __preparedStmtOfDeleteBatchEvents;

    // Builds every statement eagerly, so that methods only bind and execute. The SQL strings
    // themselves are compiled lazily by Room when they are first acquired.
    public TelemetryEventDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbTelemetryEvent = new EntityInsertionAdapter<DbTelemetryEvent>(__db) {
            @Override
            protected String createQuery() {
                    // The column list fixes the placeholder order. Bind index 1 is the event id
                    // and index 12 is the app-event flag, so adding or moving a column means
                    // renumbering every bind call below.
                    return "INSERT OR REPLACE INTO `telemetryEvent` (`telemetry_eventId`,`environment`,`site`,`application`,`eventCategory`,`eventName`,`eventType`,`data`,`appVersion`,`timeStamp`,`traceToken`,`telemetry_is_app_event`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
                }

                @Override
                protected void bind(SupportSQLiteStatement stmt, DbTelemetryEvent value) {
                // Each nullable string field gets the same treatment: a null goes to bindNull
                // rather than to bindString, and the column is stored as SQL NULL.
                if (value.getEventId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getEventId());
                }
                if (value.getEnvironment() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEnvironment());
                }
                if (value.getSite() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSite());
                }
                if (value.getApplication() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getApplication());
                }
                if (value.getEventCategory() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEventCategory());
                }
                if (value.getEventName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEventName());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getEventType());
                }
                // The `data` map is flattened to a single string column by Converters.fromMap. If
                // the converter returns null, the column is stored as NULL.
                final String _tmp;
                _tmp = __converters.fromMap(value.getData());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                if (value.getAppVersion() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAppVersion());
                }
                // The timestamp is a primitive long, so it has no null branch and is always bound
                // as an integer.
                stmt.bindLong(10, value.getTimeStamp());
                if (value.getTraceToken() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTraceToken());
                }
                // The Boolean flag has three states. Null is stored as NULL, true as 1 and false
                // as 0. Reads turn 1 and 0 back into true and false, and NULL back into null.
                final Integer _tmp_1;
                if (value.isAppEvent() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.isAppEvent() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_1);
                }
                }
        };
        this.__preparedStmtOfDeleteEvent = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes at most the row with this id in the given partition. An event with the
                // same id in the other partition is left untouched.
                final String _query = "DELETE FROM telemetryEvent WHERE telemetry_eventId = ? and telemetry_is_app_event = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Clears one partition entirely. For example, false removes every row with flag 0,
                // but rows with flag 1 and rows with a NULL flag stay.
                final String _query = "DELETE FROM telemetryEvent WHERE telemetry_is_app_event = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBatchEvents = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery selects up to LIMIT ids from the partition, and the outer DELETE
                // removes those rows. There is no ORDER BY, so SQLite picks which rows qualify.
                // This is the same filter and LIMIT shape as the select in getBatchEvents. In
                // SQLite a negative LIMIT means no limit, so -1 deletes the whole partition, while
                // 0 deletes nothing.
                final String _query = "DELETE from telemetryEvent WHERE telemetry_eventId IN (SELECT telemetry_eventId from telemetryEvent where telemetry_is_app_event = ? LIMIT ?)";
                return _query;
            }
        };
    }

    // Inserts or replaces one event and commits it before returning.
    @Override
    public void cacheEvent(DbTelemetryEvent dbTelemetryEvent) {
        // Room's guard that throws if this blocking call is made from inside a suspending
        // transaction context.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the insert does not throw. If it is
            // skipped, endTransaction in the finally block rolls the insert back instead of
            // committing.
            __insertionAdapterOfDbTelemetryEvent.insert(dbTelemetryEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes a single event matched by id and partition flag.
    @Override
    public void deleteEvent(String id, boolean isAppEvent) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the try block. The outer finally returns it
        // to the shared slot once execution ends, whether or not the delete succeeded.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        // The boolean is encoded as 1 or 0, the same encoding the insert adapter stores, so the
        // equality in the WHERE clause matches.
        final int _tmp = isAppEvent ? 1 : 0;
        _stmt.bindLong(2, _tmp);
        try {
            __db.beginTransaction();
            try {
                // executeUpdateDelete returns the number of affected rows, but the method discards
                // it, so callers cannot tell whether any row matched.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Releasing is required here. Without it, the shared statement stays marked as in use
            // and later calls have to compile a fresh one.
            __preparedStmtOfDeleteEvent.release(_stmt);
        }
    }

    // Deletes every event in one partition inside a single transaction.
    @Override
    public void deleteAllEvents(boolean isAppEvent) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvents.acquire();
        final int _tmp = isAppEvent ? 1 : 0;
        _stmt.bindLong(1, _tmp);
        try {
            __db.beginTransaction();
            try {
                // One statement removes all matching rows, and the surrounding transaction makes
                // the delete all or nothing.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAllEvents.release(_stmt);
        }
    }

    // Deletes up to `limit` events from one partition.
    @Override
    public void deleteBatchEvents(int limit, boolean isAppEvent) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBatchEvents.acquire();
        int _argIndex = 1;
        final int _tmp = isAppEvent ? 1 : 0;
        // The bind order follows the placeholders in the SQL: the partition flag inside the
        // subquery's WHERE comes first, and the LIMIT value comes second.
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, limit);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteBatchEvents.release(_stmt);
        }
    }

    // Returns every event in one partition as a Single list.
    @Override
    public Single<List<DbTelemetryEvent>> getAllEvents(boolean isAppEvent) {
        final String _sql = "SELECT * from telemetryEvent WHERE telemetry_is_app_event = ?";
        // Takes a pooled query with room for one argument and binds the flag immediately. The
        // value in effect is the one from the moment of the call, not from the moment of
        // subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp = isAppEvent ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        // RxRoom wraps the callable, so the query runs on subscription. The same bound statement
        // is reused if the Single is subscribed more than once.
        return RxRoom.createSingle(new Callable<List<DbTelemetryEvent>>() {
            @Override
            public List<DbTelemetryEvent> call() throws Exception {
                // Runs the query against the database; the returned cursor is owned by this
                // callable.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop. A missing
                    // column, for example after a schema change, throws here instead of returning
                    // wrong data.
                    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_eventId");
                    final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
                    final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
                    final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "application");
                    final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCategory");
                    final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfTraceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "traceToken");
                    final int _cursorIndexOfAppEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_is_app_event");
                    // The list is sized to the row count up front. An empty partition yields an
                    // empty list rather than an error, unlike getEvent.
                    final List<DbTelemetryEvent> _result = new ArrayList<DbTelemetryEvent>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DbTelemetryEvent _item;
                        final String _tmpEventId;
                        if (_cursor.isNull(_cursorIndexOfEventId)) {
                            _tmpEventId = null;
                        } else {
                            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                        }
                        final String _tmpEnvironment;
                        if (_cursor.isNull(_cursorIndexOfEnvironment)) {
                            _tmpEnvironment = null;
                        } else {
                            _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
                        }
                        final String _tmpSite;
                        if (_cursor.isNull(_cursorIndexOfSite)) {
                            _tmpSite = null;
                        } else {
                            _tmpSite = _cursor.getString(_cursorIndexOfSite);
                        }
                        final String _tmpApplication;
                        if (_cursor.isNull(_cursorIndexOfApplication)) {
                            _tmpApplication = null;
                        } else {
                            _tmpApplication = _cursor.getString(_cursorIndexOfApplication);
                        }
                        final String _tmpEventCategory;
                        if (_cursor.isNull(_cursorIndexOfEventCategory)) {
                            _tmpEventCategory = null;
                        } else {
                            _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
                        }
                        final String _tmpEventName;
                        if (_cursor.isNull(_cursorIndexOfEventName)) {
                            _tmpEventName = null;
                        } else {
                            _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                        }
                        final String _tmpEventType;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmpEventType = null;
                        } else {
                            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfData);
                        }
                        final Map<String, String> _tmpData;
                        // toMap is also called when the column is NULL, so what a missing map
                        // turns into is decided by Converters.
                        _tmpData = __converters.toMap(_tmp_1);
                        final String _tmpAppVersion;
                        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                            _tmpAppVersion = null;
                        } else {
                            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                        }
                        final long _tmpTimeStamp;
                        // The timestamp is read without a null check. This relies on the insert
                        // always binding it as a long.
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        final String _tmpTraceToken;
                        if (_cursor.isNull(_cursorIndexOfTraceToken)) {
                            _tmpTraceToken = null;
                        } else {
                            _tmpTraceToken = _cursor.getString(_cursorIndexOfTraceToken);
                        }
                        final Boolean _tmpIsAppEvent;
                        final Integer _tmp_2;
                        // This decodes the stored flag back into a tri-state Boolean. NULL gives
                        // null, 0 gives false and any other integer gives true, so a stored 2
                        // reads as true.
                        if (_cursor.isNull(_cursorIndexOfAppEvent)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfAppEvent);
                        }
                        if (_tmp_2 == null) {
                            _tmpIsAppEvent = null;
                        } else {
                            _tmpIsAppEvent = _tmp_2 != 0;
                        }
                        // The constructor arguments follow the same column order as the insert,
                        // ending with the timestamp, trace token and flag.
                        _item = new DbTelemetryEvent(_tmpEventId,_tmpEnvironment,_tmpSite,_tmpApplication,_tmpEventCategory,_tmpEventName,_tmpEventType,_tmpData,_tmpAppVersion,_tmpTimeStamp,_tmpTraceToken,_tmpIsAppEvent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so a mapping or column-lookup exception
                    // does not leak it.
                    _cursor.close();
                }
            }

            // The pooled query is released only when the callable is garbage-collected, not after
            // each run. Releasing it earlier would break a second subscription to the same Single.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Returns up to `limit` events from one partition as a Single list.
    @Override
    public Single<List<DbTelemetryEvent>> getBatchEvents(int limit, boolean isAppEvent) {
        // The SELECT has no ORDER BY, so which rows fall inside the LIMIT is up to SQLite. A limit
        // of 0 yields an empty list, and a negative limit returns the whole partition.
        final String _sql = "SELECT * from telemetryEvent WHERE telemetry_is_app_event = ? LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final int _tmp = isAppEvent ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // LIMIT is the second placeholder, so it is bound at index 2, after the partition flag.
        _statement.bindLong(_argIndex, limit);
        return RxRoom.createSingle(new Callable<List<DbTelemetryEvent>>() {
            @Override
            public List<DbTelemetryEvent> call() throws Exception {
                // The query runs only when the Single is subscribed, with the arguments bound
                // earlier.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column is looked up by name once, before the loop. A missing column
                    // throws rather than letting rows be misread.
                    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_eventId");
                    final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
                    final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
                    final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "application");
                    final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCategory");
                    final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfTraceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "traceToken");
                    final int _cursorIndexOfAppEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_is_app_event");
                    // The list is presized to the cursor's row count, which is at most the bound
                    // limit when the limit is non-negative.
                    final List<DbTelemetryEvent> _result = new ArrayList<DbTelemetryEvent>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DbTelemetryEvent _item;
                        final String _tmpEventId;
                        if (_cursor.isNull(_cursorIndexOfEventId)) {
                            _tmpEventId = null;
                        } else {
                            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                        }
                        final String _tmpEnvironment;
                        if (_cursor.isNull(_cursorIndexOfEnvironment)) {
                            _tmpEnvironment = null;
                        } else {
                            _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
                        }
                        final String _tmpSite;
                        if (_cursor.isNull(_cursorIndexOfSite)) {
                            _tmpSite = null;
                        } else {
                            _tmpSite = _cursor.getString(_cursorIndexOfSite);
                        }
                        final String _tmpApplication;
                        if (_cursor.isNull(_cursorIndexOfApplication)) {
                            _tmpApplication = null;
                        } else {
                            _tmpApplication = _cursor.getString(_cursorIndexOfApplication);
                        }
                        final String _tmpEventCategory;
                        if (_cursor.isNull(_cursorIndexOfEventCategory)) {
                            _tmpEventCategory = null;
                        } else {
                            _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
                        }
                        final String _tmpEventName;
                        if (_cursor.isNull(_cursorIndexOfEventName)) {
                            _tmpEventName = null;
                        } else {
                            _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                        }
                        final String _tmpEventType;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmpEventType = null;
                        } else {
                            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfData);
                        }
                        final Map<String, String> _tmpData;
                        // The stored string, or null, goes back through Converters to rebuild the
                        // `data` map.
                        _tmpData = __converters.toMap(_tmp_1);
                        final String _tmpAppVersion;
                        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                            _tmpAppVersion = null;
                        } else {
                            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                        }
                        final long _tmpTimeStamp;
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        final String _tmpTraceToken;
                        if (_cursor.isNull(_cursorIndexOfTraceToken)) {
                            _tmpTraceToken = null;
                        } else {
                            _tmpTraceToken = _cursor.getString(_cursorIndexOfTraceToken);
                        }
                        final Boolean _tmpIsAppEvent;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfAppEvent)) {
                            _tmp_2 = null;
                        } else {
                            // The flag is read as an integer, then decoded into null, false or
                            // true as in getAllEvents.
                            _tmp_2 = _cursor.getInt(_cursorIndexOfAppEvent);
                        }
                        if (_tmp_2 == null) {
                            _tmpIsAppEvent = null;
                        } else {
                            _tmpIsAppEvent = _tmp_2 != 0;
                        }
                        // One entity is built per row and appended in cursor order.
                        _item = new DbTelemetryEvent(_tmpEventId,_tmpEnvironment,_tmpSite,_tmpApplication,_tmpEventCategory,_tmpEventName,_tmpEventType,_tmpData,_tmpAppVersion,_tmpTimeStamp,_tmpTraceToken,_tmpIsAppEvent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if building an entity throws.
                    _cursor.close();
                }
            }

            // The pooled statement goes back to Room's pool when this callable is collected, which
            // allows repeated subscriptions.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Looks up one event by id within a partition. A missing row is reported as an error instead
    // of a null value.
    @Override
    public Single<DbTelemetryEvent> getEvent(String eventId, boolean isAppEvent) {
        // Both conditions must match, so an id stored only under the other flag is not found.
        final String _sql = "SELECT * from telemetryEvent WHERE telemetry_eventId = ? and telemetry_is_app_event = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null id is bound as SQL NULL. Because `= NULL` is never true in SQL, such a lookup
        // always ends in EmptyResultSetException.
        if (eventId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventId);
        }
        _argIndex = 2;
        final int _tmp = isAppEvent ? 1 : 0;
        // The flag uses the same 1 or 0 encoding as the insert.
        _statement.bindLong(_argIndex, _tmp);
        return RxRoom.createSingle(new Callable<DbTelemetryEvent>() {
            @Override
            public DbTelemetryEvent call() throws Exception {
                // The query runs per subscription; the cursor is closed in the finally block
                // below.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_eventId");
                    final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
                    final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
                    final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "application");
                    final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCategory");
                    final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
                    final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
                    final int _cursorIndexOfTraceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "traceToken");
                    final int _cursorIndexOfAppEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "telemetry_is_app_event");
                    final DbTelemetryEvent _result;
                    // moveToFirst reads only the first matching row. If several rows match, the
                    // rest are ignored.
                    if(_cursor.moveToFirst()) {
                        final String _tmpEventId;
                        if (_cursor.isNull(_cursorIndexOfEventId)) {
                            _tmpEventId = null;
                        } else {
                            _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
                        }
                        final String _tmpEnvironment;
                        if (_cursor.isNull(_cursorIndexOfEnvironment)) {
                            _tmpEnvironment = null;
                        } else {
                            _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
                        }
                        final String _tmpSite;
                        if (_cursor.isNull(_cursorIndexOfSite)) {
                            _tmpSite = null;
                        } else {
                            _tmpSite = _cursor.getString(_cursorIndexOfSite);
                        }
                        final String _tmpApplication;
                        if (_cursor.isNull(_cursorIndexOfApplication)) {
                            _tmpApplication = null;
                        } else {
                            _tmpApplication = _cursor.getString(_cursorIndexOfApplication);
                        }
                        final String _tmpEventCategory;
                        if (_cursor.isNull(_cursorIndexOfEventCategory)) {
                            _tmpEventCategory = null;
                        } else {
                            _tmpEventCategory = _cursor.getString(_cursorIndexOfEventCategory);
                        }
                        final String _tmpEventName;
                        if (_cursor.isNull(_cursorIndexOfEventName)) {
                            _tmpEventName = null;
                        } else {
                            _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                        }
                        final String _tmpEventType;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmpEventType = null;
                        } else {
                            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfData);
                        }
                        final Map<String, String> _tmpData;
                        // The stored string is passed to toMap even when it is NULL, leaving the
                        // null case to Converters.
                        _tmpData = __converters.toMap(_tmp_1);
                        final String _tmpAppVersion;
                        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                            _tmpAppVersion = null;
                        } else {
                            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                        }
                        final long _tmpTimeStamp;
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        final String _tmpTraceToken;
                        if (_cursor.isNull(_cursorIndexOfTraceToken)) {
                            _tmpTraceToken = null;
                        } else {
                            _tmpTraceToken = _cursor.getString(_cursorIndexOfTraceToken);
                        }
                        final Boolean _tmpIsAppEvent;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfAppEvent)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfAppEvent);
                        }
                        if (_tmp_2 == null) {
                            _tmpIsAppEvent = null;
                        } else {
                            // Any nonzero stored flag reads as true, and zero reads as false.
                            _tmpIsAppEvent = _tmp_2 != 0;
                        }
                        _result = new DbTelemetryEvent(_tmpEventId,_tmpEnvironment,_tmpSite,_tmpApplication,_tmpEventCategory,_tmpEventName,_tmpEventType,_tmpData,_tmpAppVersion,_tmpTimeStamp,_tmpTraceToken,_tmpIsAppEvent);
                    } else {
                        _result = null;
                    }
                    // An empty cursor turns into EmptyResultSetException, which the Single
                    // delivers as an error. The exception message carries the SQL text, not the
                    // bound values.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // The cursor is closed on both the found and not-found paths.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released only when the callable is garbage-collected.
                _statement.release();
            }
        });
    }

    // Reports that no type converters have to be supplied to this DAO from outside. The Converters
    // it uses is constructed directly in a field.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
