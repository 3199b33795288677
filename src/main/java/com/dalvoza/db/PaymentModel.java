/*
 * Persists a payment as a greenDAO row and exposes that row as a Payment object. createAndInsert
 * copies a Payment into a row keyed by envelope and recipient. getPayment returns a cached
 * DBPayment adapter that reads and writes the row's fields directly. The class crosses Parcels in
 * one of two forms: a reference (database name plus id) when the row is attached and saved,
 * otherwise a full copy of its fields. delete, refresh and update work only after the DAO has
 * attached a session through __setDaoSession.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.PaymentMethod;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.ink.signing.DSSigningApiPayment;

import de.greenrobot.dao.DaoException;

import java.util.AbstractList;
import java.util.List;

public class PaymentModel implements Parcelable{

	/**
	 * Set only by __setDaoSession; transient, and never part of either parcel form.
	 */
	private transient DaoSession daoSession;
	private transient PaymentModelDao myDao;
	/**
	 * Lazily created by getPayment and reused, so each model hands out a single DBPayment.
	 */
	private DBPayment mPayment;

	private Long id;
	private long envelope;
	private long recipient;
	private Integer status;
	private String currencyCode;
	private Float totalAmount;
	private String chargeId;
	private String gatewayName;
	private String gatewayDisplayName;
	private String bankName;
	private String paymentOption;
	private long tab;

	public PaymentModel() {
	}

	public PaymentModel(Long id) {
		this.id = id;
	}

	public PaymentModel(Long id, long envelope, long recipient, Integer status, String currencyCode, Float totalAmount, String chargeId, String gatewayName, String gatewayDisplayName, String bankName, String paymentOption, long tab) {
		this.id = id;
		this.envelope = envelope;
		this.recipient = recipient;
		this.status = status;
		this.currencyCode = currencyCode;
		this.totalAmount = totalAmount;
		this.chargeId = chargeId;
		this.gatewayName = gatewayName;
		this.gatewayDisplayName = gatewayDisplayName;
		this.bankName = bankName;
		this.paymentOption = paymentOption;
		this.tab = tab;
	}

	/**
	 * Upsert: envelopeId, recipientId and tabId must be non-null because they are unboxed into
	 * long fields.
	 */
	public static PaymentModel createAndInsert(Payment payment, Long envelopeId, Long recipientId, Long tabId, DaoSession daoSession)
	{
		// unique() returns null when no row matches and throws if more than one row matches this
		// envelope and recipient pair.
		PaymentModel model = daoSession.getPaymentModelDao().queryBuilder().where(PaymentModelDao.Properties.Envelope.eq(envelopeId), PaymentModelDao.Properties.Recipient.eq(recipientId)).unique();
		if( model == null) {
			// A fresh model has a null id, so insertOrReplace gives it a new row; a found model
			// keeps its id and its row is overwritten.
			model = new PaymentModel();
		}
		model.envelope = envelopeId;
		// The status is stored as the enum ordinal, so reordering PaymentStatus constants changes
		// the meaning of saved rows.
		model.status = payment.getStatus().ordinal();
		model.currencyCode = payment.getCurrencyCode();
		model.totalAmount = payment.getAmountTotal();
		model.chargeId = payment.getChargeId();
		model.gatewayName = payment.getGatewayName();
		model.gatewayDisplayName = payment.getGatewayDisplayName();
		model.bankName = payment.getBankName();
		model.recipient = recipientId;
		model.tab = tabId;
		model.paymentOption = payment.getPaymentOption();
		daoSession.insertOrReplace(model);
		return model;
	}

	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getEnvelope() {
		return envelope;
	}

	public void setEnvelope(long envelope) {
		this.envelope = envelope;
	}

	public long getRecipient() {
		return recipient;
	}

	public void setRecipient(long recipient) {
		this.recipient = recipient;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Float getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getGatewayDisplayName() {
		return gatewayDisplayName;
	}

	public void setGatewayDisplayName(String gatewayDisplayName) {
		this.gatewayDisplayName = gatewayDisplayName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getPaymentOption() {
		return paymentOption;
	}

	public void setPaymentOption(String paymentOption) {
		this.paymentOption = paymentOption;
	}

	public long getTab() {
		return tab;
	}

	public void setTab(long tab) {
		this.tab = tab;
	}

	/**
	 * Called from PaymentModelDao.attachEntity; passing null detaches the entity, and delete,
	 * refresh and update then throw.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getPaymentModelDao() : null;
	}

	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	DaoSession getDaoSession() {
		return daoSession;
	}

	/**
	 * Read-only List view over models that converts on access, returning each model's cached
	 * Payment rather than copying.
	 */
	public static class WrapperList extends AbstractList<Payment>{

		private List<PaymentModel> mModels;

		public WrapperList(List<PaymentModel> models)
		{
			mModels = models;
		}

		@Override
		public int size() {
			return mModels.size();
		}

		@Override
		public Payment get(int location) {
			return mModels.get(location).getPayment();
		}
	}

	/**
	 * Adapter with no state of its own: each getter reads the backing model and each setter writes
	 * to it. Changes reach the database only when the model is saved through its DAO.
	 */
	private static class DBPayment extends Payment{

		private final PaymentModel mModel;

		private DBPayment(PaymentModel model)
		{
			mModel = model;
		}

		@Override
		public String getChargeId() {
			return mModel.getChargeId();
		}

		@Override
		public String getGatewayName() {
			return mModel.getGatewayName();
		}

		@Override
		public PaymentStatus getStatus() {
			// Converts the stored integer back to PaymentStatus using EnumDaoHelper, the same
			// helper that setStatus uses for the reverse conversion.
			return EnumDaoHelper.getEnum(PaymentStatus.class, mModel.getStatus());
		}

		/**
		 * Unboxes the stored Float, so the model must hold a non-null amount.
		 */
		public float getTotalAmount(){
			return mModel.getTotalAmount();
		}

		@Override
		public String getCurrencyCode() {
			return mModel.getCurrencyCode();
		}

		@Override
		public String getGatewayDisplayName() {
			return mModel.getGatewayDisplayName();
		}

		@Override
		public String getBankName() {
			return mModel.getBankName();
		}

		@Override
		public String getPaymentOption() {
			return PaymentModel.paymentOptionOf(mModel);
		}

		@Override
		public float getAmountTotal() {
			return mModel.getTotalAmount();
		}

		/**
		 * The tab's id is reached through a TabModel built from the stored tab row id each time,
		 * never cached here.
		 */
		@Override
		public String getTabId() {
			return new TabModel(mModel.getTab()).getTab().getTabId();
		}

		@Override
		public void setTabId(String tabId)
		{
			new TabModel(mModel.getTab()).getTab().setTabId(tabId);
		}

		@Override
		public boolean isOptional()
		{
			return !new TabModel(mModel.getTab()).getTab().isRequired();
		}

		/**
		 * Copies only status, currency and display amount from the API payment into the model; the
		 * row is not written here.
		 */
		@Override
		public Payment update(DSSigningApiPayment apiPayment) {
			mModel.setStatus(apiPayment.getStatus().ordinal());
			mModel.setCurrencyCode(apiPayment.total.currency);
			mModel.setTotalAmount(apiPayment.total.displayAmount);
			return this;
		}

		@Override
		public void setStatus(PaymentStatus status) {
			mModel.setStatus(EnumDaoHelper.setEnum(status));
		}

		public void setTotalAmount(float totalAmount) {
			mModel.setTotalAmount(totalAmount);
		}

		public void setCurrencyCode(String currencyCode) {
			mModel.setCurrencyCode(currencyCode);
		}

		/**
		 * Stored rows keep no payment methods, so none are reported as payable.
		 */
		@Override
		public boolean hasPayablePaymentMethods()
		{
			return false;
		}

		@Override
		public List<PaymentMethod> getPaymentMethods() {
			return null;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Parcels the backing model, so the receiving side rebuilds the model first and then
			// takes its Payment.
			dest.writeParcelable(mModel, 0);
		}

		public static final Creator<DBPayment> CREATOR = new Creator<DBPayment>() {

			@Override
			public DBPayment createFromParcel(Parcel source) {
				PaymentModel model = source.readParcelable(getClass().getClassLoader());
				// The cast holds because getPayment only ever creates a DBPayment.
				return (DBPayment)model.getPayment();
			}

			@Override
			public DBPayment[] newArray(int size) {
				return new DBPayment[size];
			}
		};
	}

	/**
	 * Lazy cache: repeated calls on the same model return the same object, so changes made through
	 * one reference are seen through all of them.
	 */
	public Payment getPayment()
	{
		if(mPayment == null)
		{
			mPayment = new DBPayment(this);
		}

		return mPayment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Falls back to a full copy unless the entity is attached, has a key, and its database has
		// a name, because all three are needed to find the row again.
		if(myDao==null || myDao.getKey(this) == null || daoSession==null || DocuSignDB.getDBName(daoSession.getDatabase()) == null)
		{
			// Tag byte 0 marks the copy form; the id is not written, so the rebuilt model has a
			// null id.
			dest.writeByte((byte)0);
			dest.writeLong(envelope);
			dest.writeLong(recipient);
			// Nullable boxed fields get a presence byte first; for example, a null status writes 0
			// and no int, and the reader skips readInt.
			dest.writeByte((byte)((status == null) ? 0 : 1));
			if(status != null){
				dest.writeInt(status);
			}
			dest.writeString(currencyCode);
			dest.writeByte((byte)((totalAmount == null) ? 0 : 1));
			if(totalAmount != null){
				dest.writeFloat(totalAmount);
			}
			dest.writeString(chargeId);
			dest.writeString(gatewayName);
			dest.writeString(gatewayDisplayName);
			dest.writeString(bankName);
			dest.writeString(paymentOption);
			dest.writeLong(tab);
		}
		else{
			// Tag byte 1 marks the reference form: the database name, then the row id.
			dest.writeByte((byte)1);
			dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
			dest.writeLong(id);
		}
	}

	public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {

		@Override
		public PaymentModel createFromParcel(Parcel source) {

			// Reads must follow the exact order and tags written by writeToParcel, or every later
			// field is shifted.
			if (source.readByte() == 1) {
				String dbName = source.readString();

				try {
					DocuSignDB db = DocuSignDB.get(dbName);
					DaoSession daoSession = db.getSession();
					PaymentModelDao dao = daoSession.getPaymentModelDao();
					// Loads the current row, not a snapshot; uniqueOrThrow throws if the row no
					// longer exists.
					return dao.queryBuilder().where(PaymentModelDao.Properties.Id.eq(source.readLong())).uniqueOrThrow();
				}
				catch (DataProviderException e){
					// Lookup failures surface to Parcel callers as BadParcelableException.
					throw new BadParcelableException(e);
				}
			}
			else{
				PaymentModel model = new PaymentModel();
				// Set through the static helpers in the same order writeToParcel wrote them.
				assignEnvelope(model, source.readLong());
				assignRecipient(model, source.readLong());
				if(source.readByte() == 1) {
					assignStatus(model, source.readInt());
				}

				assignCurrencyCode(model,  source.readString());

				if(source.readByte() == 1) {
					assignTotalAmount(model, source.readFloat());
				}

				assignChargeId(model, source.readString());
				assignGatewayName(model, source.readString());
				assignGatewayDisplayName(model, source.readString());
				assignBankName(model, source.readString());
				assignPaymentOption(model, source.readString());
				assignTab(model, source.readLong());
				return model;
			}
		}

		@Override
		public PaymentModel[] newArray(int size) {
			return new PaymentModel[size];
		}
	};

	/**
	 * Static helpers reading or writing a single field on a given model, used by DBPayment and the
	 * parcel creator.
	 */
	static String paymentOptionOf(PaymentModel model)
	{
		return model.paymentOption;
	}

	static void assignEnvelope(PaymentModel model, long envelope)
	{
		model.envelope = envelope;
	}

	static void assignRecipient(PaymentModel model, long recipient)
	{
		model.recipient = recipient;
	}

	static void assignStatus(PaymentModel model, Integer status)
	{
		model.status = status;
	}

	static void assignCurrencyCode(PaymentModel model, String currencyCode)
	{
		model.currencyCode = currencyCode;
	}

	static void assignTotalAmount(PaymentModel model, Float totalAmount)
	{
		model.totalAmount = totalAmount;
	}

	static void assignChargeId(PaymentModel model, String chargeId)
	{
		model.chargeId = chargeId;
	}

	static void assignGatewayName(PaymentModel model, String gatewayName)
	{
		model.gatewayName = gatewayName;
	}

	static void assignGatewayDisplayName(PaymentModel model, String gatewayDisplayName)
	{
		model.gatewayDisplayName = gatewayDisplayName;
	}

	static void assignBankName(PaymentModel model, String bankName)
	{
		model.bankName = bankName;
	}

	static void assignPaymentOption(PaymentModel model, String paymentOption)
	{
		model.paymentOption = paymentOption;
	}

	static void assignTab(PaymentModel model, long tab)
	{
		model.tab = tab;
	}

}
