/*
 * Stores and loads template tabs in the templateTab table of a Room database, turning each
 * DbTemplateTab into one row and back. Writes run at once on the calling thread, each in its own
 * transaction. An insertion adapter binds all 41 fields of a tab to an INSERT OR REPLACE
 * statement, and a cached DELETE statement removes the tabs of one recipient within one template.
 * Reads return RxJava Singles: the query arguments are bound when the method is called, but the
 * query runs only when a subscriber arrives, and its rows are mapped column by column into new
 * DbTemplateTab objects. One Converters instance handles the tab-type and stamp-type enums in both
 * directions, and every Boolean field is stored as 1, 0 or NULL.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RxRoom;
import androidx.room.RoomSQLiteQuery;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab;
import com.dalvoza.androidsdk.dsmodels.DSStampType;
import com.dalvoza.androidsdk.dsmodels.DSTabType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements TemplateTabDao on one RoomDatabase. The database handle, the insertion adapter, the
 * delete statement and the converter are all built in the constructor and shared by every later
 * call on this instance.
 */
@SuppressWarnings("unchecked")
public final class TemplateTabDao_Impl implements TemplateTabDao {
  /**
   * Database that every statement and query here runs against. It also supplies the begin,
   * mark-successful and end transaction calls that both write methods wrap around their work.
   */
  private final RoomDatabase db;

  /**
   * Holds the INSERT OR REPLACE text and the mapping from DbTemplateTab getters to its 41
   * placeholders. insertTab uses it once per tab.
   */
  private final EntityInsertionAdapter<DbTemplateTab> __insertionAdapterOfDbTemplateTab;

  /**
   * Cached DELETE statement. Each use must pair acquire with release, so the compiled statement
   * can be handed out again to the next caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTemplateRecipientTabs;

  /**
   * Converts DSTabType and DSStampType to nullable Integers on write and back on read. The same
   * instance serves both directions, so a value written through fromDSTabType is later read back
   * through toDSTabType.
   */
  private final Converters __converters = new Converters();

  /**
   * Builds the insertion adapter and the delete statement for the given database. Neither compiles
   * its SQL here: createQuery is only asked for when a statement is first acquired.
   */
  public TemplateTabDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDbTemplateTab = new EntityInsertionAdapter<DbTemplateTab>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row whose key already exists overwrite the old row instead of
        // failing. nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh key. For
        // example, a tab with id 0 gets a new row, while a tab with id 7 replaces row 7. The order
        // of the column list fixes placeholder numbers 1 to 41, and bind must follow that order
        // exactly.
        return "INSERT OR REPLACE INTO `templateTab` (`id`,`documentId`,`recipientId`,`templateId`,`xPosition`,`yPosition`,`height`,`width`,`type`,`tabIdUuid`,`tabLabel`,`pageNumber`,`name`,`optional`,`groupName`,`locked`,`validationPattern`,`validationMessage`,`value`,`DSStampType`,`maxLength`,`scaleValue`,`disableAutoSize`,`font`,`fontColor`,`fontSize`,`anchorString`,`anchorUnits`,`anchorXOffset`,`anchorYOffset`,`anchorIgnoreIfNotPresent`,`anchorCaseSensitive`,`groupLabel`,`minimumRequired`,`maximumAllowed`,`groupRule`,`tabGroupLabel`,`tooltip`,`conditionalParentLabel`,`conditionalParentValue`,`concealValueOnDocument`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies each getter into its placeholder by 1-based index. A null reference becomes SQL
      // NULL rather than a default value, so the query methods give that field back as null.
      @Override
      protected void bind(SupportSQLiteStatement statement, final DbTemplateTab value) {
        // The id is bound as a plain number with no null branch. The swap from 0 to NULL happens
        // in the SQL text, so an id of 0 here still means a new row.
        statement.bindLong(1, value.getId());
        // Null strings take an explicit NULL branch, because the statement API does not accept a
        // null string in bindString.
        if (value.getDocumentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getDocumentId());
        }
        if (value.getRecipientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getRecipientId());
        }
        if (value.getTemplateId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getTemplateId());
        }
        if (value.getXPosition() == null) {
          statement.bindNull(5);
        } else {
          // The Integer is unboxed and widened to long for binding. Both readers narrow it back
          // with getInt, so values within int range come back unchanged.
          statement.bindLong(5, value.getXPosition());
        }
        if (value.getYPosition() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getYPosition());
        }
        if (value.getHeight() == null) {
          statement.bindNull(7);
        } else {
          // The Float height is widened to double for binding and read back with getFloat. A float
          // widened to double and narrowed again keeps its exact value, so the round trip returns
          // the same number.
          statement.bindDouble(7, value.getHeight());
        }
        if (value.getWidth() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, value.getWidth());
        }
        // The enum goes through the converter first. Whatever Integer the converter returns,
        // including null, decides whether column 9 (type) gets NULL or a number.
        final Integer _tmp = __converters.fromDSTabType(value.getType());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (value.getTabIdUuid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getTabIdUuid());
        }
        if (value.getTabLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getTabLabel());
        }
        if (value.getPageNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, value.getPageNumber());
        }
        if (value.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getName());
        }
        // Each Boolean has three states here: null stays NULL, true becomes 1 and false becomes 0.
        // This lets the readers tell an unset flag apart from false.
        final Integer _tmp_1;
        if (value.getOptional() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getOptional() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        if (value.getGroupName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getGroupName());
        }
        final Integer _tmp_2;
        if (value.getLocked() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getLocked() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_2);
        }
        if (value.getValidationPattern() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getValidationPattern());
        }
        if (value.getValidationMessage() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getValidationMessage());
        }
        if (value.getValue() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getValue());
        }
        // Stamp type takes the same converter path as tab type and lands in column 20. Both
        // readers decode it with toStampType.
        final Integer _tmp_3 = __converters.fromStampType(value.getDSStampType());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_3);
        }
        if (value.getMaxLength() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, value.getMaxLength());
        }
        if (value.getScaleValue() == null) {
          statement.bindNull(22);
        } else {
          // The scale value is a Float and is widened to double like height and width. Reading it
          // back with getFloat restores the original float.
          statement.bindDouble(22, value.getScaleValue());
        }
        final Integer _tmp_4;
        if (value.getDisableAutoSize() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getDisableAutoSize() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_4);
        }
        if (value.getFont() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getFont());
        }
        if (value.getFontColor() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getFontColor());
        }
        if (value.getFontSize() == null) {
          statement.bindNull(26);
        } else {
          // fontSize is stored as text, not as a number, to match its String getter. The readers
          // load it with getString as well.
          statement.bindString(26, value.getFontSize());
        }
        if (value.getAnchorString() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getAnchorString());
        }
        if (value.getAnchorUnits() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getAnchorUnits());
        }
        if (value.getAnchorXOffset() == null) {
          statement.bindNull(29);
        } else {
          // Anchor offsets are Integers bound as longs, so negative offsets are stored as they
          // are.
          statement.bindLong(29, value.getAnchorXOffset());
        }
        if (value.getAnchorYOffset() == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, value.getAnchorYOffset());
        }
        final Integer _tmp_5;
        if (value.getAnchorIgnoreIfNotPresent() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getAnchorIgnoreIfNotPresent() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getAnchorCaseSensitive() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getAnchorCaseSensitive() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, _tmp_6);
        }
        if (value.getGroupLabel() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.getGroupLabel());
        }
        if (value.getMinimumRequired() == null) {
          statement.bindNull(34);
        } else {
          // The minimum and maximum counts are nullable Integers. No relation between them, such
          // as minimum not exceeding maximum, is checked here.
          statement.bindLong(34, value.getMinimumRequired());
        }
        if (value.getMaximumAllowed() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, value.getMaximumAllowed());
        }
        if (value.getGroupRule() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getGroupRule());
        }
        if (value.getTabGroupLabel() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getTabGroupLabel());
        }
        if (value.getTooltip() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getTooltip());
        }
        if (value.getConditionalParentLabel() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, value.getConditionalParentLabel());
        }
        if (value.getConditionalParentValue() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, value.getConditionalParentValue());
        }
        final Integer _tmp_7;
        if (value.getConcealValueOnDocument() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getConcealValueOnDocument() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          statement.bindNull(41);
        } else {
          // Index 41 is the last placeholder. Adding a column means changing the column list, the
          // VALUES list, this binding sequence and the constructor calls in both readers together.
          statement.bindLong(41, _tmp_7);
        }
      }
    };
    // Shared DELETE used by deleteTemplateRecipientTabs. Its first placeholder is recipientId and
    // its second is templateId.
    this.__preparedStmtOfDeleteTemplateRecipientTabs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. Only the tabs of one recipient within one template are
        // removed, and that recipient's tabs in other templates stay.
        final String _query = "DELETE from templateTab WHERE recipientId = ? AND templateId = ?";
        return _query;
      }
    };
  }

  /**
   * Reports that no converter classes need to be supplied from outside, because the Converters
   * field above is created directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Stores or overwrites one tab at once on the calling thread. A tab with id 0 gets a new key,
   * and any other id replaces the row that has that key.
   */
  @Override
  public void insertTab(final DbTemplateTab tab) {
    // Throws if a suspending transaction is active on this database, so this blocking write does
    // not run mixed into it.
    db.assertNotSuspendingTransaction();
    // The insert runs inside its own transaction. If the caller already holds a transaction on
    // this thread, this one nests inside it and becomes final only when the outer one commits.
    db.beginTransaction();
    try {
      __insertionAdapterOfDbTemplateTab.insert(tab);
      // Reached only when insert returned normally. If insert threw, this line is skipped and
      // endTransaction rolls the row back.
      db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open on this
      // thread.
      db.endTransaction();
    }
  }

  /**
   * Deletes every tab stored for the given recipient in the given template. The parameters come in
   * the opposite order from the placeholders, so recipientId is bound first. A null for either
   * argument matches no rows, because SQL equality with NULL is never true.
   */
  @Override
  public void deleteTemplateRecipientTabs(final String templateId, final String recipientId) {
    db.assertNotSuspendingTransaction();
    // Takes the cached compiled statement, or a fresh one if another caller still holds it. It
    // must be given back in the outer finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTemplateRecipientTabs.acquire();
    // Placeholder 1 is recipientId, matching the WHERE clause, even though templateId is the first
    // parameter of this method.
    if (recipientId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, recipientId);
    }
    if (templateId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, templateId);
    }
    // The outer try makes sure the statement is released even if beginTransaction or execute
    // throws, so later calls can still reuse it.
    try {
      db.beginTransaction();
      try {
        // Runs the delete without reporting how many rows it removed. Zero matches and many
        // matches look the same to the caller.
        _stmt.execute();
        // Marks the delete for commit only after execute returned without an exception.
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      // Gives the statement back so the next call can reuse it instead of compiling the DELETE
      // again.
      __preparedStmtOfDeleteTemplateRecipientTabs.release(_stmt);
    }
  }

  /**
   * Returns every tab of one template as a Single. Nothing touches the database until
   * subscription, and each subscription runs the query again with the argument bound at call time.
   * A null templateId binds NULL, which matches no rows and yields an empty list.
   */
  @Override
  public Single<List<DbTemplateTab>> getAllTabs(final String templateId) {
    // The filter is on templateId alone, so the tabs of every recipient and document in that
    // template are returned together.
    final String _sql = "SELECT * from templateTab WHERE templateId = ?";
    // Borrows a pooled query object sized for one argument. It goes back to the pool in finalize
    // below, not after the query runs, so the bound argument stays available for repeated
    // subscriptions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    // RxRoom wraps the callable so the built list becomes the value of the Single, and an
    // exception thrown while querying reaches the subscriber as an error.
    return RxRoom.createSingle(new Callable<List<DbTemplateTab>>() {
      @Override
      public List<DbTemplateTab> call() throws Exception {
        // Runs the bound query on the subscribing thread. False asks for the live cursor without
        // copying it into memory first, and null means no cancellation signal is used.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * need not match the
          // constructor order. Each index is found once per query, not once per row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndex(_cursor, "documentId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndex(_cursor, "recipientId");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndex(_cursor, "templateId");
          final int _cursorIndexOfXPosition = CursorUtil.getColumnIndex(_cursor, "xPosition");
          final int _cursorIndexOfYPosition = CursorUtil.getColumnIndex(_cursor, "yPosition");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndex(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndex(_cursor, "width");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndex(_cursor, "tabIdUuid");
          final int _cursorIndexOfTabLabel = CursorUtil.getColumnIndex(_cursor, "tabLabel");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndex(_cursor, "pageNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfOptional = CursorUtil.getColumnIndex(_cursor, "optional");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndex(_cursor, "groupName");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "locked");
          final int _cursorIndexOfValidationPattern = CursorUtil.getColumnIndex(_cursor, "validationPattern");
          final int _cursorIndexOfValidationMessage = CursorUtil.getColumnIndex(_cursor, "validationMessage");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
          final int _cursorIndexOfDSStampType = CursorUtil.getColumnIndex(_cursor, "DSStampType");
          final int _cursorIndexOfMaxLength = CursorUtil.getColumnIndex(_cursor, "maxLength");
          final int _cursorIndexOfScaleValue = CursorUtil.getColumnIndex(_cursor, "scaleValue");
          final int _cursorIndexOfDisableAutoSize = CursorUtil.getColumnIndex(_cursor, "disableAutoSize");
          final int _cursorIndexOfFont = CursorUtil.getColumnIndex(_cursor, "font");
          final int _cursorIndexOfFontColor = CursorUtil.getColumnIndex(_cursor, "fontColor");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndex(_cursor, "fontSize");
          final int _cursorIndexOfAnchorString = CursorUtil.getColumnIndex(_cursor, "anchorString");
          final int _cursorIndexOfAnchorUnits = CursorUtil.getColumnIndex(_cursor, "anchorUnits");
          final int _cursorIndexOfAnchorXOffset = CursorUtil.getColumnIndex(_cursor, "anchorXOffset");
          final int _cursorIndexOfAnchorYOffset = CursorUtil.getColumnIndex(_cursor, "anchorYOffset");
          final int _cursorIndexOfAnchorIgnoreIfNotPresent = CursorUtil.getColumnIndex(_cursor, "anchorIgnoreIfNotPresent");
          final int _cursorIndexOfAnchorCaseSensitive = CursorUtil.getColumnIndex(_cursor, "anchorCaseSensitive");
          final int _cursorIndexOfGroupLabel = CursorUtil.getColumnIndex(_cursor, "groupLabel");
          final int _cursorIndexOfMinimumRequired = CursorUtil.getColumnIndex(_cursor, "minimumRequired");
          final int _cursorIndexOfMaximumAllowed = CursorUtil.getColumnIndex(_cursor, "maximumAllowed");
          final int _cursorIndexOfGroupRule = CursorUtil.getColumnIndex(_cursor, "groupRule");
          final int _cursorIndexOfTabGroupLabel = CursorUtil.getColumnIndex(_cursor, "tabGroupLabel");
          final int _cursorIndexOfTooltip = CursorUtil.getColumnIndex(_cursor, "tooltip");
          final int _cursorIndexOfConditionalParentLabel = CursorUtil.getColumnIndex(_cursor, "conditionalParentLabel");
          final int _cursorIndexOfConditionalParentValue = CursorUtil.getColumnIndex(_cursor, "conditionalParentValue");
          final int _cursorIndexOfConcealValueOnDocument = CursorUtil.getColumnIndex(_cursor, "concealValueOnDocument");
          // Presizes the list to the row count. With no matching rows the loop never runs and an
          // empty list is returned, not an error.
          final List<DbTemplateTab> _result = new ArrayList<DbTemplateTab>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once in cursor
          // order.
          while (_cursor.moveToNext()) {
            final DbTemplateTab _item;
            final int _tmpId;
            // The key is read without a null check, and getInt narrows the stored integer to an
            // int.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDocumentId;
            // Each nullable column is checked with isNull first, because getInt and getFloat could
            // turn NULL into 0 and make a missing value look like a real number.
            if (_cursor.isNull(_cursorIndexOfDocumentId)) {
              _tmpDocumentId = null;
            } else {
              _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
            }
            final String _tmpRecipientId;
            if (_cursor.isNull(_cursorIndexOfRecipientId)) {
              _tmpRecipientId = null;
            } else {
              _tmpRecipientId = _cursor.getString(_cursorIndexOfRecipientId);
            }
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final Integer _tmpXPosition;
            if (_cursor.isNull(_cursorIndexOfXPosition)) {
              _tmpXPosition = null;
            } else {
              _tmpXPosition = _cursor.getInt(_cursorIndexOfXPosition);
            }
            final Integer _tmpYPosition;
            if (_cursor.isNull(_cursorIndexOfYPosition)) {
              _tmpYPosition = null;
            } else {
              _tmpYPosition = _cursor.getInt(_cursorIndexOfYPosition);
            }
            final Float _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
            }
            final Float _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // The raw Integer, which may be null, goes to the converter to produce the DSTabType
            // stored in the object. This reverses the fromDSTabType call in the insert.
            final DSTabType _tmpType = __converters.toDSTabType(_tmp);
            final String _tmpTabIdUuid;
            if (_cursor.isNull(_cursorIndexOfTabIdUuid)) {
              _tmpTabIdUuid = null;
            } else {
              _tmpTabIdUuid = _cursor.getString(_cursorIndexOfTabIdUuid);
            }
            final String _tmpTabLabel;
            if (_cursor.isNull(_cursorIndexOfTabLabel)) {
              _tmpTabLabel = null;
            } else {
              _tmpTabLabel = _cursor.getString(_cursorIndexOfTabLabel);
            }
            final Integer _tmpPageNumber;
            if (_cursor.isNull(_cursorIndexOfPageNumber)) {
              _tmpPageNumber = null;
            } else {
              _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // Booleans are first read as Integer to keep NULL apart. Then any non-zero value
            // becomes true: 1 gives true, 0 gives false, and a stored 2 would also give true.
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOptional)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfOptional);
            }
            final Boolean _tmpOptional;
            if (_tmp_1 == null) {
              _tmpOptional = null;
            } else {
              _tmpOptional = _tmp_1 != 0;
            }
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLocked);
            }
            final Boolean _tmpLocked;
            if (_tmp_2 == null) {
              _tmpLocked = null;
            } else {
              _tmpLocked = _tmp_2 != 0;
            }
            final String _tmpValidationPattern;
            if (_cursor.isNull(_cursorIndexOfValidationPattern)) {
              _tmpValidationPattern = null;
            } else {
              _tmpValidationPattern = _cursor.getString(_cursorIndexOfValidationPattern);
            }
            final String _tmpValidationMessage;
            if (_cursor.isNull(_cursorIndexOfValidationMessage)) {
              _tmpValidationMessage = null;
            } else {
              _tmpValidationMessage = _cursor.getString(_cursorIndexOfValidationMessage);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDSStampType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfDSStampType);
            }
            // Reverses fromStampType from the insert. A NULL column reaches the converter as null.
            final DSStampType _tmpDSStampType = __converters.toStampType(_tmp_3);
            final Integer _tmpMaxLength;
            if (_cursor.isNull(_cursorIndexOfMaxLength)) {
              _tmpMaxLength = null;
            } else {
              _tmpMaxLength = _cursor.getInt(_cursorIndexOfMaxLength);
            }
            final Float _tmpScaleValue;
            if (_cursor.isNull(_cursorIndexOfScaleValue)) {
              _tmpScaleValue = null;
            } else {
              _tmpScaleValue = _cursor.getFloat(_cursorIndexOfScaleValue);
            }
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDisableAutoSize)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDisableAutoSize);
            }
            final Boolean _tmpDisableAutoSize;
            if (_tmp_4 == null) {
              _tmpDisableAutoSize = null;
            } else {
              _tmpDisableAutoSize = _tmp_4 != 0;
            }
            final String _tmpFont;
            if (_cursor.isNull(_cursorIndexOfFont)) {
              _tmpFont = null;
            } else {
              _tmpFont = _cursor.getString(_cursorIndexOfFont);
            }
            final String _tmpFontColor;
            if (_cursor.isNull(_cursorIndexOfFontColor)) {
              _tmpFontColor = null;
            } else {
              _tmpFontColor = _cursor.getString(_cursorIndexOfFontColor);
            }
            final String _tmpFontSize;
            if (_cursor.isNull(_cursorIndexOfFontSize)) {
              _tmpFontSize = null;
            } else {
              _tmpFontSize = _cursor.getString(_cursorIndexOfFontSize);
            }
            final String _tmpAnchorString;
            if (_cursor.isNull(_cursorIndexOfAnchorString)) {
              _tmpAnchorString = null;
            } else {
              _tmpAnchorString = _cursor.getString(_cursorIndexOfAnchorString);
            }
            final String _tmpAnchorUnits;
            if (_cursor.isNull(_cursorIndexOfAnchorUnits)) {
              _tmpAnchorUnits = null;
            } else {
              _tmpAnchorUnits = _cursor.getString(_cursorIndexOfAnchorUnits);
            }
            final Integer _tmpAnchorXOffset;
            if (_cursor.isNull(_cursorIndexOfAnchorXOffset)) {
              _tmpAnchorXOffset = null;
            } else {
              _tmpAnchorXOffset = _cursor.getInt(_cursorIndexOfAnchorXOffset);
            }
            final Integer _tmpAnchorYOffset;
            if (_cursor.isNull(_cursorIndexOfAnchorYOffset)) {
              _tmpAnchorYOffset = null;
            } else {
              _tmpAnchorYOffset = _cursor.getInt(_cursorIndexOfAnchorYOffset);
            }
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAnchorIgnoreIfNotPresent)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfAnchorIgnoreIfNotPresent);
            }
            final Boolean _tmpAnchorIgnoreIfNotPresent;
            if (_tmp_5 == null) {
              _tmpAnchorIgnoreIfNotPresent = null;
            } else {
              _tmpAnchorIgnoreIfNotPresent = _tmp_5 != 0;
            }
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAnchorCaseSensitive)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAnchorCaseSensitive);
            }
            final Boolean _tmpAnchorCaseSensitive;
            if (_tmp_6 == null) {
              _tmpAnchorCaseSensitive = null;
            } else {
              _tmpAnchorCaseSensitive = _tmp_6 != 0;
            }
            final String _tmpGroupLabel;
            if (_cursor.isNull(_cursorIndexOfGroupLabel)) {
              _tmpGroupLabel = null;
            } else {
              _tmpGroupLabel = _cursor.getString(_cursorIndexOfGroupLabel);
            }
            final Integer _tmpMinimumRequired;
            if (_cursor.isNull(_cursorIndexOfMinimumRequired)) {
              _tmpMinimumRequired = null;
            } else {
              _tmpMinimumRequired = _cursor.getInt(_cursorIndexOfMinimumRequired);
            }
            final Integer _tmpMaximumAllowed;
            if (_cursor.isNull(_cursorIndexOfMaximumAllowed)) {
              _tmpMaximumAllowed = null;
            } else {
              _tmpMaximumAllowed = _cursor.getInt(_cursorIndexOfMaximumAllowed);
            }
            final String _tmpGroupRule;
            if (_cursor.isNull(_cursorIndexOfGroupRule)) {
              _tmpGroupRule = null;
            } else {
              _tmpGroupRule = _cursor.getString(_cursorIndexOfGroupRule);
            }
            final String _tmpTabGroupLabel;
            if (_cursor.isNull(_cursorIndexOfTabGroupLabel)) {
              _tmpTabGroupLabel = null;
            } else {
              _tmpTabGroupLabel = _cursor.getString(_cursorIndexOfTabGroupLabel);
            }
            final String _tmpTooltip;
            if (_cursor.isNull(_cursorIndexOfTooltip)) {
              _tmpTooltip = null;
            } else {
              _tmpTooltip = _cursor.getString(_cursorIndexOfTooltip);
            }
            final String _tmpConditionalParentLabel;
            if (_cursor.isNull(_cursorIndexOfConditionalParentLabel)) {
              _tmpConditionalParentLabel = null;
            } else {
              _tmpConditionalParentLabel = _cursor.getString(_cursorIndexOfConditionalParentLabel);
            }
            final String _tmpConditionalParentValue;
            if (_cursor.isNull(_cursorIndexOfConditionalParentValue)) {
              _tmpConditionalParentValue = null;
            } else {
              _tmpConditionalParentValue = _cursor.getString(_cursorIndexOfConditionalParentValue);
            }
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfConcealValueOnDocument)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfConcealValueOnDocument);
            }
            final Boolean _tmpConcealValueOnDocument;
            if (_tmp_7 == null) {
              _tmpConcealValueOnDocument = null;
            } else {
              _tmpConcealValueOnDocument = _tmp_7 != 0;
            }
            // The constructor arguments follow the same 41-field order as the insert's column
            // list. Swapping two arguments of the same type would still compile but would put
            // values into the wrong fields.
            _item = new DbTemplateTab(_tmpId,_tmpDocumentId,_tmpRecipientId,_tmpTemplateId,_tmpXPosition,_tmpYPosition,_tmpHeight,_tmpWidth,_tmpType,_tmpTabIdUuid,_tmpTabLabel,_tmpPageNumber,_tmpName,_tmpOptional,_tmpGroupName,_tmpLocked,_tmpValidationPattern,_tmpValidationMessage,_tmpValue,_tmpDSStampType,_tmpMaxLength,_tmpScaleValue,_tmpDisableAutoSize,_tmpFont,_tmpFontColor,_tmpFontSize,_tmpAnchorString,_tmpAnchorUnits,_tmpAnchorXOffset,_tmpAnchorYOffset,_tmpAnchorIgnoreIfNotPresent,_tmpAnchorCaseSensitive,_tmpGroupLabel,_tmpMinimumRequired,_tmpMaximumAllowed,_tmpGroupRule,_tmpTabGroupLabel,_tmpTooltip,_tmpConditionalParentLabel,_tmpConditionalParentValue,_tmpConcealValueOnDocument);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed whether mapping finished or threw, so the cursor is never left open after a
          // subscription.
          _cursor.close();
        }
      }

      // Returns the pooled query only when this callable is garbage collected. Until then the
      // bound statement stays alive, so the Single can be subscribed again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the tabs of one recipient in one template. It uses the same deferred, repeatable query
   * as getAllTabs, with both arguments bound at call time. A null for either argument gives an
   * empty list.
   */
  @Override
  public Single<List<DbTemplateTab>> getRecipientTabs(final String recipientId,
      final String templateId) {
    // Narrows the getAllTabs filter to a single recipient. The placeholder order is recipientId,
    // then templateId.
    final String _sql = "SELECT * from templateTab WHERE recipientId = ? AND templateId = ?";
    // Pool slot sized for two arguments. Indexes 1 and 2 map to recipientId and templateId in
    // WHERE order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (recipientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipientId);
    }
    // The index moves to the second placeholder. Binding index 1 again would overwrite recipientId
    // and leave templateId unbound.
    _argIndex = 2;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    return RxRoom.createSingle(new Callable<List<DbTemplateTab>>() {
      @Override
      public List<DbTemplateTab> call() throws Exception {
        // From here the mapping matches getAllTabs: columns by name, NULL checks, the same
        // converters and the same Boolean decoding.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndex(_cursor, "documentId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndex(_cursor, "recipientId");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndex(_cursor, "templateId");
          final int _cursorIndexOfXPosition = CursorUtil.getColumnIndex(_cursor, "xPosition");
          final int _cursorIndexOfYPosition = CursorUtil.getColumnIndex(_cursor, "yPosition");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndex(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndex(_cursor, "width");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndex(_cursor, "tabIdUuid");
          final int _cursorIndexOfTabLabel = CursorUtil.getColumnIndex(_cursor, "tabLabel");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndex(_cursor, "pageNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfOptional = CursorUtil.getColumnIndex(_cursor, "optional");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndex(_cursor, "groupName");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndex(_cursor, "locked");
          final int _cursorIndexOfValidationPattern = CursorUtil.getColumnIndex(_cursor, "validationPattern");
          final int _cursorIndexOfValidationMessage = CursorUtil.getColumnIndex(_cursor, "validationMessage");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
          final int _cursorIndexOfDSStampType = CursorUtil.getColumnIndex(_cursor, "DSStampType");
          final int _cursorIndexOfMaxLength = CursorUtil.getColumnIndex(_cursor, "maxLength");
          final int _cursorIndexOfScaleValue = CursorUtil.getColumnIndex(_cursor, "scaleValue");
          final int _cursorIndexOfDisableAutoSize = CursorUtil.getColumnIndex(_cursor, "disableAutoSize");
          final int _cursorIndexOfFont = CursorUtil.getColumnIndex(_cursor, "font");
          final int _cursorIndexOfFontColor = CursorUtil.getColumnIndex(_cursor, "fontColor");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndex(_cursor, "fontSize");
          final int _cursorIndexOfAnchorString = CursorUtil.getColumnIndex(_cursor, "anchorString");
          final int _cursorIndexOfAnchorUnits = CursorUtil.getColumnIndex(_cursor, "anchorUnits");
          final int _cursorIndexOfAnchorXOffset = CursorUtil.getColumnIndex(_cursor, "anchorXOffset");
          final int _cursorIndexOfAnchorYOffset = CursorUtil.getColumnIndex(_cursor, "anchorYOffset");
          final int _cursorIndexOfAnchorIgnoreIfNotPresent = CursorUtil.getColumnIndex(_cursor, "anchorIgnoreIfNotPresent");
          final int _cursorIndexOfAnchorCaseSensitive = CursorUtil.getColumnIndex(_cursor, "anchorCaseSensitive");
          final int _cursorIndexOfGroupLabel = CursorUtil.getColumnIndex(_cursor, "groupLabel");
          final int _cursorIndexOfMinimumRequired = CursorUtil.getColumnIndex(_cursor, "minimumRequired");
          final int _cursorIndexOfMaximumAllowed = CursorUtil.getColumnIndex(_cursor, "maximumAllowed");
          final int _cursorIndexOfGroupRule = CursorUtil.getColumnIndex(_cursor, "groupRule");
          final int _cursorIndexOfTabGroupLabel = CursorUtil.getColumnIndex(_cursor, "tabGroupLabel");
          final int _cursorIndexOfTooltip = CursorUtil.getColumnIndex(_cursor, "tooltip");
          final int _cursorIndexOfConditionalParentLabel = CursorUtil.getColumnIndex(_cursor, "conditionalParentLabel");
          final int _cursorIndexOfConditionalParentValue = CursorUtil.getColumnIndex(_cursor, "conditionalParentValue");
          final int _cursorIndexOfConcealValueOnDocument = CursorUtil.getColumnIndex(_cursor, "concealValueOnDocument");
          // Empty when the recipient has no tabs in that template, including when either argument
          // was null.
          final List<DbTemplateTab> _result = new ArrayList<DbTemplateTab>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbTemplateTab _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpDocumentId;
            if (_cursor.isNull(_cursorIndexOfDocumentId)) {
              _tmpDocumentId = null;
            } else {
              _tmpDocumentId = _cursor.getString(_cursorIndexOfDocumentId);
            }
            final String _tmpRecipientId;
            if (_cursor.isNull(_cursorIndexOfRecipientId)) {
              _tmpRecipientId = null;
            } else {
              _tmpRecipientId = _cursor.getString(_cursorIndexOfRecipientId);
            }
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final Integer _tmpXPosition;
            if (_cursor.isNull(_cursorIndexOfXPosition)) {
              _tmpXPosition = null;
            } else {
              _tmpXPosition = _cursor.getInt(_cursorIndexOfXPosition);
            }
            final Integer _tmpYPosition;
            if (_cursor.isNull(_cursorIndexOfYPosition)) {
              _tmpYPosition = null;
            } else {
              _tmpYPosition = _cursor.getInt(_cursorIndexOfYPosition);
            }
            final Float _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
            }
            final Float _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // Uses the same converter instance that encoded the type on insert, so an enum that
            // was stored comes back as the same constant.
            final DSTabType _tmpType = __converters.toDSTabType(_tmp);
            final String _tmpTabIdUuid;
            if (_cursor.isNull(_cursorIndexOfTabIdUuid)) {
              _tmpTabIdUuid = null;
            } else {
              _tmpTabIdUuid = _cursor.getString(_cursorIndexOfTabIdUuid);
            }
            final String _tmpTabLabel;
            if (_cursor.isNull(_cursorIndexOfTabLabel)) {
              _tmpTabLabel = null;
            } else {
              _tmpTabLabel = _cursor.getString(_cursorIndexOfTabLabel);
            }
            final Integer _tmpPageNumber;
            if (_cursor.isNull(_cursorIndexOfPageNumber)) {
              _tmpPageNumber = null;
            } else {
              _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOptional)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfOptional);
            }
            final Boolean _tmpOptional;
            if (_tmp_1 == null) {
              _tmpOptional = null;
            } else {
              // Non-zero means true, as in getAllTabs. A missing flag stays null rather than
              // becoming false.
              _tmpOptional = _tmp_1 != 0;
            }
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLocked);
            }
            final Boolean _tmpLocked;
            if (_tmp_2 == null) {
              _tmpLocked = null;
            } else {
              _tmpLocked = _tmp_2 != 0;
            }
            final String _tmpValidationPattern;
            if (_cursor.isNull(_cursorIndexOfValidationPattern)) {
              _tmpValidationPattern = null;
            } else {
              _tmpValidationPattern = _cursor.getString(_cursorIndexOfValidationPattern);
            }
            final String _tmpValidationMessage;
            if (_cursor.isNull(_cursorIndexOfValidationMessage)) {
              _tmpValidationMessage = null;
            } else {
              _tmpValidationMessage = _cursor.getString(_cursorIndexOfValidationMessage);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDSStampType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfDSStampType);
            }
            final DSStampType _tmpDSStampType = __converters.toStampType(_tmp_3);
            final Integer _tmpMaxLength;
            if (_cursor.isNull(_cursorIndexOfMaxLength)) {
              _tmpMaxLength = null;
            } else {
              _tmpMaxLength = _cursor.getInt(_cursorIndexOfMaxLength);
            }
            final Float _tmpScaleValue;
            if (_cursor.isNull(_cursorIndexOfScaleValue)) {
              _tmpScaleValue = null;
            } else {
              _tmpScaleValue = _cursor.getFloat(_cursorIndexOfScaleValue);
            }
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDisableAutoSize)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfDisableAutoSize);
            }
            final Boolean _tmpDisableAutoSize;
            if (_tmp_4 == null) {
              _tmpDisableAutoSize = null;
            } else {
              _tmpDisableAutoSize = _tmp_4 != 0;
            }
            final String _tmpFont;
            if (_cursor.isNull(_cursorIndexOfFont)) {
              _tmpFont = null;
            } else {
              _tmpFont = _cursor.getString(_cursorIndexOfFont);
            }
            final String _tmpFontColor;
            if (_cursor.isNull(_cursorIndexOfFontColor)) {
              _tmpFontColor = null;
            } else {
              _tmpFontColor = _cursor.getString(_cursorIndexOfFontColor);
            }
            final String _tmpFontSize;
            if (_cursor.isNull(_cursorIndexOfFontSize)) {
              _tmpFontSize = null;
            } else {
              _tmpFontSize = _cursor.getString(_cursorIndexOfFontSize);
            }
            final String _tmpAnchorString;
            if (_cursor.isNull(_cursorIndexOfAnchorString)) {
              _tmpAnchorString = null;
            } else {
              _tmpAnchorString = _cursor.getString(_cursorIndexOfAnchorString);
            }
            final String _tmpAnchorUnits;
            if (_cursor.isNull(_cursorIndexOfAnchorUnits)) {
              _tmpAnchorUnits = null;
            } else {
              _tmpAnchorUnits = _cursor.getString(_cursorIndexOfAnchorUnits);
            }
            final Integer _tmpAnchorXOffset;
            if (_cursor.isNull(_cursorIndexOfAnchorXOffset)) {
              _tmpAnchorXOffset = null;
            } else {
              _tmpAnchorXOffset = _cursor.getInt(_cursorIndexOfAnchorXOffset);
            }
            final Integer _tmpAnchorYOffset;
            if (_cursor.isNull(_cursorIndexOfAnchorYOffset)) {
              _tmpAnchorYOffset = null;
            } else {
              _tmpAnchorYOffset = _cursor.getInt(_cursorIndexOfAnchorYOffset);
            }
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAnchorIgnoreIfNotPresent)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfAnchorIgnoreIfNotPresent);
            }
            final Boolean _tmpAnchorIgnoreIfNotPresent;
            if (_tmp_5 == null) {
              _tmpAnchorIgnoreIfNotPresent = null;
            } else {
              _tmpAnchorIgnoreIfNotPresent = _tmp_5 != 0;
            }
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAnchorCaseSensitive)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAnchorCaseSensitive);
            }
            final Boolean _tmpAnchorCaseSensitive;
            if (_tmp_6 == null) {
              _tmpAnchorCaseSensitive = null;
            } else {
              _tmpAnchorCaseSensitive = _tmp_6 != 0;
            }
            final String _tmpGroupLabel;
            if (_cursor.isNull(_cursorIndexOfGroupLabel)) {
              _tmpGroupLabel = null;
            } else {
              _tmpGroupLabel = _cursor.getString(_cursorIndexOfGroupLabel);
            }
            final Integer _tmpMinimumRequired;
            if (_cursor.isNull(_cursorIndexOfMinimumRequired)) {
              _tmpMinimumRequired = null;
            } else {
              _tmpMinimumRequired = _cursor.getInt(_cursorIndexOfMinimumRequired);
            }
            final Integer _tmpMaximumAllowed;
            if (_cursor.isNull(_cursorIndexOfMaximumAllowed)) {
              _tmpMaximumAllowed = null;
            } else {
              _tmpMaximumAllowed = _cursor.getInt(_cursorIndexOfMaximumAllowed);
            }
            final String _tmpGroupRule;
            if (_cursor.isNull(_cursorIndexOfGroupRule)) {
              _tmpGroupRule = null;
            } else {
              _tmpGroupRule = _cursor.getString(_cursorIndexOfGroupRule);
            }
            final String _tmpTabGroupLabel;
            if (_cursor.isNull(_cursorIndexOfTabGroupLabel)) {
              _tmpTabGroupLabel = null;
            } else {
              _tmpTabGroupLabel = _cursor.getString(_cursorIndexOfTabGroupLabel);
            }
            final String _tmpTooltip;
            if (_cursor.isNull(_cursorIndexOfTooltip)) {
              _tmpTooltip = null;
            } else {
              _tmpTooltip = _cursor.getString(_cursorIndexOfTooltip);
            }
            final String _tmpConditionalParentLabel;
            if (_cursor.isNull(_cursorIndexOfConditionalParentLabel)) {
              _tmpConditionalParentLabel = null;
            } else {
              _tmpConditionalParentLabel = _cursor.getString(_cursorIndexOfConditionalParentLabel);
            }
            final String _tmpConditionalParentValue;
            if (_cursor.isNull(_cursorIndexOfConditionalParentValue)) {
              _tmpConditionalParentValue = null;
            } else {
              _tmpConditionalParentValue = _cursor.getString(_cursorIndexOfConditionalParentValue);
            }
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfConcealValueOnDocument)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfConcealValueOnDocument);
            }
            final Boolean _tmpConcealValueOnDocument;
            if (_tmp_7 == null) {
              _tmpConcealValueOnDocument = null;
            } else {
              _tmpConcealValueOnDocument = _tmp_7 != 0;
            }
            // Builds the object in the shared 41-field order. Any change to a field must also be
            // made in the identical mapping inside getAllTabs and in the insert binding.
            _item = new DbTemplateTab(_tmpId,_tmpDocumentId,_tmpRecipientId,_tmpTemplateId,_tmpXPosition,_tmpYPosition,_tmpHeight,_tmpWidth,_tmpType,_tmpTabIdUuid,_tmpTabLabel,_tmpPageNumber,_tmpName,_tmpOptional,_tmpGroupName,_tmpLocked,_tmpValidationPattern,_tmpValidationMessage,_tmpValue,_tmpDSStampType,_tmpMaxLength,_tmpScaleValue,_tmpDisableAutoSize,_tmpFont,_tmpFontColor,_tmpFontSize,_tmpAnchorString,_tmpAnchorUnits,_tmpAnchorXOffset,_tmpAnchorYOffset,_tmpAnchorIgnoreIfNotPresent,_tmpAnchorCaseSensitive,_tmpGroupLabel,_tmpMinimumRequired,_tmpMaximumAllowed,_tmpGroupRule,_tmpTabGroupLabel,_tmpTooltip,_tmpConditionalParentLabel,_tmpConditionalParentValue,_tmpConcealValueOnDocument);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor on every path, so a failed conversion does not leak it.
          _cursor.close();
        }
      }

      // Releases the two-argument pooled query only when this callable is collected, which keeps
      // both bindings ready for another subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
