/*
 * Deposit amount field that takes digits plus a decimal point, from one to five characters, and
 * reports the deposit-incorrect string as its error.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import d.b.a.m_2;

/**
 * @See ErrorEditText
 */
public class BankDepositEditText extends AbstractErrorEditText {

	public BankDepositEditText(Context context) {
		super(context);
	}

	public BankDepositEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankDepositEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getFieldInputType() {
		// The decimal flag allows a point, which counts toward the cap: 0.32 uses four of the five
		// characters.
		return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	}

	@Override
	protected int getFieldMaxLength() {
		return 5;
	}

	@Override
	public String getErrorMessage() {
		return getContext().getString(m_2.bt_ds_bank_deposit_incorrect);
	}

	@Override
	protected int getFieldMinLength() {
		// An empty deposit fails b() unless f() returns true.
		return 1;
	}
	
}
