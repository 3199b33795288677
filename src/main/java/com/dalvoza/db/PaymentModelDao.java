/*
 * Maps PaymentModel to the "payment" SQLite table for greenDAO. Each Properties entry's ordinal is
 * its column position: bindValues binds it at ordinal plus one, and readEntity reads it at cursor
 * offset plus ordinal. Inserts write the generated row id back into the entity. attachEntity gives
 * each loaded or saved entity its session so its own delete, update and refresh calls work. A
 * per-tab query is built once and reused for any tab value.
 */
package com.dalvoza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class PaymentModelDao extends AbstractDao<PaymentModel, Long> {

	/**
	 * Table name also written literally into the index statements in createTable.
	 */
	public static final String TABLENAME = "payment";

	/**
	 * Properties of entity PaymentModel.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Property ordinals must match the column order in createTable, the bind positions in
		 * bindValues and the cursor offsets in readEntity.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Envelope = new Property(1, long.class, "envelope", false, "ENVELOPE");
		public final static Property Recipient = new Property(2, long.class, "recipient", false, "RECIPIENT");
		public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
		public final static Property CurrencyCode = new Property(4, String.class, "currencyCode", false, "CURRENCY_CODE");
		public final static Property TotalAmount = new Property(5, Float.class, "totalAmount", false, "TOTAL_AMOUNT");
		public final static Property ChargeId = new Property(6, String.class, "chargeId", false, "CHARGE_ID");
		public final static Property GatewayName = new Property(7, String.class, "gatewayName", false, "GATEWAY_NAME");
		public final static Property GatewayDisplayName = new Property(8, String.class, "gatewayDisplayName", false, "GATEWAY_DISPLAY_NAME");
		public final static Property BankName = new Property(9, String.class, "bankName", false, "BANK_NAME");
		public final static Property PaymentOption = new Property(10, String.class, "paymentOption", false, "PAYMENT_OPTION");
		public final static Property Tab = new Property(11, long.class, "tab", false, "TAB");
	}

	private DaoSession daoSession;

	public PaymentModelDao(DaoConfig config) {
		super(config);
	}

	public PaymentModelDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		// Kept so attachEntity can hand the session to each entity.
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same prefix goes on the table and both indexes, so ifNotExists makes the whole call
		// repeatable.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'ENVELOPE' INTEGER NOT NULL ," + // 1: envelope
				"'RECIPIENT' INTEGER NOT NULL ," + // 2: recipient
				"'STATUS' INTEGER," + // 3: status
				"'CURRENCY_CODE' TEXT," + // 4: currencyCode
				"'TOTAL_AMOUNT' REAL," + // 5: totalAmount
				"'CHARGE_ID' TEXT," + // 6: chargeId
				"'GATEWAY_NAME' TEXT," + // 7: gatewayName
				"'GATEWAY_DISPLAY_NAME' TEXT," + // 8: gatewayDisplayName
				"'BANK_NAME' TEXT," + // 9: bankName
				"'PAYMENT_OPTION' TEXT," + // 10: paymentOption
				"'TAB' INTEGER NOT NULL );"); // 11: tab
		// Indexes serve lookups by recipient and the tab-to-payments query in
		// _queryTabModel_Payments.
		db.execSQL("CREATE INDEX " + constraint + "IDX_payment_RECIPIENT ON payment" +
				" (RECIPIENT);");
		db.execSQL("CREATE INDEX " + constraint + "IDX_payment_TAB ON payment" +
				" (TAB);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, PaymentModel entity) {
		// Clearing first makes a skipped null field bind as SQL NULL instead of keeping the value
		// from the previous entity bound to this reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves the primary key unbound, so SQLite assigns a new row id.
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getEnvelope());
		stmt.bindLong(3, entity.getRecipient());

		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(4, status);
		}

		String currencyCode = entity.getCurrencyCode();
		if (currencyCode != null) {
			stmt.bindString(5, currencyCode);
		}

		Float totalAmount = entity.getTotalAmount();
		if (totalAmount != null) {
			// The Float is widened to double for the REAL column; readEntity narrows it back with
			// getFloat.
			stmt.bindDouble(6, totalAmount);
		}

		String chargeId = entity.getChargeId();
		if (chargeId != null) {
			stmt.bindString(7, chargeId);
		}

		String gatewayName = entity.getGatewayName();
		if (gatewayName != null) {
			stmt.bindString(8, gatewayName);
		}

		String gatewayDisplayName = entity.getGatewayDisplayName();
		if (gatewayDisplayName != null) {
			stmt.bindString(9, gatewayDisplayName);
		}

		String bankName = entity.getBankName();
		if (bankName != null) {
			stmt.bindString(10, bankName);
		}
		String paymentOption = entity.getPaymentOption();
		if (paymentOption != null) {
			stmt.bindString(11, paymentOption);
		}
		stmt.bindLong(12, entity.getTab());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// A NULL key column yields a null id rather than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public PaymentModel readEntity(Cursor cursor, int offset) {
		PaymentModel entity = new PaymentModel( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // envelope
				cursor.getLong(offset + 2), // recipient
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currencyCode
				cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // totalAmount
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chargeId
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gatewayName
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gatewayDisplayName
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bankName
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // paymentOption
				cursor.getLong(offset + 11) // tab
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, PaymentModel entity, int offset) {
		// Same column layout as the constructor-based readEntity above, applied to an existing
		// instance.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setEnvelope(cursor.getLong(offset + 1));
		entity.setRecipient(cursor.getLong(offset + 2));
		entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setCurrencyCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTotalAmount(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
		entity.setChargeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setGatewayName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setGatewayDisplayName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setBankName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setPaymentOption(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setTab(cursor.getLong(offset + 11));
	}

	@Override
	protected Long updateKeyAfterInsert(PaymentModel entity, long rowId) {
		// Storing the row id gives the entity a key, which PaymentModel.writeToParcel needs in
		// order to use its reference form.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(PaymentModel entity) {
		// A null entity has no key rather than throwing.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/** Internal query to resolve the "payments" to-many relationship of TabModel. */
	public synchronized List<PaymentModel> _queryTabModel_Payments(long tab) {
		// Built once with the first tab value as the parameter; synchronized so that two threads
		// cannot build it at the same time.
		if (tabModel_PaymentsQuery == null) {
			QueryBuilder<PaymentModel> queryBuilder = queryBuilder();
			queryBuilder.where(Properties.Tab.eq(tab));
			tabModel_PaymentsQuery = queryBuilder.build();
		}
		// A query belongs to the thread that built it: each thread runs its own copy.
		de.greenrobot.dao.query.Query<PaymentModel> query = tabModel_PaymentsQuery.forCurrentThread();
		// The parameter is reset on every call, so one cached query serves any tab.
		query.setParameter(0, tab);
		return query.list();
	}

	/**
	 * Lazily initialised by _queryTabModel_Payments and shared by all callers.
	 */
	private Query<PaymentModel> tabModel_PaymentsQuery;

	@Override
	protected void attachEntity(PaymentModel entity) {
		super.attachEntity(entity);
		// Passing the session after the base attach is what lets PaymentModel.delete, update and
		// refresh find their DAO.
		entity.__setDaoSession(daoSession);
	}

}
