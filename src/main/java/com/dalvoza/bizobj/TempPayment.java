/*
 * Holds one payment request attached to a tab, built from a REST PaymentModel with its TabModel,
 * from a signing-API DSSigningApiPayment, or from a Parcel. Both API paths copy the total into a
 * PaymentAmount and wrap each line item in a PaymentLineItem. They keep only the payment methods
 * whose isSupported() is true. A later signing response is merged into the same instance through
 * update(), which rewrites status, bank name, total, methods and line items. writeToParcel and the
 * private Parcel constructor must write and read fields in the same order.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvoza.ink.signing.DSSigningApiPayment;
import com.dalvoza.restapi.models.PaymentModel;
import com.dalvoza.restapi.models.TabModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TempPayment extends Payment {

	private String mChargeId;
	private String mTabId;
	private boolean mRequired;
	private String mBankName;
	private String mPaymentOption;
	private List<PaymentMethod> mPaymentMethods = new ArrayList<>();
	private PaymentAmount mTotal;
	private ArrayList<PaymentLineItem> mLineItems = new ArrayList<>();
	private PaymentStatus mStatus;
	private String mGatewayName;
	private String mGatewayDisplayName;

	/**
	 * Creator typed to the Payment base class so Payment-typed parcels can be rebuilt; the objects
	 * it creates are TempPayment instances.
	 */
	public static final Parcelable.Creator<Payment> CREATOR = new Creator<Payment>() {
		@Override
		public Payment createFromParcel(Parcel parcel) {
			return new TempPayment(parcel);
		}

		@Override
		public Payment[] newArray(int size) {
			return new TempPayment[size];
		}
	};

	/**
	 * Rebuilds mPaymentMethods from a signing response: it clears the existing list object in
	 * place, then adds one PaymentMethod per entry that reports isSupported(). A null or empty
	 * array leaves the list empty. Because the same list object is reused, a list handed in
	 * through setPaymentMethods or read via getPaymentMethods is emptied and refilled as well.
	 */
	private void assignMethodsFromSigning(DSSigningApiPayment apiPayment) {
		mPaymentMethods.clear();
		if (apiPayment.paymentMethods != null && apiPayment.paymentMethods.length > 0) {
			for (int i = 0; i < apiPayment.paymentMethods.length; i++) {
				PaymentMethod method = new PaymentMethod(apiPayment.paymentMethods[i]);
				if (method.isSupported()) {
					mPaymentMethods.add(method);
				}
			}
		}
	}

	@Override
	public PaymentStatus getStatus() {
		return mStatus;
	}

	public PaymentAmount getAmount() {
		return mTotal;
	}

	public ArrayList<PaymentLineItem> getLineItems() {
		return mLineItems;
	}

	public void setAmount(PaymentAmount total) {
		mTotal = total;
	}

	public void setLineItems(ArrayList<PaymentLineItem> lineItems) {
		mLineItems = lineItems;
	}

	public void setPaymentMethods(List<PaymentMethod> methods) {
		mPaymentMethods = methods;
	}

	@Override
	public List<PaymentMethod> getPaymentMethods() {
		return mPaymentMethods;
	}

	/**
	 * True when at least one method is stored. The API constructors and update() drop unsupported
	 * methods, but setPaymentMethods stores whatever list it is given without filtering.
	 */
	@Override
	public boolean hasPayablePaymentMethods() {
		return !mPaymentMethods.isEmpty();
	}

	/**
	 * Linear search that returns the first method whose type equals methodType, or null if none
	 * matches; a later method of the same type is never returned.
	 */
	public PaymentMethod getMethodByType(String methodType) {
		for (PaymentMethod method : mPaymentMethods) {
			if (method.getType().equals(methodType)) {
				return method;
			}
		}

		return null;
	}

	/**
	 * Counts distinct types among supported methods only. For example, supported methods typed A,
	 * A and B give 2; an unsupported method of type C adds nothing.
	 */
	public int getNumUniqueMethods() {
		int result = 0;
		HashSet<String> uniqueTypes = new HashSet<>();
		for (PaymentMethod paymentMethod : mPaymentMethods) {
			if (paymentMethod.isSupported() && !uniqueTypes.contains(paymentMethod.getType())) {
				result++;
				uniqueTypes.add(paymentMethod.getType());
			}
		}

		return result;
	}


	public TempPayment() {
	}

	/**
	 * The tab model supplies the id and the required flag; everything else comes from the payment
	 * model.
	 */
	public TempPayment(PaymentModel apiPayment, TabModel payTab) {
		this();
		mTabId = payTab.tabId;
		mRequired = payTab.required;
		mStatus = apiPayment.status;
		mGatewayName = apiPayment.gatewayName;
		mGatewayDisplayName = apiPayment.gatewayDisplayName;
		mChargeId = apiPayment.chargeId;
		mBankName = apiPayment.bankName;
		mPaymentOption = apiPayment.paymentOption;
		if (apiPayment.total != null) {
			mTotal = new PaymentAmount(apiPayment.total);
		}
		// A response without a status is treated as NEW, so a payment built here never starts with
		// a null status.
		if (mStatus == null) {
			mStatus = Payment.PaymentStatus.NEW;
		}

		if (apiPayment.paymentMethods != null && apiPayment.paymentMethods.length > 0) {
			for (int i = 0; i < apiPayment.paymentMethods.length; i++) {
				PaymentMethod method = new PaymentMethod(apiPayment.paymentMethods[i]);
				if (method.isSupported()) {
					mPaymentMethods.add(method);
				}
			}
		}

		if (apiPayment.lineItems != null && apiPayment.lineItems.length > 0) {
			for (int i = 0; i < apiPayment.lineItems.length; i++) {
				mLineItems.add(new PaymentLineItem(apiPayment.lineItems[i]));
			}
		}
	}

	/**
	 * Gateway names and charge id are not set on this path and stay null, and the status is taken
	 * as given, with no NEW fallback.
	 */
	public TempPayment(DSSigningApiPayment apiPayment, boolean required) {
		this();
        mTabId = apiPayment.tabId;
        mRequired = required;
        mStatus = apiPayment.getStatus();
        mBankName = apiPayment.bankName;
		// A null or empty payment option leaves mPaymentOption null.
		if (!TextUtils.isEmpty(apiPayment.paymentOption)) {
			mPaymentOption = apiPayment.paymentOption;
		}

		if (apiPayment.total != null) {
			mTotal = new PaymentAmount(apiPayment.total);
		}
		if (apiPayment.lineItems != null && apiPayment.lineItems.length > 0) {
			for (int i = 0; i < apiPayment.lineItems.length; i++) {
				mLineItems.add(new PaymentLineItem(apiPayment.lineItems[i]));
			}
		}

        assignMethodsFromSigning(apiPayment);
	}

    @Override
    public boolean isOptional() {
        return !mRequired;
    }

    @Override
    public String getTabId() {
        return mTabId;
    }

	@Override
	public void setTabId(String tabId) {
		mTabId = tabId;
	}

	@Override
	public void setStatus(PaymentStatus status) {
		mStatus = status;
	}

    @Override
    public String getGatewayName() {
        return mGatewayName;
    }

    @Override
    public String getGatewayDisplayName() {
        return mGatewayDisplayName;
    }

    @Override
	public String getCurrencyCode() {
		if (getAmount() == null) {
			return null;
		}

		return getAmount().getCurrency();
	}

	@Override
	public float getAmountTotal() {
		// Returns 0 with no total, so a missing total reads the same as a zero total.
		if (mTotal == null) {
			return 0;
		}

		return mTotal.getTotal();
	}

	@Override
	public String getChargeId() {
		return mChargeId;
	}

	@Override
	public String getBankName() {
		return mBankName;
	}

	@Override
	public String getPaymentOption() {
		return mPaymentOption;
	}

	/**
	 * Merges a newer signing response and returns this for chaining. Status and bank name are
	 * overwritten even when null, while tab id, required flag, gateway fields, charge id and
	 * payment option keep their values.
	 */
	@Override
	public Payment update(DSSigningApiPayment updated) {
		mStatus = updated.getStatus();
		mBankName = updated.bankName;
		// With no total in the response the old amount is kept. An existing PaymentAmount is
		// changed in place, so code already holding it from getAmount() sees the new currency and
		// totals.
		if (updated.total != null) {
			if (mTotal == null) {
				mTotal = new PaymentAmount(updated.total);
			} else {
				mTotal.setCurrency(updated.total.currency);
				mTotal.setTotal(updated.total.displayAmount);
				mTotal.setTotalInBaseUnits(updated.total.amountInBaseUnit);
			}
		}

        assignMethodsFromSigning(updated);
		// Line items get a fresh list rather than clearing the old one, so a list obtained earlier
		// from getLineItems keeps the previous items.
		mLineItems = new ArrayList<>();
		if (updated.lineItems != null && updated.lineItems.length > 0) {
			for (int i = 0; i < updated.lineItems.length; i++) {
				mLineItems.add(new PaymentLineItem(updated.lineItems[i]));
			}
		}

		return this;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mTabId);
		parcel.writeByte((byte) (mRequired ? 1 : 0));
		// Status is stored as its enum ordinal, with -1 for null; reordering PaymentStatus values
		// changes how parceled payments are read back.
		parcel.writeInt(mStatus == null ? -1 : mStatus.ordinal());
		parcel.writeParcelable(mTotal, 0);
		parcel.writeTypedList(mPaymentMethods);
		parcel.writeTypedList(mLineItems);
		parcel.writeString(mGatewayName);
		parcel.writeString(mGatewayDisplayName);
		parcel.writeString(mChargeId);
		parcel.writeString(mBankName);
		parcel.writeString(mPaymentOption);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
	 * mirrored on the other.
	 */
	private TempPayment(Parcel parcel) {
		this();
		mTabId = parcel.readString();
		mRequired = parcel.readByte() == 1;
		long status = parcel.readInt();
		mStatus = status == -1 ? null : PaymentStatus.values()[(int) status];
		mTotal = parcel.readParcelable(getClass().getClassLoader());
		// readTypedList fills the empty lists created by the field initializers.
		parcel.readTypedList(mPaymentMethods, PaymentMethod.CREATOR);
		parcel.readTypedList(mLineItems, PaymentLineItem.CREATOR);
		mGatewayName = parcel.readString();
		mGatewayDisplayName = parcel.readString();
		mChargeId = parcel.readString();
		mBankName = parcel.readString();
		mPaymentOption = parcel.readString();
	}

}
