/*
 * Persists envelope tab records in the SQLite table envelopeTab through Room and reads them back
 * as DbEnvelopeTab objects. The constructor prepares two entity adapters and one shared delete
 * statement from the RoomDatabase it receives, and each of the three write methods runs inside its
 * own transaction. The two readers bind their filter values at once but return an RxJava Single
 * whose callable runs the SELECT only when subscribed, turning each cursor row into a new
 * DbEnvelopeTab field by field. Enum fields go through the shared Converters instance and Boolean
 * fields through a 1/0 integer encoding, so the write side and the read side must stay in step.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab;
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
 * Implements EnvelopeTabDao by hand-binding all 42 columns of envelopeTab, both for writes and for
 * reads. Every method depends on the column lists in the SQL strings, the bind positions in the
 * adapters, and the argument order of the DbEnvelopeTab constructor all agreeing. Adding or
 * reordering a column means changing the INSERT text, the UPDATE text, both bind methods, both
 * cursor readers and the constructor call together. If any one of them is missed, values land in
 * the wrong column or fail to bind.
 */
public final class EnvelopeTabDao_Impl implements EnvelopeTabDao {
  /**
   * The database every statement and query in this class runs against. It is fixed in the
   * constructor and shared by the adapters, the delete statement and the Single callables, so all
   * their work joins the same connection pool and transaction handling.
   */
  private final RoomDatabase __db;

  /**
   * Prepares and caches the INSERT OR REPLACE statement and binds one DbEnvelopeTab into it.
   * insertTab calls it inside a transaction. The adapter reuses its compiled statement across
   * calls, so its bind method must set every one of the 42 placeholders each time, and it does,
   * because a value left over from a previous tab would otherwise stay bound.
   */
  private final EntityInsertionAdapter<DbEnvelopeTab> __insertionAdapterOfDbEnvelopeTab;

  /**
   * Prepares the UPDATE ... WHERE id = ? statement used by updateTab. Its bind method fills the 42
   * SET placeholders and then the id again for the WHERE clause, 43 positions in all.
   */
  private final EntityDeletionOrUpdateAdapter<DbEnvelopeTab> __updateAdapterOfDbEnvelopeTab;

  /**
   * Holds the delete-by-recipient-and-envelope statement. It can be acquired, bound and released
   * repeatedly, so the SQL text is compiled once and reused rather than parsed on every delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEnvelopeRecipientTabs;

  /**
   * Converts the DSTabType and DSStampType enums to and from Integer column values. Both bind
   * methods and both cursor readers use this one instance, so a change to its mapping changes both
   * how rows are written and how they are read back.
   */
  private final Converters __converters = new Converters();

  /**
   * Builds the three write helpers eagerly; none of them touches the database until a DAO method
   * uses them. The RoomDatabase passed in must already be built, because each adapter and the
   * shared statement keep it to prepare their SQL later.
   */
  public EnvelopeTabDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs createQuery with bind. The placeholder positions in the VALUES
    // list, 1 to 42, are the same numbers used in bind below, in exactly the column order written
    // in the INSERT. INSERT OR REPLACE makes an insert whose id already exists delete that row and
    // write the new one in its place, so insertTab can also serve as a full overwrite of an
    // existing tab.
    this.__insertionAdapterOfDbEnvelopeTab = new EntityInsertionAdapter<DbEnvelopeTab>(__db) {
      @Override
      protected String createQuery() {
        // an id of 0 is stored as NULL so that SQLite assigns a new row id
        return "INSERT OR REPLACE INTO `envelopeTab` (`id`,`documentId`,`recipientId`,`envelopeId`,`xPosition`,`yPosition`,`height`,`width`,`type`,`tabIdUuid`,`tabLabel`,`pageNumber`,`name`,`optional`,`groupName`,`value`,`locked`,`validationPattern`,`validationMessage`,`DSStampType`,`maxLength`,`scaleValue`,`paymentsAvailable`,`disableAutoSize`,`font`,`fontColor`,`fontSize`,`anchorString`,`anchorUnits`,`anchorXOffset`,`anchorYOffset`,`anchorIgnoreIfNotPresent`,`anchorCaseSensitive`,`groupLabel`,`minimumRequired`,`maximumAllowed`,`groupRule`,`tabGroupLabel`,`tooltip`,`conditionalParentLabel`,`conditionalParentValue`,`concealValueOnDocument`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DbEnvelopeTab entity) {
        statement.bindLong(1, entity.getId());
        // Each nullable String follows this pattern. Null becomes SQL NULL, and any other value,
        // including an empty string, is stored as text. The readers reverse it by checking isNull
        // before getString, so a stored NULL comes back as null and never as an empty string.
        if (entity.getDocumentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDocumentId());
        }
        if (entity.getRecipientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRecipientId());
        }
        if (entity.getEnvelopeId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEnvelopeId());
        }
        // Integer fields such as xPosition are widened to long by bindLong. For example, an
        // xPosition of 120 is stored as the integer 120 and read back with getInt as 120.
        if (entity.getXPosition() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getXPosition());
        }
        if (entity.getYPosition() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getYPosition());
        }
        // Float fields such as height and width are widened to double by bindDouble. The readers
        // narrow them back with getFloat, so a height of 12.5f is stored as 12.5 and returned as
        // 12.5f.
        if (entity.getHeight() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getHeight());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getWidth());
        }
        // The tab type enum is first turned into an Integer by the shared converter, and only that
        // Integer is checked for null. Whatever integer the converter produces is what lands in
        // the type column, and toDSTabType must map it back when rows are read.
        final Integer _tmp = __converters.fromDSTabType(entity.getType());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getTabIdUuid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTabIdUuid());
        }
        if (entity.getTabLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTabLabel());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getPageNumber());
        }
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getName());
        }
        // Boolean flags are stored as three-state integers. Null stays NULL, true becomes 1 and
        // false becomes 0. For example, optional = false binds 0 at position 14, and the reader
        // later turns 0 back into false. The same two-step conversion repeats for locked,
        // paymentsAvailable, disableAutoSize, anchorIgnoreIfNotPresent, anchorCaseSensitive and
        // concealValueOnDocument.
        final Integer _tmp_1;
        final Boolean _tmp_2 = entity.getOptional();
        if (_tmp_2 == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp_2 ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getGroupName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getValue());
        }
        final Integer _tmp_3;
        final Boolean _tmp_4 = entity.getLocked();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_3);
        }
        if (entity.getValidationPattern() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getValidationPattern());
        }
        if (entity.getValidationMessage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getValidationMessage());
        }
        // The stamp type is converted the same way as the tab type, through fromStampType, and
        // written into the DSStampType column at position 20. The column name keeps the mixed-case
        // spelling used in the SQL, and the reader looks it up by that same string.
        final Integer _tmp_5 = __converters.fromStampType(entity.getDSStampType());
        if (_tmp_5 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_5);
        }
        if (entity.getMaxLength() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getMaxLength());
        }
        if (entity.getScaleValue() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getScaleValue());
        }
        final Integer _tmp_6;
        final Boolean _tmp_7 = entity.getPaymentsAvailable();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_7 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_6);
        }
        final Integer _tmp_8;
        final Boolean _tmp_9 = entity.getDisableAutoSize();
        if (_tmp_9 == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _tmp_9 ? 1 : 0;
        }
        if (_tmp_8 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_8);
        }
        if (entity.getFont() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getFont());
        }
        if (entity.getFontColor() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getFontColor());
        }
        // fontSize is held as text rather than a number, so it is bound with bindString and read
        // back with getString. Any numeric meaning it has is left to the callers.
        if (entity.getFontSize() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getFontSize());
        }
        if (entity.getAnchorString() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAnchorString());
        }
        if (entity.getAnchorUnits() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getAnchorUnits());
        }
        if (entity.getAnchorXOffset() == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, entity.getAnchorXOffset());
        }
        if (entity.getAnchorYOffset() == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, entity.getAnchorYOffset());
        }
        final Integer _tmp_10;
        final Boolean _tmp_11 = entity.getAnchorIgnoreIfNotPresent();
        if (_tmp_11 == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _tmp_11 ? 1 : 0;
        }
        if (_tmp_10 == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, _tmp_10);
        }
        final Integer _tmp_12;
        final Boolean _tmp_13 = entity.getAnchorCaseSensitive();
        if (_tmp_13 == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _tmp_13 ? 1 : 0;
        }
        if (_tmp_12 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_12);
        }
        if (entity.getGroupLabel() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getGroupLabel());
        }
        if (entity.getMinimumRequired() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.getMinimumRequired());
        }
        if (entity.getMaximumAllowed() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, entity.getMaximumAllowed());
        }
        if (entity.getGroupRule() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getGroupRule());
        }
        if (entity.getTabGroupLabel() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getTabGroupLabel());
        }
        if (entity.getTooltip() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getTooltip());
        }
        if (entity.getConditionalParentLabel() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getConditionalParentLabel());
        }
        if (entity.getConditionalParentValue() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getConditionalParentValue());
        }
        // concealValueOnDocument is the last of the 42 placeholders in the INSERT. Its position
        // must stay equal to the number of columns in the column list, or the statement fails to
        // bind.
        final Integer _tmp_14;
        final Boolean _tmp_15 = entity.getConcealValueOnDocument();
        if (_tmp_15 == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _tmp_15 ? 1 : 0;
        }
        if (_tmp_14 == null) {
          statement.bindNull(42);
        } else {
          statement.bindLong(42, _tmp_14);
        }
      }
    };
    // Rewrites every column of the row whose id equals the tab's id, including the id itself,
    // which is set to its own value. UPDATE OR ABORT means a constraint violation stops this one
    // statement and throws. The enclosing transaction in updateTab is then never marked successful
    // and is rolled back.
    this.__updateAdapterOfDbEnvelopeTab = new EntityDeletionOrUpdateAdapter<DbEnvelopeTab>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `envelopeTab` SET `id` = ?,`documentId` = ?,`recipientId` = ?,`envelopeId` = ?,`xPosition` = ?,`yPosition` = ?,`height` = ?,`width` = ?,`type` = ?,`tabIdUuid` = ?,`tabLabel` = ?,`pageNumber` = ?,`name` = ?,`optional` = ?,`groupName` = ?,`value` = ?,`locked` = ?,`validationPattern` = ?,`validationMessage` = ?,`DSStampType` = ?,`maxLength` = ?,`scaleValue` = ?,`paymentsAvailable` = ?,`disableAutoSize` = ?,`font` = ?,`fontColor` = ?,`fontSize` = ?,`anchorString` = ?,`anchorUnits` = ?,`anchorXOffset` = ?,`anchorYOffset` = ?,`anchorIgnoreIfNotPresent` = ?,`anchorCaseSensitive` = ?,`groupLabel` = ?,`minimumRequired` = ?,`maximumAllowed` = ?,`groupRule` = ?,`tabGroupLabel` = ?,`tooltip` = ?,`conditionalParentLabel` = ?,`conditionalParentValue` = ?,`concealValueOnDocument` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DbEnvelopeTab entity) {
        // Positions 1 to 42 repeat the insert bindings one for one, so a change to one bind method
        // has to be mirrored in the other. Unlike the insert, the id is not passed through nullif,
        // so an id of 0 is written and matched as the literal value 0.
        statement.bindLong(1, entity.getId());
        if (entity.getDocumentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDocumentId());
        }
        if (entity.getRecipientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRecipientId());
        }
        if (entity.getEnvelopeId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEnvelopeId());
        }
        if (entity.getXPosition() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getXPosition());
        }
        if (entity.getYPosition() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getYPosition());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getHeight());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getWidth());
        }
        // Same enum-to-Integer conversion as in the insert, so the stored tab type is identical
        // whichever write path produced the row.
        final Integer _tmp = __converters.fromDSTabType(entity.getType());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getTabIdUuid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTabIdUuid());
        }
        if (entity.getTabLabel() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTabLabel());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getPageNumber());
        }
        if (entity.getName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getName());
        }
        final Integer _tmp_1;
        final Boolean _tmp_2 = entity.getOptional();
        if (_tmp_2 == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp_2 ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getGroupName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getValue());
        }
        final Integer _tmp_3;
        final Boolean _tmp_4 = entity.getLocked();
        if (_tmp_4 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_4 ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_3);
        }
        if (entity.getValidationPattern() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getValidationPattern());
        }
        if (entity.getValidationMessage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getValidationMessage());
        }
        final Integer _tmp_5 = __converters.fromStampType(entity.getDSStampType());
        if (_tmp_5 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_5);
        }
        if (entity.getMaxLength() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getMaxLength());
        }
        if (entity.getScaleValue() == null) {
          statement.bindNull(22);
        } else {
          statement.bindDouble(22, entity.getScaleValue());
        }
        final Integer _tmp_6;
        final Boolean _tmp_7 = entity.getPaymentsAvailable();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_7 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, _tmp_6);
        }
        final Integer _tmp_8;
        final Boolean _tmp_9 = entity.getDisableAutoSize();
        if (_tmp_9 == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _tmp_9 ? 1 : 0;
        }
        if (_tmp_8 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_8);
        }
        if (entity.getFont() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getFont());
        }
        if (entity.getFontColor() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getFontColor());
        }
        if (entity.getFontSize() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getFontSize());
        }
        if (entity.getAnchorString() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getAnchorString());
        }
        if (entity.getAnchorUnits() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getAnchorUnits());
        }
        if (entity.getAnchorXOffset() == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, entity.getAnchorXOffset());
        }
        if (entity.getAnchorYOffset() == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, entity.getAnchorYOffset());
        }
        final Integer _tmp_10;
        final Boolean _tmp_11 = entity.getAnchorIgnoreIfNotPresent();
        if (_tmp_11 == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _tmp_11 ? 1 : 0;
        }
        if (_tmp_10 == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, _tmp_10);
        }
        final Integer _tmp_12;
        final Boolean _tmp_13 = entity.getAnchorCaseSensitive();
        if (_tmp_13 == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _tmp_13 ? 1 : 0;
        }
        if (_tmp_12 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_12);
        }
        if (entity.getGroupLabel() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getGroupLabel());
        }
        if (entity.getMinimumRequired() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.getMinimumRequired());
        }
        if (entity.getMaximumAllowed() == null) {
          statement.bindNull(36);
        } else {
          statement.bindLong(36, entity.getMaximumAllowed());
        }
        if (entity.getGroupRule() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getGroupRule());
        }
        if (entity.getTabGroupLabel() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.getTabGroupLabel());
        }
        if (entity.getTooltip() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getTooltip());
        }
        if (entity.getConditionalParentLabel() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, entity.getConditionalParentLabel());
        }
        if (entity.getConditionalParentValue() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getConditionalParentValue());
        }
        final Integer _tmp_14;
        final Boolean _tmp_15 = entity.getConcealValueOnDocument();
        if (_tmp_15 == null) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _tmp_15 ? 1 : 0;
        }
        if (_tmp_14 == null) {
          statement.bindNull(42);
        } else {
          statement.bindLong(42, _tmp_14);
        }
        // Position 43 feeds the WHERE clause. Because the SET list also writes id from position 1
        // with the same value, the row keeps its key; a tab whose id matches no row updates
        // nothing and raises no error.
        statement.bindLong(43, entity.getId());
      }
    };
    // Creates the shared delete statement. Callers must acquire it, bind it, execute it and then
    // release it, in that order, so that the compiled statement can be handed out again.
    this.__preparedStmtOfDeleteEnvelopeRecipientTabs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both filters must match for a row to be deleted. A null argument is bound as SQL NULL,
        // and a comparison with NULL using = is never true, so passing null for either id deletes
        // no rows.
        final String _query = "DELETE FROM envelopeTab WHERE recipientId = ?  AND envelopeId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or overwrites one tab in its own transaction. The adapter uses the conflict rule of
   * the INSERT OR REPLACE statement, so an existing row with the same id is replaced as a whole
   * rather than merged field by field.
   */
  @Override
  public void insertTab(final DbEnvelopeTab tab) {
    // Checked first, before the transaction opens. Room uses this check to reject a blocking call
    // made inside a suspending transaction, so the write cannot start on that path.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbEnvelopeTab.insert(tab);
      // Only this call makes endTransaction commit. If insert throws, this line is skipped, and
      // the finally block still ends the transaction, which then rolls back and leaves the table
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies the same transaction wrapping as insertTab around the UPDATE. handle returns the
   * number of rows changed, but this method does not pass that count on, so callers cannot tell an
   * update that matched nothing from one that changed a row.
   */
  @Override
  public void updateTab(final DbEnvelopeTab tab) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDbEnvelopeTab.handle(tab);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every tab stored for one recipient within one envelope, and returns nothing about how
   * many rows went. Binding happens before the transaction opens, so a binding problem surfaces
   * before any database state changes.
   */
  @Override
  public void deleteEnvelopeRecipientTabs(final String recipientId, final String envelopeId) {
    __db.assertNotSuspendingTransaction();
    // Acquiring hands out the shared compiled statement. The statement must go back through
    // release in the outer finally, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEnvelopeRecipientTabs.acquire();
    // Positions are fixed by the SQL text: 1 is recipientId and 2 is envelopeId. Swapping the
    // arguments would silently match different rows or none.
    int _argIndex = 1;
    if (recipientId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recipientId);
    }
    _argIndex = 2;
    if (envelopeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, envelopeId);
    }
    // The outer try exists only to guarantee release, even if beginTransaction itself throws. The
    // inner try mirrors insertTab so that a failed delete rolls back.
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete reports how many rows were removed, and the count is discarded here.
        // Zero matching rows is therefore a normal, silent outcome.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteEnvelopeRecipientTabs.release(_stmt);
    }
  }

  /**
   * Returns a Single of all tabs for the given recipient and envelope. The arguments are bound
   * right away into a pooled query object, but no SQL runs until the Single is subscribed. No
   * scheduler is chosen here, so the query runs on whatever thread performs the subscription.
   */
  @Override
  public Single<List<DbEnvelopeTab>> getRecipientTabs(final String recipientId,
      final String envelopeId) {
    // The second argument, 2, is the number of placeholders the pooled query object must hold. It
    // has to match the number of ? in the SQL text, which here is one for recipientId and one for
    // envelopeId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from envelopeTab WHERE recipientId = ? AND envelopeId = ?", 2);
    int _argIndex = 1;
    // A null recipientId or envelopeId is bound as NULL, and as with the delete, = NULL never
    // matches, so the Single then emits an empty list.
    if (recipientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipientId);
    }
    _argIndex = 2;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // Each subscription calls call again, and every call reruns the same bound query. A second
    // subscription therefore reads the table as it is at that later moment, not a cached result.
    return RxRoom.createSingle(new Callable<List<DbEnvelopeTab>>() {
      // the query is returned to its pool once the callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<DbEnvelopeTab> call() throws Exception {
        // Runs the SELECT on the shared database. The false argument asks for the cursor as
        // returned rather than a copied window, and null means no cancellation signal is attached,
        // so the query runs to completion once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per call, before the row loop, so the loop
          // reads by index only. getColumnIndexOrThrow throws if a column is missing, which fails
          // the whole call rather than yielding a partly filled tab.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfXPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "xPosition");
          final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIdUuid");
          final int _cursorIndexOfTabLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tabLabel");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "optional");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
          final int _cursorIndexOfValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "validationPattern");
          final int _cursorIndexOfValidationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "validationMessage");
          final int _cursorIndexOfDSStampType = CursorUtil.getColumnIndexOrThrow(_cursor, "DSStampType");
          final int _cursorIndexOfMaxLength = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLength");
          final int _cursorIndexOfScaleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleValue");
          final int _cursorIndexOfPaymentsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentsAvailable");
          final int _cursorIndexOfDisableAutoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "disableAutoSize");
          final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
          final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
          final int _cursorIndexOfAnchorString = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorString");
          final int _cursorIndexOfAnchorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorUnits");
          final int _cursorIndexOfAnchorXOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorXOffset");
          final int _cursorIndexOfAnchorYOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorYOffset");
          final int _cursorIndexOfAnchorIgnoreIfNotPresent = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorIgnoreIfNotPresent");
          final int _cursorIndexOfAnchorCaseSensitive = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorCaseSensitive");
          final int _cursorIndexOfGroupLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "groupLabel");
          final int _cursorIndexOfMinimumRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumRequired");
          final int _cursorIndexOfMaximumAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumAllowed");
          final int _cursorIndexOfGroupRule = CursorUtil.getColumnIndexOrThrow(_cursor, "groupRule");
          final int _cursorIndexOfTabGroupLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tabGroupLabel");
          final int _cursorIndexOfTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "tooltip");
          final int _cursorIndexOfConditionalParentLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "conditionalParentLabel");
          final int _cursorIndexOfConditionalParentValue = CursorUtil.getColumnIndexOrThrow(_cursor, "conditionalParentValue");
          final int _cursorIndexOfConcealValueOnDocument = CursorUtil.getColumnIndexOrThrow(_cursor, "concealValueOnDocument");
          // The list is pre-sized from the cursor's row count. When no row matches, the loop body
          // never runs and call returns an empty list, not null, so the Single succeeds with it.
          final List<DbEnvelopeTab> _result = new ArrayList<DbEnvelopeTab>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbEnvelopeTab _item;
            final int _tmpId;
            // id is read as a non-null int with no isNull check. Every other column is nullable
            // and is guarded before reading.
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
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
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
            // The type column is first read as a nullable Integer and then handed to the
            // converter. A NULL column reaches toDSTabType as null, and the result of that call,
            // whatever it is, becomes the tab's type.
            final DSTabType _tmpType;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            _tmpType = __converters.toDSTabType(_tmp);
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
            // Reverses the 1/0 flag encoding. NULL gives null, 0 gives false and any other integer
            // gives true. For example, a stored 1 yields true, and a stored 5 would also yield
            // true.
            final Boolean _tmpOptional;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOptional)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfOptional);
            }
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
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final Boolean _tmpLocked;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLocked);
            }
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
            // The stamp type is decoded the same way as the tab type, through toStampType,
            // starting from a nullable Integer read from the DSStampType column.
            final DSStampType _tmpDSStampType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDSStampType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfDSStampType);
            }
            _tmpDSStampType = __converters.toStampType(_tmp_3);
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
            final Boolean _tmpPaymentsAvailable;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPaymentsAvailable)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfPaymentsAvailable);
            }
            if (_tmp_4 == null) {
              _tmpPaymentsAvailable = null;
            } else {
              _tmpPaymentsAvailable = _tmp_4 != 0;
            }
            final Boolean _tmpDisableAutoSize;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDisableAutoSize)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDisableAutoSize);
            }
            if (_tmp_5 == null) {
              _tmpDisableAutoSize = null;
            } else {
              _tmpDisableAutoSize = _tmp_5 != 0;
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
            final Boolean _tmpAnchorIgnoreIfNotPresent;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAnchorIgnoreIfNotPresent)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAnchorIgnoreIfNotPresent);
            }
            if (_tmp_6 == null) {
              _tmpAnchorIgnoreIfNotPresent = null;
            } else {
              _tmpAnchorIgnoreIfNotPresent = _tmp_6 != 0;
            }
            final Boolean _tmpAnchorCaseSensitive;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfAnchorCaseSensitive)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfAnchorCaseSensitive);
            }
            if (_tmp_7 == null) {
              _tmpAnchorCaseSensitive = null;
            } else {
              _tmpAnchorCaseSensitive = _tmp_7 != 0;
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
            final Boolean _tmpConcealValueOnDocument;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfConcealValueOnDocument)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfConcealValueOnDocument);
            }
            if (_tmp_8 == null) {
              _tmpConcealValueOnDocument = null;
            } else {
              _tmpConcealValueOnDocument = _tmp_8 != 0;
            }
            // The constructor arguments follow the table's column order exactly, 42 values from id
            // to concealValueOnDocument. Any mismatch with the DbEnvelopeTab constructor's
            // parameter order would put values into the wrong fields without a compile error
            // whenever neighbouring parameters share a type.
            _item = new DbEnvelopeTab(_tmpId,_tmpDocumentId,_tmpRecipientId,_tmpEnvelopeId,_tmpXPosition,_tmpYPosition,_tmpHeight,_tmpWidth,_tmpType,_tmpTabIdUuid,_tmpTabLabel,_tmpPageNumber,_tmpName,_tmpOptional,_tmpGroupName,_tmpValue,_tmpLocked,_tmpValidationPattern,_tmpValidationMessage,_tmpDSStampType,_tmpMaxLength,_tmpScaleValue,_tmpPaymentsAvailable,_tmpDisableAutoSize,_tmpFont,_tmpFontColor,_tmpFontSize,_tmpAnchorString,_tmpAnchorUnits,_tmpAnchorXOffset,_tmpAnchorYOffset,_tmpAnchorIgnoreIfNotPresent,_tmpAnchorCaseSensitive,_tmpGroupLabel,_tmpMinimumRequired,_tmpMaximumAllowed,_tmpGroupRule,_tmpTabGroupLabel,_tmpTooltip,_tmpConditionalParentLabel,_tmpConditionalParentValue,_tmpConcealValueOnDocument);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or a converter throws
          // partway through the rows. In that case the exception reaches the subscriber and no
          // list is emitted.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns every tab stored under one envelope, for all recipients, using the same deferred
   * Single pattern as getRecipientTabs. The row mapping below is the same, field for field, and
   * must be kept in step with the other reader.
   */
  @Override
  public Single<List<DbEnvelopeTab>> getAllTabs(final String envelopeId) {
    // A single placeholder, so the pooled query is acquired with a count of 1. A null envelopeId
    // binds NULL and yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from envelopeTab WHERE envelopeId = ?", 1);
    int _argIndex = 1;
    if (envelopeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, envelopeId);
    }
    // As in getRecipientTabs, the query runs once per subscription on the subscribing thread, and
    // the bound envelopeId stays fixed for the life of this Single.
    return RxRoom.createSingle(new Callable<List<DbEnvelopeTab>>() {
      // the query is returned to its pool once the callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<DbEnvelopeTab> call() throws Exception {
        // Same query call as the other reader: the cursor is used as returned, with no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfXPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "xPosition");
          final int _cursorIndexOfYPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "yPosition");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTabIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "tabIdUuid");
          final int _cursorIndexOfTabLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tabLabel");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "optional");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
          final int _cursorIndexOfValidationPattern = CursorUtil.getColumnIndexOrThrow(_cursor, "validationPattern");
          final int _cursorIndexOfValidationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "validationMessage");
          final int _cursorIndexOfDSStampType = CursorUtil.getColumnIndexOrThrow(_cursor, "DSStampType");
          final int _cursorIndexOfMaxLength = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLength");
          final int _cursorIndexOfScaleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleValue");
          final int _cursorIndexOfPaymentsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentsAvailable");
          final int _cursorIndexOfDisableAutoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "disableAutoSize");
          final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
          final int _cursorIndexOfFontColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontColor");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
          final int _cursorIndexOfAnchorString = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorString");
          final int _cursorIndexOfAnchorUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorUnits");
          final int _cursorIndexOfAnchorXOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorXOffset");
          final int _cursorIndexOfAnchorYOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorYOffset");
          final int _cursorIndexOfAnchorIgnoreIfNotPresent = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorIgnoreIfNotPresent");
          final int _cursorIndexOfAnchorCaseSensitive = CursorUtil.getColumnIndexOrThrow(_cursor, "anchorCaseSensitive");
          final int _cursorIndexOfGroupLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "groupLabel");
          final int _cursorIndexOfMinimumRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumRequired");
          final int _cursorIndexOfMaximumAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumAllowed");
          final int _cursorIndexOfGroupRule = CursorUtil.getColumnIndexOrThrow(_cursor, "groupRule");
          final int _cursorIndexOfTabGroupLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tabGroupLabel");
          final int _cursorIndexOfTooltip = CursorUtil.getColumnIndexOrThrow(_cursor, "tooltip");
          final int _cursorIndexOfConditionalParentLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "conditionalParentLabel");
          final int _cursorIndexOfConditionalParentValue = CursorUtil.getColumnIndexOrThrow(_cursor, "conditionalParentValue");
          final int _cursorIndexOfConcealValueOnDocument = CursorUtil.getColumnIndexOrThrow(_cursor, "concealValueOnDocument");
          // Pre-sized from the row count; with no rows for the envelope the method still emits an
          // empty list rather than an error.
          final List<DbEnvelopeTab> _result = new ArrayList<DbEnvelopeTab>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DbEnvelopeTab _item;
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
            final String _tmpEnvelopeId;
            if (_cursor.isNull(_cursorIndexOfEnvelopeId)) {
              _tmpEnvelopeId = null;
            } else {
              _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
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
            final DSTabType _tmpType;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // The tab type column passes through the same converter call as in getRecipientTabs,
            // so both readers decode identical rows into identical enum values.
            _tmpType = __converters.toDSTabType(_tmp);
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
            final Boolean _tmpOptional;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfOptional)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfOptional);
            }
            if (_tmp_1 == null) {
              _tmpOptional = null;
            } else {
              // Same tri-state flag decoding as the other reader: NULL to null, 0 to false,
              // anything else to true.
              _tmpOptional = _tmp_1 != 0;
            }
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final Boolean _tmpLocked;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLocked)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfLocked);
            }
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
            final DSStampType _tmpDSStampType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDSStampType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfDSStampType);
            }
            _tmpDSStampType = __converters.toStampType(_tmp_3);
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
            final Boolean _tmpPaymentsAvailable;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPaymentsAvailable)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfPaymentsAvailable);
            }
            if (_tmp_4 == null) {
              _tmpPaymentsAvailable = null;
            } else {
              _tmpPaymentsAvailable = _tmp_4 != 0;
            }
            final Boolean _tmpDisableAutoSize;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDisableAutoSize)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDisableAutoSize);
            }
            if (_tmp_5 == null) {
              _tmpDisableAutoSize = null;
            } else {
              _tmpDisableAutoSize = _tmp_5 != 0;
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
            final Boolean _tmpAnchorIgnoreIfNotPresent;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfAnchorIgnoreIfNotPresent)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfAnchorIgnoreIfNotPresent);
            }
            if (_tmp_6 == null) {
              _tmpAnchorIgnoreIfNotPresent = null;
            } else {
              _tmpAnchorIgnoreIfNotPresent = _tmp_6 != 0;
            }
            final Boolean _tmpAnchorCaseSensitive;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfAnchorCaseSensitive)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfAnchorCaseSensitive);
            }
            if (_tmp_7 == null) {
              _tmpAnchorCaseSensitive = null;
            } else {
              _tmpAnchorCaseSensitive = _tmp_7 != 0;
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
            final Boolean _tmpConcealValueOnDocument;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfConcealValueOnDocument)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfConcealValueOnDocument);
            }
            if (_tmp_8 == null) {
              _tmpConcealValueOnDocument = null;
            } else {
              _tmpConcealValueOnDocument = _tmp_8 != 0;
            }
            // Builds the tab with the same 42-argument order as getRecipientTabs. Both calls have
            // to change together whenever the entity gains, loses or reorders a field.
            _item = new DbEnvelopeTab(_tmpId,_tmpDocumentId,_tmpRecipientId,_tmpEnvelopeId,_tmpXPosition,_tmpYPosition,_tmpHeight,_tmpWidth,_tmpType,_tmpTabIdUuid,_tmpTabLabel,_tmpPageNumber,_tmpName,_tmpOptional,_tmpGroupName,_tmpValue,_tmpLocked,_tmpValidationPattern,_tmpValidationMessage,_tmpDSStampType,_tmpMaxLength,_tmpScaleValue,_tmpPaymentsAvailable,_tmpDisableAutoSize,_tmpFont,_tmpFontColor,_tmpFontSize,_tmpAnchorString,_tmpAnchorUnits,_tmpAnchorXOffset,_tmpAnchorYOffset,_tmpAnchorIgnoreIfNotPresent,_tmpAnchorCaseSensitive,_tmpGroupLabel,_tmpMinimumRequired,_tmpMaximumAllowed,_tmpGroupRule,_tmpTabGroupLabel,_tmpTooltip,_tmpConditionalParentLabel,_tmpConditionalParentValue,_tmpConcealValueOnDocument);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns an empty list, so no converter instances have to be supplied from outside. The
   * Converters object this class uses is created by the class itself, in the __converters field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
