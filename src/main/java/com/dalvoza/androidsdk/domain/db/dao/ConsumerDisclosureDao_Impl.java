/*
 * Stores and reads consumer disclosure records in one Room table through three operations. Inserts
 * map each DbConsumerDisclosure to 29 bound parameters, turning nullable Booleans into 1, 0 or
 * NULL, and run inside a transaction. Deletes clear the whole table with a statement shared
 * between calls. Reads return an RxJava Single that, when subscribed, queries every row and
 * rebuilds each object, turning stored integers back into Booleans. The insertion adapter and the
 * shared delete statement are built once in the constructor and reused against the same
 * RoomDatabase.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ConsumerDisclosureDao_Impl implements ConsumerDisclosureDao {
  /**
   * Database that every operation runs against; the adapter and the shared statement are tied to
   * this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insertConsumerDisclosure call to bind and execute the INSERT OR
   * REPLACE.
   */
  private final EntityInsertionAdapter<DbConsumerDisclosure> __insertionAdapterOfDbConsumerDisclosure;

  /**
   * Pooled DELETE statement; each use must acquire it and then release it so later calls can take
   * it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteConsumerDisclosure;

  /**
   * Only prepares the two statement holders; no SQL runs until one of the DAO methods is called.
   */
  public ConsumerDisclosureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbConsumerDisclosure = new EntityInsertionAdapter<DbConsumerDisclosure>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind positions below: position 1 is id and position 29
        // is useConsumerDisclosureWithinAccount. OR REPLACE makes a row that clashes with an
        // existing key replace it instead of failing. nullif(?, 0) sends an id of 0 to the table
        // as NULL rather than as the number 0.
        return "INSERT OR REPLACE INTO `consumerDisclosure` (`id`,`accountEsignId`,`companyName`,`companyPhone`,`withdrawEmail`,`withdrawalByEmail`,`withdrawByPhone`,`withdrawByMail`,`withdrawAddressLine1`,`withdrawAddressLine2`,`withdrawCity`,`withdrawState`,`withdrawPostalCode`,`withdrawConsequences`,`withdrawOther`,`withdrawPhone`,`changeEmail`,`changeEmailOther`,`copyCostPerPage`,`copyRequestEmail`,`copyFeeCollectionMethod`,`custom`,`pdfId`,`enableEsign`,`languageCode`,`esignAgreement`,`esignText`,`allowCDWithdraw`,`useConsumerDisclosureWithinAccount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DbConsumerDisclosure value) {
        // id is a primitive, so it is always bound; a value of 0 still reaches the table as NULL
        // through nullif in the query.
        stmt.bindLong(1, value.getId());
        // Each nullable String is bound as SQL NULL when absent instead of passing null to
        // bindString.
        if (value.getAccountEsignId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountEsignId());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompanyName());
        }
        if (value.getCompanyPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompanyPhone());
        }
        if (value.getWithdrawEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWithdrawEmail());
        }
        // Nullable Booleans go through an Integer: true binds 1, false binds 0 and null binds
        // NULL, so a stored row keeps all three states apart. The same pattern repeats for
        // positions 7, 8, 22, 24, 28 and 29.
        final Integer _tmp;
        if (value.getWithdrawalByEmail() == null) {
          _tmp = null;
        } else {
          _tmp = value.getWithdrawalByEmail() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (value.getWithdrawByPhone() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getWithdrawByPhone() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getWithdrawByMail() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getWithdrawByMail() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getWithdrawAddressLine1() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWithdrawAddressLine1());
        }
        if (value.getWithdrawAddressLine2() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWithdrawAddressLine2());
        }
        if (value.getWithdrawCity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWithdrawCity());
        }
        if (value.getWithdrawState() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWithdrawState());
        }
        if (value.getWithdrawPostalCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWithdrawPostalCode());
        }
        if (value.getWithdrawConsequences() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWithdrawConsequences());
        }
        if (value.getWithdrawOther() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getWithdrawOther());
        }
        if (value.getWithdrawPhone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getWithdrawPhone());
        }
        if (value.getChangeEmail() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getChangeEmail());
        }
        if (value.getChangeEmailOther() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getChangeEmailOther());
        }
        // copyCostPerPage is bound as text, not as a number, so the string the model holds is
        // stored exactly as given.
        if (value.getCopyCostPerPage() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCopyCostPerPage());
        }
        if (value.getCopyRequestEmail() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCopyRequestEmail());
        }
        if (value.getCopyFeeCollectionMethod() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCopyFeeCollectionMethod());
        }
        final Integer _tmp_3;
        if (value.getCustom() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getCustom() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_3);
        }
        if (value.getPdfId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPdfId());
        }
        final Integer _tmp_4;
        if (value.getEnableEsign() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getEnableEsign() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_4);
        }
        if (value.getLanguageCode() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLanguageCode());
        }
        if (value.getEsignAgreement() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getEsignAgreement());
        }
        if (value.getEsignText() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getEsignText());
        }
        final Integer _tmp_5;
        if (value.getAllowCDWithdraw() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getAllowCDWithdraw() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getUseConsumerDisclosureWithinAccount() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getUseConsumerDisclosureWithinAccount() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_6);
        }
      }
    };
    // There is no WHERE clause, so executing this statement removes every row in the table.
    this.__preparedStmtOfDeleteConsumerDisclosure = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM consumerDisclosure";
        return _query;
      }
    };
  }

  @Override
  public void insertConsumerDisclosure(final DbConsumerDisclosure disclosure) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any transaction opens.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the write atomic: if insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // bind fills all 29 positions from disclosure before the statement executes.
      __insertionAdapterOfDbConsumerDisclosure.insert(disclosure);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path and commits only when the write was marked successful just above.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConsumerDisclosure() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement from its pool; the outer finally returns it even when the delete
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConsumerDisclosure.acquire();
    try {
      __db.beginTransaction();
      try {
        // The affected row count is ignored, so deleting from an already empty table succeeds and
        // changes nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released after the transaction has ended so the statement can be handed to the next
      // caller.
      __preparedStmtOfDeleteConsumerDisclosure.release(_stmt);
    }
  }

  @Override
  public Single<List<DbConsumerDisclosure>> getConsumerDisclosure() {
    // Reads all rows with no filter or ORDER BY, so the list comes back in whatever order SQLite
    // returns them.
    final String _sql = "SELECT * from consumerDisclosure";
    // Uses zero bind arguments. The pooled query object is kept until finalize below releases it,
    // so the same Single can be subscribed again with this query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing is queried here. The callable runs each time the Single is subscribed, on whatever
    // scheduler the subscriber chooses.
    return RxRoom.createSingle(new Callable<List<DbConsumerDisclosure>>() {
      @Override
      public List<DbConsumerDisclosure> call() throws Exception {
        // Runs the query with no cancellation signal; each subscription opens its own cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountEsignId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountEsignId");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
          final int _cursorIndexOfCompanyPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "companyPhone");
          final int _cursorIndexOfWithdrawEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawEmail");
          final int _cursorIndexOfWithdrawalByEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalByEmail");
          final int _cursorIndexOfWithdrawByPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawByPhone");
          final int _cursorIndexOfWithdrawByMail = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawByMail");
          final int _cursorIndexOfWithdrawAddressLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawAddressLine1");
          final int _cursorIndexOfWithdrawAddressLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawAddressLine2");
          final int _cursorIndexOfWithdrawCity = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawCity");
          final int _cursorIndexOfWithdrawState = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawState");
          final int _cursorIndexOfWithdrawPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawPostalCode");
          final int _cursorIndexOfWithdrawConsequences = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawConsequences");
          final int _cursorIndexOfWithdrawOther = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawOther");
          final int _cursorIndexOfWithdrawPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawPhone");
          final int _cursorIndexOfChangeEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "changeEmail");
          final int _cursorIndexOfChangeEmailOther = CursorUtil.getColumnIndexOrThrow(_cursor, "changeEmailOther");
          final int _cursorIndexOfCopyCostPerPage = CursorUtil.getColumnIndexOrThrow(_cursor, "copyCostPerPage");
          final int _cursorIndexOfCopyRequestEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "copyRequestEmail");
          final int _cursorIndexOfCopyFeeCollectionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "copyFeeCollectionMethod");
          final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
          final int _cursorIndexOfPdfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfId");
          final int _cursorIndexOfEnableEsign = CursorUtil.getColumnIndexOrThrow(_cursor, "enableEsign");
          final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
          final int _cursorIndexOfEsignAgreement = CursorUtil.getColumnIndexOrThrow(_cursor, "esignAgreement");
          final int _cursorIndexOfEsignText = CursorUtil.getColumnIndexOrThrow(_cursor, "esignText");
          final int _cursorIndexOfAllowCDWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "allowCDWithdraw");
          final int _cursorIndexOfUseConsumerDisclosureWithinAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "useConsumerDisclosureWithinAccount");
          // Sized to the row count up front. With no rows the loop never runs, and the Single
          // emits an empty list rather than an error.
          final List<DbConsumerDisclosure> _result = new ArrayList<DbConsumerDisclosure>(_cursor.getCount());
          // The cursor starts before the first row; moveToNext advances once per row and returns
          // false after the last one.
          while(_cursor.moveToNext()) {
            final DbConsumerDisclosure _item;
            final int _tmpId;
            // id is read as an int with no NULL check, unlike every other column.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAccountEsignId;
            // Text columns turn SQL NULL back into a null field, mirroring how insert binds them.
            if (_cursor.isNull(_cursorIndexOfAccountEsignId)) {
              _tmpAccountEsignId = null;
            } else {
              _tmpAccountEsignId = _cursor.getString(_cursorIndexOfAccountEsignId);
            }
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            final String _tmpCompanyPhone;
            if (_cursor.isNull(_cursorIndexOfCompanyPhone)) {
              _tmpCompanyPhone = null;
            } else {
              _tmpCompanyPhone = _cursor.getString(_cursorIndexOfCompanyPhone);
            }
            final String _tmpWithdrawEmail;
            if (_cursor.isNull(_cursorIndexOfWithdrawEmail)) {
              _tmpWithdrawEmail = null;
            } else {
              _tmpWithdrawEmail = _cursor.getString(_cursorIndexOfWithdrawEmail);
            }
            // Stored integers become Booleans by the rule that non-zero is true: 1 gives true, 0
            // gives false, and any other number such as 2 also gives true, while NULL stays null.
            // The same steps follow for the other six flag columns.
            final Boolean _tmpWithdrawalByEmail;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfWithdrawalByEmail)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfWithdrawalByEmail);
            }
            if (_tmp == null) {
              _tmpWithdrawalByEmail = null;
            } else {
              _tmpWithdrawalByEmail = _tmp != 0;
            }
            final Boolean _tmpWithdrawByPhone;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfWithdrawByPhone)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfWithdrawByPhone);
            }
            if (_tmp_1 == null) {
              _tmpWithdrawByPhone = null;
            } else {
              _tmpWithdrawByPhone = _tmp_1 != 0;
            }
            final Boolean _tmpWithdrawByMail;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWithdrawByMail)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfWithdrawByMail);
            }
            if (_tmp_2 == null) {
              _tmpWithdrawByMail = null;
            } else {
              _tmpWithdrawByMail = _tmp_2 != 0;
            }
            final String _tmpWithdrawAddressLine1;
            if (_cursor.isNull(_cursorIndexOfWithdrawAddressLine1)) {
              _tmpWithdrawAddressLine1 = null;
            } else {
              _tmpWithdrawAddressLine1 = _cursor.getString(_cursorIndexOfWithdrawAddressLine1);
            }
            final String _tmpWithdrawAddressLine2;
            if (_cursor.isNull(_cursorIndexOfWithdrawAddressLine2)) {
              _tmpWithdrawAddressLine2 = null;
            } else {
              _tmpWithdrawAddressLine2 = _cursor.getString(_cursorIndexOfWithdrawAddressLine2);
            }
            final String _tmpWithdrawCity;
            if (_cursor.isNull(_cursorIndexOfWithdrawCity)) {
              _tmpWithdrawCity = null;
            } else {
              _tmpWithdrawCity = _cursor.getString(_cursorIndexOfWithdrawCity);
            }
            final String _tmpWithdrawState;
            if (_cursor.isNull(_cursorIndexOfWithdrawState)) {
              _tmpWithdrawState = null;
            } else {
              _tmpWithdrawState = _cursor.getString(_cursorIndexOfWithdrawState);
            }
            final String _tmpWithdrawPostalCode;
            if (_cursor.isNull(_cursorIndexOfWithdrawPostalCode)) {
              _tmpWithdrawPostalCode = null;
            } else {
              _tmpWithdrawPostalCode = _cursor.getString(_cursorIndexOfWithdrawPostalCode);
            }
            final String _tmpWithdrawConsequences;
            if (_cursor.isNull(_cursorIndexOfWithdrawConsequences)) {
              _tmpWithdrawConsequences = null;
            } else {
              _tmpWithdrawConsequences = _cursor.getString(_cursorIndexOfWithdrawConsequences);
            }
            final String _tmpWithdrawOther;
            if (_cursor.isNull(_cursorIndexOfWithdrawOther)) {
              _tmpWithdrawOther = null;
            } else {
              _tmpWithdrawOther = _cursor.getString(_cursorIndexOfWithdrawOther);
            }
            final String _tmpWithdrawPhone;
            if (_cursor.isNull(_cursorIndexOfWithdrawPhone)) {
              _tmpWithdrawPhone = null;
            } else {
              _tmpWithdrawPhone = _cursor.getString(_cursorIndexOfWithdrawPhone);
            }
            final String _tmpChangeEmail;
            if (_cursor.isNull(_cursorIndexOfChangeEmail)) {
              _tmpChangeEmail = null;
            } else {
              _tmpChangeEmail = _cursor.getString(_cursorIndexOfChangeEmail);
            }
            final String _tmpChangeEmailOther;
            if (_cursor.isNull(_cursorIndexOfChangeEmailOther)) {
              _tmpChangeEmailOther = null;
            } else {
              _tmpChangeEmailOther = _cursor.getString(_cursorIndexOfChangeEmailOther);
            }
            final String _tmpCopyCostPerPage;
            if (_cursor.isNull(_cursorIndexOfCopyCostPerPage)) {
              _tmpCopyCostPerPage = null;
            } else {
              _tmpCopyCostPerPage = _cursor.getString(_cursorIndexOfCopyCostPerPage);
            }
            final String _tmpCopyRequestEmail;
            if (_cursor.isNull(_cursorIndexOfCopyRequestEmail)) {
              _tmpCopyRequestEmail = null;
            } else {
              _tmpCopyRequestEmail = _cursor.getString(_cursorIndexOfCopyRequestEmail);
            }
            final String _tmpCopyFeeCollectionMethod;
            if (_cursor.isNull(_cursorIndexOfCopyFeeCollectionMethod)) {
              _tmpCopyFeeCollectionMethod = null;
            } else {
              _tmpCopyFeeCollectionMethod = _cursor.getString(_cursorIndexOfCopyFeeCollectionMethod);
            }
            // Same flag decoding as above, here for the custom column at cursor index
            // _cursorIndexOfCustom.
            final Boolean _tmpCustom;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCustom)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfCustom);
            }
            if (_tmp_3 == null) {
              _tmpCustom = null;
            } else {
              _tmpCustom = _tmp_3 != 0;
            }
            final String _tmpPdfId;
            if (_cursor.isNull(_cursorIndexOfPdfId)) {
              _tmpPdfId = null;
            } else {
              _tmpPdfId = _cursor.getString(_cursorIndexOfPdfId);
            }
            final Boolean _tmpEnableEsign;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfEnableEsign)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfEnableEsign);
            }
            if (_tmp_4 == null) {
              _tmpEnableEsign = null;
            } else {
              _tmpEnableEsign = _tmp_4 != 0;
            }
            final String _tmpLanguageCode;
            if (_cursor.isNull(_cursorIndexOfLanguageCode)) {
              _tmpLanguageCode = null;
            } else {
              _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
            }
            final String _tmpEsignAgreement;
            if (_cursor.isNull(_cursorIndexOfEsignAgreement)) {
              _tmpEsignAgreement = null;
            } else {
              _tmpEsignAgreement = _cursor.getString(_cursorIndexOfEsignAgreement);
            }
            final String _tmpEsignText;
            if (_cursor.isNull(_cursorIndexOfEsignText)) {
              _tmpEsignText = null;
            } else {
              _tmpEsignText = _cursor.getString(_cursorIndexOfEsignText);
            }
            final Boolean _tmpAllowCDWithdraw;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAllowCDWithdraw)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfAllowCDWithdraw);
            }
            if (_tmp_5 == null) {
              _tmpAllowCDWithdraw = null;
            } else {
              _tmpAllowCDWithdraw = _tmp_5 != 0;
            }
            final Boolean _tmpUseConsumerDisclosureWithinAccount;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUseConsumerDisclosureWithinAccount)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfUseConsumerDisclosureWithinAccount);
            }
            if (_tmp_6 == null) {
              _tmpUseConsumerDisclosureWithinAccount = null;
            } else {
              _tmpUseConsumerDisclosureWithinAccount = _tmp_6 != 0;
            }
            // Arguments are positional, so their order must match the DbConsumerDisclosure
            // constructor. Swapping two arguments of the same type would still compile but would
            // put values in the wrong fields.
            _item = new DbConsumerDisclosure(_tmpId,_tmpAccountEsignId,_tmpCompanyName,_tmpCompanyPhone,_tmpWithdrawEmail,_tmpWithdrawalByEmail,_tmpWithdrawByPhone,_tmpWithdrawByMail,_tmpWithdrawAddressLine1,_tmpWithdrawAddressLine2,_tmpWithdrawCity,_tmpWithdrawState,_tmpWithdrawPostalCode,_tmpWithdrawConsequences,_tmpWithdrawOther,_tmpWithdrawPhone,_tmpChangeEmail,_tmpChangeEmailOther,_tmpCopyCostPerPage,_tmpCopyRequestEmail,_tmpCopyFeeCollectionMethod,_tmpCustom,_tmpPdfId,_tmpEnableEsign,_tmpLanguageCode,_tmpEsignAgreement,_tmpEsignText,_tmpAllowCDWithdraw,_tmpUseConsumerDisclosureWithinAccount);
            _result.add(_item);
          }
          // Returned only after every row has been mapped, so a failure on any row fails the whole
          // Single with no partial list.
          return _result;
        } finally {
          // Closed whether mapping succeeds or throws, so a failed read does not leave the cursor
          // open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this callable object is finalized, not after each
        // run, which is why repeated subscriptions can keep using it.
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every Boolean and String field is converted inline above, so
   * this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
